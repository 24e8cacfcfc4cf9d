/*
 * Central store of shared values for the app: integer codes for messages, events, states,
 * notifications and download steps, string keys for parameters exchanged with a server, intent and
 * broadcast action names, fragments for building SQL statements and URLs, and a group of mutable
 * strings. It holds no logic; other classes read the fields directly. Each final primitive or
 * String field is a compile-time constant that javac copies into every class that reads it, so a
 * changed value takes effect in a caller only after that caller is recompiled. The non-final
 * static fields at the end are the exception: they are ordinary shared state that any code may
 * reassign at run time.
 */
package com.ixrivik.wobrowser;

/**
 * 常量类，用于定义一些常用的常量
 */
public final class AppConstants {
    /**
     * Network type codes; the error value -1 lies outside the non-negative type codes, so a result
     * can be told apart from both valid types with a single comparison.
     */
    public static final int NETTYPE_WIFI = 0;
    public static final int NETTYPE_CMNET = 1;
    public static final int NETTYPE_ERROR = -1;
    /**
     * Both flags are compile-time constants, so any branch a caller guards with one of them is
     * fixed when that caller is compiled and cannot be switched at run time.
     */
    public static final boolean debugEnabled = true;
    public static final boolean debugDisabled = false;
    public static final String hashKey ="YOUR_HASH_KEY";
    
    /**
     * The private constructor, together with the final class, means the type is never instantiated
     * or subclassed and only its static fields are used.
     */
    private AppConstants() {
    }

    /**
     * Page size as a count of items; for example, 45 items split at this size fill three pages of
     * 20, 20 and 5.
     */
    public static final int DATA_PER_PAGE = 20;
    /**
     * Each CODE_0X name carries a hexadecimal suffix and its value is that number in decimal, e.g.
     * CODE_0X10 is 0x10 = 16. This is why the values jump from 25 (CODE_0X19) to 32 (CODE_0X20)
     * rather than running on.
     */
    public static final int CODE_0X01 = 1;
    public static final int CODE_0X02 = 2;
    public static final int CODE_0X03 = 3;
    public static final int CODE_0X04 = 4;
    public static final int CODE_0X05 = 5;
    public static final int CODE_0X06 = 6;
    public static final int CODE_0X07 = 7;
    public static final int CODE_0X08 = 8;
    public static final int CODE_0X09 = 9;
    public static final int CODE_0X10 = 16;
    public static final int CODE_0X11 = 17;
    public static final int CODE_0X12 = 18;
    public static final int CODE_0X13 = 19;
    public static final int CODE_0X14 = 20;
    public static final int CODE_0X15 = 21;
    public static final int CODE_0X16 = 22;
    public static final int CODE_0X17 = 23;
    public static final int CODE_0X18 = 24;
    public static final int CODE_0X19 = 25;

    public static final int CODE_0X20 = 32;
    public static final int CODE_0X21 = 33;
    public static final int CODE_0X22 = 34;
    public static final int CODE_0X23 = 35;
    public static final int CODE_0X24 = 36;
    public static final int CODE_0X25 = 37;
    public static final int CODE_0X26 = 38;
    public static final int CODE_0X27 = 39;
    public static final int CODE_0X28 = 40;
    /**
     * Same value as CODE_0X27 (39), and the next line repeats CODE_0X28 (40); because the compiler
     * rejects duplicate case labels, a switch can use only one name from each such pair.
     */
    public static final int CODE_0X27_SECOND = 39;
    public static final int CODE_0X28_SECOND = 40;
    public static final int CODE_0X29 = 41;
    /**
     * 0x29 = 41 and 0x30 = 48; values 42 to 47 (0x2A to 0x2F) have no CODE name.
     */
    public static final int CODE_0X30 = 48;
    public static final int CODE_0X31 = 49;

    public static final int CODE_0X32 = 50;
    public static final int CODE_0X33 = 51;
    /**
     * CODE_0X34 does not sit in this run; it is declared further down as 0x34, which is 52.
     */
    public static final int CODE_0X35 = 53;
    public static final int CODE_0X36 = 54;
    public static final int CODE_0X37 = 55;
    public static final int CODE_0X38 = 56;
    /**
     * Repeats CODE_0X38 (56), just as CODE_0X39_SECOND below repeats CODE_0X39 (57).
     */
    public static final int CODE_0X38_SECOND = 56;

