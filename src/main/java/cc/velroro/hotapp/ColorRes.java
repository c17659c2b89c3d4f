/*
 * Defines int constants for color entries, one public static final field each, with every value
 * sharing the upper half 0x7f0b and differing only in its low 16 bits. Callers select a color by
 * field name and pass the int on, since the class keeps no state and runs no code. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it, and a changed
 * value reaches those classes only after they are recompiled.
 */
package cc.velroro.hotapp;

/**
 * Final and made only of static fields, so it is used through its class name and cannot be
 * extended.
 */
public final class ColorRes {

    /**
     * Across the class the low halves run from 0x0000 to 0x0096 with no gap and no repeat, 151
     * values in all, so a new field needs an unused value or two names will yield the same int.
     */
    public static final int black = 0x7f0b0001;

    /**
     * white (0x008c) and pure_white (0x0068) are separate entries, so swapping one for the other
     * changes which value a caller passes.
     */
    public static final int white = 0x7f0b008c;

    public static final int pure_white = 0x7f0b0068;

    /**
     * translucence (0x0084) sits next to transparent (0x0085) but is a different field with a
     * different value.
     */
    public static final int translucence = 0x7f0b0084;

    public static final int red = 0x7f0b006b;

    /**
     * deep_ping (0x0030) and deep_pink (0x0031) hold adjacent values, so mixing up the two names
     * still compiles but hands over the neighbouring entry.
     */
    public static final int deep_ping = 0x7f0b0030;

    public static final int deep_pink = 0x7f0b0031;

    public static final int deepblue = 0x7f0b0032;

    public static final int detail_circle_bg = 0x7f0b0033;

    public static final int dialer_bigSize_grey = 0x7f0b0034;

    public static final int dialer_black = 0x7f0b0035;

    public static final int dialer_smallSize_grey = 0x7f0b0036;

    public static final int digit_line = 0x7f0b0037;

    public static final int digit_press = 0x7f0b0039;

    public static final int divider_color = 0x7f0b003a;

    public static final int dkgray = 0x7f0b003b;

    public static final int dynamic_line = 0x7f0b003c;

    public static final int gender_boy = 0x7f0b003d;

    public static final int gender_girl = 0x7f0b003e;

    /**
     * glass_green (0x003f) and grass_green (0x0040) are distinct neighbours, like the ping and
     * pink pair.
     */
    public static final int glass_green = 0x7f0b003f;

    public static final int grass_green = 0x7f0b0040;

    public static final int gray = 0x7f0b0041;

    public static final int gray_bg = 0x7f0b0042;

    public static final int green = 0x7f0b0044;

    public static final int green_text = 0x7f0b0045;

    public static final int group_grey = 0x7f0b0046;

    public static final int group_lightGrey = 0x7f0b0047;

    public static final int im_grey = 0x7f0b0048;

    public static final int im_point_color = 0x7f0b0049;

    public static final int input_text_colors = 0x7f0b004b;

    public static final int item_press_grey = 0x7f0b004c;

    /**
     * light_blue (0x004f) and lightblue (0x0056) are two fields with different values, as are
     * light_grey (0x0051) and lightgrey (0x0057), so the underscore matters when picking one.
     */
    public static final int light_blue = 0x7f0b004f;

    public static final int light_green = 0x7f0b0050;

    public static final int light_grey = 0x7f0b0051;

    public static final int light_red = 0x7f0b0052;

    public static final int light_white = 0x7f0b0053;

    public static final int light_yellow = 0x7f0b0054;

    public static final int lightblack = 0x7f0b0055;

    public static final int lightblue = 0x7f0b0056;

    public static final int lightgrey = 0x7f0b0057;

    public static final int link_blue = 0x7f0b005a;

    public static final int listview_item_bg = 0x7f0b005b;

    public static final int ltgray = 0x7f0b005c;

    public static final int magenta = 0x7f0b005d;

    public static final int main_grey_line = 0x7f0b005f;

    public static final int medium_yellow = 0x7f0b0061;

    public static final int middle_grey = 0x7f0b0062;

    public static final int mode_grey = 0x7f0b0063;

    public static final int orange = 0x7f0b0064;

    /**
     * ping (0x0065) and pink (0x0066) are distinct adjacent values, in the same way as the
     * deep_ping and deep_pink pair.
     */
    public static final int ping = 0x7f0b0065;

    public static final int pink = 0x7f0b0066;

    public static final int rayal_purple = 0x7f0b006a;

    public static final int search_gray_bg = 0x7f0b006c;

    public static final int setting_bg_color = 0x7f0b006d;

    public static final int setup_text_color = 0x7f0b006f;

    public static final int shake_tip = 0x7f0b0070;

    public static final int shape_fillet_stroke_color = 0x7f0b0071;

    public static final int sign_yellow = 0x7f0b0072;

    public static final int sky_blue = 0x7f0b0073;

    /**
     * The end entry has the lower value, 0x0075 against 0x0076 for splash_start, and call_back_end
     * and call_back_start follow the same order, so value order says nothing about start or end.
     */
    public static final int splash_end = 0x7f0b0075;

    public static final int splash_start = 0x7f0b0076;

    public static final int tab_default = 0x7f0b0077;

    public static final int tab_focus = 0x7f0b0078;

    public static final int tab_font_focus = 0x7f0b0079;

    public static final int tab_font_press = 0x7f0b007a;

    public static final int tab_font_selected = 0x7f0b007b;

    public static final int tab_font_unselected = 0x7f0b007c;

    public static final int tab_press = 0x7f0b007d;

    public static final int tab_select = 0x7f0b007e;

    public static final int tab_selected = 0x7f0b007f;

    public static final int tab_unselected = 0x7f0b0080;

    public static final int thin_blue = 0x7f0b0081;

