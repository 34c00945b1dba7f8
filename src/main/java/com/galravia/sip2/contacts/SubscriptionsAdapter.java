/*
 * Backs a checkable list of presence subscription URIs. The checked set is kept apart from the
 * rows, so it survives scrolling and row reuse. The fetch handler supplies URIs through setUris.
 * Each row's SubscriptionCheckListener writes checks back through setSelected. Callers read the
 * result with getSelectedUris or getSelectedCount.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipUri;

import java.util.HashSet;
import java.util.Set;

class SubscriptionsAdapter extends BaseAdapter {

	private Context context;
	private SipUri[] uris;
	/**
	 * Selected URIs are held in a set, so repeated selections collapse into one. setUris does not
	 * clear this set when it replaces the list.
	 */
	private final Set selectedUris = new HashSet();

	public SubscriptionsAdapter(Context context) {
		this.context = context;
		uris = new SipUri[0];
	}

	/**
	 * Null becomes an empty array, so getCount and getView never see null.
	 */
	public void setUris(SipUri[] uris) {
		if (uris == null)
			this.uris = new SipUri[0];
		else
			this.uris = uris;
	}

	@Override
	public int getCount() {
		return uris.length;
	}

	@Override
	public Object getItem(int position) {
		return this.uris[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscriptionRowHolder rowHolder;

		if (convertView != null )
			rowHolder = (SubscriptionRowHolder) convertView.getTag();
		else {
			rowHolder = new SubscriptionRowHolder();
			convertView = createRow(rowHolder);
		}
		bindRow(rowHolder, uris[position]);
		return convertView;
	}

	private void bindRow(SubscriptionRowHolder rowHolder, SipUri uri) {
		rowHolder.nameView.setText(PresenceSubscriptionsList.getDisplayName(uri));
		rowHolder.icon.setImageResource(R.drawable.ic_list_contact);
		// Detaching the uri before setChecked stops the listener from writing the reused row's old
		// state into the selection. It is reattached once the box shows this uri's state.
		rowHolder.listener.setUri(null);
		rowHolder.checkBox.setChecked(isSelected(uri));
		rowHolder.listener.setUri(uri);
	}

	private View createRow(SubscriptionRowHolder rowHolder) {
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = vi.inflate(R.layout.presence_subscriptions_list_row, null);
		rowHolder.icon = (ImageView) convertView.findViewById(R.id.presence_subscriptions_icon);
		rowHolder.nameView = (TextView) convertView.findViewById(R.id.presence_subscriptions_name);
		rowHolder.listener = new SubscriptionCheckListener(this); 
		rowHolder.checkBox = (CheckBox) convertView.findViewById(R.id.presence_subscriptions_checked);
		rowHolder.checkBox.setOnCheckedChangeListener(rowHolder.listener);
		convertView.setTag(rowHolder);
		return convertView;
	}

	public void setSelected(SipUri uri, boolean selected) {
		if (selected)
			selectedUris.add(uri);
		else
			selectedUris.remove(uri);
	}

	private boolean isSelected(SipUri uri) {
		return selectedUris.contains(uri);
	}

	/**
	 * Selecting adds every current URI. Deselecting clears the whole set, including URIs that are
	 * not in the current list.
	 */
	public void selectAll(boolean select) {
		if (select) {
			for (SipUri uri: uris) 
				selectedUris.add(uri);
		} else
			selectedUris.clear();
	}

	/**
	 * The returned array follows the HashSet's iteration order, not the list order.
	 */
	public SipUri[] getSelectedUris() {
		SipUri[] selectedArray = new SipUri[selectedUris.size()];
		selectedUris.toArray(selectedArray);
		return selectedArray;
	}

	public int getSelectedCount() {
		return selectedUris.size();
	}
}
