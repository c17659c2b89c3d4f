/*
 * Builds the "More" tab: a profile header, a column of action rows, and badges for invites, album
 * upload state, sign-in streak and VIP level. On each resume with a signed-in user it starts a
 * background album check. It then loads the profile from the local database or from the network
 * through UserInfoLoadTask, and asks the server for the sign-in streak. The streak and the balance
 * requested after the profile is shown both come back through onResult. MoreHandler carries
 * background results to the views. A preferences listener, registered in onCreateView and removed
 * in onDestroy, keeps the host tab badge in step with the invite flag.
 */
package cc.velroro.hotapp.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.MoreSettingsPrefs;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.model.BalanceInfo;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.model.UserInfo;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.session.AlbumHelper;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.AlbumActivity;
import cc.velroro.hotapp.ui.NewInviteFriendActivity;
import cc.velroro.hotapp.ui.SettingPageActivity;
import cc.velroro.hotapp.ui.ShakeActivity;
import cc.velroro.hotapp.ui.UserInfoActivity;
import cc.velroro.hotapp.ui.WalletActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.ImageLoadHelper;
import cc.velroro.hotapp.xmpp.ChatActivity;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.net.ResultCallback;
import hk.taldazo.common.task.TaskExecutor;

/**
 * “更多”页面片段
 *
 */
public class MoreFragment extends BaseTabFragment implements View.OnClickListener, ResultCallback {

    /**
     * Package-private so MoreHandler can show or hide it after the background upload check.
     */
    View albumStateView;

    private final String tag = MoreFragment.class.getSimpleName();

    private View rootView;

    private TextView continueSignText;
    private TextView iconText;
    private ImageView headImage;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView numberText;
    private View redPointView;

    private View signInRow;
    private View rechargeRow;
    private View tellFriendRow;
    private View walletRow;
    private View albumDivider;

    /**
     * Created on the thread that constructs the fragment. It is passed, together with this
     * fragment as the result callback, to both ApiRequests2 calls.
     */
    private final Handler handler = new Handler();

    private DialogManager dialogManager;

    /**
     * Receives the upload flag from InviteStateRunnable and the cached profile from onResume;
     * package-private so those helpers can reach it.
     */
    MoreHandler uiHandler;

    /**
     * Holds the invite flag. It is read by onResume and InviteReceiverListener and cleared when
     * the invite-friends row is tapped.
     */
    MoreSettingsPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogManager = new DialogManager(getActivity());

        uiHandler = new MoreHandler(this);

