/*
 * Builds one shared hub whose constructor creates each service once and then hands out the same
 * objects. Each create method switches on a constant, so the hub always ends up with a
 * SimpleBalance, a NoOpActivationHandler, a ProviderBase and a DefaultActivationSource. The
 * check-rate and callback fields stay null. getInstance() creates the hub lazily under a class
 * lock.
 */
package com.galravia.sip2.services;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.activation.ActivationHandler;
import com.galravia.sip2.activation.CodeWithUserDataActivationHandler;
import com.galravia.sip2.activation.LicenseActivationHandler;
import com.galravia.sip2.activation.LicenseActivationHandler2;
import com.galravia.sip2.activation.NoOpActivationHandler;
import com.galravia.sip2.activation.OperatorCodeActivationHandler;
import com.galravia.sip2.activation.OperatorCodeWithUserDataActivationHandler;
import com.galravia.sip2.callback.CallbackClient;
import com.galravia.sip2.callback.CallbackControl;
import com.galravia.sip2.checkrate.CheckRate;
import com.galravia.sip2.checkrate.HttpCheckRate;
import com.galravia.sip2.checkrate.VpsCheckRate;
import com.galravia.sip2.model.ActivationSource;
import com.galravia.sip2.model.DefaultActivationSource;
import com.galravia.sip2.provider.ProviderBase;
import com.galravia.sip2.provider.ProviderImpl;
import com.galravia.sip2.provider.ProviderTarget;
import com.galravia.sip2.services.balance.BalanceSource;
import com.galravia.sip2.services.balance.PortaBillingBalance;
import com.galravia.sip2.services.balance.SimpleBalance;
import com.galravia.sip2.services.balance.VpsBalance;

public class ServiceHubImpl implements ServiceHub {
	private static ServiceHub instance = null;

	private BalanceSource balance;
	private CheckRate checkRate;
	private CallbackControl callback;
	private ActivationHandler activationHandler;
	private ProviderTarget provider;
	private ActivationSource activationSource;

	/**
	 * The whole check-and-create runs under the class lock, so concurrent first callers still get
	 * one hub.
	 */
	public static ServiceHub getInstance() {
		synchronized (ServiceHubImpl.class) {
			if (null == instance) instance = new ServiceHubImpl();
		}
		return instance;
	}

	/**
	 * activationSource is built after activationHandler because its case 4 would cast the handler
	 * that already exists.
	 */
	private ServiceHubImpl() {
		balance = this.createBalance();
		checkRate = this.createCheckRate();
		callback = this.createCallback();
		activationHandler = this.createActivationHandler();
		provider = this.createProvider();
		activationSource = this.createActivationSource();
	}

	@Override
	public BalanceSource getBalance() {
		return balance;
	}

	@Override
	public CheckRate getCheckRate() {
		return checkRate;
	}

	@Override
	public CallbackControl getCallback() {
		return callback;
	}

	@Override
	public ActivationHandler getActivationHandler() {
		return activationHandler;
	}

	// each selector below is fixed, so only one case is ever taken
	private BalanceSource createBalance() {
		BalanceSource b = null;
		// Selector 2 picks SimpleBalance; case 1 would need the SIP manager's VPS client at
		// construction time.
		switch (2) {
			case 1:
				b = new VpsBalance(VippieApplication.getSipManager().getVpsClient());
				break;
			case 2:
				b = new SimpleBalance();
				break;
			case 3:
				b = new PortaBillingBalance();
				break;
		}
		return b;
	}

	private CheckRate createCheckRate() {
		CheckRate c = null;
		// Selector 0 matches no case and there is no default, so getCheckRate() returns null.
		switch (0) {
			case 1:
				c = new VpsCheckRate(VippieApplication.getSipManager().getVpsClient());
				break;
			case 2:
				c = new HttpCheckRate();
				break;
		}
		return c;
	}

	private CallbackControl createCallback() {
		CallbackControl c = null;
		// With selector 0 no case matches, so getCallback() returns null.
		switch (0) {
			case 1:
				c = new CallbackClient();
				break;
		}
		return c;
	}

	private ActivationHandler createActivationHandler() {
		ActivationHandler h = null;
		// Selector 0 falls to the default, giving NoOpActivationHandler.
		switch (0) {
			case 1:
				h = new LicenseActivationHandler();
				break;
			case 2:
				h = new LicenseActivationHandler2();
				break;
			case 3:
				h = new LicenseActivationHandler2(true);
				break;
			case 4:
				h = new OperatorCodeActivationHandler();
				break;
			case 5:
				h = new CodeWithUserDataActivationHandler();
				break;
			case 6:
				h = new OperatorCodeWithUserDataActivationHandler();
				break;
			default:
				h = new NoOpActivationHandler();
		}
		return h;
	}

	private ProviderTarget createProvider() {
		ProviderTarget m = null;
		switch (0) {
			case 4:
				m = new ProviderImpl();
				break;
			default:
				m = new ProviderBase();
		}
		return m;
	}

	private ActivationSource createActivationSource() {
		ActivationSource a = null;
		// Case 4 would reuse the handler as the source, which only works if
		// createActivationHandler built an OperatorCodeActivationHandler; selector 0 takes the
		// default instead.
		switch (0) {
			case 4:
				a = (OperatorCodeActivationHandler) getActivationHandler();
				break;
			default:
				a = new DefaultActivationSource();
		}
		return a;
	}
}
