package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of wclient/service.do?key=GetFlowInfo: body{respCode, data{flowInfo[{flowType, traffic,
 * flowLeftOverDays}], flowUsedReport}}.
 */
public class QueryUserPackageInfoResponse implements Serializable {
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
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<FlowInfo> flowInfo;
		private String flowUsedReport;

		public List<FlowInfo> getFlowInfo() {
			return flowInfo;
		}

		public void setFlowInfo(List<FlowInfo> flowInfo) {
			this.flowInfo = flowInfo;
		}

		public String getFlowUsedReport() {
			return flowUsedReport;
		}

		@FieldMapping(sourceFieldName = "flowUsedReport")
		public void setFlowUsedReport(String flowUsedReport) {
			this.flowUsedReport = flowUsedReport;
		}
	}

	public static class FlowInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String flowType;
		private String traffic;
		private String flowLeftOverDays;

		public String getFlowType() {
			return flowType;
		}

		public void setFlowType(String flowType) {
			this.flowType = flowType;
		}

		public String getTraffic() {
			return traffic;
		}

		public void setTraffic(String traffic) {
			this.traffic = traffic;
		}

		public String getFlowLeftOverDays() {
			return flowLeftOverDays;
		}

		public void setFlowLeftOverDays(String flowLeftOverDays) {
			this.flowLeftOverDays = flowLeftOverDays;
		}
	}
}
