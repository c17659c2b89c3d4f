/*
 * Chooses how an outgoing call is placed and launches the matching call screen. startCall checks
 * login and network and resolves the number to dial. It then either calls over SIP at once or goes
 * to callByNumber, which validates the number, may run the VIP and rate check, and then uses the
 * saved default style or shows the call-type popup. Popup choices come back through
 * CallDialogClickListener to callTelephone, callBack or callSip, and startCallType and placeCall
 * start the screen. The instance fields carry state between these steps, so startCall must run
 * before them. handleDialIntent instead parses an intent URI and dials through CallManager.
 */
package cc.velroro.hotapp.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.velroro.cloudphone.CallManager;
import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.bean.CloudContact;
import cc.velroro.hotapp.contacts.CloudContactDao;
import cc.velroro.hotapp.data.RateInfoDao;
import cc.velroro.hotapp.data.RateRecord;
import cc.velroro.hotapp.data.UserInfoDao;
import cc.velroro.hotapp.service.HotAppCoreService;
import cc.velroro.hotapp.session.MainActivityUtils;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.InviteUserActivity;
import cc.velroro.hotapp.util.ContactUtils;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import cc.velroro.hotapp.util.DialogManager;
import cc.velroro.hotapp.util.LocaleUtil;
import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.AppVersionUtils;

public class CallUtil {
    /**
     * Supplies the current user and the land-call and callback feature flags.
     */
    final ConfigStore session;
    /**
     * Package-visible so CallDialogClickListener and VipTopupCallback can start screens from it.
     */
    Activity activity;
    /**
     * May be null; it is checked before every notification.
     */
    private CallStartListener callback;

    /**
     * International form produced by callByNumber and used for direct and callback calls; it stays
     * empty until callByNumber has run.
     */
    private String phoneNumber = "";
    /**
     * Number used for SIP calls, set by startCall either from the friend's stored phone or from
     * the dialed phone without its international prefix.
     */
    private String friendNumber = "";
    private String contactName = "";
    private String extraInfo = "";
    private String callExtra = "";
    /**
     * Peer user id; null means no known friend. showCallDialog fills it from a matching cloud
     * contact.
     */
    private String friendId = "";

    /**
     * Set by checkCallAllowed when the caller has no rate of their own; showCallDialog then hides
     * the callback option.
     */
    private boolean noCallbackCredit;
    /**
     * Rate record found for the caller's own "00"-prefixed account; it supplies the caller's share
     * of the callback estimate.
     */
    private RateRecord selfAccount;
    /**
     * Rate record for the dialed number's prefix. Both records are set only when checkCallAllowed
     * runs, so otherwise they keep earlier values or stay null.
     */
    private RateRecord peerAccount;

    /**
     * Holds the saved default call style and the first-dial flag.
     */
    private AppPreferences callState;

    /**
     * Created only in showCallDialog; it is null before the popup has been shown once.
     */
    PopupWindow popupWindow;

    public CallUtil(Activity activity, ConfigStore session) {
        this(activity, session, null);
    }

    public CallUtil(Activity activity, ConfigStore session, CallStartListener callback) {
        this.activity = activity;
        this.session = session;
        this.callback = callback;
        callState = new AppPreferences(activity);
    }

