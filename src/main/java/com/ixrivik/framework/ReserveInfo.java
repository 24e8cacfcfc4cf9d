package com.ixrivik.framework;

import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;

/**
 * 请求业务接口公共参数
 */
public final class ReserveInfo {

    public static final int VALUE_SMALL = 100;

    public static final int VALUE_LARGE = 400;

    private static String cachedReserve = null;

    private ReserveInfo()
    {

    }

    /**
     * 通用字段信息,包含
     * appId:版本Id|userCode:用户帐号|preassemble:预装|version:软件版本|module:模块号
     * 
     * @param strAppId
     * @param module
     * @return 通用字段信息
     */
    public static String buildReserveString(String strAppId, int module)
    {
        StringBuffer sb = new StringBuffer();

        // Every field, the last one included, ends with a bar, as in
        // appId:a|userCode:u|preassemble:c|version:v|module:m|. A null value is appended as the
        // text null.
        sb.append("appId:").append(strAppId).append("|");
        sb.append("userCode:").append(MyApplication.getInstance().getUserName()).append("|");
        sb.append("preassemble:").append(ChannelInfo.getChannelId(MyApplication.getInstance())).append("|");
        sb.append("version:").append(SysInfo.getPackageVersionName()).append("|");
        sb.append("module:").append(module).append("|");
        return sb.toString();
    }

}
