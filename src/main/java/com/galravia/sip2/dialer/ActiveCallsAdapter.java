/*
 * List adapter over the current calls that leaves out the active call, so the list shows only the
 * other calls. setCalls replaces the array and the active call; getView picks the conference
 * renderer or the plain call renderer per entry, and both share the inflater, avatar cache and
 * displayName helper held here.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galravia.sip2.contacts.AvatarLoader;
import com.galravia.sip2.contacts.ContactsRepository;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

public class ActiveCallsAdapter extends BaseAdapter {
  private SipCall[] calls;
  private SipCallManager callManager;
  private SipAccount account;
  LayoutInflater inflater;
  private SipCall activeCall;
  AvatarLoader contactImageLoader;
  Activity activity;
  Handler handler;
  final AvatarCache avatarCache = new AvatarCache(this);
  final EntryRenderer sipCallRenderer = new SipCallRenderer(this);
  private final EntryRenderer conferenceRenderer = new ConferenceEntryRenderer(this);

  public ActiveCallsAdapter(Context context, SipCallManager callManager,
      SipAccount account, AvatarLoader contactImageLoader, Activity activity,
      Handler callingContentHandler) {
    inflater = LayoutInflater.from(context);
    this.callManager = callManager;
    this.account = account;
    this.contactImageLoader = contactImageLoader;
    this.activity = activity;
    this.handler = callingContentHandler;
  }

  public void setCalls(SipCall[] calls, SipCall activeCall) {
    this.calls = calls;
    this.activeCall = activeCall;
  }

  @Override
  public int getCount() {
    // One slot less than the array, on the basis that the active call is one of its entries; a
    // null or empty array gives 0.
    return (calls != null && calls.length != 0) ? calls.length - 1 : 0;
  }

  @Override
  public Object getItem(int position) {
    // the active call is left out of this list
    for (int k = 0; k <= position; k++)
      if (calls[k] == activeCall) {
        ++position;
        break;
      }
    return calls[position];
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SipCall call = (SipCall) getItem(position);
    return rendererFor(call).render(call, position, convertView, parent);
  }

  private EntryRenderer rendererFor(SipCall call) {
    return call.isConference() ? conferenceRenderer : sipCallRenderer;
  }

  /**
   * Tries the stored contact's name, then the URI display name, then the number, and falls back to
   * an empty string, so the result is never null.
   */
  final String displayName(SipCall call) {
    String number = call.getUri().getNumber();
    Contact contact = ContactsRepository.getInstance().getContactByName(number, true);

    String displayName = null;

    // A contact with a negative id is not used for the name.
    if (contact != null && contact.getId() >= 0) displayName = contact.getName();

    if (displayName == null) displayName = call.getUri().getDisplayName();

    if (displayName == null) displayName = call.getUri().getNumber();

    if (displayName == null) displayName = "";
    return displayName;
  }
}
