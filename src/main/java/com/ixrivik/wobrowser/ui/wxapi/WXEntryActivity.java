/*
 * Receives share results returned by the WeChat SDK: on creation or on a new intent it builds an
 * IWXAPI with the app key read from ShareProferencesUtil and hands it the current intent, which
 * leads to onResp. onResp shows a toast, reports success or failure to a static callback and
 * finishes the activity.
 */
package com.ixrivik.wobrowser.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private IWXAPI api;
    /**
     * Static, so a callback set before the share starts reaches whichever instance receives the
     * result; it stays set until replaced.
     */
    private static WeChatCallbackInterface mCallbackInterface;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initData();
    }
    
    public static void setCallbackInterface(WeChatCallbackInterface callbackInterface) {
    	mCallbackInterface = callbackInterface;
    }
    
    @Override
    public void onReq(BaseReq req) {
    }
    
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        switch(resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = "分享成功";
            if (mCallbackInterface != null) {
            	mCallbackInterface.wechatShareCallback(true);
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = "分享取消";
            if (mCallbackInterface != null) {
            	mCallbackInterface.wechatShareCallback(false);
            }
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = "分享被拒绝";
            if (mCallbackInterface != null) {
            	mCallbackInterface.wechatShareCallback(false);
            }
            break;
        // Other codes only show the generic toast text and never call the callback.
        default:
            result = "分享返回";
            break;
        }
        
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so initData, which reads getIntent, handles the new result
        // and not the one that created the activity.
        setIntent(intent);
        initData();
    }
    
    private void initData() {
        api = WXAPIFactory.createWXAPI(this, ShareProferencesUtil.getWechatKey(), false);
        api.handleIntent(getIntent(), this);
    }
    
    public interface WeChatCallbackInterface {
    	public void wechatShareCallback(boolean success);
    }
}
