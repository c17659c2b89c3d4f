/*
 * A Runnable that asks HotAppCoreService to show the album notification for the captured
 * upload-cache entry and its position index.
 */
package cc.velroro.hotapp.service;

import cc.velroro.hotapp.contacts.UploadAlbumCacheInfo;

class ContactRefreshTask implements Runnable {
	
	final HotAppCoreService service;
	final UploadAlbumCacheInfo contact;
	final int position;

	ContactRefreshTask(HotAppCoreService cs,UploadAlbumCacheInfo contactInfo,int index) {
		service = cs;
		contact=contactInfo;
		position=index;
	}

	@Override
	public void run() {
		service.showAlbumNotification(contact,position);
	}

}
