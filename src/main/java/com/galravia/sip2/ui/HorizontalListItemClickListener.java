package com.galravia.sip2.ui;

import android.view.View;

/**
 * Holds the position the item had when the list was built. The list checks it against the current
 * count on a tap.
 */
class HorizontalListItemClickListener implements View.OnClickListener {
	final HorizontalListView list;
	final int position;

	HorizontalListItemClickListener(HorizontalListView list, int position) {
		this.list = list;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		list.onItemTapped(v, position);
	}
}
