/*
 * View model for one row of a joined message-and-contact cursor. fromCursor reads the message
 * columns into a ChatMessage and lets HubContactDao build the MessageThread from the same row. It
 * also reads the TimeSeparator column, so all three parts describe the same row.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.galravia.sip2.messages.ChatMessage;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadMessageRecord {
    private TextMessage message;
    private MessageThread thread;
    private String timeSeparator;

    public ThreadMessageRecord(TextMessage message, MessageThread thread, String timeSeparator) {
        this.message = message;
        this.thread = thread;
        this.timeSeparator = timeSeparator;
    }

    public TextMessage getMessage() {
        return message;
    }

    public MessageThread getThread() {
        return thread;
    }

    /**
     * The cursor must be on a valid row that carries both the message columns read here and the
     * contact columns HubContactDao.readContact expects.
     */
    public static ThreadMessageRecord fromCursor(Cursor cursor) {
        TextMessage message = buildMessage(cursor);
        MessageThread thread = HubContactDao.readContact(cursor);
        String timeSeparator = readTimeSeparator(cursor);
        return new ThreadMessageRecord(message, thread, timeSeparator);
    }

    private static TextMessage buildMessage(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("MessageId"));
        String address = cursor.getString(cursor.getColumnIndex("MessageAddress"));
        String body = cursor.getString(cursor.getColumnIndex("MessageBody"));
        int status = cursor.getInt(cursor.getColumnIndex("MessageStatus"));
        Date date = parseDate(cursor);
        String folder = cursor.getString(cursor.getColumnIndex("MessageFolder"));
        // Status and folder come straight from the row. The remaining arguments are fixed for
        // every record built here.
        return new ChatMessage(id, 1, address, body, date, status, folder, -1L);
    }

    /**
     * Same pattern and fallback as ConversationSummary, but read from the MessageDate column.
     * Unparseable text is logged and leaves the message with a null date.
     */
    private static Date parseDate(Cursor cursor) {
        Date date;
        try {
            date = DATE_FORMAT.parse(cursor.getString(cursor.getColumnIndex("MessageDate")));
        } catch (ParseException e) {
            Logger.error(e);
            date = null;
        }
        return date;
    }

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the message's pending flag, not the MessageStatus column value passed to the
     * constructor.
     */
    public int getMessageStatus() {
        return message.getPendingFlag();
    }

    private static String readTimeSeparator(Cursor cursor) {
        // May be null for rows where the query supplies no separator value.
        return cursor.getString(cursor.getColumnIndex("TimeSeparator"));
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }
}
