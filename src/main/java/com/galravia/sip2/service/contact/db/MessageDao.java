/*
 * Static SQLite helpers for one conversation's rows in xmpp_messages. Each method runs
 * checkDatabase first, so a null or closed handle throws before any SQL runs. The statements that
 * cover a whole thread match the display name both bare and with an "xmpp:" prefix, so messages
 * stored under either form are read, marked or deleted together.
 */
package com.galravia.sip2.service.contact.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.service.contact.MessageThread;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

public class MessageDao {

	/**
	 * Returns a cursor that the caller must close, or null after logging if the query throws. The
	 * rows are of two kinds: one day-separator row per calendar day, where only the date columns
	 * are set, and one row per message joined to its contact.
	 */
	public static Cursor queryConversation(SQLiteDatabase db, MessageThread thread) {

		checkDatabase(db);

		Cursor c = null;
		try {
			// SortOrder groups the rows by day. TimeSeparator DESC then puts the separator first,
			// because message rows hold NULL there and SQLite sorts NULL lowest. Messages follow
			// in MessageDate order. Example: two messages on day D give separator D, then both
			// messages in time order. A message whose address matches no hub_contact jid still
			// gets its separator but no message row.
			c = db.rawQuery("SELECT * FROM (" +
					"  SELECT" +
					"   0           AS MessageId," +
					"   NULL        AS MessageAddress," +
					"   NULL        AS MessageBody," +
					"   NULL        AS MessageStatus," +
					"   m.date        AS MessageDate," +
					"   NULL        AS MessageFolder," +
					"   0           AS _id," +
					"   0           AS Id," +
					"   0           AS AccountId," +
					"   NULL        AS Name," +
					"   NULL        AS Jid," +
					"   NULL        AS Presence," +
					"   NULL        AS PresenceText," +
					"   0           AS AvatarHash," +
					"   NULL        AS Avatar," +
					"   date(m.date)    AS TimeSeparator," +
					"   date(m.date)    AS SortOrder" +
					"  FROM xmpp_messages m" +
					"  WHERE m.address = ? OR m.address = ?" +
					"  GROUP BY date(m.date)" +
					"  UNION ALL" +
					"  SELECT" +
					"   m.id           AS MessageId," +
					"   m.address      AS MessageAddress," +
					"   m.body         AS MessageBody," +
					"   m.status       AS MessageStatus," +
					"   m.date         AS MessageDate," +
					"   m.folder       AS MessageFolder," +
					"   c._id          AS _id," +
					"   c._id          AS Id," +
					"   c.account_id   AS AccountId," +
					"   c.name         AS Name," +
					"   c.jid          AS Jid," +
					"   c.presence     AS Presence," +
					"   c.presence_text AS PresenceText," +
					"   c.avatar_hash   AS AvatarHash," +
					"   c.avatar        AS Avatar," +
					"   NULL            AS TimeSeparator," +
					"   date(m.date)    AS SortOrder" +
					"  FROM xmpp_messages m" +
					"  JOIN hub_contact c ON (m.address = c.jid)" +
					"  WHERE m.address = ? OR m.address = ?" +
					" ) t" +
					" ORDER BY" +
					"  t.SortOrder ASC, t.TimeSeparator DESC, t.MessageDate ASC ", new String[] { thread.getDisplayName(), String.format("%s%s", "xmpp:", thread.getDisplayName()), thread.getDisplayName(), String.format("%s%s", "xmpp:", thread.getDisplayName())});
		} catch (Exception e) {
			Logger.e(String.format("Getting coversation for %s failed!", thread));
		}
		return c;
	}

	private static void checkDatabase(SQLiteDatabase db) {
		if (db == null || !db.isOpen())
			throw new IllegalStateException("MessageDAO: sanity check failed!");
	}

	public static void markAsRead(SQLiteDatabase db, MessageThread thread) {
		checkDatabase(db);
		ContentValues values = new ContentValues();
		values.put("status", 2);
		// ORs in bit 2 and keeps the other status bits, so repeating the call changes nothing.
		// NotificationDao leaves out rows with this bit set when it counts unread messages.
		db.execSQL("UPDATE xmpp_messages SET status=status|? WHERE address=? OR address=?", new String[] {String.valueOf(2), thread.getDisplayName(), String.format("%s%s", "xmpp:", thread.getDisplayName())});
	}

	public static int deleteMessage(SQLiteDatabase db, TextMessage message) {
		checkDatabase(db);
		// Both id and address must match. Returns the number of deleted rows, which is 0 if none
		// matched.
		return db.delete("xmpp_messages", "id = ? AND address = ?", new String[] { String.valueOf(message.getId()), message.getAddress() } );
	}

	public static int deleteConversation(SQLiteDatabase db, MessageThread thread) {
		checkDatabase(db);
		return db.delete("xmpp_messages", "address = ? OR address = ?", new String[] { thread.getDisplayName(), String.format("%s%s", "xmpp:", thread.getDisplayName()) } );
	}
}
