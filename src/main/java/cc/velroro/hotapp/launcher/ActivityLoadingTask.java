/*
 * Base AsyncTask that shows a LoadingDialog before the background work starts and dismisses it
 * when the result is delivered on the main thread.
 */
package cc.velroro.hotapp.launcher;

import android.app.Activity;
import android.os.AsyncTask;

import cc.velroro.hotapp.util.LoadingDialog;

public abstract class ActivityLoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public Activity activity;
    private LoadingDialog dialog;

    /**
     * The dialog is built here from the activity, so the task must be created with a usable
     * Activity.
     */
    public ActivityLoadingTask(Activity activity) {
        super();
        this.activity = activity;
        this.dialog = new LoadingDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        dialog.show(null);
    }

    @Override
    protected void onPostExecute(Result result) {
        dialog.dismiss();
    }

}
