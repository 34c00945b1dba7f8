/*
 * Treats null, empty and whitespace-only strings alike as blank.
 */
package com.galravia.sip2.service.xmpp;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().equals("");
	}

}