    public static final int CODE_0X39 = 57;
    public static final int CODE_0X39_SECOND = 57;
    public static final int CODE_0X40 = 64;

    /**
     * Written as a hex literal: 0x33 is 51, the same value as CODE_0X33, and CODE_0X34 on the next
     * line is 0x34 = 52.
     */
    public static final int CODE_0X33_SECOND = 0x33;
    public static final int CODE_0X34 = 0x34;
    /**
     * Repeats CODE_0X40 (64).
     */
    public static final int CODE_0X40_SECOND = 64;
    public static final int CODE_0X41 = 65;
    public static final int CODE_0X42 = 66;
    public static final int CODE_0X43 = 67;
    public static final int CODE_0X44 = 68;
    public static final int CODE_0X45 = 69;
    public static final int CODE_0X46 = 70;
    public static final int CODE_0X47 = 71;
    public static final int CODE_0X48 = 72;
    public static final int CODE_0X49 = 73;
    public static final int CODE_0X50 = 80;
    public static final int CODE_0X51 = 81;
    public static final int CODE_0X52 = 82;
    public static final int CODE_0X53 = 83;
    public static final int CODE_0X54 = 84;
    public static final int CODE_0X55 = 85;
    public static final int CODE_0X56 = 86;
    public static final int CODE_0X57 = 87;
    public static final int CODE_0X58 = 88;
    public static final int CODE_0X59 = 89;
    public static final int CODE_0X60 = 96;
    public static final int CODE_0X61 = 97;
    public static final int CODE_0X62 = 98;
    /**
     * Repeats CODE_0X62 (98).
     */
    public static final int CODE_0X62_SECOND = 98;
    public static final int CODE_0X63 = 99;
    public static final int CODE_0X64 = 100;
    public static final String serverHost = "10.0.0.172";
    public static final int serverPort = 8080;
    /**
     * These two repeat CODE_0X05 (5) and CODE_0X03 (3); CODE_0X03_SECOND further down is a third
     * name for 3.
     */
    public static final int CODE_0X05_SECOND = 5;
    public static final int CODE_0X03_THIRD = 3;

    /**
     * 与server交互时的参数名
     */
    public static final String appIdParam = "appid";
    /**
     * The string values are the exact keys sent to or read from the server, so a match depends on
     * the value and its case, not on the field name.
     */
    public static final String appResourceParam = "appresource";
    public static final String listChannelParam = "listChannel";
    public static final String pushAdvanceParam = "pushAdvance";
    public static final String pushRetreatParam = "pushRetreat";
    public static final String pushExtParam = "pushExt";
    public static final String pushNameParam = "pushName";
    public static final String advanceTextParam = "advanceText";
    public static final String advanceSidParam = "advanceSid";
    public static final String advanceTypeParam = "advanceType";
    public static final String advanceUrlParam = "advanceUrl";
    public static final String positionParam = "position";
    public static final String serverPositionParam = "serverPosition";
    public static final String refererParam = "referer";
    /**
     * The value ends in capital "ID", unlike the lower-case keys around it; key lookups are
     * case-sensitive, so it must be used exactly as written.
     */
    public static final String categoryIdParam = "categoryID";
    public static final String typeParam = "type";
    /**
     * Suffixes for joining onto another key, e.g. typeParam + urlSuffix gives "type_url" and
     * typeParam + responseSuffix gives "type_response".
     */
    public static final String urlSuffix = "_url";
    public static final String responseSuffix = "_response";
    public static final String imageUrlParam = "imageurl";
    public static final String nameParam = "name";
    public static final String pageParam = "page";
    public static final String linkPageParam = "linkPage";
    public static final String clickEventParam = "clickEvent";
    public static final String categoryNameParam = "categoryName";

