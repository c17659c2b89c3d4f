/*
 * Rebuilds XMPPMessageWapper.DynamicContent objects from a Parcel for Android's Parcelable
 * mechanism.
 */
package cc.velroro.hotapp.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicContentCreator implements Parcelable.Creator<XMPPMessageWapper.DynamicContent>
{
  @Override
  public XMPPMessageWapper.DynamicContent createFromParcel(Parcel in)
  {
    return readContent(in);
  }
  
  @Override
  public XMPPMessageWapper.DynamicContent[] newArray(int size)
  {
    return newContentArray(size);
  }
  
  public XMPPMessageWapper.DynamicContent readContent(Parcel in)
  {
    // Parcel fields have no names, so this read order (description, photoId, photoTotal, userId)
    // must match the order in which DynamicContent writes itself.
    XMPPMessageWapper.DynamicContent content = new XMPPMessageWapper.DynamicContent();
    
    content.description = in.readString();
    content.photoId = in.readString();
    content.photoTotal = in.readInt();
    content.userId = in.readString();
    
    return content;
  }
  
  public XMPPMessageWapper.DynamicContent[] newContentArray(int size)
  {
    return new XMPPMessageWapper.DynamicContent[size];
  }
}
