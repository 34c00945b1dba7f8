/*
 * Fetches the balance over HTTP on every event and ignores the event kind and data. BalanceFetcher
 * hands each reply back through formatBalance and then notifyListeners, which caches it and tells
 * listeners.
 */
package com.galravia.sip2.services.balance;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.util.Logger;

public class SimpleBalance implements BalanceSource {
	private static final DecimalFormat format = new DecimalFormat("0.00");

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
		(new BalanceFetcher(this)).execute();
	}

	/**
	 * Keeps only the first space-separated token and turns commas into dots; for example "12,5
	 * EUR" gives "12.5" and then "12.50". Null, empty or unparseable input yields "0.00".
	 */
	String formatBalance(String input) {
		double bal = 0.00;
		if (null == input || "".equals(input)) input = "0.00";
		String[] ba = input.split(" ");
		if (ba.length > 1) {
			input = ba[0];
		}
		input = input.replaceAll(",", ".");
		try {
			bal = Double.parseDouble(input);
		}
		catch (NumberFormatException nfe) {
			Logger.error("Cannot parse balance:" + input);
		}
		return format.format(bal);
	}

	/**
	 * Caches before notifying, so a listener that calls getBalance() sees the new value.
	 */
	void notifyListeners(String balance) {
		this.balance = balance;
		for (BalanceListener bl : listeners) {
			bl.onBalanceChanged(balance);
		}
	}

	@Override
	public String getBalance() {
		return balance;
	}
}
