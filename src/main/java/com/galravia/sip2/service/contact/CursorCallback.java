/*
 * Receiver for contact cursors: onLoaded gets full list loads, onChanged gets single-contact
 * searches.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

public interface CursorCallback {
    void onLoaded(Cursor cursor);

    void onChanged(Cursor cursor);
}
