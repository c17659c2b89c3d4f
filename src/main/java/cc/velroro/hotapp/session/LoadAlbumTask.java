/*
 * Fetches an album's photo list from the server in the background, mirrors it into
 * AlbumPhotoStore, and reports a status to the helper's AlbumLoadListener on the main thread. The
 * background step turns the server reply into one of AlbumHelper's result codes and keeps the
 * photo list in a field. notifyResult then chooses the listener call from that code. Stored rows
 * are replaced on success and cleared on an empty or failed reply.
 */
package cc.velroro.hotapp.session;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.api.HttpUtils;
import cc.velroro.hotapp.bean.AlbumPhotoInfo;
import cc.velroro.hotapp.model.ApiResult;
import cc.velroro.hotapp.parser.AlbumPhotoParser;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class LoadAlbumTask extends AsyncTask {
    String selectType;
    String circleId;
    String selectUserId;

    String userId;
    String albumId;
    /**
     * Written in loadInBackground and read in notifyResult; AsyncTask makes background results
     * visible to onPostExecute.
     */
    List photos;
    final AlbumHelper owner;

    public LoadAlbumTask(AlbumHelper helper, Activity activity, String userId, String selectType,
            String circleId, String albumId, String selectUserId) {
        super();
        this.owner = helper;
        this.userId = userId;
        this.selectType = selectType;
        this.circleId = circleId;
        this.albumId = albumId;
        this.selectUserId = selectUserId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }

    protected Integer loadInBackground(Void... params) {
        Integer status = null;

        try {
            JSONObject postParams = new JSONObject();

            // Optional fields are added only when non-null. select_type is always put, but
            // org.json removes the key for a null value, so a null selectType is also left out.
            if (this.userId != null) {
                postParams.put("userid", userId);
            }
            postParams.put("select_type", this.selectType);

            if (this.selectUserId != null) {
                postParams.put("select_userid", this.selectUserId);
            }

            if (circleId != null) {
                postParams.put("circle_id", this.circleId);

            }

            if (this.albumId != null) {
                postParams.put("albumid", this.albumId);
            }

            String url = HttpUtils.buildHttpUrlFromRes(owner.context, StringResourceIds.get_album_url);
            ApiResult apiResult = new ApiResult(url, postParams, new AlbumPhotoParser());

            Map result = (Map) HttpUtils.executeRequest(owner.context, apiResult);

            if (result != null) {
                String resultText = (String) result.get("result");
                String text = (String) result.get("text");
                String error_no = (String) result.get("errno");

                if ("success".equals(resultText)) {
                    String resultAlbumId = (String) result.get("albumid");

                    photos = (List) result.get("photo_list");
                    // Each photo is tagged with the requesting userId, then saved under the album
                    // id from the reply rather than the requested one.
                    if (photos.size() != 0) {

                        for (int i = 0; i < photos.size(); i++) {
                            ((AlbumPhotoInfo) photos.get(i)).setUserId(userId);
                        }
                        AlbumPhotoStore.saveAlbumPhotos(owner.context, photos,
                                (String) result.get("albumid"), this.selectUserId,
                                this.selectType);
                        status = AlbumHelper.RESULT_SUCCESS;
                    } else {

                        // An empty list clears the stored photos: by selected user and type when a
                        // user was selected, otherwise by the album id from the reply.
                        if (this.selectUserId != null) {
                            AlbumPhotoStore.deleteByUserAndType(this.selectUserId, owner.context,
                                    this.selectType);
                        } else {
                            AlbumPhotoStore.deleteAlbumPhotos(resultAlbumId, owner.context);
                        }
                        status = AlbumHelper.RESULT_NO_DATA;
                    }
                } else {
                    // Any non-success reply clears the rows for the selected user and type and
                    // reports no data.
                    AlbumPhotoStore.deleteByUserAndType(this.selectUserId, owner.context,
                            this.selectType);
                    status = AlbumHelper.RESULT_NO_DATA;
                }
            } else {
                // A null map means the request produced nothing, and this is reported as network
                // unavailable.
                status = AlbumHelper.RESULT_NETWORK_UNAVAILABLE;
            }
        } catch (Exception e) {
            // An exception during the load is reported to the listener as no data.
            e.printStackTrace();
            status = AlbumHelper.RESULT_NO_DATA;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    /**
     * A null status is ignored, and the comparisons unbox the Integer against the int codes.
     * Success passes the requested albumId, not the one in the reply, along with the saved list.
     * Only the network case shows a toast, and it does so even without a listener.
     */
    protected void notifyResult(Integer result) {
        if (result == null) {
            return;
        }
        if (result == AlbumHelper.RESULT_NO_DATA) {
            if (owner.loadListener != null) {
                owner.loadListener.onResult(AlbumHelper.RESULT_NO_DATA);
            }
        } else if (result == AlbumHelper.RESULT_NETWORK_UNAVAILABLE) {
            if (owner.loadListener != null) {
                owner.loadListener.onResult(AlbumHelper.RESULT_NETWORK_UNAVAILABLE);
            }
            Toast.makeText(owner.context, StringResourceIds.network_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (owner.loadListener != null) {
                owner.loadListener.onPhotosLoaded(photos, albumId);
            }
        }
    }

}
