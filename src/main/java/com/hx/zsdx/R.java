package com.hx.zsdx;

public final class R
{

	public static final class styleable
	{
		public static final int[] ExpandableTextView = { R.attr.maxCollapsedLines, R.attr.animDuration, R.attr.animAlphaStart, R.attr.expandDrawable, R.attr.collapseDrawable };
		public static final int[] PraiseWidget = { R.attr.font_color, R.attr.font_size, R.attr.zan_icon };
		public static final int[] PullToRefresh = { R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable,
			R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled,
			R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom };
		public static final int[] RatioImageView = { R.attr.ratio };
		public static final int[] SlidingMenu = { R.attr.rightPadding };
		public static final int[] roundedimageview = { R.attr.border_thickness, R.attr.border_inside_color, R.attr.border_outside_color };

		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;

		public static final int ExpandableTextView_animAlphaStart = 2;

		public static final int ExpandableTextView_animDuration = 1;

		public static final int ExpandableTextView_collapseDrawable = 4;

		public static final int ExpandableTextView_expandDrawable = 3;

		public static final int ExpandableTextView_maxCollapsedLines = 0;

		public static final int PraiseWidget_font_color = 0;

		public static final int PraiseWidget_font_size = 1;

		public static final int PraiseWidget_zan_icon = 2;

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int RatioImageView_ratio = 0;

		public static final int SlidingMenu_rightPadding = 0;

	}

	public static final class style
	{

		public static final int AppBaseTheme = 2131165184;

		public static final int AppTheme = 2131165185;

		public static final int CameraTheme = 2131165186;

		public static final int MusicPopAnimation = 2131165187;

		public static final int PopAnimation = 2131165188;

		public static final int PopAnimation_bottom = 2131165189;

		public static final int RecordThemeStyle = 2131165190;

		public static final int TitleStyleCenter = 2131165191;

		public static final int TitleStyleRight = 2131165192;

		public static final int VideoEditTabStyle = 2131165193;

		public static final int addapp_text = 2131165194;

		public static final int authorize_dialog = 2131165195;

		public static final int body_progressbar_style = 2131165196;

		public static final int broad_edittext_style = 2131165197;

		public static final int loading_dialog = 2131165198;

		public static final int mainapp_text = 2131165199;

		public static final int myProgressBar = 2131165200;

		public static final int my_edittext_style = 2131165201;

		public static final int my_searchedittext_style = 2131165202;

		public static final int searchedittext_style = 2131165203;

	}

	public static final class string
	{

		public static final int aboutzd = 2131099738;

		public static final int acc = 2131099739;

		public static final int acc_blank = 2131099740;

		public static final int acc_error = 2131099741;

		public static final int account_or_password_error = 2131099742;

		public static final int accountinfo = 2131099743;

		public static final int accountsafeset = 2131099744;

		public static final int action_back = 2131099745;

		public static final int action_cancel = 2131099746;

		public static final int action_ok = 2131099747;

		public static final int action_settings = 2131099748;

		public static final int active_detail = 2131099749;

		public static final int add_friend = 2131099750;

		public static final int add_my_class_student = 2131099751;

		public static final int add_search_friend = 2131099752;

		public static final int add_select_users = 2131099753;

		public static final int addfriend = 2131099754;

		public static final int age = 2131099755;

		public static final int agree = 2131099756;

		public static final int app_apk_location_path = 2131099757;

		public static final int app_images_location_path = 2131099758;

		public static final int app_name = 2131099759;

		public static final int app_update_location_url = 2131099760;

		public static final int apppage = 2131099761;

		public static final int appservicelist = 2131099762;

		public static final int attachmore_error = 2131099763;

		public static final int auto_log = 2131099764;

		public static final int bindclient = 2131099765;

		public static final int browse = 2131099766;

		public static final int button_cancle = 2131099767;

		public static final int button_next = 2131099768;

		public static final int button_use = 2131099769;

		public static final int cachesize = 2131099770;

		public static final int camera = 2131099771;

		public static final int cancel = 2131099772;

		public static final int checkversion = 2131099773;

		public static final int choose_city = 2131099774;

		public static final int choose_gender = 2131099775;

		public static final int choose_school = 2131099776;

		public static final int choose_search = 2131099777;

		public static final int chooserole = 2131099778;

		public static final int chooserolehint = 2131099779;

		public static final int chooseschool = 2131099780;

		public static final int chooseschoolhint = 2131099781;

		public static final int class_loacation_not_null = 2131099782;

		public static final int class_name_not_null = 2131099783;

		public static final int class_number_not_null = 2131099784;

		public static final int clean_password = 2131099785;

		public static final int cleancache = 2131099786;

		public static final int cleardata = 2131099787;

		public static final int club = 2131099788;

		public static final int code_error = 2131099789;

		public static final int code_error1 = 2131099790;

		public static final int code_error2 = 2131099791;

		public static final int code_get = 2131099792;

		public static final int code_input = 2131099793;

		public static final int commlist = 2131099794;

		public static final int config_clear_cache_succ = 2131099795;

		public static final int config_read_mode_title = 2131099796;

		public static final int config_read_mode_update_text = 2131099797;

		public static final int config_update_dialog_new_version = 2131099798;

		public static final int config_update_dialog_title = 2131099799;

		public static final int config_update_loading_text = 2131099800;

		public static final int config_update_newest_version = 2131099801;

		public static final int connectedto = 2131099802;

		public static final int connecting = 2131099803;

		public static final int connectionError = 2131099804;

		public static final int connection_lost = 2131099805;

		public static final int copyright = 2131099806;

		public static final int course_name_not_null = 2131099807;

		public static final int create_gesture_activity = 2131099808;

		public static final int create_gesture_confirm_correct = 2131099809;

		public static final int create_gesture_confirm_error = 2131099810;

		public static final int create_gesture_correct = 2131099811;

		public static final int create_gesture_default = 2131099812;

		public static final int create_gesture_less_error = 2131099813;

		public static final int create_gesture_reset = 2131099814;

		public static final int current_city = 2131099815;

		public static final int current_school_name = 2131099816;

		public static final int cut_out_video_failed = 2131099817;

		public static final int cut_out_video_is_not_avilable_cut = 2131099818;

		public static final int cut_out_video_nofity_text = 2131099819;

		public static final int cut_out_video_title_text = 2131099820;

		public static final int dateFormat = 2131099821;

		public static final int daysign = 2131099822;

		public static final int deadtime = 2131099823;

		public static final int deadtime_error = 2131099824;

		public static final int delerror = 2131099825;

		public static final int deletepost = 2131099826;

		public static final int detail = 2131099827;

		public static final int dialog_clear_cache_bar_title = 2131099828;

		public static final int dialog_clear_cache_capcity = 2131099829;

		public static final int dialog_no = 2131099830;

		public static final int dialog_yes = 2131099831;

		public static final int disconnected = 2131099832;

		public static final int disconnecting = 2131099833;

		public static final int dowalk = 2131099834;

		public static final int draw_password = 2131099835;

		public static final int earnyzm = 2131099836;

		public static final int editfile = 2131099837;

		public static final int editfirst = 2131099838;

		public static final int exit = 2131099839;

		public static final int exitprogress = 2131099840;

		public static final int feedbackandadvice = 2131099841;

		public static final int feedphone = 2131099842;

		public static final int feedtext = 2131099843;

		public static final int fileedit = 2131099844;

		public static final int fileopenerror = 2131099845;

		public static final int filesizeexceed = 2131099846;

		public static final int firstonetext = 2131099847;

		public static final int firsttwo = 2131099848;

		public static final int follow = 2131099849;

		public static final int follwer = 2131099850;

		public static final int forgetpwd = 2131099851;

		public static final int forgetpwdtitle = 2131099852;

		public static final int forum_group = 2131099853;

		public static final int forum_market = 2131099854;

		public static final int forum_study = 2131099855;

		public static final int gallery = 2131099856;

		public static final int gesture_correct = 2131099857;

		public static final int gesture_default = 2131099858;

		public static final int gesture_error = 2131099859;

		public static final int gesture_forget_gesture = 2131099860;

		public static final int get_data_timeout = 2131099861;

		public static final int get_ind_error = 2131099862;

		public static final int guanggao = 2131099863;

		public static final int hello_world = 2131099864;

		public static final int hint = 2131099865;

		public static final int hint_setpsd = 2131099866;

		public static final int home_inbox = 2131099867;

		public static final int home_setting = 2131099868;

		public static final int homepage = 2131099869;

		public static final int hot_suggest = 2131099870;

		public static final int identifying = 2131099871;

		public static final int imageview_content_description = 2131099872;

		public static final int imgdown_path = 2131099873;

		public static final int inbox_content = 2131099874;

		public static final int inbox_send_school = 2131099875;

		public static final int inbox_theme = 2131099876;

		public static final int inbox_time = 2131099877;

		public static final int inconnecttips = 2131099878;

		public static final int ind_center = 2131099879;

		public static final int ind_edit = 2131099880;

		public static final int infoerror = 2131099881;

		public static final int input_city_name = 2131099882;

		public static final int input_identifying_code = 2131099883;

		public static final int input_school_name = 2131099884;

		public static final int inputaccount = 2131099885;

		public static final int inputnickname = 2131099886;

		public static final int inputoldpwd = 2131099887;

		public static final int inputphone = 2131099888;

		public static final int inputpwd = 2131099889;

		public static final int inputyzm = 2131099890;

		public static final int intologin = 2131099891;

		public static final int intopro = 2131099892;

		public static final int is_exit_app = 2131099893;

		public static final int jubao = 2131099894;

		public static final int jump_to = 2131099895;

		public static final int knowCloud = 2131099896;

		public static final int limitpeople = 2131099897;

		public static final int load_stu_msg_error = 2131099898;

		public static final int load_tea_msg_error = 2131099899;

		public static final int login = 2131099900;

		public static final int login_btn = 2131099901;

		public static final int login_error = 2131099902;

		public static final int login_forum_error = 2131099903;

		public static final int login_login = 2131099904;

		public static final int logout = 2131099905;

		public static final int marketdetail = 2131099906;

		public static final int materials = 2131099907;

		public static final int message = 2131099908;

		public static final int message1 = 2131099909;

		public static final int messageRecieved = 2131099910;

		public static final int modify_password = 2131099911;

		public static final int modifyphone = 2131099912;

		public static final int modifypwd = 2131099913;

		public static final int modifypwdfail = 2131099914;

		public static final int music_text = 2131099915;

		public static final int my_friends = 2131099916;

		public static final int my_message = 2131099917;

		public static final int my_qrcode = 2131099918;

		public static final int my_school_user_student = 2131099919;

		public static final int myfriend = 2131099920;

		public static final int mymessage = 2131099921;

		public static final int mypage = 2131099922;

		public static final int mypinlun = 2131099923;

		public static final int mypraise = 2131099924;

		public static final int myqr = 2131099925;

		public static final int need_help = 2131099926;

		public static final int newaaccount = 2131099927;

		public static final int newaccount = 2131099928;

		public static final int newlevel = 2131099929;

		public static final int newpwd = 2131099930;

		public static final int news_detials_title = 2131099931;

		public static final int next_setup = 2131099932;

		public static final int nickname = 2131099933;

		public static final int nickname_error = 2131099934;

		public static final int no_status = 2131099935;

		public static final int notification = 2131099936;

		public static final int notification_doing = 2131099937;

		public static final int notification_done = 2131099938;

		public static final int null_signature = 2131099939;

		public static final int numerror = 2131099940;

		public static final int ok = 2131099941;

		public static final int open = 2131099942;

		public static final int otherset = 2131099943;

		public static final int password_state = 2131099944;

		public static final int personalinfo = 2131099945;

		public static final int personqm = 2131099946;

		public static final int phone_blank = 2131099947;

		public static final int phonenum = 2131099948;

		public static final int pingdetail = 2131099949;

		public static final int pingto = 2131099950;

		public static final int pleasechooseschool = 2131099951;

		public static final int post_collect = 2131099952;

		public static final int post_collect_succ = 2131099953;

		public static final int post_comm = 2131099954;

		public static final int post_content = 2131099955;

		public static final int post_hot = 2131099956;

		public static final int post_message = 2131099957;

		public static final int post_my = 2131099958;

		public static final int post_new = 2131099959;

		public static final int post_rate_succ = 2131099960;

		public static final int post_report = 2131099961;

		public static final int post_report_succ = 2131099962;

		public static final int post_search = 2131099963;

		public static final int post_share = 2131099964;

		public static final int post_study_res_error = 2131099965;

		public static final int post_success = 2131099966;

		public static final int post_title = 2131099967;

		public static final int post_uncollect = 2131099968;

		public static final int post_uncollect_succ = 2131099969;

		public static final int postproduct_Ok = 2131099970;

		public static final int postproduct_buy = 2131099971;

		public static final int postproduct_category = 2131099972;

		public static final int postproduct_descrip = 2131099973;

		public static final int postproduct_name = 2131099974;

		public static final int postproduct_newold = 2131099975;

		public static final int postproduct_phone = 2131099976;

		public static final int postproduct_price = 2131099977;

		public static final int postproduct_sell = 2131099978;

		public static final int posttime = 2131099979;

		public static final int praise_zan = 2131099980;

		public static final int preferences_key = 2131099981;

		public static final int pull_to_refresh_footer_hint_ready = 2131099982;

		public static final int pull_to_refresh_from_bottom_pull_label = 2131099735;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099736;

		public static final int pull_to_refresh_from_bottom_release_label = 2131099737;

		public static final int pull_to_refresh_header_hint_loading = 2131099983;

		public static final int pull_to_refresh_header_hint_normal = 2131099984;

		public static final int pull_to_refresh_header_hint_normal2 = 2131099985;

		public static final int pull_to_refresh_header_hint_ready = 2131099986;

		public static final int pull_to_refresh_header_last_time = 2131099987;

		public static final int pull_to_refresh_network_error = 2131099988;

		public static final int pull_to_refresh_no_more_data = 2131099989;

		public static final int pull_to_refresh_pull_label = 2131099648;

		public static final int pull_to_refresh_refreshing_label = 2131099649;

		public static final int pull_to_refresh_release_label = 2131099650;

		public static final int push = 2131099990;

		public static final int push_appid = 2131099991;

		public static final int pushmsg_center_load_more_ongoing_text = 2131099992;

		public static final int pushmsg_center_no_more_msg = 2131099993;

		public static final int pushmsg_center_pull_down_text = 2131099994;

		public static final int pushmsg_center_pull_down_update_time = 2131099995;

		public static final int pushmsg_center_pull_release_text = 2131099996;

		public static final int pushmsg_center_pull_up_text = 2131099997;

