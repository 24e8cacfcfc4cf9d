package com.ixrivik.wobrowser;

public final class R {

    public static final class id {
        public static final int search_text_1=2131427870;
        public static final int search_text_2=2131427871;
        public final static int search_wallpaper=2131428722;
        public final static int search_wallpaper_textview=2131428723;
        public final static int search_wallpaper_textview_one=2131428724;
        public final static int search_wallpaper_textview_two=2131428725;
        public final static int search_wallpaper_textview_three=2131428726;
        public final static int search_wallpaper_textview_four=2131428727;
        public final static int search_wallpaper_textview_five=2131428728;
        public final static int search_wallpaper_textview_six=2131428729;
        public final static int search_video=2131428706;
        public final static int search_video_textview=2131428707;
        public final static int search_video_textview_one=2131428708;
        public final static int search_video_textview_two=2131428709;
        public final static int search_video_textview_three=2131428710;
        public final static int search_video_textview_four=2131428711;
        public final static int search_video_textview_five=2131428712;
        public final static int search_video_textview_six=2131428713;
        public static final int search_text431=2131428743;
        public static final int search_text432=2131428744;
        public static final int search_text433=2131428745;
        public static final int search_text434=2131428746;
        public static final int search_text441=2131428747;
        public static final int search_text442=2131428748;
        public static final int search_text443=2131428749;
        public static final int search_text444=2131428750;
        public static final int search_view_list=2131428670;
        public static final int second=2131428458;
        public static final int second_colon=2131428457;
        public static final int second_dot=2131428459;
        public static final int second_layout=2131427491;
        public static final int second_nickname_textview=2131428557;
        public static final int second_nickname_value_textview=2131428558;
        public static final int second_relative=2131427490;
        public static final int second_split=2131427622;
        public static final int select_action_menu_text_processing_menus=2131429167;
        public static final int select_action_menu_web_search=2131429168;
        public static final int select_action_menu_select_all=2131429162;
        public static final int select_all=2131428094;
        public static final int select_action_menu_cut=2131429163;
        public static final int select_action_menu_copy=2131429164;
        public static final int select_action_menu_paste=2131429165;
        public static final int select_all_image=2131428095;
        public static final int select_action_menu_share=2131429166;
        public static final int select_item=2131427501;
        public static final int select_layout=2131428085;
        public static final int select_app=2131428086;
        public static final int selecet_layout=2131428179;
        public static final int select_image=2131427502;
        public static final int selected_color_view=2131427696;
        public static final int selected_color_view_border=2131427695;
        public static final int selected_view=2131427334;
        public static final int show_next_time=2131428180;
        public static final int send_phone_number_error=2131429153;
        public static final int send_message_title=2131429151;
        public static final int send_tag=2131428100;
        public static final int settings=2131427886;
        public static final int send_flow=2131428233;
        public static final int seek_bar=2131427690;
        public static final int self_phone_type=2131428074;
        public static final int surface_view=2131427344;
        public static final int show_toast_text=2131428082;
        public static final int show_next_text=2131428181;
        public static final int show_result_list=2131427500;
        public static final int shake_layout=2131428672;
        public static final int share_button=2131428127;
        public static final int simplelayout=2131427901;
        public static final int size=2131427667;
        public static final int spacing=2131427700;
        public static final int surplus_flow=2131428445;
        public static final int transfer_image=2131428070;
        public static final int total=2131428252;
        public static final int title_bar_with_back_layout=2131428892;
        public static final int show_pwd=2131427660;
        public static final int top_relativeLayout=2131428253;
        public static final int storage_title=2131428506;
        public static final int seperate_line=2131427806;
        public static final int title_layout=2131427339;
        public static final int title=2131427666;
        public static final int top_lay=2131427749;
        public static final int top_view=2131428919;
        public static final int torch=2131427885;
        public static final int tag_protagonist=2131428980;
        public static final int tag_layout=2131428998;
        public static final int title_text=2131427503;
        public static final int tag_direct=2131428978;
        public static final int textView2=2131427378;
        public static final int total_flow=2131428447;
        public static final int tag_mark=2131428976;
        public static final int storage_progress_text=2131428508;
        public static final int tag_times=2131428981;
        public static final int textView1=2131427374;
        public static final int tag_split=2131428984;
        public static final int title_tv=2131427595;
        public static final int task_desc_tv=2131427923;
        public static final int storage_progress_img=2131428507;
        public static final int used_flow=2131427859;
        public static final int storage_layout=2131428505;
        public static final int tvnullWare=2131428675;
        public static final int user_tv=2131427969;
        public static final int user_tv_1=2131427968;
        public static final int user_name_layout=2131429048;
        public static final int vpn_action_layout=2131428211;
        public static final int vpn_action3=2131428217;
        public static final int vpn_action2=2131428216;
        public static final int update_desc=2131428170;
        public static final int vpn_action1=2131428215;
        public static final int viewwithprogress=2131428219;
        public static final int vpn_call_long_button=2131428214;
        public static final int updateTitle=2131428169;
        public static final int vpn_call_button=2131428213;
        public static final int uninstall_app=2131428104;
        public static final int vpn_help_button=2131428212;
        public static final int updateList=2131428397;
        public static final int vpn_auto_turn_on=2131429041;
        public static final int updateTitleLayout=2131428393;
        public static final int storage_hint_text=2131428509;
        public static final int updateButton=2131428396;
        public static final int vpn_help=2131429049;
        public static final int updateGridView=2131428462;
        public static final int updateTextView=2131428395;
        public static final int vpn_help_layout=2131428205;
        public static final int updateImageview=2131428394;
        public static final int vpn_circle=2131428208;
        public static final int vpn_circle_image=2131428209;
        public static final int vpn_circle_text=2131428210;
        public static final int vpn_flow_refresh=2131427896;
        public static final int vpn_item_image=2131428199;
        public static final int vpn_item_subtitle=2131428201;
        public static final int vpn_item_title=2131428200;
        public static final int vpn_layout=2131427897;
        public static final int vpn_op=2131428204;
        public static final int vpn_prompt=2131428206;
        public static final int vpn_remain_flow=2131427898;
        public static final int vpn_remain_flow_number=2131427899;
        public static final int vpn_subprompt=2131428207;
        public static final int vpn_title_icon=2131427894;
        public static final int vpn_title_text=2131427895;
        public static final int vpn_top_layout=2131428202;
        public static final int vpn_unsubscribe=2131428203;
        public static final int waste_list_layout=2131427678;
        public static final int waste_layout=2131427675;
        public static final int waste_size=2131427672;
        public static final int waste_scroll=2131427674;
        public static final int userBtn=2131427617;

