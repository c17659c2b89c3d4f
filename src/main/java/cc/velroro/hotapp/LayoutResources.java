/*
 * Defines named int constants and nothing else: there are no methods, no mutable state and no
 * order of use. Each member is a public static final int set from a literal, so Java treats it as
 * a compile-time constant and copies the number into every class that reads it. A changed value
 * reaches callers only after they are recompiled too. Every value lies between 2130903040
 * (about_hotapp) and 2130903325 (wall_adv). That is below every value in StringResources and
 * StyleResources, so a number from this class never equals one from those two.
 */
package cc.velroro.hotapp;

/**
 * No constructor is declared and every member is static, so callers reach a number through the
 * class name, as in LayoutResources.activity_chat. Because these are constant expressions, they
 * may also serve as case labels in a switch on an int.
 */
public final class LayoutResources{

	/**
	 * Numbers are not handed out in declaration order. activity_chat (2130903050) is written
	 * before activity_main (2130903088), yet activity_call_style (2130903049) and
	 * activity_chat_select_gender (2130903051), declared far below, sit right on either side of
	 * it, in the order their names sort. Where a new constant is placed in this file therefore
	 * says nothing about which number it should get.
	 */
	public static final int activity_chat = 2130903050;
	public static final int activity_main = 2130903088;
	public static final int activity_friend_request = 2130903077;
	public static final int activity_invite_friend = 2130903082;
	/**
	 * A separate constant from activity_invite_friend (2130903082), with its own number. Its value
	 * falls between nearby_more_select_item (2130903278) and notification_update_progress
	 * (2130903280), which matches where its name sorts rather than where it is declared.
	 */
	public static final int new_activity_invite_friend = 2130903279;
	public static final int activity_recmd_people = 2130903099;
	public static final int recmd_people_item = 2130903296;
	public static final int activity_feedback = 2130903074;

	/**
	 * Shares its name with StyleResources.loading_dialog, which holds 2131296303 instead of
	 * 2130903268, so the two are not interchangeable. Code that statically imports both classes
	 * must qualify the name, because the bare loading_dialog is then ambiguous and fails to
	 * compile.
	 */
	public static final int loading_dialog = 2130903268;

	public static final int dialog_location_notify = 2130903168;

	public static final int listview_header = 2130903266;
	public static final int notification_update_progress = 2130903280;
	/*login register*/
	public static final int error_layout = 2130903170;
	public static final int login_layout = 2130903269;
	public static final int find_pwd_layout = 2130903172;
	public static final int modify_pwd_layout = 2130903271;
	/**
	 * These three take consecutive numbers in the order written, 2130903301, 2130903302 and
	 * 2130903303. ring, declared much further down, follows at 2130903304.
	 */
	public static final int register_auto = 2130903301;
	public static final int register_layout = 2130903302;
	public static final int register_progress = 2130903303;

	public static final int recharge_webview = 2130903292;

	public static final int main_tab_item = 2130903270;

	public static final int activity_search = 2130903101;

	public static final int activity_mode_callback = 2130903089;

	public static final int keypad_layout = 2130903247;

	public static final int activity_sysvideocamera = 2130903108;
	public static final int activity_tab_dialer = 2130903109;

	public static final int activity_send_video = 2130903104;
	
	/**
	 * Declared above setup_item, yet its number 2130903306 is one greater than setup_item's
	 * 2130903305, the shorter name sorting first.
	 */
	public static final int setup_item_with_detail = 2130903306;
	
	/**
	 * Sits between album_photo_preview_item (2130903118) and bpush_media_list (2130903120). The
	 * bpush entries are split across the file but numbered as one run: 2130903119, 2130903120 and
	 * 2130903121.
	 */
	public static final int bpush_download_progress=2130903119;


