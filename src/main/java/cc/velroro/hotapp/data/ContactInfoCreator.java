/*
 * Parcelable creator that rebuilds ContactInfo objects through the ContactInfo(Parcel) constructor
 * and builds typed arrays. The untyped createFromParcel and newArray methods delegate to the typed
 * ones.
 */
package cc.velroro.hotapp.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactInfoCreator
    implements android.os.Parcelable.Creator
{

    ContactInfoCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return createContactInfo(parcel);
    }

    public ContactInfo createContactInfo(Parcel parcel)
    {
        return new ContactInfo(parcel);
    }

    public ContactInfo[] newContactInfoArray(int size)
    {
        return new ContactInfo[size];
    }

    public Object[] newArray(int size)
    {
        return newContactInfoArray(size);
    }
}
