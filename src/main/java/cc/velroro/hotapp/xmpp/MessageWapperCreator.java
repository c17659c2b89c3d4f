package cc.velroro.hotapp.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the creator behind XMPPMessageWapper.CREATOR. It builds wrappers through the
 * package-private parcel constructor.
 */
final class MessageWapperCreator implements Parcelable.Creator<XMPPMessageWapper>
{
  @Override
  public XMPPMessageWapper createFromParcel(Parcel in)
  {
    return new XMPPMessageWapper(in);
  }

  @Override
  public XMPPMessageWapper[] newArray(int size)
  {
    return new XMPPMessageWapper[size];
  }
}
