/*
 * Tracks one download for UpdateManager: expected size, bytes received, an MD5 digest fed the same
 * bytes, and a retry counter that DownloadTask reads. update advances the position and hashes each
 * chunk together.
 */
package cc.velroro.hotapp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载进度对象
 * 
 */
class DownloadProgress {
	private long fileSize;
	private long position;
	private int state;
	private long retryCount;
	private MessageDigest digest;

	public DownloadProgress(UpdateManager owner) {
		this.owner = owner;
		this.retryCount = 0;
		// If MD5 is unavailable, the digest stays null and update still counts bytes without
		// hashing.
		try {
			this.digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getPosition() {
		return position;
	}

	public void update(byte[] data, int offset, int len) {
		// Counts len, not data.length; for example, a 4096-byte buffer with len 1000 adds 1000.
		this.position += len;
		if (digest != null) {
			digest.update(data, offset, len);
		}
	}

	public void incrementRetryCount() {
		this.retryCount++;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getRetryCount() {
		return this.retryCount;
	}
	final UpdateManager owner;
}
