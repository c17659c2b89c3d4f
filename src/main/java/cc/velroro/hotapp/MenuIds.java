/*
 * Integer constants that callers refer to by name for menus and option lists. These cover contact
 * and nearby detail menus, text, voice and photo message menus, user info choices, conference,
 * APN, tunnel mode and shop entries, and error code and description lists. The 29 values form one
 * unbroken run with no duplicates. Because they are compile-time constants, Java inlines them into
 * calling code. A change here only takes effect in callers once those callers are recompiled.
 */
package cc.velroro.hotapp;

public final class MenuIds {

    /**
     * Each contact detail variant, like the nearby detail menu, has a matching _unblock constant
     * further down.
     */
    public static final int contact_detail_cloudandcontact = 2131165195;
    public static final int contact_detail_contact = 2131165197;
    public static final int contact_detail_cloud = 2131165193;
    public static final int nearby_detail_menu = 2131165200;
    public static final int nearby_share_menu = 2131165203;
    public static final int nearby_no_share_menu = 2131165202;
    public static final int gender_menu = 2131165198;
    public static final int language_setting = 2131165199;
    public static final int nearby_detail_menu_unblock= 2131165201;
    public static final int contact_detail_cloud_unblock = 2131165194;
    public static final int contact_detail_cloudandcontact_unblock = 2131165196;
    /**
     * Text and photo message menus each have a second variant suffixed _2, while the voice menu
     * has one.
     */
    public static final int text_msg_menu = 2131165206;
    public static final int voice_msg_menu = 2131165211;
    public static final int photo_msg_menu = 2131165204;
    public static final int photo_msg_menu_2 = 2131165205;
    public static final int text_msg_menu_2 = 2131165207;
    public static final int userInfo_constellation = 2131165209; 
	public static final int userInfo_emotionStatus = 2131165210;
	public static final int userInfo_bloodStatus = 2131165208;
	public static final int web_menu = 2131165212;
	public static final int conferencememberstatus = 2131165185;
	public static final int apntype = 2131165184;
	public static final int sextype = 2131165190;
	public static final int mobileshop = 2131165188;
	public static final int moneylist = 2131165189;
	public static final int tunnel_mode_entries = 2131165191;
	public static final int conference_member_group = 2131165192;
	public static final int error_code = 2131165186;
	public static final int error_desc = 2131165187;
}
