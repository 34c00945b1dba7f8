package com.galravia.sip2.ui;

import android.database.DataSetObserver;

/**
 * Both a change and an invalidation rebuild every item view from the adapter.
 */
class HorizontalListObserver extends DataSetObserver {
	final HorizontalListView list;

	HorizontalListObserver(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void onChanged() {
		list.fillList();
	}

	@Override
	public void onInvalidated() {
		list.fillList();
	}
}
