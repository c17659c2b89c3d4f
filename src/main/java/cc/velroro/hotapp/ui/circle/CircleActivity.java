/*
 * Hosts a circle's detail screen with three tabs: info, album and dynamics. Each tab is a fragment
 * kept in tabFragments, and selectTab swaps it into one content frame. Header clicks call
 * selectTab, and the shared right button in the title bar is routed to whichever fragment is
 * current. Fragments report back through onCircleEvent, which acts only on events from the current
 * tab. From those events it sets the title, decides ownership, shows or hides the right button and
 * flags unread album images. currentTab, isOwner and hasUnread tie these callbacks and clicks
 * together.
 */
package cc.velroro.hotapp.ui.circle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.model.CircleInfo;
import cc.velroro.hotapp.circle.CircleEventCallback;
import cc.velroro.hotapp.ui.base.BaseFragment;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.xmpp.MessageCallback;
import cc.velroro.hotapp.xmpp.XMPPMessageWapper;
import hk.taldazo.common.task.TaskExecutor;

public class CircleActivity extends BaseFragmentActivity implements
        View.OnClickListener, CircleEventCallback,
        MessageCallback {

    private TextView infoView;
    private TextView imageView;
    private TextView momentView;
    private TextView titleView;
    /**
     * Shared title-bar button. selectTab hides it on every switch, so each tab's flow must show it
     * again when that tab needs it.
     */
    TextView rightView;

    /**
     * Starts at 2 rather than 0 because selectTab returns early when asked for the current tab.
     * initViews calls selectTab(0), which would otherwise show no fragment at all.
     */
    private int currentTab = 2;
    private FragmentManager fragmentManager;
    private CircleAlbumFragment currentPage;

    /**
     * Keyed 0 info, 1 album, 2 dynamics. onClick and onCircleEvent cast by these keys, so the
     * mapping must match initViews. The same fragment instances are reused on every switch.
     */
    private SparseArray<BaseFragment> tabFragments = new SparseArray<BaseFragment>();
    /**
     * Set in onCircleEvent when the info tab reports a circle with join mode 0. It is used to show
     * the settings button again when the info tab is reselected.
     */
    private boolean isOwner = false;
    private boolean imageTabVisited = false;
    CircleInfo circleInfo;
    private boolean hasUnread = false;// 相册是否有未阅读的图片
    SharedPrefsConfigStore sessionHelper;

    private LinearLayout topLayout;

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    private boolean refreshed = false;

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutResources.activity_circle);

        sessionHelper = new SharedPrefsConfigStore(this);
        // Null when the intent has no circleInfo extra, since getParcelableExtra returns null for
        // a missing key.
        circleInfo = (CircleInfo) getIntent().getParcelableExtra("circleInfo");
        TaskExecutor.execute(new CircleInfoRunnable(this));

        initViews();
    }

    private void initViews() {
        topLayout = (LinearLayout) findViewById(HotappViewIds.ll_top);
        infoView = (TextView) findViewById(HotappViewIds.tv_info);
        imageView = (TextView) findViewById(HotappViewIds.tv_image);
        momentView = (TextView) findViewById(HotappViewIds.tv_moment);
        titleView = (TextView) findViewById(HotappViewIds.tv_title);
        rightView = (TextView) findViewById(HotappViewIds.tv_right);
        rightView.setOnClickListener(this);
        findViewById(HotappViewIds.ll_info).setOnClickListener(this);
        findViewById(HotappViewIds.ll_image).setOnClickListener(this);

        findViewById(HotappViewIds.ll_moment).setOnClickListener(this);

        findViewById(HotappViewIds.btn_back).setOnClickListener(this);
        tabFragments.put(0, new CircleInfoFragment());
        tabFragments.put(1, new CircleAlbumFragment());
        tabFragments.put(2, CircleDynamicFragment.newInstance());

        // fragmentManager must be set before selectTab, which begins its transaction with it.
        fragmentManager = getSupportFragmentManager();
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == HotappViewIds.btn_back) { // 返回
            finish();
        } else if (id == HotappViewIds.ll_info) {
            // Leaving for the info tab clears the unread marker that a dynamics event may have
            // drawn on the album header.
            if (hasUnread) {
                // modify drawable
                resetImageDrawable();
            }
            // selectTab runs first because it hides rightView. The owner's settings button is
            // shown after it so that it stays visible.
            selectTab(0);
            if (isOwner) {
                rightView.setText("");
                rightView.setVisibility(View.VISIBLE);
                rightView
                        .setBackgroundResource(DrawableIds.draw_circle_setting);
            }
        } else if (id == HotappViewIds.ll_image) {
            // Opening the album tab restores its normal icon and clears hasUnread, unless
            // imageTabVisited is set.
            if (!imageTabVisited) {
                resetImageDrawable();
            }
            selectTab(1);
        } else if (id == HotappViewIds.ll_moment) {
            if (hasUnread) {
                resetImageDrawable();
            }
            selectTab(2);
        } else if (id == HotappViewIds.tv_right) {
            // The right button acts for the current tab. On the album tab it enters edit mode, on
            // dynamics it opens the picture selector, and on info it forwards to the fragment's
            // own right button.
            if (currentTab == 1) {
                currentPage = (CircleAlbumFragment) tabFragments.get(currentTab);
                if (currentPage != null) {
                    // Editing swaps the activity's top bar for the album fragment's own title bar.
                    // An album event with extra 2 later makes topLayout visible again.
                    currentPage.getTitleBar()
                            .setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    currentPage.getEditButton()
                            .performClick();
                }
            } else if (currentTab == 2) {
                CircleDynamicFragment f = (CircleDynamicFragment) tabFragments
                        .get(currentTab);
                if (f != null) {
                    f.openPicSelector();
                }
            } else if (currentTab == 0) {
                CircleInfoFragment f = (CircleInfoFragment) tabFragments
                        .get(currentTab);
                if (f != null) {
                    f.getRightButton().performClick();
                }
            }
        }
    }

    private void resetImageDrawable() {
        Drawable draw = getResources().getDrawable(
                DrawableIds.icon_circle_detail_image);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first. Without this the icon has zero size and does not appear.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        imageView.setCompoundDrawables(draw, null, null, null);
        hasUnread = false;
    }

    /**
     * Returns at once when position already equals currentTab, so repeated taps add no
     * transactions. Otherwise it marks the chosen header selected and red, greys the other two,
     * and replaces the content frame with that tab's fragment.
     */
    public void selectTab(int position) {
        if (position == currentTab)
            return;
        currentTab = position;
        rightView.setVisibility(View.GONE);
        // change the color of title text
        if (position == 0) {
            infoView.setSelected(true);
            infoView.setTextColor(getResources()
                    .getColor(ColorRes.im_red));

            imageView.setSelected(false);
            imageView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));

            momentView.setSelected(false);
            momentView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));
        } else if (position == 1) {
            infoView.setSelected(false);
            infoView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));

            imageView.setSelected(true);
            imageView.setTextColor(getResources()
                    .getColor(ColorRes.im_red));

            momentView.setSelected(false);
            momentView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));
        } else if (position == 2) {
            infoView.setSelected(false);
            infoView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));

            imageView.setSelected(false);
            imageView.setTextColor(getResources().getColor(
                    ColorRes.main_grey));
            momentView.setSelected(true);
            momentView.setTextColor(getResources()
                    .getColor(ColorRes.im_red));
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment page = tabFragments.get(position);
        fragmentTransaction.replace(HotappViewIds.fl_content, page,
                page.getFragmentTag());
        // Each switch goes on the back stack, but onBackPressed finishes the activity directly, so
        // the back key never steps back through earlier tabs.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onMessageSelected(XMPPMessageWapper message) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCircleEvent(int observeId, CircleInfo param, int extra) {
        // Events from fragments not on screen are dropped, so a tab's state only reaches the
        // header while that tab is current.
        if (observeId == currentTab) {
            if (observeId == 0) {// circle info fragment
                if (param != null
                        && !TextUtils.isEmpty(param.getName())) {
                    titleView.setText(param.getName());
                    circleInfo = param;
                    // show the setting button if the user is owner
                    if (circleInfo != null
                            && circleInfo.getJoinMode() == 0) {
                        rightView.setText("");
                        rightView.setVisibility(View.VISIBLE);
                        rightView
                                .setBackgroundResource(DrawableIds.draw_circle_setting);
                        isOwner = true;
                    } else {
                        rightView.setVisibility(View.GONE);
                        isOwner = false;
                    }
                }
            } else if (observeId == 1) {// album fragment
                // Extra 3 only marks the info fragment for refresh and leaves the button alone.
                // Extras 0, 1 and 2 first clear the button background. Then 0 hides the button, 1
                // shows it with the edit text, and 2 shows it blank and restores the top bar.
                if (extra == 3) {
                    CircleInfoFragment f = (CircleInfoFragment) tabFragments
                            .get(0);
                    if (f != null)
                        f.needRefresh = true;
                } else {
                    rightView.setBackgroundResource(DrawableIds.no);
                    if (extra == 0) {
                        rightView.setVisibility(View.GONE);
                    } else if (extra == 1) {
                        rightView.setVisibility(View.VISIBLE);
                        rightView.setText(getString(StringResourceIds.album_edit));
                    } else if (extra == 2) {
                        topLayout.setVisibility(View.VISIBLE);
                        rightView.setVisibility(View.VISIBLE);
                        rightView.setText("");
                    }
                }
            } else if (observeId == 2) {// dynamics fragment
                // Extra 0 starts an admin check on TaskExecutor. Any other extra makes the album
                // fragment load when created. Extra 1 also draws the unread icon on the album
                // header and marks it selected and red, while currentTab stays 2.
                if (extra == 0) {
                    TaskExecutor.execute(new CircleAdminCheckRunnable(this));
                } else {
                    if (extra == 1) {
                        hasUnread = true;
                        infoView.setSelected(false);
                        infoView.setTextColor(getResources().getColor(
                                ColorRes.main_grey));

                        Drawable draw = getResources().getDrawable(
                                DrawableIds.hr_photos_unread);
                        draw.setBounds(0, 0, draw.getMinimumWidth(),
                                draw.getMinimumHeight());
                        imageView.setCompoundDrawables(draw, null, null, null);
                        imageView.setTextColor(getResources().getColor(
                                ColorRes.im_red));
                        imageView.setSelected(true);

                        momentView.setSelected(false);
                        momentView.setTextColor(getResources().getColor(
                                ColorRes.main_grey));
                    }
                    currentPage = (CircleAlbumFragment) tabFragments
                            .get(1);
                    if (currentPage != null) {
                        currentPage.setLoadOnCreate(true);
                    }
                }
            }
        }
    }

}
