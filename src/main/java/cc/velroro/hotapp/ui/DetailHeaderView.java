/*
 * Inflates a header layout and provides factories for its detail rows: plain, with divider, with
 * action icon, clickable, with gender icon, and a row of up to four images. Subclasses and
 * listeners append these rows to a vertical content layout. With sections enabled, the constructor
 * also creates the config store, dialog helper, profile editor, more button and a
 * UserInfoDetailBuilder for the bottom area. bindDetails then fills the company, more-button and
 * note parts from a UserInfo and starts a circle search, whose CircleLoadListener adds the circles
 * row. Fields are public or package-visible because the listener classes read and drive them
 * directly.
 */
package cc.velroro.hotapp.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.circle.CircleManager;
import cc.velroro.hotapp.session.UserInfoDetailBuilder;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.util.ProfileEditor;
import hk.taldazo.common.util.AppVersionUtils;

import java.util.List;

public class DetailHeaderView {
    public ProfileEditor locationView;

    private static final SparseArray cache = new SparseArray();

    /**
     * Vertical list that every add and append method writes to; clearDetails empties it.
     */
    public LinearLayout contentLayout;
    private View headerView;
    public Activity activity;
    public DialogManager dialogHelper;
    /**
     * 底部更多
     */
    public RelativeLayout bottomDesc;
    /**
     * Container handed to UserInfoDetailBuilder for the extra profile section.
     */
    public LinearLayout bottomContent;

    public TextView moreButton;

    /**
     * Runs the circle search started by bindDetails.
     */
    public CircleManager mapHelper;

    /**
     * 所属公司的布局
     */
    public View companyView;

    protected ConfigStore account;

    protected UserInfoDetailBuilder extraSection;

    private final String TAG = DetailHeaderView.class.getName();

    /**
     * Read by UserInfoClickListener once the current user's profile is complete; it may be null.
     */
    CompleteListener completeListener;

    public DetailHeaderView(Activity activity, boolean noSection) {
        this.activity = activity;

        // The container views are looked up before sections are set up, because setupSections
        // reads headerView and the builder needs bottomContent.
        headerView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                LayoutResources.header_detail, null);
        contentLayout = (LinearLayout) headerView.findViewById(HotappViewIds.ll_content);
        bottomDesc = (RelativeLayout) headerView.findViewById(HotappViewIds.rl_bottom_des);
        bottomContent = (LinearLayout) headerView.findViewById(HotappViewIds.ll_bottom_content);
        mapHelper = new CircleManager(this.activity);
        if (noSection == false) {
            setupSections();
            extraSection = new UserInfoDetailBuilder(this.activity, bottomContent);
        }
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public ProfileEditor getLocationView() {
        return locationView;
    }

