/*
 * Immutable row model for a conversation list entry, built from a cursor positioned on one row.
 * fromCursor reads each value by column name, turns the Date column text into a Date, and passes
 * everything to the constructor. The getters return the stored values as they are, including the
 * avatar array itself.
 */
package com.galravia.sip2.service.contact;

import android.database.Cursor;

import com.jalvatra.util.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConversationSummary {
    private String name;
    private String jid;
    private String lastMessage;
    private int unreadCount;
    private int contactsCount;
    private byte[] avatar;
    private Date date;

    /**
     * The cursor must already be on a valid row, since no move is attempted. Integer columns read
     * as null come back as 0 under Android cursor conventions.
     */
    public static ConversationSummary fromCursor(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        String jid = cursor.getString(cursor.getColumnIndex("Jid"));
        String lastMessage = cursor.getString(cursor.getColumnIndex("LastMessage"));
        int unreadCount = cursor.getInt(cursor.getColumnIndex("UnreadCount"));
        int contactsCount = cursor.getInt(cursor.getColumnIndex("ContactsCount"));
        byte[] avatar = cursor.getBlob(cursor.getColumnIndex("Avatar"));
        Date date = parseDate(cursor);
        return new ConversationSummary(name, jid, lastMessage, unreadCount, contactsCount, avatar, date);
    }

    /**
     * The text must match the pattern held in DATE_FORMAT: four-digit year, two-digit month and
     * day, then 24-hour hours, minutes and seconds. Text that does not parse is logged and yields
     * a null date, so callers must handle a missing date.
     */
    private static Date parseDate(Cursor cursor) {
        Date date;
        try {
            date = DATE_FORMAT.parse(cursor.getString(cursor.getColumnIndex("Date")));
        } catch (ParseException e) {
            Logger.error(e);
            date = null;
        }
        return date;
    }

    /**
     * Parsed in the device's default time zone, because the format is created without an explicit
     * zone.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ConversationSummary(String name, String jid, String lastMessage, int unreadCount, int contactsCount, byte[] avatar, Date date) {
        this.name = name;
        this.jid = jid;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.contactsCount = contactsCount;
        this.avatar = avatar;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getJid() {
        return jid;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getContactsCount() {
        return contactsCount;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public Date getDate() {
        return date;
    }
}
