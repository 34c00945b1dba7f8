/*
 * Reads a balance from registration text that matches the pattern, then caches it and tells
 * listeners. When a call ends, it restarts the service and network monitoring so that a new
 * registration brings a fresh figure. Listeners sit in a copy-on-write set, so duplicates collapse
 * and adding or removing during notification does not disturb the loop.
 */
package com.galravia.sip2.services.balance;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

public class PortaBillingBalance implements BalanceSource {
	private static final Pattern pattern = Pattern.compile("PortaBilling:\\s+available-funds:([0-9\\.]+)\\s+currency:(\\S+)");

	private String balance;
	private CopyOnWriteArraySet<BalanceListener> listeners = new CopyOnWriteArraySet<BalanceListener>();

	@Override
	public void addListener(BalanceListener bl) {
		if (null != bl) listeners.add(bl);
	}

	@Override
	public void removeListener(BalanceListener bl) {
		if (null != bl) listeners.remove(bl);
	}

	@Override
	public void onEvent(BalanceEvent event, String... data) {
		switch (event) {
		case ON_REGISTRATION:
			// For example "PortaBilling: available-funds:12.5 currency:USD" becomes "12.50 USD".
			String balance = parseBalance(data);
			// When nothing matches, the cached balance and the listeners are left untouched.
			if (null != balance) updateBalance(balance);
			Logger.debug(String.format("PortaBalance check() Balance on registration results: %s", balance));
			break;
		case ON_FINISH_CALL:
			Logger.debug("PortaBalance check() On finish Sip call: re-register action for retrieve balance");
			VippieApplication.restartService();
			VippieApplication.startNetworkMonitoring();
			break;
		}
	}

	private void updateBalance(String balance) {
		this.balance = balance;
		for (BalanceListener bl : listeners) {
			bl.onBalanceChanged(balance);
		}
	}

	private String parseBalance(String[] data) {
		// The first matching line wins; null lines are skipped, and no data at all yields null.
		for (String line : data) {
			if (line != null) {
				Matcher m = pattern.matcher(line);
				if (m.find()) {
					double bal = 0;
					// The digit group accepts inputs like "1.2.3", which fail to parse and leave
					// 0, giving "0.00" plus the currency.
					try {
						bal = Double.parseDouble(m.group(1));
					}
					catch (Exception e) {
					}
					String cur = m.group(2);
					DecimalFormat format = new DecimalFormat("0.00");
					return String.format("%s " + cur, format.format(bal));
				}
			}
		}
		return null;
	}

	@Override
	public String getBalance() {
		return balance;
	}
}