    /**
     * These are declared out of order (0x69 comes before 0x68), but each value still equals its
     * hex suffix; e.g. 0x69 is 105.
     */
    public static final int CODE_0X65 = 101;
    public static final int CODE_0X66 = 102;
    public static final int CODE_0X69 = 105;
    public static final int CODE_0X68 = 104;
    public static final int CODE_0X67 = 103;
    public static final int CODE_0X70 = 112;
    public static final int CODE_0X71 = 113;
    public static final int CODE_0X72 = 114;
    public static final int CODE_0X75 = 117;
    public static final int CODE_0X74 = 116;
    public static final int CODE_0X73 = 115;
    public static final int CODE_0X76 = 118;
    public static final int CODE_0X77 = 119;
    public static final int CODE_0X78 = 120;
    public static final int CODE_0X79 = 121;
    public static final int CODE_0X80 = 128;
    public static final int CODE_0X81 = 129;
    public static final int CODE_0X82 = 130;
    public static final int CODE_0X83 = 131;
    public static final int CODE_0X84 = 132;
    public static final int CODE_0X85 = 133;
    public static final int CODE_0X86 = 134;
    public static final int CODE_0X87 = 135;
    public static final int CODE_0X88 = 136;
    public static final int CODE_0X80_SECOND = 128;
    public static final int CODE_0X03_SECOND = 3;

    /**
     * 字符编码
     */
    public static final String charsetName = "UTF-8";
    /**
     * RESULT_CODE_4_SECOND and RESULT_CODE_3_SECOND repeat the values 4 and 3.
     */
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_5 = 5;
    public static final int RESULT_CODE_6 = 6;
    public static final int RESULT_CODE_7 = 7;
    public static final int RESULT_CODE_8 = 8;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4_SECOND = 4;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3_SECOND = 3;
    /**
     * All of these int families (network states, page types, theme types, service checks) share
     * the range 0 and up and are plain int, so the compiler cannot tell when a value from one
     * family is passed where another is expected.
     */
    public static final int NET_STATE_0 = 0;
    public static final int NET_STATE_1 = 1;
    public static final int NET_STATE_2 = 2;
    public static final int NET_STATE_3 = 3;
    public static final int NET_STATE_4 = 4;
    public static final int PAGE_TYPE_0 = 0;
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;
    public static final int THEME_TYPE_0 = 0;
    public static final int THEME_TYPE_1 = 1;
    public static final int THEME_TYPE_2 = 2;
    public static final int THEME_TYPE_3 = 3;
    public static final int THEME_TYPE_4 = 4;
    public static final int THEME_TYPE_5 = 5;
    public static final int THEME_TYPE_6 = 6;
    public static final int THEME_TYPE_7 = 7;
    /**
     * The value's spelling differs from the field name ("indexRlate"), and entertainmentTypeParam
     * below holds "entertainmentype"; both must be sent exactly as written.
     */
    public static final String indexRelateParam = "indexRlate";
    public static final String searchKeywordParam = "searchKeyword";
    public static final String showSearchParam = "showSearch";
    public static final String isSolradParam = "isSolrad";
    public static final String essentialParam = "essential";
    public static final String downloadChannelParam = "downloadchannel";
    public static final String beginTypeParam = "begintype";
    public static final String flowDetailParam = "flowDetailData";
    public static final String entertainmentTypeParam = "entertainmentype";
    public static final String linkUrlParam = "linkurl";
    public static final String m3gFlowParam = "m3GFlow";
    public static final String mVpnFlowParam = "mVpnFlow";
    public static final String flowPartParam = "flowPart";
    public static final String flowPartTitleParam = "flowPartTitle";
    public static final String giftPartParam = "giftPart";
    public static final String giftPartTitleParam = "giftPartTitle";
    public static final String yiyuanPartParam = "yiyuanPart";
    public static final String yiyuanPartTitleParam = "yiyuanPartTitle";
    public static final String welcomeHtml5UrlParam = "welcomeHtml5Url";

    public static final int CHECK_SERVICE_0 = 0;
    public static final int CHECK_SERVICE_1 = 1;
    public static final int CHECK_SERVICE_2 = 2;
    
    /**
     * These check codes run from 0 to 3 and overlap CHECK_SERVICE_0 to CHECK_SERVICE_2 above.
     */
    public static final int checkCodeNoPackageChange = 0;
    public static final int checkCodeInstallPush = 1;
    public static final int checkCodeWalletPush = 2;
    public static final int checkCodeBrowse = 3;
    
    public static final String packageName = "com.ixrivik.wobrowser";

    public static final String updateNotificationKey = "updateNotification";

    /**
     * Download states are distinct but not in declaration order: INSTALL_SUCCESS is 8, after
     * INSTALLED at 6 and PAUSE at 7. Test these states for equality rather than by numeric range.
     */
    public static final int DOWNLOAD_READY = 1;
    public static final int DOWNLOAD_PREPARE = 2;
    public static final int DOWNLOAD_LOADING = 3;
    public static final int DOWNLOAD_INSTALLING = 4;
    public static final int DOWNLOAD_INSTALL_FAILURE=5;
    public static final int DOWNLOAD_INSTALL_SUCCESS=8;
    public static final int DOWNLOAD_INSTALLED = 6;
    public static final int DOWNLOAD_PAUSE = 7;

