/*
 * Stores and queries text messages in one SQLite table per protocol. Subclasses supply the table
 * name, the folder number and the protocol prefix. Writes go straight through insert, update and
 * delete calls. Reads run through queryMessages, which turns each cursor row into a ChatMessage by
 * column position. Addresses may be stored with or without a "protocol:" prefix, so conversation
 * lookups and deletes match both forms. getThreads first finds the distinct addresses, newest
 * first, and then loads each address's full conversation with a separate query.
 */
package com.galravia.sip2.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galravia.sip2.DatabaseHelper;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageThread;
import com.jalvatra.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public abstract class MessageRepository {
	private SQLiteDatabase database;
	/**
	 * Dates are stored as zero-padded text at second precision, so ordering by the date column as
	 * a string gives chronological order; readMessage parses the text back with this same format.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected MessageRepository() {
		this.database = DatabaseHelper.getInstance();
	}

	protected abstract String getTableName();

	protected abstract int getFolder();

	protected abstract String getProtocol();

	/**
	 * Removes the prefix only when it is present; with protocol "sip", "sip:alice" becomes
	 * "alice", and "alice" is returned unchanged.
	 */
	protected String stripPrefix(String address) {
		String prefix = getProtocol() + ':';
		if (address.startsWith(prefix)) {
			address = address.substring(prefix.length());
		}
		return address;
	}

	/**
	 * Adds the prefix only when it is missing; "alice" becomes "sip:alice", and "sip:alice" stays
	 * as is, so a second prefix is never added.
	 */
	protected String addPrefix(String address) {
		String prefix = getProtocol() + ':';
		if (!address.startsWith(prefix)) {
			address = String.format("%s%s", prefix, address);
		}
		return address;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, so a message with id -1 means it was not
	 * stored; MessageStoreImpl checks for id >= 0 before notifying listeners.
	 */
	public TextMessage insert(TextMessage msg) {
		ContentValues values = new ContentValues();
		values.put("address", msg.getAddress());
		values.put("body", msg.getBody());
		values.put("status", msg.getFlags());
		values.put("date", dateFormat.format(msg.getDate()));
		values.put("conf_id", msg.getTimestamp());

		long rowId = database.insert(getTableName(), null, values);
		msg.setId(rowId);

		return msg;
	}

	/**
	 * Rewrites every stored column of the row whose id matches, and returns the number of rows
	 * changed, which is 0 when no row has that id.
	 */
	public int update(TextMessage msg) {
		ContentValues values = new ContentValues();
		values.put("address", msg.getAddress());
		values.put("body", msg.getBody());
		values.put("status", msg.getFlags());
		values.put("date", dateFormat.format(msg.getDate()));
		values.put("conf_id", msg.getTimestamp());

		String where = "id = ?";
		String[] selectionArgs = { String.valueOf(msg.getId()) };

		return database.update(getTableName(), values, where, selectionArgs);
	}

	/**
	 * Returns null unless exactly one row matches the id.
	 */
	public TextMessage getById(long id) {
		String where = "id = ?";
		String[] whereArgs = { String.valueOf(id) };
		Vector vector = queryMessages(where, whereArgs);
		if (vector.size() == 1) {
			return (TextMessage) vector.get(0);
		}
		return null;
	}

	/**
	 * Both address forms are queried, so "alice" and "sip:alice" return one merged conversation,
	 * oldest message first.
	 */
	public Vector getConversation(String address) {
		String where = String.format("%s = ? OR %s = ?", "address", "address");
		String[] whereArgs = { stripPrefix(address), addPrefix(address) };
		return queryMessages(where, whereArgs);
	}

	public void deleteById(long id) {
		String where = "id = ?";
		String[] whereArgs = { String.valueOf(id) };
		database.delete(getTableName(), where, whereArgs);
	}

	/**
	 * A null address deletes nothing; any other address removes rows stored in either the prefixed
	 * or the bare form.
	 */
	public void deleteConversation(String address) {
		if (address != null) {
			String where = String.format("%s = ? OR %s = ?", "address", "address");
			String[] whereArgs = { stripPrefix(address), addPrefix(address) };
			database.delete(getTableName(), where, whereArgs);
		}
	}

	public Vector getThreads() {
		long start = System.currentTimeMillis();
		// A distinct query grouped by address yields one row per address, ordered by date
		// descending; only column 1 (address) is read from it.
		Cursor cursor = database.query(true, getTableName(), COLUMNS, null, null, 
				"address", null, 
				"date desc", null);
		
		Vector vector = new Vector(cursor.getCount());
		while (cursor.moveToNext()) {
			String address = cursor.getString(1);
			// Rows with a null address are skipped, because getConversation would fail on a null
			// address.
			if (address != null) {
				// Runs one extra conversation query per address, so the cost grows with the number
				// of distinct addresses.
				vector.add(new MessageThread(getConversation(address), getFolder()));
			}
		}
		
		cursor.close();
		
		Logger.info("DbMessageRepository: fetching threads took: " + (System.currentTimeMillis() - start) + "ms");
		
		return vector;
	}

	/**
	 * readMessage reads these columns by position: 0 id, 1 address, 2 body, 3 status, 4 date, 5
	 * folder, 6 conf_id. Reordering them breaks that mapping.
	 */
	private static final String[] COLUMNS = new String[] {
		"id", 
		"address",
		"body", 
		"status", 
		"date",
		"folder", 
		"conf_id"
	};

	private Vector queryMessages(String where, String[] whereArgs) {
		long start = System.currentTimeMillis();
		Cursor cursor = database.query(true, getTableName(), COLUMNS, where, whereArgs, 
				null, null, "date asc", null);
		Vector vector = new Vector(cursor.getCount());
		while (cursor.moveToNext()) {
			vector.add(readMessage(cursor));
		}
		cursor.close();
		
		Logger.debug(String.format("DbMessageRepository: fetching %s : %s - %d ms", where, Arrays.toString(whereArgs), (System.currentTimeMillis() - start)));
		
		return vector;
	}

	/**
	 * A date that does not parse is logged and the message keeps a null date instead of being
	 * dropped. The folder argument comes from the subclass, while column 5 is passed on as a
	 * string.
	 */
	private TextMessage readMessage(Cursor cursor) {
		Date date = null;
		try {
			date = this.dateFormat.parse(cursor.getString(4));
		} catch (ParseException e) {
			Logger.infoException(e);
		}
		return new ChatMessage(
				cursor.getLong(0), 
				getFolder(), 
				cursor.getString(1), 
				cursor.getString(2), 
				date, 
				cursor.getInt(3), 
				cursor.getString(5),
				cursor.getInt(6));
	}
}
