/*
 * Declares how callers reach the app's shared balance, rate-check, callback and activation
 * services.
 */
package com.galravia.sip2.services;

import com.galravia.sip2.activation.ActivationHandler;
import com.galravia.sip2.callback.CallbackControl;
import com.galravia.sip2.checkrate.CheckRate;
import com.galravia.sip2.services.balance.BalanceSource;

public interface ServiceHub {
	BalanceSource getBalance();
	CheckRate getCheckRate();
	CallbackControl getCallback();
	ActivationHandler getActivationHandler();
}
