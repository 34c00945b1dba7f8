/*
 * Orders commands by ascending priority number, so the executor's PriorityQueue polls priority 0
 * before 1 before 2.
 */
package com.galravia.sip2.service.xmpp.connection;

import com.galravia.sip2.service.xmpp.command.XmppCommand;

import java.util.Comparator;

class CommandPriorityComparator implements Comparator {
    CommandPriorityComparator() {
    }

    public int compare(Object o1, Object o2) {
        return compareByPriority((XmppCommand) o1, (XmppCommand) o2);
    }

    public int compareByPriority(XmppCommand cmd1, XmppCommand cmd2) {
        // Presence (0) against vCard (2) gives -2, so presence comes first. Equal priorities give
        // 0, and PriorityQueue does not guarantee FIFO order among ties.
        return cmd1.getPriority() - cmd2.getPriority();
    }
}