		public static final int pwd = 2131099998;

		public static final int pwd_confirm = 2131099999;

		public static final int pwd_error = 2131100000;

		public static final int pwd_error1 = 2131100001;

		public static final int qizha = 2131100002;

		public static final int question = 2131100003;

		public static final int quit_app_cancel = 2131100004;

		public static final int quit_app_confirm = 2131100005;

		public static final int reconnect = 2131100006;

		public static final int record_camera_author = 2131100007;

		public static final int record_camera_back = 2131100008;

		public static final int record_camera_back_delete = 2131100009;

		public static final int record_camera_cancel_dialog_no = 2131100010;

		public static final int record_camera_cancel_dialog_yes = 2131100011;

		public static final int record_camera_check_available_faild = 2131100012;

		public static final int record_camera_delay = 2131100013;

		public static final int record_camera_exit_dialog_message = 2131100014;

		public static final int record_camera_filter = 2131100015;

		public static final int record_camera_ghost = 2131100016;

		public static final int record_camera_import = 2131100017;

		public static final int record_camera_import_image = 2131100018;

		public static final int record_camera_import_image_choose = 2131100019;

		public static final int record_camera_import_image_faild = 2131100020;

		public static final int record_camera_import_video = 2131100021;

		public static final int record_camera_import_video_choose = 2131100022;

		public static final int record_camera_import_video_faild = 2131100023;

		public static final int record_camera_import_video_title = 2131100024;

		public static final int record_camera_init_faild = 2131100025;

		public static final int record_camera_next = 2131100026;

		public static final int record_camera_open_audio_faild = 2131100027;

		public static final int record_camera_preview_next = 2131100028;

		public static final int record_camera_preview_pre = 2131100029;

		public static final int record_camera_preview_title = 2131100030;

		public static final int record_camera_progress_message = 2131100031;

		public static final int record_camera_save_faild = 2131100032;

		public static final int record_camera_title = 2131100033;

		public static final int record_camera_tools_focus = 2131100034;

		public static final int record_camera_tools_led = 2131100035;

		public static final int record_preview_building = 2131100036;

		public static final int record_preview_encoding = 2131100037;

		public static final int record_preview_encoding_format = 2131100038;

		public static final int record_preview_music_nothing = 2131100039;

		public static final int record_preview_tab_filter = 2131100040;

		public static final int record_preview_tab_theme = 2131100041;

		public static final int record_preview_tab_water = 2131100042;

		public static final int record_preview_theme = 2131100043;

		public static final int record_preview_theme_load_faild = 2131100044;

		public static final int record_preview_theme_original = 2131100045;

		public static final int record_preview_title = 2131100046;

		public static final int record_read_object_faild = 2131100047;

		public static final int record_video_transcoding_faild = 2131100048;

		public static final int record_video_transcoding_success = 2131100049;

		public static final int recorder_bottom_intro = 2131100050;

		public static final int recorder_cannot_open_flashlight = 2131100051;

		public static final int recorder_dialog_message = 2131100052;

		public static final int recorder_dialog_title = 2131100053;

		public static final int recorder_front_camera_cannot_support_autofocus = 2131100054;

		public static final int recorder_front_camera_cannot_support_flashlight = 2131100055;

		public static final int recorder_init_error_toast_msg = 2131100056;

		public static final int recorder_play_state_button_description = 2131100057;

		public static final int recorder_process_deault_value = 2131100058;

		public static final int recorder_process_subject = 2131100059;

		public static final int recorder_setting_auto_focus = 2131100060;

		public static final int recorder_setting_flash_light = 2131100061;

		public static final int recorder_setting_netf_orm = 2131100062;

		public static final int recorder_warning_than_three_second = 2131100063;

		public static final int refreshlistview_arrow = 2131100064;

		public static final int refreshlistview_no_update = 2131100065;

		public static final int refreshlistview_pulldown = 2131100066;

		public static final int refreshlistview_release = 2131100067;

		public static final int refreshlistview_updating = 2131100068;

		public static final int refuse = 2131100069;

		public static final int register = 2131100070;

		public static final int register_password_confirm = 2131100071;

		public static final int register_phonenumber = 2131100072;

		public static final int register_send_authcode = 2131100073;

		public static final int release_info_error = 2131100074;

		public static final int rem_pwd = 2131100075;

		public static final int remember_pass = 2131100076;

		public static final int renewpwd = 2131100077;

		public static final int reply = 2131100078;

		public static final int reply_content_blank = 2131100079;

		public static final int replyinfo = 2131100080;

		public static final int replylist = 2131100081;

		public static final int report = 2131100082;

		public static final int rotate = 2131100083;

		public static final int save = 2131100084;

		public static final int save_select_users = 2131100085;

		public static final int savefile_error = 2131100086;

		public static final int scan_qrcode = 2131100087;

		public static final int scan_qrcode_info = 2131100088;

		public static final int scan_qrcode_title = 2131100089;

		public static final int scan_text = 2131100090;

		public static final int scan_text2 = 2131100091;

		public static final int scan_text3 = 2131100092;

		public static final int scan_to_download_zsdx = 2131100093;

		public static final int schoolChat = 2131100094;

		public static final int sdcardUnavailable = 2131100095;

		public static final int sdcarderror = 2131100096;

		public static final int search = 2131100097;

		public static final int search_btn = 2131100098;

		public static final int search_friend = 2131100099;

		public static final int secondonetext = 2131100100;

		public static final int secondtwo = 2131100101;

		public static final int send = 2131100102;

		public static final int sender = 2131100103;

		public static final int sendinfo = 2131100104;

		public static final int sendxs = 2131100105;

		public static final int seqing = 2131100106;

		public static final int set_gesture = 2131100107;

		public static final int set_password = 2131100108;

		public static final int setnewphone = 2131100109;

		public static final int setnewpwd = 2131100110;

		public static final int setpage = 2131100111;

		public static final int setsold = 2131100112;

		public static final int setting_diabolo = 2131100113;

		public static final int setting_mands = 2131100114;

		public static final int setting_mute = 2131100115;

		public static final int setting_shake = 2131100116;

		public static final int setting_share_app_body = 2131100117;

		public static final int setting_share_app_subject = 2131100118;

		public static final int setting_share_app_title = 2131100119;

		public static final int sharefriends = 2131100120;

		public static final int sharezsdx = 2131100121;

		public static final int signcourse = 2131100122;

		public static final int signsuccess = 2131100123;

		public static final int site = 2131100124;

		public static final int soft_detail = 2131100125;

		public static final int soft_developer = 2131100126;

		public static final int sold = 2131100127;

		public static final int source_detail = 2131100128;

		public static final int ssdk_alipay = 2131099651;

		public static final int ssdk_alipay_client_inavailable = 2131099652;

		public static final int ssdk_baidutieba = 2131100129;

		public static final int ssdk_baidutieba_client_inavailable = 2131100130;

		public static final int ssdk_bluetooth = 2131099653;

		public static final int ssdk_douban = 2131099654;

		public static final int ssdk_dropbox = 2131099655;

		public static final int ssdk_email = 2131099656;

		public static final int ssdk_evernote = 2131099657;

		public static final int ssdk_facebook = 2131099658;

		public static final int ssdk_facebookmessenger = 2131099659;

		public static final int ssdk_flickr = 2131099660;

		public static final int ssdk_foursquare = 2131099661;

		public static final int ssdk_google_plus_client_inavailable = 2131099662;

		public static final int ssdk_googleplus = 2131099663;

		public static final int ssdk_instagram = 2131099664;

		public static final int ssdk_instagram_client_inavailable = 2131099665;

		public static final int ssdk_instapager_email_or_password_incorrect = 2131099666;

		public static final int ssdk_instapager_login_html = 2131100131;

		public static final int ssdk_instapaper = 2131099667;

		public static final int ssdk_instapaper_email = 2131099668;

		public static final int ssdk_instapaper_login = 2131099669;

		public static final int ssdk_instapaper_logining = 2131099670;

		public static final int ssdk_instapaper_pwd = 2131099671;

		public static final int ssdk_kaixin = 2131099672;

		public static final int ssdk_kakaostory = 2131099673;

		public static final int ssdk_kakaostory_client_inavailable = 2131099674;

		public static final int ssdk_kakaotalk = 2131099675;

		public static final int ssdk_kakaotalk_client_inavailable = 2131099676;

		public static final int ssdk_laiwang = 2131099677;

		public static final int ssdk_laiwang_client_inavailable = 2131099678;

		public static final int ssdk_laiwangmoments = 2131099679;

		public static final int ssdk_line = 2131099680;

		public static final int ssdk_line_client_inavailable = 2131099681;

		public static final int ssdk_linkedin = 2131099682;

		public static final int ssdk_mingdao = 2131099683;

		public static final int ssdk_mingdao_share_content = 2131099684;

		public static final int ssdk_neteasemicroblog = 2131099685;

		public static final int ssdk_oks_cancel = 2131099686;

		public static final int ssdk_oks_finish = 2131099687;

		public static final int ssdk_oks_list_friends = 2131099688;

		public static final int ssdk_oks_multi_share = 2131099689;

		public static final int ssdk_oks_pull_to_refresh = 2131099690;

		public static final int ssdk_oks_refreshing = 2131099691;

		public static final int ssdk_oks_release_to_refresh = 2131099692;

		public static final int ssdk_oks_select_a_friend = 2131099693;

		public static final int ssdk_oks_select_one_plat_at_least = 2131099694;

		public static final int ssdk_oks_shake2share = 2131099695;

		public static final int ssdk_oks_share = 2131099696;

		public static final int ssdk_oks_share_canceled = 2131099697;

		public static final int ssdk_oks_share_completed = 2131099698;

		public static final int ssdk_oks_share_failed = 2131099699;

		public static final int ssdk_oks_share_to = 2131099700;

		public static final int ssdk_oks_sharing = 2131099701;

		public static final int ssdk_pinterest = 2131099702;

		public static final int ssdk_pinterest_client_inavailable = 2131099703;

		public static final int ssdk_pocket = 2131099704;

		public static final int ssdk_qq = 2131099705;

		public static final int ssdk_qq_client_inavailable = 2131099706;

		public static final int ssdk_qzone = 2131099707;

		public static final int ssdk_renren = 2131099708;

		public static final int ssdk_share_to_baidutieba = 2131100132;

		public static final int ssdk_share_to_mingdao = 2131099709;

		public static final int ssdk_share_to_qq = 2131099710;

		public static final int ssdk_share_to_qzone = 2131099711;

		public static final int ssdk_share_to_qzone_default = 2131099712;

		public static final int ssdk_shortmessage = 2131099713;

		public static final int ssdk_sinaweibo = 2131099714;

		public static final int ssdk_sohumicroblog = 2131099715;

		public static final int ssdk_sohusuishenkan = 2131099716;

		public static final int ssdk_tencentweibo = 2131099717;

		public static final int ssdk_tumblr = 2131099718;

		public static final int ssdk_twitter = 2131099719;

		public static final int ssdk_use_login_button = 2131099720;

		public static final int ssdk_vkontakte = 2131099721;

		public static final int ssdk_website = 2131099722;

		public static final int ssdk_wechat = 2131099723;

		public static final int ssdk_wechat_client_inavailable = 2131099724;

		public static final int ssdk_wechatfavorite = 2131099725;

		public static final int ssdk_wechatmoments = 2131099726;

		public static final int ssdk_weibo_oauth_regiseter = 2131099727;

		public static final int ssdk_weibo_upload_content = 2131099728;

		public static final int ssdk_whatsapp = 2131099729;

		public static final int ssdk_whatsapp_client_inavailable = 2131099730;

		public static final int ssdk_yixin = 2131099731;

		public static final int ssdk_yixin_client_inavailable = 2131099732;

		public static final int ssdk_yixinmoments = 2131099733;

		public static final int ssdk_youdao = 2131099734;

		public static final int study_mynotice = 2131100133;

		public static final int study_myupload = 2131100134;

		public static final int study_mywant = 2131100135;

		public static final int studynum = 2131100136;

		public static final int studytab_home = 2131100137;

		public static final int studytab_mine = 2131100138;

		public static final int studytab_upload = 2131100139;

		public static final int studytab_want = 2131100140;

		public static final int studyupload_error = 2131100141;

		public static final int sure = 2131100142;

		public static final int sureexit = 2131100143;

		public static final int surepwd = 2131100144;

		public static final int surfing_app = 2131100145;

		public static final int sys_error = 2131100146;

		public static final int sys_network_error = 2131100147;

		public static final int telephone = 2131100148;

		public static final int thirdonetext = 2131100149;

		public static final int thirdtwo = 2131100150;

		public static final int timestamp = 2131100151;

		public static final int tips_neterror = 2131100152;

		public static final int tips_nodata = 2131100153;

		public static final int tips_senderror = 2131100154;

		public static final int tips_timeout = 2131100155;

		public static final int tipvoicset = 2131100156;

		public static final int title_activity_ceshi = 2131100157;

		public static final int title_activity_clent_message = 2131100158;

		public static final int title_activity_news_list = 2131100159;

		public static final int title_activity_personall = 2131100160;

		public static final int title_activity_report = 2131100161;

		public static final int title_activity_report_success = 2131100162;

		public static final int title_filechoose = 2131100163;

		public static final int title_reply = 2131100164;

		public static final int title_reply1 = 2131100165;

		public static final int toast_disconnected = 2131100166;

		public static final int toast_pub_failed = 2131100167;

		public static final int toast_pub_success = 2131100168;

		public static final int toast_sub_failed = 2131100169;

		public static final int toast_sub_success = 2131100170;

		public static final int uncompleteerror = 2131100171;

		public static final int upload_post_error = 2131100172;

		public static final int uploadphoto = 2131100173;

		public static final int urlUnavailable = 2131100174;

		public static final int username = 2131100175;

		public static final int userregist = 2131100176;

		public static final int viewpager_indicator = 2131100177;

		public static final int wantmaterials = 2131100178;

		public static final int weekday1 = 2131100179;

		public static final int weekday2 = 2131100180;

		public static final int weekday3 = 2131100181;

		public static final int weekday4 = 2131100182;

		public static final int weekday5 = 2131100183;

		public static final int weekday6 = 2131100184;

		public static final int weifa = 2131100185;

		public static final int write_xs = 2131100186;

		public static final int xiangxi = 2131100187;

		public static final int xlistview_footer_hint_normal = 2131100188;

		public static final int xlistview_footer_hint_ready = 2131100189;

		public static final int xlistview_header_hint_loading = 2131100190;

		public static final int xlistview_header_hint_normal = 2131100191;

		public static final int xlistview_header_hint_ready = 2131100192;

		public static final int xlistview_header_last_time = 2131100193;