        /**
         * 自动切换连接
         */
        public static final int vpn_auto_turn_on_linear=2131429070;
        public static final int vpn_switch_tip=2131429071;
        public static final int trash_text_layout=2131427873;
        public static final int trash_num=2131427874;
        public static final int viewTwo=2131428871;
        public static final int viewOne=2131428869;
        public static final int trash_img=2131427875;
        public static final int trash_layout=2131427872;

        public final static int traffic_statistics_container=2131428909;
        public final static int traffic_statistics_title=2131428910;

        public final static int time_span_lay=2131428887;
        public final static int time_span_tv=2131428889;
        public final static int time_span_iv=2131428888;
        public final static int top_list_listview=2131427802;
        public final static int toplist_base_layout=2131428901;
        public final static int toplist_app_index=2131428902;
        public final static int toplist_app_icon=2131428903;
        public final static int toplist_app_name=2131428904;
        public final static int toplist_app_size=2131428905;
        public final static int top_list_animation=2131428900;
        public final static int toplist_group_title=2131428907;
        public final static int toplist_group_Image=2131428908;
        public final static int tools_imageview=2131428898;
        public final static int tools_listview=2131428897;
        public final static int tools_name=2131428899;
        public static final int split_line=2131429007;

        public static final int titleEditText=2131428838;
        public static final int textCounterTextView=2131428843;
        public static final int textEditText=2131428841;
        public static final int titleLayout=2131428837;
        public static final int textTime=2131428546;
        public static final int textWoSignal=2131428545;
        public static final int text=2131427687;
        public static final int text_layout=2131429033;
        public static final int text_tv=2131427586;
        public static final int text_wrapper=2131428921;
        public static final int thumbnail_image=2131428159;
        public static final int thumbnail_text=2131428161;
        public final static int tip_layout=2131428890;
        public static final int time_picker=2131427731;

        public static final int small_img_right=2131429080;
        public static final int small_img_right_delete=2131429120;
        public static final int small_img_right_downloading=2131429119;
        public static final int small_img_left=2131429079;
        public static final int small_img_left_delete=2131429118;
        public static final int small_img_left_downloading=2131429117;
        public static final int small_img_layout=2131429078;
        public static final int small_img_1=2131429090;
        public static final int small_img_2=2131429091;
        public static final int small_img_3=2131429092;