    /**
     * Loads the signed-in user from stored config. With a user, the profile editor gets that
     * user's id, number and password; without one, the no-argument constructor is used. The more
     * button starts hidden, and its listener keeps the user, which is null when no one is signed
     * in.
     */
    void setupSections() {
        account = new SharedPrefsConfigStore(activity);
        User self = UserSession.getCurrentUser(account);
        dialogHelper = new DialogManager(activity);
        if (self != null) {
            locationView = new ProfileEditor(activity, self.getUserid(), self.getUserNumber(),self.getPassword());
        } else {
            locationView = new ProfileEditor(activity);
        }

        moreButton = (TextView) headerView.findViewById(HotappViewIds.tv_more);
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new UserInfoClickListener(this, self));
    }

    public void bindExtra(UserInfo info) {
        extraSection.bindProfile(info);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setBottomVisibility(int visibility) {
        bottomDesc.setVisibility(visibility);
    }

    /**
     * showline only toggles the divider view inside a plain row.
     */
    public View createRow(String desc, String content, boolean showline) {
        View view = createSimpleRow(desc, content);
        if (showline) {
            view.findViewById(HotappViewIds.line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(HotappViewIds.line).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Creates a view for a contact field.
     * <p/>
     * The view contains the field's descrition (e.g. home phone) and the
     * contact detail (e.g. phone number). It also contains an action icon.
     *
     * @param desc         field description
     * @param content      content
     * @param showline     whether the divider line is shown
     * @param actionIconId The resource ID of the icon for the action. If icon resID is
     *                     less or equal to 0, no icon is shown.
     * @return the populated view
     */
    public View createRowWithIcon(String desc, String content, boolean showline, int actionIconId) {
        View view = createRow(desc, content, showline);

        // INVISIBLE rather than GONE, so the icon still takes up its space in the row.
        if (actionIconId <= 0) {
            // if no icon, hide it
            view.findViewById(HotappViewIds.iv_icon).setVisibility(View.INVISIBLE);
        } else {
            ImageView actionIconView = (ImageView) view.findViewById(HotappViewIds.iv_icon);
            actionIconView.setVisibility(View.VISIBLE);
            actionIconView.setImageResource(actionIconId);
        }
        return view;
    }

    /**
     * Creates and populates a view representing a detail.
     *
     * @param desc           description of the detail, e.g. "Mobile", "Business", etc.
     * @param content        (phone) number, address, etc.
     * @param actionIconId   resource ID of the icon; zero if no icon
     * @param listener       the on-click listener used for the action button
     * @param viewOnListener the on-click listener used for the whole row
     */
    public View createClickableRow(String desc, String content, int actionIconId, View.OnClickListener listener,
                                   View.OnClickListener viewOnListener) {
        // The divider is always shown here, and the two listeners go on the icon and on the whole
        // row separately.
        final View view = createRowWithIcon(desc, content, true, actionIconId);
        view.findViewById(HotappViewIds.iv_icon).setOnClickListener(listener);
        view.setOnClickListener(viewOnListener);
        return view;
    }

    /**
     * Creates a view for a contact field without icons.
     * <p/>
     * The view contains the field's descrition (e.g. home phone) and the contact
     * detail (e.g. phone number).
     *
     * @param desc    field description
     * @param content the contact detail
     * @return the populated view
     */
    public View createSimpleRow(String desc, String content) {
        View view = View
                .inflate(activity, LayoutResources.detail_item, null);
        ((TextView) view.findViewById(HotappViewIds.tv_desc)).setText(desc);
        ((TextView) view.findViewById(HotappViewIds.tv_content)).setText(content);
        return view;
    }

    /**
     * Creates a row with a gender icon taken from the contact.
     */
    public View createGenderRow(String desc, String content, CloudContact contact) {

        // Any gender other than male or female, including null, shows the neutral icon; equals is
        // called on the literal, so a null gender does not throw, but the contact itself must not
        // be null.
        View view = View.inflate(activity, LayoutResources.detail_item_gender,
                null);
        ((TextView) view.findViewById(HotappViewIds.tv_desc)).setText(desc);
        ((TextView) view.findViewById(HotappViewIds.tv_content)).setText(content);
        if ("male".equals(contact.getGender())) {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_mr);
        } else if ("female".equals(contact.getGender())) {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_ms);
        } else {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.no);
        }
        return view;
    }

    /**
     * Same as createGenderRow, but it takes the gender string directly, so no contact object is
     * needed.
     */
    public View createGenderRowWithValue(String desc, String content,
                                         String gender) {

        View view = View.inflate(activity, LayoutResources.detail_item_gender,
                null);
        ((TextView) view.findViewById(HotappViewIds.tv_desc)).setText(desc);
        ((TextView) view.findViewById(HotappViewIds.tv_content)).setText(content);
        if ("male".equals(gender)) {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_mr);
        } else if ("female".equals(gender)) {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.icon_ms);
        } else {
            ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setImageResource(DrawableIds.no);
        }

        return view;
    }

    /**
     * addDetailView and appendDetailView behave the same: both add the view at the end of the list
     * with wrapped width and height.
     */
    public void addDetailView(View view) {
        contentLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void clearDetails() {
        contentLayout.removeAllViews();
    }

    public void appendDetailView(View view) {
        contentLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills at most the first four image slots; six URLs fill all four and drop the last two.
     * isVoice picks the group-avatar loader instead of the single-avatar one. The click listener
     * goes on the inner content area, not on the whole inflated row.
     */
    View createImagesRow(String title, List<String> urls, boolean isVoice, View.OnClickListener lis) {
        View view = View.inflate(activity,
                LayoutResources.layout_tv_images, null);
        ((TextView) view.findViewById(HotappViewIds.tv_key)).setText(title);
        ((ImageView) view.findViewById(HotappViewIds.iv_icon)).setVisibility(View.GONE);
        if (urls != null && urls.size() > 0) {
            ImageView[] imvs = new ImageView[4];
            imvs[0] = (ImageView) view.findViewById(HotappViewIds.iv1);
            imvs[1] = (ImageView) view.findViewById(HotappViewIds.iv2);
            imvs[2] = (ImageView) view.findViewById(HotappViewIds.iv3);
            imvs[3] = (ImageView) view.findViewById(HotappViewIds.iv4);
            int tempSize = urls.size();
            if (tempSize > 4) {
                tempSize = 4;
            }
            for (int i = 0; i < tempSize; i++) {
                imvs[i].setVisibility(View.VISIBLE);
                if (!isVoice) {
                    ImageLoadHelper.displayAvatar(activity, imvs[i], urls.get(i), null);
                } else {
                    ImageLoadHelper.displayGroupAvatar(activity, imvs[i], urls.get(i));
                }
            }
        }

        // add item click
        view.findViewById(HotappViewIds.ll_detail_content).setOnClickListener(lis);
        return view;
    }

    /**
     * The fixed height is 100dp converted to pixels for the screen density; long names use it.
     */
    public void addDetailViewWithHeight(View view) {
        contentLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                AppVersionUtils.dipToPx(activity, 100));
    }

    /**
     * 绑定其他详情界面
     *
     * @param info
     */
    public void bindDetails(UserInfo info) {
        // Needs sections enabled because it uses extraSection and moreButton. The company row is
        // made visible only when the info has a company, and nothing here hides it again.
        if (companyView != null) {
            if (!TextUtils.isEmpty(info.getCompany())) {
                ((TextView) companyView.findViewById(HotappViewIds.tv_content)).setText(info.getCompany());
                companyView.setVisibility(View.VISIBLE);
            }
        }

        // The more button shows only when the builder judges that the profile has enough details.
        if (!extraSection.hasEnoughDetails(info)) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.getNote())) {
            // The note row is appended after all rows already in the list.
            appendDetailView(createSimpleRow(activity.getString(StringResourceIds.what_s_up), info.getNote()));
        }

        // This local shadows the field: this.account is the config store, and the result is the
        // signed-in account string.
        String account = UserSession.getUserAccount(this.account);
        // The circles row is added by CircleLoadListener when the search reports back, not here.
        mapHelper.searchCircles(account, info.getHotappNumber(), 0,
                0, new CircleLoadListener(this, info));
    }
}
