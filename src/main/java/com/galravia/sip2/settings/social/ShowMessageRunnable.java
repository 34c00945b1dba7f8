package com.galravia.sip2.settings.social;

class ShowMessageRunnable implements Runnable
{
	final MessagesListener parent;
	final int position;

	ShowMessageRunnable(MessagesListener parent, int position)
	{
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void run()
	{
		parent.activity.titlePanel.setIcon(position);
	}
}
