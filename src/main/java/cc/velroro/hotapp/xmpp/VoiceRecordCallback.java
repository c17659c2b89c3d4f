/*
 * Receives the start, the end and the saved file of a voice recording.
 */
package cc.velroro.hotapp.xmpp;

interface VoiceRecordCallback {
	void onRecordFinished(String path, int second);
	void onRecordStart();
	void onRecordEnd();
}
