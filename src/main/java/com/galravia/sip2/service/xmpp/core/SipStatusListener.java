/*
 * Keeps the predefined XMPP account's login and password equal to the current SIP credentials
 * after a SIP registration result. All other SIP registration callbacks do nothing.
 */
package com.galravia.sip2.service.xmpp.core;

import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.settings.SettingsManagerImpl;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipRegistrationListener;

class SipStatusListener implements SipRegistrationListener {

	final XmppManager xmppManager;
	
	SipStatusListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void onRegistrationStarted(SipAccountManager manager) {
	}

	@Override
	public void onReady(SipAccountManager manager) {
	}

	@Override
	public void onOpen(SipAccountManager manager) {
	}

	@Override
	public void onClose(SipAccountManager manager) {
	}

	@Override
	public void onRegistrationResult(SipAccountManager manager, int state, int reason, String text) {
		// Only state 200 is acted on; every other registration result falls through untouched.
		switch (state) {
		case 200:
			// keep the predefined XMPP account in sync with the SIP credentials
			SettingsManagerImpl settingsManager = SettingsManagerImpl.getInstance();
			String login = settingsManager.getUsername();
			String password = settingsManager.getPassword();

			XmppAccount account = AccountDao.getAccountByType(
					xmppManager.database, AccountType.PREDEFINED);
			// Nothing happens when no predefined account exists or when both credentials already
			// match, so no handler is rebuilt on an unchanged re-registration.
			if (account != null
					&& (!account.getLogin().equals(login) || !account
							.getPassword().equals(password))) {
				account.setLogin(login);
				account.setPassword(password);
				if (AccountDao.updateAccount(xmppManager.database, account)) {
					// The same object is passed as new and old account. Removal goes by id, so the
					// old handler is dropped and a new one connects with the new credentials.
					xmppManager.replaceAccount(account, account);
				}
			}
			break;
		}

	}
}