	public static final int about_hotapp = 2130903040;
	public static final int activity_call_style = 2130903049;
	public static final int activity_adv = 2130903043;
	public static final int activity_chat_select_gender = 2130903051;
	public static final int activity_dialmode = 2130903067;
	public static final int activity_dialog = 2130903068;
	public static final int activity_dialog_ok = 2130903069;
	public static final int activity_hotappteam = 2130903080;
	public static final int activity_image_preview = 2130903081;
	public static final int activity_payment = 2130903095;
	public static final int activity_photo_preview = 2130903096;
	public static final int activity_setting_page = 2130903105;
	public static final int activity_userinfo = 2130903113;
	public static final int activity_view_larger_image = 2130903114;
	public static final int activity_w_callback = 2130903115;
	public static final int activity_wallet = 2130903116;
	public static final int call_dialog = 2130903122;
	public static final int group_create_detail = 2130903184;
	public static final int group_detail_header = 2130903188;
	public static final int group_detail_member_item = 2130903190;
	public static final int group_detail_setting_layout = 2130903191;
	public static final int hotappteam_detail_item = 2130903195;
	public static final int im_main_item = 2130903198;
	public static final int im_voice_dialog = 2130903199;
	public static final int install_disclaimer = 2130903212;
	public static final int international_code = 2130903217;
	public static final int international_item = 2130903218;
	public static final int recommand_list_layout = 2130903297;
	public static final int ring = 2130903304;
	public static final int w_callback_layout = 2130903324;
	
	public static final int activity_album_selector = 2130903047;
	public static final int activity_album = 2130903044;
	public static final int item_album = 2130903219;
	public static final int include_album_header = 2130903202;
	public static final int item_photo_selector = 2130903238;
	/**
	 * album_photo_item and album_photo_preview_item are 2130903117 and 2130903118.
	 * activity_album_photo and activity_album_photo_preview, declared near the end of the class,
	 * are 2130903045 and 2130903046. The names differ only in their prefix, so the wrong pick
	 * still compiles but yields a different number.
	 */
	public static final int album_photo_item = 2130903117;
	public static final int album_photo_preview_item = 2130903118;

	/*
	 * guider
	 */
	public static final int activity_guide = 2130903079;
	public static final int item_guide = 2130903233;

	/* share */
	public static final int activity_share_platform = 2130903106;
	public static final int share_app_item = 2130903308;

	/* private setting */
	public static final int activity_privacy_setting = 2130903097;

	/* notification */
	public static final int activity_notifications_setting = 2130903093;

	/*welcome page*/
	public static final int activity_splash = 2130903107;

	/*language setting*/
	public static final int activity_language_setting = 2130903084;
	public static final int language_setting_item = 2130903248;

	public static final int activity_edit_labels = 2130903072;
	public static final int activity_remark = 2130903100;

	public static final int setup_item=2130903305;
	

	public static final int dial_introduce_layout = 2130903166;
	/**
	 * The vs_circle run (2130903321 to 2130903323) is followed by w_callback_layout (2130903324)
	 * and wall_adv (2130903325), which together form the top end of this class's range.
	 */
	public static final int vs_circle_choose_type = 2130903321;
	public static final int vs_circle_fill_information = 2130903322;
	public static final int vs_circle_select_location = 2130903323;

	public static final int activity_blocklist = 2130903048;
	public static final int item_block = 2130903220;

	public static final int activity_dynamic_create = 2130903070;
	public static final int activity_group_choose = 2130903078;
	public static final int activity_my_circle = 2130903091;

	public static final int item_nearby_circles=2130903236;
	
	public static final int usernumber_item = 2130903315;
	/**
	 * The viewstub_ constants are consecutive in the order written, 2130903316 through 2130903320.
	 * usernumber_item, at 2130903315, comes just before them.
	 */
	public static final int viewstub_phonenum_input = 2130903316;
	public static final int viewstub_register_pwd = 2130903317;
	public static final int viewstub_set_pwd = 2130903318;
	public static final int viewstub_success = 2130903319;
	public static final int viewstub_verificationcode_input = 2130903320;
	public static final int contact_picker = 2130903157;
	public static final int uri_picker = 2130903312;

