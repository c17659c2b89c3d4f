/*
 * Defines 19 int compile-time constants, which are copied into callers at compile time; their
 * values fill 2131034112 through 2131034130 with no gap and no repeat.
 */
package cc.velroro.hotapp;

public final class StringResources {
	
    public static final int trying_cn = 2131034128;
    public static final int trying_en = 2131034129;
    public static final int trying_sp = 2131034130;
    public static final int ringback = 2131034123;
    public static final int shake = 2131034124;
    public static final int shake_finish = 2131034125;
    public static final int slotmachine_shake = 2131034126;
    public static final int slotmachine_stop = 2131034127;
    public static final int line_busy_ch = 2131034121;
    public static final int line_busy_en = 2131034122;
    /**
     * Language variants take consecutive numbers in _cn, _en, _sp order, here 2131034118 to
     * 2131034120. line_busy has only _ch and _en (2131034121 and 2131034122).
     */
    public static final int exp_user_busy_cn = 2131034118;
    public static final int exp_user_busy_en = 2131034119;
    public static final int exp_user_busy_sp = 2131034120;
    public static final int exp_failed_cn = 2131034112;
    public static final int exp_failed_en = 2131034113;
    public static final int exp_failed_sp = 2131034114;
    public static final int exp_nomoney_cn = 2131034115;
    public static final int exp_nomoney_en = 2131034116;
    public static final int exp_nomoney_sp = 2131034117;       
    

}