    /**
     * Fully qualified class names held as text; the compiler does not check them, so renaming or
     * moving one of these classes leaves a stale string and a lookup by name fails at run time.
     */
    public static final String beginActivityClass = "com.ixrivik.wobrowser.ui.BeginActivity";
    public static final String downloadManageActivityClass = "com.ixrivik.wobrowser.ui.DownloadManageTaskActivity";
    public static final String shareSubject = "沃浏览器应用分享";
    /**
     * The share body is meant to be wrapped around content: the head ends with a space and the
     * tail starts with a comma.
     */
    public static final String shareBodyHead = "我愿意和您分享沃浏览器精彩应用 ";
    public static final String shareBodyTail = ",无限精彩尽在示例通信沃浏览器";
    /**
     * Numeric codes held as Strings, so they are compared with equals(); == matches only the same
     * object, and a String parsed or built at run time usually is not.
     */
    public static final String statusOneText = "1";
    public static final String statusFourText = "4";
    public static final String statusFiveText = "5";
    public static final String statusSixText = "6";
    /**
     * Action names for intents or broadcasts; a sender and its receiver match only when the
     * strings are identical, spelling included.
     */
    public static final String upgradeRefreshAction = "wostore.download.upgrade.refresh";
    public static final String assignAppFilterAction = "filter_assign_app_broastcast";
    public static final String flowChangeAction = "flow_change_broastcast";
    public static final String flowFinishAction = "flow_finish_broastcast";
    public static final String musicChangeAction = "music_change_broastcast";
    public static final String exitKeyExtra = "exit_wostore_key";
    public static final String exitValueExtra = "exit_wostore_value";
    /**
     * Pieces for building a selection clause, e.g. "a" + equalsSymbol + "1" + andClause + "b=2"
     * gives "a=1 and b=2". The spaces around "and" are part of the value.
     */
    public static final String equalsSymbol = "=";
    public static final String andClause = " and ";
    /**
     * Scheme prefix for a content URI; an authority and path are appended after it.
     */
    public static final String contentUriPrefix = "content://";
    /**
     * SQL fragments that concatenate into a table definition, e.g. prefix + "t" + openParenText +
     * "_id" + primaryKeyColumnText + "name" + textTypeText + closeParenText gives "CREATE TABLE IF
     * NOT EXISTS t (_id INTEGER PRIMARY KEY,name TEXT);". The comma-ending forms go between
     * columns and the bare forms go on the last column, because a comma before ");" is not valid
     * SQL.
     */
    public static final String createTablePrefix = "CREATE TABLE IF NOT EXISTS ";
    public static final String integerColumnSuffix = " INTEGER,";
    public static final String integerTypeText = " INTEGER";
    public static final String textColumnSuffix = " TEXT,";
    public static final String textTypeText = " TEXT";
    /**
     * Event numbers; EVENT_19 and EVENT_22 to EVENT_27 here overlap in value with CODE_0X13 and
     * CODE_0X16 onward, which are ints of the same type.
     */
    public static final int EVENT_19 = 19;
    public static final int EVENT_22 = 22;
    public static final int EVENT_23 = 23;
    public static final int EVENT_24 = 24;
    public static final int EVENT_25 = 25;
    public static final int EVENT_26 = 26;
    public static final int EVENT_27 = 27;
    public static final int EVENT_200 = 200;
    public static final String outBrowserActivityClass = "com.ixrivik.wobrowser.ui.OutBrowserWebviewActivity";

    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;

    public static final String choice4Text = "4";
    public static final String choice0Text = "0";
    public static final String choice1Text = "1";
    public static final String choice2Text = "2";
    public static final String choice3Text = "3";

    public static final String state0Text = "0";

    /**
     * STATUS values are hex literals whose decimal value matches the name, e.g. 0x3a is 58 and
     * 0x1e is 30.
     */
    public static final int STATUS_58 = 0x3a;
    public static final int STATUS_30 = 0x1e;
    public static final int STATUS_57 = 0x39;
    public static final int STATUS_59 = 0x3b;
    public static final int STATUS_60 = 0x3c;

