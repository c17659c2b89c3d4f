/*
 * Loads the list of professions from the server as a background task and turns it into the panel's
 * option list. fetchProfessions runs from doInBackground and sends an empty JSON request whose
 * reply ProfessionListParser reads. applyProfessions runs from onPostExecute. It pulls out the
 * profession names, rebuilds the SelectionPanel options with the given title preselected, and
 * passes the names and the raw list to the DataLoadedListener.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.launcher.ActivityLoadingTask;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.model.ProfessionInfo;
import cc.velroro.hotapp.parser.ProfessionListParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

class ProfessionLoadTask extends ActivityLoadingTask {

    final SelectionPanel owner;
    private String title;
    private DataLoadedListener callback;
	private final Activity activity;

    public ProfessionLoadTask(SelectionPanel selectionpanel, Activity activity, String title, DataLoadedListener listener) {
        super(activity);
        owner = selectionpanel;
        this.title = title;
        callback = listener;
		this.activity = activity;
    }

    protected ArrayList fetchProfessions(Void... params) {
        ArrayList list;
        list = null;
        try {
            String url = HttpUtils.buildHttpUrlFromRes(owner.context, StringResourceIds.userinfo_getProfession_url);
            JSONObject JO = new JSONObject();

            ApiResult request = new ApiResult(url, JO, new ProfessionListParser());

            Map map = (Map) HttpUtils.executeRequest(owner.context, request);
            // No response, a result other than "success", or any exception all yield null, which
            // applyProfessions then ignores.
            if (map == null)
                return list;
            String result = (String) map.get("result");
            list = null;
            if ("success".equals(result)) {
                list = (ArrayList) map.get("professionList");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return list;
    }

    protected void applyProfessions(ArrayList professionList) {
        // The superclass step runs first, even when the list is null.
        super.onPostExecute(professionList);
        if (professionList != null) {
            String values[] = new String[professionList.size()];
            for (int index = 0; index < professionList.size(); ++index) {
                values[index] = ((ProfessionInfo) professionList.get(index)).getProfessionName();
            }

            // title is passed as the selected value, so the option whose name equals it starts
            // checked.
            owner.setOptions(title, 11, values);
            if (callback != null) {
                callback.onDataLoaded(values, professionList);
            }
        }
    }

    protected Object doInBackground(Object params[]) {
        return fetchProfessions((Void[]) params);
    }

    protected void onPostExecute(Object obj) {
        applyProfessions((ArrayList) obj);
    }
}
