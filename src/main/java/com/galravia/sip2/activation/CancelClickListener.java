package com.galravia.sip2.activation;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final ActivationDialogFactory owner;


    CancelClickListener(ActivationDialogFactory factory)
    {
        super();
        owner = factory;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Closes the cached dialog; the factory keeps it, so the next createDialog returns this
        // same instance.
        owner.dialog.dismiss();
    }
}