    public static final int title_text_color = 0x7f0b0082;

    public static final int trans_half_grey = 0x7f0b0083;

    public static final int update_warning = 0x7f0b0086;

    public static final int userinfo_key = 0x7f0b0087;

    public static final int userinfo_title = 0x7f0b0088;

    public static final int userinfo_title_bg = 0x7f0b0089;

    public static final int userinfo_value = 0x7f0b008a;

    public static final int water_blue = 0x7f0b008b;

    public static final int white_grey = 0x7f0b008d;

    public static final int yellow = 0x7f0b008e;

    /**
     * The dark_text variants take 0x001e to 0x0021 and the light_text variants take 0x0023 to
     * 0x0026, with default_background at 0x0022 between them.
     */
    public static final int common_signin_btn_dark_text_default = 0x7f0b001e;

    public static final int common_signin_btn_dark_text_disabled = 0x7f0b001f;

    public static final int common_signin_btn_dark_text_focused = 0x7f0b0020;

    public static final int common_signin_btn_dark_text_pressed = 0x7f0b0021;

    public static final int common_signin_btn_default_background = 0x7f0b0022;

    public static final int common_action_bar_splitter = 0x7f0b001d;

    public static final int common_signin_btn_light_text_default = 0x7f0b0023;

    public static final int common_signin_btn_light_text_disabled = 0x7f0b0024;

    public static final int common_signin_btn_light_text_focused = 0x7f0b0025;

    public static final int common_signin_btn_light_text_pressed = 0x7f0b0026;

    public static final int contact_detail_blue = 0x7f0b0027;

    public static final int contact_detail_green = 0x7f0b0028;

    public static final int couponstext = 0x7f0b0029;

    public static final int cyan = 0x7f0b002a;

    public static final int dark = 0x7f0b002b;

    public static final int dark_blue = 0x7f0b002c;

    /**
     * dark_grey (0x002e) and dark_gray (0x002d) are separate fields and do not share a value.
     */
    public static final int dark_grey = 0x7f0b002e;

    public static final int deep_grey = 0x7f0b002f;

    public static final int call_back_end = 0x7f0b0006;

    public static final int call_back_start = 0x7f0b0007;

    public static final int cancel_color = 0x7f0b0008;

    public static final int chat_contact_detail_blue = 0x7f0b0009;

    public static final int chat_progressBar_progress = 0x7f0b000a;

    public static final int circle_grey = 0x7f0b000b;

    public static final int circleright_grey = 0x7f0b000c;

    public static final int keypad_num_color = 0x7f0b004e;

    public static final int keypad_en_color = 0x7f0b004d;

    /**
     * Holds the lowest low half in the class, 0x0000.
     */
    public static final int activies_text = 0x7f0b0000;

    /**
     * These two hold 0x0091 and 0x0090 and sit above yellow (0x008e), apart from the other
     * common_signin_btn entries in the 0x001e to 0x0026 range.
     */
    public static final int common_signin_btn_text_light = 0x7f0b0091;

    public static final int common_signin_btn_text_dark = 0x7f0b0090;
    /**
     * Holds the highest low half in the class, 0x0096.
     */
    public static final int tv_save = 0x7f0b0096;
    public static final int title_button_color = 0x7f0b0095;
    public static final int blue_purple = 0x7f0b0004;
    public static final int language_item = 0x7f0b0093;
    public static final int language_done=0x7f0b0092;
    public static final int tab_text = 0x7f0b0094;
    public static final int blue_sky = 0x7f0b0005;
    public static final int blue_grey = 0x7f0b0003;
    public static final int blue = 0x7f0b0002;
    public static final int color_btn_call=0x7f0b008f;

    public static final int im_red = 0x7f0b004a;
    public static final int transparent = 0x7f0b0085;
    public static final int dark_gray = 0x7f0b002d;
    public static final int setup_text = 0x7f0b006e;
    public static final int rate_blue = 0x7f0b0069;
    public static final int gray_light = 0x7f0b0043;
    public static final int digit_normal = 0x7f0b0038;
    public static final int solid_blue = 0x7f0b0074;
    public static final int line_deep_colour = 0x7f0b0058;
    public static final int line_light_colour = 0x7f0b0059;
    public static final int main_grey = 0x7f0b005e;
    public static final int main_light_blue = 0x7f0b0060;
    public static final int popwindow_line = 0x7f0b0067;
    /**
     * The numbered colors do not follow their suffixes: color1 is 0x000D, color10 is 0x000E, and
     * color2 to color9 run from 0x000F to 0x0016, so color1 plus n does not give color(n+1).
     */
    public static final int color1 = 0x7f0b000d;
    /**
     * The upper-case hex digit gives the same value as lower case, 0x7f0b000f.
     */
    public static final int color2 = 0x7f0b000F;
    public static final int color3 = 0x7f0b0010;
    public static final int color4 = 0x7f0b0011;
    public static final int color5 = 0x7f0b0012;
    public static final int color6 = 0x7f0b0013;
    public static final int color7 = 0x7f0b0014;
    public static final int color8 = 0x7f0b0015;
    public static final int color9 = 0x7f0b0016;
    public static final int color10 = 0x7f0b000E;
    /**
     * These six are consecutive, 0x0017 to 0x001C, so color_portrait1 plus n - 1 gives the n-th
     * one, for example 0x0017 + 3 = 0x001A for color_portrait4.
     */
    public static final int color_portrait1 = 0x7f0b0017;
    public static final int color_portrait2 = 0x7f0b0018;
    public static final int color_portrait3 = 0x7f0b0019;
    public static final int color_portrait4 = 0x7f0b001A;
    public static final int color_portrait5 = 0x7f0b001B;
    public static final int color_portrait6 = 0x7f0b001C;

}