	public static final int userinfo_images = 2130903313;
	public static final int item_hobby_topic = 2130903234;
	public static final int layout_nearby_warm = 2130903256;
	public static final int layout_search = 2130903259;
	public static final int item_search = 2130903241;
	public static final int layout_popupwidow = 2130903258;

	public static final int layout_group_detail_header = 2130903255;
	public static final int item_pos_select = 2130903240;
	public static final int card_list_bottom_view = 2130903125;
	public static final int item_pos = 2130903239;
	
	public static final int activity_mode_direct=2130903090;

	public static final int activity_location = 2130903086;
	public static final int item_local_video = 2130903235;

	public static final int chat_hotapp_expression = 2130903129;
	public static final int chat_selectpic = 2130903133;

	// hotapp头部的界面
	public static final int state_header = 2130903310;

	public static final int nearby_more_listview=2130903277;
	public static final int item_dynamic_detail=2130903229;
	public static final int recommend_list_item=2130903298;
	public static final int contact_item=2130903153;
	public static final int contact_setup_referrer_item=2130903159;
	public static final int nearby_item=2130903276;
	public static final int chat_singleexpression=2130903134;
	public static final int inter_chat_item_out=2130903216;
	/**
	 * chat_item_in (2130903130) is one below chat_item_out (2130903131), although it is declared
	 * after it. The inter_chat pairs behave alike: inter_chat_dynamicitem_in is 2130903213 and its
	 * out twin 2130903214, while inter_chat_item_in and inter_chat_item_out are 2130903215 and
	 * 2130903216.
	 */
	public static final int chat_item_out=2130903131;
	public static final int inter_chat_dynamicitem_out=2130903214;
	public static final int inter_chat_dynamicitem_in=2130903213;
	public static final int chat_item_in=2130903130;
	public static final int item_chat_verify=2130903221;
	public static final int item_dynamic=2130903228;
	public static final int im_main=2130903197;
	public static final int contact_helper=2130903151;

	// send emoj
	public static final int chat_expression=2130903126;
	/**
	 * chat_grid (2130903128) falls between chat_function (2130903127) and chat_hotapp_expression
	 * (2130903129), even though those two are declared elsewhere in the class.
	 */
	public static final int chat_grid = 2130903128;

	public static final int contact = 2130903143;
	public static final int contact_main_item =2130903154;
	public static final int contact_detail =2130903145;
	public static final int contact_detail_item =2130903148;

	public static final int header_detail = 2130903192;

	//NearbyUser
	public static final int fragment_nearby_hotrooms = 2130903177;
	public static final int fragment_nearby_user = 2130903178;
	public static final int nearby_more_select_item=2130903278;

	public static final int contact_overlay = 2130903155;
	public static final int contact_showphotos_activity = 2130903160;
	public static final int contact_detail_dialog = 2130903146;
	public static final int detail_item = 2130903164;
	public static final int fragment_contact = 2130903176;
	public static final int conference_order_item=2130903141;
	public static final int recmd_circle_item =2130903293;
	public static final int recmd_circle_pager_item=2130903294;
	public static final int recharge_card_item=2130903290;
	public static final int group_detail_layout=2130903189;
	
	public static final int layout_detail_title=2130903250;
	public static final int contact_photos_head=2130903156;
	
	
	public static final int list_card_item=2130903265;
	public static final int group_create_detail_header=2130903186;
	public static final int contact_dialog=2130903150;
	public static final int activity_circle = 2130903052;
	public static final int item_circle = 2130903222;

	public static final int fee_banlance=2130903171;
	public static final int hidden=2130903193;
	public static final int history_item=2130903194;

