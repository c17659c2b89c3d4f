/*
 * Shows bottom-anchored, full-screen popup menus for one Activity and reports the user's choice as
 * an integer index through ChatOptionListener. Each show method builds its PopupWindow only when
 * the shared popupWindow field is null. It wires option buttons to listeners that report an index
 * and then call dismiss, and wires close or background views to listeners that only dismiss.
 * dismiss and the dismiss listeners clear the field, so the next show call builds a new window;
 * while a window is still held, a show call redisplays it and does not apply its new arguments.
 */
package cc.velroro.hotapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;

import hk.taldazo.common.util.AppVersionUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 辅助弹出操作菜单类
 */

public class PopupHelper {

    /**
     * Supplies the context for inflating layouts, creating buttons, reading strings and hiding the
     * soft keyboard.
     */
    private Activity activity;
    /**
     * Holds at most one window at a time; non-null means a window has been built and not yet
     * dismissed. Package-private so the listener classes can dismiss it and set it back to null.
     */
    PopupWindow popupWindow;

    public PopupHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示确定信息
     */
    public void showConfirm(View parentView, String confirmText, ChatOptionListener confirmListener) {
        // An empty tip makes showTipConfirm hide the tip view.
        showTipConfirm(parentView, confirmText, "", confirmListener);
    }

