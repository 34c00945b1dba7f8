/*
 * Receives balance pushes from a VPS client through a VpsBalanceCallback. That callback is
 * registered with the client only while at least one listener exists. After a call ends, it asks
 * the client for a new balance. The balance and listener fields are package-visible so the
 * callback can write and read them.
 */
package com.galravia.sip2.services.balance;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.sip.VpsClient;
import com.jalvatra.sip.VpsClientListener;
import com.jalvatra.sip.VpsException;
import com.jalvatra.util.Logger;

public class VpsBalance implements BalanceSource {
	static final DecimalFormat format = new DecimalFormat("0.00");

	private VpsClient vps;

	String balance;
	CopyOnWriteArraySet<BalanceListener> listeners = new CopyOnWriteArraySet<BalanceListener>();

	private VpsClientListener callback = new VpsBalanceCallback(this);
	/**
	 * Tracks whether the callback is registered with the client, so it is added once and removed
	 * once.
	 */
	private boolean subscribed = false;

	public VpsBalance(VpsClient vps) {
		Logger.debug("VPSBalance: <init>");
		this.vps = vps;
	}

	@Override
	public void addListener(BalanceListener bl) {
		if (null != bl) {
			listeners.add(bl);
			if (null != vps && !subscribed) {
				vps.addListener(callback);
				subscribed = true;
			}
		}
	}

	@Override
	public void removeListener(BalanceListener bl) {
		if (null != bl) {
			listeners.remove(bl);
			// The callback is unregistered only when the last listener leaves.
			if (null != vps && subscribed && listeners.size() == 0) {
				vps.removeListener(callback);
				subscribed = false;
			}
		}
	}

	@Override
	public void onEvent(BalanceEvent event, String... data) {
		// Only ON_FINISH_CALL triggers a request; the answer arrives later through the callback's
		// onBalance.
		switch (event) {
		case ON_FINISH_CALL:
			Logger.debug("VPSBalance check(): ask VPS for balance after call end");
			try {
				vps.requestBalance();
			} catch (VpsException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public String getBalance() {
		return balance;
	}
}
