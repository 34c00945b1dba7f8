/*
 * A broadcast receiver that logs every intent it gets. Inside its guard it handles SMS_RECEIVED:
 * it decodes each PDU from the extras, checks the first message's sender against numberSuffix, and
 * passes the whole array to every SmsListener in listeners.
 */
package com.galravia.sip2.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Raw list of SmsListener objects, cast back in notifyListeners.
	 */
	private List listeners = new ArrayList();

	private String numberSuffix = "";

	
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.info("SmsBroadcastReceiver: " + intent);

		// Handling of activation code sms is switched off
		if(!"".equals("") && 
				"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())){

			//---get the SMS message passed in---
			Bundle bundle = intent.getExtras();		
			SmsMessage[] msgs = null;

			if (bundle != null)
			{
				//---retrieve the SMS message received---
				Object[] pdus = (Object[]) bundle.get("pdus");
				// One SmsMessage per PDU, so a multipart SMS gives several entries, and only the
				// first one's sender is checked.
				msgs = new SmsMessage[pdus.length];			
				for (int i=0; i<msgs.length; i++){
					msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

				}

				if(msgs.length > 0){

					SmsMessage msg = msgs[0];

					String phone = msg.getDisplayOriginatingAddress();
					Logger.info(String.format("SmsBroadcastReceiver: Message recieved for number %s : %s",phone, msg.getMessageBody()));

					// A null suffix skips the check. Otherwise the sender must end with the
					// suffix.
					if(numberSuffix != null && !phone.endsWith(numberSuffix)){
						Logger.info(String.format("SmsBroadcastReceiver: Ignoring sms"));
						return;
					}

					Logger.info(String.format("SmsBroadcastReceiver: Handling sms as activation code sms..."));

					notifyListeners(context, msgs);

				}
			}
		}
	}


	protected void notifyListeners(Context context, SmsMessage[] msgs) {
		// Listeners are called in list order, and one that throws stops the rest.
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			SmsListener listener = (SmsListener) iterator.next();
			listener.onSmsReceived(msgs);

		}
	}

}