    public static final int STATUS_88 = 0x58;
    public static final int STATUS_89 = 0x59;

    public static final int STATUS_29 = 0x1d;

    /**
     * 0x2d is 45, the same value as STATUS_45 declared below.
     */
    public static final int STATUS_45_SECOND = 0x2d;


    public static final int EVENT_0 = 0;
    public static final int EVENT_1 = 1;
    
    public static final int EVENT_2 = 2;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;
    /**
     * 0xa is 10; the value fits the sequence even though it is written in hex.
     */
    public static final int EVENT_10 = 0xa;

    public static final int EVENT_11 = 11;
    public static final int EVENT_12 = 12;
    public static final int EVENT_13 = 13;
    public static final int EVENT_14 = 14;
    public static final int EVENT_15 = 15;

    public static final int EVENT_16 = 16;
    public static final int EVENT_17 = 17;
    public static final int EVENT_18 = 18;
    public static final int STATUS_31 = 0x1f;
    public static final int STATUS_32 = 0x20;
    public static final int STATUS_33 = 0x21;
    public static final int STATUS_34 = 0x22;
    public static final int STATUS_35 = 0x23;
    public static final int STATUS_36 = 0x24;
    public static final int STATUS_37 = 0x25;
    public static final int STATUS_38 = 0x26;
    public static final int STATUS_39 = 0x27;
    public static final int STATUS_40 = 0x28;
    public static final int STATUS_41 = 0x29;
    public static final int STATUS_42 = 0x2a;
    public static final int STATUS_43 = 0x2b;
    public static final int STATUS_44 = 0x2c;
    public static final int STATUS_45 = 0x2d;
    public static final int STATUS_46 = 0x2e;
    public static final int STATUS_47 = 0x2f;
    public static final int STATUS_48 = 0x30;


    public static final int STATUS_49 = 0x31;
    public static final int STATUS_50 = 0x32;
    public static final int STATUS_51 = 0x33;
    public static final int STATUS_52 = 0x34;
    public static final int STATUS_53 = 0x35;
    public static final int STATUS_54 = 0x36;
    /**
     * Unlike its neighbours, these two are written in decimal; 55 and 56 still match their names.
     */
    public static final int STATUS_55 = 55;
    public static final int STATUS_56 = 56;
    public static final String state1Text = "1";
    public static final String state2Text = "2";
    public static final String state3Text = "3";

    /**
     * Notification ids in hex: 0x0a is 10 and, further on, 0x13 is 19.
     */
    public static final int NOTIFICATION_ID_10 = 0x0a;

    public static final int NOTIFICATION_ID_11=0x0b;
    public static final int NOTIFICATION_ID_12=0x0c;

    /**
     * 0X14 is 20; an upper-case X is also valid hex syntax in Java.
     */
    public static final int NOTIFICATION_ID_20=0X14;

    public static final int NOTIFICATION_ID_13=0x0d;
    public static final int NOTIFICATION_ID_14=0x0e;
    public static final int NOTIFICATION_ID_15=0x0f;
    public static final int NOTIFICATION_ID_16=0x10;
    public static final int NOTIFICATION_ID_17=0x11;
    public static final int NOTIFICATION_ID_18=0x12;
    public static final int NOTIFICATION_ID_19=0x13;
    public static final String closeFloatAction="com.ixrivik.wobrowser.ui.CLOSE_FLOAT";
    public static final String updateFlowTextAction="com.ixrivik.wobrowser.ui.update_get_flow_text";
    public static final String updateVpnFlowAction="com.ixrivik.wobrowser.ui.action_update_vpn_flow";
    public static final String flowType1Text = "1";
    public static final String flowType2Text = "2";
    public static final String flowType10Text = "10";
    /**
     * Used with createTablePrefix: openParenText opens the column list, primaryKeyColumnText
     * follows the key column and already ends in a comma, and closeParenText ends the statement
     * with ");".
     */
    public static final String openParenText = " (";
    public static final String closeParenText = ");";
    public static final String primaryKeyColumnText = " INTEGER PRIMARY KEY,";
    /**
     * If these are passed to String.split, note that split takes a regular expression: "|" alone
     * matches the empty string and "." matches any character, so they must be quoted (for example
     * with Pattern.quote) to split on the literal character.
     */
    public static final String pipeSeparator = "|";
    public static final String dotSeparator = ".";
    public static final String semicolonSeparator = ";";
    public static final String continueDownloadKey = "isContinueDownload";

