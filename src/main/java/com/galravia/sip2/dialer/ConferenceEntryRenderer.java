/*
 * Draws a conference as one list row holding a nested list of its members. Rows are recycled
 * through a ConferenceViewHolder kept as the view's tag; the nested list and its adapter are
 * created on the first bind of each row and afterwards only pointed at the new conference and
 * refreshed.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.view.ViewGroup;

import com.galravia.sip2.R;
import com.galravia.sip2.widget.LinearListView;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipConference;

class ConferenceEntryRenderer implements EntryRenderer {
  final ActiveCallsAdapter adapter;

  ConferenceEntryRenderer(ActiveCallsAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public View render(SipCall call, int position, View convertView,
      ViewGroup parent) {
    ConferenceViewHolder holder;
    if (convertView == null) {
      convertView = adapter.inflater.inflate(
          R.layout.new_calling_top_calls_conference_call_entry, null);
      holder = new ConferenceViewHolder(this);
      convertView.setTag(holder);
    } else {
      holder = (ConferenceViewHolder) convertView.getTag();
    }

    // The cast relies on the adapter choosing this renderer only for calls whose isConference is
    // true.
    bindConferenceCalls((SipConference) call, convertView, holder);

    return convertView;
  }

  private void bindConferenceCalls(SipConference conference, View convertView,
      ConferenceViewHolder view) {

    if (view.list == null) {
      view.list = (LinearListView) convertView.findViewById(R.id.conference_calls_list);
      view.callsAdapter = new ConferenceCallsAdapter(this);
      view.list.setAdapter(view.callsAdapter);
    }

    view.callsAdapter.setConference(conference);
    view.callsAdapter.notifyDataSetChanged();
  }
}
