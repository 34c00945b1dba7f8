/*
 * Wraps a panel with a recipient text field and a pick button. The button starts ContactsActivity
 * in phone-number pick mode for a result with request code 10001. The hosting activity must
 * forward onActivityResult here so the picked URI is written into the field. An optional number
 * type filter travels with the request as an intent extra.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galravia.sip2.R;
import com.galravia.sip2.widget.Button;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

public class ContactPickerPanel implements View.OnClickListener {
    private Activity activity;
    private View panel;
    private EditText recipientInput;
    private Button pickButton;

    /**
     * Bit mask of allowed number types, with all bits set by default. Zero means no filter extra
     * is sent.
     */
    private int typesFilter = Integer.MAX_VALUE;

    public ContactPickerPanel(Activity activity, int panelId) {
        this.activity = activity;
        panel = activity.findViewById(panelId);
        if (panel == null) {
            throw new IllegalArgumentException("Panel view with specified id not defined!");
        }
        // These are looked up in the activity rather than the panel, so their ids must be unique
        // within the activity's layout.
        recipientInput = (EditText) activity.findViewById(R.id.edt_recipient_number);
        pickButton = (Button) activity.findViewById(R.id.btn_pick_contact);
        pickButton.setOnClickListener(this);
    }

    public ContactPickerPanel(Activity activity) {
        this(activity, R.id.contact_input_panel);
    }

    public void setRecipientHint(int resourceId) {
        recipientInput.setHint(resourceId);
    }

    /**
     * Returns true only for RESULT_OK with this panel's request code. A cancelled pick or any
     * other code returns false, so the activity can handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001: {
                if (resultCode == Activity.RESULT_OK) {
                    handlePickedContact(data);
                    return true;
                }
            }
        }
        return false;
    }

    public EditText getRecipientInput() {
        return recipientInput;
    }

    public void setVisible(boolean value) {
        panel.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void handlePickedContact(Intent data) {
        // The picker returns the chosen address as a parcelable extra named "uri".
        Uri uri = (Uri) data.getParcelableExtra("uri");
        if (uri != null) {
            recipientInput.setText(uri.toDisplayString());
        } else {
            Logger.error("No uri in activity result!");
        }
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView == pickButton) {
            launchContactPicker();
        }
    }

    private void launchContactPicker() {
        Intent intent = new Intent(activity, ContactsActivity.class);
        ContactsActivity.launchMode(ContactsMode.PICK_PHONE_NUMBER, intent);
        // A zero filter is not sent, which leaves the picker to its own default.
        if (typesFilter != 0) {
            intent.putExtra("contact_number_types_filter", typesFilter);
        }
        activity.startActivityForResult(intent, 10001);
    }

    public void setTypesFilter(int typesFilter) {
        this.typesFilter = typesFilter;
    }
}
