package com.ixrivik.wobrowser.bean;

import java.io.Serializable;

/**
 * Answer of wclient/service.do?key=FlowInfoReport: body{respCode}.
 */
public class UploadUserOrderInfoResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private Body body;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;
		private String respCode;

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}
	}
}
