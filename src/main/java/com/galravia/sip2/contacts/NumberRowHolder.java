/*
 * Caches the three text views of a contact number row, so ContactNumbersAdapter can rebind a
 * reused row without looking them up again.
 */
package com.galravia.sip2.contacts;

import android.widget.TextView;

class NumberRowHolder {
    final ContactNumbersAdapter adapter;
    TextView numberView;
    public TextView extraView;
    TextView typeView;

    NumberRowHolder(ContactNumbersAdapter adapter) {
        this.adapter = adapter;
    }
}
