package cc.velroro.im.xmpp;

import hk.taldazo.common.http.ProgressListener2;

class ProgressAdapter implements ProgressListener2{

	private final cc.velroro.im.xmpp.ProgressListener listener;
	private final Object data;
	ProgressAdapter(Object data,cc.velroro.im.xmpp.ProgressListener listener){
		this.listener=listener;
		this.data=data;
	}
	@Override
	public void onProgress(long now, long total) {
		// ProgressListener2 reports (now, total), so the arguments are reordered to match (data,
		// total, progress).
		listener.onProgress(data,total,now);
	}
	
}
