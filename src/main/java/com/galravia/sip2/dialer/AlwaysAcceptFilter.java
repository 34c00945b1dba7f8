/*
 * URI validator whose isStillValid returns true for any argument. Neither the owner nor the stored
 * URI affects the answer.
 */
package com.galravia.sip2.dialer;

import com.galravia.sip2.contacts.UriValidator;

class AlwaysAcceptFilter implements UriValidator {

	final CallsListPanel owner;
	
	private String uri;
	
	public AlwaysAcceptFilter(CallsListPanel owner, String uri) {
		this.owner = owner;
		this.uri = uri;
	}
	
	@Override
	public boolean isStillValid(String uri) {
		return true;
	}
}
