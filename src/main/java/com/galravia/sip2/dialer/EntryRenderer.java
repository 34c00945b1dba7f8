/*
 * Renders one call into a list row, reusing convertView when given.
 */
package com.galravia.sip2.dialer;

import android.view.View;
import android.view.ViewGroup;

import com.jalvatra.sip.SipCall;

interface EntryRenderer {

  View render(SipCall call, int position, View convertView, ViewGroup parent);

}
