package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.io.Serializable;

/**
 * Answer of wclient/service.do?key=ClientUpgrade: body{respCode, data{updateFlag, newVersion,
 * newDesc, url, picURL}}, read with Gson or fastjson.
 */
public class ClientUpgradeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Body body;

	public Body getBody() {
		return body;
	}

	@FieldMapping(sourceFieldName = "body")
	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		private String respCode;
		private Data data;

		public String getRespCode() {
			return respCode;
		}

		@FieldMapping(sourceFieldName = "respCode")
		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public Data getData() {
			return data;
		}

		@FieldMapping(sourceFieldName = "data")
		public void setData(Data data) {
			this.data = data;
		}

		public static class Data implements Serializable {
			private static final long serialVersionUID = 1L;
			private String updateFlag;
			private String newVersion;
			private String newDesc;
			private String url;
			private String picURL;

			public String getUpdateFlag() {
				return updateFlag;
			}

			@FieldMapping(sourceFieldName = "updateFlag")
			public void setUpdateFlag(String updateFlag) {
				this.updateFlag = updateFlag;
			}

			public String getNewVersion() {
				return newVersion;
			}

			@FieldMapping(sourceFieldName = "newVersion")
			public void setNewVersion(String newVersion) {
				this.newVersion = newVersion;
			}

			public String getNewDesc() {
				return newDesc;
			}

			@FieldMapping(sourceFieldName = "newDesc")
			public void setNewDesc(String newDesc) {
				this.newDesc = newDesc;
			}

			public String getUrl() {
				return url;
			}

			@FieldMapping(sourceFieldName = "url")
			public void setUrl(String url) {
				this.url = url;
			}

			public String getPicURL() {
				return picURL;
			}

			@FieldMapping(sourceFieldName = "picURL")
			public void setPicURL(String picURL) {
				this.picURL = picURL;
			}
		}
	}
}
