/*
 * Lets the user choose how to call the number passed in the EXTRA_NUMBER extra: directly over VoIP
 * or through a configured call-through number. onCreate finishes at once if the extra is missing
 * and strips "sip:". It then titles the dialog with fixed labels for two service numbers or the
 * resolved contact name, and lists the two modes. List positions 0 and 1 follow the entry order in
 * buildModeList. The activity finishes whenever it stops, so it is never returned to.
 */
package com.galravia.sip2.dialer;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsManagerImpl;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class CallTypeChooseActivity extends ListActivity {

    private String number;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        number = getIntent().getStringExtra("EXTRA_NUMBER");
        if (number == null) {
            finish();
            return;
        }
        number = number.replace("sip:", "");

        setContentView(R.layout.native_callmode_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        Contact contact = VippieApplication.getContactsDb().getContactByName(number, false);
        // The contact is looked up even for the two service numbers; resolveName falls back to the
        // bare number when no contact is found.
        if (number.equals("181"))
        	titleView.setText("CSR");
        else if (number.equals("123"))
        	titleView.setText("Top up");
        else
        	titleView.setText(VippieApplication.resolveName(contact, number));
        setListAdapter(buildModeList());
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                callDirect();
                break;
            case 1:
                callThroughDial();
                break;
        }
    }

    private void callDirect() {
        SipUri sipUri = SipUri.parse(number);
        VippieApplication.setSkipCallTypeChoice(true);
        VippieApplication.handleUriAction(this, sipUri, 1);
        // The parsed URI is released only after the application has handled it.
        sipUri.release();
    }

    private void callThroughDial() {
        number = number.replace("sip:", "");
        String callThrubyUser = SettingsManagerImpl.getInstance().getCallthruNumber();
        Logger.debug("Callthrunumber: " + callThrubyUser);
        // A null or empty call-through number only shows a long toast; no call is placed and the
        // chooser stays open.
        if (callThrubyUser == null || callThrubyUser.equals("")) {
        	Context appContext = getApplicationContext();
            String message = appContext.getString(R.string.error_configure_call_thru);
            Toast errorToast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
            errorToast.show();
        } else {
            VippieApplication.setDefaultNumber(callThrubyUser);
            // The dial string is the call-through number, a comma, the target and '#'; for
            // example, 5550100 and 123 give "5550100,123#".
            String callThruNumber = String.format("%s,%s#", callThrubyUser, number);
            VippieApplication.callNumber(callThruNumber);
        }
    }

    private ListAdapter buildModeList() {
        // The order of the entries fixes the positions that onListItemClick maps to the two call
        // modes.
        String[] entries = {getString(R.string.call_voip), getString(R.string.call_thru)};
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries);
    }
}
