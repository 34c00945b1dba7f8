/*
 * Lists conversation threads and opens, calls or deletes them. ThreadsLoader and
 * ThreadMessagesLoader threads report to the shared handler. Each restart detaches the old
 * loader's handler before a new loader is started, and onDestroy detaches both. The New button,
 * and any tap on a thread, opens MessagesActivity through the EXTRA_ADDRESS and MESSAGES_TYPE
 * extras. A successful contact-editor result adds the returned XMPP contact through the XMPP
 * service.
 */
package com.galravia.sip2.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.contacts.XmppContactActivity;
import com.galravia.sip2.messages.widget.MessageThreadsList;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.galravia.sip2.service.xmpp.XmppException;
import com.galravia.sip2.widget.Button;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.messages.MessageThread;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class MsgThreadsActivity extends Activity implements View.OnClickListener, MessageListener {
	private TextView statusText;
	private Button newButton;
	MessageThreadsList threadList;
	Handler handler = new MsgThreadsHandler(this);
    private MessageStore messageStore;
	private ThreadsLoader listLoader;
	private ThreadMessagesLoader threadsLoader;
	/**
	 * Created on the first call to getDefaultTypes and then shared by every instance.
	 */
	private static int[] defaultTypes;
	private final ContactImageListener imageReadyListener = new ContactImageListener(this);

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle(R.string.messages_title);
		setContentView(R.layout.messages_threads);

		statusText = (TextView)findViewById(R.id.messages_message);

		newButton = (Button)findViewById(R.id.btn_messages_new);
		newButton.setOnClickListener(this);

		threadList = (MessageThreadsList)findViewById(R.id.messages_threads_list);
		threadList.setOnItemClickListener(new ThreadClickListener(this));
		threadList.setImageReadyCallback(imageReadyListener);

		messageStore = VippieApplication.getMessagesStore();

		registerForContextMenu(threadList);
	}

	protected void onResume() {
		super.onResume();
		messageStore.addListener(this);
		// Clears the list and reloads every thread on each resume, because store changes made
		// while paused were not delivered.
		refreshThreads(true);
	}

	protected void onPause() {
		messageStore.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Each loader is detached from the handler before its reference is dropped, and the image
		// listener is cancelled, so nothing is posted to this destroyed activity.
		unregisterForContextMenu(threadList);
		threadList = null;
		if (threadsLoader != null) {
			threadsLoader.setHandler(null);
		}
		threadsLoader = null;
		if (listLoader != null) {
			listLoader.setHandler(null);
		}
		listLoader = null;
		imageReadyListener.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean messageConsumed = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_CALL:
				break;
			default:
				messageConsumed = super.onKeyDown(keyCode, event);
				break;
		}
		return messageConsumed;
	}

	/**
	 * Creates context menu depending on thread type.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info;
        try {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Logger.error(e);
            return;
        }

        final MessageThread item = (MessageThread) threadList.getAdapter().getItem(info.position);
        // The thread title doubles as the address and is resolved to a contact name for the menu
        // header.
        String text = VippieApplication.resolveContactName(item.getTitle());
        menu.setHeaderTitle(text);

    	// add various commands based on thread type
    	switch (item.getThreadType()) {
	    	case 0:
	    	{
	    		addContactMenu(menu, item);
	    		break;
	    	}
	    	case 1:
	    	{
	    		addThreadMenu(menu, item);
	    		break;
	    	}
	    }
	}

    private void addContactMenu(ContextMenu menu, MessageThread item) {
    	// Ids 0 and 1 match the call and delete cases in onMenuItemSelected.
    	menu.add(Menu.NONE, 0, Menu.NONE, R.string.menu_call);
    	menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_delete);
    }

    private void addThreadMenu(ContextMenu menu, MessageThread item) {
    	menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_delete);
    }

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean result = true;
		// if info is null it's the options menu
		if (info == null)
			return super.onMenuItemSelected(featureId, item);

        MessageThread thread = (MessageThread) threadList.getAdapter().getItem(info.position);
		switch (item.getItemId()) {
			case 0: {
				Logger.info("MessagesActivity: ContextMenu: Call");
				this.callThread(thread);
				break;
			}
			case 1: {
				Logger.info("MessagesActivity: ContextMenu: Delete");
				this.deleteThread(thread);
				break;
			}
			case 2: {
				this.addContact(thread);
				break;
			}
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
    }

	private void addContact(MessageThread thread) {
		openContactEditor(thread.getTitle());
	}

	private static final int REQUEST_CONTACT_EDIT = 101;

	private void openContactEditor(final String jid) {
		final Intent intent = new Intent(this, XmppContactActivity.class);
		XmppContactActivity.putRequestCode(intent, REQUEST_CONTACT_EDIT);
		if (jid != null) {
			intent.putExtra("jid", jid);
		}
		startActivityForResult(intent, REQUEST_CONTACT_EDIT);
	}

	private void callThread(MessageThread thread) {
		String address = thread.getTitle();

		if (address != null) {
			// The title is parsed as a SIP URI and recycled after the action is handed off.
			SipUri uri = SipUri.parse(address);
			VippieApplication.handleUriAction(this, uri, 1);
			uri.recycle();
		}
	}

	private void deleteThread(MessageThread thread) {
		String address = thread.getTitle();
		if (address != null) {
			try {
				// Removes every message of this thread's type and address. Failures are only
				// logged.
				VippieApplication.getMessagesStore().deleteMessagesByAddress(thread.getThreadType(), address);
			}
			catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private void showThreads(int id, boolean applyLoading) {
		if (applyLoading) {
			// With applyLoading, the list for this id is emptied and "loading" is shown.
			// onThreadsChanged passes false, so the current list stays visible until new data
			// arrives.
			threadList.setThreads(id, null);
			statusText.setText(R.string.msg_loading);
			statusText.setVisibility(View.VISIBLE);
		}
		restartThreadsLoader(id);
	}

    /**
     * Restarts threadsLoader thread.
     * @param id of loaded threads collection
     */
    private synchronized void restartThreadsLoader(int id) {
    	if (threadsLoader != null) {
    		// The superseded loader loses its handler, so only the newest loader can post to the
    		// handler.
    		threadsLoader.setHandler(null);
    	}
    	threadsLoader = new ThreadMessagesLoader(id);
    	threadsLoader.setHandler(handler);
    	threadsLoader.start();
    }

	static int[] getDefaultTypes() {
		// Lazily set to the single type 0.
		if (defaultTypes == null)
			defaultTypes = new int[] { 0 };
		return defaultTypes;
	}

	/**
	 * Unlike showThreads, this clears the whole list and reloads every thread through
	 * ThreadsLoader.
	 */
	private void refreshThreads(boolean applyLoading) {
		if (applyLoading) {
			threadList.clearThreads();
			statusText.setText(R.string.msg_loading);
			statusText.setVisibility(View.VISIBLE);
		}
		restartListLoader();
	}

    /**
     * Restarts listLoader thread.
     */
    private synchronized void restartListLoader() {
		if (listLoader != null) {
			listLoader.setHandler(null);
		}
		listLoader = new ThreadsLoader();
		listLoader.setHandler(handler);
		listLoader.start();
    }

	protected void openMessages(MessageThread thread) {
		if (thread != null) {
			Intent intent = new Intent(this, MessagesActivity.class);
			// MessagesActivity.onNewIntent reads these two extras: the title becomes the
			// conversation address and the thread type becomes MESSAGES_TYPE.
			intent.putExtra("EXTRA_ADDRESS", thread.getTitle());
			intent.putExtra("MESSAGES_TYPE", thread.getThreadType());
			startActivity(intent);
		}
	}

	protected void setStatusMessage(String message) {
		if (message == null) {
			statusText.setVisibility(View.GONE);
		}
		else {
			statusText.setVisibility(View.VISIBLE);
		}
		statusText.setText(message);
	}

	protected void setStatusResId(int id) {
		if (id == 0) {
			statusText.setVisibility(View.GONE);
		}
		else {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(id);
		}
	}

	public void onClick(View v) {
		if (v == newButton) {
			openMessagesOfType(0);
		}
	}

	private void openMessagesOfType(int type) {
		// No EXTRA_ADDRESS is sent, so MessagesActivity opens in new-message mode with the
		// recipient picker.
		Intent intent = new Intent(this, MessagesActivity.class);
		intent.putExtra("MESSAGES_TYPE", type);
		startActivity(intent);
	}

	public void onThreadsChanged(int type) {
		// Reloads only the changed type, and keeps the current list on screen while loading.
		showThreads(type, false);
	}

	public void onMessageChanged(TextMessage message) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and only contact-editor results are handled.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CONTACT_EDIT: {
				final XmppContact contact = (XmppContact) data.getParcelableExtra("contact");
				Logger.info(String.format("XMPP adding contact: %s", contact));
				addXmppContact(contact);
				break;
			}
		}
	}

	private void addXmppContact(final XmppContact contact) {
		try {
			// The contact is added with null as the first argument.
			VippieApplication.getXmppService().addContact(null, contact);
		}
		catch (XmppException error) {
			Logger.info(error);
			// Error code 7 gets the "not registered" toast, and every other XMPP error gets the
			// generic add-failure toast. Other exceptions are only logged.
			if (error.getError().getCode() == 7) {	
				showToast(R.string.xmpp_not_registered_error);
			}
			else {
				showToast(R.string.contact_add_error);
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}

	private void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
