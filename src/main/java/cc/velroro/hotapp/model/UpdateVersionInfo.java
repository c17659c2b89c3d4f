/*
 * Serializable description of an available update: download URL, file size, MD5, version, notes, a
 * text and an optional lowest version. The shared PARSER fills it from the server reply, and
 * implementing Serializable lets an instance be written with standard Java serialization.
 */
package cc.velroro.hotapp.model;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.io.Serializable;

public class UpdateVersionInfo implements Marker, Serializable {
	/**
	 * Being static, PARSER is not serialized; only the instance fields are written.
	 */
	public static final JsonListParser PARSER = new UpdateVersionInfoParser();
	private String result;
	private String text;
	/**
	 * Kept as the reply's text; no unit conversion or number parsing is done here.
	 */
	private String fileSize;
	private String md5;
	private String url;
	/**
	 * Filled from the reply key notes.
	 */
	private String note;// 版本更新说明
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 最新版本更新说明
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 返回文件大小
	 */
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 返回文件的md5值
	 */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 下载的url
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 更新说明
	 */
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Null when the reply has no lowestversion key, because the parser sets it only when the key
	 * is present.
	 */
	private String lowestVersion;// 最低强制更新的版本

	/**
	 * 强制最小更新的版本
	 */
	public String getLowestVersion() {
		return lowestVersion;
	}

	public void setLowestVersion(String lowestVersion) {
		this.lowestVersion = lowestVersion;
	}

	@Override
	public String toString() {
		return "UpdateVersionInfo [result=" + result + ", text=" + text
				+ ", fileSize=" + fileSize + ", md5=" + md5 + ", url=" + url
				+ ", note=" + note + ", version=" + version
				+ ", lowestVersion=" + lowestVersion + "]";
	}

}
