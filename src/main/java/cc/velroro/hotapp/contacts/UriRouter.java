/*
 * Maps a content URI to a new data provider instance, choosing by the URI's last path segment or
 * by a key that appears anywhere in its path. The checks run in a fixed order and the first match
 * wins, so an earlier key takes priority over a later one in the same path. A URI that matches
 * none of them raises IllegalArgumentException.
 */
package cc.velroro.hotapp.contacts;

import android.content.Context;
import android.net.Uri;
import cc.velroro.hotapp.data.BaseDataProvider;
import cc.velroro.hotapp.data.ProviderResolver;
import cc.velroro.hotapp.circle.CircleLabelProvider;
import cc.velroro.hotapp.circle.CircleProvider;
import cc.velroro.hotapp.circle.CircleTypeProvider;

class UriRouter implements ProviderResolver {
    @Override
    public BaseDataProvider resolve(Context context , Uri uri) {
        // Matching is case-sensitive because it uses String.equals and contains, so "circleslabel"
        // does not match the "circlesLabel" key.
        String lastSeg=uri.getLastPathSegment();
        String path=uri.getPath();

        BaseDataProvider provider;

        if(lastSeg.equals("cloudcontacts") || path.contains("/cloudcontacts")) {
            provider= new CloudContactTable();
        } else if(lastSeg.equals("cloudnumbers") || path.contains("/cloudnumbers")) {
            provider= new CloudNumberTable();
        } else if(lastSeg.equals("systemcontacts") || path.contains("/systemcontacts")) {
            provider= new SystemContactsProvider();
        } else if(lastSeg.equals("immessages") || path.contains("/immessages")) {
            provider= new ImMessageProvider();
        } else if(lastSeg.equals("immsglogs") || lastSeg.equals("immsglogmaxs") || path.contains("/immsglogs")) {
            provider= new MessageLogProvider();
        } else if(lastSeg.equals("immsgcount") || path.contains("/immsgcount")) {
            provider= new UnreadMsgCountProvider();
        } else if(lastSeg.equals("immsgcontactcount") || path.contains("/immsgcontactcount")) {
            provider= new ImMessageCountProvider();
        } else if(lastSeg.equals("groupmembers") || path.contains("/groupmembers/")) {
            provider= new GroupMemberProvider();
        } else if(lastSeg.equals("groupchats") || path.contains("/groupchats/")) {
            provider= new GroupInfoProvider();
        } else if(lastSeg.equals("groupcallhistorys") || path.contains("/groupcallhistorys/")) {
            provider= new GroupCallHistoryProvider();
        } else if(lastSeg.equals("conferenceOrderInfos") || path.contains("/conferenceOrderInfos/")) {
            provider= new GroupOrderProvider();
        } else if(lastSeg.equals("cloudblocks") || path.contains("/cloudblocks/")) {
            provider= new BlockListProvider();
        } else if(lastSeg.equals("groupmsgs") || lastSeg.equals("groupmsgmaxs") || path.contains("/groupmsgs")) {
            provider= new GroupMessageProvider();
        } else if(lastSeg.equals("circleslist") || path.contains("/circleslist")) {
            provider= new CircleProvider();
        } else if(lastSeg.equals("circlesLabel") || path.contains("/circlesLabel")) {
            provider= new CircleLabelProvider();
        } else if(lastSeg.equals("circlesType") || path.contains("/circlesType")) {
            provider= new CircleTypeProvider();
        } else if(lastSeg.equals("useralbumptoto") || path.contains("/useralbumptoto/")) {
            provider= new AlbumPhotoProvider();
        } else if(lastSeg.equals("uploadalbumcache") || path.contains("/uploadalbumcache/")) {
            provider = new UploadAlbumCacheProvider();
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return provider;
    }
}