		public static final int xsearch_loading = 2131100194;

		public static final int yuan = 2131100195;

		public static final int zhengzhi = 2131100196;

	}

	public static final class raw
	{
		public static final int beep = 2131034112;

		public static final int ubap = 2131034113;

	}

	public static final class layout
	{

		public static final int activity_about_detail = 2130903040;

		public static final int activity_addfriends = 2130903041;

		public static final int activity_around = 2130903042;

		public static final int activity_around_poiresult = 2130903043;

		public static final int activity_audio = 2130903044;

		public static final int activity_care_attention = 2130903045;

		public static final int activity_care_topic_item = 2130903046;

		public static final int activity_care_topiclist = 2130903047;

		public static final int activity_circles = 2130903048;

		public static final int activity_circles_backup = 2130903049;

		public static final int activity_clent_message = 2130903050;

		public static final int activity_clent_message_all_detail = 2130903051;

		public static final int activity_clent_message_detail = 2130903052;

		public static final int activity_clent_message_dt_detail = 2130903053;

		public static final int activity_clent_message_xtdetail = 2130903054;

		public static final int activity_clent_push_message = 2130903055;

		public static final int activity_feedback = 2130903056;

		public static final int activity_finding = 2130903057;

		public static final int activity_finding_backup = 2130903058;

		public static final int activity_forgetpwd = 2130903059;

		public static final int activity_image_bucket = 2130903060;

		public static final int activity_image_grid = 2130903061;

		public static final int activity_image_pics = 2130903062;

		public static final int activity_image_scale = 2130903063;

		public static final int activity_login = 2130903064;

		public static final int activity_main = 2130903065;

		public static final int activity_mine_friends = 2130903066;

		public static final int activity_mine_message = 2130903067;

		public static final int activity_modifyphone = 2130903068;

		public static final int activity_modifypwd = 2130903069;

		public static final int activity_mood = 2130903070;

		public static final int activity_msg_list = 2130903071;

		public static final int activity_my_clent_message = 2130903072;

		public static final int activity_my_guanzhu = 2130903073;

		public static final int activity_my_jifen = 2130903074;

		public static final int activity_my_shoucang = 2130903075;

		public static final int activity_news_list = 2130903076;

		public static final int activity_person_info = 2130903077;

		public static final int activity_personal = 2130903078;

		public static final int activity_personal2 = 2130903079;

		public static final int activity_personall = 2130903080;

		public static final int activity_poisearch = 2130903081;

		public static final int activity_publish = 2130903082;

		public static final int activity_push_msg_list = 2130903083;

		public static final int activity_register = 2130903084;

		public static final int activity_register2 = 2130903085;

		public static final int activity_report = 2130903086;

		public static final int activity_report_success = 2130903087;

		public static final int activity_rounte = 2130903088;

		public static final int activity_schoolchat_detail = 2130903089;

		public static final int activity_shoucang = 2130903090;

		public static final int activity_splash = 2130903091;

		public static final int activity_xitong_push_message = 2130903092;

		public static final int ad_viewpager_item = 2130903093;

		public static final int adapter_image_scale = 2130903094;

		public static final int alert_tip = 2130903095;

		public static final int bind_client_pop = 2130903096;

		public static final int bom_alertdialog = 2130903097;

		public static final int builderweima = 2130903098;

		public static final int capture = 2130903099;

		public static final int choose_school_item = 2130903100;

		public static final int choose_school_lists = 2130903101;

		public static final int clent_message_item = 2130903102;

		public static final int clent_push_message_item2 = 2130903103;

		public static final int common_dialog = 2130903104;

		public static final int common_program_pop = 2130903105;

		public static final int computer_upload = 2130903106;

		public static final int custom_program_pop = 2130903107;

		public static final int customed_dialog = 2130903108;

		public static final int dialog_clear_cache = 2130903109;

		public static final int dialog_usertype = 2130903110;

		public static final int download_progress = 2130903111;

		public static final int edit_app_icon = 2130903112;

		public static final int editcourse = 2130903113;

		public static final int exit_program_pop = 2130903114;

		public static final int faillist_activity_push = 2130903115;

		public static final int fensi_message_item = 2130903116;

		public static final int file_download = 2130903117;

		public static final int filechoose = 2130903118;

		public static final int first_frament = 2130903119;

		public static final int fragment_main1 = 2130903120;

		public static final int fragment_main2 = 2130903121;

		public static final int fragment_main4 = 2130903122;

		public static final int fragment_main_finding = 2130903123;

		public static final int grid_item = 2130903124;

		public static final int home_add_app = 2130903125;

		public static final int home_add_app_back_up = 2130903126;

		public static final int home_child_view = 2130903127;

		public static final int home_item = 2130903128;

		public static final int home_push = 2130903129;

		public static final int img_edit = 2130903130;

		public static final int individual = 2130903131;

		public static final int item_com = 2130903132;

		public static final int item_comm = 2130903133;

		public static final int item_file_choose = 2130903134;

		public static final int item_grida = 2130903135;

		public static final int item_image_bucket = 2130903136;

		public static final int item_image_grid = 2130903137;

		public static final int item_mine_message = 2130903138;

		public static final int item_ping_people = 2130903139;

		public static final int item_poi_result = 2130903140;

		public static final int item_published_grida = 2130903141;

		public static final int item_report = 2130903142;

		public static final int list_home_item_infos = 2130903143;

		public static final int list_item_hot_suggest = 2130903144;

		public static final int list_item_market = 2130903145;

		public static final int list_item_newold = 2130903146;

		public static final int list_item_ping = 2130903147;

		public static final int list_item_request_study = 2130903148;

		public static final int list_item_study_post_detailhead = 2130903149;

		public static final int list_item_study_post_detailitem = 2130903150;

		public static final int list_item_study_request_detailhead = 2130903151;

		public static final int listview_footer = 2130903152;

		public static final int listview_header = 2130903153;

		public static final int load_more = 2130903154;

		public static final int login = 2130903155;

		public static final int loginpush = 2130903156;

		public static final int main_all_app = 2130903157;

		public static final int market_detail = 2130903158;

		public static final int market_list = 2130903159;

		public static final int market_post = 2130903160;

		public static final int mine_header_layout = 2130903161;

		public static final int modifyitem = 2130903162;

		public static final int my_friends_activity = 2130903163;

		public static final int new_fs = 2130903164;

		public static final int news_child_view = 2130903165;

		public static final int news_detail = 2130903166;

		public static final int notification = 2130903167;

		public static final int person_child_view = 2130903168;

		public static final int personalinfo = 2130903169;

		public static final int ping_detail = 2130903170;

		public static final int ping_detail_head = 2130903171;

		public static final int ping_edit = 2130903172;

		public static final int ping_post = 2130903173;

		public static final int pinglun_item = 2130903174;

		public static final int pinglun_sonitem = 2130903175;

		public static final int popup_choose_way = 2130903176;

		public static final int popup_choose_ways = 2130903177;

		public static final int popup_choosedownloadway = 2130903178;

		public static final int post_study = 2130903179;

		public static final int praise_grid_tx_item = 2130903180;

		public static final int pull_to_load_footer = 2130903181;

		public static final int pull_to_refresh_header = 2130903182;

		public static final int pull_to_refresh_header2 = 2130903183;

		public static final int pull_to_refresh_header_horizontal = 2130903184;

		public static final int pull_to_refresh_header_vertical = 2130903185;

		public static final int rating_dialog = 2130903186;

		public static final int refresh = 2130903187;

		public static final int reply_list = 2130903188;

		public static final int reply_market = 2130903189;

		public static final int reply_ping_list = 2130903190;

		public static final int reply_ping_people = 2130903191;

		public static final int reply_study = 2130903192;

		public static final int replyping = 2130903193;

		public static final int request_study = 2130903194;

		public static final int schoolchatlist = 2130903195;

		public static final int search = 2130903196;

		public static final int second_frament = 2130903197;

		public static final int select_school = 2130903198;

		public static final int setting = 2130903199;

		public static final int sign_item_layout = 2130903200;

		public static final int sign_main_layout = 2130903201;

		public static final int signclass = 2130903202;

		public static final int signrecorditem = 2130903203;

		public static final int signrecordlowitem = 2130903204;

		public static final int snow_black_progress = 2130903205;

		public static final int snow_white_progress = 2130903206;

		public static final int ssdk_oks_skyblue_editpage = 2130903207;

		public static final int ssdk_oks_skyblue_editpage_at_layout = 2130903208;

		public static final int ssdk_oks_skyblue_editpage_inc_image_layout = 2130903209;

		public static final int ssdk_oks_skyblue_share_actionbar = 2130903210;

		public static final int ssdk_oks_skyblue_share_platform_list = 2130903211;

		public static final int ssdk_oks_skyblue_share_platform_list_item = 2130903212;

		public static final int study_home = 2130903213;

		public static final int study_mine = 2130903214;

		public static final int study_post_detail = 2130903215;

		public static final int study_search = 2130903216;

		public static final int studytab = 2130903217;

		public static final int studytab_indicator = 2130903218;

		public static final int talking_item = 2130903219;

		public static final int tea_pager_item = 2130903220;

		public static final int tea_pager_layout = 2130903221;

		public static final int teainsertcourse = 2130903222;

		public static final int title = 2130903223;

		public static final int title1 = 2130903224;

		public static final int title_around_rounte = 2130903225;

		public static final int title_layout = 2130903226;

		public static final int title_msg = 2130903227;

		public static final int toast = 2130903228;

		public static final int txsc_pop = 2130903229;

		public static final int txsc_pop2 = 2130903230;

		public static final int updata_foot_layout = 2130903231;

		public static final int updata_head_layout = 2130903232;

		public static final int upload_head_photo = 2130903233;

		public static final int usertype_list_item = 2130903234;

		public static final int usertype_list_regist_item = 2130903235;

		public static final int viewpagers = 2130903236;

		public static final int webview_detail = 2130903237;

		public static final int webview_detail2 = 2130903238;

		public static final int xiaoshuo_item = 2130903239;

		public static final int xiaoshuo_item_null = 2130903240;

		public static final int xlistview_footer = 2130903241;

		public static final int xlistview_header = 2130903242;

		public static final int zhlz_loading = 2130903243;

	}

	public static final class id
	{

		public static final int LeftSlideDele = 2131427585;

		public static final int a_uploadheadphoto_layout = 2131428059;

		public static final int about = 2131427680;

		public static final int account = 2131427438;

		public static final int actionbarLayout = 2131427992;

		public static final int activity_clent_message_xtdetail = 2131427391;

		public static final int activity_my_guanzhu = 2131427504;

		public static final int activity_my_jifen = 2131427505;

		public static final int activity_my_shoucang = 2131427506;

		public static final int activity_news_list = 2131427507;

		public static final int activity_personal2 = 2131427536;

		public static final int ad_viewpager_item_img = 2131427586;

		public static final int addfriends = 2131427518;

		public static final int address = 2131427759;

		public static final int age = 2131427901;

		public static final int agree = 2131427754;

		public static final int app_icon = 2131427637;

		public static final int atDescTextView = 2131428004;

		public static final int atLayout = 2131427999;

		public static final int atTextView = 2131428003;

		public static final int attach_del = 2131427929;

		public static final int auto_focus = 2131427328;

		public static final int backImageView = 2131428007;

		public static final int backview = 2131427588;

		public static final int base_app_gridview = 2131427686;

		public static final int body_progressBar = 2131427871;

		public static final int bom_alertdialog_cancel = 2131427598;

		public static final int bom_alertdialog_layout = 2131427595;

		public static final int bom_alertdialog_phoneselect = 2131427597;

		public static final int bom_alertdialog_photograph = 2131427596;

		public static final int booksing1 = 2131427978;

		public static final int both = 2131427347;

		public static final int bottom = 2131427792;

		public static final int bt = 2131427426;

		public static final int bt_report = 2131427559;

		public static final int bt_search = 2131428017;

		public static final int btn_back = 2131427540;

		public static final int btn_camera = 2131427838;

		public static final int btn_cancel = 2131428047;

		public static final int btn_change = 2131428062;

		public static final int btn_comm = 2131427825;

		public static final int btn_computer = 2131427919;

		public static final int btn_date = 2131427908;

		public static final int btn_exit = 2131427655;

		public static final int btn_file = 2131427918;

		public static final int btn_getcode = 2131427806;

		public static final int btn_left_arrow = 2131427819;

		public static final int btn_login = 2131427809;

		public static final int btn_open = 2131427955;

		public static final int btn_phone = 2131427822;

		public static final int btn_pick_photo = 2131428046;

		public static final int btn_pick_photo2 = 2131428049;

		public static final int btn_reconnect = 2131427656;

		public static final int btn_right_arrow = 2131427820;

		public static final int btn_selfile = 2131427928;

		public static final int btn_share = 2131427824;

		public static final int btn_sms = 2131427823;

		public static final int btn_star = 2131427787;

		public static final int btn_take_photo = 2131428045;

		public static final int btn_take_photo2 = 2131428048;

		public static final int btn_time = 2131427909;

		public static final int btnsign = 2131427600;

		public static final int cancel = 2131427660;

		public static final int cancel_dialog_cancel = 2131427594;

		public static final int cancel_dialog_exit = 2131427592;

		public static final int category = 2131427785;

		public static final int cb_autolog = 2131427808;

		public static final int cb_reg = 2131427553;

		public static final int cb_rempwd = 2131427807;

		public static final int checkbox_msg = 2131427606;

		public static final int checkedImageView = 2131428012;

		public static final int checkversion = 2131427676;

		public static final int checkversion2 = 2131427677;

		public static final int choose_id = 2131427780;

		public static final int choose_school_catalog = 2131427601;

		public static final int choose_school_lists_location_school = 2131427604;

		public static final int choose_school_lists_title_layout = 2131427603;

		public static final int choose_school_title = 2131427602;

		public static final int chooserole = 2131427550;

		public static final int chooseschool = 2131427548;

		public static final int circle_name = 2131428022;

		public static final int classdet = 2131427648;

		public static final int classname = 2131427644;

		public static final int classnum = 2131427646;

		public static final int classtime = 2131427650;

		public static final int clean = 2131427679;

		public static final int clent_detail_cont = 2131427398;

		public static final int clent_detail_scp = 2131427397;

		public static final int clent_detail_title = 2131427396;

		public static final int clent_text = 2131427605;

		public static final int clent_time = 2131427609;

		public static final int clent_title = 2131427384;

		public static final int closeImageView = 2131427996;

		public static final int collect = 2131428016;

		public static final int commiv = 2131427790;

		public static final int commtext = 2131427789;

		public static final int content = 2131427407;

		public static final int contentImg = 2131427793;

