/*
 * Builds the rows of a contacts list on a background thread and posts them as an array in a
 * message with what = 1 to the given Handler. Loaders are chained: each one waits for its
 * predecessor to finish and then clears it before collecting rows.
 */
package com.galravia.sip2.contacts;

import android.os.Handler;

import com.jalvatra.util.Logger;

import java.util.ArrayList;

/**
 * Thread used to load a contacts list.
 * 
 */
class ContactsLoader extends Thread
{

	private Handler handler;
	private int numberTypesFilter;
	private ContactListCallback sources[];
	private ContactsLoader previousLoader;

	public ContactsLoader(Handler handler, int numberTypesFilter,
			ContactListCallback sources[],
			ContactsLoader previousLoader)
	{
		this.handler = handler;
		this.numberTypesFilter = numberTypesFilter;
		this.sources = sources;
		this.previousLoader = previousLoader;
	}

	public void destroy()
	{
		this.handler = null;
		this.sources = null;
	}

	@Override
	public void run()
	{
		Logger.info("Contacts loading thread started");
		if (previousLoader != null)
		{
			try
			{
				previousLoader.join();
				previousLoader.destroy();
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
		ArrayList<ContactRow> l = new ArrayList<ContactRow>();
		for (ContactListCallback source : sources)
			source.addContactRows(l, numberTypesFilter);

		ContactRow[] rows = new ContactRow[l.size()];
		l.toArray(rows);

		// The handler is read once into a local, so a destroy() between the null check and the
		// send cannot null it.
		final Handler currentHandler = handler;

		// message 1: contacts loaded
		if (currentHandler != null)
			currentHandler.sendMessage(currentHandler.obtainMessage(
					1, rows));
	}
}
