/*
 * Shows an XMPP contact and, for the new and edit request codes, lets the user enter a JID and a
 * name, then returns them with the chosen account as the activity result. onCreate reads the
 * intent extras (request code, contact, account). loadAccount then picks the account: the one
 * passed in, the only configured one, or a spinner choice when there are several. The bottom bar
 * later calls setupBottomBar, which gets the two buttons and applies the mode. The left button
 * returns RESULT_OK with the built contact, and the right one finishes without setting a result.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.service.contact.ContactsManager;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppUri;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.galravia.sip2.widget.BottomBar;
import com.galravia.sip2.widget.BottomBarEventHandler;
import com.galravia.sip2.widget.Button;
import com.jalvatra.util.Logger;

import java.util.List;

public class XmppContactActivity extends Activity implements BottomBarEventHandler {

    /**
     * The bottom bar's two button ids must match those in the layout from getBottomBarLayout,
     * because setupBottomBar and onButtonClicked look the buttons up by these ids.
     */
    private static final int[] buttonIds = new int[] { R.id.btn_left, R.id.btn_right };

    private TextView nameText;
    private TableLayout editTable;
    private EditText jidEdit;
    private EditText nameEdit;

    private Spinner accountSpinner;
    /**
     * Set from the "account" extra or from the only configured account. putResultExtras reads its
     * id in modes 101 and 102.
     */
    XmppAccount account;
    // 101 = new contact, 102 = edit contact, 103 = contact info only
    private int requestCode = 103;
    /**
     * Kept in the order loadAccount received them: spinner label i is built from element i.
     */
    List accounts;

    private BottomBar bottomBar;
    private Button leftButton;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmpp_contact_info);

        nameText = (TextView) findViewById(R.id.contact_info_name);
        editTable = (TableLayout) findViewById(R.id.contact_info_edit);
        jidEdit = (EditText) findViewById(R.id.jid_edt);
        nameEdit = (EditText) findViewById(R.id.name_edt);

        bottomBar = (BottomBar) findViewById(R.id.contact_info_bottom_bar);

        // Extras are read before loadAccount because the "choose.account" extra decides whether
        // account is already set, in which case the spinner is skipped.
        readIntentExtras();
        loadAccount();

        bottomBar.setEventHandler(this);
    }

    private void loadAccount() {
        // Runs only when no account came with the intent. The account row is made visible only
        // when there are zero accounts or several.
        if (account == null) {
            View accountRow = findViewById(R.id.account_row);
            accountSpinner = (Spinner) findViewById(R.id.xmpp_account);
            if (accountSpinner != null) {
                ContactsManager contactsManager = new ContactsManager();
                accounts = contactsManager.getContacts();
                if (accounts.size() == 1) {
                    account = (XmppAccount) accounts.get(0);
                } else {
                    String[] items = accountLabels(accounts);
                    accountRow.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountSpinner.setAdapter(adapter);
                    accountSpinner.setOnItemSelectedListener(new XmppAccountSelectListener(this));
                }
                // The manager is shut down once the list has been read, but the list stays in use
                // for the spinner.
                contactsManager.shutdown();
            }
        }
    }

    private String[] accountLabels(List accounts) {
        String[] labels = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            labels[i] = accountLabel((XmppAccount) accounts.get(i));
        }
        return labels;
    }

    String accountLabel(XmppAccount account) {
        // Builds the label "name - host", using the login when the name is null. For example, with
        // no name, login "ann" and host "h1", the label is "ann - h1".
        return String.format("%s - %s", account.getName() == null ? account.getLogin() : account.getName(),
                account.getHost());
    }

    private void readIntentExtras() {
        Intent i = getIntent();

        // Falls back to 103, info only, when the extra is missing.
        requestCode = i.getIntExtra("request_code", 103);
        XmppContact contact = getContactExtra();
        if (contact != null) {
            nameText.setText(contact.getName());
        }
        // When "choose.account" is true, the account extra is ignored and account stays null, so
        // loadAccount offers a choice.
        boolean hasAccount = i.getBooleanExtra("choose.account", false);
        if (!hasAccount) {
            account = (XmppAccount) i.getSerializableExtra("account");
        }

        Logger.log(String.format("Activity start in mode: %d", requestCode));
    }

    private void setEditMode(boolean editMode) {
        // Edit mode fills the fields from the contact extra, both name and address, or else only
        // the JID field from the "jid" extra.
        if (editMode) {
            // edit mode

            XmppContact contact = getContactExtra();
            if (contact != null) {
                nameEdit.setText(contact.getName());
                jidEdit.setText(contact.getUri().getAddress());
            } else {
                String jid = getJidExtra();
                jidEdit.setText(jid);
            }

            editTable.setVisibility(View.VISIBLE);

        } else {
            // view mode
            editTable.setVisibility(View.GONE);
        }

        // Both modes label the buttons OK and Cancel. leftButton and rightButton are set only in
        // setupBottomBar, so this must run after that; applyMode, called from there, keeps that
        // order.
        leftButton.setText(R.string.button_ok);
        rightButton.setText(R.string.button_cancel);
    }

    @Override
    public void onButtonClicked(Button button) {
        switch (button.getId()) {
        case R.id.btn_left:
            returnResult();
            break;
        case R.id.btn_right:
            closeActivity();
            break;
        }
    }

    private void returnResult() {
        Intent result = new Intent();
        putResultExtras(result);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void putResultExtras(Intent i) {

        // Request code 103 adds no extras, so OK in info mode returns RESULT_OK with an empty
        // intent.
        switch (requestCode) {
        case 102:
        case 101:
            // Any "@domain" part the user typed is dropped and replaced with what
            // XmppManager.getAccountName returns for the account's id. For example, "bob@x" keeps
            // only "bob" as the user part.
            String jid = stripDomain(jidEdit.getText().toString());
            XmppManager xmppManager = XmppManager.getInstance();
            String domain = xmppManager.getAccountName(account.getId());
            XmppUri xmppUri = new XmppUri(jid, domain);
            String name = nameEdit.getText().toString();
            i.putExtra("contact", new XmppContact(xmppUri, name));
            i.putExtra("account", account);
            break;
        }
    }

    private String stripDomain(String jid) {
        // Cuts at the first "@", so "a@b@c" gives "a"; a JID without "@" comes back whole.
        if (jid.contains("@")) {
            return jid.substring(0, jid.indexOf("@"));
        }
        return jid;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public int[] getButtonIds() {
        return buttonIds;
    }

    @Override
    public int getBottomBarLayout() {
        return R.layout.bottom_bar_left_right;
    }

    @Override
    public void setupBottomBar(BottomBar bar) {
        leftButton = (Button) bottomBar.findViewById(R.id.btn_left);
        rightButton = (Button) bottomBar.findViewById(R.id.btn_right);

        applyMode(requestCode);
    }

    /**
     * Lets callers set the request code under the same key that readIntentExtras reads.
     */
    public static void putRequestCode(Intent intent, int requestCode) {
        intent.putExtra("request_code", requestCode);
    }

    /**
     * 101 allows editing the JID, 102 shows the JID but disables its field, and 103 hides the edit
     * table. Any other value changes no views and leaves the button labels as the layout defines
     * them.
     */
    private void applyMode(int mode) {
        Logger.log(String.format("Setting views for: %d", requestCode));
        switch (mode) {
        case 101:
            setEditMode(true);
            jidEdit.setEnabled(true);
            break;
        case 102:
            setEditMode(true);
            jidEdit.setEnabled(false);
            break;
        case 103:
            setEditMode(false);
            break;
        }
    }

    /**
     * The contact is read as a Parcelable extra, while the account in readIntentExtras is read as
     * a Serializable one.
     */
    private XmppContact getContactExtra() {
        Intent i = getIntent();
        return (XmppContact) i.getParcelableExtra("contact");
    }

    private String getJidExtra() {
        Intent i = getIntent();
        return i.getStringExtra("jid");
    }

}
