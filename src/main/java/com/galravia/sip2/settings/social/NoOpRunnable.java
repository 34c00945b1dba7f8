/*
 * Runnable whose run does nothing; it only keeps the listener that posted it.
 */
package com.galravia.sip2.settings.social;

class NoOpRunnable implements Runnable
{
	final XmppEventListener parent;
	
	NoOpRunnable(XmppEventListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run()
	{
	}

}
