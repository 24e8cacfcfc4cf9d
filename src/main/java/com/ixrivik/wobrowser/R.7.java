package com.ixrivik.wobrowser;

public final class R {

	public static final class string {
		public static final int title_phone_desc=0x7f0700ec;
		public static final int title_priority_desc=0x7f0700f3;
		public static final int title_priority_title=0x7f0700f2;
		public static final int title_win_flow_desc=0x7f0700ee;
		public static final int tumblr=0x7f070181;
		public static final int twitter=0x7f070170;
		public static final int txt_registe=0x7f070124;
		public static final int update_exit=0x7f0700b1;
		public static final int update_text1=0x7f0700af;
		public static final int update_text2=0x7f0700b0;
		public static final int upgrade=0x7f0700e8;
		public static final int use_login_button=0x7f07019a;
		public static final int version_text=0x7f070153;
		public static final int video_download_tips=0x7f0701ac;
		public static final int video_history_watcher_tips=0x7f0701b4;
		public static final int video_manager_download_dialog_tips=0x7f0701ae;
		public static final int video_manager_title=0x7f0701ad;
		public static final int video_watch_no_connected=0x7f0701b5;
		public static final int video_watch_tips=0x7f0701af;
		public static final int vkontakte=0x7f070183;
		public static final int vpn_flow_left=0x7f0701c4;
		public static final int vpn_flow_query_failed=0x7f0701c6;
		public static final int vpn_flow_querying=0x7f0701c5;
		public static final int vpn_flow_runout=0x7f0701c7;
		public static final int vpn_item_subtitle=0x7f0701c2;
		public static final int vpn_item_title=0x7f0701c1;
		public static final int vpn_msg=0x7f0701b6;
		public static final int vpn_toast_connected=0x7f0701ba;
		public static final int vpn_toast_error=0x7f0701bd;
		public static final int vpn_toast_exit=0x7f0701be;
		public static final int vpn_toast_msg=0x7f0701b7;
		public static final int vpn_toast_msg_5_0=0x7f0701b8;
		public static final int vpn_toast_no_sim=0x7f0701b9;
		public static final int vpn_toast_re_connected=0x7f0701bb;
		public static final int vpn_toast_re_connecting=0x7f0701bc;
		public static final int vpn_toast_re_error_4=0x7f0701bf;
		public static final int vpn_toast_re_error_5=0x7f0701c0;
		public static final int vpn_unsubscribe=0x7f0701c3;
		public static final int waiting=0x7f0700e6;
		public static final int wallpaper_desc=0x7f0701ec;
		public static final int wallpaper_download_dialog_tips=0x7f0701b0;
		public static final int wallpaper_name=0x7f0701eb;
		public static final int wanna_share_string=0x7f070079;
		public static final int website=0x7f07015d;
		public static final int wechat=0x7f07016c;
		public static final int wechat_client_inavailable=0x7f07015f;
		public static final int wechat_dialog_text=0x7f0701cc;
		public static final int wechat_dismiss=0x7f0701cd;
		public static final int wechat_goto=0x7f0701ce;
		public static final int wechatfavorite=0x7f07016e;
		public static final int wechatmoments=0x7f07016d;
		public static final int week_picker_dialog_title=0x7f070023;
		public static final int weibo_oauth_regiseter=0x7f07015c;
		public static final int weibo_upload_content=0x7f07015e;
		public static final int whatsapp=0x7f07018c;
		public static final int whatsapp_client_inavailable=0x7f070168;
		public static final int wifi_auto_download_hint=0x7f070156;
		public static final int wifi_using=0x7f0701dc;
		public static final int will_login_text=0x7f070105;
		public static final int wlan_down_msg=0x7f07014c;
		public static final int wodou=0x7f0700d2;
		public static final int womail_toast=0x7f070148;
		public static final int wozhifu_balance=0x7f0700d3;
		public static final int wv_direct_outside_text=0x7f0701dd;
		public static final int xwalk_cancel=0x7f07005a;
		public static final int xwalk_close=0x7f07005c;
		public static final int xwalk_continue=0x7f07005b;
		public static final int xwalk_get_crosswalk=0x7f070059;
		public static final int xwalk_retry=0x7f07005d;
		public static final int yixin=0x7f070185;
		public static final int yixin_client_inavailable=0x7f070164;
		public static final int yixinmoments=0x7f070186;
		public static final int youdao=0x7f070179;
		public static final int your_account_balance=0x7f07015b;
		public static final int zappdetail_name=0x7f07006c;
		public static final int zappdetail_sort=0x7f07006d;
		public static final int zpayensure_title=0x7f07011f;
		public static final int zregister_myname=0x7f070127;
		public static final int zregister_phonenum_or_email=0x7f070128;
		public static final int zrigister_main_numc=0x7f070129;
		public static final int zrigister_main_tuijan=0x7f070126;
		
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0a0009;
		public static final int AppTheme=0x7f0a000a;
		public static final int BigRatingBarStyle=0x7f0a000d;
		public static final int ButtonCompat=0x7f0a0007;
		public static final int ButtonCompatBase=0x7f0a0006;
		public static final int ButtonCompatBorderless=0x7f0a0008;
		public static final int ButtonCompatBorderlessOverlay=0x7f0a0005;
		public static final int ButtonCompatOverlay=0x7f0a0004;
		public static final int DropdownPopupWindow=0x7f0a0003;
		public static final int MyDialog=0x7f0a000f;
		public static final int MyDialogFullscreen=0x7f0a0012;
		public static final int NotificationText=0x7f0a001b;
		public static final int NotificationTitle=0x7f0a001c;
		public static final int OrderDialog=0x7f0a0019;
		public static final int RebootPromptDialogStyle=0x7f0a0020;
		public static final int SelectActionMenuShare=0x7f0a0001;
		public static final int SelectActionMenuWebSearch=0x7f0a0002;
		public static final int SelectPopupDialog=0x7f0a0000;
		public static final int SmallRatingBarStyle=0x7f0a000c;
		public static final int Theme_LoadDialog=0x7f0a000e;
		public static final int UserGuideDialog=0x7f0a0010;
		public static final int WeChatDialog=0x7f0a0011;
		public static final int animStyle=0x7f0a0014;
		public static final int defaultTheme=0x7f0a001e;
		public static final int defaultThemeNotFullscreen=0x7f0a001f;
		public static final int dialog_activity=0x7f0a0013;
		public static final int list_item_space_style=0x7f0a001a;
		public static final int loadingAnimStyle=0x7f0a0015;
		public static final int loadingGirlStyle=0x7f0a0016;
		public static final int loadingLoginStyle=0x7f0a0017;
		public static final int myDialogTheme=0x7f0a0018;
		public static final int popuStyle=0x7f0a001d;
		public static final int progressdialog=0x7f0a000b;
	}
	public static final class xml {
		public static final int livewallpaper=0x7f050000;
	}
	
