package com.galravia.sip2.checkrate;

import com.jalvatra.sip.VpsClient;

/**
 * Rate check through the VPS client of the SIP library. The client has no rate request,
 * so a check fails with an exception, which the caller logs.
 */
public class VpsCheckRate extends BaseCheckRate {
	private final VpsClient vps;

	public VpsCheckRate(VpsClient vps) {
		this.vps = vps;
	}

	@Override
	public void checkRate(String prefix) throws Exception {
		// Always throws, so listeners of this class are never notified.
		throw new UnsupportedOperationException("VPS client " + vps + " cannot check the rate of " + prefix);
	}
}
