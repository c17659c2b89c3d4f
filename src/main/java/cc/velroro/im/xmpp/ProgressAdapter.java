package cc.velroro.im.xmpp;

import hk.taldazo.common.net.ProgressListener;

class ProgressAdapter implements ProgressListener{

	private final cc.velroro.im.xmpp.ProgressListener listener;
	private final Object data;
	ProgressAdapter(Object data,cc.velroro.im.xmpp.ProgressListener listener){
		this.listener=listener;
		this.data=data;
	}
	@Override
	public void onProgress(long now, long total) {
		// The HTTP ProgressListener reports (now, total), so the arguments are reordered to match (data,
		// total, progress).
		listener.onProgress(data,total,now);
	}
	
}
