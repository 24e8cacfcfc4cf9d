package com.ixrivik.wobrowser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of wclient/service.do?key=GetUserOrderInfo: body{respCode, data{orderStatus, proxyInfo[{http}]}}.
 */
public class QueryUserOrderInfoResponse implements Serializable {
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
		private Data data;

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public Data getData() {
			return data;
		}

		public void setData(Data data) {
			this.data = data;
		}

		public static class Data implements Serializable {
			private static final long serialVersionUID = 1L;
			private String orderStatus;
			private List<ProxyInfo> proxyInfo;

			/** "1" when the phone has the package ordered, "0" when not. */
			public String getOrderStatus() {
				return orderStatus;
			}

			public void setOrderStatus(String orderStatus) {
				this.orderStatus = orderStatus;
			}

			public List<ProxyInfo> getProxyInfo() {
				return proxyInfo;
			}

			public void setProxyInfo(List<ProxyInfo> proxyInfo) {
				this.proxyInfo = proxyInfo;
			}

			public static class ProxyInfo implements Serializable {
				private static final long serialVersionUID = 1L;
				private String http;

				public String getHttp() {
					return http;
				}

				public void setHttp(String http) {
					this.http = http;
				}
			}
		}
	}
}