		public static final int content_body = 2131427405;

		public static final int content_nickname = 2131427404;

		public static final int content_top_desc = 2131427356;

		public static final int content_type = 2131427406;

		public static final int copy_rignt = 2131427444;

		public static final int count = 2131427748;

		public static final int coursname = 2131427642;

		public static final int cursor_line = 2131427386;

		public static final int decode = 2131427329;

		public static final int decode_failed = 2131427330;

		public static final int decode_succeeded = 2131427331;

		public static final int del1 = 2131428028;

		public static final int delete = 2131427779;

		public static final int dialog = 2131427468;

		public static final int diarl = 2131427612;

		public static final int diatitle = 2131427864;

		public static final int disabled = 2131427348;

		public static final int distance = 2131427758;

		public static final int divideline = 2131427791;

		public static final int divider = 2131427997;

		public static final int download = 2131427774;

		public static final int downloadinfo = 2131427788;

		public static final int drive = 2131428039;

		public static final int dv_report = 2131427764;

		public static final int edit = 2131427782;

		public static final int edit1 = 2131428027;

		public static final int edit_app_icon_clear = 2131427639;

		public static final int edit_app_icon_tv = 2131427638;

		public static final int editcontent = 2131428074;

		public static final int encode_failed = 2131427332;

		public static final int encode_succeeded = 2131427333;

		public static final int et_acc = 2131427800;

		public static final int et_content = 2131427466;

		public static final int et_filename = 2131427930;

		public static final int et_getcode = 2131427805;

		public static final int et_limit = 2131427910;

		public static final int et_name = 2131428064;

		public static final int et_nickname = 2131427803;

		public static final int et_phone = 2131427951;

		public static final int et_productdescrip = 2131427837;

		public static final int et_productname = 2131427833;

		public static final int et_productphon = 2131427836;

		public static final int et_productprice = 2131427835;

		public static final int et_pwd = 2131427801;

		public static final int et_pwdcon = 2131427802;

		public static final int et_rb4 = 2131427926;

		public static final int et_reply = 2131427950;

		public static final int et_report = 2131427558;

		public static final int et_score = 2131427927;

		public static final int et_search = 2131427953;

		public static final int etfilename = 2131427712;

		public static final int exit = 2131427967;

		public static final int exit_layout0000 = 2131427590;

		public static final int exitsys = 2131427681;

		public static final int expand_collapse = 2131427334;

		public static final int expandable_text = 2131427335;

		public static final int feedback = 2131427678;

		public static final int fensi_num = 2131427379;

		public static final int fframe = 2131427839;

		public static final int fileinfo = 2131427773;

		public static final int filetype = 2131427784;

		public static final int filter_edit = 2131427958;

		public static final int fl1 = 2131427446;

		public static final int fl_inner = 2131427942;

		public static final int fl_sendPro = 2131427460;

		public static final int fl_tran = 2131427459;

		public static final int flip = 2131427354;

		public static final int fmbg = 2131427665;

		public static final int footbar = 2131427798;

		public static final int foottip = 2131427799;

		public static final int fr_send = 2131427400;

		public static final int frameLayout = 2131427952;

		public static final int frameLayout1 = 2131427449;

		public static final int frame_content = 2131427448;

		public static final int frame_image = 2131427743;

		public static final int gesturePwd = 2131427673;

		public static final int get_yzm = 2131427470;

		public static final int gridView = 2131428009;

		public static final int grid_img = 2131427636;

		public static final int gridview = 2131427336;

		public static final int hScrollView = 2131428001;

		public static final int handler_new_friends = 2131427753;

		public static final int head = 2131427783;

		public static final int headbar = 2131427948;

		public static final int headtip = 2131427949;

		public static final int hnyxcopy = 2131427359;

		public static final int home_app_gridview = 2131427694;

		public static final int home_item_content = 2131427708;

		public static final int home_item_school = 2131427709;

		public static final int home_item_theme = 2131427707;

		public static final int home_item_time = 2131427710;

		public static final int home_page_news_title = 2131427766;

		public static final int hsv_gallery = 2131427840;

		public static final int huifu = 2131427571;

		public static final int huifucontent = 2131427913;

		public static final int ib_del = 2131427575;

		public static final int ib_report = 2131427573;

		public static final int id_menu = 2131427445;

		public static final int image = 2131427746;

		public static final int imageRemoveBtn = 2131428006;

		public static final int imageView = 2131428005;

		public static final int image_app = 2131427453;

		public static final int image_button = 2131427429;

		public static final int image_home = 2131427451;

		public static final int image_mine = 2131427457;

		public static final int image_set = 2131427455;

		public static final int imagesLinearLayout = 2131428002;

		public static final int imagetx = 2131427511;

		public static final int imageview = 2131427987;

		public static final int img = 2131427627;

		public static final int img_back = 2131427545;

		public static final int img_close = 2131427745;

		public static final int img_msg_center = 2131427669;

		public static final int img_report = 2131427763;

		public static final int img_searchto = 2131427670;

		public static final int img_style = 2131427741;

		public static final int imgsex = 2131427522;

		public static final int imgview = 2131427711;

		public static final int include = 2131427903;

		public static final int inconnect = 2131427654;

		public static final int inconnecttips = 2131427657;

		public static final int indicator = 2131427430;

		public static final int input_sms = 2131427402;

		public static final int insert1 = 2131428025;

		public static final int insertview = 2131428036;

		public static final int isselected = 2131427750;

		public static final int item_grida_image = 2131427744;

		public static final int item_image_grid_text = 2131427749;

		public static final int item_rel_layout = 2131427977;

		public static final int itemid = 2131427757;

		public static final int iv1 = 2131427674;

		public static final int iv2 = 2131427851;

		public static final int iv3 = 2131427854;

		public static final int iv4 = 2131427858;

		public static final int iv5 = 2131427861;

		public static final int iv_1 = 2131427583;

		public static final int iv_2 = 2131428069;

		public static final int iv_3 = 2131428070;

		public static final int iv_4 = 2131428071;

		public static final int iv_bg = 2131427697;

		public static final int iv_bg2 = 2131427703;

		public static final int iv_bir = 2131427719;

		public static final int iv_care = 2131427894;

		public static final int iv_care_quan = 2131427896;

		public static final int iv_city = 2131427721;

		public static final int iv_class = 2131427532;

		public static final int iv_default = 2131427960;

		public static final int iv_gentle = 2131427717;

		public static final int iv_head = 2131427713;

		public static final int iv_headcover = 2131427714;

		public static final int iv_listview_header_down_arrow = 2131427794;

		public static final int iv_lv1 = 2131427700;

		public static final int iv_lv2 = 2131427706;

		public static final int iv_lv3 = 2131427695;

		public static final int iv_news_pic = 2131427868;

		public static final int iv_newsupdata_arrow = 2131428056;

		public static final int iv_photo = 2131427771;

		public static final int iv_school = 2131427415;

		public static final int iv_sex = 2131427879;

		public static final int iv_tp = 2131427683;

		public static final int iv_xueyuan = 2131427529;

		public static final int key = 2131427739;

		public static final int launch_product_query = 2131427337;

		public static final int layout_app = 2131427452;

		public static final int layout_default = 2131427959;

		public static final int layout_et = 2131427957;

		public static final int layout_home = 2131427450;

		public static final int layout_mine = 2131427456;

		public static final int layout_root = 2131427629;

		public static final int layout_set = 2131427454;

		public static final int leftimg1 = 2131427412;

		public static final int leftimg2 = 2131427419;

		public static final int leftimg3 = 2131427421;

		public static final int leftimg4 = 2131427423;

		public static final int leftimg5 = 2131427499;

		public static final int li_webview = 2131427377;

		public static final int lin1 = 2131427616;

		public static final int lin2 = 2131427619;

		public static final int lin3 = 2131427621;

		public static final int lin4 = 2131427623;

		public static final int lin_1 = 2131427363;

		public static final int lin_10 = 2131427372;

		public static final int lin_11 = 2131427373;

		public static final int lin_12 = 2131427374;

		public static final int lin_2 = 2131427364;

		public static final int lin_3 = 2131427365;

		public static final int lin_4 = 2131427366;

		public static final int lin_5 = 2131427367;

		public static final int lin_6 = 2131427368;

		public static final int lin_7 = 2131427369;

		public static final int lin_8 = 2131427370;

		public static final int lin_9 = 2131427371;

		public static final int linrep = 2131428073;

		public static final int linsetting_jy = 2131427975;

		public static final int linsetting_xl = 2131427969;

		public static final int linsetting_xlandzd = 2131427973;

		public static final int linsetting_zd = 2131427971;

		public static final int listView = 2131427986;

		public static final int ll1 = 2131427887;

		public static final int ll2 = 2131427889;

		public static final int ll3 = 2131427891;

		public static final int ll_addcare = 2131427563;

		public static final int ll_back = 2131427465;

		public static final int ll_cancelcare = 2131428077;

		public static final int ll_child_view_info = 2131427878;

		public static final int ll_clent = 2131427607;

		public static final int ll_getcode = 2131427804;

		public static final int ll_gg = 2131427584;

		public static final int ll_grid_item = 2131427634;

		public static final int ll_head = 2131427561;

		public static final int ll_images = 2131428068;

		public static final int ll_infos = 2131427432;

		public static final int ll_main = 2131427395;

		public static final int ll_person = 2131427885;

		public static final int ll_person_hint = 2131427886;

		public static final int ll_pic = 2131427954;

		public static final int ll_stu = 2131427687;

		public static final int ll_talking = 2131428020;

		public static final int ll_updata_foot_layout = 2131428051;

		public static final int ll_updata_head_layout = 2131428055;

		public static final int ll_xiaoshuo = 2131428076;

		public static final int ll_zh = 2131427689;

		public static final int llayhout = 2131428063;

		public static final int llayout = 2131427659;

		public static final int llayout_bottom = 2131428060;

		public static final int loading = 2131427587;

		public static final int local = 2131427523;

		public static final int local1 = 2131427982;

		public static final int localname = 2131427525;

		public static final int login_btn = 2131427816;

		public static final int login_checkbox = 2131427814;

		public static final int login_layout = 2131427631;

		public static final int login_password_edit = 2131427813;

		public static final int login_remember_pass = 2131427815;

		public static final int login_user_edit = 2131427812;

		public static final int loginbtn = 2131427425;

		public static final int logoImageView = 2131428010;

		public static final int lv = 2131428018;

		public static final int lv_comm = 2131427905;

		public static final int lv_file = 2131427664;

		public static final int lv_pic = 2131427427;

		public static final int lv_report = 2131427557;

		public static final int lview = 2131427735;

		public static final int lvpic_gallery = 2131427841;

		public static final int mListView = 2131427376;

		public static final int mListView_mine = 2131427581;

		public static final int mListView_news = 2131427701;

		public static final int mListView_newthings = 2131427666;

		public static final int mPullRefreshView = 2131427375;

		public static final int mainRelLayout = 2131427993;

		public static final int main_image_pre_bar = 2131427693;

		public static final int main_myviewpager = 2131427692;

		public static final int main_see_more = 2131427704;

		public static final int main_talking_more = 2131427698;

		public static final int manualOnly = 2131427349;

		public static final int map = 2131427539;

		public static final int mchildgrid = 2131427566;

		public static final int mchildlist = 2131427577;

		public static final int message_center_redpoint = 2131427458;

		public static final int message_item_iv = 2131427383;

		public static final int mfindingListView = 2131427682;

		public static final int mine_delete = 2131428050;

		public static final int mineqr = 2131427362;

		public static final int minetx = 2131427751;

		public static final int mlistView = 2131427632;

		public static final int mlistview = 2131427467;

		public static final int modifyphone = 2131427672;

		public static final int modifypwd = 2131427671;

		public static final int mood = 2131427476;

		public static final int more_t = 2131428023;

		public static final int msg_content = 2131427394;

		public static final int msg_item_redpoint = 2131427848;

		public static final int msg_listview = 2131427477;

		public static final int msg_time = 2131427393;

		public static final int msg_title = 2131427392;

		public static final int msonlist = 2131427912;

		public static final int my_app_gridview = 2131427685;

		public static final int my_grid = 2131427818;

		public static final int myfensi_numb = 2131427855;

		public static final int myguanzhu_numb = 2131427852;

		public static final int myjifen_numb = 2131427859;

		public static final int mymessage = 2131427847;

		public static final int mymessage_numb = 2131427849;

		public static final int myqm = 2131427516;

		public static final int myshoucang_numb = 2131427862;

		public static final int mysignlistview = 2131427988;

		public static final int name = 2131427747;

		public static final int name1 = 2131427981;

		public static final int nameTextView = 2131428011;

		public static final int netadd = 2131427625;

		public static final int new_phone_num = 2131427471;

		public static final int new_pwd = 2131427474;

		public static final int newpassword = 2131427865;

		public static final int news_date = 2131427769;

		public static final int news_list = 2131427765;

		public static final int news_school = 2131427768;

		public static final int next = 2131427965;

		public static final int nextOne = 2131427696;

		public static final int next_setup = 2131427556;

		public static final int nickname = 2131427513;

		public static final int noScrollgridview = 2131427544;

		public static final int no_data = 2131427381;

		public static final int no_data_tv = 2131427382;

		public static final int nohuifucontent = 2131427911;

		public static final int notify_ProgressBar = 2131427877;

		public static final int notify_done = 2131427873;

		public static final int notify_download_done = 2131427872;

		public static final int notify_text_title = 2131427875;

		public static final int ok = 2131427661;

		public static final int okImageView = 2131428008;

		public static final int old_pwd = 2131427473;

		public static final int open = 2131427663;

		public static final int opendt = 2131427760;

		public static final int parent = 2131428013;

		public static final int passWord = 2131427472;

		public static final int pb_listview_header_progress = 2131427795;

		public static final int pb_newsupdata_footprogress = 2131428052;

		public static final int pb_newsupdata_headprogress = 2131427461;

		public static final int perrsonal = 2131427843;

		public static final int perrsonal_lve = 2131427845;

		public static final int perrsonal_mood = 2131427880;

		public static final int personalInfo = 2131427963;

		public static final int phone = 2131427761;

		public static final int phone_num = 2131427552;

		public static final int phonenum = 2131427414;

		public static final int phonnum = 2131427408;

		public static final int photoview = 2131427589;

		public static final int pop_layout = 2131428044;

		public static final int praise = 2131427569;

		public static final int praise_tx_img = 2131427931;

		public static final int praise_widget = 2131427576;

		public static final int preview_view = 2131427360;

		public static final int progress = 2131427611;

		public static final int progressBar = 2131427991;

		public static final int progressBlock = 2131427874;

