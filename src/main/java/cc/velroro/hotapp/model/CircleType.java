/*
 * Models a circle category with its circle id, name, icon, type id, background URL and an optional
 * list of CircleLabel objects. It is both Serializable and Parcelable. In the parcel, a count of
 * -1 marks a null label list; otherwise the labels follow as a Parcelable array, and
 * readFromParcel refills the list in place.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import hk.taldazo.common.net.Marker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 圈子类型实体类
 * 
 */
public class CircleType implements Parcelable, Marker, Serializable {
	// 属性-------------------------------------------------------------
	public static final hk.taldazo.common.net.JsonListParser PARSER = new CircleTypeParser();

	public static final Parcelable.Creator CREATOR = new CircleTypeCreator();
	
	private String	circleId;
	private String	typeName;
	private String	typeIcon;
	private String	typeId;
	private String	typeBgUrl;
	/**
	 * Package-private with no setter here; getLabels returns this list itself, which may be null.
	 */
	List labels;	

	public CircleType() {
		super();
	}

	/**
	 * @return 圈子id
	 */
	public String getCircleId() {
		return circleId;
	}

	/**
	 * @param circleId 圈子id
	 */
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * @return 圈子类型名称
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName  圈子类型名称
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return 类型图标
	 */
	public String getTypeIcon() {
		return typeIcon;
	}

	/**
	 * @param typeIcon 类型图标
	 */
	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	/**
	 * @return 圈子类型id
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId 圈子类型id
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * @return 背景url
	 */
	public String getTypeBgUrl() {
		return typeBgUrl;
	}

	/**
	 * @param typeBgUrl 背景url
	 */
	public void setTypeBgUrl(String typeBgUrl) {
		this.typeBgUrl = typeBgUrl;
	}

	/**
	 * @return the labels
	 */
	public List getLabels() {
		return labels;
	}

	

	@Override
	public String toString() {
		return "CircleType [circleId=" + circleId + ", typeName=" + typeName
				+ ", typeIcon=" + typeIcon + ", typeId=" + typeId
				+ ", typeBgUrl=" + typeBgUrl + "]";
	}
	

	CircleType(Parcel p) {
		super();
		this.readFromParcel(p);
	}

	// Parcel-----------------------------------------------------------------------
	private static final CircleLabel[] EMPTY_LABELS = new CircleLabel[0];

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(circleId);
		p.writeString(typeName);
		p.writeString(typeIcon);
		p.writeString(typeId);
		p.writeString(typeBgUrl);

		// -1 表示标签列表为null
		if (labels == null) {
			p.writeInt(-1);
		} else {
			// The size only tells the reader the list is non-null; readParcelableArray carries its
			// own length.
			p.writeInt(labels.size());

			p.writeParcelableArray((Parcelable[]) labels.toArray(EMPTY_LABELS),
					flags);
		}		
	}

	public void readFromParcel(Parcel p) {
		circleId = p.readString();
		typeName = p.readString();
		typeIcon = p.readString();
		typeId = p.readString();
		typeBgUrl = p.readString();
		
		if (p.readInt() == -1) {
			labels = null;
		} else {
			// Arrays.asList wraps the returned array, and its items are then added to labels one
			// by one.
			List cloneList = Arrays.asList(p.readParcelableArray(CircleLabel.class.getClassLoader()));

			// An existing list is cleared and reused rather than replaced, so any holder of the
			// old reference sees the new contents.
			if (labels == null) {
				labels = new ArrayList(cloneList.size());
			} else {
				labels
						.clear();
			}

			for (Iterator iter = cloneList.iterator(); iter.hasNext();) {
				labels.add((CircleLabel ) iter.next());
			}
		}
				
	}

}
