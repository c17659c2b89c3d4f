/*
 * Plain mutable bean for one settings entry from the server: response code, texts, image and web
 * addresses, status, level and an enabled flag. Values go in through setters, and label and
 * enabled have no getters in this class.
 */
package cc.velroro.hotapp.model;

/**
 * int fields read 0, the boolean reads false and String fields read null until a setter runs, so
 * callers must handle null texts.
 */
public class SettingsInfo {
	/**
	 * 接口响应码
	 */
	private int code;
	/**
	 * 主标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 标签
	 */
	private String label;
	/**
	 * 左侧小图标地址
	 * 
	 */
	private String iconUrl;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 摘要
	 */
	private String summary;

	/**
	 * 左侧图像
	 */
	private String imageUrl;
	/**
	 * 网页地址
	 */
	private String url;
	/**
	 * 状态
	 */
	private int status;

	/**
	 * 缩略图地址
	 */
	private String thumbUrl;

	/**
	 * Written only through setEnabled; nothing in this class reads it back.
	 */
	private boolean enabled;

	/**
	 * Separate from code and status, and only set or read through setLevel and getLevel.
	 */
	private int level;

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