    /**
     * The entry point for a call. It always records the name and id first, because later steps
     * read them from the fields. Either phone or userId may be null, and the branches below pick
     * the number source depending on which one is present.
     */
    public void startCall(String contactName, String phone, String userId, View pView) {
        this.contactName = contactName;
        this.friendId = userId;

        // Without a logged-in user only the login prompt appears and no call state is resolved.
        if (!UserSession.hasCurrentUser(session)) {
            new DialogManager(activity).showLoginPrompt();
            return;
        }

        if (!AppVersionUtils.isNetworkAvailable(activity)) {
            DialogManager dm = new DialogManager(activity);
            dm.showOkDialog(activity, activity.getString(StringResourceIds.signin_failed_info), "", null);
            return;
        }
        // In SIP-only mode no phone call or choice dialog is ever offered. A known friend is
        // called over SIP if a stored phone exists, and nothing happens otherwise. A bare phone
        // number goes to SIP only when it belongs to a cloud contact; otherwise the invite screen
        // opens with the contact name.
        if (DefaultAvatarLoader.isSipOnlyMode(activity)) {
            if (userId != null) {// 好友，直接Sip呼出
                friendNumber = CloudContactDao
                        .getPhone(activity, userId, UserSession.getUserAccount(session));
                if (friendNumber != null) {
                    callSip();
                }
            } else {
                friendNumber = ContactUtils.removeInternationalPrefix(phone, activity);
                if (CloudContactDao.containsPhone(activity, friendNumber, UserSession.getUserAccount(session))) {
                    callSip();
                } else {
                    Intent intent = new Intent(activity, InviteUserActivity.class);
                    intent.putExtra("NAME", contactName);
                    activity.startActivity(intent);
                }
            }
        } else {

            // 通讯录好友，并且有账户号码
            if (phone != null) {
                // 通讯录好友，并且有账户号码,
                if (userId != null) {
                    // friendNumber prefers the friend's stored phone, but callByNumber still
                    // receives the raw phone, so the SIP number and the dialed number can differ.
                    friendNumber = CloudContactDao
                            .getPhone(activity, userId, UserSession.getUserAccount(session));
                } else {
                    friendNumber = ContactUtils.removeInternationalPrefix(phone, activity);
                }
                callByNumber(phone, pView);

            } else {
                // 通讯录好友,且没有电话号码,尝试获取电话号码
                if (CloudContactDao.hasUserContact(activity, userId, UserSession.getUserAccount(session))) {
                    // The stored phone serves both as the SIP number and as the number passed to
                    // callByNumber.
                    friendNumber = CloudContactDao.getPhone(activity, userId, UserSession
                            .getUserAccount(session));
                    callByNumber(friendNumber, pView);
                } else {
                    // 非通讯录好友，尝试获取要呼的账户号码,如果没有账户号码，就提示 非通讯录好友，无法呼叫
                    friendNumber = CloudContactDao.getPhone(activity, userId, UserSession
                            .getUserAccount(session));
                    // A user who is not a contact but has a stored phone is called over SIP
                    // without any dialog.
                    if (friendNumber != null) {
                        callSip();
                    } else {
                        AppVersionUtils.showToast(activity,
                                StringResourceIds.call_not_friend_fail);
                    }

                }
            }
        }
    }

    /**
     * Validates the number and then decides between the saved default style and the popup.
     * phoneNumber is set here for every later direct or callback call.
     */
    private void callByNumber(String phone, View pView) {
        phoneNumber = ContactUtils.toInternationalNumber(phone, activity);
        // 检查号码合法性
        if (TextUtils.isEmpty(phoneNumber)) {
            AppVersionUtils.showToast(activity, StringResourceIds.mobilenumber_info);
            return;
        } else if (phoneNumber.equals("00" + UserSession.getUserToken(session))) {
            AppVersionUtils.showToast(activity,
                    StringResourceIds.cannotcallyourself);
            return;
        } else {
            // Starts as true, so the call goes ahead when the VIP check is unavailable or switched
            // off.
            boolean isVip = true;
            if (MainActivityUtils.isVipCheckAvailable(activity)) {
                if (MainActivityUtils.isVipEnabled()) {// 如果vip功能打开，检查vip
                    String account = UserSession
                            .getUserToken(session);
                    // Drops the first two characters, which the code treats as a "00" prefix that
                    // checkCallAllowed adds back: "00441234" becomes "441234", and the lookup uses
                    // "00441234" again.
                    String number = phoneNumber.substring(2, phoneNumber.length());
                    isVip = checkCallAllowed(account, number);
                }
            }
            if (isVip) {
                // When a default style is saved, the call starts at once: callback if that is the
                // saved choice, direct otherwise.
                if (callState.getCurrentCallStyle()) {  // 是否第一次或者有设置默认拨打方式
                    if (callState.getCurrentCallback()) {
                        callBack();
                    } else {
                        callTelephone();
                    }
                } else {
                    showCallDialog(pView);
                }
            }
        }
    }

