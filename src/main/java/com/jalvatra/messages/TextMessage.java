/*
 * One chat message: id, type, peer address, body, date, timestamp, sequence, and a bit set of
 * status flags. Adding DELIVERED also adds RECEIVED and SENT, and adding RECEIVED also adds SENT.
 * fromSip builds a ChatMessage from an incoming SIP message. When the body starts with a "~[n:m]"
 * tag, it takes the sequence and the ChatMessage's last constructor argument from the tag and
 * strips it from the body. formatTag writes a tag of that shape.
 */
package com.jalvatra.messages;

import com.galravia.sip2.messages.ChatMessage;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.util.Uri;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessage {
	
	/**
	 * Pending message flag.
	 */
	public static final int FLAG_PENDING = 0x01;

	/**
	 * Message service status flags.
	 */
	public static final int FLAG_READ = 0x02;
	public static final int FLAG_SENT = 0x04;
	public static final int FLAG_RECEIVED = 0x08;
	public static final int FLAG_MESSAGE_DELIVERED = 0x10;

	private long id;
	private int messageType;
	private String address;
	private String body;
	private Date date;
	private int flags;
	private long timestamp;
	private int sequence;

	/**
	 * Protected, so instances come from subclasses such as ChatMessage; sequence stays 0 until
	 * setSequence is called.
	 */
	protected TextMessage(long id, int messageType, String address, String body, Date date, int flags, long timestamp) {
		super();
		this.id = id;
		this.messageType = messageType;
		this.address = address;
		this.body = body;
		this.date = date;
		this.flags = flags;
		this.timestamp = timestamp;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getAddress() {
		return address;
	}

	public String getBody() {
		return body;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isRead() {
		return (flags & FLAG_READ) != 0;
	}

	public void setRead( boolean read ) {
		if( read ) {
			flags = combineFlags(flags, FLAG_READ);
		}
		else {
			flags = removeFlags(flags, FLAG_READ);
		}
	}

	public void addFlags(int newFlags) {
		// delivered implies received, received implies sent
		switch( newFlags ) {
        case FLAG_MESSAGE_DELIVERED: {
            addFlags( FLAG_RECEIVED );
        }
        case FLAG_RECEIVED: {
        	addFlags( FLAG_SENT );
        }}
		flags = combineFlags(flags, newFlags);
	}

	/**
	 * True when any bit of flag is set, so a multi-bit argument passes if just one of its bits
	 * matches.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}
	
	protected int combineFlags( int f1, int f2 ) {
	    return f1 | f2;
	}
	
	protected int removeFlags( int f1, int f2 ) {
	    return f1 & ( ~f2 );
	}
	
	/**
	 * Returns 1 or 0 rather than a boolean; MessageThread.hasUnread compares it with 0.
	 */
	public int getPendingFlag() {
		return (flags & FLAG_PENDING) != 0 ? 1 : 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

    public int getSequence() {
        return sequence;
    }

    public void setSequence( int sequence ) {
        this.sequence = sequence;
    }

	@Override
	public String toString() {
		return String.format("id: %d address: %s body: %s isRead: %b isSent: %b",
				id, address, body, isRead(), hasFlag(TextMessage.FLAG_SENT));
	}
	
    /**
     * Returns 1 for the "xmpp" scheme and 0 for any other scheme, a null one included.
     */
    public static int isXmpp( Uri addr ) {
        return "xmpp".equals( addr.getScheme() ) ? 1 : 0;
    }
  
    /**
     * For example, accountId 3 and timeCreated 1000 give "~[3:1000]".
     */
    public static String formatTag( int accountId, long timeCreated ) {
        return String.format( "~[%d:%d]", accountId, timeCreated );
    }
    
    // A body starting with a "~[sequence:timestamp]" tag carries both values
    public static TextMessage fromSip( int messageType, SipMessage sipMessage ) {
        // DOTALL lets the last group take a body that spans several lines. Only unsigned digits
        // match, so a tag such as "~[-1:5]" does not match and the whole body is kept.
        Pattern pattern = Pattern.compile("^~\\[([0-9]+):([0-9]+)\\](.*)", Pattern.DOTALL);
        Matcher matcher = pattern.matcher( sipMessage.getBody() );

        TextMessage message = null;
        if( matcher.find() ) {
            if( matcher.groupCount() == 3 ) {
                // For "~[7:1234]hello", the sequence is 7, 1234 goes in as the last argument and
                // the body is "hello". A digit run too long for int or long makes parsing throw
                // NumberFormatException out of fromSip.
                message = new ChatMessage( -1,
                                           messageType,
                                           sipMessage.getFrom().getUser(),
                                           matcher.group( 3 ),
                                           sipMessage.getDate(),
                                           0,
                                           null,
                                           Long.parseLong( matcher.group(2) ) );
                message.setSequence( Integer.parseInt( matcher.group(1) ) );
            }
        }
        else {
            // An untagged body is kept whole, and -1 goes in the argument that receives the tag's
            // timestamp in the tagged case.
            message = new ChatMessage( -1,
                                       messageType,
                                       sipMessage.getFrom().getUser(),
                                       sipMessage.getBody(),
                                       sipMessage.getDate(),
                                       0,
                                       null,
                                       -1 );
        }
        return message;
    }

}
