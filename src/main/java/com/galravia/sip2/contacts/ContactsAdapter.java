/*
 * Backs a list view with an array of ContactRow objects, which can be narrowed by a text filter,
 * and lets each row build its own view. setItems installs the full array and clears any filter.
 * filter fills a second array with the matches and keeps their number in filteredCount, where -1
 * means no filter is active. View types are the row classes given to registerViewType, numbered in
 * the order they were registered.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    /**
     * The index of a row class in this list is its view type id, so every row class must be
     * registered before its rows are shown; getItemViewType throws for an unknown class.
     */
    private final List viewTypes = new ArrayList(10);

    /**
     * Passed unchanged to every row's getView; stays Integer.MAX_VALUE until setNumberTypesFilter
     * is called.
     */
    private int numberTypesFilter = Integer.MAX_VALUE;

    private Context context;
    private LayoutInflater inflater;

    public ContactsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void registerViewType(Class viewType) {
        if (!viewTypes.contains(viewType)) {
            viewTypes.add(viewType);
        }
    }

    @Override
    public int getCount() {
        // With a filter active this is the number of matches; otherwise it is the full array
        // length, or 0 when no items are set.
        return this.filteredCount >= 0 ? filteredCount : this.items != null ? this.items.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    private ContactRow getItemAt(int i) {
        return this.filteredCount >= 0 ? this.filteredItems[i] : this.items != null ? this.items[i] : null;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int i) {
        ContactRow row = this.getItemAt(i);
        // indexOf compares exact runtime classes, so a subclass of a registered class is not found
        // and needs its own registration.
        int type = viewTypes.indexOf(row.getClass());
        if (type < 0) {
            throw new IllegalStateException(String.format("Type not registered! %s", row.getClass()));
        }
        return type;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ContactRow row = (ContactRow) this.getItem(i);
        return row.getView(context, inflater, convertView, numberTypesFilter);
    }

    public void setNumberTypesFilter(int filter) {
        this.numberTypesFilter = filter;
    }

    private ContactRow[] items;
    private ContactRow[] filteredItems;
    /**
     * -1 when no filter applies; otherwise the number of leading slots in filteredItems that hold
     * current matches.
     */
    private int filteredCount;
    private String filterText;

    public void setItems(ContactRow[] items) {
        // Sized to the full array so a filter pass can store every match without growing it.
        this.filteredItems = new ContactRow[items != null ? items.length : 0];
        this.filteredCount = -1;
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void filter(String filterText) {
        // Clearing the filter calls applyFilter with the empty text on every non-null slot of
        // filteredItems, including old slots past the last match count.
        if (isEmpty(filterText)) {
            this.filteredCount = -1;
            this.filterText = null;
            for (ContactRow item : this.filteredItems) {
                if (item != null) {
                    item.applyFilter(filterText);
                }
            }
        } else {
            ContactRow[] source;
            int count;
            // a longer text starting with the previous one only narrows the current result
            if (this.filterText != null && this.filterText.length() < filterText.length()
                    && filterText.startsWith(this.filterText)) {
                // Example: after "ab" leaves 3 matches, typing "abc" rescans only those 3 slots,
                // while "a" or "xb" rescans the whole item array.
                source = this.filteredItems;
                count = this.filteredCount;
            } else if (this.items != null) {
                source = this.items;
                count = this.items.length;
            } else {
                // No items set: the filter state stays as it was and no change is announced.
                return;
            }
            this.filterText = filterText;
            this.filteredCount = 0;
            // Matches are packed from index 0. When narrowing, the source and target are the same
            // array, which works because the write index never moves past the read index.
            for (int i = 0; i < count; i++) {
                if (source[i].applyFilter(filterText)) {
                    this.filteredItems[this.filteredCount++] = source[i];
                }
            }
        }
        this.notifyDataSetChanged();
    }

    public String getFilterText() {
        return this.filterText;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Walks the full unfiltered array in order until visit returns true. The local copy keeps the
     * loop on one array even if setItems swaps the field.
     */
    public void findItem(ItemVisitor visitor) {
        ContactRow[] items = this.items;
        if (items != null) {
            for (ContactRow item : items) {
                if (visitor.visit(item)) {
                    break;
                }
            }
        }
    }

    /**
     * After this call, getView hands rows a null context and inflater.
     */
    public void release() {
        this.context = null;
        this.inflater = null;
    }
}
