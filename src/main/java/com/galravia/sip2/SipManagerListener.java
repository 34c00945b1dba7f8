/*
 * App-wide SIP registration listener that keeps the event handler active while the SIP manager is
 * open and drives automatic re-registration. Failures other than 403 and code 0 schedule message 1
 * on VippieApplication.handler with a growing delay, while success clears the attempt counter and
 * any pending retry. After each registration result or start it updates the registration
 * notification.
 */
package com.galravia.sip2;

import com.galravia.sip2.activation.ActivationTrigger;
import com.galravia.sip2.util.RegistrationNotifier;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.util.Logger;

class SipManagerListener implements SipRegistrationListener {

	@Override
	public void onOpen(SipAccountManager sm) {
		Logger.info("SipManager.onOpen");
		// Configuration is loaded only for a manager that is not yet initialized.
		if (!sm.isInitialized()) {
			sm.getConfiguration().load();
		}
	}

	@Override
	public void onReady(SipAccountManager sm) {
		Logger.debug("VippieApplication sipManager ready");
		try {
			VippieApplication.sipEventHandler.setActive(true);
			VippieApplication.sipEventHandler.refresh();
		}
		catch (SipException e) {
			Logger.warn("VippieApplication sipCallsManagerStateHolder refresh error: " + e);
		}
		if (VippieApplication.isRegistrationPossible()) {
			Logger.debug("VippieApplication handleSipManagerRegister");
			VippieApplication.registerWithProfile();
		}
	}

	@Override
	public void onClose(SipAccountManager sm) {
		Logger.warn("SipManager.onClose");
		VippieApplication.sipEventHandler.setActive(false);
	}

	@Override
	public void onRegistrationResult(SipAccountManager sm, int responseCode, int errorCode, String responseMsg) {
		switch (responseCode) {
		case 200:
			// Success resets the counter so the next failure starts again at the short delay.
			VippieApplication.failedRegistrationAttempts = 0;
			VippieApplication.handler.removeMessages(1);
			VippieApplication.dismissRegistrationError();
			VippieApplication.getDataStore().getActivationHandler().onTrigger(ActivationTrigger.ON_SIP_REGISTRATION);
			break;
		case 403:
			Logger.debug("VippieApplication Incorrect username/password");
			break;
		// Code 0 changes no retry state, neither scheduling nor cancelling.
		case 0:
			break;
		default:
			boolean isInternetConnected = VippieApplication.isInternetConnected();
			Logger.debug(String.format(
				"AutoReregister enabled: %b internet: %b invalidRegAttempts: %d",
				VippieApplication.reregisterEnabled, isInternetConnected, VippieApplication.failedRegistrationAttempts));
			if (VippieApplication.reregisterEnabled && isInternetConnected) {
				scheduleReregister();
			} else {
				// Without auto-reregister or internet any pending retry is cancelled, and the
				// attempt counter keeps its value.
				VippieApplication.handler.removeMessages(1);
			}
			break;
		}
		RegistrationNotifier.update(VippieApplication.appContext);
	}

	@Override
	public void onRegistrationStarted(SipAccountManager sm) {
		Logger.verbose("SipManager.onRegistrationStarted()");
		RegistrationNotifier.update(VippieApplication.appContext);
	}

	// Retries quickly for the first attempts, then backs off.
	private void scheduleReregister() {
		// The count is raised before the delay is chosen: the first to fifth failures wait 5000
		// ms, the sixth and later 30000 ms, until a 200 resets it.
		VippieApplication.failedRegistrationAttempts++;
		int delay = 5000;
		if (VippieApplication.failedRegistrationAttempts > 5) {
			delay = 30000;
		}
		Logger.debug("Next registration attempt after: " + delay);
		VippieApplication.handler.sendEmptyMessageDelayed(1,
			delay);
	}

}
