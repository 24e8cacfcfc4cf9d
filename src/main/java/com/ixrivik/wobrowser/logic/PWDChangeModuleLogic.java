/*
 * Sends a password change request built from values set through the setters and handles the reply.
 * pwdChange sends the request with flag 55 and shows the progress view. callback routes flag 55
 * replies to handlePWDChangeRequest, which hides that view in every branch. On success it also
 * stores the new password and finishes the activity.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.PWDChangeActivity;

public class PWDChangeModuleLogic implements IAndroidQuery {
	
	private Context mContext;
	private int userType;
	private String oldPassword;
	private String newPassword;
	private String verifyPassword;
	private View mProgressView;
	
	/**
	 * The activity must be a PWDChangeActivity, because a successful reply casts mContext to one
	 * to finish it.
	 */
	public PWDChangeModuleLogic(Activity activity) {
		mContext = activity;
	}

	@Override
    public void callback(AbstractHttpResponse response) {
		// A null reply is ignored, and the progress view stays visible.
		if(response == null){
			return;
		}
	    int requestCode = response.getRequestFlag();
	    switch (requestCode) {
            case 55:
            	handlePWDChangeRequest(response);
                break;
            default:
        }
    }
	
    private void handlePWDChangeRequest(AbstractHttpResponse response) {
    	// Success needs response code 1, an ActivationResponse and result 0; result 1 shows the
    	// server's own description, and anything else shows a generic failure.
    	if (response.getResponseCode() == 1 && response.getRetObj() instanceof ActivationResponse) {
        	ActivationResponse data = (ActivationResponse)response.getRetObj();
        	if(data.getResult() == 0){
        		//修改成功
        		Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
        		mProgressView.setVisibility(View.GONE);
        		// Stores newPassword as it stands when the reply arrives.
        		ShareProferencesUtil.setUserPwd(newPassword);
        		((PWDChangeActivity)mContext).finish();
        	}else if(data.getResult() == 1){
        		mProgressView.setVisibility(View.GONE);
        		Toast.makeText(mContext, data.getDesc(), Toast.LENGTH_SHORT).show();
        	}else{
        		mProgressView.setVisibility(View.GONE);
        		Toast.makeText(mContext, "密码修改失败", Toast.LENGTH_SHORT).show();
        	}
        }else{
        	mProgressView.setVisibility(View.GONE);
        	Toast.makeText(mContext, "密码修改失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void pwdChange(){
    	// Reads the four fields at call time; flag 55 routes the reply back to callback.
    	ShareModuleLogic.requestModifyPassword(55,
    			userType, oldPassword, newPassword, verifyPassword, this);
    	mProgressView.setVisibility(View.VISIBLE);
    }

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getVerifyPassword() {
		return verifyPassword;
	}

	public void setVerifyPassword(String verifyPassword) {
		this.verifyPassword = verifyPassword;
	}
	
	public View getProgressView() {
		return mProgressView;
	}

	/**
	 * Must be set before pwdChange, since pwdChange and every branch of handlePWDChangeRequest
	 * change this view's visibility.
	 */
	public void setProgressView(View progressView) {
		this.mProgressView = progressView;
	}

	public interface NotifyPwdAcitivyFinish{
		void notifyPwdAcitivyFinish();
	}
}
