/*
 * Caches a row's child views, found once when AbstractCallsAdapter inflates the row and stored as
 * its tag, so recycled rows skip the lookups.
 */
package com.galravia.sip2.dialer.widget;

import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

class CallRowHolder {
	final AbstractCallsAdapter adapter;
	public TextView numberText;
	public TextView stateText;
	public Chronometer timer;
	public TableRow timerRow;
	public ImageView icon;
	public ImageView qualityIndicator;

	CallRowHolder(AbstractCallsAdapter adapter) {
		this.adapter = adapter;
	}
}