        public static final int volumnView=2131429072;
        public static final int videoLayout=2131427388;
        public static final int video_back_layout=2131427392;
        public static final int video_back_img=2131427393;
        public static final int video_webview_title_layout=2131427389;
        public static final int video_webview_back=2131427390;
        public static final int webviewholder=2131428550;
        public static final int webView=2131427387;
        public static final int web_view=2131427613;
        public static final int web_holder=2131428549;
        public static final int webpgbar=2131428551;
        public static final int video_download_button=2131428988;
        public static final int weekly_report__item_total_tv=2131428026;
        public static final int weekly_report__item_total_cb=2131428028;
        public static final int weekly_report_back4_iv=2131428020;
        public static final int weekly_report_back5_iv=2131428021;
        public static final int weekly_report__item_back_tv=2131428027;
        public static final int weekly_report_back3_iv=2131428019;
        public static final int weekly_report_back2_iv=2131428018;
        public static final int weekly_report_back1_iv=2131428017;
        public static final int weekly_report_item_icon_iv=2131428024;
        public static final int weekly_report_item_name_tv=2131428025;
        public static final int wanna_share=2131428119;
        public static final int video_watcher_item_icon=2131429027;
        public static final int video_watcher_item_title=2131429028;
        public static final int video_watcher_view=2131429029;
        public static final int video_main_item_title=2131429008;
        public static final int videoview=2131428966;
        public static final int vPager=2131428614;
        public static final int startuse_wozhifu_textview=2131428573;
        public static final int v_center_horizontal=2131428259;
        public static final int tv_lottery_tip=2131428260;
        public static final int tv_your_account_balance=2131428261;
        public static final int tv_msg_1=2131428056;
        public static final int tv_msg_2=2131428061;
        public static final int tv_msg_3=2131428063;
        public static final int tv_nativeflow=2131428514;
        public static final int tv_ram=2131428516;
        public static final int tv_resouce_name=2131427756;
        public static final int tv_storage=2131428518;
        public static final int tv_timing=2131428055;
        public static final int tv_woflow_progress=2131428511;
        public static final int tag_title=2131427510;

        //video_detail_main_main
        public static final int video_detail_main_main=2131428964;
        public static final int video_detail_main=2131428965;
        public static final int video_detail_play_button=2131428967;
        public static final int video_detail_title_layout=2131428968;
        public static final int video_detail_back=2131428969;
        public static final int video_detail_title=2131428970;
        public static final int video_detail_more=2131428971;
        public static final int video_detail_more_layout=2131428974;
        public static final int video_detail_progress_fullscreen=2131428973;
        public static final int video_detail_progress_layout=2131428972;
        public static final int video_detail_desc_title=2131428975;
        public static final int video_detail_desc_mark=2131428977;
        public static final int video_detail_desc_direct=2131428979;
        public static final int video_detail_desc_protagonist=2131428982;
        public static final int video_detail_desc_times=2131428983;
        public static final int video_detail_desc_desc=2131428985;

        public static final int video_more_index_layout=2131428986;
        public static final int video_more_indexs=2131428987;
        public static final int video_index_item_text=2131428989;
        public static final int video_list=2131428991;
        public static final int video_list_item_icon=2131428992;
        public static final int video_list_item_playbtn=2131428993;
        public static final int video_list_item_times=2131428994;
        public static final int video_list_item_name=2131428995;
        public static final int video_list_item_resource=2131428996;
        public static final int video_list_item_desc=2131428997;
        public static final int video_list_item_index_tip=2131428999;
        public static final int video_list_item_index=2131429000;
        public static final int video_list_item_tag=2131429001;

        public static final int video_main_layout_main=2131429002;
        public static final int video_main_layout=2131429003;
        public static final int video_main_grid_icon=2131429004;
        public static final int video_main_grid_title=2131429005;
        public static final int video_main_grid_desc=2131429006;
        public static final int video_main_item_gridview=2131429020;
        public static final int video_main_item_num=2131429009;
        public static final int video_main_item_more=2131429010;
        public static final int video_main_3=2131429011;
        public static final int video_main_grid_icon_1=2131429013;
        public static final int video_main_grid_title_1=2131429014;
        public static final int video_main_grid_desc_1=2131429015;
        public static final int video_main_1=2131429012;
        public static final int video_main_grid_icon_2=2131429017;
        public static final int video_main_grid_title_2=2131429018;
        public static final int video_main_grid_desc_2=2131429019;
        public static final int video_main_2=2131429016;

