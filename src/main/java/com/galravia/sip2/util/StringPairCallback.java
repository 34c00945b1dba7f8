/*
 * Callback that receives a name and its value as two strings.
 */
package com.galravia.sip2.util;

public interface StringPairCallback {
	void accept(String varName, String varValue);
}
