/*
 * Adapter over the members of one conference, used for the member list inside a conference row;
 * each member is drawn with the outer calls adapter's plain call renderer.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvatra.sip.ConferenceMember;
import com.jalvatra.sip.SipConference;

class ConferenceCallsAdapter extends BaseAdapter {
  private SipConference conference;
  final ConferenceEntryRenderer parent;

  ConferenceCallsAdapter(ConferenceEntryRenderer parent) {
    this.parent = parent;
  }

  public void setConference(SipConference conference) {
    this.conference = conference;
  }

  @Override
  public int getCount() {
    // With no conference set yet the list is empty.
    return conference != null ? conference.getMemberCount() : 0;
  }

  @Override
  public Object getItem(int position) {
    return conference.getMember(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ConferenceMember call = conference.getMember(position);
    // this.parent is the owning renderer, because the parameter named parent is the list's
    // ViewGroup.
    return this.parent.adapter.sipCallRenderer.render(call, position, view, parent);
  }
}
