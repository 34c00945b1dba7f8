/*
 * Static helpers that create, read, write and count rows of the SQLite account table, which holds
 * XMPP login, server, presence, token and avatar data for each account. Callers pass the database
 * in. The methods that call ensureOpen throw IllegalStateException on a null or closed database,
 * while most others catch failures, log them and return a neutral value such as -1, null, false, 0
 * or an empty list. readAccount maps a cursor row to an XmppAccount, and closeCursor releases
 * every cursor that the queries open.
 */
package com.galravia.sip2.service.contact.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.VCard;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.jalvatra.util.Logger;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.List;

public class AccountDao {
		
	public static void createTable(SQLiteDatabase db) {
		// The column names here must match those that readAccount looks up by name, and IF NOT
		// EXISTS makes repeated calls harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS account (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
														" account_type INTEGER," +
														" login TEXT," +					// jabber login
														" passwd TEXT," +					// jabber password
														" host TEXT," +						// jabber host
														" port INTEGER," +					// jabber port
														" presence INTEGER," +				// jabber presence
														" presence_text TEXT," +			// jabber presence (status text)
														" service_name TEXT," +				// jabber service name
														" token TEXT," +
														" expiration_time INTEGER," +		// expiration time
														"avatar BLOB," +					// avatarData stored as blob	
														" name TEXT," +						// account name
														" ssl_enabled INTEGER" +			// enable disable ssl
														 ")");	
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS account;");
	}	

	public static long insertAccount(SQLiteDatabase db, XmppAccount acc) {
		// Stays -1 if insert throws, and SQLiteDatabase.insert itself returns -1 on failure, so
		// callers only need to test for -1.
		long accId = -1;
		
		ensureOpen(db);
		try {
			accId = db.insert("account", null, acc.toContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accId;
	}

	public static int deleteAccount(SQLiteDatabase db, XmppAccount acc) {
		ensureOpen(db);
		// Returns the number of rows removed, which is 0 when no row has the account's id.
		return db.delete("account", "_id = ?", new String[] { String.valueOf(acc.getId()) });
	}
	
	public static List getAllAccounts(SQLiteDatabase db) {
		Cursor cursor = null;
		XmppAccount account = null;

		List list = new ArrayList();
		
		// A null database fails here with an unchecked exception instead of reaching the catch
		// below.
		if (db == null) {
			throw new IllegalSelectorException();
		}
		try {
			cursor = db.rawQuery("SELECT * FROM account;", null);
			while (cursor.moveToNext()) {
				account = readAccount(cursor);
				list.add(account);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If a failure happens partway through, the list is emptied so that callers get no
			// partial result.
			list.clear();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	public static XmppAccount getAccountById(SQLiteDatabase db, long aid) {
		Cursor c = null;
		try {
			c = db.query("account", null, "_id = ?", new String[]{String.valueOf(aid)}, null, null, null);
			// _id is the primary key, so at most one row can match; the method returns null when
			// there is no match or the query fails.
			if (c != null && c.moveToNext()) {
				return readAccount(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return null;
	}	
	
	private static void ensureOpen(SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			throw new IllegalStateException("AccountDAO: sanity check failed!");
		}
	}
	
	public static XmppAccount readAccount(Cursor cursor) {
		// Each column is located by name, so the order of columns in the table does not matter.
		final long id            = cursor.getLong(cursor.getColumnIndex("_id"));
		final String host        = cursor.getString(cursor.getColumnIndex("host"));
		final int port           = cursor.getInt(cursor.getColumnIndex("port"));
		final String serviceName = cursor.getString(cursor.getColumnIndex("service_name"));
		final String login       = cursor.getString(cursor.getColumnIndex("login"));
		final String password    = cursor.getString(cursor.getColumnIndex("passwd"));
		final int presence       = cursor.getInt(cursor.getColumnIndex("presence"));
		final String presenceTxt = cursor.getString(cursor.getColumnIndex("presence_text"));
		final String token       = cursor.getString(cursor.getColumnIndex("token"));
		final long expiration    = cursor.getLong(cursor.getColumnIndex("expiration_time"));
		final byte[] avatar	     = cursor.getBlob(cursor.getColumnIndex("avatar"));
		final AccountType type   = AccountType.fromCode(cursor.getInt(cursor.getColumnIndex("account_type")));
		final String name        = cursor.getString(cursor.getColumnIndex("name"));
		final int sslEnabled     = cursor.getInt(cursor.getColumnIndex("ssl_enabled"));
		
		XmppAccount acc = new XmppAccount();
		
		acc.setId(id);
		acc.setHost(host);
		acc.setPort(port);
		acc.setLogin(login);
		acc.setPassword(password);
		acc.setServiceName(serviceName);
		acc.setPresence(presence);
		acc.setPresenceText(presenceTxt);
		acc.setExpirationTime(expiration);
		acc.setToken(token);
		// Every account read back is marked enabled, because the table has no column for this.
		acc.setEnabled(true);
		acc.setAvatar(avatar);
		acc.setAccountType(type);
		acc.setName(name);
		// Only a stored value of exactly 1 counts as true, so 0 or 2 both give false.
		acc.setSslEnabled(sslEnabled == 1);	
		
		return acc;
	}
	
	public static boolean accountExists(SQLiteDatabase db, XmppAccount account) {
		Cursor cursor = null;
		try {
			// Matches login and host together rather than _id, so the same login on host a and
			// host b counts as two different accounts.
			cursor = db.rawQuery(" SELECT * " + " FROM account a " + " WHERE a.login = ? AND a.host = ?",
					new String[] { account.getLogin(), account.getHost() });

			// Any exception is logged and reported as false.
			return (cursor.getCount() > 0);
		} catch (Exception e) {
			Logger.debug("exist() failed!", e);
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	public static boolean updateAccount(SQLiteDatabase db, XmppAccount account) {		
		try {
			// Writes every column from toContentValues to the row with the account's id, and
			// returns false both when no row matched and when the update threw.
			int rowsAffected = db.update("account", account.toContentValues(), "_id = ?", new String[] { String.valueOf(account.getId()) });

			if (rowsAffected > 0) {
				return true;
			}

		} catch (Exception e) {
			Logger.debug("Updating account failed!", e);
		}
		return false;
	}
	
	public static void updatePresence(SQLiteDatabase db, XmppAccount account, int presence, String presenceText) {
		ensureOpen(db);
		try {
			ContentValues values = new ContentValues();
			values.put("presence", presence);
			values.put("presence_text", presenceText);
			
			// Only the two presence columns change; other fields of the account object are not
			// written.
			int numRows = db.update("account", values, "_id = ?", new String[] { String.valueOf(account.getId()) });

			Logger.debug("Presence update: " + numRows + "rows affected!");			
			
		} catch (Exception e) {
			Logger.debug("updating presence failed!", e);
		}
	}
	
	/**
	 * Updates accounts avatar.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 * @param account
	 *            XmppAccount
	 * @param jid
	 *            login@host of the account
	 * @param userVCard
	 *            vCard holding the avatar data
	 */
	public static void updateAvatar(SQLiteDatabase db, XmppAccount account, String jid, VCard userVCard) {
		ensureOpen(db);
		try {
			int pos = jid.indexOf("@");
			String login = jid.substring(0, pos);
			String host = jid.substring(pos+1);
			
			ContentValues values = new ContentValues();			
			values.put("avatar", userVCard.getAvatarData());
			// The row must match id, login and host together, so a jid belonging to another
			// account updates nothing.
			db.update("account", values, "_id = ? AND login = ? AND host = ?", 
					new String[] { String.valueOf(account.getId()), login, host });
			
		} catch (Exception ex) {
			Logger.error("vCard update failed! Reason: " + ex.getMessage());
		}
	}
	
	public static int countAccounts(SQLiteDatabase db) {
		Cursor cursor = null;
		int count = 0;
		try {
			// Counts by fetching every row and reading the cursor's count; any failure yields 0.
			cursor = db.rawQuery("SELECT * FROM account", null);			
			count = cursor.getCount();
		} catch (Exception e) {
			Logger.debug("getting accounts count failed!", e);
		} finally {
			closeCursor(cursor);
		}

		return count;
	}
	
	private static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static XmppAccount getAccountByType(SQLiteDatabase db, AccountType accountType) {
		Cursor c = null;
		try{
			// Compares account_type with accountType.ordinal(), so a row is found only where the
			// stored code equals the enum's ordinal.
			c = db.query("account", null, "account_type = ?", new String[]{String.valueOf(accountType.ordinal())}, null, null, null);
			// Unlike the other readers, this method lets exceptions propagate, and when several
			// rows match it returns only the first.
			if(c.moveToNext()){
				return readAccount(c);
			}			
		}finally{
			closeCursor(c);
		}		
		return null;
	}
}
