/*
 * Routes push messages, advanced-setting targets and floating-window activity entries to screens
 * of the app by turning string codes into Intents. pushGoTo and openEntryLink share the same page
 * codes: "25" to "28" go to UiHelper video and sid screens, and other codes fall through to
 * openAppDetail or openListPage. openEntryLink can also send type "2" links to goToWebView. goTo
 * reads an ActivityEntranceTipResponse and may divert to auto-login first. Most helpers do nothing
 * when the context or their key string is null or empty, and the main-screen and list paths change
 * shared state on MyApplication before starting the activity.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivityEntranceTipResponse;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.MobileLifeActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.flow.ConfirmationAutoLoginActivity;

public class FloatUtils {

	//Tab选项卡入口跳转
	public static void pushGotoMain(Context context, 
							String advance,
							String retreat,
							String ext,
							String appName,
							String advanceUrl,
							String sid,
							String videoType,
							String videoUrl){
		
		// An empty advance value means there is nothing to forward, so no state is stored and
		// MainActivity is not started.
		if (!TextUtils.isEmpty(advance)) {
			MyApplication.getInstance().setStartAppType(13);
			// The push fields are stored on the application object rather than in the Intent, so
			// MainActivity has to read them from MyApplication; the start type 13 set just before
			// matches the updateNotification extra below.
			MyApplication.getInstance().setPushAdvanceAll(advance, 
														retreat, 
														ext, 
														appName,
														advanceUrl, 
														sid, 
														videoType, 
														videoUrl);
			Intent intent = new Intent(context, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity instance to the top instead of
			// stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("updateNotification", 13);
			context.startActivity(intent);
		}
		
	}
	
	/*
	 * 高级设置中目标  skipType  跳转
	 * 
	 * */
	public static void pushGoTo(Context context, 
									String skipType, 
									String retreat,
									String appID,
									String appName,
									String advanceUrl,
									String sid,
									String videoType,
									String videoUrl){
		// Empty, "12" and "13" start nothing at all; any other code is dispatched below.
		if (!TextUtils.isEmpty(skipType) 
				&& !TextUtils.equals(skipType, "12")
				&& !TextUtils.equals(skipType, "13")) {
			if (!TextUtils.isEmpty(skipType) && TextUtils.equals(skipType, "25")) {
				// Here advanceUrl and retreat are forwarded, whereas openEntryLink passes null in
				// both places.
				UiHelper.openVideoPlayer(context,
						advanceUrl, 
						"", 
						sid, 
						videoType, 
						videoUrl, 
						retreat);
			} else if (!TextUtils.isEmpty(skipType) && TextUtils.equals(skipType, "26")) {
				UiHelper.openVideoDetail(context, 
						sid,
						advanceUrl, 
						retreat);
				
			} else if (!TextUtils.isEmpty(skipType) && TextUtils.equals(skipType, "27")) {
				UiHelper.openSidPage(context, 
						sid,
						retreat);
			} else if (!TextUtils.isEmpty(skipType) && TextUtils.equals(skipType, "28")) {
				UiHelper.openSidTypePage(context, 
						sid,
						advanceUrl,
						retreat);
			} else if (!TextUtils.isEmpty(appID)) {
				openAppDetail(context, retreat, appID, appName);
			} else {
				openListPage(context, skipType, retreat, appName);
			}
		}
	}

	/**
	 * 浮窗活动入口跳转
	 * 
	 * */
	public static void goTo(Context context, ActivityEntranceTipResponse response) {
		if (context != null && response != null) {
	        // Page "37" is diverted to ConfirmationAutoLoginActivity only while the app is not
	        // activated; once activated it takes the normal openEntryLink path.
	        if ("37".equals(response.getCurrentPage()) && !MyApplication.getInstance().isActivated()) {
	        	Intent i = new Intent(MyApplication.getInstance(), ConfirmationAutoLoginActivity.class);
	    		// The Intent is started from the application context, which Android only allows
	    		// with FLAG_ACTIVITY_NEW_TASK.
	    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		i.putExtra("openType", 1);
	    		MyApplication.getInstance().startActivity(i);
	        } else {
	        	// appName is passed as null, so a list or detail page opened from here gets a null
	        	// name extra.
	        	openEntryLink(context, response.getType(), response.getProductIndex(),
			        		response.getLinkPage(), null, response.getSid(), response.getVideoType(), response.getVideoResource());
	        }
		}
	}

	public static void openEntryLink(Context context, String type, String appID, String linkPage, String appName,
			String sid,String videoType, String videoUrl) {
		// Type "1" opens an in-app page chosen by linkPage, "2" opens linkPage as a URL in the web
		// view, and any other type is ignored.
		if (context != null && !TextUtils.isEmpty(type)) {
			if (TextUtils.equals(type, "1")) { // 客户端自有页面
				if (!TextUtils.equals(linkPage, "12")
						&& !TextUtils.equals(linkPage, "13")) {
					if (!TextUtils.isEmpty(linkPage) && TextUtils.equals(linkPage, "25")) {
						UiHelper.openVideoPlayer(context,
								null,
								null,
								sid,
								videoType,
								videoUrl,
								null);
					} else if (!TextUtils.isEmpty(linkPage) && TextUtils.equals(linkPage, "26")) {
						// The second data argument here is videoType, where pushGoTo passes
						// advanceUrl in the same slot; the same holds for "28".
						UiHelper.openVideoDetail(context, 
								sid,
								videoType,
								null);
					} else if(!TextUtils.isEmpty(linkPage) && TextUtils.equals(linkPage, "27")) {
						UiHelper.openSidPage(context, 
								sid,
								null);
					} else if (!TextUtils.isEmpty(linkPage) && TextUtils.equals(linkPage, "28")) {
						
						UiHelper.openSidTypePage(context, 
								sid,
								videoType,
								null);
					} else if (!TextUtils.isEmpty(linkPage) && TextUtils.equals(linkPage, "23")) {
						// Only code "23" opens app detail here, and openAppDetail still needs a
						// non-empty appID; pushGoTo decides instead by whether appID is present.
						openAppDetail(context, null, appID, appName);
					} else {
						openListPage(context, linkPage, null, appName);
					}
				}
			} else if (TextUtils.equals(type, "2")) { // 外部链接
				goToWebView(context, linkPage, null, "活动入口");
			}
		}
	}
    
    //应用详情页跳转
    public static void openAppDetail(Context context,String retreat,String productId,String appName){
    	// Without a product id there is nothing to show, so the call does nothing.
    	if (context != null && !TextUtils.isEmpty(productId)) {
    		Intent intent = new Intent(context, AppDetailActivity.class);
            intent.putExtra("appid", productId);
            intent.putExtra("name", appName);
            intent.putExtra("pushRetreat", retreat);
            context.startActivity(intent);
		}
    }
    
    // 链接跳转
    public static void goToWebView(Context context,String url, String retreat,String categoryName){
    	if (context != null && !TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, WebviewActivity.class);
            // The raw link is first passed through UiHelper.buildUrl and handed over as the Intent
            // data URI rather than as an extra.
            intent.setData(Uri.parse(UiHelper.buildUrl(url)));
            intent.putExtra("pushRetreat", retreat);
            intent.putExtra("categoryName", categoryName);
            context.startActivity(intent);
		}
    }
    
    //列表页跳转
    public static void openListPage(Context context,String page, String retreat,String appName){
    	if (context != null && !TextUtils.isEmpty(page)) {
    		int pageIndex = 0;
            int type = 0;
            int channel = 0;
            try {
            	// A non-numeric page such as "abc" falls back to 0, which takes the default branch
            	// below with type 0 and channel 0.
            	pageIndex = Integer.parseInt(page);
            } catch (Exception e) {
                pageIndex = 0;
            }
            Intent intent = new Intent(context, ListActivity.class);
            intent.putExtra("page", pageIndex);
            // The page number chooses the list type and channel: 7 gives type 3, 8 gives 6 and 10
            // gives 7, while 9 and 24 both give type 0 but channel 1 and 0 and switch
            // MyApplication's game theme on or off before the list starts.
            switch (pageIndex) {
                case 7:
                   type = 3;
                    break;
                case 8:
                   type = 6;
                    break;
                case 9:
                   type = 0;
                   channel = 1;
                   MyApplication.getInstance().setGameTheme(true);
                    break;
                case 24:
                    type = 0;
                    channel = 0;
                    MyApplication.getInstance().setGameTheme(false);
                    break;
                case 10:
                    type = 7;
                    break;
                default:
                    break;
            }
            intent.putExtra("type", type);
            intent.putExtra("page", pageIndex);
            intent.putExtra("name", appName);
            intent.putExtra("listChannel", channel);
            intent.putExtra("pushRetreat", retreat);
            context.startActivity(intent);
		}
    }
    
    public static void openMobileLife(Context context, String retreat){
    	// Passes only the retreat value, under the same "pushRetreat" key the other helpers use.
    	Intent intent = new Intent(context, MobileLifeActivity.class);
        intent.putExtra("pushRetreat", retreat);
        context.startActivity(intent);
    }
    
}