    /**
     * 显示提示信息和确定信息
     */
    public void showTipConfirm(View parentView, String confirmText, String tip, ChatOptionListener confirmListener) {
        // The window is built only once: if a window is already held, the text, tip and listener
        // given here are ignored and the held window is shown again.
        if (popupWindow == null) {
            View view = View.inflate(activity, LayoutResources.layout_popupwidow, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Clearing the field on any close, including an outside touch, keeps popupWindow in
            // step with what is on screen.
            popupWindow.setOnDismissListener(new PopupDismissListener(this));

            TextView mTvTip = (TextView) view.findViewById(HotappViewIds.tv_tip);
            // TextUtils.isEmpty treats null and empty alike, so either one hides the tip view.
            if (!TextUtils.isEmpty(tip)) {
                mTvTip.setText(tip);
                mTvTip.setVisibility(View.VISIBLE);
            } else {
                mTvTip.setVisibility(View.GONE);
            }

            TextView mOK = (TextView) view.findViewById(HotappViewIds.tv_ok);
            mOK.setText(confirmText);
            // The same listener receives 0 from the confirm button and 1 from the cancel button.
            mOK.setOnClickListener(new OkClickListener(this, confirmListener));

            TextView mCancle = (TextView) view.findViewById(HotappViewIds.tv_cancle);
            mCancle.setOnClickListener(new CancelClickListener(this, confirmListener));

            // Clicks on the surrounding background close the dialog without calling the listener.
            view.findViewById(HotappViewIds.rl_pop_bg).setOnClickListener(new DialogBackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Focus is switched on after showing and switched off again in dismiss before the window
        // closes.
        popupWindow.setFocusable(true);
    }

    /**
     * 显示确定和取消
     */
    public void showOkCancel(View parentView, ChatOptionListener confirmListener) {
        // Follows the same shared-window rule as showTipConfirm: an already held window is shown
        // again without using this listener.
        if (popupWindow == null) {
            View view = View.inflate(activity, LayoutResources.layout_popupwidow, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupDismissListener(this));

            // Unlike showTipConfirm, this method leaves the confirm text and the tip view as the
            // layout defines them.
            TextView mOK = (TextView) view.findViewById(HotappViewIds.tv_ok);
            mOK.setOnClickListener(new OkClickListener(this, confirmListener));

            TextView mCancle = (TextView) view.findViewById(HotappViewIds.tv_cancle);
            mCancle.setOnClickListener(new CancelClickListener(this, confirmListener));

            view.findViewById(HotappViewIds.rl_pop_bg).setOnClickListener(new BackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * Does nothing when no window is held; otherwise it drops focus, closes the window and clears
     * the field so the next show call builds a new one.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 不带主标题的popupwindow，仅显示4个选项和1个关闭按钮
     */
    public void showSelection(View parentView, String[] str, ChatOptionListener lis) {
        // An empty title makes showTitledSelection hide the title view.
        showTitledSelection(parentView, "", str, lis);
    }

    /**
     * 带主标题的popupwindow，默认显示4个选项和1个关闭按钮
     */
    @SuppressLint("NewApi")
    public void showTitledSelection(View parentView, String mainTitle, String[] str, ChatOptionListener confrimListener) {
        // The view and title are prepared even when str turns out null or empty; in that case the
        // window is discarded below and nothing is shown.
        if (popupWindow == null) {
            View view = View.inflate(activity, LayoutResources.pop_select_emotion, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);

            popupWindow.setOnDismissListener(new SelectionDismissListener(this));

            if (TextUtils.isEmpty(mainTitle)) {
                view.findViewById(HotappViewIds.tv_title).setVisibility(View.GONE);
            } else {
                TextView mTvTitle = (TextView) view.findViewById(HotappViewIds.tv_title);
                mTvTitle.setText(mainTitle);
                mTvTitle.setVisibility(View.VISIBLE);
            }

            // A null or empty option array drops the new window and returns before anything is
            // shown, leaving popupWindow null so a later call can try again.
            if (str == null) {
                popupWindow = null;
                return;
            }
            int strLength = str.length;
            if (strLength == 0) {
                popupWindow = null;
                return;
            }
            // 布局中固定有4个选项按钮
            Button[] btnArray = new Button[4];
            btnArray[0] = (Button) view.findViewById(HotappViewIds.btn_1);
            btnArray[1] = (Button) view.findViewById(HotappViewIds.btn_2);
            btnArray[2] = (Button) view.findViewById(HotappViewIds.btn_3);
            btnArray[3] = (Button) view.findViewById(HotappViewIds.btn_4);
            View mOutSide = view.findViewById(HotappViewIds.rl_pop_bg);

            // str may hold at most four entries, one per button; buttons past str.length keep
            // their layout text and get no listener. Example: two labels set btn_1 and btn_2,
            // which report indexes 0 and 1.
            for (int index = 0; index < strLength; index++) {
                btnArray[index].setText(str[index]);
                btnArray[index].setOnClickListener(new OptionClickListener(this, confrimListener, index));
            }
            // btn_5 and the background close the popup without reporting an index.
            view.findViewById(HotappViewIds.btn_5).setOnClickListener(new CloseClickListener(this));
            mOutSide.setOnClickListener(new BackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * 不带主标题的popupwindow，仅显示3个选项和1个关闭按钮
     */
    public void showFourSelection(View parentView, String[] str, ChatOptionListener selectionConfirmListener) {
        // Follows the same build-once rule as the other show methods, using a layout with three
        // option buttons plus btn_4 as the close button.
        if (popupWindow == null) {
            View view = View.inflate(activity, LayoutResources.pop_four_selection, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);

            popupWindow.setOnDismissListener(new SelectionDismissListener(this));

            // A null or empty str discards the built window and shows nothing.
            if (str == null) {
                popupWindow = null;
                return;
            }
            int strLength = str.length;
            if (strLength == 0) {
                popupWindow = null;
                return;
            }
            // 布局中固定有3个选项按钮
            Button[] btnArray = new Button[3];
            btnArray[0] = (Button) view.findViewById(HotappViewIds.btn_1);
            btnArray[1] = (Button) view.findViewById(HotappViewIds.btn_2);
            btnArray[2] = (Button) view.findViewById(HotappViewIds.btn_3);
            View mOutSide = view.findViewById(HotappViewIds.rl_pop_bg);

            // str must have no more than three entries, matching btnArray; entry i sets the text
            // of button i, and that button reports index i when clicked.
            for (int index = 0; index < strLength; index++) {
                btnArray[index].setText(str[index]);
                btnArray[index].setOnClickListener(new FourOptionClickListener(this, selectionConfirmListener, index));
            }
            // The close button and the background only dismiss, so no index reaches the listener.
            view.findViewById(HotappViewIds.btn_4).setOnClickListener(new FourCloseClickListener(this));
            mOutSide.setOnClickListener(new FourBackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * menuWindow菜单
     */
    public void showContactTypes(View parentView, List<PhoneEntry> list,
            ChatOptionListener typeOptionlistener) {
        // One button per phone entry is added to the ll_button container when this window is first
        // built; a held window keeps the buttons from that first list.
        if (popupWindow == null) {
            View view = View.inflate(activity, LayoutResources.pop_dialog_show, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            popupWindow.setFocusable(true);
            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);
            // 监听返回键以消失popupWindow
            view.setOnKeyListener(new BackKeyListener(this));

            popupWindow.setOnDismissListener(new ContactDismissListener(this));

            // A null or empty list discards the window before anything is shown, as in the
            // selection methods.
            if (list == null) {
                popupWindow = null;
                return;
            }
            int strLength = list.size();
            if (strLength == 0) {
                popupWindow = null;
                return;
            }
            LinearLayout ll = (LinearLayout) view.findViewById(HotappViewIds.ll_button);
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the
            // LinearLayout; every button shares this one instance.
            RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            for (int index = 0; index < strLength; index++) {
                // The label starts as the generic one and is replaced for mobile, home and work
                // types; both fax types share the fax label, and any other type keeps the generic
                // label.
                String title = activity.getString(StringResourceIds.other); // 其他
                if (list.get(index).getType() == Phone.TYPE_MOBILE) {
                    title = activity.getString(StringResourceIds.mobile); // 手机
                } else if (list.get(index).getType() == Phone.TYPE_HOME) {
                    title = activity.getString(StringResourceIds.home); // 住宅
                } else if (list.get(index).getType() == Phone.TYPE_WORK) {
                    title = activity.getString(StringResourceIds.work); // 单位
                } else if (list.get(index).getType() == Phone.TYPE_FAX_HOME
                        || list.get(index).getType() == Phone.TYPE_FAX_WORK) {
                    title = activity.getString(StringResourceIds.fax); // 传真
                }

                String phoneNumber = list.get(index).getNumber();

                Button button = new Button(activity);

                // The bracket string resource is formatted with the type label and the number as
                // its two arguments.
                button.setText(activity.getString(StringResourceIds.bracket, title,
                        phoneNumber));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                button.setLayoutParams(buttonParams);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundResource(DrawableIds.pop_btn_bg);
                button.requestLayout();

                // The reported index is the entry's position in list, from 0 to list.size() - 1.
                button.setOnClickListener(new ContactOptionClickListener(this, typeOptionlistener, index));
                ll.addView(button);

                // A divider follows every button except the last, so three entries give three
                // buttons and two dividers, each 2 dp high converted to pixels.
                if (index != list.size() - 1) {
                    View lineView = new View(activity);
                    lineView.setBackgroundResource(ColorRes.popwindow_line);
                    RadioGroup.LayoutParams lineParams = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                            AppVersionUtils.dipToPx(activity, 2));
                    lineView.setLayoutParams(lineParams);
                    lineView.requestLayout();
                    ll.addView(lineView);
                }

            }
            View mOutSide = view.findViewById(HotappViewIds.rl_pop_bg);
            // The cancel button and the background close the popup without a callback.
            view.findViewById(HotappViewIds.btn_cancel).setOnClickListener(new ContactCloseClickListener(this));
            mOutSide.setOnClickListener(new ContactBackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * menuWindow菜单
     */
    public void showGenderSelection(View parentView, String[] strings, ChatOptionListener selectionConfirmListener) {
        if (popupWindow == null) {
            // Uses a layout with three fixed buttons; labels come from strings when it is given,
            // otherwise the layout's own text stays.
            View view = View.inflate(activity, LayoutResources.activity_chat_select_gender, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            applyScrollFix(popupWindow);
            popupWindow.setTouchable(true);
            // 点击外面就消失
            popupWindow.setOutsideTouchable(true);
            // 需要设置背景色才会出现效果
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setFocusable(true);

            popupWindow.setOnDismissListener(new GenderDismissListener(this));

            Button btnFirst = (Button) view.findViewById(HotappViewIds.btn_1);
            Button btnSecond = (Button) view.findViewById(HotappViewIds.btn_2);
            Button btnThird = (Button) view.findViewById(HotappViewIds.btn_3);
            View mOutSide = view.findViewById(HotappViewIds.rl_pop_bg);

            // When strings is non-null it needs at least two entries, since indexes 0 and 1 are
            // read without a check; a third entry is optional.
            if (strings != null) {
                btnFirst.setText(strings[0]);
                btnSecond.setText(strings[1]);
                if (strings.length > 2) {
                    btnThird.setText(strings[2]);
                }
            }

            btnFirst.setOnClickListener(new GenderFirstClickListener(this, selectionConfirmListener));
            btnSecond.setOnClickListener(new GenderSecondClickListener(this, selectionConfirmListener));

            // The third button always gets a listener, so it reports index 2 even when only two
            // labels were supplied.
            btnThird.setOnClickListener(new GenderThirdClickListener(this, selectionConfirmListener));
            mOutSide.setOnClickListener(new GenderBackgroundClickListener(this));
        }

        // 在底部显示
        AppVersionUtils.hideSoftInput(activity, parentView);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * Acts only below platform API level 14: it replaces the window's private scroll listener,
     * read through reflection, with a ScrollCompatListener that wraps it. On newer levels the
     * method does nothing.
     */
    private void applyScrollFix(PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT < 14) {
            try {
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);

                Field fieldOnScrollChangeListener = PopupWindow.class
                        .getDeclaredField("mOnScrollChangedListener");
                fieldOnScrollChangeListener.setAccessible(true);

                ViewTreeObserver.OnScrollChangedListener scrollChangeListener = (ViewTreeObserver.OnScrollChangedListener) fieldOnScrollChangeListener
                        .get(popupWindow);
                ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ScrollCompatListener(
                        this, anchorField, popupWindow, scrollChangeListener);

                fieldOnScrollChangeListener.set(popupWindow,
                        mOnScrollChangedListener);
            } catch (Exception e) {
                // Any reflection failure is caught and printed, and the window keeps its own
                // listener because the set call is the last step.
                e.printStackTrace();
            }
        }

    }

}