		public static final int progress_message = 2131427610;

		public static final int progress_number = 2131427613;

		public static final int progress_percent = 2131427614;

		public static final int propect = 2131427633;

		public static final int pullDownFromTop = 2131427350;

		public static final int pullFromEnd = 2131427351;

		public static final int pullFromStart = 2131427352;

		public static final int pullUpFromBottom = 2131427353;

		public static final int pull_to_load_footer_content = 2131427932;

		public static final int pull_to_load_footer_hint_textview = 2131427934;

		public static final int pull_to_load_footer_progressbar = 2131427933;

		public static final int pull_to_refresh_header_arrow = 2131427940;

		public static final int pull_to_refresh_header_content = 2131427935;

		public static final int pull_to_refresh_header_hint_textview = 2131427937;

		public static final int pull_to_refresh_header_progressbar = 2131427941;

		public static final int pull_to_refresh_header_text = 2131427936;

		public static final int pull_to_refresh_header_time = 2131427939;

		public static final int pull_to_refresh_image = 2131427943;

		public static final int pull_to_refresh_last_update_time_text = 2131427938;

		public static final int pull_to_refresh_progress = 2131427944;

		public static final int pull_to_refresh_sub_text = 2131427946;

		public static final int pull_to_refresh_text = 2131427945;

		public static final int pullview = 2131427508;

		public static final int pullviewFS = 2131427380;

		public static final int pwd = 2131427422;

		public static final int qianming = 2131427752;

		public static final int quit = 2131427338;

		public static final int radioGroup = 2131427962;

		public static final int radiogroup = 2131427830;

		public static final int randomcode = 2131427626;

		public static final int rb_1 = 2131427922;

		public static final int rb_2 = 2131427923;

		public static final int rb_3 = 2131427924;

		public static final int rb_4 = 2131427925;

		public static final int rb_buy = 2131427832;

		public static final int rb_sell = 2131427831;

		public static final int re_new_pwd = 2131427475;

		public static final int re_send = 2131427542;

		public static final int re_writ = 2131427844;

		public static final int record = 2131427984;

		public static final int red_point = 2131427608;

		public static final int refuse = 2131427755;

		public static final int regist_chooseSchool = 2131427547;

		public static final int regist_choose_usertype = 2131427549;

		public static final int register_authcode_btn = 2131427551;

		public static final int rel1 = 2131428026;

		public static final int rel2 = 2131427401;

		public static final int rel_tab = 2131427578;

		public static final int renewpassword = 2131427866;

		public static final int replay = 2131428075;

		public static final int report = 2131428014;

		public static final int repwd = 2131427424;

		public static final int restart_preview = 2131427339;

		public static final int return_scan_result = 2131427340;

		public static final int rightbtn = 2131427668;

		public static final int rightcsbtn = 2131427524;

		public static final int rightcsbtn1 = 2131427537;

		public static final int rightcsbtn2 = 2131427538;

		public static final int rightermbtn = 2131427519;

		public static final int rightimg1 = 2131427413;

		public static final int rightimg2 = 2131427436;

		public static final int rightmzbtn = 2131427514;

		public static final int rightqmbtn = 2131427517;

		public static final int rightsexbtn = 2131427521;

		public static final int righttext = 2131427546;

		public static final int righttxbtn = 2131427510;

		public static final int rightxxlxbtn = 2131427534;

		public static final int rl1 = 2131427447;

		public static final int rl2 = 2131427464;

		public static final int rl_about_message = 2131427498;

		public static final int rl_btns = 2131427441;

		public static final int rl_care_and_quan_info = 2131427893;

		public static final int rl_class = 2131427530;

		public static final int rl_hd_message = 2131427484;

		public static final int rl_hydt_message = 2131427493;

		public static final int rl_mood = 2131427515;

		public static final int rl_more_news = 2131427702;

		public static final int rl_my_fensi = 2131427853;

		public static final int rl_my_guanzhu = 2131427850;

		public static final int rl_my_jifen = 2131427857;

		public static final int rl_my_message = 2131427846;

		public static final int rl_my_shoucang = 2131427860;

		public static final int rl_news = 2131427699;

		public static final int rl_nickname = 2131427512;

		public static final int rl_school = 2131427416;

		public static final int rl_tit_about_friend = 2131427494;

		public static final int rl_tit_about_me = 2131427500;

		public static final int rl_tit_xfs = 2131427489;

		public static final int rl_tit_xx = 2131427479;

		public static final int rl_xfs_message = 2131427488;

		public static final int rl_xueyuan = 2131427527;

		public static final int rl_xx_message = 2131427478;

		public static final int rl_xxs = 2131427705;

		public static final int rlayout = 2131427829;

		public static final int role = 2131427435;

		public static final int role_pic = 2131428065;

		public static final int roles = 2131428066;

		public static final int rotate = 2131427355;

		public static final int roundtx = 2131427842;

		public static final int save = 2131427653;

		public static final int sb = 2131427662;

		public static final int scan = 2131427599;

		public static final int scan_dialog_result = 2131427591;

		public static final int scan_mobile_dialog_result = 2131427593;

		public static final int school = 2131427433;

		public static final int schoolChatContents = 2131427543;

		public static final int schoolMsg = 2131427417;

		public static final int school_and_date = 2131427767;

		public static final int schooltype = 2131427533;

		public static final int score = 2131427775;

		public static final int scrapped_view = 2131427341;

		public static final int scrolltotop = 2131427667;

		public static final int scrollview = 2131427342;

		public static final int search_book_contents_failed = 2131427343;

		public static final int search_book_contents_succeeded = 2131427344;

		public static final int secondpage = 2131427817;

		public static final int select_school_listview = 2131427961;

		public static final int send_sms = 2131427403;

		public static final int sendname = 2131427562;

		public static final int sendtime = 2131427565;

		public static final int set_head_img = 2131427509;

		public static final int setinfo = 2131427968;

		public static final int setsex = 2131427520;

		public static final int setting_jy = 2131427976;

		public static final int setting_xl = 2131427970;

		public static final int setting_xlandzd = 2131427974;

		public static final int setting_zd = 2131427972;

		public static final int share = 2131427675;

		public static final int sidrbar = 2131427469;

		public static final int sign_item = 2131427985;

		public static final int signtime1 = 2131427989;

		public static final int soft_developer = 2131427358;

		public static final int soft_downLoad = 2131427357;

		public static final int splash = 2131427582;

		public static final int star = 2131427772;

		public static final int star_txt = 2131427947;

		public static final int starred_item_layout = 2131427635;

		public static final int status1 = 2131427983;

		public static final int stu_app_gridview = 2131427688;

		public static final int studycomm = 2131428015;

		public static final int studynum = 2131427900;

		public static final int submit = 2131427409;

		public static final int sure = 2131427867;

		public static final int tab_all = 2131427828;

		public static final int tab_chat = 2131427579;

		public static final int tab_hot = 2131427827;

		public static final int tab_new = 2131427388;

		public static final int tab_news = 2131427580;

		public static final int tab_notf = 2131427389;

		public static final int tab_xiaoshuo = 2131427898;

		public static final int tabhost = 2131428019;

		public static final int tabs = 2131427387;

		public static final int talking_pic = 2131428021;

		public static final int talking_to = 2131427770;

		public static final int tea_page_listview = 2131428029;

		public static final int telephone = 2131427902;

		public static final int text1 = 2131427641;

		public static final int text2 = 2131427643;

		public static final int text3 = 2131427645;

		public static final int text4 = 2131427647;

		public static final int text5 = 2131427649;

		public static final int text6 = 2131427651;

		public static final int textCounterTextView = 2131428000;

		public static final int textEditText = 2131427998;

		public static final int textView = 2131427554;

		public static final int textView2 = 2131427856;

		public static final int textView3 = 2131427481;

		public static final int text_percent = 2131427876;

		public static final int tgbtn = 2131427904;

		public static final int tianyi_app_gridview = 2131427691;

		public static final int time = 2131427640;

		public static final int times1 = 2131427979;

		public static final int tipTextView = 2131427628;

		public static final int tips = 2131427658;

		public static final int tipvoiceinfo = 2131427964;

		public static final int title = 2131427541;

		public static final int titleEditText = 2131427995;

		public static final int titleLayout = 2131427994;

		public static final int title_back_btn = 2131428040;

		public static final int title_seting_btn = 2131428042;

		public static final int title_tv = 2131428041;

		public static final int title_view = 2131427869;

		public static final int toggle_btn = 2131427463;

		public static final int top = 2131427431;

		public static final int top_bar = 2131427956;

		public static final int transit = 2131428038;

		public static final int tvCacheCapcity = 2131427630;

		public static final int tv_about_me_message = 2131427502;

		public static final int tv_about_me_message_num = 2131427503;

		public static final int tv_about_me_message_time = 2131427501;

		public static final int tv_active_push_message = 2131427486;

		public static final int tv_active_push_message_num = 2131427487;

		public static final int tv_active_push_message_time = 2131427485;

		public static final int tv_add_care = 2131427881;

		public static final int tv_bir = 2131427720;

		public static final int tv_book = 2131427555;

		public static final int tv_cancel = 2131428043;

		public static final int tv_cancel_care = 2131427564;

		public static final int tv_cardid = 2131427726;

		public static final int tv_cardid_tip = 2131427724;

		public static final int tv_care_num = 2131427882;

		public static final int tv_city = 2131427722;

		public static final int tv_class = 2131427531;

		public static final int tv_classroom = 2131427733;

		public static final int tv_classroom_tip = 2131427734;

		public static final int tv_content = 2131427738;

		public static final int tv_deadtime = 2131427906;

		public static final int tv_del = 2131428024;

		public static final int tv_fans_num = 2131427883;

		public static final int tv_forget = 2131427811;

		public static final int tv_forgetpwd = 2131427442;

		public static final int tv_frined_message = 2131427496;

		public static final int tv_frined_message_num = 2131427497;

		public static final int tv_frined_message_time = 2131427495;

		public static final int tv_gentle = 2131427718;

		public static final int tv_gtgz = 2131427895;

		public static final int tv_gzqz = 2131427897;

		public static final int tv_head = 2131428061;

		public static final int tv_hometown = 2131427888;

		public static final int tv_huifu = 2131427572;

		public static final int tv_inschool = 2131427727;

		public static final int tv_inschool_tip = 2131427728;

		public static final int tv_like = 2131427781;

		public static final int tv_listview_header_last_update_time = 2131427797;

		public static final int tv_listview_header_state = 2131427796;

		public static final int tv_name = 2131427715;

		public static final int tv_new_friend_message = 2131427491;

		public static final int tv_new_friend_message_num = 2131427492;

		public static final int tv_new_friend_message_time = 2131427490;

		public static final int tv_newlevel = 2131427821;

		public static final int tv_newold = 2131427834;

		public static final int tv_newsupdata_footdesc = 2131428053;

		public static final int tv_newsupdata_foottime = 2131428054;

		public static final int tv_newsupdata_headdesc = 2131428057;

		public static final int tv_newsupdata_headtime = 2131428058;

		public static final int tv_nickname = 2131427716;

		public static final int tv_phone = 2131427756;

		public static final int tv_pic_num = 2131427684;

		public static final int tv_pingto = 2131427907;

		public static final int tv_poster = 2131427736;

		public static final int tv_praise = 2131427570;

		public static final int tv_price = 2131427778;

		public static final int tv_register = 2131427810;

		public static final int tv_report = 2131427574;

		public static final int tv_room = 2131427731;

		public static final int tv_room_tip = 2131427732;

		public static final int tv_school = 2131427526;

		public static final int tv_school_name = 2131427890;

		public static final int tv_schoolyear = 2131427729;

		public static final int tv_schoolyear_tip = 2131427730;

		public static final int tv_search = 2131427826;

		public static final int tv_see = 2131427777;

		public static final int tv_sendText = 2131427462;

		public static final int tv_size = 2131427742;

		public static final int tv_star = 2131427786;

		public static final int tv_system_message = 2131427482;

		public static final int tv_system_message_num = 2131427483;

		public static final int tv_system_message_time = 2131427480;

		public static final int tv_tab = 2131427863;

		public static final int tv_time = 2131427737;

		public static final int tv_title = 2131427776;

		public static final int tv_title_dialog = 2131427615;

		public static final int tv_topic_num = 2131427884;

		public static final int tv_userid = 2131427725;

		public static final int tv_userid_tip = 2131427723;

		public static final int tv_xq = 2131427892;

		public static final int tv_xueyuan = 2131427528;

		public static final int tv_yidu = 2131427568;

		public static final int tx = 2131427560;

		public static final int tx_account = 2131427439;

		public static final int tx_pwd = 2131427440;

		public static final int tx_report = 2131427762;

		public static final int tx_role = 2131427437;

		public static final int tx_school = 2131427434;

		public static final int type = 2131427535;

		public static final int up_cont = 2131427399;

		public static final int updatetext1 = 2131427618;

		public static final int updatetext2 = 2131427620;

		public static final int updatetext3 = 2131427622;

		public static final int updatetext4 = 2131427624;

		public static final int use_camera = 2131427914;

		public static final int use_cancel = 2131427917;

		public static final int use_com = 2131427921;

		public static final int use_fileselector = 2131427916;

		public static final int use_gallery = 2131427915;

		public static final int use_sd = 2131427920;

		public static final int username = 2131427899;

		public static final int userregist = 2131427443;

		public static final int value = 2131427740;

		public static final int viewPager = 2131427428;

		public static final int viewfinder_view = 2131427361;

		public static final int viewpager = 2131428067;

		public static final int voicetext = 2131427966;

		public static final int vp = 2131427390;

		public static final int walk = 2131428037;

		public static final int water_position_tag = 2131427345;

		public static final int wb_news = 2131428072;

		public static final int wb_title = 2131427378;

		public static final int wb_title1 = 2131427411;

		public static final int webview = 2131427346;

		public static final int webview_content = 2131427870;

		public static final int weekdays1 = 2131428030;

		public static final int weekdays2 = 2131428031;

		public static final int weekdays3 = 2131428032;

		public static final int weekdays4 = 2131428033;

		public static final int weekdays5 = 2131428034;

		public static final int weekdays6 = 2131428035;

		public static final int weeks = 2131427652;

		public static final int width = 2131427617;

		public static final int worktask = 2131427990;

		public static final int worktesk1 = 2131427980;

		public static final int wv_circles = 2131427385;

		public static final int wv_finding = 2131427410;

		public static final int xlistview_footer_content = 2131428078;

		public static final int xlistview_footer_hint_textview = 2131428080;

		public static final int xlistview_footer_progressbar = 2131428079;

		public static final int xlistview_header_arrow = 2131428085;