    /**
     * FLAG_3_SECOND repeats FLAG_3; 0x1e is 30.
     */
    public static final int FLAG_30 = 0x1e;
    public static final int FLAG_0 = 0x00;
    public static final int FLAG_1 = 0x01;
    public static final int FLAG_3 = 0x03;
    public static final int FLAG_5 = 0x05;
    public static final int FLAG_2 = 0x02;
    public static final int FLAG_3_SECOND = 0x03;


    public static final String notificationButtonAction = "com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION";
    public static final String notificationOpenButtonAction = "com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_BUTTON_ACTION";
    public static final String notificationOpenVpnButtonAction = "com.ixrivik.wobrowser.ui.NOTIFICATION_OPEN_VPN_BUTTON_ACTION";
    /**
     * A numeric id kept as text; it is separate from the int NOTIFICATION_ID values above.
     */
    public static final String notificationIdText="23134";

    /**
     * Several fields in this class hold the same text; numText1, choice1Text, state1Text,
     * flowType1Text and statusOneText are all "1". Equal string literals are interned, so they
     * refer to one String object.
     */
    public static final String numText0 = "0";
    public static final String numText1 = "1";
    public static final String numText2 = "2";
    public static final String numText3 = "3";
    public static final String numText4 = "4";
    public static final String numText5 = "5";
    public static final String numText6 = "6";
    public static final String numText7 = "7";
    /**
     * Hex values equal their names, e.g. 0x28 is 40 and 0x13 is 19. WIDGET_MSG_8_SECOND and
     * WIDGET_MSG_9_SECOND repeat 8 and 9.
     */
    public static final int WIDGET_MSG_8=8;
    public static final int WIDGET_MSG_9=9;
    public static final int WIDGET_MSG_10=10;
    public static final int WIDGET_MSG_40=0x28;
    public static final int WIDGET_MSG_20=0x14;
    public static final int WIDGET_MSG_17=0x11;
    public static final int WIDGET_MSG_1=0x01;
    public static final int WIDGET_MSG_18=0x12;
    public static final int WIDGET_MSG_3=0x3;
    public static final int WIDGET_MSG_4=0x4;
    public static final int WIDGET_MSG_5=0x5;
    public static final int WIDGET_MSG_6=0x6;
    public static final int WIDGET_MSG_7=0x7;
    public static final int WIDGET_MSG_8_SECOND=0x8;
    public static final int WIDGET_MSG_9_SECOND=0x9;
    public static final int WIDGET_MSG_19=0x13;
    public static final int UPLOAD_FLAG_0=0;
    public static final int UPLOAD_FLAG_1=1;
    public static final int UPLOAD_FLAG_2=2;
    public static final int UPLOAD_FLAG_3=3;
    /**
     * ARG2_0_SECOND and ARG2_1_SECOND repeat 0 and 1. No ARG2_4 is declared.
     */
    public static final int ARG2_0=0x0;
    public static final int ARG2_1=0x1;
    public static final int ARG2_2=0x2;
    public static final int ARG2_3=0x3;
    public static final int ARG2_5=0x5;
    public static final int ARG2_6=0x6;
    public static final int ARG2_7=0x7;
    public static final int ARG2_8=0x8;
    public static final int ARG2_9=0x9;
    public static final int ARG2_0_SECOND=0x00;
    public static final int ARG2_1_SECOND=0x01;
    /**
     * 0x32 to 0x36 are 50 to 54, matching each name.
     */
    public static final int ARG2_50=0x32;
    public static final int ARG2_51=0x33;
    public static final int ARG2_52=0x34;
    public static final int ARG2_53=0x35;
    public static final int ARG2_54=0x36;
    public static final int ENCRYPT_TYPE_0=0x00;
    public static final int ENCRYPT_TYPE_1=0x01;
    /**
     * Declared as 1, 0, 3; there is no version 2.
     */
    public static final int NOTIFICATION_VERSION_1=1;
    public static final int NOTIFICATION_VERSION_0=0;
    public static final int NOTIFICATION_VERSION_3=3;
    /**
     * Class name held as text, so it is not checked by the compiler when the class is renamed or
     * moved.
     */
    public static final String webviewActivityClass="com.ixrivik.wobrowser.ui.WebviewActivity";
    public static final String wallpaperPreviewUrlKey="wallpaper_preview_url";//墙纸预览图片
    public static final String wallpaperDownloadUrlKey="wallpaper_download_url";//墙纸下载url
    public static final String wallpaperDownloadNameKey="wallpaper_download_name";//墙纸下载name
    public static final String wallpaperCategoryIdKey="wallpaper_category_id";//墙纸主目录id
    public static final String wallpaperCategoryNameKey="wallpaper_category_name";//墙纸主目录名称
    public static final String wallpaperCategoryTagKey="wallpaper_category_tag";//墙纸主目录标签
    public static final String wallpaperSubCategoryListKey="wallpaper_sub_category_list";//墙纸子类集合标签

