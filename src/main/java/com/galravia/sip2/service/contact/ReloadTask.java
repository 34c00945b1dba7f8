/*
 * Runnable queued by ContactListManager.reload that calls start on the manager's XMPP service.
 */
package com.galravia.sip2.service.contact;

class ReloadTask implements Runnable {

	final ContactListManager manager;

	ReloadTask(ContactListManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.xmppService.start();		
	}
}
