/*
 * Lists the user's chat accounts and lets the user add, edit or remove them and add contacts to
 * them. A ContactsManagerApi holds the account data. The activity sets a listener on it, loads the
 * accounts and shows them through AccountAdapter. On launch and on each new intent it checks the
 * enabled account types. If some are enabled and no accounts are saved, it opens a chooser; if
 * none are enabled, it hides the add button. Context-menu actions and the contact picker's result
 * both write through the same service, which is shut down in onDestroy.
 */
package com.galravia.sip2.settings.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.XmppContactActivity;
import com.galravia.sip2.service.contact.ContactsListener;
import com.galravia.sip2.service.contact.ContactsManager;
import com.galravia.sip2.service.contact.ContactsManagerApi;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppContact;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccountsActivity extends Activity
{
	protected static final String TAG = AccountsActivity.class.getSimpleName();
	static String[] PERMISSIONS = new String[] {
        "offline_access",
        "xmpp_login",
        "user_status",
        "user_online_presence",
        "friends_online_presence", "read_stream", "publish_stream", "publish_actions"
	};
	
	/**
	 * Bound to this activity; it is set on the service in onCreate and detached in onPause when
	 * the activity is finishing.
	 */
	private ContactsListener accountListener = new XmppEventListener(this);
	AccountAdapter accountAdapter;
	
	ContactsManagerApi accountService;
	
	private ListView accountList;
	private ImageButton addAccountButton;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sh_accounts);
        
        // The service must exist and have its listener before the adapter is built from it and
        // before loadContacts runs.
        accountService = new ContactsManager();
        accountService.setListener(accountListener);
        
        accountAdapter = new AccountAdapter(this, accountService, R.layout.sh_account_item);

        accountList = (ListView) findViewById(R.id.sh_accounts_list);
        if (accountList != null)
        {
        	registerForContextMenu(accountList);
            accountList.setOnItemClickListener(new AccountItemClickListener(this));
            accountList.setAdapter(accountAdapter);
        }
        
        addAccountButton = (ImageButton) findViewById(R.id.sh_add_account_btn);
        if (addAccountButton != null) 
        {
        	addAccountButton.setOnClickListener(new AddAccountClickListener(this));
        }

        accountService.setListener(accountListener);
        accountService.loadContacts();

        // Running the new-intent path here means checkAccounts also runs on first launch, not only
        // when a new intent is delivered.
        onNewIntent(getIntent());
    }

    @Override
	public void onResume() 
    {
		super.onResume();
	}
    
	@Override
	public void onPause() 
	{
		// Only a finishing activity drops its list and listener; a plain pause keeps them, so
		// returning to the screen needs no reload.
		if (this.isFinishing())
    	{
    		accountAdapter.clear();    		
    		accountService.setListener(null);
    	}

		super.onPause();
	}

	@Override
	public void onDestroy() 
	{
    	// The service is shut down before the adapter is cleared, and both fields are nulled so
    	// nothing later touches them.
    	if (accountService != null)
    	{
    		accountService.shutdown();
    		accountService = null;
    	}
    	
    	if (accountAdapter != null)
    	{
    		accountAdapter.clear();
    		accountAdapter = null;
    	}

    	unregisterForContextMenu(accountList);
    	
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);

		checkAccounts(intent);
	}

    private void checkAccounts(Intent intent) 
    {
		// For example, with two enabled types and zero saved accounts the chooser opens. With two
		// types and one saved account nothing happens. With no enabled types the add button is
		// hidden, whatever is saved.
		List<AccountType> cfgAccountTypes = getEnabledAccountTypes();
		int numAccounts = cfgAccountTypes.size();
		if (numAccounts > 0) 
		{
			int savedAccounts = accountService.getContactCount();
			
			if (savedAccounts == 0) 
			{
				showAccountTypeDialog();	        	
			}
		}
		else if (addAccountButton != null)
		{
			addAccountButton.setVisibility(View.INVISIBLE);
		}
    }
        
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
    	super.onCreateContextMenu(menu, view, menuInfo);
    	
     	// Item ids 0, 1 and 2 are the cases matched in onContextItemSelected.
     	menu.add(0, 0, 0, R.string.menu_add_xmpp_contact);

     	AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;

         // The position of the long-pressed row picks the account from the adapter.
         AccountListItem listItem = accountAdapter.getItem(adapterMenuInfo.position);
    	XmppAccount account = listItem.getAccount();
    	if (account.getAccountType().equals(AccountType.PREDEFINED))
    	{
    		
    	}
    	
    	 menu.add(0, 1, 0, R.string.menu_edit);
    	 
    	// Predefined accounts get no remove item; every other account type does.
    	if (!account.getAccountType().equals(AccountType.PREDEFINED))
    	{
    		 menu.add(0, 2, 0, R.string.settings_key_xmpp_remove_account);
    	}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

       	AccountListItem listItem = accountAdapter.getItem(menuInfo.position);
        XmppAccount account = listItem.getAccount();
        
        switch (item.getItemId()) 
        {
            case 0:
                onAddContact(account);
                break;
            case 1:
              	editAccount(account);
               	break;
            case 2:
            	removeAccount(account);
                break;
        }

        return true;
    }
    
    private void onAddContact(XmppAccount account)
    {
    	startContactActivity(account);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)   
    {
    	super.onActivityResult(requestCode, resultCode, intent);

    	// Only a successful result for request code 101, the picker started by
    	// startContactActivity, is handled. The picker returns the account and the new contact as
    	// extras.
    	switch (resultCode)
    	{
        	case Activity.RESULT_OK:
            {
            	switch (requestCode)
            	{
	    			case 101:
	    			{
	    				XmppAccount account = (XmppAccount)intent.getSerializableExtra("account");
	    				XmppContact contact = (XmppContact)intent.getParcelableExtra("contact");

	    				Logger.debug(String.format("XMPP adding contact: %s", contact));
	    				
	    				addContact(account, contact);
	    				break;
	    			}
            	}
        	}
    	}
    }
    
    private void addContact(XmppAccount account, XmppContact contact)
    {
    	accountService.updateContact(account, contact);
    }

    private void startContactActivity(XmppAccount account)
    {
        Intent intent = new Intent(this, XmppContactActivity.class);
        
        // The same code is written into the intent and passed to startActivityForResult, so the
        // result arrives in onActivityResult as case 101.
        int requestCode = 101;

        XmppContactActivity.putRequestCode(intent, requestCode);
    	intent.putExtra("account", account);

        startActivityForResult(intent, requestCode);
    }

    private void removeAccount(XmppAccount account)
    {
    	// The login helper logs the account out before the service removes it.
    	FacebookLoginHelper facebookHelper = new FacebookLoginHelper(account, accountService);
    	facebookHelper.logout(this);

        accountService.removeContact(account);
    }

    private void editAccount(XmppAccount account)
    {
        // The dialog reports back through an AccountEventListener bound to this activity.
        AccountSettingsDialog dialog = new AccountSettingsDialog(this, account, false, new AccountEventListener(this));
        dialog.show();
    }
    
    /**
     * Keeps the order of AccountType.values(); showAccountTypeDialog relies on that order to pair
     * labels with types.
     */
    private List<AccountType> getEnabledAccountTypes()
    {
    	List<AccountType> cfgAccountTypes = new ArrayList<AccountType>();
    	for (AccountType accountType : AccountType.values()) 
    	{
    		if (accountType.isEnabled()) 
    		{
    			cfgAccountTypes.add(accountType);
    		}
    	}
    	
    	return cfgAccountTypes;
    }
    
    /**
     * Shows a dialog listing the enabled account types.
     */
    final void showAccountTypeDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.sh_menu);

    	List<AccountType> types = getEnabledAccountTypes();
    	List<String> accountNames = new ArrayList<String>(types.size());
    	for (AccountType at : types) 
        {
    		accountNames.add(getResources().getString(at.getNameResId()));
    	}
	
    	// Labels are built in the same order as types, so the index of a tapped label is also the
    	// index of its type in the list given to AccountChoiceListener.
    	builder.setItems(accountNames.toArray(new String[0]), new AccountChoiceListener(this, types));
    	builder.create().show();
    }
    
    static boolean isValidAccount(XmppAccount account)
    {
    	// An account is valid only with a non-null JID, password and host and a port above zero;
    	// for example, port 0 fails.
    	return account.getJid() != null && account.getPassword() != null
        		&& account.getHost() != null && account.getPort() > 0;
    }
    
    public void showToast(String message)
    {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    private void showToastOnUiThread(String message)
    {
    	// Toasts must be shown on the UI thread, so callers on other threads go through
    	// runOnUiThread.
    	runOnUiThread(new ShowToastRunnable(this, message));
    }
}
