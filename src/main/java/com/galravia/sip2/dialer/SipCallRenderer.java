/*
 * Draws a single call as a row with an avatar and a name, recycling rows through a
 * SipCallViewHolder stored as the view's tag. Child views are looked up once per holder and cached
 * in it.
 */
package com.galravia.sip2.dialer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipCall;

class SipCallRenderer implements EntryRenderer {
  final ActiveCallsAdapter adapter;

  public SipCallRenderer(ActiveCallsAdapter callsAdapter) {
    this.adapter = callsAdapter;
  }

  @Override
  public View render(SipCall call, int position, View convertView, ViewGroup parent) {
    SipCallViewHolder holder;
    if (convertView == null) {
      convertView = adapter.inflater.inflate(
          R.layout.new_calling_top_calls_sip_call_entry, null);
      holder = new SipCallViewHolder(this);
      convertView.setTag(holder);
    } else {
      holder = (SipCallViewHolder) convertView.getTag();
    }
    bindSipCall(call, convertView, holder);
    return convertView;
  }

  private void bindSipCall(SipCall call, View convertView, SipCallViewHolder holder) {
    bindAvatar(call, convertView, holder);
    bindUri(call, convertView, holder);
  }

  private void bindUri(SipCall call, View convertView, SipCallViewHolder holder) {
    if (holder.uriText == null) holder.uriText = (TextView) convertView
        .findViewById(R.id.call_uri);

    // The text comes from the adapter's contact-first lookup, which can differ from the avatar key
    // used below.
    String displayName = adapter.displayName(call);
    if (displayName != null)
      holder.uriText.setText(displayName);
    else
      holder.uriText.setText("");
  }

  private void bindAvatar(SipCall call, View convertView, SipCallViewHolder holder) {
    if (holder.avatar == null)
      holder.avatar = (ImageView) convertView.findViewById(R.id.call_avatar);
    // The placeholder is set first so a recycled row never keeps the avatar of the call it showed
    // before.
    holder.avatar.setImageResource(R.drawable.calling_unknown_image);

    // The avatar key is the URI display name, or the number when that is null, not the contact
    // name used for the text.
    String key = call.getUri().getDisplayName();
    if (key == null) key = call.getUri().getNumber();
    Bitmap bmp = adapter.avatarCache.getBitmap(key);
    // A null result leaves the placeholder; when the bitmap later loads, AvatarCache refreshes the
    // adapter and this row is drawn again.
    if (bmp != null) holder.avatar.setImageBitmap(bmp);
  }
}
