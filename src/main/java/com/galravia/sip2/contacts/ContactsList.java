/*
 * Compound view that inflates the contacts_list layout into a message label, a list backed by
 * ContactsAdapter and an add button. The owner pushes rows with setContacts and narrows them with
 * setFilter and setNumberTypesFilter. Leaving the window releases the adapter and clears the
 * listeners, after which the adapter-guarded methods do nothing.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.widget.Button;
import com.jalvatra.util.Logger;

/**
 * Common component for listing contacts.
 */
public class ContactsList extends LinearLayout {

	private ListView listView;
	private TextView messageView;
	private Button addButton;
	
	ContactsAdapter adapter;

	public ContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ContactsList(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		Logger.debug("ContactsView.init()");
		LayoutInflater.from(context).inflate(R.layout.contacts_list, this);
		messageView = (TextView) findViewById(R.id.contacts_message);
		addButton = (Button) findViewById(R.id.btn_contacts_add);
		listView = (ListView) findViewById(R.id.contacts_list_contacts);
		addButton.setOnClickListener(new ContactsAddListener(this));
		
		// Both row types are registered before setAdapter, because ListView reads the adapter's
		// view type count when the adapter is set.
		adapter = new ContactsAdapter(VippieApplication.getAppContext());
		adapter.registerViewType(ContactListItem.class);
		adapter.registerViewType(XmppContactListItem.class);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setAdapter(adapter);
	}
	
	/**
	 * Opens ContactInfoActivity in edit mode with the URI as EXTRA_CONTACT_SIP_URI, which that
	 * screen prefers over the contact's stored URI.
	 */
	public void openContactInfo(String uri)
	{
		Intent intent = new Intent(VippieApplication.getAppContext(), ContactInfoActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		intent.putExtra("EXTRA_CONTACT_SIP_URI", uri);
		getContext().startActivity(intent);
	}

	public void setContacts(ContactRow[] contacts) {
		if (adapter != null) {
			adapter.setItems(contacts);
		}
	}

	public void visitItems(ItemVisitor visitor) {
		if (adapter != null) {
			adapter.findItem(visitor);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public void setFilter(String filterText) {
		if (adapter != null) {
			adapter.filter(filterText);
			// The add button shows only when the filter leaves no rows.
			if(adapter.getCount()==0)
				addButton.setVisibility(VISIBLE);
			else
				addButton.setVisibility(GONE);
		}
	}

	/**
	 * A null text hides the label; a resource id of 0 does the same in the overload below.
	 */
	public void setMessage(String text) {
		if (text == null) {
			messageView.setVisibility(GONE);
		} else {
			messageView.setVisibility(VISIBLE);
		}
		messageView.setText(text);
	}

	public void setMessage(int resid) {
		if (resid == 0) {
			messageView.setVisibility(GONE);
		} else {
			messageView.setVisibility(VISIBLE);
			messageView.setText(resid);
		}
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	public ListView getList() {
		return listView;
	}

	public void refreshContacts() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setNumberTypesFilter(int filter) {
		adapter.setNumberTypesFilter(filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		addButton.setOnClickListener(null);
		listView.setOnItemClickListener(null);
		listView.setOnScrollListener(null);
		listView = null;
		// The adapter is released and dropped, so later calls guarded on adapter become no-ops.
		adapter.release();
		adapter = null;
	}
}
