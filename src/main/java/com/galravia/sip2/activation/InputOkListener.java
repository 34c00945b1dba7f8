package com.galravia.sip2.activation;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsStore;

class InputOkListener implements DialogInterface.OnClickListener
{
    final ActivationDialogFactory owner;

    final EditText input;

    InputOkListener(ActivationDialogFactory owner, EditText input)
    {
        this.owner = owner;
        this.input = input;
    }


    @Override
    public void onClick(DialogInterface dalog, int which)
    {
        String inputUrl = input.getText().toString();
        // Empty input saves nothing and does not restart activation.
        if(!"".equals(inputUrl))
        {
            SettingsStore settings = VippieApplication.getSettings().getStore();
            // The text is stored exactly as typed, then activation runs again through the
            // handler's isSameUser.
            settings.getSetting("settings_key_activation_prefix_url").setValue(inputUrl);
            settings.save();
            owner.handler.isSameUser();
        }
    }
}
