/*
 * Keeps thread Vectors grouped by integer key and presents them as one flat list, in ascending key
 * order, as SparseArray orders its keys.
 */
package com.galravia.sip2.messages;

import android.util.SparseArray;

import java.util.Vector;

/**
 * Simple list-like container for keeping message groups.
 */
public class ThreadGroupList {

	private final Vector emptyList = new Vector(0);

	// key = group, value = vector of items in that group
	private final SparseArray groups = new SparseArray(20);

	public void setGroup(int group, Vector threads) {
		// Storing a shared empty Vector for null means size and get never meet a null group.
		Vector toBeSet = threads != null ? threads : emptyList;
		groups.put(group, toBeSet);
	}

	public int size() {
		int size = 0;
		for (int i = 0; i < groups.size(); i++) {
			int key = groups.keyAt(i);
			size += ((Vector) groups.get(key)).size();
		}
		return size;
	}

	/**
	 * With groups {0:[a,b], 1:[c]}, index 2 skips group 0 (prevSize becomes 2) and returns c. An
	 * index past the end throws.
	 */
	public Object get(int index) {
		int prevSize = 0;
		for (int i = 0; i < groups.size(); i++) {
			int key = groups.keyAt(i);
			Vector v = ((Vector) groups.get(key));
			int size = v.size();
			if (index < prevSize + size) {
				return v.get(index - prevSize);
			}
			prevSize += size;
		}
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Groups are emptied but their keys remain.
	 */
	public void clear() {
		for (int i = 0; i < groups.size(); i++) {
			int key = groups.keyAt(i);
			groups.put(key, emptyList);
		}
	}
}