    // 检查另一个账户是否能被vip号码呼叫。
    private boolean checkCallAllowed(final String sourceAccount, final String targetNumber) {
        // Returns false, after showing a dialog, in two cases: the target prefix has no rate, or
        // the caller is not VIP on a route that needs VIP. As a side effect it sets peerAccount,
        // selfAccount and noCallbackCredit, which showCallDialog and showPoints read later.
        boolean canAllowedCall = true;
        // Reset on every check, so the result of an earlier call does not carry over.
        noCallbackCredit = false;

        // A missing rate means the route is not offered, and no further checks run.
        peerAccount = RateInfoDao.findRateByPrefix(activity, "00"
                + targetNumber);
        boolean accountRateOpen = (peerAccount != null) ? true : false;
        if (!accountRateOpen) { // 如果该路由没有对应的费率，说明该路由不存在或者没有开放
            canAllowedCall = false;
            DialogManager dm = new DialogManager(activity);
            dm.showOkDialog(activity, "", activity.getString(StringResourceIds.line_not_open), null);
        } else { // 路由打开，检查vip身份和回拨点数
            selfAccount = RateInfoDao.findRateByPrefix(activity, "00"
                    + sourceAccount);
            // The caller's own rate must be present, because showPoints adds it to the peer rate
            // for the callback estimate.
            boolean selfRateOpen = ((selfAccount != null) && (selfAccount.getRate() != null)) ? true
                    : false;
            if (!selfRateOpen) {
                noCallbackCredit = true; // 没有回拨功能
            }
            // The ternary binds after ||, so this equals: the caller is VIP, or the peer route's
            // vipFlag is anything other than "1".
            boolean isVip = UserInfoDao.isVip(sourceAccount, activity)
                    || ((peerAccount != null) && !(peerAccount.getVipFlag().equals("1"))) ? true
                    : false;
            if (!isVip) { // 没有vip权限，提示充值
                canAllowedCall = false;

                DialogManager dm = new DialogManager(activity);
                // The dialog's answer goes to VipTopupCallback, which may open a top-up screen;
                // the call itself is not retried.
                dm.showTwoButtons(activity.getString(StringResourceIds.only_vip_call),
                        activity.getString(StringResourceIds.cancel),
                        activity.getString(StringResourceIds.top_up), new VipTopupCallback(this));
            }
        }
        return canAllowedCall;
    }

