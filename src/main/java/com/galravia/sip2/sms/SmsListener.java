/*
 * Receives every message decoded from one SMS broadcast as one array, in PDU order.
 */
package com.galravia.sip2.sms;

import android.telephony.SmsMessage;

public interface SmsListener {

	public void onSmsReceived(SmsMessage[] msgs);


}
