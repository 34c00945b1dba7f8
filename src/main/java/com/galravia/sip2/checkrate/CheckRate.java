package com.galravia.sip2.checkrate;

public interface CheckRate {
	/**
	 * Returns nothing; a result reaches the registered listeners instead.
	 */
	void checkRate(String prefix) throws Exception;

	void addListener(CheckRateListener listener);

	void removeListener(CheckRateListener listener);
}