	/**
	 * group_create_detail_footer is 2130903185, one after group_create_detail (2130903184) and one
	 * before group_create_detail_header (2130903186). Likewise, group_detail_footer at 2130903187
	 * precedes group_detail_header at 2130903188.
	 */
	public static final int group_create_detail_footer = 2130903185;
	public static final int group_detail_footer=2130903187;
	
	public static final int more_button_item=2130903272;
	public static final int include_detail_main = 2130903205;


	// ///////////////////////activity Layout//////////////////////////////
	public static final int activity_update_warning = 2130903112;
	public static final int activity_add_friend = 2130903042;
	public static final int activity_add_des_for_photo=2130903041;
	public static final int activity_findpwd_or_register=2130903075;

	// //////////////////////Fragment layout/////////////////////////////
	public static final int fragment_circle_dynamic = 2130903173;
	public static final int fragment_circle_image = 2130903174;
	public static final int fragment_circle_info = 2130903175;
	public static final int fragment_recently = 2130903179;
	public static final int fragment_tab_dialer = 2130903180;
	public static final int fragment_tab_im = 2130903181;
	public static final int fragment_tab_more = 2130903182;
	public static final int fragment_tab_nearby = 2130903183;

	// ////////////////////////listItem Layout//////////////////////////////
	public static final int item_circle_type_big = 2130903227;
	public static final int nearby_detail = 2130903273;
	public static final int nearby_detail_header=2130903274;
	

	public static final int layout_tv_images = 2130903261;
	/**
	 * keyboard_numpad (2130903246) and keypad_layout (2130903247) are distinct constants one
	 * apart. dialer_numpad, another numpad name, is 2130903167.
	 */
	public static final int keyboard_numpad = 2130903246;
	public static final int hotappteam_header = 2130903196;

	public static final int item_circle_brief = 2130903223;
	public static final int detail_item_gender = 2130903165;
	

	//public dialog
	public static final int layout_dialog = 2130903252;
	public static final int layout_dialog_ok = 2130903253;
	public static final int contact_detail_header = 2130903147;
	public static final int item_circle_notification = 2130903225;
	public static final int detail_circle_label_item=2130903163;
	

	public static final int layout_call_type = 2130903249;
	public static final int layout_user_info_base=2130903262;
	public static final int layout_userinfo_tv_and_rb=2130903264;
	
	public static final int item_tv_and_checkbox=2130903244;
	public static final int include_sign_content=2130903208;
	
	public static final int item_circle_member=2130903224;
	
	
	public static final int recmd_people_header=2130903295;
	public static final int recharge_list_footer=2130903291;
	public static final int offerwall=2130903281;
	public static final int activity_number_login=2130903094;
	
	public static final int include_profile_edit=2130903207;
	public static final int item_favorite_fre=2130903230;
	public static final int wall_adv=2130903325;
	
	public static final int shake_activity=2130903307;
	public static final int layout_userinfo_detail_base=2130903263;
	public static final int activity_topup_list = 2130903111;
	
	public static final int item_photo_carousel=2130903237;
	
	
	public static final int userinfo_member_amount=2130903314;

