/*
 * Keeps call history in a SQLite table named calllog, whose rows hold number, type, duration and
 * date text, and returns it as arrays of call records with the newest first. Every change made
 * here, whether adding, deleting or recreating the table, then calls each registered listener
 * synchronously on the caller's thread. A call to a phone-number peer is also written to the
 * Android system call log when the settings enable it. A single shared instance is created lazily
 * and uses the database handle from DatabaseHelper.
 */
package com.galravia.sip2.callslog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.calls.CallHistoryListener;
import com.jalvatra.calls.CallRecord;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Call history stored in the application's database, optionally mirrored
 * to the system call log.
 */
public class CallLogDatabase implements CallHistory
{
    /**
     * Dates are stored as year-first, zero-padded text, so the "date desc" ordering used by the
     * queries sorts them chronologically.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Created on first getInstance call and kept for the process lifetime.
     */
    private static CallLogDatabase instance;
    
    private SQLiteDatabase database;

    private List listeners;


    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private CallLogDatabase()
    {
        this.listeners = new LinkedList();
        
        database = DatabaseHelper.getInstance();
    }
    
    /**
     * The class lock makes concurrent first calls create just one instance.
     */
    public static CallHistory getInstance()
    {
        synchronized(CallLogDatabase.class) {
            if (instance == null) {
                instance = new CallLogDatabase();
            }
        }
        
        return instance;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(final CallHistoryListener listener)
    {
        this.listeners.add(listener);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(final CallHistoryListener listener)
    {
        this.listeners.remove(listener);
    }
    
    /**
     * readEntry reads columns by index 0 to 4, so this order must match it.
     */
    private static final String[] columns = new String[] {
        "id",
        "number",
        "type",
        "duration",
        "date"
    };
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addCall(final SipUri peer, final int type,
            final int duration, final Date date)
    {
        // The id column is left out because the table assigns it automatically.
        final ContentValues values = new ContentValues();
        
        values.put("number", peer.getNumber());
        values.put("type", type);
        values.put("duration", duration);
        values.put("date", this.dateFormat.format(date));
        this.database.insert("calllog", null, values);
        
        // Only peers that are phone numbers are copied, and only when the setting is on; the local
        // row is written either way.
        if (peer.isPhoneNumber() && VippieApplication.getSettings().isSystemCallLogEnabled()) {
            addToSystemCallLog(VippieApplication.getResolver(), peer, type, duration, date);
        }
        
        this.notifyListeners();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CallRecord[] findRecordsByNumber(final String number)
    {
        // A null number returns every call; otherwise the number is used as a LIKE pattern, so %
        // and _ in it act as wildcards.
        CallRecord[] items = null;
        Cursor cursor = null;
        
        if (number == null) {
            items = this.getAllCalls();
        } else if (number != null) {
            cursor = this.database.query(true, "calllog",
                    columns, "number LIKE ?", new String[] {
                    String.valueOf(number) }, null, null,
                    "date desc", null);
            
            items = new CallRecord[cursor.getCount()];
            
            int i = 0;
            
            while (cursor.moveToNext()) {
                items[i] = this.readEntry(cursor);
                i++;
            }
            cursor.close();
        }
        return items;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CallRecord[] findRecords(final int type, final String number)
    {
        // Adds a number filter to the type filter only when a number is given.
        long start = System.currentTimeMillis();
        CallRecord[] items = null;
        Cursor cursor = null;
        String where = "type = ?";
        String[] selection;

        if (number != null) {
            where = (new StringBuilder()).append(where).append(" AND number LIKE ?").toString();
            selection = new String[] {String.valueOf(type), number };
        } else {
            selection = new String[] {String.valueOf(type) };
        }

        cursor = this.database.query(true, "calllog", columns, where,
                selection, null, null, "date desc", null);
        int i = 0;

        // When no rows match, items stays null and the loop does not run, so the method returns
        // null rather than an empty array.
        if (cursor.getCount() > 0) {
            items = new CallRecord[cursor.getCount()];
            i = 0;
        }
        while (cursor.moveToNext()) {
            items[i] = this.readEntry(cursor);
            i++;
        }
        cursor.close();
        
        Logger.log(((new StringBuilder()).append(
        "CallLogImpl: fetching Type took: ").append(System.currentTimeMillis()
                - start).append("ms").toString()));
        
        return items;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CallRecord[] getAllRecords()
    {
        long start = System.currentTimeMillis();
        
        // Grouping by number returns one row per distinct number, giving a per-number summary
        // instead of every call.
        Cursor cursor = this.database.query(true, "calllog",
                columns, null, null, "number", null, "date desc",
                null);

        CallRecord[] items = new CallRecord[cursor.getCount()];

        int i = 0;

        while (cursor.moveToNext()) {
            items[i] = this.readEntry(cursor);
            i++;
        }

        cursor.close();
        
        Logger.log(((new StringBuilder()).append(
        "CallLogImpl: fetching Numbers took: ").append(System.currentTimeMillis()
                - start).append("ms").toString()));
        
        return items;
    }
    
    /**
     * Unlike getAllRecords this does not group, so every call row is returned, newest first.
     */
    public CallRecord[] getAllCalls() {
        long start = System.currentTimeMillis();

        Cursor cursor = this.database.query(true, "calllog",
                columns, null, null, null, null, "date desc",
                null);

        int i = 0;

        CallRecord[] items = new CallRecord[cursor.getCount()];

        while (cursor.moveToNext()) {
            items[i] = this.readEntry(cursor);
            i++;
        }

        cursor.close();
        
        Logger.log(((new StringBuilder()).append(
        "CallLogImpl: fetching All took: ").append(System.currentTimeMillis()
                - start).append("ms").toString()));
        
        return items;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRecord(final CallRecord record)
    {
        // A null record is ignored and no listeners are notified.
        if (record == null) {
            return;
        }
        
        this.database.delete("calllog", "id = ?", 
                new String[] { String.valueOf(record.getId()) });
        
        this.notifyListeners();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getMissedCallCount()
    {
        // 0 = incoming, 1 = outgoing, 2 = missed
        Cursor cursor = this.database.query("calllog", new String[] { "id" },
                "type = ?", new String[] { String.valueOf(2) }, null, null, null);
        // Counts rows whose type is 2, the missed-call value.
        int count = cursor.getCount();
        cursor.close();
        
        return count;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRecordsByNumber(final String number)
    {
        // A null number deletes all history by dropping and recreating the table, which also
        // notifies the listeners.
        if (number != null) {
            database.delete("calllog", "number LIKE ?", new String[] { String.valueOf(number) });
            notifyListeners();
        } else {
            this.recreateTable();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteRecords(final int type, final String number) {

        // Builds the same type and optional number filter as findRecords, so the two select the
        // same rows.
        String where = "type = ?";
        String[] selection;

        if (number != null) {
            where = (new StringBuilder()).append(where).append(" AND number LIKE ?").toString();
            selection = new String[] {String.valueOf(type), number };
        } else {
            selection = new String[] { String.valueOf(type) };
        }

        this.database.delete("calllog", where, selection);
        this.notifyListeners();
    }
    
    /**
     * Re-creates the database table used by the client.
     */
    
    public void recreateTable() {
        // Dropping first lets this run whether or not the table already exists; the autoincrement
        // key then counts ids from the beginning again.
        this.database.execSQL("DROP TABLE IF EXISTS calllog");
        this.database
                .execSQL("CREATE TABLE calllog (id integer primary key autoincrement, "
                        + "number text not null, type integer, duration integer, date text);");
        this.notifyListeners();
    }
    
    /**
     * Constructs a new instance of entry from the specified cursor.
     * 
     * @param cursor the database cursor.
     * @return the new entry.
     */
    private CallRecord readEntry(final Cursor cursor)
    {
        // Column indexes follow the columns array: id, number, type, duration, date.
        CallLogEntry call = new CallLogEntry();
        
        call.setId(cursor.getLong(0));
        call.setNumber(cursor.getString(1));
        call.setType(cursor.getInt(2));
        call.setDuration(cursor.getInt(3));
        
        /*
         * read date field converting it to java.util.Date format.
         */
        try {
            // A date that does not parse is logged and left unset, so the record is still
            // returned.
            call.setDate(this.dateFormat.parse(cursor.getString(4)));
        } catch (final ParseException e) {
            Logger.log(e);
        }
        
        return call;
    }
    
    /**
     * Dispatch the specified event to the registered listeners.
     */
    private void notifyListeners()
    {
        // Listeners run one after another on the thread that made the change.
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((CallHistoryListener) i.next()).onHistoryChanged();
        }
    }
    
    /**
     * Writes one system call-log row with the date in milliseconds, the peer's display name as the
     * cached name and NEW set to 1.
     */
    private static void addToSystemCallLog(final ContentResolver resolver, 
            final SipUri peer, final int callType, final int duration, final Date date)
    {
        // Translates the stored type values into the system call-log type constants.
        int type = mapCallType(callType);
        
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, peer.getNumber());
        values.put(CallLog.Calls.DATE, date.getTime());
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, 1);
        values.put(CallLog.Calls.CACHED_NAME, peer.getDisplayName());
        
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }
    
    private static int mapCallType(final int callType)
    {
        // Any type other than 0, 1 or 2 leaves the result at 0.
        int result = 0;
        
        // 0 = incoming, 1 = outgoing, 2 = missed
        switch(callType) {
        case 0:
            result = CallLog.Calls.INCOMING_TYPE; break;
        case 1:
            result = CallLog.Calls.OUTGOING_TYPE; break;
        case 2:
            result = CallLog.Calls.MISSED_TYPE; break;
        }
        
        return result;
    }
}