        // Must exist before onCreateView, which registers the preferences listener on it.
        prefs = new MoreSettingsPrefs(getActivity());

    }

    @Override
    protected String getTitle() {
        return "More";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. On later calls it is detached from
        // its old parent before being returned, because adding a view that still has a parent
        // throws.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutResources.fragment_tab_more, null, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Runs on every onCreateView, not only the first; the listener is unregistered only in
        // onDestroy.
        registerPrefs();

        return rootView;
    }

    /**
     * Runs once, on first inflation: wires each row to onClick and caches the header and badge
     * views used later.
     */
    private void initViews(View rootView) {
        rootView.findViewById(HotappViewIds.rl_head).setOnClickListener(this);

        rootView.findViewById(HotappViewIds.rl_photo).setOnClickListener(this);
        signInRow = rootView.findViewById(HotappViewIds.rl_sign_in);
        signInRow.setOnClickListener(this);
        rechargeRow = rootView.findViewById(HotappViewIds.rl_recharge);
        rechargeRow.setOnClickListener(this);
        tellFriendRow = rootView.findViewById(HotappViewIds.rl_tell_friend);
        tellFriendRow.setOnClickListener(this);
        rootView.findViewById(HotappViewIds.rl_feed_back).setOnClickListener(this);
        rootView.findViewById(HotappViewIds.rl_setting).setOnClickListener(this);
        walletRow = rootView.findViewById(HotappViewIds.rl_wallet);
        walletRow.setOnClickListener(this);

        iconText = (TextView) rootView.findViewById(HotappViewIds.tv_icon);
        headImage = (ImageView) rootView.findViewById(HotappViewIds.iv_head);
        nameText = (TextView) rootView.findViewById(HotappViewIds.tv_name);
        numberText = (TextView) rootView.findViewById(HotappViewIds.tv_no);
        continueSignText = (TextView) rootView.findViewById(HotappViewIds.tv_continue_sign);
        redPointView = rootView.findViewById(HotappViewIds.tv_redpoint);
        albumStateView = rootView.findViewById(HotappViewIds.tv_album_state);
        vipIcon = (ImageView) rootView.findViewById(HotappViewIds.iv_vip);
        albumDivider = rootView.findViewById(HotappViewIds.div_album);
        hideVipRows();
    }

    private void hideVipRows() {
        // In simple mode the sign-in, recharge, invite and wallet rows and the album divider are
        // hidden. Nothing in this class makes them visible again.
        if (DefaultAvatarLoader.isSimpleMode(getActivity())) {
            // simple mode
            signInRow.setVisibility(View.GONE);
            rechargeRow.setVisibility(View.GONE);
            tellFriendRow.setVisibility(View.GONE);
            walletRow.setVisibility(View.GONE);
            albumDivider.setVisibility(View.GONE);
        }
    }

    private void registerPrefs() {
        prefs.getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Signed-in path: starts the album check, shows the profile, requests the streak, and sets
        // the invite red dot.
        if(UserSession.hasCurrentUser(configStore)){
            TaskExecutor.execute(new InviteStateRunnable(this));

            // Local lookup keyed by the user token. A miss falls back to a network load whose
            // result goes straight to applyUserInfo; a hit is routed through uiHandler.
            UserInfo info = UserInfoDao.getUserInfoByPhone(UserSession.getUserToken(configStore), getActivity());
            if (info == null) {
                new UserInfoLoadTask(this, getActivity(), configStore).execute();
            } else {
                // Posted rather than applied directly, so applyUserInfo runs after onResume has
                // returned.
                uiHandler.sendUserInfo(info);
            }

            // The streak comes back in onResult as a String.
            ApiRequests2.signContinueDays(getActivity(), UserSession.getUserToken(configStore), handler, this);



            if (prefs.isInviteReceiver()) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
        }else{
            // Signed-out path resets the header to the not-logged-in text and the default avatar,
            // and hides both badges.
            redPointView.setVisibility(View.GONE);
            albumStateView.setVisibility(View.GONE);
            nameText.setText(getString(StringResourceIds.not_login));
            numberText.setText(getString(StringResourceIds.hotapp_no));
            DefaultAvatarLoader.showDefaultAvatar(getActivity(), iconText, headImage);
        }

        // Runs on both paths so the host tab badge matches the invite flag; InviteReceiverListener
        // repeats this on later flag changes.
        if (null != getActivity()&& getActivity() instanceof TabCallback) {
            TabCallback host = (TabCallback) getActivity();
            if (prefs.isInviteReceiver()) {
                host.onSearchChangedWithCount("More", 0);
            } else {
                host.onSearchChanged("More");
            }
        }

    }

    @Override
    public void onLoginStateChanged(Activity act)
    {

        super.onLoginStateChanged(act);


        // This override itself only shows or hides the streak text and red dot; the header text is
        // reset by onResume.
        if(UserSession.hasCurrentUser(configStore)){
            continueSignText.setVisibility(View.VISIBLE);
        }else{
            // Cleared so an old streak is not shown if the view becomes visible again before a new
            // result arrives.
            continueSignText.setText("");
            continueSignText.setVisibility(View.GONE);
            redPointView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerPrefs. Because removal happens here rather than in onDestroyView, the
        // listener stays active while the view is gone but the fragment still exists.
        prefs.getPrefs().unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Called from MoreHandler and UserInfoLoadTask. A null info skips the header update but still
     * requests the balance.
     */
    void applyUserInfo(UserInfo info) {
        // UI 状态
        if (info != null) {
            String oldName = nameText.getText().toString();
            // Name and number are written together, and only when the displayed name differs from
            // info's name.
            if (!oldName.equals(info.getName())) {
                nameText.setText(info.getName());
                numberText.setText(getActivity().getString(StringResourceIds.hotapp_number) + ":" + info.getHotappNumber());
            }

            // Without a thumbnail URL the default avatar is drawn with the name. Otherwise the
            // loader gets both the image and text views so it can show either one.
            if (TextUtils.isEmpty(info.getPortraitThumbnailUrl())) {
                DefaultAvatarLoader.showDefaultAvatar(getActivity(), iconText, headImage, info.getName());
            } else {
                ImageLoadHelper.displayImageOrText(getActivity(), headImage, iconText, info.getName(),
                        info.getPortraitThumbnailUrl());
            }
        }

        // The balance is requested each time a profile is applied; its BalanceInfo arrives in
        // onResult, which updates the VIP icon.
        User user = UserSession.getCurrentUser(configStore);
        if (user != null) {
            ApiRequests2.getBalance(getActivity(), user, handler, this);
        }
    }

    // 事件处理--------------------------------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Settings opens without a login. Every other row needs a signed-in user and shows the
        // login prompt otherwise.
        if (id == HotappViewIds.rl_setting) {
            startActivity(new Intent(getActivity(), SettingPageActivity.class));
            return;
        }

        if (UserSession.hasCurrentUser(configStore)) {
            if (id == HotappViewIds.rl_head) {
                // 个人信息
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            } else if (id == HotappViewIds.rl_sign_in) {
                // 摇一摇
                startActivityForResult(new Intent(getActivity(), ShakeActivity.class), 11);
            } else if (id == HotappViewIds.rl_tell_friend) {
                // 邀请朋友
                startActivity(new Intent(getActivity(), NewInviteFriendActivity.class));

                // 清除邀请标识
                redPointView.setVisibility(View.GONE);
                // Cleared both on screen and in prefs, so the next onResume does not show the dot
                // again.
                prefs.setInviteReceiver(false);

            } else if (id == HotappViewIds.rl_photo) {
                // 相册
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                // Opens the signed-in account's own album with type "0" and AlbumHelper's unset
                // value as the update date.
                intent.putExtra(AlbumHelper.SELECT_USER_ID_EXTRA_KEY, UserSession.getUserAccount(configStore));
                intent.putExtra(AlbumHelper.SELECT_TYPE_EXTRA_KEY, "0");
                intent.putExtra(AlbumHelper.UPDATE_DATE_EXTRA_KEY, AlbumHelper.UNSET_ID_SECONDARY_LONG);
                startActivity(intent);
            } else if (id == HotappViewIds.rl_feed_back) {
                // 意见反馈
                if (UserSession.hasCurrentUser(configStore)) {
                    // Opens a chat with the team account, whose id and display name come from
                    // string resources.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("cloudconstant_userid", getString(StringResourceIds.hotapp_team_id));
                    intent.putExtra("cloudconstant_name", getString(StringResourceIds.hotapp_team));
                    startActivity(intent);
                } else {
                    dialogManager.showLoginPrompt();
                }
            } else if (id == HotappViewIds.rl_recharge) {
                // 充值
                DefaultAvatarLoader.startRecharge(getActivity(), configStore);
            } else if (id == HotappViewIds.rl_wallet) {
                // 钱包
                startActivity(new Intent(getActivity(), WalletActivity.class));
            }
        } else {
            dialogManager.showLoginPrompt();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignored once detached, since getString below needs an attached context.
        if (null == getActivity()) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            switch (requestCode) {
            // Request code 11 is the shake sign-in started from onClick. An extra of "5", for
            // example, is formatted into the continueSignDays string.
            case 11:// 连续签到天数
                if (data.getStringExtra("CONTINUE_SIGNDAYS") != null) {
                    continueSignText.setText(getString(StringResourceIds.continueSignDays, data.getStringExtra("CONTINUE_SIGNDAYS")));
                }
                break;
            default:
                break;

            }
        }
    }

    /**
     * Shared callback for both server requests, told apart by payload type: a String is shown as
     * the streak day count, and a BalanceInfo drives the VIP icon.
     */
    @Override
    public void onResult(RequestResult result) {
        if (null == getActivity()) {
            return;
        }

        // Null or failed results are ignored, leaving the previous text and icon in place.
        if (result == null || (!result.isSuccess())) {
            return;
        }

        if (result.getData() instanceof String) {
            String periodday = (String) result.getData();
            continueSignText.setText(getString(StringResourceIds.continueSignDays, periodday));
        } else if (result.getData() instanceof BalanceInfo) {
            BalanceInfo bi = (BalanceInfo) result.getData();
            // The VIP level is saved to the local profile off the main thread, then shown here
            // unless simple mode is on; INVISIBLE keeps the icon's space in the layout.
            TaskExecutor.execute(new SaveContinueSignRunnable(this, bi));
            if (!DefaultAvatarLoader.isSimpleMode(getActivity())) {
                if (bi.getVipLevel() > 0) {
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Held in a field because SharedPreferences does not keep a strong reference to its listeners;
     * a listener with no other reference could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new InviteReceiverListener(this);
}
