package com.galravia.sip2.activation;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.galravia.sip2.sms.SmsReceiver;
import com.jalvatra.util.Logger;

/**
 * Takes the activation code out of a received SMS and broadcasts it with ACTION.
 */
public class ActivationCodeFromSmsBroadcastReceiver extends SmsReceiver
{
    public static final String ACTION = "com.galravia.sip2.ACTIVATION_CODE";

    public static final String EXTRA_CODE = "EXTRA_CODE";


    @Override
    protected void notifyListeners(Context context, SmsMessage[] msgs)
    {
        super.notifyListeners(context, msgs);

        // A long SMS arrives as several parts. Joining the bodies first lets a code split across
        // parts still match.
        StringBuilder body = new StringBuilder();
        for(int i = 0; i < msgs.length; i++)
        {
            body.append(msgs[i].getMessageBody());
        }
        String code = SmsCodeParser.parseCode(body.toString());
        if(code != null)
        {
            Logger.info("ActivationCodeFromSmsBroadcastReceiver code received");
            // Stored as unread, so readCodeFromInbox returns it once. The broadcast stays inside
            // this package.
            SmsCodeParser.setCode(code, false);
            Intent intent = new Intent(ACTION);
            intent.putExtra(EXTRA_CODE, code);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
