package com.galravia.sip2.service.contact.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.service.contact.HubContactType;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.RosterItem;
import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.XmppRoster;
import com.jalvatra.util.Logger;

/**
 * Static helpers over hub_contact. avatar_sync is 1 once avatar data is stored and 0 when a new
 * hash is seen or a row is inserted from a roster.
 */
public class HubContactDao {

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS hub_contact (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " account_id INTEGER," + " jid TEXT NOT NULL," + " name TEXT," + " presence INTEGER,"
				+ "presence_text TEXT," + " avatar_hash TEXT, avatar BLOB," + " avatar_sync INTEGER"
				+ ")");
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS hub_contact;");
	}


	public static Cursor getContactsWithSeparators(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Builds one header row per account, with Type 0 and the account type, and one row per
			// contact, with Type 1. Ordering by AccountId then Type puts each header before its
			// contacts. The header's other columns come from one of that account's contacts picked
			// by SQLite. Accounts without contacts get no header. The caller must close the
			// returned cursor.
			cursor = db.rawQuery("SELECT * FROM ("
					+"  SELECT"
					
					+"  c._id           AS _id,"
					+"  c._id           AS Id,"
					+"  c.account_id    AS AccountId,"
					+"  c.name          AS Name,"
					+"  c.jid           AS Jid,"
					+"  c.presence      AS Presence,"
					+"  c.presence_text AS PresenceText,"
					+"  c.avatar_hash   AS AvatarHash,"
					+"  c.avatar        AS Avatar,"
					+"  a.account_type  AS AccountSeparator,"
					+"  0               AS UnReadMessages,"
					+"  0               AS Type"
					
					+"  FROM hub_contact c"
					+"  JOIN account a ON a._id=c.account_id"
					+"  GROUP BY c.account_id"

					+"  UNION ALL"

					+"  SELECT"
					
					+"  c._id           AS _id,"
					+"  c._id           AS Id,"
					+"  c.account_id    AS AccountId,"
					+"  c.name          AS Name,"
					+"  c.jid           AS Jid,"
					+"  c.presence      AS Presence,"
					+"  c.presence_text AS PresenceText,"
					+"  c.avatar_hash   AS AvatarHash,"
					+"  c.avatar        AS Avatar,"
					+"  NULL            AS AccountSeparator,"
					+"  m.Unread        AS UnReadMessages,"
					+"  1               AS Type"

					+"  FROM hub_contact c"
					+"  JOIN account a ON a._id = c.account_id"
					+"  LEFT OUTER JOIN ("
					+"      SELECT m.address, count(status) AS UnRead"
					+"      FROM xmpp_messages m"
					+"      WHERE (m.status & ? = 0) AND (m.status & ? = 0)"
					+"      GROUP BY m.address) m ON m.address=c.jid"

					+"  ) t ORDER BY t.AccountId ASC, t.Type ASC, t.Name ASC, t.Jid ASC",
					new String[] { String.valueOf(1), String.valueOf(2) });
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the returned cursor is null or already closed.
			closeCursor(cursor);
		}
		return cursor;
	}


	public static Cursor searchContacts(SQLiteDatabase db, String search_) {
		Cursor cursor = null;
		try {
			// Escapes % and _ so typed text matches literally. For "a_b" the patterns are "a\_b%"
			// for a name prefix and "%a\_b%" for a substring.
			search_ = escapeLike(search_, "\\");
			String search0 = search_+"%";    // for LIKE
			String search = "%"+search_+"%";    // for LIKE

			// A contact can come from both branches: Prio 0 for a name prefix and 1 for a name or
			// jid substring. GROUP BY merges them into one row, and MIN keeps 0. The rows carry no
			// AccountSeparator or UnReadMessages column.
			cursor = db.rawQuery(" SELECT  "
					
					+" x._id          AS _id,"
					+"   x.Id           AS Id,"
					+"   x.AccountId    AS AccountId,"
					+"   x.Name         AS Name,"
					+"   x.Jid          AS Jid,"
					+"   x.presence     AS Presence,"
					+"   x.PresenceText AS PresenceText,"
					+"   x.AvatarHash   AS AvatarHash,"
					+"   x.Avatar       AS Avatar,"
					+"   x.Type         AS Type,"
			  		+"   MIN(x.Prio)    AS Prio"

					+" FROM ("
					+"   SELECT "
						
					+"   c._id           AS _id,"
					+"   c._id           AS Id,"
					+"    c.account_id    AS AccountId,"
					+"    c.name          AS Name,"
					+"    c.jid           AS Jid,"
					+"    c.presence      AS Presence,"
					+"    c.presence_text AS PresenceText,"
					+"    c.avatar_hash   AS AvatarHash,"
					+"    c.avatar        AS Avatar,"
					+"    1               AS Type,"
					+"    0               AS Prio" // for sorting below
						
					+"   FROM hub_contact c"
					+"   JOIN account a ON a._id = c.account_id"
					+"   WHERE c.Name LIKE ? ESCAPE '\\'"  // case sensitive

					+"   UNION ALL"
						
					+"   SELECT "
						
					+"     c._id           AS _id,"
					+"     c._id           AS Id,"
					+"    c.account_id    AS AccountId,"
					+"     c.name          AS Name,"
					+"     c.jid           AS Jid,"
					+"     c.presence      AS Presence,"
					+"     c.presence_text AS PresenceText,"
					+"     c.avatar_hash   AS AvatarHash,"
					+"     c.avatar        AS Avatar,"
					+"     1               AS Type,"
					+"     1               AS Prio" // for sorting below
						
					+"   FROM hub_contact c"
					+"    JOIN account a ON a._id = c.account_id"
					+"   WHERE c.Name LIKE ? ESCAPE '\\' OR"
					+"         c.Jid  LIKE ? ESCAPE '\\'"  // case sensitive
					+"  ) x"
					+"   JOIN account a ON a._id = x.AccountId"


					+"  GROUP BY "
					+"  x.Id ,"
					+"   x.AccountId,"
					+"   x.Name,"
					+"   x.Jid,"
					+"   x.Presence,"
					+"   x.PresenceText,"
					+"   x.AvatarHash,"
					+"   x.Avatar,"
					+"  x.Type ;",
					new String[] {
							search0, // for Name
							search, search}); // for Name or Jid

		} catch (Exception e) {
			e.printStackTrace();
			closeCursor(cursor);
		}
		return cursor;
	}


	private static void closeCursor(Cursor cursor) {
		try {
			// Safe to call on a null or already closed cursor. Errors while closing are ignored.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {}
	}

	/**
	 * Only % and _ are escaped: "50%_off" with "\\" becomes "50\%\_off".
	 */
	public static String escapeLike(String s, String escapeChar)
	{                
		s = s.replace("%", escapeChar+"%");
		s = s.replace("_", escapeChar+"_");
		return s;
	}


	public static MessageThread readContact(Cursor cursor) {
		MessageThread contact = new MessageThread();

		// Id through AvatarHash must be present. Absent Avatar, Type, AccountSeparator and
		// UnReadMessages are skipped.
		long id = cursor.getLong(cursor.getColumnIndex("Id"));
		long aid = cursor.getLong(cursor.getColumnIndex("AccountId"));
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		String jid = cursor.getString(cursor.getColumnIndex("Jid"));
		int presence = cursor.getInt(cursor.getColumnIndex("Presence"));
		String statusTxt = cursor.getString(cursor.getColumnIndex("PresenceText"));
		String avatarHash = cursor.getString(cursor.getColumnIndex("AvatarHash"));
		int avatarColumn = cursor.getColumnIndex("Avatar");
		// Optional columns count only above index 0. Each query here puts _id at index 0.
		byte[] avatar = (avatarColumn > 0) ? cursor.getBlob(avatarColumn) : null;
		int type = -1;
		int typeColumn = cursor.getColumnIndex("Type");
		if (typeColumn > 0) {
			type = cursor.getInt(typeColumn);
			contact.setType(HubContactType.fromCode(type));
		}
		
		int separatorColumn = cursor.getColumnIndex("AccountSeparator");
		if (separatorColumn > 0) {
			int separator = cursor.getInt(separatorColumn);
			// Header rows get the account type's enum name as their jid.
			contact.setJid(AccountType.fromCode(separator).name());
		}		
		int msgCount = cursor.getColumnIndex("UnReadMessages");
		if (msgCount > 0) {
			int unreadCount = cursor.getInt(msgCount);
			contact.setMessageCount(unreadCount);
		}
		// Values go into MessageThread setters under other names: account id into timestamp, jid
		// into display name, presence into unread count, presence text into last message, avatar
		// hash into folder. Readers must use the matching getters.
		contact.setThreadId(id);
		contact.setTimestamp(aid);
		contact.setName(name);
		contact.setDisplayName(jid);
		contact.setUnreadCount(presence);
		contact.setLastMessage(statusTxt);
		contact.setFolder(avatarHash);
		if (avatarColumn > 0) {
			contact.setAvatar(avatar);
		}

		return contact;
	}
	
	private static void ensureOpen(SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			throw new IllegalStateException("HubContactDAO: sanity check failed!");
		}
	}

	public static void removeContacts(SQLiteDatabase db, long aid) {
		if (db == null) {
			throw new NullPointerException("HubContactDAO: removeContacts failed!");
		}
		// Messages are deleted first because the subquery finds their addresses through
		// hub_contact rows. Messages are matched by address only, so the same jid under another
		// account loses its messages too.
		String sql = "DELETE FROM xmpp_messages" + 
							" WHERE address IN ("	+ 
								"   SELECT c.jid" +
								"   FROM hub_contact c" +
								"   WHERE c.account_id = ?" +
							" )";
		db.execSQL(sql, new String[]{String.valueOf(aid)});	
		int numRows = db.delete("hub_contact", "account_id=?", new String[] { String.valueOf(aid) });
		if(numRows == 0){
			Logger.error("Removing contacts for account_id " + aid + " failed! ");
		}		
	}

	public static void insertRoster(SQLiteDatabase db, XmppAccount account, XmppRoster roster) {
		if (db == null || account == null || roster == null) {
			throw new NullPointerException("insertRoster failed!");
		}

		try {
			// Any exception skips setTransactionSuccessful, so endTransaction rolls back the whole
			// roster. Contacts missing from the roster are left in place.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (int i = 0; i < roster.size(); i++) {
				RosterItem item = roster.getItem(i);
				String oName = item.getName();
				String oJid = item.getJid();
				XmppPresence xmppPresence = roster.newPresence(oJid);

				values.clear();
				values.put("account_id", account.getId());
				values.put("jid", oJid);
				values.put("name", oName);
				values.put("presence", xmppPresence.getPresence());
				values.put("presence_text", xmppPresence.getStatus());

				String accId = String.valueOf(account.getId());
				// Upsert keyed by account and jid. avatar_sync is added only for inserts, so
				// existing rows keep their avatar state.
				int updated = db.update("hub_contact", values, " account_id = ? AND jid = ?", new String[] { accId, oJid });
				if (updated <= 0) {
					values.put("avatar_sync", 0);
					db.insert("hub_contact", null, values);
				}				
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public static void updatePresence(SQLiteDatabase db, XmppAccount account, XmppPresence xPresence) {
		if (db == null || account == null || xPresence == null) {
			throw new NullPointerException("update presence failed!");
		}
		try {
			ContentValues values = new ContentValues();
			values.put("presence", xPresence.getPresence());
			values.put("presence_text", xPresence.getStatus());
			
			// Matched on the bare jid. A contact not yet stored is not created.
			db.update("hub_contact", values, "account_id = ? AND jid = ?", new String[] { String.valueOf(account.getId()), xPresence.getBareJid() });
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean addContact(SQLiteDatabase db, XmppAccount account, XmppContact contact) {
		ensureOpen(db);
		try {
			ContentValues values = new ContentValues();
			values.put("account_id", account.getId());			
			values.put("name", contact.getName());
			values.put("jid", contact.getUri().getBareJid());
			// The group is stored in the presence_text column. An inserted row has no presence or
			// avatar_sync, so isAvatarSynced reports false for it.
			values.put("presence_text", contact.getGroup());

			String accId = String.valueOf(account.getId());
			String jid = contact.getUri().getBareJid();
			int updated = db.update("hub_contact", values, " account_id = ? AND jid = ?", new String[] { accId, jid });
			if (updated <= 0) {
				db.insert("hub_contact", null, values);
			}
		} catch (Exception e) {
			Logger.error("Adding contact failed! Reason: " + e.getMessage());
		}
		return false;
	}	

	public static int removeContact(SQLiteDatabase db, XmppAccount acc, String jid) {
		int rowsAffected = 0;
		ensureOpen(db);		
		try {
			// Messages are matched by address only. If this delete throws, the contact row is kept
			// and 0 is returned.
			rowsAffected = db.delete("xmpp_messages", "address = ?", new String[]{jid});
			Logger.debug(String.format("Removed %d messages associated with %s", rowsAffected, jid));

			String acc_id = String.valueOf(acc.getId());
			rowsAffected = db.delete("hub_contact", "account_id = ? AND jid = ?", new String[]{acc_id, jid});

		} catch (Exception e) {		
			e.printStackTrace();
		}
		return rowsAffected;
	}
	
	public static void updateAvatar(SQLiteDatabase db, XmppAccount account, String jid, VCard userVCard) {
		ensureOpen(db);
		try {			
			ContentValues values = new ContentValues();
			values.put("avatar_hash", userVCard.getAvatarHash());
			values.put("avatar", userVCard.getAvatarData());
			values.put("avatar_sync", 1);
			
			int updated = db.update("hub_contact", values, "account_id = ? AND jid = ?", new String[]{String.valueOf(account.getId()), jid});
			if (updated <= 0) {
				Logger.error("updateAvatar failed!");
			}

		} catch (Exception ex) {
			Logger.error(ex.getMessage());
		}
	}

	/**
	 * Looks up by jid across all accounts and reads only the first match. There is no Type column,
	 * so no type is set.
	 */
	public static MessageThread getContactByJid(SQLiteDatabase db, String jid) {
		Cursor cursor = null;		
		MessageThread contact = null;
		try {
			cursor = db.rawQuery(" SELECT "
					+ "  c._id           AS _id,"
					+ "   c._id           AS Id,"
					+ "   c.account_id    AS AccountId,"
					+ "   c.name          AS Name,"
					+ "   c.jid           AS Jid,"
					+ "   c.presence      AS Presence,"
					+ "   c.presence_text AS PresenceText,"
					+ "   c.avatar_hash   AS AvatarHash,"
					+ "   c.avatar        AS Avatar"
					+ "  FROM hub_contact c"
					+ "  WHERE c.jid = ?",
					new String[] { jid });
			if (cursor != null && cursor.moveToFirst()) {
				contact = readContact(cursor);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			closeCursor(cursor);
		}		
		return contact;
	}
	
	public static void clearPresences(SQLiteDatabase db, XmppAccount account) {
		ensureOpen(db);
				
		ContentValues values = new ContentValues();
		values.put("presence", 7);
		// This covers every contact of the account, not one jid.
		int rowsAffected = db.update("hub_contact", values, "account_id = ?", new String[]{String.valueOf(account.getId())});
		Logger.debug(String.format("clearing presences: %d rows affected", rowsAffected));
	}
	
	public static boolean isAvatarSynced(SQLiteDatabase db, XmppAccount account, String jid) {
		ensureOpen(db);
		Cursor cursor = null;
		boolean synced = false;
		try {
			cursor = db.rawQuery(" SELECT avatar_sync" +
					" FROM hub_contact c" +
					" WHERE account_id = ? AND c.jid = ?", 
					new String[] { String.valueOf(account.getId()), jid });			
			
			if (cursor != null && cursor.moveToFirst()) {				
				final int status = cursor.getInt(cursor.getColumnIndex("avatar_sync"));
				// Returns false for a missing row, a NULL flag or a query error.
				synced = (1 == status);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			closeCursor(cursor);
		}		
		return synced;
	}	
	
	public static boolean updateAvatarHash(SQLiteDatabase db, XmppAccount account, String jid, String hash) {
		ensureOpen(db);		
		ContentValues values = new ContentValues();
		values.put("avatar_sync", 0);
		values.put("avatar_hash", hash);
		
		// check if following avatar hash is new (different from previous)
		int rowsChanged = db.update("hub_contact", values,
				"account_id = ? AND jid = ? AND avatar_hash IS NOT ?",
				new String[]{String.valueOf(account.getId()), jid, hash});
		boolean hasChanged = (rowsChanged != 0);
		if(!hasChanged){
			Logger.debug(String.format("Avatar hash for %s DID NOT change", jid));
		}else{
			Logger.debug(String.format("Avatar hash for %s changed", jid));
		}
		
		return hasChanged;
	}
}
