/*
 * Shows the social-hub contact list from a cursor and lets the user search it, remove a contact,
 * delete a message thread or add a new contact. A ContactListManager supplies the data and gets a
 * cursor listener. The list is bound to a ContactListAdapter that starts with no cursor, and
 * reload fills it. When no accounts are configured, the activity also launches AccountsActivity.
 * Contacts added through the picker are saved with a short-lived ContactsManager.
 */
package com.galravia.sip2.settings.social;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.XmppContactActivity;
import com.galravia.sip2.service.contact.ContactListManager;
import com.galravia.sip2.service.contact.ContactsManager;
import com.galravia.sip2.service.contact.CursorCallback;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.jalvatra.util.Logger;

public class SocialHubActivity extends Activity
{
	ContactListManager contactsService;
	CursorAdapter adapter;
	EditText searchInput;
	String searchQuery;

	/**
	 * Set on contactsService in onCreate before the first reload.
	 */
	private CursorCallback contactsListener = new CursorChangeListener(this);
	
	private ListView contactList;
	private ImageButton menuButton;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        contactsService = new ContactListManager();
        contactsService.setListener(contactsListener);

        // The accounts screen is started on top, but this activity still finishes building its own
        // view.
        if (contactsService.getAccountCount() == 0)
        {
        	startActivity(new Intent(this, AccountsActivity.class));
        }
        
        setContentView(R.layout.social_hub);

        menuButton = (ImageButton) findViewById(R.id.sh_menu_btn);
        if (menuButton != null) 
        {
        	menuButton.setOnClickListener(new OpenAccountsListener(this));
        }

        // Starts with a null cursor, so the list is empty until the service provides data.
        adapter = new ContactListAdapter(this, null, contactsService);
        
        contactList = (ListView) findViewById(R.id.sh_contact_list);
        if (contactList != null)
        {
        	registerForContextMenu(contactList);
            contactList.setAdapter(adapter);
            contactList.setOnItemClickListener(new ContactClickListener(this));
        }
        
        searchInput = (EditText) findViewById(R.id.sh_search_input);
        if (searchInput != null)
        {
        	searchInput.addTextChangedListener(new SearchTextWatcher(this));
        	searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        }

        contactsService.reload();
    }
    
    @Override
	protected void onResume() 
	{
		// Asks the service for the full contact list every time the screen comes back.
		contactsService.showAllContacts();

		super.onResume();
	}
    
	@Override
	protected void onPause() 
	{
		if (adapter != null)
		{
			// changeCursor closes the previous cursor, so none stays open while the screen is
			// hidden.
			adapter.changeCursor(null);
		}

		super.onPause();
	}

	 @Override
	protected void onDestroy() 
	 {
		if (contactsService != null)
		{
			contactsService.shutdown();
			contactsService = null;
		}
		
		unregisterForContextMenu(contactList);

		super.onDestroy();
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(0, 0, 0, getResources().getString(R.string.sh_remove_contact));
        menu.add(0, 1, 0, getResources().getString(R.string.sh_delete_thread));
     }

    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    	// The row under the long-press is read from the adapter's cursor and turned into a
    	// MessageThread, which both menu items act on.
    	Cursor cursor = (Cursor)adapter.getItem(menuInfo.position);
    	MessageThread thread = HubContactDao.readContact(cursor);
    
        // Ids 0 and 1 match the items added in onCreateContextMenu.
        if (item.getItemId() == 0) 
        {
            contactsService.removeContact(thread);
        } 
        else if (item.getItemId() == 1) 
        {
            contactsService.deleteThread(thread);
        }

        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.social_hub, menu);

        return true;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
        return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        switch (item.getItemId()) 
        {
        	case R.id.add_xmpp_contact:
        	{
                startAddContact();
		        
		        return true;
        	}
        	default:
            {
        		return super.onOptionsItemSelected(item);
            }
        }
	}

    private void startAddContact()
    {
        Intent intent = new Intent(this, XmppContactActivity.class);
        
        int requestCode = 101;
        
        XmppContactActivity.putRequestCode(intent, requestCode);
        // No account is passed here, unlike on the accounts screen. The flag asks the picker to
        // let the user choose one, and onActivityResult reads the chosen account back from the
        // result.
        intent.putExtra("choose.account", true);

        startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   
    {
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (resultCode)
    	{
        	case Activity.RESULT_OK:
            {
            	// A temporary manager is created for this one write and shut down afterwards,
            	// whatever the request code was.
            	ContactsManager accountService = new ContactsManager();

            	switch (requestCode)
            	{
    	    		case 101:
    	    		{
    	    			XmppContact contact = (XmppContact)data.getParcelableExtra("contact");
    	    			XmppAccount account = (XmppAccount)data.getSerializableExtra("account");
	    				Logger.debug(String.format("XMPP adding contact: %s", contact));
    	    			
	    			    accountService.updateContact(account, contact);

	    			    break;
    	    		}
            	}
            	
	            accountService.shutdown();
            }
    	}
    }
}
