/*
 * Starts album loading and photo deletion as background tasks, and reports results through
 * listener fields that those tasks read directly from this helper. loadAlbum hands its arguments
 * to LoadAlbumTask, which reports to AlbumLoadListener. deletePhotosAsync runs
 * DeleteAlbumPhotosTask, which calls the blocking deletePhotos in the background and then notifies
 * AlbumDeleteListener. Set a listener before starting its task. saveImage separately asks the user
 * to confirm before saving an ImageView's picture.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.ResultTextParser;
import cc.velroro.hotapp.util.PopupHelper;

import hk.taldazo.common.util.DigestUtil;

import java.util.Map;

import org.json.JSONObject;

public class AlbumHelper {

    public static String ALBUM_ID_EXTRA_KEY = "EXTRA_ALBUM_ID";
    public static String CIRCLE_ID_EXTRA_KEY = "EXTRA_CIRCLE_ID";
    public static String SELECT_USER_ID_EXTRA_KEY = "EXTRA_SELECT_USERID";
    public static String UPDATE_DATE_EXTRA_KEY = "EXTRA_UPDATE_DATE";
    public static String SELECT_TYPE_EXTRA_KEY = "EXTRA_SELECT_TYPE";

    public static long UNSET_ID_LONG = -999;
    public static long UNSET_ID_SECONDARY_LONG = -1000;
    Context context;

    public static String TITLE_EXTRA_KEY = "EXRRA_TITLE";

    /**
     * Status codes produced by LoadAlbumTask; onResult only ever receives RESULT_NO_DATA or
     * RESULT_NETWORK_UNAVAILABLE, while a success goes to onPhotosLoaded instead.
     */
    public static int RESULT_NETWORK_UNAVAILABLE = 0;
    public static int RESULT_NO_DATA = 3;
    public static int RESULT_SUCCESS = 4;
    private AlbumSelectListener selectListener;
    /**
     * LoadAlbumTask checks loadListener for null. DeleteAlbumPhotosTask calls deleteListener,
     * below, without a check, so it must be set before a deletion succeeds.
     */
    AlbumLoadListener loadListener;
    AlbumDeleteListener deleteListener;

    public void setSelectListener(AlbumSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDeleteListener(AlbumDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setLoadListener(AlbumLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public AlbumHelper(Context context) {
        this.context = context;
    }

    public void loadAlbum(Activity activity, String userId, String selectType, String circleId,
            String albumId, String selectUserId) {
        LoadAlbumTask loadAlbumTask = new LoadAlbumTask(this, activity, userId, selectType,
                circleId,
                albumId, selectUserId);
        loadAlbumTask.execute(new Void[0]);
    }

    public void deletePhotosAsync(String userid, String password, String photoId) {
        DeleteAlbumPhotosTask deleteAlbumPhotosTask = new DeleteAlbumPhotosTask(this, userid,
                password,
                photoId);
        deleteAlbumPhotosTask.execute(new Void[0]);
    }

    /**
     * Blocks on the HTTP request, so DeleteAlbumPhotosTask runs it in the background. Returns the
     * parsed server map, or null when the request yields nothing or any step throws.
     */
    public Map deletePhotos(String userid, String password, String photoId) {
        Map resultMap = null;

        try {
            JSONObject params = new JSONObject();
            params.put("userid", userid);
            // The password is passed through DigestUtil.digest twice before it is sent.
            params.put("password", DigestUtil.digest(DigestUtil.digest(password)));
            params.put("photo_id_list", photoId);
            String url = HttpUtils.buildHttpUrlFromRes(context, StringResourceIds.delet_album_url);

            ApiResult apiResult = new ApiResult(url, params, new ResultTextParser());
            resultMap = (Map) HttpUtils.executeRequest(context, apiResult);
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                if ("success".equals(result)) {
                    // photoId may hold several ids joined by "##": for example "p1##p2" splits
                    // into "p1" and "p2", and each is removed from AlbumPhotoStore. Local removal
                    // happens only after the server reports "success".
                    if (photoId != null && photoId.contains("##")) {
                        String[] photoIds = photoId.split("##");
                        if (photoIds != null) {
                            for (String photo_id : photoIds) {
                                AlbumPhotoStore.deletePhoto(userid, photo_id, context);
                            }
                        }
                    } else {
                        AlbumPhotoStore.deletePhoto(userid, photoId, context);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes DeleteAlbumPhotosTask show the network-unavailable message.
            resultMap = null;
        }

        return resultMap;
    }

    /**
     * The confirm popup is anchored on the view, and SaveImageListener does the saving once an
     * option is chosen.
     */
    public static void saveImage(Activity activity, ImageView view) {
        new PopupHelper(activity).showConfirm(view, activity.getString(StringResourceIds.save_pic),
                new SaveImageListener(view, activity));
    }

}
