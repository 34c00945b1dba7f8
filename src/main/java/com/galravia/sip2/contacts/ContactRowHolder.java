/*
 * Keeps a contact row's child views as the row's tag, so reused rows skip findViewById lookups.
 */
package com.galravia.sip2.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactRowHolder {
	public ImageView typeIcon;
	public ImageView statusIcon;
	public TextView nameView;
	public TextView numberView;
	public ImageView imIcon;
	public ImageView actionIcon;
	public TextView presenceView;
}