	public static final int activity_album_photo = 2130903045;
	public static final int activity_album_photo_preview = 2130903046;
	public static final int activity_circle_create = 2130903053;
	public static final int activity_circle_detail_beta = 2130903054;
	public static final int activity_circle_edit_info = 2130903055;
	public static final int activity_circle_edit_introduct = 2130903056;
	public static final int activity_circle_edit_name = 2130903057;
	public static final int activity_circle_label_custom = 2130903058;
	public static final int activity_circle_member = 2130903059;
	public static final int activity_circle_notification = 2130903060;
	public static final int activity_circle_search = 2130903061;
	public static final int activity_circle_setting_general = 2130903062;
	public static final int activity_circle_setting_master = 2130903063;
	public static final int activity_circles_list = 2130903064;
	public static final int activity_contact_detail = 2130903065;
	public static final int activity_detail_common = 2130903066;
	public static final int activity_dynamic_detail = 2130903071;
	public static final int activity_favorites = 2130903073;
	public static final int activity_forward = 2130903076;
	public static final int activity_invite_user = 2130903083;
	public static final int activity_local = 2130903085;
	public static final int activity_login = 2130903087;
	public static final int activity_nearby = 2130903092;
	public static final int activity_ranking = 2130903098;
	public static final int activity_searchcontact = 2130903102;
	public static final int activity_select_friend_or_contact = 2130903103;
	public static final int activity_topup_card = 2130903110;
	public static final int bpush_media_list = 2130903120;
	public static final int bpush_media_list_item = 2130903121;
	public static final int calllog_dialog = 2130903123;
	public static final int calllog_item = 2130903124;
	public static final int chat_function = 2130903127;
	public static final int chat_recording_dialog = 2130903132;
	public static final int common_dialog = 2130903135;
	public static final int conference_grouopchoose_item = 2130903136;
	public static final int conference_group_dialog = 2130903137;
	public static final int conference_item = 2130903138;
	public static final int conference_listmember_item = 2130903139;
	public static final int conference_member_item = 2130903140;
	public static final int conference_treeitem = 2130903142;
	public static final int contact_choose_item = 2130903144;
	public static final int contact_detail_logitem = 2130903149;
	public static final int contact_hotapp_headdetail = 2130903152;
	public static final int contact_search = 2130903158;
	public static final int contact_title_item = 2130903161;
	public static final int contactnumber_choose_item = 2130903162;
	public static final int dialer_numpad = 2130903167;
	public static final int dynamic_webapp_layout = 2130903169;
	public static final int incall = 2130903200;
	public static final int incalladv_dialog = 2130903201;
	public static final int include_contact_detail_middle = 2130903203;
	public static final int include_detail_bottom = 2130903204;
	public static final int include_photo_carousel = 2130903206;
	public static final int include_sign_fail = 2130903209;
	public static final int include_title = 2130903210;
	public static final int incoming = 2130903211;
	public static final int inter_chat_item_in = 2130903215;
	public static final int item_circle_type = 2130903226;
	public static final int item_function = 2130903231;
	public static final int item_group_detail = 2130903232;
	public static final int item_select_contact = 2130903242;
	public static final int item_tjiu = 2130903243;
	public static final int item_userinfo_gender_select = 2130903245;
	public static final int layout_dialer = 2130903251;
	public static final int layout_edit_userinfo_title = 2130903254;
	public static final int layout_not_login = 2130903257;
	public static final int layout_set_name = 2130903260;
	public static final int ll_album_manager = 2130903267;
	public static final int nearby_detail_item = 2130903275;
	/**
	 * pdl_xlistview_header (2130903282) and ql_xlistview_header (2130903289) are separate values.
	 * ql_xlistview_footer (2130903288) both sorts and is numbered just before its header.
	 */
	public static final int pdl_xlistview_header = 2130903282;
	public static final int pop_dialog_show = 2130903283;
	public static final int pop_fast_reply = 2130903284;
	public static final int pop_four_selection = 2130903285;
	public static final int pop_select_emotion = 2130903286;
	public static final int pop_text = 2130903287;
	public static final int ql_xlistview_footer = 2130903288;
	public static final int ql_xlistview_header = 2130903289;
	/**
	 * refresh_footers (2130903299) and refresh_headers (2130903300) are adjacent numbers, with
	 * footers first.
	 */
	public static final int refresh_footers = 2130903299;
	public static final int refresh_headers = 2130903300;
	public static final int simple_list_item_multiple_choice = 2130903309;
	/**
	 * This is the final entry, but its value 2130903311 lies mid-range, between state_header
	 * (2130903310) and uri_picker (2130903312). The last line of the class therefore does not hold
	 * the largest number.
	 */
	public static final int umeng_analyse_download_notification = 2130903311;

}