		public static final int xlistview_header_content = 2131428081;

		public static final int xlistview_header_hint_textview = 2131428083;

		public static final int xlistview_header_progressbar = 2131428086;

		public static final int xlistview_header_text = 2131428082;

		public static final int xlistview_header_time = 2131428084;

		public static final int xxmc = 2131427418;

		public static final int yidu = 2131427567;

		public static final int yzm = 2131427420;

		public static final int zh_app_gridview = 2131427690;

		public static final int zhlz_load_bottom_imageview = 2131428089;

		public static final int zhlz_load_bottom_view = 2131428088;

		public static final int zhlz_load_layout = 2131428087;

		public static final int zhlz_load_skip = 2131428092;

		public static final int zhlz_load_top_ad_line = 2131428090;

		public static final int zhlz_load_top_ad_view = 2131428091;

	}

	public static final class drawable
	{

		public static final int aboutme = 2130837504;

		public static final int active_push = 2130837505;

		public static final int add = 2130837506;

		public static final int add_friendsnomarl = 2130837507;

		public static final int addcare = 2130837508;

		public static final int addcourse = 2130837509;

		public static final int addguanzhu = 2130837510;

		public static final int alertdialog_btn_camera_selector = 2130837511;

		public static final int alertdialog_btn_cancel_selector = 2130837512;

		public static final int app_icon_background = 2130837513;

		public static final int app_icon_del = 2130837514;

		public static final int app_press = 2130837515;

		public static final int app_unpress = 2130837516;

		public static final int around1 = 2130837517;

		public static final int around10 = 2130837518;

		public static final int around11 = 2130837519;

		public static final int around12 = 2130837520;

		public static final int around2 = 2130837521;

		public static final int around3 = 2130837522;

		public static final int around4 = 2130837523;

		public static final int around5 = 2130837524;

		public static final int around6 = 2130837525;

		public static final int around7 = 2130837526;

		public static final int around8 = 2130837527;

		public static final int around9 = 2130837528;

		public static final int around_itembg = 2130837529;

		public static final int arrow = 2130837530;

		public static final int arrow_down = 2130837531;

		public static final int back_white = 2130837532;

		public static final int bg_btb = 2130837533;

		public static final int bg_item_selector = 2130837534;

		public static final int bg_item_selector_normal = 2130837535;

		public static final int bg_item_selector_pressed = 2130837536;

		public static final int bg_message_top = 2130837537;

		public static final int bg_rmd_bottom = 2130837538;

		public static final int bg_rmd_top2 = 2130837539;

		public static final int bgd_relatly_line = 2130837540;

		public static final int bottom = 2130837541;

		public static final int bottom_home = 2130837542;

		public static final int bottom_home2 = 2130837543;

		public static final int bottomicon_01a_1 = 2130837544;

		public static final int bottomicon_01b_1 = 2130837545;

		public static final int bottomicon_02a_1 = 2130837546;

		public static final int bottomicon_02b_1 = 2130837547;

		public static final int bottomicon_03b_1 = 2130837548;

		public static final int bottomicon_03b_2 = 2130837549;

		public static final int boy = 2130837550;

		public static final int break_image = 2130837551;

		public static final int broad_edittext = 2130837552;

		public static final int btn_1 = 2130837553;

		public static final int btn_2 = 2130837554;

		public static final int btn_alertdiaglog_normal = 2130837555;

		public static final int btn_alertdiaglog_pressed = 2130837556;

		public static final int btn_edit = 2130837557;

		public static final int btn_gray = 2130837558;

		public static final int btn_gray_quan = 2130837559;

		public static final int btn_red = 2130837560;

		public static final int btn_red_quan = 2130837561;

		public static final int btn_red_round = 2130837562;

		public static final int btn_red_white = 2130837563;

		public static final int btn_right = 2130837564;

		public static final int btn_style_alert_dialog_background = 2130837565;

		public static final int btn_style_two_focused = 2130837566;

		public static final int btn_style_two_normal = 2130837567;

		public static final int btn_style_two_pressed = 2130837568;

		public static final int btntab_text = 2130837569;

		public static final int bubble1 = 2130837570;

		public static final int bubble2 = 2130837571;

		public static final int buble = 2130837572;

		public static final int buy = 2130837573;

		public static final int camera = 2130837574;

		public static final int camera_1 = 2130837575;

		public static final int cancel = 2130837576;

		public static final int care = 2130837577;

		public static final int carequan = 2130837578;

		public static final int cf = 2130837579;

		public static final int cheapper = 2130837580;

		public static final int check_bg = 2130837581;

		public static final int check_normal_icon = 2130837582;

		public static final int check_press = 2130837583;

		public static final int check_press_icon = 2130837584;

		public static final int checkboxstyle = 2130837585;

		public static final int chooseuser_bottom_shape = 2130837586;

		public static final int circle = 2130837587;

		public static final int city = 2130837588;

		public static final int clean_message = 2130837589;

		public static final int closephoto = 2130837590;

		public static final int coin_gold = 2130837591;

		public static final int collect = 2130837592;

		public static final int comment = 2130837593;

		public static final int complete_btn = 2130837594;

		public static final int confirm = 2130837595;

		public static final int confirmdefault = 2130837596;

		public static final int coursdid_focus = 2130837597;

		public static final int courseid = 2130837598;

		public static final int ctbri_icn_play_big = 2130837599;

		public static final int ctbri_logo = 2130837600;

		public static final int ctbri_play_controller_pause_btn_normal = 2130837601;

		public static final int ctbri_play_controller_play_btn_normal = 2130837602;

		public static final int ctbri_tips_bg = 2130837603;

		public static final int ctbri_video_edit_tab_selected_bg = 2130837604;

		public static final int ctbri_video_edit_tab_split_line = 2130837605;

		public static final int ctbri_video_selection_seek_normal = 2130837606;

		public static final int ctbri_video_selection_seek_press = 2130837607;

		public static final int ctbri_water_default_res = 2130837608;

		public static final int custom_progressbar = 2130837609;

		public static final int cz = 2130837610;

		public static final int default_point = 2130837611;

		public static final int default_ptr_flip = 2130837612;

		public static final int default_ptr_rotate = 2130837613;

		public static final int delete = 2130837614;

		public static final int deletecare = 2130837615;

		public static final int dialogbg = 2130837616;

		public static final int discount = 2130837617;

		public static final int dividercolor = 2130837618;

		public static final int done = 2130837619;

		public static final int dotchoose = 2130837620;

		public static final int dotunchoose = 2130837621;

		public static final int downbotton = 2130837622;

		public static final int download = 2130837623;

		public static final int driver = 2130837624;

		public static final int driver_choose = 2130837625;

		public static final int edit = 2130837626;

		public static final int edit_bg = 2130837627;

		public static final int edit_btn_selector = 2130837628;

		public static final int edit_login = 2130837629;

		public static final int emotionstore_progresscancelbtn = 2130837630;

		public static final int exe = 2130837631;

		public static final int exit_pop_cancel_selector = 2130837632;

		public static final int exit_pop_confirm_selector = 2130837633;

		public static final int exit_poplayout_shape = 2130837634;

		public static final int face_default = 2130837635;

		public static final int fans = 2130837636;

		public static final int female = 2130837637;

		public static final int fensi = 2130837638;

		public static final int file_attach = 2130837639;

		public static final int filetype = 2130837640;

		public static final int firstbg = 2130837641;

		public static final int folder = 2130837642;

		public static final int friendactiv = 2130837643;

		public static final int girl = 2130837644;

		public static final int gray_bg = 2130837645;

		public static final int guanzhu = 2130837646;

		public static final int head = 2130837647;

		public static final int header_info_bg = 2130837648;

		public static final int help_circle = 2130837649;

		public static final int home_press = 2130837650;

		public static final int home_unpress = 2130837651;

		public static final int horizontaldivideline = 2130837652;

		public static final int hottheme = 2130837653;

		public static final int huati = 2130837654;

		public static final int ic_collapse_small_holo_light = 2130837655;

		public static final int ic_expand_small_holo_light = 2130837656;

		public static final int ic_launcher = 2130837657;

		public static final int icon = 2130837658;

		public static final int icon_addpic_unfocused = 2130837659;

		public static final int icon_care = 2130837660;

		public static final int icon_data_select = 2130837661;

		public static final int icon_en = 2130837662;

		public static final int icon_new = 2130837663;

		public static final int icon_newthing = 2130837664;

		public static final int icon_next = 2130837665;

		public static final int icon_personinfo = 2130837666;

		public static final int icon_quan_care = 2130837667;

		public static final int icon_st = 2130837668;

		public static final int imagebg = 2130837669;

		public static final int img_add = 2130837670;

		public static final int inconnectnet = 2130837671;

		public static final int indicator_arrow = 2130837672;

		public static final int indicator_bg_bottom = 2130837673;

		public static final int indicator_bg_top = 2130837674;

		public static final int insertcourse = 2130837675;

		public static final int isempty_bg = 2130837676;

		public static final int item_backgroud_sel = 2130837677;

		public static final int jiaguanzhu = 2130837678;

		public static final int jifen = 2130837679;

		public static final int kcb_smewm = 2130837680;

		public static final int leftmeau_zhoubian = 2130837681;

		public static final int liantu = 2130837682;

		public static final int line = 2130837683;

		public static final int line_dot = 2130837684;

		public static final int list_bg = 2130837685;

		public static final int list_bg_press = 2130837686;

		public static final int list_bg_selector = 2130837687;

		public static final int list_divider = 2130837688;

		public static final int loading = 2130837689;

		public static final int loading_andriod = 2130837690;

		public static final int loading_failed_android = 2130837691;

		public static final int loading_logo = 2130837692;

		public static final int loading_pro = 2130837693;

		public static final int loadingx60 = 2130837694;

		public static final int logbtn_bg = 2130837695;

		public static final int logbtn_bg_pressed = 2130837696;

		public static final int logbtn_bg_sel = 2130837697;

		public static final int login_bg = 2130837698;

		public static final int login_btn_selector = 2130837699;

		public static final int lv_1 = 2130837700;

		public static final int lv_10 = 2130837701;

		public static final int lv_11 = 2130837702;

		public static final int lv_12 = 2130837703;

		public static final int lv_13 = 2130837704;

		public static final int lv_14 = 2130837705;

		public static final int lv_15 = 2130837706;

		public static final int lv_2 = 2130837707;

		public static final int lv_3 = 2130837708;

		public static final int lv_4 = 2130837709;

		public static final int lv_5 = 2130837710;

		public static final int lv_6 = 2130837711;

		public static final int lv_7 = 2130837712;

		public static final int lv_8 = 2130837713;

		public static final int lv_9 = 2130837714;

		public static final int main_back = 2130837715;

		public static final int main_top = 2130837716;

		public static final int male = 2130837717;

		public static final int market_info_arrow_left = 2130837718;

		public static final int market_info_arrow_right = 2130837719;

		public static final int market_info_bg = 2130837720;

		public static final int market_info_icon = 2130837721;

		public static final int market_price_tag = 2130837722;

		public static final int message = 2130837723;

		public static final int message_center_redpoint = 2130837724;

		public static final int message_os = 2130837725;

		public static final int modify_pwd_push = 2130837726;

		public static final int more = 2130837727;

		public static final int mqttservice = 2130837728;

		public static final int my_bg = 2130837729;

		public static final int my_edittext = 2130837730;

		public static final int my_press = 2130837731;

		public static final int my_searchedittext = 2130837732;

		public static final int my_unpress = 2130837733;

		public static final int mybg = 2130837734;

		public static final int myewm_ewm = 2130837735;

		public static final int new_fensi = 2130837736;

		public static final int newold_bg = 2130837737;

		public static final int news = 2130837738;

		public static final int news_nomal = 2130837739;

		public static final int newsdefaultpic = 2130837740;

		public static final int nophoto_q = 2130837741;

		public static final int nophoto_z = 2130837742;

		public static final int not_point = 2130837743;

		public static final int opendt = 2130837744;

		public static final int oval_black = 2130837745;

		public static final int password_bg = 2130837746;

		public static final int pdf = 2130837747;

		public static final int personalcenter_bg = 2130837748;

		public static final int phonebg = 2130837749;

		public static final int phoneicon = 2130837750;

		public static final int photo_2 = 2130837751;

		public static final int photo_add = 2130837752;

		public static final int pic_back = 2130837753;

		public static final int pic_back_black = 2130837754;

		public static final int pic_down = 2130837755;

		public static final int pic_next = 2130837756;

		public static final int pic_psd_see = 2130837757;

		public static final int ping_right = 2130837758;

		public static final int ping_rightgray = 2130837759;

		public static final int pinlun_btn = 2130837760;

		public static final int poiresult_bg = 2130837761;

		public static final int pop_bg = 2130837762;

		public static final int priview_edit_tab_selector = 2130837763;

		public static final int progress_circular = 2130837764;

		public static final int progress_loading2 = 2130837765;

		public static final int progressbar_moreloading = 2130837766;

		public static final int progressbg = 2130837767;

		public static final int qrcode_scan_line = 2130837768;

		public static final int quanzi_default = 2130837769;

		public static final int radiobox = 2130837770;

		public static final int radiobt_driver = 2130837771;

		public static final int radiobt_transit = 2130837772;

		public static final int radiobt_walk = 2130837773;

		public static final int radiooff = 2130837774;

		public static final int radioon = 2130837775;

		public static final int rar = 2130837776;

		public static final int reg_school = 2130837777;

		public static final int regist_btn_selector = 2130837778;

		public static final int register_commit_selector = 2130837779;

		public static final int remove = 2130837780;

		public static final int reply_right_corners_selector = 2130837781;

		public static final int report = 2130837782;

		public static final int report_add = 2130837783;

		public static final int rightbtn_bg = 2130837784;

		public static final int roundbg = 2130837785;

		public static final int roundbg_whitesolid = 2130837786;

		public static final int roundbtn_normal = 2130837787;

		public static final int roundbtn_pressed = 2130837788;

		public static final int rsreport = 2130837789;

		public static final int save_icon = 2130837790;

		public static final int savebutton = 2130837791;

		public static final int scanqr1 = 2130837792;

		public static final int scanqr2 = 2130837793;

		public static final int scanqr3 = 2130837794;

		public static final int scanqr4 = 2130837795;

		public static final int schoolchat = 2130837796;

		public static final int schoolchat_btn_selector = 2130837797;

		public static final int schoolchat_delete = 2130837798;

		public static final int schoolchat_huifu_normal = 2130837799;

		public static final int schoolchat_shoucang_normal = 2130837800;

		public static final int schoolchat_shoucang_praise = 2130837801;

		public static final int schoolchat_shoucang_scan = 2130837802;

