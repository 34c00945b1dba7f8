package com.galravia.sip2.checkrate;

import com.galravia.sip2.api.checkrate.RateResult;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

abstract class BaseCheckRate implements CheckRate {
	/**
	 * Copy-on-write set: a listener can add or remove listeners while notifyRateChecked iterates,
	 * and a listener added twice is kept once.
	 */
	private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

	@Override
	public void addListener(CheckRateListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(CheckRateListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Runs each listener on the caller's thread; for HttpCheckRate that is the RateCheckThread.
	 */
	final void notifyRateChecked(RateResult result) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CheckRateListener) i.next()).onRateChecked(result);
		}
	}
}
