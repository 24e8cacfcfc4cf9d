/*
 * Builds the content of a left sliding menu. onCreateView inflates the layout, creates the IWXAPI
 * handle and calls initMenuMainView before initData, because initData adds its grid to the
 * menuMainView that initMenuMainView finds. The public methods setLogin, setSpace and
 * setSldingListData then switch the header between logged-in and logged-out views, stretch a
 * spacer once, and fill a list of links or show a tap-to-retry panel. Menu entries open
 * WebviewActivity with URLs built by WostoreUtils, or AutoRegisterActivity through gotoLogin when
 * login is needed, and clicks are reported through LogPush. onResume shows or hides the wechat
 * entry depending on whether package com.tencent.mm is installed.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.FloatWindowResponse;
import com.ixrivik.wobrowser.logic.MainModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.SlidingMenuAdapter;
import com.ixrivik.wobrowser.ui.adapter.SlidingMenuListAdapter;
import com.ixrivik.wobrowser.ui.dialog.ToastDialog;
import com.ixrivik.wobrowser.ui.dialog.WechatDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFrameLeftFragment extends Fragment implements OnClickListener
{

    public LayoutInflater mInflater;
    private View          mContentView;
    private Context       mContext;
    /**
     * Set in initMenuMainView; initData appends the personal-center grid to it, and setSpace
     * measures its on-screen position.
     */
    private LinearLayout  menuMainView; // 第一次防止内容过少的原生布局
    private SlidingMenuAdapter  mUserMenuAdapter;
    /**
     * Stays null until the first setSpace call, which then fills it with the menu's screen
     * coordinates. A non-null value makes every later setSpace call do nothing.
     */
    private int[]         location;
    private int          heightSpace;
    /**
     * Created in onCreateView from the key in ShareProferencesUtil. The wechat dialog uses it to
     * open the app.
     */
    private IWXAPI api;
    private ToastDialog   mToastDialog;
    private TextView      btnLogin;
    private LinearLayout  mBtnPc;
    private ImageView     mAvaterImg;
    private TextView      mSettingText;
    private LinearLayout       mWechatText;
    private WechatDialog      mWechatDialog;
    private View          spaceView;
    private View          viewOne;
    private View          viewTwo;
    public  static final String NEW_LAB_KEY      = "new_module_ids";

    /**
     * These two values choose which alert text installQrcodeApk shows before it copies and
     * installs the APK.
     */
    private static final int TYPE_INSTALL = 0;
    private static final int TYPE_UPDATE  = 1;

    protected String KEY_3DES = "YOUR_3DES_KEY";
    /** 沃币URL */
    private static final String URL_WOCOINS  = "http://store.example:8081/activity/account/index.html";

    /**
     * Shared login listener. It first dismisses mToastDialog if that dialog is showing, so the
     * dialog does not stay over the screen that gotoLogin opens.
     */
    private OnClickListener toLoginClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mToastDialog != null && mToastDialog.isShowing())
            {
                mToastDialog.dismiss();
            }
            gotoLogin();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root layout params come from the XML alone and
        // not from container.
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mContentView = inflater.inflate(R.layout.sliding_menu, null);
        mInflater = inflater;
        // The API handle must exist before initMenuMainView wires the wechat dialog, whose confirm
        // button calls api.openWXApp().
        api = WXAPIFactory.createWXAPI(mContext, ShareProferencesUtil.getWechatKey(), false);
        initMenuMainView();
        initData();
        return mContentView;
    }


    /** 我的活动图标 */
    private int[] slidingmenuUserImages = { R.drawable.slidingmenu_wocoin_click,
            R.drawable.slidingmenu_woactive_click, R.drawable.slidingmenu_flow_click,
            R.drawable.slidingmenu_pwdmanagebtn_click, R.drawable.slidingmenu_updatebtn_click,
            R.drawable.slidingmenu_helpbtn_click };
    /** 按钮图标 */
    private int[] slidingmenuToolsImages = { R.drawable.slidingmenu_codebtn_click,
            R.drawable.slidingmenu_copybtn_click, R.drawable.slidingmenu_fsendbtn_click,
            R.drawable.slidingmenu_settingbtn_click };
    
    /**
     * Inflates the personal-center grid with six icons and the matching string array, and appends
     * it to menuMainView. menuMainView must already be set, so initMenuMainView has to run first.
     * The click listener handles only positions 0 to 2; a tap on any of the other three cells does
     * nothing.
     */
    public void initData(){
        View centerView = View.inflate(mContext, R.layout.sliding_menu_gridview_layout, null);

        TextView titleView = (TextView) centerView
                .findViewById(R.id.sliding_menu_main_title);
        titleView.setText("个人中心");

        GridView userGridView = (GridView) centerView
                .findViewById(R.id.sliding_menu_main_gridview);
        userGridView.setVerticalSpacing(30);
        mUserMenuAdapter = new SlidingMenuAdapter(mContext, slidingmenuUserImages,
                getResources().getStringArray(R.array.slidingmenu_center_arr), true);
        userGridView.setAdapter(mUserMenuAdapter);
        menuMainView.addView(centerView);

        userGridView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id)
            {
                Intent intent = null;
                switch (position)
                {
                    // Works without login. If a user profile is loaded, eight profile fields are
                    // appended as query parameters after the IMEI. Otherwise only the IMEI is
                    // appended. The click is logged in both cases.
                    case 0: // 个人中心 我的沃币
                        if(MyApplication.getInstance().getUserProfileResponse()!=null){
                            intent = new Intent(mContext, WebviewActivity.class);
                            String str = WostoreUtils.urlAdditionalInfo(URL_WOCOINS)
                                    + "&IMEI=" + OdpTools.getImeiCode(mContext)
                                    +"&province="+MyApplication.getInstance().getUserProfileResponse().getProvince()
                                    +"&preference="+MyApplication.getInstance().getUserProfileResponse().getPreference()
                                    +"&vocation="+MyApplication.getInstance().getUserProfileResponse().getVocation()
                                    +"&category="+MyApplication.getInstance().getUserProfileResponse().getCategory()
                                    +"&consumption="+MyApplication.getInstance().getUserProfileResponse().getConsumption()
                                    +"&gender="+MyApplication.getInstance().getUserProfileResponse().getGender()
                                    +"&age="+MyApplication.getInstance().getUserProfileResponse().getAge()
                                    +"&active="+MyApplication.getInstance().getUserProfileResponse().getActive();
                                    
                            intent.setData(Uri.parse(str));;
                            startActivity(intent);
                        } else{
                            intent = new Intent(mContext, WebviewActivity.class);
                            String str = WostoreUtils.urlAdditionalInfo(URL_WOCOINS)
                                    + "&IMEI=" + OdpTools.getImeiCode(mContext);
                                    
                            intent.setData(Uri.parse(str));;
                            startActivity(intent);
                        }
                        LogPush.sendLog4VideoCartory("clickEvent00097", "我的沃币");
                        break;
                    case 1: // 我的活动 我的礼券
                        // Needs login: without it the user goes to gotoLogin instead. The click is
                        // logged after either branch.
                        if (MyApplication.getInstance().isLogin())
                        {
                            Intent intentFlow = new Intent(mContext, WebviewActivity.class);
                            intentFlow.setData(Uri.parse(WostoreUtils.AddUrlFlowAdditionalInfoParameter(
                                    WostoreConstants.FLOW_URL_SLIDING_PRICE_TYPE, mContext)));
                            mContext.startActivity(intentFlow);
                        }
                        else{
                            gotoLogin();
                        }
                        LogPush.sendLog4VideoCartory("clickEvent00097", "我的礼券");
                        break;
                    case 2: // 我的流量积分
                        // Unlike the other cases, the click is logged before the login check, so a
                        // logged-out tap is still recorded.
                        LogPush.sendLog4VideoCartory("clickEvent00097", "我的流量积分");
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intentFlow = new Intent(mContext, WebviewActivity.class);
                            intentFlow.setData(Uri.parse(WostoreUtils.urlFlowAdditionalInfoNew(
                                    WostoreConstants.FLOW_URL_SLIDING_INTEGRAL, mContext)));
                            mContext.startActivity(intentFlow);
                        }
                        else
                        {
                            gotoLogin();
                        }
                        break;
                }
                
                 
            }
        });
    }
    
    //获取版本号
    private String getAppVersion(Context context) {
  	  String versionStr = "1.0";
  	  try {
  	   // ---get the package info---
  	   PackageManager pm = context.getPackageManager();
  	   PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
  	   versionStr = pi.versionName;
  	  } catch (Exception e) {
  	   e.printStackTrace();
  	   Log.e("getAppVersion", "getAppVersion error");
  	  }
  	  return versionStr;
  	 }


    /**
     * Looks up the header, settings, wechat and divider views, sets the version label, and
     * attaches the click listeners. The fields it sets are the ones that setLogin, setSpace and
     * onResume use later, so it must run in onCreateView before those methods are called.
     */
    private void initMenuMainView()
    {
        spaceView = mContentView.findViewById(R.id.space_view_0);
        menuMainView = (LinearLayout) mContentView.findViewById(R.id.sliding_menu_main_layout);
        btnLogin = (TextView) mContentView.findViewById(R.id.sm_head_text1);
        mBtnPc = (LinearLayout) mContentView.findViewById(R.id.slidingmenu_main_loginbtn);
        mAvaterImg = (ImageView) mContentView.findViewById(R.id.sm_head_image);
        mSettingText = (TextView) mContentView.findViewById(R.id.sliding_menu_setting);
        mWechatText = (LinearLayout) mContentView.findViewById(R.id.sliding_menu_wechat);
        viewOne = mContentView.findViewById(R.id.viewOne);
        viewTwo = mContentView.findViewById(R.id.viewTwo);
        TextView ver = (TextView) mContentView.findViewById(R.id.slide_menu_version);
        ver.setText(getAppVersion(mContext));
        mAvaterImg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A logged-in tap opens PersonalInfoActivity; a logged-out tap opens the login
                // screen. Each path sends its own click type under the same event id.
                if (MyApplication.getInstance().isLogin()) // 登录
                {
                    Intent intentPerInfo = new Intent();
                    intentPerInfo.setClass(mContext, PersonalInfoActivity.class);
                    startActivity(intentPerInfo);
                    LogPush.sendLog4PageClick("clickEvent00096",
                            LogPush.SLIDINGMENU_CLICK_TYPE_AVATER_LOGIN);
                }
                else
                    // 未登录
                {
                    gotoLogin();
                  LogPush.sendLog4PageClick("clickEvent00096",
                          LogPush.SLIDINGMENU_CLICK_TYPE_AVATER_UNLOGIN);    
                }
            }
        });
        // 个人信息
        mBtnPc.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens PersonalInfoActivity without checking login, unlike the avatar listener.
                Intent intentPerInfo = new Intent();
                intentPerInfo.setClass(mContext, PersonalInfoActivity.class);
                startActivity(intentPerInfo);
            }
        });
        // 登录
        btnLogin.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                gotoLogin();
            }
        });
        // 设置
        mSettingText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogPush.sendLog4FirstOpen("clickEvent00100");
                Intent intent = new Intent(mContext, NewSettingActivity.class);
                startActivity(intent);
            }
        });
        mWechatText.setOnClickListener(new OnClickListener()
        {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                LogPush.sendLog4WeChatAttention("clickEvent00203");
                // The dialog takes two listeners: the first is attached to the wechat_goto button
                // and the second to the dismiss button.
                mWechatDialog = new WechatDialog(mContext,R.style.MyDialog,getString(R.string.wechat_dialog_text),getString(R.string.wechat_dismiss),
                        getString(R.string.wechat_goto),  new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // The fixed text is copied to the clipboard only when openWXApp()
                                // returns true. The dialog is dismissed whether or not the app
                                // opened.
                                if(api.openWXApp()){
                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
                                    cmb.setText("example-store-account"); 
                                }
                                mWechatDialog.dismiss();
                            }
                        },
                        new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                mWechatDialog.dismiss();
                            }
                        });
                        
                mWechatDialog.show();
                
            }
        });
    }




    /**
     * Always returns an empty string; the buffer only ever holds "".
     */
    protected String getParam()
    {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("");
        return strBuffer.toString();
    }

    /**
     * 设置占位，使原生布局扩展
     */
    public void setSpace()
    {
        // Runs its body only once, because location stays non-null afterwards. If the first
        // measurement gives a top of 0, the spacer is never grown and is not measured again.
        // Example: screen height 1920 with the menu top at 400 gives heightSpace 1520, so 76 px
        // are added to the spacer height.
        if (location == null)
        {
            location = new int[2];
            menuMainView.getLocationOnScreen(location);
            // Only the vertical coordinate matters: the space left below the menu's top edge
            // decides how much padding to add.
            heightSpace = MyApplication.getInstance().getScreenHeight() - location[1];
            if (location[1] != 0 && heightSpace > 0)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceView
                        .getLayoutParams();
                params.height += heightSpace / 20;
                spaceView.setLayoutParams(params);
            }
        }

    }

    /**
     * 去登录
     */
    private void gotoLogin()
    {
        // Every login path leads here, including toLoginClick and the logged-out branches of the
        // grid and avatar.
        Intent intent = new Intent(mContext, AutoRegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * 跳转到文件传输主页面
     */
    private void goToFsend()
    {
        // The Wi-Fi state is saved before the SD card check, so it is stored even when the card is
        // missing and the transfer screen is not opened.
        recordWifiPre();
        if (!SendUtils.isExistSdCard())
        {
            Toast.makeText(mContext, "该功能需要外置SD卡，请自行插卡！", Toast.LENGTH_LONG).show();

        }
        else
        {
            // By name: the transfer screens are left out of the build while their hotspot code is missing.
            Intent intent = new Intent().setClassName(mContext, "com.ixrivik.tools.fsend.ui.activity.FsendHomeActivity");
            // REORDER_TO_FRONT brings an existing instance of the transfer screen forward instead
            // of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * 记录wifi之前的状态
     */
    private void recordWifiPre()
    {
        // Saves a JSON object through SendUtils.saveWifi. If Wi-Fi is not available it holds only
        // wifiOpenPre=false. Otherwise it also holds the current SSID, or "" when the SSID is
        // null, and the network id.
        boolean wifiOpenPre = false;

        if (!isWifiActive())
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("wifiOpenPre", wifiOpenPre);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            SendUtils.saveWifi(json.toString());
        }
        else
        {
            wifiOpenPre = true;
            // This value is used without a null check, so getConnectionInfo() has to return an
            // object here.
            WifiInfo mWifiInfoPre = getConnectedWifiInfo();
            JSONObject json = new JSONObject();
            try
            {
                json.put("wifiOpenPre", wifiOpenPre);
                if (mWifiInfoPre.getSSID() != null)
                {
                    json.put("wifiSSIDPre", mWifiInfoPre.getSSID());
                }
                else
                {
                    json.put("wifiSSIDPre", "");
                }

                // The network id is stored next to the SSID so that a specific saved network can
                // be found again from this JSON.
                json.put("wifiNetworkIdPre", mWifiInfoPre.getNetworkId());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            SendUtils.saveWifi(json.toString());
        }
    }

    /**
     * 得到连接的WifiInfo
     */
    private WifiInfo getConnectedWifiInfo()
    {
        WifiManager mWifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
    }

    /**
     * 判断wifi是否可用
     */
    private boolean isWifiActive()
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // isAvailable() says whether a Wi-Fi connection is possible, not whether one is up, so
        // this can return true while no network is connected.
        NetworkInfo mWifiNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifiNetworkInfo != null && mWifiNetworkInfo.isAvailable())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void openCodeApp()
    {
        // Decides from the stored version code of the scanner app: -1 means an install prompt, any
        // value other than 15 means an update prompt, and exactly 15 starts the scanner through
        // its action string.
        int oldCode = WostoreUtils.getQrCodeVersionCode();
        if (oldCode == -1)
        {
            installQrcodeApk(TYPE_INSTALL);
        }
        else if (oldCode != 15)
        {
            installQrcodeApk(TYPE_UPDATE);
        }
        else
        {
            Intent intent = new Intent("com.talletia.modp.barcode.action.BARCODE_DOWNLOAD");
            startActivity(intent);
        }
    }

    /**
     * 从assets复制扫码应用并调用系统安装
     */
    private void installQrcodeApk(int type)
    {
        // Nothing is copied until the user confirms the alert. The message resource depends on
        // type, and both types then run the same copy-and-install steps.
        WostoreUtils.showAlertDialogWithMessage(mContext, type == TYPE_INSTALL ? R.string.alert_code_message_install
                : R.string.alert_code_message_update, new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    // Each run overwrites the same cache file, so there is only one temp.apk at a
                    // time.
                    File file = new File(mContext.getCacheDir().getAbsolutePath() + "/temp.apk");
                    InputStream is = mContext.getAssets().open("apk/modp-barcode-wostore.apk");
                    BufferedInputStream inBuff = new BufferedInputStream(is);
                    BufferedOutputStream outBuff = null;
                    try
                    {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        outBuff = new BufferedOutputStream(fos);
                        byte[] buf = new byte[1024];
                        int rs = -1;
                        // Copies 1 KB at a time until read returns -1 at the end of the asset
                        // stream.
                        while ((rs = inBuff.read(buf)) != -1)
                            outBuff.write(buf, 0, rs);
                        outBuff.flush();
                    }
                    finally
                    {
                        // The nested finally closes the output stream even if closing the input
                        // stream throws, so the file is not left open.
                        try
                        {
                            if (inBuff != null)
                                inBuff.close();
                        }
                        finally
                        {
                            if (outBuff != null)
                                outBuff.close();
                        }
                    }
                    // These three calls first remove write access for everyone, then give write
                    // access back only to the owner, then make the file readable by all. The
                    // installer runs in another process and has to read the file from this app's
                    // cache directory.
                    file.setWritable(false, false);
                    file.setWritable(true, true);
                    file.setReadable(true, false);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK starts the installer in its own task, separate from this menu's
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
                catch (IOException e)
                {
                    // A failure while opening the asset or writing the file is logged, and no
                    // installer is started.
                    e.printStackTrace();
                    NewLog.error(getClass().getName(), e.toString());
                }
            }
        });
    }

    /**
     * 设置未登录和登陆后的页面
     */
    public void setLogin()
    {
        // Logged in: shows text3 with the user name and hides text1 and text2. Logged out: shows
        // text1 and text2 and hides text3, text4 and sm_head_linear_6. The logged-in branch never
        // makes text4 or the linear layout visible again.
        if (MyApplication.getInstance().isLogin())// 判断登录状态
        {
            TextView userNameTextView1 = (TextView) mContentView.findViewById(R.id.sm_head_text1);
            TextView moreTextView2 = (TextView) mContentView.findViewById(R.id.sm_head_text2);
            TextView userNameTextView = (TextView) mContentView.findViewById(R.id.sm_head_text3);
            userNameTextView.setVisibility(View.VISIBLE);
            userNameTextView1.setVisibility(View.GONE);
            moreTextView2.setVisibility(View.GONE);
            userNameTextView.setText(MyApplication.getInstance().getUserName());
            mAvaterImg.setImageResource(R.drawable.personinfo_avater_icon);
        }
        else
        {
            TextView userNameTextView1 = (TextView) mContentView.findViewById(R.id.sm_head_text1);
            TextView moreTextView2 = (TextView) mContentView.findViewById(R.id.sm_head_text2);
            TextView userNameTextView = (TextView) mContentView.findViewById(R.id.sm_head_text3);
            TextView moreTextView = (TextView) mContentView.findViewById(R.id.sm_head_text4);
            LinearLayout moreLinear = (LinearLayout) mContentView.findViewById(R.id.sm_head_linear_6);
            userNameTextView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
            moreLinear.setVisibility(View.GONE);
            userNameTextView1.setVisibility(View.VISIBLE);
            moreTextView2.setVisibility(View.VISIBLE);
            mAvaterImg.setImageResource(R.drawable.slidingmenu_usericon);
        }
    }

    public void setFlowStatue()
    {
    }

    /**
     * When mData or its list is null, the list is hidden and the refresh panel shown. Tapping the
     * panel shows the list again and calls onResume on a new MainModuleLogic. A non-null list,
     * even an empty one, is shown through SlidingMenuListAdapter.
     */
    public void setSldingListData(final FloatListResponse mData){
        final ListView listView = (ListView) mContentView.findViewById(R.id.sliding_menu_list);
        final LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.sliding_menu_list_refresh);
        if(mData!=null){
            // The cast expects getList() to return an ArrayList; any other List implementation
            // would throw ClassCastException here.
            final ArrayList<FloatWindowResponse> mArrayList = (ArrayList<FloatWindowResponse>) mData.getList();
            if(mArrayList != null){
                listView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                listView.setAdapter(new SlidingMenuListAdapter(mContext, mArrayList));
                // The list is final so the click handler can read it. The handler opens the item's
                // link with WostoreUtils parameters added and then logs the item's name and
                // numeric id.
                listView.setOnItemClickListener(new OnItemClickListener(){
    
                    @Override
                    public void onItemClick(AdapterView<?> arg0 , View arg1 , int position , long arg3)
                    {
                        Intent intent = new Intent(mContext,WebviewActivity.class);
                        intent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(mArrayList.get(position).getLinkURL())));
                        mContext.startActivity(intent);
                        // An ID that does not parse as an integer, such as "abc" or null, is
                        // logged as 0 instead of throwing.
                        int id = 0;
                        try{
                            id = Integer.valueOf(mArrayList.get(position).getID());
                        }catch (Exception e) {
                        }
                        LogPush.sendLog4VideoCartory("clickEvent00098", mArrayList.get(position).getName(),id);
                    }
                    
                });
            }else{
                // The retry handler shows the list before any reload happens, so the old adapter,
                // if any, is visible until new data arrives through another setSldingListData
                // call.
                listView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new OnClickListener(){
        
                    @Override
                    public void onClick(View v)
                    {
                        listView.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        new MainModuleLogic(mContext).onResume();
                    }
                });
            }
        }else{
            listView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    listView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    new MainModuleLogic(mContext).onResume();
                    
                }
            });
        }
        
    }
    
    /**
     * Goes through every installed package and compares names without regard to case. It returns
     * true on the first match and false when none matches, including when the list is empty.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // 逐一比对已安装程序的包名
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if(pn.equalsIgnoreCase(packageName)){
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the entry appears or disappears when the package is
        // installed or removed while the app is in the background. INVISIBLE keeps the layout
        // space, so the menu does not shift.
        if(!isAvilible(mContext, "com.tencent.mm")){
            mWechatText.setVisibility(View.INVISIBLE);
            viewOne.setVisibility(View.INVISIBLE);
            viewTwo.setVisibility(View.INVISIBLE);
        }else{
            mWechatText.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.VISIBLE);
            viewTwo.setVisibility(View.VISIBLE);
        }
    }
}
