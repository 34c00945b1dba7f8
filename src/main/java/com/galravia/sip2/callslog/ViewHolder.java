/*
 * Holds a row's child views, stored as the row's tag, so that a recycled row can be refilled
 * without looking up its views again.
 */
package com.galravia.sip2.callslog;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView number;
    public TextView dateDay;
    public TextView dateTime;
    public ImageView callButton;
    final BaseCallsLogAdapter adapter;


    ViewHolder(final BaseCallsLogAdapter adapter) {
        this.adapter = adapter;
    }
}
