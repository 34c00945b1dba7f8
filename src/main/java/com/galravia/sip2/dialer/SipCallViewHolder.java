/*
 * Per-row holder kept as a view tag; SipCallRenderer fills avatar and uriText on the first bind.
 */
package com.galravia.sip2.dialer;

import android.widget.ImageView;
import android.widget.TextView;

class SipCallViewHolder {
  public ImageView avatar;
  public TextView uriText;
  final SipCallRenderer owner;

  SipCallViewHolder(SipCallRenderer contentCallsAdapter) {
    this.owner = contentCallsAdapter;
  }
}
