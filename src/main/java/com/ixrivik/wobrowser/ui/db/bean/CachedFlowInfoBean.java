/*
 * Serializable cache record that binds one encrypted phone number to one flow package and records
 * when that pairing was last updated. The package details (id, name, price, traffic) live in the
 * nested FlowPackageParam, which is also Serializable, so the whole bean can be serialized as one
 * object graph. toString prints the nested package through its own toString and handles a missing
 * package.
 */
package com.ixrivik.wobrowser.ui.db.bean;

import java.io.Serializable;

/**
 * 缓存的加密手机号码，以及对应的流量包对象。
 */
public class CachedFlowInfoBean implements Serializable {
	/**
	 * Fixed serialization version for the outer bean; the nested class declares none, so its
	 * version is computed from its structure.
	 */
	private static final long serialVersionUID = 1L;

	/** id号，缓存对象在数据库中的标识 */
	private int id;

	/** 该流量包对象所绑定的加密手机号码 */
	private String encryptPhoneNumber;

	/** 流量包对象，其中信息有：流量包id，流量包名，流量包价格，包含的流量 */
	private FlowPackageParam flowPackageParam;

	/** 该流量包对象的最后更新时间 */
	private long lastUpdateTime;

	/**
	 * Static, so it holds no reference to an enclosing bean and can be built on its own; it must
	 * be Serializable or serializing a bean with a non-null package would throw
	 * NotSerializableException.
	 */
	public static class FlowPackageParam implements Serializable {
		private String pid;
		private String pname;
		/**
		 * Price and traffic are kept as strings exactly as given; no parsing or unit handling
		 * happens here.
		 */
		private String price;
		private String traffic;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTraffic() {
			return traffic;
		}

		public void setTraffic(String traffic) {
			this.traffic = traffic;
		}

		@Override
		public String toString() {
			return "FlowPackageParam [pid=" + pid + ", pname=" + pname
					+ ", price=" + price + ", traffic=" + traffic + "]";
		}

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEncryptPhoneNumber() {
		return encryptPhoneNumber;
	}

	public void setEncryptPhoneNumber(String encryptPhoneNumber) {
		this.encryptPhoneNumber = encryptPhoneNumber;
	}

	public FlowPackageParam getFlowPackageParam() {
		return flowPackageParam;
	}

	public void setFlowPackageParam(FlowPackageParam flowPackageParam) {
		this.flowPackageParam = flowPackageParam;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		// Calling toString on a null package would throw, so a missing package is printed as the
		// text null instead.
		String flowString = this.flowPackageParam == null ? "null"
				: this.flowPackageParam.toString();
		return "CachedFlowInfoBean [id=" + id + ", encryptPhoneNumber="
				+ encryptPhoneNumber + ", flowPackageParam=" + flowString
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}

}
