/*
 * Per-row holder kept as a view tag; ConferenceEntryRenderer fills list and callsAdapter on the
 * row's first bind.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.widget.LinearListView;

class ConferenceViewHolder {
  public LinearListView list;
  public ConferenceCallsAdapter callsAdapter;
  final ConferenceEntryRenderer owner;

  ConferenceViewHolder(ConferenceEntryRenderer conferenceEntryRenderer) {
    this.owner = conferenceEntryRenderer;
  }
}
