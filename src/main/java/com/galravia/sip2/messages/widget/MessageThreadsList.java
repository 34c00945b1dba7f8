package com.galravia.sip2.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galravia.sip2.messages.ThreadGroupList;
import com.galravia.sip2.util.BitmapCallback;
import com.jalvatra.messages.MessageThread;

import java.util.Vector;

/**
 * List of message threads, kept in groups by thread type.
 */
public class MessageThreadsList extends ListView {
	/**
	 * Field initializers run after super(), so groups exists before the adapter is set and first
	 * asks for a count.
	 */
	private final ThreadGroupList groups = new ThreadGroupList();
	private final ThreadListAdapter adapter;

	public MessageThreadsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.adapter = new ThreadListAdapter(context, this);
		setAdapter(this.adapter);
	}

	public void setImageReadyCallback(BitmapCallback callback) {
		this.adapter.imageReadyCallback = callback;
	}

	public void setThreads(int type, Vector threads) {
		setGroup(type, threads);
	}

	/**
	 * Replaces one type's group and then notifies the adapter; a ListView whose data changed
	 * without notice can throw during layout.
	 */
	public void setGroup(int type, Vector threads) {
		this.groups.setGroup(type, threads);
		this.adapter.notifyDataSetChanged();
	}

	public void clearThreads() {
		this.groups.clear();
		this.adapter.notifyDataSetChanged();
	}

	public int getThreadCount() {
		return this.groups.size();
	}

	/**
	 * Positions run from 0 to getThreadCount() - 1.
	 */
	public MessageThread get(int position) {
		return (MessageThread) this.groups.get(position);
	}

	/**
	 * Redraws the rows, e.g. after a contact photo has been loaded.
	 */
	public void redraw() {
		this.adapter.notifyDataSetChanged();
	}
}