        public static final int video_horizontal_scrollview=2131429022;
        public static final int video_horizontal_scrollview_layout=2131429023;
        public static final int video_horizontal_scrollview_main_layout=2131429024;
        public static final int video_expandable_list=2131429025;
        public static final int video_manager_main_header_layout=2131429021;
        public static final int video_manager_main_no_content=2131429026;
        public static final int video_category_title=2131428961;
        public static final int video_category_gridview=2131428963;


        public static final int video_cache_ensure_download_textview=2131428945;
        //child_above_image_layout
        public static final int video_cache_child_above_image_layout=2131428930;
        public static final int video_cache_child_above_image_layout_image=2131428931;
        public static final int video_cache_child_above_image_layout_text=2131428932;
        public static final int video_cache_child_layout=2131428928;
        public static final int video_cache_child_icon=2131428929;
        public static final int video_cache_child_title=2131428933;
        public static final int video_cache_child_hold=2131428934;
        public static final int video_cache_child_size=2131428935;
        public static final int video_cache_child_download_layout=2131428936;
        public static final int video_cache_child_download_size=2131428937;
        public static final int video_cache_child_status=2131428938;
        public static final int video_cache_child_download_progress=2131428939;
        public static final int video_cache_download_choose_textview=2131428946;
        public static final int video_cache_download_choose_imageview=2131428947;


        public static final int video_cache_download_close=2131428943;
        public static final int video_cache_download_head_layout=2131428942;
        public static final int video_cache_download_title=2131428940;
        public static final int video_cache_loading_episodes=2131428949;
        public static final int video_cache_group_title=2131428948;
        public static final int video_cache_group_hold=2131428953;
        public static final int video_cache_group_sub_title=2131428952;
        public static final int video_cache_group_icon=2131428951;
        public static final int video_cache_group_part_layout=2131428950;
        public static final int video_cache_group_size=2131428954;

        public static final int video_cache_group_download_layout=2131428955;
        public static final int video_cache_group_download_size=2131428956;
        public static final int video_cache_group_status=2131428957;
        public static final int video_cache_group_download_progress=2131428958;
        public static final int video_category_desc=2131428962;
        public static final int video_category_layout=2131428960;
        public static final int video_category_image=2131428959;
        public static final int video_category_progress=2131428990;
        //video_cache_gap
        public static final int video_cache_gap=2131428941;

        public static final int video_cache_download_listview=2131428944;


        /**
         * search ware
         */
        public static final int small_recommand_word=2131429043;


        public static final int wallpaper_guide_layout=2131429085;
        public static final int wallpaper_guide_img=2131429086;
        public static final int wallpaper_shade_layout=2131429087;


        public static final int wallpaper_layout_item_row1_column1_image=2131429099;
        public static final int wallpaper_layout_item_row1_column1_text=2131429100;
        public static final int wallpaper_layout_item_row1_column2_image=2131429101;
        public static final int wallpaper_layout_item_row1_column2_text=2131429102;
        public static final int wallpaper_layout_item_row2_column1_image=2131429103;
        public static final int wallpaper_layout_item_row2_column1_text=2131429104;

        public static final int wallpaper_layout_item_row1_column3_image=2131429105;
        public static final int wallpaper_layout_item_row1_column3_text=2131429106;

        public static final int wallpaper_layout_item_row3_column1_image=2131429107;
        public static final int wallpaper_layout_item_row3_column1_text=2131429108;
        public static final int wallpaper_layout_item_row3_column2_image=2131429109;
        public static final int wallpaper_layout_item_row3_column2_text=2131429110;


        public static final int wallpaper_main_scrollview=2131429111;
        public static final int wallpaper_main_layout=2131429112;

        public static final int wallpaper_category_detail_list=2131429076;
        public static final int wallpaper_category_detail_title=2131429075;
        public static final int wallpaper_category_layout=2131429073;
        public static final int wallpaper_category_list=2131429074;
        public static final int wallpaper_content_layout=2131429083;
        public static final int wallpaper_content_list=2131429084;
        public static final int wallpaper_default=2131428327;
        public static final int wallpaper_listview=2131428328;
        public static final int wallpaper_sub_category_list=2131429122;
        public static final int wallpaper_sub_category_title=2131429121;
        public static final int wallpaper_title=2131428326;

