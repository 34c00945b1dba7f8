/*
 * Keeps recycled contact rows in one FIFO queue per concrete row class, so new lists can reuse row
 * objects. recycle queues each row of an old array. obtain takes only from the ContactListItem
 * queue and rebinds the contact, or builds a new item when that queue is empty. A reused item
 * keeps the listeners it was built with, because the listeners argument only reaches new items.
 */
package com.galravia.sip2.contacts;

import com.jalvatra.contacts.Contact;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ViewPool {
    private final HashMap pools = new HashMap();

    public synchronized ContactRow obtain(Contact contact, ContactItemCallbacks listeners) {
        ContactRow row = takeFromPool(this.pools, ContactListItem.class);
        if (row != null) {
            ContactListItem item = (ContactListItem) row;
            item.setContact(contact);
            return item;
        }
        return new ContactListItem(contact, listeners);
    }

    public synchronized void recycle(ContactRow[] rows) {
        if (rows != null) {
            for (ContactRow row : rows) {
                addToPool(this.pools, row);
            }
        }
    }

    private void addToPool(Map poolMap, ContactRow row) {
        // Keyed by the row's runtime class, so each subclass gets its own queue.
        poolFor(poolMap, row.getClass()).offer(row);
    }

    private ContactRow takeFromPool(Map poolMap, Class clazz) {
        return (ContactRow) poolFor(poolMap, clazz).poll();
    }

    /**
     * Creates and stores an empty queue the first time a class is seen, so callers always get a
     * queue.
     */
    private Queue poolFor(Map poolMap, Class clazz) {
        Queue pool = (Queue) poolMap.get(clazz);
        if (pool != null) {
            return pool;
        }
        Queue newPool = new LinkedList();
        poolMap.put(clazz, newPool);
        return newPool;
    }
}
