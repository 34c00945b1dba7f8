/*
 * Shows the "Contact added" toast through the accounts activity.
 */
package com.galravia.sip2.settings.social;

class ShowContactAddedRunnable implements Runnable
{
	final XmppEventListener parent;
	
	ShowContactAddedRunnable(XmppEventListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run()
	{
		parent.activity.showToast("Contact added");
	}
}
