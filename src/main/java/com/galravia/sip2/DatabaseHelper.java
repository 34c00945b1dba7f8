/*
 * Opens one shared SQLite database named "data" at schema version 15 and keeps its tables in
 * shape. open() builds a helper, keeps only its writable database in a static field, and
 * getInstance() hands that out until closeDatabase() clears it. A fresh install builds every table
 * through onCreate. An upgrade from version 10 or later runs the step-by-step migrations inside
 * one transaction. A failed migration, or any older starting version, drops and rebuilds all
 * tables, which loses their rows.
 */
package com.galravia.sip2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.settings.SettingsStore;
import com.jalvatra.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static SQLiteDatabase instance;

	private DatabaseHelper(Context context) {
		super(context, "data", null, 15);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info(String.format(
				"VippieDatabase - onUpgrade: %d -> %d",
				oldVersion,
				newVersion
		));

		// Recreating is the default, so only a migration that finishes without throwing avoids
		// dropping the tables.
		boolean needRecreate = true;

		if (oldVersion >= 10) {
			try {
				db.beginTransaction();
				applyUpgrades(db, oldVersion, newVersion);
				db.setTransactionSuccessful();

				Logger.info("VippieDatabase - onUpgrade successful!");
				needRecreate = false;
			} catch (Exception e) {
				Logger.error("VippieDatabase - Error while upgrading database - recreate needed");
			} finally {
				// Ending the transaction without setTransactionSuccessful rolls back every
				// migration step, so a failure leaves the old tables as they were until recreate
				// drops them.
				if (db.inTransaction()) {
					db.endTransaction();
				}
			}
		}

		if (needRecreate) {
			recreate(db);
		}
	}

	private void recreate(SQLiteDatabase db) {
		Logger.debug("VippieDatabase - recreating database");
		dropTables(db);
		createTables(db);
	}

	/**
	 * Each block runs when the upgrade crosses its version, so steps add up; for example 12 -> 15
	 * runs the blocks guarded by <= 12, <= 13 and <= 14 in that order.
	 */
	private void applyUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("VippieDatabase - applying database upgrades");

		if (oldVersion <= 10 && newVersion > 10) {
			Logger.verbose("Recreating messages table");

			// The messages table is rebuilt here without conf_id; the <= 13 block below adds that
			// column, so an upgrade from 10 ends with the same columns createTables makes.
			db.execSQL("DROP TABLE IF EXISTS messages");
			db.execSQL(
					"CREATE TABLE messages (" +
							"id integer primary key autoincrement, " +
							"address text not null, " +
							"body text, " +
							"status text, " +
							"date date text, " +
							"folder text);"
			);
		}

		if (oldVersion <= 11 && newVersion > 11) {
			// update to 12
			Logger.verbose("Creating xmpp messages table");

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS xmpp_messages (" +
							"id integer primary key autoincrement, " +
							"address text not null, " +
							"body text, " +
							"status text, " +
							"date date text, " +
							"folder text, " +
							"conf_id integer);"
			);
		}

		if (oldVersion <= 12 && newVersion > 12) {
			AccountDao.createTable(db);
			HubContactDao.createTable(db);
		}

		if (oldVersion <= 13 && newVersion > 13) {
			db.execSQL("ALTER TABLE messages ADD conf_id integer");
		}

		// This step changes app settings rather than the database, so a rollback of the
		// transaction does not undo it.
		if (oldVersion <= 14 && newVersion > 14) {
			SettingsStore settings = VippieApplication.getSettings().getSettingsStore();
			settings.setBooleanSetting("settings_key_bluetooth", false);
			settings.save();
		}
	}

	/**
	 * Later calls keep the first database; the helper object itself is not kept.
	 */
	public static void open(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context).getWritableDatabase();
		}
	}

	public static SQLiteDatabase getInstance() {
		return instance;
	}

	/**
	 * After this, getInstance() returns null until open() is called again.
	 */
	public static void closeDatabase() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * Builds the full version-15 schema, including conf_id on messages. Plain CREATE TABLE fails
	 * if the table already exists, which is why recreate drops everything first.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL(
				"CREATE TABLE contacts (" +
				"key text not null, " +
				"sip_number text, " +
				"sip_login text);"
		);

		db.execSQL(
				"CREATE TABLE calllog (" +
				"id integer primary key autoincrement, " +
				"number text not null, " +
				"type integer, " +
				"duration integer, " +
				"date text);"
		);

		db.execSQL(
				"CREATE TABLE messages (" +
				"id integer primary key autoincrement, " +
				"address text not null, " +
				"body text, " +
				"status text, " +
				"date date text, " +
				"folder text, " +
				"conf_id integer);"
		);

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS xmpp_messages (" +
				"id integer primary key autoincrement, " +
				"address text not null, " +
				"body text, " +
				"status text, " +
				"date date text, " +
				"folder text, " +
				"conf_id integer);"
		);

		AccountDao.createTable(db);
		HubContactDao.createTable(db);
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS contacts");
		db.execSQL("DROP TABLE IF EXISTS calllog");
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS xmpp_messages");

		AccountDao.dropTable(db);
		HubContactDao.dropTable(db);
	}
}
