/*
 * Parcelable creator for CircleLabel that reads the label id, name, circle id and color id, in
 * that order.
 */
package cc.velroro.hotapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CircleLabelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createCircleLabel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createCircleLabelArray(size);
	}

	public CircleLabel createCircleLabel(Parcel source) {
		CircleLabel cl = new CircleLabel();
		// The read order must match the order in which the fields were written to the parcel;
		// swapping two strings would silently exchange their values.
		cl.setLabelId(source.readString());
		cl.setLabelName(source.readString());
		cl.setCircleId(source.readString());
		cl.setColorId(source.readInt());
		return cl;
	}

	public CircleLabel[] createCircleLabelArray(int size) {
		return new CircleLabel[size];
	}
}
