package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class SipUriCreator implements Parcelable.Creator
{
  /**
   * Uses the protected SipUri(Parcel) constructor, reachable because the creator is in the same
   * package.
   */
  public SipUri createUri(Parcel in)
  {
    return new SipUri(in);
  }

  public SipUri[] createArray(int size)
  {
    return new SipUri[size];
  }

  @Override
  public Object createFromParcel(Parcel source)
  {
    return createUri(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
}