        //new wallpaper detail
        public static final int wallpaper_detail_layout=2131429093;
        public static final int wallpaper_detail_image=2131428481;
        public static final int wallpaper_detail_download=2131428482;
        public static final int wallpaper_progressbar=2131428484;
        public static final int wallpaper_download_progressbar=2131428483;
        public static final int wallpaper_detail_set=2131429094;
        public static final int wallpaper_detail_btn=2131429095;
        public static final int wallpaper_detail_list_gridview=2131429096;
        public static final int wallpaper_detail_list_item_image=2131429097;
        public static final int wallpaper_detail_list_item_name=2131429098;


        public static final int vpn_login=2131429046;
        public static final int vpn_user_name=2131429047;


        public static final int vpn_guide_page=2131429036;
        public static final int vpn_guide_point_1=2131429037;
        public static final int vpn_guide_point_2=2131429038;
        public static final int vpn_buy_again=2131429040;
        public static final int vpn_center_layout=2131429044;
        public static final int vpn_center_btn_img=2131429045;
        public static final int vpn_content_tip=2131429068;
        public static final int vpn_content_tip_1=2131429069;
        public static final int vpn_title_tip=2131429066;
        public static final int vpn_title_tip_1=2131429067;
        public static final int vpn_icon=2131429065;
        public static final int vpn_activity1_layout=2131429052;
        public static final int vpn_activity1_img=2131429053;
        public static final int vpn_activity1_first_desc=2131429054;
        public static final int vpn_activity1_second_desc=2131429055;
        public static final int vpn_activity2_layout=2131429056;
        public static final int vpn_activity2_img=2131429057;
        public static final int vpn_activity2_first_desc=2131429058;
        public static final int vpn_activity2_second_desc=2131429059;
        public static final int vpn_activity3_layout=2131429060;
        public static final int vpn_activity3_img=2131429061;
        public static final int vpn_activity3_first_desc=2131429062;
        public static final int vpn_activity3_second_desc=2131429063;


        /**
         * 微信搜索宝的布局中的相关ID
         */
        public static final int wechat_view=2131429124;
        public static final int wechat_one_tip=2131429123;
        public static final int wechat_password_ob=2131429126;
        public static final int wechat_passcancel=2131429125;

        /**
         * 一键事件相关Id
         */
        public final static int weekly_report_notify_tv=2131429128;
        public final static int weekly_report_notify_icon=2131429127;
        public final static int weekly_report_notify_icon1_iv=2131429129;
        public final static int weekly_report_notify_icon2_iv=2131429130;
        public final static int weekly_report_notify_icon3_iv=2131429131;
        public final static int slidingmenu_main_loginbtn=2131428860;
        public final static int slidingmenumain=2131428884;
        public final static int sliding_menu_text=2131428878;
        public final static int sliding_arrow=2131428879;
        public final static int sliding_menu_img=2131428877;
        public final static int sliding_menu_list_item_layout=2131428876;
        public final static int sliding_menu_main_gridview=2131428875;
        public final static int sliding_menu_main_title=2131428874;
        public final static int sliding_menu_main_layout=2131428866;
        public static final int sliding_menu_setting=2131428872;
        public final static int slide_menu_version=2131428873;
        public final static int sliding_menu_wechat = 2131428870;
        public final static int sliding_menu_list= 2131428867;
        public final static int sliding_menu_list_refresh = 2131428868;
        public final static int small_window_layout = 2131427914;
        public final static int share_btn = 2131428828;
        public final static int sub_text = 2131428924;
        public final static int sm_head_image = 2131427469;
        public final static int top_linear = 2131427468;
        public final static int sliding_menu_ll = 2131428856;
        public final static int sm_head_text2 = 2131428859;
        public final static int sm_head_text1 = 2131428858;
        public final static int space_view_0 = 2131428857;
        public final static int sm_head_text3 = 2131428861;
        public final static int sm_head_text4 = 2131428862;
        public final static int sm_head_linear_6 = 2131428863;
        public final static int space_view_1 = 2131428865;
        public final static int sm_head_text5 = 2131428864;
        public final static int sign_content = 2131428832;
        public final static int sign_btn_left = 2131428833;
        public final static int sign_btn_right = 2131428834;
        public final static int setting_item_title = 2131428810;
        public final static int setting_item_set = 2131428811;
        public final static int setting_item_image_icon = 2131428818;
        public final static int setting_item_desc = 2131428819;
        public final static int slidingdrawer=2131427933;
        public final static int slidingmenu_gridview_item_image = 2131428880;
        public final static int slidingmenu_gridview_item_image_little_bg = 2131428881;
        public final static int slidingmenu_gridview_item_image_little = 2131428882;
        public final static int slidingmenu_gridview_item_text = 2131428883;
    }

}
