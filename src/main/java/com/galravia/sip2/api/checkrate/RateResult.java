package com.galravia.sip2.api.checkrate;

/**
 * Rate of a destination: its name, the rate and the call duration (in seconds) the balance allows.
 */
public class RateResult {
	/**
	 * All three values are kept as the strings given, unparsed.
	 */
	public String destination;
	public String rate;
	public String duration;

	public RateResult(String destination, String rate, String duration) {
		this.destination = destination;
		this.rate = rate;
		this.duration = duration;
	}
}
