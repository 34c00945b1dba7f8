package com.galravia.sip2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that shows all the views of a {@link ListAdapter}, without
 * scrolling.
 */
public class LinearListView extends LinearLayout {
	ListAdapter adapter;

	private LinearListAdapterObserver observer;

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unhooks the old adapter so its changes no longer rebuild this view.
		if (this.adapter != null && observer != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			observer = new LinearListAdapterObserver(this, this);
			adapter.registerDataSetObserver(observer);
			// Builds the child views at once, without waiting for a data change.
			observer.onChanged();
		} else {
			// With no adapter the view is emptied.
			removeAllViews();
		}
	}
}