    public static final String wallpaperEngineVersionKey="wallpaper_engine_version";
    /**
     * The version number as a String, so compare it with equals() against the stored engine
     * version.
     */
    public static final String versionTwoText="2";
    /**搜狐视频的包名**/
    public static final String sohuVideoPackage="com.sohu.sohuvideo";
    public static final int hugeLimit=100000;
    public static final String recordUploadFlagKey="recordUploadFlag";
    public static final String queryPackageInfoAction="android.intent.action.queryuserpackageinfo";
    /**
     * The query prefix ends with the parameter name and "=", so the search keyword is appended
     * directly after it.
     */
    public static final String baiduSearchUrl = "http://www.baidu.com/s?wd=";
    public static final String navigationPageUrl = "http://sales.appstore.example:8081/activity/browser/navigation.html";
    public static final String webviewUrlExtra="extra_webview_url";
    public static final String webviewTitleExtra="extra_webview_title";
    public static final String clearCacheAction = "android.intent.action.action_clear_cache";
    public static final int defaultLimit=100;
    /**
     * These three values are the Android system action strings for package added, removed and
     * replaced broadcasts.
     */
    public static final String actionPackageAdded="android.intent.action.PACKAGE_ADDED";
    public static final String actionPackageRemoved="android.intent.action.PACKAGE_REMOVED";
    public static final String actionPackageReplaced="android.intent.action.PACKAGE_REPLACED";
    public static final int maxItems=15;
    public static final String selfUpdateNumKey = "self.update.upgrade.num";
    public static final String barcodeActivityPackage="com.talletia.modp.barcode.ui";//扫码界面包名
    /**
     * Ends at the port with no trailing slash, so any path joined to it needs its own leading
     * slash.
     */
    public static final String clientBaseUrl="http://clientnew.appstore.example:6106";
    public static final String agentName = "appstore_agent";
    /**
     * Declared long so arithmetic with it is done in long: 3 * kilobyte * kilobyte * kilobyte is
     * 3221225472, which would overflow int (maximum 2147483647) if the factor were int.
     */
    public static final long kilobyte = 1024;
    public static final String appSecret = "YOUR_APP_SECRET";
    public static final String clientTypeId = "10001";
    
    /**
     * These URL fields are not final, so they are not compile-time constants: readers see whatever
     * value was last assigned at run time, and any class can replace it.
     */
    public static String ommiUrl = "http://ommi.appstore.example:9010/index.html";
    
    public static String exchangeUrl = "http://flowbank.appstore.example/wfservice/html/exchange.html";
    public static String homeUrl = "http://flowbank.appstore.example/wfservice/html/home.html";
    /**
     * This URL already carries a query string, so any further parameter must be joined with "&",
     * not "?".
     */
    public static String prizeUrl = "http://sales.appstore.example:8081/activity/prize/type.html?type=2";
    public static String integralUrl = "http://sales.appstore.example:8081/activity/integraltonew/userredirect.html";
    public static String turntableUrl = "http://sales.appstore.example:8081/activity/turntable/turntable.html";
    
	/**
	 * The tags below are not final and share one static copy, so a value assigned by one part of
	 * the app is what every other reader then sees.
	 */
	public static String searchTextTag = "";
	public static String jokeSearchTag = "";
	public static String novelSearchTag = "";
	public static String videoSearchTag = "";
	public static String imageSearchTag = "";
	public static String blogSearchTag = "";
	public static String newsSearchTag = "";
	public static String musicSearchTag = "";
	public static String helpSearchTag = "";
	public static String encyclopediaSearchTag = "";
	public static String searchBoxTag = "";
	public static String homeSearchTag = "";
	public static String hintTag = "";
}
