/*
 * Models a label attached to a circle: circle id, label name, label id and a display color id.
 * Equality and hashing use the label id when it is non-empty and fall back to the label name.
 * assignColorIds hands color ids to a list of labels by position. The parcel form is labelId,
 * labelName, circleId, colorId.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import hk.taldazo.common.net.JsonListParser;
import hk.taldazo.common.net.Marker;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子标签实体对象
 * 
 */
public class CircleLabel implements Parcelable, Marker, Serializable {
	public static final JsonListParser	PARSER	= new CircleLabelParser();
	/**
	 * Raw Parcelable.Creator; it must read the four fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator			CREATOR	= new CircleLabelCreator();

	private String	circleId;
	private String	labelName;
	private String	labelId;
	private int		colorId;

	public CircleLabel() {

	}

	public CircleLabel(String circleId, String labelName, String labelId) {
		super();
		this.circleId = circleId;
		this.labelName = labelName;
		this.labelId = labelId;
	}

	/**
	 * @return 圈子id
	 */
	public String getCircleId() {
		return circleId;
	}

	/**
	 * @param circleId
	 *            圈子id
	 */
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * @return 标签name
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * @param labelName
	 *            标签名称
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * @return 标签id
	 */
	public String getLabelId() {
		return labelId;
	}

	/**
	 * @param labelId
	 *            标签id
	 */
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (!(obj instanceof CircleLabel))
			return false;

		CircleLabel other = (CircleLabel) obj;
		// The branch depends only on this object's labelId. With a non-empty id, the other label's
		// id must match; otherwise the names are compared, and labelName must then be non-null.
		return labelId != null && labelId.length() > 0 ? labelId.equals(other.labelId)
				: labelName.equals(other.labelName);
	}

	@Override
	public int hashCode() {
		// Uses the same key choice as equals, so equal labels hash alike.
		return labelId != null && labelId.length() > 0 ? labelId.hashCode() : labelName.hashCode();
	}

	/**
	 * 按顺序给标签分配颜色，颜色不够时使用第一个颜色
	 */
	public static void assignColorIds(List labels, int[] colorIds) {
		// A null or empty label list or color array leaves the labels untouched.
		if (labels == null || labels.size() <= 0) {
			return;
		}

		if (colorIds == null || colorIds.length <= 0) {
			return;
		}

		// Labels beyond the color array reuse the first color: with 3 labels and colors {c0, c1},
		// the labels get c0, c1, c0. Every element must be a CircleLabel, or the cast fails.
		for (int i = 0; i < labels.size(); i++) {
			if (i < colorIds.length) {
				((CircleLabel) labels.get(i)).setColorId(colorIds[i]);
			} else {
				((CircleLabel) labels.get(i)).setColorId(colorIds[0]);
			}

		}

	}

	@Override
	public String toString() {
		return "CircleLabel [circleId=" + circleId + ", labelName="
				+ labelName + ", labelId=" + labelId + ", colorId=" + colorId
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(labelId);
		p.writeString(labelName);
		p.writeString(circleId);
		p.writeInt(colorId);
	}

}