	public static final class styleable {
		public static final int ButtonCompat_buttonColor=0x00000000;
		public static final int[] ButtonCompat = { 0x7f010002 };
		public static final int CounterAttr_displace=3;
		public static final int CounterAttr_textColor=2;
		public static final int CounterAttr_textSize=0;
		public static final int CounterAttr_textSpeed=1;
		public static final int[] CounterAttr = { 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023 };
		public static final int CustomMemView_bigTextSize=5;
		public static final int CustomMemView_circleRadius=7;
		public static final int CustomMemView_circleWidth=2;
		public static final int CustomMemView_fixedCircleColor=0;
		public static final int CustomMemView_memTitle=4;
		public static final int CustomMemView_movableCircleColor=1;
		public static final int CustomMemView_normalTextSize=6;
		public static final int CustomMemView_speed=3;
		public static final int CustomMemView_type=8;
		public static final int[] CustomMemView = {0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d};
		public static final int FloatRelativeLayout_orientationLeft=0;
		public static final int[] FloatRelativeLayout = { 0x7f01001e };
		public static final int FlowManagerLayout_isShowBottom=0;
		public static final int[] FlowManagerLayout = { 0x7f01001f };
		public static final int SlidingMenu_behindOffset=3;
		public static final int SlidingMenu_behindScrollScale=5;
		public static final int SlidingMenu_behindWidth=4;
		public static final int SlidingMenu_fadeDegree=11;
		public static final int SlidingMenu_fadeEnabled=10;
		public static final int SlidingMenu_mode=0;
		public static final int SlidingMenu_selectorDrawable=13;
		public static final int SlidingMenu_selectorEnabled=12;
		public static final int SlidingMenu_shadowDrawable=8;
		public static final int SlidingMenu_shadowWidth=9;
		public static final int SlidingMenu_touchModeAbove=6;
		public static final int SlidingMenu_touchModeBehind=7;
		public static final int SlidingMenu_viewAbove=1;
		public static final int SlidingMenu_viewBehind=2;
		public static final int[] SlidingMenu = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
		public static final int Themes_waveViewStyle=0x00000000;
		public static final int[] Themes = { 0x7f010014 };
		public static final int VpnActionLayout_itemImage=0;
		public static final int VpnActionLayout_itemSubtitle=2;
		public static final int VpnActionLayout_itemTitle=1;
		public static final int[] VpnActionLayout = { 0x7f010024, 0x7f010025, 0x7f010026 };
		public static final int WaveView_above_wave_color=0;
		public static final int WaveView_blow_wave_color=1;
		public static final int WaveView_progress=2;
		public static final int[] WaveView = { 0x7f010011, 0x7f010012, 0x7f010013};
		
		
		
	}
}
