/*
 * Background job that checks whether the signed-in account has pending non-circle album uploads.
 * It posts the yes/no answer to MoreFragment's MoreHandler, which shows or hides the album state
 * view.
 */
package cc.velroro.hotapp.tab;

import cc.velroro.hotapp.contacts.UploadAlbumCacheHelper;
import cc.velroro.hotapp.session.UserSession;

/**
* 查询相册上传状态
* 
*/
class InviteStateRunnable implements Runnable {
    final MoreFragment owner;

    InviteStateRunnable(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean state = UploadAlbumCacheHelper.hasPendingNonCircleAlbums(owner.getActivity(), UserSession.getUserAccount(owner.configStore));
        owner.uiHandler.sendUploadState(state);
    }
}