    // 弹出呼出类型选择窗口
    @SuppressWarnings("deprecation")
    private void showCallDialog(View pView) {
        // Builds the call-type popup. Every clickable view shares one listener. Options are shown
        // or hidden by mode and by session flags, the rate note becomes a link, one option is
        // marked as recommended in red, and the popup then opens full screen from the bottom of
        // pView.
        View callDialogView = View.inflate(activity, LayoutResources.call_dialog, null);
        CallDialogClickListener dialogBtnListener = new CallDialogClickListener(this);

        TextView upEstimateTxt = (TextView) callDialogView.findViewById(HotappViewIds.tv_direct_rate);
        TextView downEstimateTxt = (TextView) callDialogView.findViewById(HotappViewIds.tv_call_back);

        View callDialogRootView = callDialogView.findViewById(HotappViewIds.layout_root);
        callDialogRootView.setOnClickListener(dialogBtnListener);

        View questionView = callDialogView.findViewById(HotappViewIds.iv_question);
        questionView.setOnClickListener(dialogBtnListener);

        // 广告
        ImageView advImageView = (ImageView) callDialogView.findViewById(HotappViewIds.iv_adv);
        advImageView.setOnClickListener(dialogBtnListener);
        // In SIP-only mode the ad view is hidden.
        if (DefaultAvatarLoader.isSipOnlyMode(activity)) {
            advImageView.setVisibility(View.GONE);
        }
        // 好友直接呼
        final View callFriendLayout = callDialogView.findViewById(HotappViewIds.ll_call_friend);
        callFriendLayout.setOnClickListener(dialogBtnListener);
        callFriendLayout.setVisibility(View.VISIBLE);
        Button callFriendBtn = (Button) callDialogView.findViewById(HotappViewIds.btn_call_friend);
        // 联网电话
        View directLayout = callDialogView.findViewById(HotappViewIds.ll_direct_call);
        directLayout.setOnClickListener(dialogBtnListener);
        // The direct and callback options appear only when the session enables them.
        directLayout.setVisibility(session.isLandcallEnabled() ? View.VISIBLE : View.GONE);
        Button btnCallDirect = (Button) callDialogView.findViewById(HotappViewIds.btn_call_direct);

        // 回拨
        final View callBackLayout = callDialogView.findViewById(HotappViewIds.ll_call_back);
        callBackLayout.setOnClickListener(dialogBtnListener);
        callBackLayout.setVisibility(session.isCallbackEnabled() ? View.VISIBLE : View.GONE);
        Button btnCallBack = (Button) callDialogView.findViewById(HotappViewIds.btn_call_back);

        // Even when callbacks are enabled, the option is hidden if the caller has no own rate.
        if (noCallbackCredit) {
            if (callBackLayout.getVisibility() != View.GONE) {
                callBackLayout.setVisibility(View.GONE);
            }
        }
        // 将费率的备注设置为可点击的超链接，打开相应语言的费率列表
        TextView tv = (TextView) callDialogView.findViewById(HotappViewIds.tv_tip);
        String text = "";
        String locale = LocaleUtil.getSavedLocale(activity);
        // peerAccount can be null here, for example when the VIP check did not run; the exception
        // is then caught and text keeps its initial value.
        try {
            if ("".equals(locale)) {
                text = peerAccount.getDescCntr();
            } else if ("".equals(locale) || "".equals(locale)) {
                text = peerAccount.getDescEn();
            } else {
                text = peerAccount.getDescCn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The href is the rate web address with the default language appended; Html.fromHtml turns
        // the anchor into a URLSpan.
        tv.setText(Html.fromHtml("<a href=" + HttpUtils.buildWebUrlFromRes(activity, StringResourceIds.rate_url).concat(LocaleUtil.getDefaultLanguage(activity)) + ">" + text + ""));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence shownText = tv.getText();

        // The spans are rebuilt. The text is copied, every span is cleared, and each link range
        // gets a plain URLSpan plus a rate_blue color, so only these two spans style the link.
        if (shownText instanceof Spannable) {
            int end = shownText.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(shownText);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                URLSpan myURLSpan = new URLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int rateColor = activity.getResources().getColor(ColorRes.rate_blue);
                style.setSpan(new ForegroundColorSpan(rateColor), sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }

        // 判断是否为好友呼叫
        if (friendId == null) {

            // 根据电话号码查询通讯录里是否有该联系人,如果有则显示推荐好友直接呼,没有则显示推荐sip直接呼
            CloudContact contactFriend = CloudContactDao
                    .findContactByPhone(activity, friendNumber,
                            UserSession.getUserAccount(session));
            if (contactFriend == null) {
                callFriendLayout.setVisibility(View.GONE);
                btnCallDirect.setText(activity.getResources().getString(
                        StringResourceIds.taldazo_direct_recomd));
                btnCallDirect.setTextColor(activity.getResources().getColor(ColorRes.red));

            } else {
                callFriendBtn.setText(activity.getResources().getString(
                        StringResourceIds.taldazo_friend_recomd));
                callFriendBtn.setTextColor(activity.getResources().getColor(ColorRes.red));
                // Adopting the contact's id makes a later SIP choice carry this user id to
                // placeCall.
                friendId = contactFriend.getUserId();
            }
            // -1 is MATCH_PARENT for width and height, so the popup covers the screen. The
            // transparent ColorDrawable(0) background, together with outside touch, lets touches
            // outside the content reach the window. Taps on layout_root dismiss it through the
            // listener.
            popupWindow = new PopupWindow(callDialogView, -1, -1);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);

            popupWindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
            showPoints(upEstimateTxt, downEstimateTxt);

        } else {

            // 如果该联系人是好友但不在通讯录内,则直接走sip呼出的逻辑。对方不是好友的话,没有lookupkey
            if (!CloudContactDao
                    .hasLookupKey(activity, friendId, UserSession.getUserAccount(session))) {
                callSip();
                return;
            }
            // 推荐好友直接呼
            callFriendBtn.setText(activity.getResources().getString(
                    StringResourceIds.taldazo_friend_recomd));
            callFriendBtn.setTextColor(activity.getResources().getColor(ColorRes.red));

            popupWindow = new PopupWindow(callDialogView, -1, -1);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);

            popupWindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
            showPoints(upEstimateTxt, downEstimateTxt);
        }
    }

    /**
     * Fills the two cost estimates. up shows the peer route rate per minute and the route name.
     * down shows the callback total, which is the caller's rate plus the peer rate: "3" and "5"
     * give "8". Both rates must parse as integers. When the peer rate is null, the views keep
     * whatever visibility they had.
     */
    private void showPoints(TextView up, TextView down) {
        if (peerAccount == null) {
            up.setVisibility(View.GONE);
            down.setVisibility(View.GONE);
        } else {
            String rate = peerAccount.getRate();
            if (rate != null) {
                String name = "";
                String language = LocaleUtil.getSavedLocale(activity);
                if (language.equals("")) {
                    name = peerAccount.getTwName();
                } else if (language.equals("")) {
                    name = peerAccount.getEnName();
                }
                if (language.equals("")) {
                    name = peerAccount.getEsName();
                }
                if (language.equals("") || language.equals("")) {
                    name = peerAccount.getCnName();
                }
                up.setText(activity.getString(StringResourceIds.points_min, peerAccount.getRate()).concat(
                        " ").concat(name));
                up.setVisibility(View.VISIBLE);

                // Without the caller's own rate, the callback estimate is not filled in.
                if (selfAccount != null && selfAccount.getRate() != null) {
                    down.setText(activity.getString(StringResourceIds.points_min,
                            String.valueOf(Integer.parseInt(selfAccount.getRate()) + Integer.parseInt(rate)))
                            .concat(" ").concat(name));
                    down.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 直拨呼出
    final void callTelephone() {
        if (!AppVersionUtils.isNetworkAvailable(activity)) {
            AppVersionUtils.showToast(activity, StringResourceIds.network_unavailable);
        } else {
            callState.setFirstDialDone(true);
            startCallType(CallType.TELCALL, callback);
        }
    }

    // 走sip的逻辑
    final void callSip() {
        if (!AppVersionUtils.isNetworkAvailable(activity)) {
            AppVersionUtils.showToast(activity, StringResourceIds.network_unavailable);
        } else {
            startCallType(CallType.SIPCALL, callback);
        }
    }

    // 回拨呼出
    final void callBack() {
        if (!AppVersionUtils.isNetworkAvailable(activity)) {
            AppVersionUtils.showToast(activity, StringResourceIds.network_unavailable);
        } else {
            callState.setFirstDialDone(true);
            Intent intent = new Intent().setClass(activity,
                    InCallbackActivity.class);
            intent.putExtra("cloudconstant_phone_number", phoneNumber);
            intent.putExtra("cloudconstant_name", contactName);
            intent.putExtra("", extraInfo);
            activity.startActivity(intent);

            if (callback != null) {
                callback.onCallStarted();
            }
        }
    }

    /**
     * Stateless variant for callers that have no CallUtil; it passes only the number and the name.
     */
    public static void startCallback(Context context,
                                     String remoteNumber,
                                     String name,
                                     CallStartListener callback) {
        if (!AppVersionUtils.isNetworkAvailable(context)) {
            AppVersionUtils.showToast(context, StringResourceIds.network_unavailable);
        } else {
            Intent intent = new Intent(context, InCallbackActivity.class);
            intent.putExtra("cloudconstant_phone_number", remoteNumber);
            intent.putExtra("cloudconstant_name", name);
            context.startActivity(intent);

            if (callback != null) {
                callback.onCallStarted();
            }
        }
    }

    /**
     * Places the call unless the service is running and a call is already in progress; in that
     * case it does nothing, and the listener is not notified.
     */
    private void startCallType(
            CallType type,
            CallStartListener callback) {
        boolean serviceRunning = HotAppCoreService.isCreated();
        // placeCall starts a service that isn't running and tells the user.
        if (!serviceRunning || !CallManager.hasCalls()) {
            if (type == CallType.SIPCALL) {
                placeCall(activity, type, friendNumber, contactName, callExtra,
                        friendId, callback);
            } else {
                placeCall(activity, type, phoneNumber, contactName, callExtra,
                        friendId, callback);
            }
        }
    }

    /**
     * Starts the matching call screen, or starts the core service first. When the service is not
     * running, this attempt places no call and does not notify callback, so the user must dial
     * again. CALLBACK formats the number into the default_callback_prefix string. Other types
     * first save info as the call fee, then pass user id, number, name and the InCallType name to
     * InCallActivity.
     */
    public static void placeCall(
            Context pActivity,
            CallType pCallType,
            String phoneNumber,
            String name,
            String info,
            String userId,
            CallStartListener callback) {
        boolean serviceRunning = HotAppCoreService.isCreated();
        if (!serviceRunning) {
            pActivity.startService(new Intent(pActivity, HotAppCoreService.class));
            AppVersionUtils.showToast(pActivity, StringResourceIds.callwithoutconnect);
        } else {
            if (pCallType == CallType.CALLBACK) {
                String prefix = pActivity.getResources().getString(
                        HotappViewIds.default_callback_prefix,phoneNumber);
                Intent intent = new Intent().setClass(pActivity,
                        InCallbackActivity.class);
                intent.putExtra("cloudconstant_phone_number", prefix);
                pActivity.startActivity(intent);
            } else {
                AppPreferences pref = new AppPreferences(pActivity);
                pref.setCallFee(info);
                Intent intent = new Intent(
                        pActivity,
                        InCallActivity.class);
                intent.putExtra("cloudconstant_userid", userId);
                intent.putExtra("cloudconstant_number", phoneNumber);
                intent.putExtra("cloudconstant_name", name);

                if (pCallType == CallType.SIPCALL) {
                    intent.putExtra("cloudconstant_type", InCallType.SIPCALL
                            .toString());
                } else {
                    intent.putExtra("cloudconstant_type", InCallType.TELCALL
                            .toString());
                }
                intent.putExtra("", info);
                pActivity.startActivity(intent);
            }

            // Reached only when a screen was actually started.
            if (callback != null) {
                callback.onCallStarted();
            }
        }
    }

    // Checks the network and call state, then calls handleDialIntent
    public void handleCallIntent(Intent intent, Context c) {
        if (!AppVersionUtils.isNetworkAvailable(c)) {
            AppVersionUtils.showToastWithReason(c,
                    StringResourceIds.network_unavailable,
                    StringResourceIds.load_webpage_fail);
            return;
        }

        boolean serviceRunning = HotAppCoreService.isCreated();
        // Stops silently when the service is down or a call is already active; handleDialIntent
        // checks only the service.
        if (!serviceRunning || CallManager.hasCalls()) {
            return;
        }

        handleDialIntent(intent, c);
    }

    // Handle some Intents to make some calls
    // Will call phone number when necessary.
    public void handleDialIntent(Intent intent, Context c) {
        // Needs a data URI and a running service, otherwise it returns without feedback. Unlike
        // placeCall, it never starts the service.
        if (intent.getData() == null) {
            return;
        }

        boolean serviceRunning = HotAppCoreService.isCreated();
        if (!serviceRunning) {
            return;
        }

        final CallType callType;
        String scheme = intent.getData().getScheme();
        String number;
        if (scheme != null) {
            if (scheme.startsWith("imto")) {
                callType = CallType.TELCALL;
                number = intent.getData().getLastPathSegment();
            } else if (scheme.startsWith("")) {
                callType = CallType.SIPCALL;
                number = intent.getData().getSchemeSpecificPart();
            } else if (scheme.startsWith("call") ||
                        scheme.startsWith("")) {
                callType = CallType.TELCALL;
                number = intent.getData().getSchemeSpecificPart();
            } else {
                Logger.error("Unknown scheme: ", scheme);
                callType = CallType.TELCALL;
                number = intent.getData().getSchemeSpecificPart();
            }
        } else {
            callType = CallType.TELCALL;
            number = intent.getData().getSchemeSpecificPart();
        }

        // After normalization to digits, an empty result stops the dial.
        number = ContactUtils.toDigitsNumber(number, activity);

        Logger.debug("CallUtil", "scheme=" + scheme + ";callType=" + callType + ";number=" + number);

        if (TextUtils.isEmpty(number)) {
            return;
        }

        // When land calls are disabled, every intent is dialed as VoIP, whatever type the scheme
        // gave.
        CallType effectiveCallType = session.isLandcallEnabled() ? callType : CallType.SIPCALL;
        if (effectiveCallType == CallType.SIPCALL) {
            CallManager.makeCall(cc.velroro.cloudphone.CallType.VOIP, number, null);
        } else {
            CallManager.makeCall(cc.velroro.cloudphone.CallType.DIRECT, number, null);
        }
    }
}
