/*
 * Wraps a two-slot bottom bar found inside a parent view, where the left and right slots each hold
 * an icon and a label. Each show method fills one slot with a fixed drawable and string and makes
 * that slot visible. The constructor makes both the parent and the bar visible and sends clicks on
 * both slot containers to one listener. Methods for the same slot overwrite one another, so the
 * last call for a slot decides what it shows.
 */
package cc.velroro.hotapp.session;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.StringResourceIds;

public class DetailBottomBar {
    private Context context;
    private RelativeLayout leftContainer, rightContainer;
    private ImageView leftIcon, rightIcon;
    private TextView leftLabel, rightLabel;

    /**
     * The parent must contain HotappViewIds.ic_bottom with both slot layouts inside it. Otherwise
     * the lookups return null and the calls that follow fail.
     */
    public DetailBottomBar(Context context, View parent, View.OnClickListener clickListener) {
        this.context = context;
        parent.setVisibility(View.VISIBLE);
        View bottomBar = parent.findViewById(HotappViewIds.ic_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        rightContainer = (RelativeLayout) bottomBar
                .findViewById(HotappViewIds.rl_bottom_right);
        // Both containers share the listener passed in, so it has to check which view was clicked.
        rightContainer.setOnClickListener(clickListener);
        leftContainer = (RelativeLayout) bottomBar
                .findViewById(HotappViewIds.rl_bottom_left);
        leftContainer.setOnClickListener(clickListener);
        leftIcon = (ImageView) bottomBar.findViewById(HotappViewIds.iv_bottom_left);
        leftLabel = (TextView) bottomBar.findViewById(HotappViewIds.tv_bottom_left);
        rightIcon = (ImageView) bottomBar.findViewById(HotappViewIds.iv_bottom_right);
        rightLabel = (TextView) bottomBar.findViewById(HotappViewIds.tv_bottom_right);
    }

    public void showMessageButton() {
        setRightVisible(true);
        rightIcon.setImageResource(DrawableIds.btn_message);
        rightLabel.setText(context.getString(StringResourceIds.message));
    }

    public void showUnblockButton() {
        setRightVisible(true);
        rightIcon.setImageResource(DrawableIds.btn_detail_bottom_unblock);
        rightLabel.setText(context.getString(StringResourceIds.unblock));
    }

    public void showJoinButton() {
        setLeftVisible(true);
        leftIcon.setImageResource(DrawableIds.btn_detail_bottom_join);
        leftLabel.setText(context.getString(StringResourceIds.circle_notify_request_tip));
    }

    public void showInviteButton() {
        setLeftVisible(true);
        leftLabel.setText(context.getString(StringResourceIds.invite_new_member));
        leftIcon.setImageResource(DrawableIds.btn_detail_bottom_invite);
    }

    /**
     * Only the right slot has a hide method here; the left slot is hidden through
     * setLeftVisible(false).
     */
    public void hideRightButton() {
        setRightVisible(false);
    }

    public void showAddButton() {
        setLeftVisible(true);
        leftIcon.setImageResource(DrawableIds.btn_detail_bottom_add);
        leftLabel.setText(context.getString(StringResourceIds.add));
    }

    public void showCallButton() {
        setLeftVisible(true);
        leftIcon.setImageResource(DrawableIds.btn_detail_bottom_call);
        leftLabel.setText(context.getString(StringResourceIds.chat_call));
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the slot takes no space in the layout.
     */
    public void setLeftVisible(boolean visible) {
        if (visible)
            leftContainer.setVisibility(View.VISIBLE);
        else
            leftContainer.setVisibility(View.GONE);
    }

    public void setRightVisible(boolean visible) {
        if (visible)
            rightContainer.setVisibility(View.VISIBLE);
        else
            rightContainer.setVisibility(View.GONE);
    }

}
