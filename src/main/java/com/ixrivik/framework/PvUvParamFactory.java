/*
 * Builds a PvUvParam for page reporting, filling the user cookie, client version, channel, OS
 * string and device model from app and device state, then the page code. The three-argument form
 * adds a cepstamp on top of the two-argument result. The cookie comes from the saved login name
 * or, failing that, the stored IMSI or IMEI.
 */
package com.ixrivik.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.PvUvParam;

/**
 * <p>
 * 报文的上报类声明以及一些工具函数
 */
public final class PvUvParamFactory {

    private PvUvParamFactory()
    {

    }
    
    /**
     * 获取报文统计参数
     * @param context   上下文
     * @param pagecode  页面参数
     * @param cepstamp   cepstamp
     * @return PvUvParam   上报服务器的参数
     */
    public static PvUvParam createPvUvParam(final Context context, final String pagecode,final String cepstamp)
    {
        // Builds the base parameters first and then only adds the cepstamp.
        PvUvParam pbo = createPvUvParam(context, pagecode );
        
        pbo.setCepstamp(cepstamp);
        
        return pbo;
    }
   
    
    /**
     * 获取报文统计参数
     * @param context   上下文
     * @param pagecode  页面参数
     * @return PvUvParam   上报服务器的参数
     */
    public static PvUvParam createPvUvParam(final Context context, final String pagecode)
    {
        PvUvParam pbo;
        pbo = new PvUvParam();
        
        // Cookie priority: a non-blank saved login account, else the IMSI from AppPreferences if
        // not empty, else the stored IMEI taken as it is.
        if (pbo.getCookie() == null)
        {
            String loginAccount  = getLoginAccount(context);
            
            if(loginAccount == null || loginAccount.trim().length() ==0)
            {
                if(!TextUtils.isEmpty(AppPreferences.getDbImsi()))
                {
                    pbo.setCookie(AppPreferences.getDbImsi());
                }
                else
                {
                    pbo.setCookie(AppPreferences.getDbImei());
                }
            }
            else
            {
                pbo.setCookie(loginAccount);
            }
        }
        
        // Each field below is filled only when the new object leaves it null, so any default set
        // by PvUvParam itself is kept.
        if (pbo.getClientver() == null)
        {
            pbo.setClientver(FrameworkUtils.getPlatformVersionStr());
        }
        
        if (pbo.getChannelid() == null)
        {
            pbo.setChannelid(ChannelInfo.getChannelId(MyApplication.getInstance()));
        }
        
        if (pbo.getOs() == null)
        {
            // Release 10 gives android10, with no separator.
            String os = "android" + Build.VERSION.RELEASE;
            pbo.setOs(os);
        }
        
        if (pbo.getTerminaltype() == null)
        {
            pbo.setTerminaltype(Build.MODEL);
        }
        
        pbo.setPageurl(pagecode);
        
        return pbo;
    }

    private static String getLoginAccount(final Context context)
    {
        // Reads NAME from the private for_login preferences and returns an empty string when it is
        // absent, which the caller treats like a blank account.
        SharedPreferences forLogin = context.getSharedPreferences("for_login", Context.MODE_PRIVATE);
        // 帐号
        String   account = forLogin.getString("NAME", "");
        return account;
    }
}