		public static final int schoolchat_shoucang_selected = 2130837803;

		public static final int schoolchatfriends_fdj = 2130837804;

		public static final int scrollbar_bg = 2130837805;

		public static final int search_bar_nomal2 = 2130837806;

		public static final int search_edit_text = 2130837807;

		public static final int search_frame = 2130837808;

		public static final int search_icon = 2130837809;

		public static final int secondbg = 2130837810;

		public static final int selected = 2130837811;

		public static final int selectedstar = 2130837812;

		public static final int selectfile = 2130837813;

		public static final int selector_newold = 2130837814;

		public static final int selector_roundbtn = 2130837815;

		public static final int sell = 2130837816;

		public static final int set1 = 2130837817;

		public static final int set3 = 2130837818;

		public static final int set_next = 2130837819;

		public static final int set_press = 2130837820;

		public static final int set_unpress = 2130837821;

		public static final int setting = 2130837822;

		public static final int setting_btn = 2130837823;

		public static final int setting_item_selector = 2130837824;

		public static final int share = 2130837825;

		public static final int shoucang = 2130837826;

		public static final int show_head_toast_bg = 2130837827;

		public static final int signbtn = 2130837828;

		public static final int signrecord = 2130837829;

		public static final int smsbg = 2130837830;

		public static final int smsicon = 2130837831;

		public static final int snow_black = 2130837832;

		public static final int snow_black_progress = 2130837833;

		public static final int snow_white = 2130837834;

		public static final int snow_white_progress = 2130837835;

		public static final int sold = 2130837836;

		public static final int speatorline = 2130837837;

		public static final int splash = 2130837838;

		public static final int splash1 = 2130837839;

		public static final int splash2 = 2130837840;

		public static final int splash3 = 2130837841;

		public static final int splash4 = 2130837842;

		public static final int ssdk_auth_title_back = 2130837843;

		public static final int ssdk_back_arr = 2130837844;

		public static final int ssdk_logo = 2130837845;

		public static final int ssdk_oks_auth_follow_cb_chd = 2130837846;

		public static final int ssdk_oks_auth_follow_cb_unc = 2130837847;

		public static final int ssdk_oks_auth_title_back = 2130837848;

		public static final int ssdk_oks_blue_point = 2130837849;

		public static final int ssdk_oks_btn_back_nor = 2130837850;

		public static final int ssdk_oks_classic_alipay = 2130837851;

		public static final int ssdk_oks_classic_alipaymoments = 2130837852;

		public static final int ssdk_oks_classic_bluetooth = 2130837853;

		public static final int ssdk_oks_classic_check_checked = 2130837854;

		public static final int ssdk_oks_classic_check_default = 2130837855;

		public static final int ssdk_oks_classic_douban = 2130837856;

		public static final int ssdk_oks_classic_dropbox = 2130837857;

		public static final int ssdk_oks_classic_email = 2130837858;

		public static final int ssdk_oks_classic_evernote = 2130837859;

		public static final int ssdk_oks_classic_facebook = 2130837860;

		public static final int ssdk_oks_classic_facebookmessenger = 2130837861;

		public static final int ssdk_oks_classic_flickr = 2130837862;

		public static final int ssdk_oks_classic_foursquare = 2130837863;

		public static final int ssdk_oks_classic_googleplus = 2130837864;

		public static final int ssdk_oks_classic_instagram = 2130837865;

		public static final int ssdk_oks_classic_instapaper = 2130837866;

		public static final int ssdk_oks_classic_kaixin = 2130837867;

		public static final int ssdk_oks_classic_kakaostory = 2130837868;

		public static final int ssdk_oks_classic_kakaotalk = 2130837869;

		public static final int ssdk_oks_classic_laiwang = 2130837870;

		public static final int ssdk_oks_classic_laiwangmoments = 2130837871;

		public static final int ssdk_oks_classic_line = 2130837872;

		public static final int ssdk_oks_classic_linkedin = 2130837873;

		public static final int ssdk_oks_classic_mingdao = 2130837874;

		public static final int ssdk_oks_classic_pinterest = 2130837875;

		public static final int ssdk_oks_classic_platform_cell_back = 2130837876;

		public static final int ssdk_oks_classic_platform_corners_bg = 2130837877;

		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130838099;

		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130838100;

		public static final int ssdk_oks_classic_pocket = 2130837878;

		public static final int ssdk_oks_classic_progressbar = 2130837879;

		public static final int ssdk_oks_classic_qq = 2130837880;

		public static final int ssdk_oks_classic_qzone = 2130837881;

		public static final int ssdk_oks_classic_renren = 2130837882;

		public static final int ssdk_oks_classic_shortmessage = 2130837883;

		public static final int ssdk_oks_classic_sinaweibo = 2130837884;

		public static final int ssdk_oks_classic_tencentweibo = 2130837885;

		public static final int ssdk_oks_classic_tumblr = 2130837886;

		public static final int ssdk_oks_classic_twitter = 2130837887;

		public static final int ssdk_oks_classic_vkontakte = 2130837888;

		public static final int ssdk_oks_classic_wechat = 2130837889;

		public static final int ssdk_oks_classic_wechatfavorite = 2130837890;

		public static final int ssdk_oks_classic_wechatmoments = 2130837891;

		public static final int ssdk_oks_classic_whatsapp = 2130837892;

		public static final int ssdk_oks_classic_yixin = 2130837893;

		public static final int ssdk_oks_classic_yixinmoments = 2130837894;

		public static final int ssdk_oks_classic_youdao = 2130837895;

		public static final int ssdk_oks_edittext_back = 2130837896;

		public static final int ssdk_oks_img_cancel = 2130837897;

		public static final int ssdk_oks_light_blue_point = 2130837898;

		public static final int ssdk_oks_logo_alipay = 2130837899;

		public static final int ssdk_oks_logo_bluetooth = 2130837900;

		public static final int ssdk_oks_logo_douban = 2130837901;

		public static final int ssdk_oks_logo_dropbox = 2130837902;

		public static final int ssdk_oks_logo_email = 2130837903;

		public static final int ssdk_oks_logo_evernote = 2130837904;

		public static final int ssdk_oks_logo_facebook = 2130837905;

		public static final int ssdk_oks_logo_facebookmessenger = 2130837906;

		public static final int ssdk_oks_logo_flickr = 2130837907;

		public static final int ssdk_oks_logo_foursquare = 2130837908;

		public static final int ssdk_oks_logo_googleplus = 2130837909;

		public static final int ssdk_oks_logo_instagram = 2130837910;

		public static final int ssdk_oks_logo_instapaper = 2130837911;

		public static final int ssdk_oks_logo_kaixin = 2130837912;

		public static final int ssdk_oks_logo_kakaostory = 2130837913;

		public static final int ssdk_oks_logo_kakaotalk = 2130837914;

		public static final int ssdk_oks_logo_laiwang = 2130837915;

		public static final int ssdk_oks_logo_laiwangmoments = 2130837916;

		public static final int ssdk_oks_logo_line = 2130837917;

		public static final int ssdk_oks_logo_linkedin = 2130837918;

		public static final int ssdk_oks_logo_mingdao = 2130837919;

		public static final int ssdk_oks_logo_pinterest = 2130837920;

		public static final int ssdk_oks_logo_pocket = 2130837921;

		public static final int ssdk_oks_logo_qq = 2130837922;

		public static final int ssdk_oks_logo_qzone = 2130837923;

		public static final int ssdk_oks_logo_renren = 2130837924;

		public static final int ssdk_oks_logo_shortmessage = 2130837925;

		public static final int ssdk_oks_logo_sinaweibo = 2130837926;

		public static final int ssdk_oks_logo_sohusuishenkan = 2130837927;

		public static final int ssdk_oks_logo_tencentweibo = 2130837928;

		public static final int ssdk_oks_logo_tumblr = 2130837929;

		public static final int ssdk_oks_logo_twitter = 2130837930;

		public static final int ssdk_oks_logo_vkontakte = 2130837931;

		public static final int ssdk_oks_logo_wechat = 2130837932;

		public static final int ssdk_oks_logo_wechatfavorite = 2130837933;

		public static final int ssdk_oks_logo_wechatmoments = 2130837934;

		public static final int ssdk_oks_logo_whatsapp = 2130837935;

		public static final int ssdk_oks_logo_yixin = 2130837936;

		public static final int ssdk_oks_logo_yixinmoments = 2130837937;

		public static final int ssdk_oks_logo_youdao = 2130837938;

		public static final int ssdk_oks_pin = 2130837939;

		public static final int ssdk_oks_ptr_ptr = 2130837940;

		public static final int ssdk_oks_shake_to_share_back = 2130837941;

		public static final int ssdk_oks_skyblue_actionbar_back_btn = 2130837942;

		public static final int ssdk_oks_skyblue_actionbar_ok_btn = 2130837943;

		public static final int ssdk_oks_skyblue_editpage_bg = 2130837944;

		public static final int ssdk_oks_skyblue_editpage_close = 2130837945;

		public static final int ssdk_oks_skyblue_editpage_divider = 2130837946;

		public static final int ssdk_oks_skyblue_editpage_image_bg = 2130837947;

		public static final int ssdk_oks_skyblue_editpage_image_remove = 2130837948;

		public static final int ssdk_oks_skyblue_logo_alipayshare = 2130837949;

		public static final int ssdk_oks_skyblue_logo_alipayshare_checked = 2130837950;

		public static final int ssdk_oks_skyblue_logo_baidutieba = 2130837951;

		public static final int ssdk_oks_skyblue_logo_baidutieba_checked = 2130837952;

		public static final int ssdk_oks_skyblue_logo_bluetooth = 2130837953;

		public static final int ssdk_oks_skyblue_logo_bluetooth_checked = 2130837954;

		public static final int ssdk_oks_skyblue_logo_douban = 2130837955;

		public static final int ssdk_oks_skyblue_logo_douban_checked = 2130837956;

		public static final int ssdk_oks_skyblue_logo_dropbox = 2130837957;

		public static final int ssdk_oks_skyblue_logo_dropbox_checked = 2130837958;

		public static final int ssdk_oks_skyblue_logo_email = 2130837959;

		public static final int ssdk_oks_skyblue_logo_email_checked = 2130837960;

		public static final int ssdk_oks_skyblue_logo_evernote = 2130837961;

		public static final int ssdk_oks_skyblue_logo_evernote_checked = 2130837962;

		public static final int ssdk_oks_skyblue_logo_facebook = 2130837963;

		public static final int ssdk_oks_skyblue_logo_facebook_checked = 2130837964;

		public static final int ssdk_oks_skyblue_logo_facebookmessenger = 2130837965;

		public static final int ssdk_oks_skyblue_logo_facebookmessenger_checked = 2130837966;

		public static final int ssdk_oks_skyblue_logo_flickr = 2130837967;

		public static final int ssdk_oks_skyblue_logo_flickr_checked = 2130837968;

		public static final int ssdk_oks_skyblue_logo_foursquare = 2130837969;

		public static final int ssdk_oks_skyblue_logo_foursquare_checked = 2130837970;

		public static final int ssdk_oks_skyblue_logo_googleplus = 2130837971;

		public static final int ssdk_oks_skyblue_logo_googleplus_checked = 2130837972;

		public static final int ssdk_oks_skyblue_logo_instagram = 2130837973;

		public static final int ssdk_oks_skyblue_logo_instagram_checked = 2130837974;

		public static final int ssdk_oks_skyblue_logo_instapaper = 2130837975;

		public static final int ssdk_oks_skyblue_logo_instapaper_checked = 2130837976;

		public static final int ssdk_oks_skyblue_logo_kaixin = 2130837977;

		public static final int ssdk_oks_skyblue_logo_kaixin_checked = 2130837978;

		public static final int ssdk_oks_skyblue_logo_kakaostory = 2130837979;

		public static final int ssdk_oks_skyblue_logo_kakaostory_checked = 2130837980;

		public static final int ssdk_oks_skyblue_logo_kakaotalk = 2130837981;

		public static final int ssdk_oks_skyblue_logo_kakaotalk_checked = 2130837982;

		public static final int ssdk_oks_skyblue_logo_laiwangmoments = 2130837983;

		public static final int ssdk_oks_skyblue_logo_laiwangmoments_checked = 2130837984;

		public static final int ssdk_oks_skyblue_logo_line = 2130837985;

		public static final int ssdk_oks_skyblue_logo_line_checked = 2130837986;

		public static final int ssdk_oks_skyblue_logo_linkedin = 2130837987;

		public static final int ssdk_oks_skyblue_logo_linkedin_checked = 2130837988;

		public static final int ssdk_oks_skyblue_logo_mingdao = 2130837989;

		public static final int ssdk_oks_skyblue_logo_mingdao_checked = 2130837990;

		public static final int ssdk_oks_skyblue_logo_neteasemicroblog = 2130837991;

		public static final int ssdk_oks_skyblue_logo_neteasemicroblog_checked = 2130837992;

		public static final int ssdk_oks_skyblue_logo_pinterest = 2130837993;

		public static final int ssdk_oks_skyblue_logo_pinterest_checked = 2130837994;

		public static final int ssdk_oks_skyblue_logo_pocket = 2130837995;

		public static final int ssdk_oks_skyblue_logo_pocket_checked = 2130837996;

		public static final int ssdk_oks_skyblue_logo_qq = 2130837997;

		public static final int ssdk_oks_skyblue_logo_qq_checked = 2130837998;

		public static final int ssdk_oks_skyblue_logo_qzone = 2130837999;

		public static final int ssdk_oks_skyblue_logo_qzone_checked = 2130838000;

		public static final int ssdk_oks_skyblue_logo_renren = 2130838001;

		public static final int ssdk_oks_skyblue_logo_renren_checked = 2130838002;

		public static final int ssdk_oks_skyblue_logo_shortmessage = 2130838003;

		public static final int ssdk_oks_skyblue_logo_shortmessage_checked = 2130838004;

		public static final int ssdk_oks_skyblue_logo_sinaweibo = 2130838005;

		public static final int ssdk_oks_skyblue_logo_sinaweibo_checked = 2130838006;

		public static final int ssdk_oks_skyblue_logo_sohumicroblog = 2130838007;

		public static final int ssdk_oks_skyblue_logo_sohumicroblog_checked = 2130838008;

		public static final int ssdk_oks_skyblue_logo_sohusuishenkan = 2130838009;

		public static final int ssdk_oks_skyblue_logo_sohusuishenkan_checked = 2130838010;

		public static final int ssdk_oks_skyblue_logo_tencentweibo = 2130838011;

		public static final int ssdk_oks_skyblue_logo_tencentweibo_checked = 2130838012;

