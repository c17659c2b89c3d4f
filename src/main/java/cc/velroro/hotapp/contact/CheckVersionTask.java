/*
 * Fetches the latest version info from the server and reacts in one of two modes chosen at
 * construction. In plain mode, doInBackground publishes the info, and onProgressUpdate compares
 * the installed version name with the newest one on the UI thread, then shows the update dialog or
 * a toast. In warning-page mode, doInBackground compares the installed version with the info's
 * lowest version itself, and onPostExecute opens UpdateWarningActivity when that check is true.
 * The activity is held weakly, and every callback stops early if it has been collected.
 */
package cc.velroro.hotapp.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.AppPreferences;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.model.UpdateVersionInfo;
import cc.velroro.hotapp.session.ActivityTracker;
import cc.velroro.hotapp.ui.UpdateWarningActivity;
import cc.velroro.hotapp.util.LoadingDialog;
import cc.velroro.hotapp.util.SignatureVerifier;

import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.util.AppVersionUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 检查版本更新的异步任务的封装类。<br>
 */
public class CheckVersionTask extends AsyncTask<Void, UpdateVersionInfo, Boolean> {

	/**
	 * A weak reference, so a running check does not keep a closed activity in memory; each step
	 * reads it again and returns on null.
	 */
	private WeakReference<Activity> activityRef;
    /**
     * Created only when showLoading is true, and every use below is guarded by the same flag.
     */
    private LoadingDialog loadingDialog;
    private boolean showLoading;
    private boolean recordUpdateDay;
    private boolean notifyIfNewest;
    private boolean openWarningPage;
    private ConfigStore configStore;

    /**
     * Written in doInBackground on the worker thread and read in onPostExecute, so the
     * warning-page branch sees the fetched info.
     */
    private UpdateVersionInfo updateInfo;

	@Override
	protected void onPreExecute() {
		Activity activity = activityRef.get();
		if (showLoading && activity != null) {
			loadingDialog.show(null);
		}
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		Activity activity = activityRef.get();
		if (activity == null) {
			// Returning null rather than false makes onPostExecute do nothing at all, not even
			// dismiss the dialog.
			return null;
		}

		RequestResult result = ApiRequests2.getLatestVersion(activity);
		if (result != null && result.isSuccess()) {
			updateInfo = (UpdateVersionInfo) result.getData();
			// In plain mode, true only means the request succeeded; whether a newer version exists
			// is decided later in onProgressUpdate.
			if (!openWarningPage) {
				this.publishProgress(updateInfo);
				return true;
			} else {
				try {
					// Reads the installed version name and compares it with the info's lowest
					// version; any failure, including a missing package, falls through to false.
					PackageInfo packInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 128);
					String appVerName = packInfo.versionName;
					boolean versionResult = SignatureVerifier.isNewerVersion(appVerName, updateInfo.getLowestVersion());
					if (versionResult) {
						return true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}

		}
		// Reached when the request failed or returned nothing, or in warning-page mode when the
		// check was false or threw.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean hasUpdate) {
		Activity activity = activityRef.get();
		// A null hasUpdate comes only from doInBackground finding the activity already gone.
		if (activity == null || hasUpdate == null) {
			return;
		}
		if (openWarningPage) {
			if (hasUpdate && updateInfo != null) {
                Intent intent = new Intent(activity, UpdateWarningActivity.class);
                intent.putExtra(UpdateWarningActivity.UPDATE_INFO_EXTRA, updateInfo);
                activity.startActivity(intent);
            }
        } else {
            if (showLoading) {
                loadingDialog.dismiss();
            }
            // In plain mode, false can only mean the request failed, because a successful request
            // always returns true here.
            if (!hasUpdate) {
				AppVersionUtils.showToast(activity, StringResourceIds.updatefail_info);
            }
        }
	}

	@Override
	protected void onProgressUpdate(UpdateVersionInfo... values) {
		super.onProgressUpdate(values);
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (recordUpdateDay) {
            // The check date is stored as soon as info arrives and before the comparison, so it is
            // saved even when no update is offered.
            new AppPreferences(activity).setUpdateDay(Calendar.getInstance());
        }
        // Catches a successful result whose data was null, since publishProgress passes updateInfo
        // through unchanged.
        if (values == null || values[0] == null) {
            if (showLoading) {
				AppVersionUtils.showToast(activity, StringResourceIds.updatefail_info);
            }
            return;
        }

        UpdateVersionInfo info = values[0];
        PackageInfo packInfo;
        try {
            packInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 128);
            String appVerName = packInfo.versionName;
            String newestVerName = info.getVersion();

            boolean result = SignatureVerifier.isNewerVersion(appVerName, newestVerName);

			// A newer server version opens the update dialog; otherwise the "already newest" toast
			// appears only when notifyIfNewest is set.
			if (result) {
                showUpdate(info);
			} else if (notifyIfNewest) {
                // 没有新的版本提示已经是最新版本
				AppVersionUtils.showToast(activity, StringResourceIds.alreay_newest_version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Silent check: no loading dialog, no stored update day and no "already newest" toast.
	 */
	public CheckVersionTask(Activity activity, ConfigStore configStore, boolean openWarningPage) {
        this(activity, false, false, configStore, false, openWarningPage);
	}

	public CheckVersionTask(Activity activity, boolean showLoading, boolean recordUpdateDay, ConfigStore configStore) { // showLoading是否显示Loading的Dialog，recordUpdateDay是否记录今天为更新更新的日期。
        // Defaults to notifying when the app is already newest, with the warning page off.
        this(activity, showLoading, recordUpdateDay, configStore, true, false);
	}

    public CheckVersionTask(Activity activity, boolean showLoading, boolean recordUpdateDay, ConfigStore configStore, boolean notifyIfNewest,
							boolean openWarningPage) {
        activityRef = new WeakReference<Activity>(activity);
        this.showLoading = showLoading;
        this.recordUpdateDay = recordUpdateDay;
        this.configStore = configStore;
        this.notifyIfNewest = notifyIfNewest;
        // The dialog exists only when requested, which matches the guards in onPreExecute and
        // onPostExecute.
        if (showLoading) {
            loadingDialog = new LoadingDialog(activity);
        }
        this.openWarningPage = openWarningPage;
	}

	protected void showUpdate(UpdateVersionInfo info) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The file size string goes through Integer.parseInt, so it must be a plain decimal
            // integer.
            ActivityTracker.showUpdateDialog(activity, configStore, info.getVersion(), info.getNote(), info.getUrl(),
                    Integer.parseInt(info.getFileSize()), info.getMd5());
		}
	}

}
