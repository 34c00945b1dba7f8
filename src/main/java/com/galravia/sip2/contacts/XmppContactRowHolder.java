/*
 * Holds the looked-up views of one XMPP contact row, kept in the row view's tag for reuse.
 */
package com.galravia.sip2.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class XmppContactRowHolder {
    public TextView nameView;
    public ImageView statusIcon;
    public TextView statusView;
	public ImageView typeIcon;
}
