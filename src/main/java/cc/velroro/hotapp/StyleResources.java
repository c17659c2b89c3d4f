/*
 * Defines 55 int compile-time constants, so their numbers are copied into every class that reads
 * them and change there only after recompiling. The values run from 2131296256 (DimDialoyStyle) to
 * 2131296310 (title_button_style), with each number in that span used exactly once. All of them
 * lie above every value in LayoutResources and StringResources.
 */
package cc.velroro.hotapp;

public final class StyleResources {

	public static final int AppBaseTheme = 2131296259;
	public static final int Theme_AppStartLoad=2131296284;
	public static final int dialog = 2131296257;
	public static final int callee_name = 2131296292;
	public static final int callee_address = 2131296291;
	public static final int callee_status = 2131296293;
	public static final int incall_control = 2131296301;
	public static final int conf_icon_text_button = 2131296297;
	public static final int conf_toggle_button = 2131296298;

	public static final int digit=2131296299;
	/**
	 * b_DialerDigit1, b_DialerDigitdel, b_DialerDigitinput and b_DialerDigitr hold 2131296287 to
	 * 2131296290. That run is apart from the DialerDigit values, and the two groups are distinct
	 * constants.
	 */
	public static final int b_DialerDigitdel = 2131296288;
	public static final int b_DialerDigitr = 2131296290;
	public static final int b_DialerDigitinput = 2131296289;
	public static final int b_DialerDigit1=2131296287;
	/**
	 * DialerDigit0 (2131296262) precedes DialerDigit1 through DialerDigit9 (2131296263 to
	 * 2131296271). DialerDigitjing (2131296272) precedes DialerDigitxing (2131296273), although it
	 * is declared after it.
	 */
	public static final int DialerDigit1 = 2131296263;
	public static final int DialerDigit2 = 2131296264;
	public static final int DialerDigit3 = 2131296265;
	public static final int DialerDigit4 = 2131296266;
	public static final int DialerDigit5 = 2131296267;
	public static final int DialerDigit6 = 2131296268;
	public static final int DialerDigit7 = 2131296269;
	public static final int DialerDigit8 = 2131296270;
	public static final int DialerDigit9 = 2131296271;
	public static final int DialerDigit0 = 2131296262;
	public static final int DialerDigitxing = 2131296273;
	public static final int DialerDigitjing = 2131296272;

	public static final int setting_call_style = 2131296309;

	public static final int chat_content_date_style = 2131296294;
	public static final int inter_im_date_style = 2131296302;
	public static final int chat_text_date_style = 2131296295;
	public static final int chat_text_name_style = 2131296296;
	public static final int DialogStyleBottom = 2131296274;
	public static final int DialogStyleMiddle = 2131296275;
	public static final int PopupAnimation=2131296277;
	public static final int popwindow_button=2131296307;
	public static final int ql_loadingProgressBarAnimStyle = 2131296308;

	public static final int Widget_GifMoviewView = 2131296286;
	
	public static final int AppTheme=2131296260;
	public static final int AnimBottom=2131296258;
	public static final int Theme_AppHotApp=2131296281;
	public static final int Theme_AppHotApp_SplashFullscreen=2131296283;
	public static final int Theme_AppHotApp_Fullscreen=2131296282;
	public static final int title_button_style=2131296310;
	public static final int more_relativeLayout_item=2131296305;
	public static final int more_imageview_item=2131296304;
	public static final int more_relativeLayout_item_small=2131296306;
	public static final int TextAppearance_SlidingTabNormal=2131296280;
	public static final int TextAppearance_SlidingTabActive=2131296279;
	
	/**
	 * Same name as LayoutResources.loading_dialog but a different number, 2131296303 against
	 * 2130903268. A static import of both classes leaves the bare name ambiguous.
	 */
	public static final int loading_dialog= 2131296303;
	public static final int CustomCheckboxTheme= 2131296261;


	public static final int MyDialog= 2131296276;
	public static final int Transparent= 2131296285;
	public static final int im_voice_dialog_style= 2131296300;
	public static final int ProgressBar_ImMini= 2131296278;
	public static final int DimDialoyStyle = 2131296256;
}
