/*
 * Defines int constants for dimension entries, each sharing the upper half 0x7f0c rather than the
 * 0x7f0b of the color constants, so no dimension value equals a color value. The low halves run
 * from 0x0000 to 0x0023 with no gap or repeat, 36 in all. As compile-time constants, the values
 * are copied into the classes that read them, and those classes must be recompiled after a change.
 */
package cc.velroro.hotapp;

public final class DimenRes {
    /**
     * Value order does not follow the size words: large is 0x000C, middle is 0x0011 and small is
     * 0x001F, so comparing these ints says nothing about which size is bigger.
     */
    public static final int large = 0x7f0c000C;
    public static final int middle = 0x7f0c0011;
    public static final int small = 0x7f0c001F;
    public static final int pager_item_margin = 0x7f0c0014;
    public static final int im_text_middle = 0x7f0c0008;
    public static final int im_text_small = 0x7f0c0009;
    public static final int pop_bg_height = 0x7f0c0015;
    public static final int middle2 = 0x7f0c0012;
    public static final int date_size = 0x7f0c0004;
    public static final int portrait_big_size = 0x7f0c0016;
    public static final int right_button_width = 0x7f0c001E;
    public static final int back_button_width = 0x7f0c0003;
    public static final int height_large = 0x7f0c0005;
    public static final int title_text_size = 0x7f0c0020;

    public static final int portrait_big_text_size = 0x7f0c0017;
    public static final int input_height = 0x7f0c000A;
    public static final int height_small = 0x7f0c0007;
    public static final int width_small = 0x7f0c0023;
    /**
     * The height comes before the width here, 0x0002 against 0x0003 for back_button_width.
     */
    public static final int back_button_height = 0x7f0c0002;
    public static final int portrait_normal_text_size = 0x7f0c001B;
    public static final int portrait_little_big_size = 0x7f0c0018;
    public static final int portrait_little_big_text_size = 0x7f0c0019;
    public static final int item_height_m = 0x7f0c000B;
    public static final int main_line_middle = 0x7f0c000F;
    public static final int main_title_height = 0x7f0c0010;
    public static final int width_large = 0x7f0c0021;
    public static final int profile_tv_marginLeft = 0x7f0c001C;
    public static final int portrait_normal_size = 0x7f0c001A;
    public static final int right_button_height = 0x7f0c001D;
    public static final int width_middle = 0x7f0c0022;
    public static final int height_middle = 0x7f0c0006;
    public static final int nearbg_user_margin = 0x7f0c0013;

    public static final int login_marrin_left = 0x7f0c000D;
    public static final int activity_horizontal_margin = 0x7f0c0000;
    public static final int login_marrin_top = 0x7f0c000E;
    public static final int activity_vertical_margin = 0x7f0c0001;

}
