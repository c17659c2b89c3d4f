/*
 * Builds the detail rows of a circle's info screen on top of DetailHeaderView and wires each
 * clickable row to a listener class that reads this adapter's package-visible fields. The
 * constructor only prepares the member preview and adds no rows. Rows appear when updateCircle
 * receives a non-null CircleInfo: it clears the old rows, recomputes the preview, then appends the
 * rows in display order. The listeners read activityRef, circleInfo, circleManager, configStore,
 * currentUser and circleInfoFragment from this object, so these must be set before a row can be
 * clicked.
 */
package cc.velroro.hotapp.circle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.model.CircleType;
import cc.velroro.hotapp.model.GroupMember;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.DetailHeaderView;
import cc.velroro.hotapp.ui.circle.CircleInfoFragment;
import cc.velroro.hotapp.view.ColorTagView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CircleDetailAdapter extends DetailHeaderView {
    /**
     * This is the upper bound on how many members setupSections copies into previewMembers.
     */
    private final int memberPreviewCount = 4;
    private List<GroupMember> previewMembers;
    /**
     * The reference is held weakly, and the listeners skip their work when it has been cleared.
     */
    WeakReference<Activity> activityRef;
    CircleInfo circleInfo;
    final CircleManager circleManager;
    final ConfigStore configStore;
    final User currentUser;
    CircleInfoFragment circleInfoFragment;
    private boolean isReadOnly = false;
    private boolean isFromChat = false;

    public CircleDetailAdapter(Activity activity, CircleManager circleManager, CircleInfo circleInfo, int displayOptions, ConfigStore configStore, CircleInfoFragment circleInfoFragment) {
        super(activity, true);
        this.circleInfoFragment = circleInfoFragment;
        this.activityRef = new WeakReference<>(activity);
        this.circleInfo = circleInfo;
        this.circleManager = circleManager;
        this.configStore = configStore;
        // The current user is read once, at construction, and may be null; the location and member
        // listeners test for that case.
        this.currentUser = UserSession.getCurrentUser(configStore);
        setBottomVisibility(View.GONE);
        setupSections();
    }

    /**
     * A null circleInfo is still stored and the flags are still updated, but the rows already on
     * screen stay as they are.
     */
    public void updateCircle(CircleInfo circleInfo, boolean isReadOnly, boolean isFromChat) {
        this.circleInfo = circleInfo;
        this.isReadOnly = isReadOnly;
        this.isFromChat = isFromChat;
        if (circleInfo != null) {
            clearDetails();
            setupSections();
            addDetailItems();
        }
    }

    /**
     * Copies at most memberPreviewCount members, in list order. With ten members the loop adds
     * indices 0 to 3 and breaks once i reaches 3, giving four. With two members it adds both and
     * the loop ends. A null circleInfo leaves previewMembers unchanged.
     */
    private void setupSections() {
        if (circleInfo != null) {
            List<GroupMember> members = circleInfo.getMembers();
            previewMembers = new ArrayList<>();
            if (members != null && members.size() > 0) {
                int i = 0;
                for (GroupMember member : members) {
                    previewMembers.add(member);
                    if (i == memberPreviewCount - 1) {
                        break;
                    }
                    i++;
                }
            }
        }
    }

    // 加到页面
    private void addDetailItems() {
        // 圈子官网
        if (circleInfo.getIconUrl() != null && (!TextUtils.isEmpty(circleInfo.getIconUrl()))) {
            // Rows are appended in this fixed order, so reordering these calls reorders the
            // screen. The web row is added only when getIconUrl is non-empty.
            appendDetailView(createClickableRow(activity.getString(StringResourceIds.circle_web), circleInfo.getIconUrl(), DrawableIds.arrow, null, new CircleWebLinkClickListener(this)));
        }

        // 圈子介绍
        appendDetailView(createSimpleRow(activity.getString(StringResourceIds.circle_des), circleInfo.getTagline()));
        // 圈子标签
        appendDetailView(createLabelItem(activity.getString(StringResourceIds.circle_label), circleInfo.getLabels()));

        // 圈子ID
        appendDetailView(createSimpleRow(activity.getString(StringResourceIds.circle_id), circleInfo.getCircleId()));
        // 圈成员
        if (circleInfo.getMemberVisible() != 1 && !isReadOnly && !isFromChat) {
            // The member row gets no listener, and so a hidden arrow, only when getMemberVisible()
            // is not 1 and the screen is neither read-only nor opened from chat. Any other case
            // makes the row open the member list.
            if (circleInfo != null) {
                appendDetailView(createMemberAmountItem(activity.getString(StringResourceIds.circle_member), circleInfo.getRank(), circleInfo.getScore(), null));
            }
        } else {
            appendDetailView(createMemberAmountItem(activity.getString(StringResourceIds.circle_member), circleInfo.getRank(), circleInfo.getScore(),
                    new CircleMemberClickListener(this)));
        }
        // 圈子级别
        appendDetailView(createSimpleRow(activity.getString(StringResourceIds.circle_level), circleInfo.getOwnerName()));
        // 圈子类型
        CircleType type = circleInfo.getType();
        // The type falls back in steps: first the one on CircleInfo, then the stored type from
        // CircleDao, and last an empty CircleType, so getTypeName can still be called.
        if (type == null) {
            type = CircleDao.getCircleType(activity, circleInfo.getCircleId());
        }
        if (type == null) {
            type = new CircleType();
        }
        appendDetailView(createSimpleRow(activity.getString(StringResourceIds.circle_type), type.getTypeName()));
        // 圈子位置
        appendDetailView(createClickableRow(activity.getString(StringResourceIds.circle_position), circleInfo.getAddress(), DrawableIds.arrow, null,
                new CircleLocationClickListener(this)));
        // 圈主
        appendDetailView(createClickableRow(activity.getString(StringResourceIds.circle_founder), circleInfo.getOwnerId(), DrawableIds.arrow, null,
                new CircleFounderClickListener(this)));
    }

    // 显示多少成员
    public View createMemberAmountItem(String key, int maleCount,
                                       int femaleCount, View.OnClickListener listener) {
        // A null listener hides the arrow with INVISIBLE, which keeps its space in the layout. A
        // non-null listener is set on the detail_item_phone view, not on the whole inflated row.
        View view = View.inflate(activity, LayoutResources.userinfo_member_amount, null);
        ((TextView) view.findViewById(HotappViewIds.tv_key)).setText(key);
        ((TextView) view.findViewById(HotappViewIds.tv_male)).setText(String.valueOf(maleCount));
        ((TextView) view.findViewById(HotappViewIds.tv_female)).setText(String.valueOf(femaleCount));

        if (listener == null) {
            (view.findViewById(HotappViewIds.iv_arrow)).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(HotappViewIds.detail_item_phone).setOnClickListener(listener);
        }

        return view;
    }

    public View createLabelItem(String key, List<String> labels) {
        View view = View.inflate(activity, LayoutResources.detail_circle_label_item, null);
        ((TextView) view.findViewById(HotappViewIds.tv_desc)).setText(key);
        // The plain text content is hidden, and the colour tag view, filled from labels, is shown
        // in its place.
        view.findViewById(HotappViewIds.ll_content).setVisibility(View.GONE);

        ((ColorTagView) view.findViewById(HotappViewIds.color_tagview)).setCircleTag(labels);
        ((ColorTagView) view.findViewById(HotappViewIds.color_tagview)).setVisibility(View.VISIBLE);
        return view;
    }

}
