package com.galravia.sip2.activation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.galravia.sip2.R;
import com.galravia.sip2.util.DialogCreator;

/**
 * Builds the prompt asking for an activation address. The dialog is built on the first call and
 * then cached, so later calls return that same instance and ignore the context passed in.
 */
class ActivationDialogFactory implements DialogCreator
{
    final OperatorCodeActivationHandler handler;
    AlertDialog dialog;

    ActivationDialogFactory(OperatorCodeActivationHandler handler)
    {
        this.handler = handler;
    }


    @Override
    public Dialog createDialog(Context context)
    {
        if(dialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.activation_ask_for_input_address);
            EditText input = new EditText(context);
            input.setText("http://");
            builder.setView(input);
            builder.setPositiveButton(R.string.button_ok,
                    new InputOkListener(this, input));
            builder.setNegativeButton(R.string.button_cancel, new CancelClickListener(this));
            dialog = builder.create();
        }
        return dialog;
    }


    @Override
    public DialogInterface.OnDismissListener getOnDismissListener()
    {
        // No dismiss listener, so nothing runs when this dialog closes.
        return null;
    }


}
