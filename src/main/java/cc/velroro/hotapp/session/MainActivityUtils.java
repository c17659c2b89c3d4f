package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.velroro.hotapp.api.CallRateApi;
import cc.velroro.hotapp.data.RateInfoDao;
import cc.velroro.hotapp.data.RateRecord;
import cc.velroro.hotapp.tab.MainActivity;

import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.net.RequestResult;

import java.util.List;

/**
 * Keeps the local call rate table (RATE_INFO) in step with the server and answers the VIP gate of
 * CallUtil from it.
 */
public class MainActivityUtils {

	/**
	 * True when the rate list last downloaded holds a route for VIP users only (vipFlag "1").
	 */
	private static volatile boolean vipEnabled;

	/**
	 * Refreshes the rate table in the background when the main screen is set up.
	 */
	public static void setup(MainActivity activity) {
		TaskExecutor.execute(new RatesRefreshTask(activity.getApplicationContext()));
	}

	/**
	 * The daily refresh; runs on a background thread.
	 */
	public static void init(MainActivity activity) {
		replaceRates(activity.getApplicationContext());
	}

	/**
	 * Refreshes the rate table in the background for the account that is logging in.
	 */
	public static void initLocalState(Context context) {
		TaskExecutor.execute(new RatesRefreshTask(context.getApplicationContext()));
	}

	/**
	 * Fills the emptied table of an upgraded database, inside the upgrade.
	 */
	public static void refreshRates(Context context, SQLiteDatabase db) {
		List rates = downloadRates(context);
		if (rates != null) {
			for (Object r : rates) {
				RateInfoDao.insertRate(db, (RateRecord) r);
			}
		}
	}

	/**
	 * The stored rates stay as they are when the download fails.
	 */
	static void replaceRates(Context context) {
		List rates = downloadRates(context);
		if (rates != null) {
			RateInfoDao.clearRates(context);
			for (Object r : rates) {
				RateInfoDao.saveRate(context, (RateRecord) r);
			}
		}
	}

	/**
	 * Returns null when the request fails.
	 */
	private static List downloadRates(Context context) {
		RequestResult result = CallRateApi.getCallRate(context);
		if (result == null || !result.isSuccess() || result.getData() == null) {
			return null;
		}
		List rates = (List) result.getData();
		boolean vip = false;
		for (Object r : rates) {
			if ("1".equals(((RateRecord) r).getVipFlag())) {
				vip = true;
			}
		}
		vipEnabled = vip;
		return rates;
	}

	/**
	 * The VIP gate needs the rate table: without rates every route would look closed.
	 */
	public static boolean isVipCheckAvailable(Activity activity) {
		return RateInfoDao.hasRates(activity);
	}

	public static boolean isVipEnabled() {
		return vipEnabled;
	}
}
