/*
 * Builds the framework's standard request: the constructor installs an HttpQueryHandler as
 * executor and immediately calls doSetHeaders, which gathers a header map from login state, device
 * and network lookups, the app channel and the user's profile parameters, then hands it to
 * setHeaders. Because doSetHeaders runs from the constructor, an override in a subclass runs
 * before that subclass's own fields are initialised. setUserType later edits the stored map in
 * place.
 */
package com.ixrivik.framework.query.http;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.tools.sysinfo.ResealSysInfoTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpRequest extends AbstractHttpRequest {

	/** 用户类型. */
	public static final String USER_TYPE = "usertype";

	public DefaultHttpRequest() {
		this.setQueryHandler(new HttpQueryHandler());
		// Headers are null until this call; setUserType relies on getHeaders returning the map
		// stored here.
		this.doSetHeaders();
	}

	/**
	 * 为请求中增加头部信息. 定制头部请重写.
	 */
	public void doSetHeaders() {
		// Every value is read once, at construction, so later login or network changes do not
		// reach an existing request.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("user-agent", FrameworkUtils.getUserAgent());
		// Login state decides three headers: handphone gets the user name or a fixed digit string,
		// companylogo is added only when logged out, and usertype comes from stored preferences or
		// the literal 3.
		if (MyApplication.getInstance().isLogin()) {
			headers.put("handphone", MyApplication.getInstance().getUserName());
		} else {
			headers.put("handphone", "00000000000");
		}
		headers.put("handua", "9000000000");
		headers.put("settertype", "3");
		headers.put("version",FrameworkUtils.getVersion(MyApplication.getInstance()));
		headers.put("sessionid", "d");
		headers.put("imei", OdpTools.getImeiCode(MyApplication.getInstance()));
		headers.put("imsi", OdpTools.getImsiCode(MyApplication.getInstance()));
		headers.put("mobileBrand", OdpTools.getMobileBrand());
		headers.put("mobileModel", OdpTools.getMobileModel());
		headers.put("firmwareVersion", OdpTools.getFirmwareVersion());
		headers.put("kernelVersion", OdpTools.getKernelVersion());
		headers.put("resolutionRatio", OdpTools.getResolutionRatio(MyApplication.getInstance()));
		headers.put("preassemble", ChannelUtil.getChannel(MyApplication.getInstance()));
		if (!MyApplication.getInstance()
				.isLogin()) {
			headers.put("companylogo", "10269");
		}
		headers.put("newclient", "1");
		headers.put("phoneAccessMode",WostoreUtils.getAPN());
		if (MyApplication.getInstance().isLogin()) {
			headers.put("usertype", ShareProferencesUtil.getUserType() + "");
		} else {
			headers.put("usertype", "3");
		}
		headers.put("networkOperator",
				 String.valueOf(FrameworkUtils.getOperator(MyApplication.getInstance())));
		headers.put("Androidversion",FrameworkUtils.getPlatformVersionStr());
		headers.put("networkType", String.valueOf((ResealSysInfoTools
				.getNetworkType())));
		headers.put("signal", String.valueOf(OdpTools.getSingalIntensity(MyApplication.getInstance())));
		headers.put("mac", OdpTools.getMacAddress(MyApplication.getInstance()));
		// Profile fields that may be null are replaced by an empty string, so these keys never map
		// to null; gender and age are turned into strings by concatenation.
		headers.put(
				"province",
				MyApplication.getInstance().getMobileLifeParamers()
						.getProvince() != null ? MyApplication.getInstance()
						.getMobileLifeParamers().getProvince() : "");
		headers.put(
				"gender",
				MyApplication.getInstance().getMobileLifeParamers().getGender()
						+ "");
		headers.put("age",
				MyApplication.getInstance().getMobileLifeParamers().getAge()
						+ "");
		headers.put("preference",
				MyApplication.getInstance().getMobileLifeParamers()
						.getPreference() != null ? MyApplication.getInstance()
						.getMobileLifeParamers().getPreference() : "");
		headers.put("vocation",
				MyApplication.getInstance().getMobileLifeParamers()
						.getVocation() != null ? MyApplication.getInstance()
						.getMobileLifeParamers().getVocation() : "");
		headers.put("active",
				MyApplication.getInstance().getMobileLifeParamers().getActive() != null ? MyApplication
						.getInstance().getMobileLifeParamers().getActive()
						: "");
		headers.put("category",
				MyApplication.getInstance().getMobileLifeParamers()
						.getCategory() != null ? MyApplication.getInstance()
						.getMobileLifeParamers().getCategory() : "");
		headers.put(
				"consumption",
				MyApplication.getInstance().getMobileLifeParamers()
						.getConsumption() != null ? MyApplication.getInstance()
						.getMobileLifeParamers().getConsumption() : "");
		// setHeaders copies this map into a new HashMap, so later puts on this local map would not
		// reach the request.
		this.setHeaders(headers);

	}

	/**
	 * 为请求中头部信息中增加用户类型数据.
	 * 
	 * @param userType
	 *            用户类型
	 */
	public void setUserType(String userType) {
		// USER_TYPE equals the usertype key set in doSetHeaders, so this replaces that entry on
		// the stored map rather than adding a new one.
		this.getHeaders().put(USER_TYPE, userType);
	}

}
