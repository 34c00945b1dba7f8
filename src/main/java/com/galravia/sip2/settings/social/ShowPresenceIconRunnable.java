package com.galravia.sip2.settings.social;

class ShowPresenceIconRunnable implements Runnable
{
	final MessagesListener parent;
	final int iconId;

	ShowPresenceIconRunnable(MessagesListener parent, int iconId)
	{
		this.parent = parent;
		this.iconId = iconId;
	}

	@Override
	public void run()
	{
		// Sets the title panel's icon to iconId when run.
		parent.activity.titlePanel.setIcon(iconId);
	}
}