		public static final int ssdk_oks_skyblue_logo_tumblr = 2130838013;

		public static final int ssdk_oks_skyblue_logo_tumblr_checked = 2130838014;

		public static final int ssdk_oks_skyblue_logo_twitter = 2130838015;

		public static final int ssdk_oks_skyblue_logo_twitter_checked = 2130838016;

		public static final int ssdk_oks_skyblue_logo_vkontakte = 2130838017;

		public static final int ssdk_oks_skyblue_logo_vkontakte_checked = 2130838018;

		public static final int ssdk_oks_skyblue_logo_wechat = 2130838019;

		public static final int ssdk_oks_skyblue_logo_wechat_checked = 2130838020;

		public static final int ssdk_oks_skyblue_logo_wechatfavorite = 2130838021;

		public static final int ssdk_oks_skyblue_logo_wechatfavorite_checked = 2130838022;

		public static final int ssdk_oks_skyblue_logo_wechatmoments = 2130838023;

		public static final int ssdk_oks_skyblue_logo_wechatmoments_checked = 2130838024;

		public static final int ssdk_oks_skyblue_logo_whatsapp = 2130838025;

		public static final int ssdk_oks_skyblue_logo_whatsapp_checked = 2130838026;

		public static final int ssdk_oks_skyblue_logo_yixin = 2130838027;

		public static final int ssdk_oks_skyblue_logo_yixin_checked = 2130838028;

		public static final int ssdk_oks_skyblue_logo_yixinmoments = 2130838029;

		public static final int ssdk_oks_skyblue_logo_yixinmoments_checked = 2130838030;

		public static final int ssdk_oks_skyblue_logo_youdao = 2130838031;

		public static final int ssdk_oks_skyblue_logo_youdao_checked = 2130838032;

		public static final int ssdk_oks_skyblue_platform_checked = 2130838033;

		public static final int ssdk_oks_skyblue_platform_checked_disabled = 2130838034;

		public static final int ssdk_oks_skyblue_platform_list_item = 2130838035;

		public static final int ssdk_oks_skyblue_platform_list_item_selected = 2130838036;

		public static final int ssdk_oks_skyblue_platform_list_selector = 2130838037;

		public static final int ssdk_oks_title_back = 2130838038;

		public static final int ssdk_oks_title_shadow = 2130838039;

		public static final int ssdk_oks_yaoyiyao = 2130838040;

		public static final int ssdk_title_div = 2130838041;

		public static final int star = 2130838042;

		public static final int stud = 2130838043;

		public static final int study_btn1_bg = 2130838044;

		public static final int study_btn2_bg = 2130838045;

		public static final int study_btn3_bg = 2130838046;

		public static final int study_btn4_bg = 2130838047;

		public static final int studycommm = 2130838048;

		public static final int studydetailbtn_sel = 2130838049;

		public static final int studypostdetailhline = 2130838050;

		public static final int studyshare = 2130838051;

		public static final int tab_bottom_bg = 2130838052;

		public static final int tab_btn_application = 2130838053;

		public static final int tab_btn_home = 2130838054;

		public static final int tab_btn_my = 2130838055;

		public static final int tab_btn_set = 2130838056;

		public static final int tab_openother = 2130838057;

		public static final int teac = 2130838058;

		public static final int teatab_text = 2130838059;

		public static final int testtx = 2130838060;

		public static final int tianjia = 2130838061;

		public static final int tips_bg = 2130838062;

		public static final int title_bg = 2130838063;

		public static final int transit = 2130838064;

		public static final int transit_choose = 2130838065;

		public static final int txt = 2130838066;

		public static final int ulddld_01 = 2130838067;

		public static final int ulddld_02 = 2130838068;

		public static final int ulddld_03 = 2130838069;

		public static final int ulddld_07 = 2130838070;

		public static final int ulddld_09 = 2130838071;

		public static final int ulddld_10 = 2130838072;

		public static final int ulddld_11 = 2130838073;

		public static final int univer_ = 2130838074;

		public static final int univer_box_bg_01 = 2130838075;

		public static final int univer_box_bg_02 = 2130838076;

		public static final int unselectstar = 2130838077;

		public static final int upbotton = 2130838078;

		public static final int update_btn = 2130838079;

		public static final int update_num = 2130838080;

		public static final int updatebgtop = 2130838081;

		public static final int upload_waybg = 2130838082;

		public static final int username_bg = 2130838083;

		public static final int version_up = 2130838084;

		public static final int vertical_line = 2130838085;

		public static final int walk = 2130838086;

		public static final int walk_choose = 2130838087;

		public static final int want = 2130838088;

		public static final int white_bg = 2130838089;

		public static final int white_point = 2130838090;

		public static final int word = 2130838091;

		public static final int writing = 2130838092;

		public static final int xiaoxi = 2130838093;

		public static final int xlistview_arrow = 2130838094;

		public static final int xs_report = 2130838095;

		public static final int xsearch_msg_pull_arrow_down = 2130838096;

		public static final int yzm_selector = 2130838097;

		public static final int yzm_selector2 = 2130838098;

	}

	public static final class dimen
	{

		public static final int activity_horizontal_margin = 2131230720;

		public static final int activity_vertical_margin = 2131230721;

		public static final int body_progressbar_width = 2131230722;

		public static final int button_height = 2131230723;

		public static final int button_width = 2131230724;

		public static final int font_size_16 = 2131230725;

		public static final int header_footer_left_right_padding = 2131230726;

		public static final int header_footer_top_bottom_padding = 2131230727;

		public static final int indicator_corner_radius = 2131230728;

		public static final int indicator_internal_padding = 2131230729;

		public static final int indicator_right_padding = 2131230730;

		public static final int lineheight = 2131230731;

		public static final int recorder_auto_focus_state_height = 2131230732;

		public static final int recorder_auto_focus_state_width = 2131230733;

		public static final int recorder_settings_btn_size = 2131230734;

		public static final int reocrder_title_height = 2131230735;

		public static final int text_size_large = 2131230736;

		public static final int text_size_normal = 2131230737;

		public static final int text_size_small = 2131230738;

		public static final int titleheight = 2131230739;

		public static final int top_bar_height = 2131230740;

		public static final int water_mark_padding_left_right = 2131230741;

		public static final int water_mark_padding_up_down = 2131230742;

	}

	public static final class color
	{

		public static final int background_dark = 2131361792;

		public static final int basetextcolor = 2131361793;

		public static final int bg_color = 2131361794;

		public static final int black = 2131361795;

		public static final int black_333 = 2131361796;

		public static final int blue = 2131361797;

		public static final int blue_00aaee = 2131361798;

		public static final int blue_01aaee = 2131361799;

		public static final int blue_78d2f6 = 2131361800;

		public static final int button_normal = 2131361801;

		public static final int button_press = 2131361802;

		public static final int camera_bg = 2131361803;

		public static final int camera_bottom_press_bg = 2131361804;

		public static final int camera_progress = 2131361805;

		public static final int camera_progress_delete = 2131361806;

		public static final int camera_progress_overflow = 2131361807;

		public static final int camera_progress_split = 2131361808;

		public static final int camera_progress_three = 2131361809;

		public static final int camera_theme_selected_bgcolor = 2131361810;

		public static final int colorAccent = 2131361811;

		public static final int colorPrimary = 2131361812;

		public static final int colorPrimaryDark = 2131361813;

		public static final int colorbutton = 2131361814;

		public static final int contentray = 2131361815;

		public static final int cyan = 2131361816;

		public static final int dark_gray = 2131361817;

		public static final int darkgray = 2131361818;

		public static final int fuxk_base_color_cyan = 2131361819;

		public static final int fuxk_base_divide_line_color = 2131361820;

		public static final int gray = 2131361821;

		public static final int gray_babac6 = 2131361822;

		public static final int gray_feed = 2131361823;

		public static final int gray_white = 2131361824;

		public static final int graytheme = 2131361825;

		public static final int green = 2131361826;

		public static final int grey_5a5a6e = 2131361827;

		public static final int grey_a1a1b2 = 2131361828;

		public static final int grey_a5a5a5 = 2131361829;

		public static final int grey_acacb1 = 2131361830;

		public static final int grey_b0b0c6 = 2131361831;

		public static final int grey_b2b2b2 = 2131361832;

		public static final int grey_ccc = 2131361833;

		public static final int grey_dde1e7 = 2131361834;

		public static final int grey_f6f6f6 = 2131361835;

		public static final int grid_all_app_background = 2131361836;

		public static final int halftransparent = 2131361837;

		public static final int hintgray = 2131361838;

		public static final int home_gray = 2131361839;

		public static final int home_grid_background = 2131361840;

		public static final int home_viewpage = 2131361841;

		public static final int home_viewpage_news_date = 2131361842;

		public static final int home_viewpage_normal_tab = 2131361843;

		public static final int item_selected = 2131361844;

		public static final int lightgray = 2131361845;

		public static final int line_color = 2131361846;

		public static final int linecolor = 2131361847;

		public static final int linegray = 2131361848;

		public static final int list_divider_color = 2131361849;

		public static final int login_btn_previous_color = 2131361850;

		public static final int login_line = 2131361851;

		public static final int lv_bg = 2131361852;

		public static final int magenta = 2131361853;

		public static final int main_color = 2131361854;

		public static final int main_pop_text = 2131361855;

		public static final int maincolor = 2131361856;

		public static final int mine_header_tv = 2131361857;

		public static final int mineline = 2131361858;

		public static final int newold_pressed = 2131361859;

		public static final int nomarltext = 2131361860;

		public static final int pagebg = 2131361861;

		public static final int personaltext = 2131361862;

		public static final int popcolor = 2131361863;

		public static final int possible_result_points = 2131361864;

		public static final int progress_bg = 2131361865;

		public static final int re_bg = 2131361866;

		public static final int recoder_part_one = 2131361867;

		public static final int red = 2131361868;

		public static final int red_f3323b = 2131361869;

		public static final int red_f4333c = 2131361870;

		public static final int reds = 2131361871;

		public static final int rotate_progressbar_color = 2131361872;

		public static final int search_text_color = 2131361873;

		public static final int shallowgrey = 2131361874;

		public static final int share_view = 2131361875;

		public static final int statuscolornosign = 2131361876;

		public static final int statuscolorsigned = 2131361877;

		public static final int tab_color = 2131361878;

		public static final int text_gray2 = 2131361879;

		public static final int title_background_color = 2131361880;

		public static final int titleray = 2131361881;

		public static final int topgreen = 2131361882;

		public static final int trans = 2131361883;

		public static final int translucent_background_50 = 2131361884;

		public static final int translucent_background_80 = 2131361885;

		public static final int transparent = 2131361886;

		public static final int transparent_black = 2131361887;

		public static final int transparent_black_30 = 2131361888;

		public static final int transparent_black_40 = 2131361889;

		public static final int transparent_black_65 = 2131361890;

		public static final int transparent_black_85 = 2131361891;

		public static final int welcometext = 2131361892;

		public static final int welcometexttwo = 2131361893;

		public static final int white = 2131361894;

		public static final int whiten = 2131361895;

		public static final int xs_text_color = 2131361896;

		public static final int yellow = 2131361897;

		public static final int yellowdark = 2131361898;

		public static final int record_text_color_selector = 2131361899;

		public static final int studytabcolor = 2131361900;

		public static final int video_edit_text_color_selector = 2131361901;

	}

	public static final class attr
	{

		public static final int border_inside_color = 2130771998;

		public static final int border_outside_color = 2130771999;

		public static final int border_thickness = 2130771997;

		public static final int ratio = 2130771996;

		public static final int rightPadding = 2130771968;

		public static final int font_color = 2130771974;

		public static final int font_size = 2130771975;

		public static final int zan_icon = 2130771976;

		public static final int ptrRefreshableViewBackground = 2130771977;

		public static final int ptrHeaderBackground = 2130771978;

		public static final int ptrHeaderTextColor = 2130771979;

		public static final int ptrHeaderSubTextColor = 2130771980;

		public static final int ptrMode = 2130771981;

		public static final int ptrShowIndicator = 2130771982;

		public static final int ptrDrawable = 2130771983;

		public static final int ptrDrawableStart = 2130771984;

		public static final int ptrDrawableEnd = 2130771985;

		public static final int ptrOverScroll = 2130771986;

		public static final int ptrHeaderTextAppearance = 2130771987;

		public static final int ptrSubHeaderTextAppearance = 2130771988;

		public static final int ptrAnimationStyle = 2130771989;

		public static final int ptrScrollingWhileRefreshingEnabled = 2130771990;

		public static final int ptrListViewExtrasEnabled = 2130771991;

		public static final int ptrRotateDrawableWhilePulling = 2130771992;

		public static final int ptrAdapterViewBackground = 2130771993;

		public static final int ptrDrawableTop = 2130771994;

		public static final int ptrDrawableBottom = 2130771995;

		public static final int animAlphaStart = 2130771971;

		public static final int animDuration = 2130771970;

		public static final int collapseDrawable = 2130771973;

		public static final int expandDrawable = 2130771972;

		public static final int maxCollapsedLines = 2130771969;

	}

	public static final class array
	{

		public static final int arr_newold = 2131296256;

	}

	public static final class anim
	{

		public static final int app_icon_dismiss = 2130968576;

		public static final int app_icon_show = 2130968577;

		public static final int bottomtotopttranslate = 2130968578;

		public static final int close_pop_rotate = 2130968579;

		public static final int cycle_7 = 2130968580;

		public static final int date_pop_in = 2130968581;

		public static final int date_pop_out = 2130968582;

		public static final int exit_pop_in = 2130968583;

		public static final int exit_pop_out = 2130968584;

		public static final int lefttorighttranslate = 2130968585;

		public static final int loading_animation = 2130968586;

		public static final int open_pop_rotate = 2130968587;

		public static final int pop_bottom_in = 2130968588;

		public static final int pop_bottom_out = 2130968589;

		public static final int popup_enter = 2130968590;

		public static final int popup_exit = 2130968591;

		public static final int push_bottom_in = 2130968592;

		public static final int push_bottom_out = 2130968593;

		public static final int record_focus = 2130968594;

		public static final int righttolefttranslate = 2130968595;

		public static final int shake = 2130968596;

		public static final int shakefalse = 2130968597;

		public static final int slide_down_out = 2130968598;

		public static final int slide_in_from_bottom = 2130968599;

		public static final int slide_in_from_top = 2130968600;

		public static final int slide_out_to_bottom = 2130968601;

		public static final int slide_out_to_top = 2130968602;

		public static final int slide_up_in = 2130968603;

		public static final int toptobottomttranslate = 2130968604;

		public static final int update_loading_progressbar_anim = 2130968605;

	}
}
