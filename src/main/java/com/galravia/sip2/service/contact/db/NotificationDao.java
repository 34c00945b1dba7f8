/*
 * Builds one summary of unread messages across contacts. Returns null if the handle is null, if
 * the cursor has no first row, or if the query throws. The cursor is closed on every path, so
 * ConversationSummary.fromCursor must copy what it needs before it returns.
 */
package com.galravia.sip2.service.contact.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.service.contact.ConversationSummary;
import com.jalvatra.util.Logger;

public class NotificationDao {

    public static ConversationSummary queryNotification(SQLiteDatabase db) {
        ConversationSummary out = null;
        Cursor c = null;

        if (db != null) {
            try {
                // A message counts only when status bits 1 and 2 are both clear; bit 2 is the one
                // MessageDao.markAsRead sets. Example: statuses 0, 2 and 1 count as one message.
                // With no outer GROUP BY this yields one aggregate row even when nothing matches,
                // and Name, LastMessage and Date come from one joined row or are NULL.
                c = db.rawQuery(" SELECT" +
                        "      c.name        AS Name," +
                        "      c.jid         AS Jid," +
                        "      c.avatar      AS Avatar," +
                        "      t.Body        AS LastMessage," +
                        "      t.Date        AS Date," +
                        "      sum(t.Unread) AS UnreadCount," +
                        "      count(DISTINCT c.jid)  AS ContactsCount" +
                        " FROM hub_contact c" +
                        "  JOIN (" +
                        "   SELECT m.address, count(status) AS UnRead , m.body AS Body, m.date AS Date" +
                        "    FROM xmpp_messages m" +
                        "    WHERE (m.status & ? = 0) AND (m.status & ? = 0)" +
                        "    GROUP BY m.address, m.body, m.date" +
                        "    ORDER BY m.date" +
                        "  ) t ON t.address = c.jid ", new String[] {String.valueOf(1), String.valueOf(2)});
                if (c != null) {
                    if (c.moveToFirst())
                        out = ConversationSummary.fromCursor(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        } else {
            Logger.e("getNotification failed! db handle is null");
        }
        return out;
    }
}
