package cc.velroro.hotapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velroro.hotapp.BuildFlags;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.MenuIds;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.call.CallUtil;
import cc.velroro.hotapp.model.User;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.RechargeWebviewActivity;
import cc.velroro.hotapp.ui.SharePlatformActivity;
import cc.velroro.hotapp.ui.WebActivity;

/**
 * Default (text) avatars, and the product switches and entry points that depend on the build:
 * channel, international flag, the features a product shows or hides, and the pages for
 * recharge, rates, help and rating.
 *
 * This build is the ordinary full product: every feature is shown, the dial tab is "Dial" (not
 * the "Call" tab of call mode), callback calls are offered, and whether it is the international
 * build comes from the bool resource is_international_version.
 */
public class DefaultAvatarLoader {

	/**
	 * Manifest meta-data that names the distribution channel of this build.
	 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * Logged-out avatar: the default portrait, no text.
	 */
	public static void showDefaultAvatar(Context context, TextView textView, ImageView imageView) {
		imageView.setImageResource(DrawableIds.default_portrait);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Text avatar for a name, on the portrait colour AvatarColors picks for that name.
	 */
	public static void showDefaultAvatar(Context context, TextView textView, ImageView imageView, String name) {
		showDefaultAvatar(context, textView, imageView, name, AvatarColors.portraitColorFor(name));
	}

	/**
	 * Text avatar: the first character of name over a disc of the colour resource color. An empty
	 * name gets the default portrait.
	 */
	public static void showDefaultAvatar(Context context, TextView textView, ImageView imageView, String name,
			int color) {
		if (TextUtils.isEmpty(name)) {
			showDefaultAvatar(context, textView, imageView);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(context.getResources().getColor(color)));
		imageView.setVisibility(View.VISIBLE);
		textView.setText(name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase());
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * True until MainActivity has shown the first-start guide (account.AppPreferences
	 * consumeFirstStart).
	 */
	public static boolean isFirstRun(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				new AppPreferences(context).firstStartKey, true);
	}

	/**
	 * Call mode replaces the dial tab by a "Call" tab. The full product has the dial tab.
	 */
	public static boolean isCallMode(Context context) {
		return false;
	}

	/**
	 * Simple mode hides sign-in, recharge, invite and wallet. The full product shows them.
	 */
	public static boolean isSimpleMode(Context context) {
		return false;
	}

	/**
	 * Restricted devices hide the call-type and rating settings. The full product shows them.
	 */
	public static boolean isRestrictedDevice(Context context) {
		return false;
	}

	/**
	 * SIP-only mode calls friends over SIP only, with no callback call and no call advert. The
	 * full product offers callback calls.
	 */
	public static boolean isSipOnlyMode(Context context) {
		return false;
	}

	/**
	 * Whether the callback call screen must close at once. The full product has callback calls.
	 */
	public static boolean shouldExit(Context context) {
		return false;
	}

	/**
	 * The full product keeps the New Year emoji tab.
	 */
	public static boolean shouldHideNewYearExpression(Context context) {
		return false;
	}

	/**
	 * Whether chats show circle moments ("dynamic" messages). The full product has circles.
	 */
	public static boolean isSupported(Context context) {
		return true;
	}

	/**
	 * Whether chat rows of circle moments show their date. The full product shows it.
	 */
	public static boolean isDateShown(Context context) {
		return true;
	}

	public static boolean isInternational(Context context) {
		return context.getResources().getBoolean(BuildFlags.is_international_version);
	}

	/**
	 * The distribution channel, from the application meta-data UMENG_CHANNEL; "" when the manifest
	 * names none.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
				return String.valueOf(metaData.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Opens the recharge web page for the signed-in user, or the login prompt.
	 */
	public static void startRecharge(Activity activity, ConfigStore configStore) {
		if (UserSession.hasCurrentUser(configStore)) {
			activity.startActivity(new Intent(activity, RechargeWebviewActivity.class));
		} else {
			new DialogManager(activity).showLoginPrompt();
		}
	}

	/**
	 * Opens the call rate page (rate_url) in the app's browser.
	 */
	public static void showCallRates(Activity activity) {
		openWebPage(activity, StringResourceIds.rate_url, StringResourceIds.taldazo_rate);
	}

	/**
	 * Shows the billing description.
	 */
	public static void showChargeDescription(Activity activity) {
		new DialogManager(activity).showOkDialog(activity, activity.getString(StringResourceIds.charge_adv),
				activity.getString(StringResourceIds.charge_adv_detail), null);
	}

	/**
	 * Opens the help page (help_url) in the app's browser.
	 */
	public static void openHelp(Activity activity) {
		openWebPage(activity, StringResourceIds.help_url, StringResourceIds.help);
	}

	private static void openWebPage(Activity activity, int urlRes, int titleRes) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", HttpUtils.buildWebUrlFromRes(activity, urlRes));
		intent.putExtra("title", activity.getString(titleRes));
		activity.startActivity(intent);
	}

	/**
	 * Opens this app's page in the installed app store.
	 */
	public static void openAppRating(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	/**
	 * Shares the invitation text through the apps that accept text (Weibo among them).
	 */
	public static void shareToWeibo(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringResourceIds.invite_share_default));
		activity.startActivity(Intent.createChooser(intent, activity.getString(StringResourceIds.qq_weibo)));
	}

	/**
	 * Opens the invite-friends page.
	 */
	public static void showInvite(Context context) {
		context.startActivity(new Intent(context, SharePlatformActivity.class));
	}

	/**
	 * Calls number from a contact's page, through the same choice of call type as the dial tab.
	 * Without a signed-in user the login prompt is shown.
	 */
	public static void callNumber(Activity activity, String number, User user) {
		if (user == null) {
			new DialogManager(activity).showLoginPrompt();
			return;
		}
		new CallUtil(activity, new SharedPrefsConfigStore(activity)).startCall("", number, null,
				activity.getWindow().getDecorView());
	}

	/**
	 * The name of the sign of the zodiac for a birthday "year-month-day" (month 1-based), from the
	 * array userInfo_constellation, which lists the signs from Aries (21 March) to Pisces; "" for a
	 * birthday that is not set.
	 */
	public static String getConstellation(Context context, String birthday) {
		String[] parts = birthday.split("-");
		if (parts.length < 3) {
			return "";
		}
		int month = Integer.parseInt(parts[1].trim());
		int day = Integer.parseInt(parts[2].trim());
		// First day of each sign, by month: the sign that starts in January (Aquarius) is index 10.
		int[] firstDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		int index = (month + 9) % 12;
		if (day < firstDays[month - 1]) {
			index = (index + 11) % 12;
		}
		return context.getResources().getStringArray(MenuIds.userInfo_constellation)[index];
	}
}
