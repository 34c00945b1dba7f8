/*
 * Builds an edit dialog for one XMPP account: the layout is chosen by the account's type, the
 * views are filled from the account when the dialog is created, and collectAccount later writes
 * the edited values back into that same account object. The save and cancel buttons share one
 * click handler, a ConfirmDialogListener bound to this dialog. Layouts for different account types
 * may lack some fields, so each optional view lookup is null-checked both when filling and when
 * collecting. The presence status text and presence spinner are used without such a check, so
 * every layout must contain them.
 */
package com.galravia.sip2.settings.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.galravia.sip2.R;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;

public class AccountSettingsDialog extends AlertDialog
{
	private View dialogView;
	AccountListener listener;
	XmppAccount account;
	boolean newAccount = false;
	/**
	 * Created during field initialisation, which runs before the constructor body, so the listener
	 * receives this dialog before account, newAccount and listener are assigned.
	 */
	final OnClickListener buttonListener = new ConfirmDialogListener(this);

	/**
	 * Only stores references; no views exist until onCreate inflates the type-specific layout.
	 */
	public AccountSettingsDialog(Context context, XmppAccount account,
			boolean newAccount, AccountListener listener)
	{
		super(context);
		this.account = account;
		this.newAccount = newAccount;
		this.listener = listener;
	}

	/**
	 * Shorthand that marks the dialog as editing a new account.
	 */
	public AccountSettingsDialog(Context context, XmppAccount account,
			AccountListener listener)
	{
		this(context, account, true, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// With a null account nothing is inflated, so dialogView stays null and setView below
		// receives null.
		if (this.account != null)
		{
			dialogView = getLayoutInflater().inflate(
					account.getAccountType().getLayoutRes(), null);
			// Title falls back in order: account name, then the type's title resource when the
			// login is empty, otherwise the login itself; a null login is not matched by the empty
			// check and reaches the last branch.
			if (this.account.getName() != null)
			{
				setTitle(this.account.getName());
			}
			else if ("".equals(this.account.getLogin()))
			{
				setTitle(this.account.getAccountType().getTitleRes());
			}
			else
			{
				setTitle(this.account.getLogin());
			}
			fillFields();
		}
		// View and buttons are set before super.onCreate because AlertDialog builds its content
		// from them during that call.
		setView(dialogView);
		setInverseBackgroundForced(true);
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
				R.string.settings_key_accountdetails_save), buttonListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
				R.string.settings_key_accountdetails_cancel), buttonListener);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Copies the account's values into whichever views the inflated layout contains, leaving
	 * missing optional views untouched.
	 */
	private void fillFields()
	{
		EditText presenceTxt = (EditText) dialogView
				.findViewById(R.id.account_presence_status);
		presenceTxt.setText(account.getPresenceText());

		// The stored presence code is turned into a spinner position through the same
		// type-specific array that collectAccount reads back.
		int presenceIndex = presenceIndex(account.getPresence());
		Spinner presence = (Spinner) dialogView.findViewById(R.id.account_presence);
		presence.setSelection(presenceIndex);

		EditText userNameTxt = (EditText) dialogView
				.findViewById(R.id.account_username);
		if (userNameTxt != null)
		{
			userNameTxt.setText(this.account.getLogin());
		}

		EditText passwordTxt = (EditText) dialogView
				.findViewById(R.id.account_password);
		if (passwordTxt != null)
		{
			passwordTxt.setText(this.account.getPassword());
		}

		EditText hostTxt = (EditText) dialogView
				.findViewById(R.id.account_host);
		if (hostTxt != null)
		{
			hostTxt.setText(this.account.getHost());
		}

		EditText portTxt = (EditText) dialogView
				.findViewById(R.id.account_port);
		// A port of zero or less leaves the field as the layout defines it instead of showing a
		// number.
		if (portTxt != null && this.account.getPort() > 0)
		{
			portTxt.setText(Integer.toString(this.account.getPort()));
		}

		CheckBox sslCheckBox = (CheckBox) dialogView
				.findViewById(R.id.account_ssl);
		if (sslCheckBox != null)
		{
			sslCheckBox.setChecked(this.account.isSslEnabled());
		}

		EditText serviceNameTxt = (EditText) dialogView
				.findViewById(R.id.account_service);
		if (serviceNameTxt != null)
		{
			serviceNameTxt.setText(this.account.getServiceName());
		}
	}

	/**
	 * Searches the presence values array for the account's type, with Facebook accounts using
	 * their own array, comparing entries as decimal strings: a presence of 3 matches an entry
	 * equal to "3". A code found in no entry selects position 0.
	 */
	private int presenceIndex(int presence)
	{
		int arrayResId = account.getAccountType() == AccountType.FACEBOOK ? R.array.xmpp_presence_values_fb
				: R.array.xmpp_presence_values;
		String[] values = getContext().getResources().getStringArray(
				arrayResId);
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(String.valueOf(presence)))
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Writes the views' current contents into the same account instance the dialog was opened with
	 * and returns it, so the account is changed in place.
	 */
	final XmppAccount collectAccount()
	{
		EditText presenceTxt = (EditText) dialogView
				.findViewById(R.id.account_presence_status);
		account.setPresenceText(presenceTxt.getText().toString());

		Spinner presence = (Spinner) dialogView.findViewById(R.id.account_presence);
		String[] values = getContext().getResources().getStringArray(account.getAccountType() == AccountType.FACEBOOK
				? R.array.xmpp_presence_values_fb : R.array.xmpp_presence_values);
		// The spinner position indexes the array chosen by the same type test as presenceIndex, so
		// both must keep the same arrays; Integer.valueOf throws NumberFormatException for a
		// non-numeric entry.
		account.setPresence(Integer.valueOf(values[presence.getSelectedItemPosition()]));

		EditText userNameTxt = (EditText) dialogView
				.findViewById(R.id.account_username);
		if (userNameTxt != null)
		{
			this.account.setLogin(userNameTxt.getText().toString());
		}

		EditText passwordTxt = (EditText) dialogView
				.findViewById(R.id.account_password);
		if (passwordTxt != null)
		{
			this.account.setPassword(passwordTxt.getText().toString());
		}

		EditText hostTxt = (EditText) dialogView
				.findViewById(R.id.account_host);
		if (hostTxt != null)
		{
			this.account.setHost(hostTxt.getText().toString());
		}

		EditText portTxt = (EditText) dialogView
				.findViewById(R.id.account_port);
		if (portTxt != null)
		{
			// Integer.parseInt throws NumberFormatException when the port field is empty or not a
			// number; fields written before this point stay changed on the account.
			this.account.setPort(Integer.parseInt(portTxt.getText().toString()));
		}

		EditText serviceTxt = (EditText) dialogView
				.findViewById(R.id.account_service);
		if (serviceTxt != null)
		{
			this.account.setServiceName(serviceTxt.getText().toString());
		}

		CheckBox sslCheckBox = (CheckBox) dialogView
				.findViewById(R.id.account_ssl);
		if (sslCheckBox != null)
		{
			this.account.setSslEnabled(sslCheckBox.isChecked());
		}

		return account;
	}
}
