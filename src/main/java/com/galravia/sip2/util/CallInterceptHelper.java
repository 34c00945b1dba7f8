package com.galravia.sip2.util;

import android.content.Intent;

/**
 * Hands on the intent the application was started with (for example a number to call).
 */
public class CallInterceptHelper {

	/**
	 * Copies nothing if either intent is null. Parts missing from "from" leave those of "to"
	 * unchanged.
	 */
	public static void copyIntent(Intent from, Intent to) {
		if (from == null || to == null)
			return;

		if (from.getAction() != null)
			to.setAction(from.getAction());

		// Data and type are copied together; a null type is set along with the data.
		if (from.getData() != null)
			to.setDataAndType(from.getData(), from.getType());

		if (from.getExtras() != null)
			to.putExtras(from.getExtras());
	}
}
