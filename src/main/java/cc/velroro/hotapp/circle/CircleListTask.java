/*
 * Loads the user's circle list off the UI thread through CircleManager.fetchCircleList and
 * delivers it to a MyCirclesCallback on the UI thread.
 */
package cc.velroro.hotapp.circle;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class CircleListTask extends AsyncTask<Void, Void, List> {
    final CircleManager circleManager;
    private boolean forceRefresh;
    private final Context context;
    private MyCirclesCallback callback;
    
    public CircleListTask(CircleManager circleManager, Context context, boolean forceRefresh, MyCirclesCallback callback) {
        this.circleManager = circleManager;
        this.context = context;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }
    
    @Override
    protected List doInBackground(Void... params) {
        // forceRefresh is passed straight through, and the returned list, even if null, reaches
        // the callback unchanged.
        return CircleManager.fetchCircleList(context, forceRefresh);
    }
    
    @Override
    protected void onPostExecute(List result) {
        onResult(result);
    }
    
    protected void onResult(List myCircles) {
        if (callback != null) {
            callback.onMyCirclesLoaded(myCircles);
        }
    }
}
