/*
 * Relays VPS balance pushes into its VpsBalance owner. The raw string is cached unchanged while
 * listeners receive a two-decimal form. Responses and results are ignored.
 */
package com.galravia.sip2.services.balance;

import com.jalvatra.sip.VpsClient;
import com.jalvatra.sip.VpsClientListener;
import com.jalvatra.sip.VpsResult;
import com.jalvatra.util.Logger;

class VpsBalanceCallback implements VpsClientListener {
	final VpsBalance owner;

	VpsBalanceCallback(VpsBalance owner) {
		this.owner = owner;
	}

	@Override
	public void onBalance(VpsClient vps, String balance) {
		// The cache keeps the raw text, so getBalance() can differ from what listeners saw; for
		// example "7,5 EUR" is cached while listeners get "7.50".
		owner.balance = balance;
		for (BalanceListener bl : owner.listeners) {
			bl.onBalanceChanged(formatBalance(balance));
		}
	}

	@Override
	public void onResponse(VpsClient vps, String balance) {
	}

	@Override
	public void onResult(VpsClient vps, VpsResult result) {
	}

	/**
	 * Follows the same steps as SimpleBalance.formatBalance, using VpsBalance's shared format.
	 */
	private String formatBalance(String input) {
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
		return VpsBalance.format.format(bal);
	}
}
