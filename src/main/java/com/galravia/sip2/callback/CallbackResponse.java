/*
 * A parsed server reply; the parser discards it when its code is 0.
 */
package com.galravia.sip2.callback;

class CallbackResponse {
	public int code;
	public String guid;
	public String text;
	public String accountState;

	@Override
	public String toString() {
		return "code=" + code +
				" text=\"" + text + "\"" +
				" accountState=" + accountState +
				" guid=" + guid;
	}
}
