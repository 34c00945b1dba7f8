/*
 * Shows a dialog from any context by starting a host activity. A static registry maps an
 * increasing id to a pending DialogCreator, and the start intent carries only that id. The new
 * activity takes the creator out, builds and shows its dialog, and finishes when the dialog is
 * dismissed or when no creator matches the id.
 */
package com.galravia.sip2.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

/**
 * Display a dialog in rest of the application.
 */
public class GlobalDialog extends Activity {
	private static int lastId;
	private static final SparseArray pendingCreators = new SparseArray();


	private static synchronized int nextId() {
		return ++lastId;
	}



	public static void show(DialogCreator dialogCreator) {
		Context context = VippieApplication.getAppContext();

		// The application context is not an activity, which is why showIn always adds
		// FLAG_ACTIVITY_NEW_TASK.
		showIn(dialogCreator, context, true);
	}



	public static void showIn(DialogCreator dialogCreator, Context context, boolean singleTop) {
		int id = register(dialogCreator);

		Intent intent = new Intent(context, GlobalDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (!singleTop)
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		intent.putExtra("id", id);

		context.startActivity(intent);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		handleStartIntent(intent);
	}



	private void handleStartIntent(Intent intent) {
		// -1 marks an intent without an id; registered ids start at 1.
		int id = intent.getIntExtra("id", -1);
		Logger.info("GlobalDialog handleStartIntent id: " + id);

		if (id != -1) {
			DialogCreator creator = takeCreator(id);

			if (creator != null) {
				Dialog dialog = creator.createDialog(this);
				attachDismissListener(creator, dialog);
				Logger.info("GlobalDialog showing dialog id: " + id);
				dialog.show();
				return;
			} else {
				Logger.warn("GlobalDialog creator with specified id not found: " + id);
			}
		}

		// Reached only when no dialog was shown, so the activity is not left open without one.
		finish();
	}



	private void attachDismissListener(DialogCreator creator, Dialog dialog) {
		DialogInterface.OnDismissListener dismissListener = creator.getOnDismissListener();
		dialog.setOnDismissListener(new DialogDismissListener(this, dismissListener));
	}



	private static synchronized int register(DialogCreator dialogCreator) {
		// Both methods lock the class monitor, so this nested call re-enters the same lock.
		int id = nextId();
		pendingCreators.put(id, dialogCreator);

		return id;
	}



	private static synchronized DialogCreator takeCreator(int id) {
		DialogCreator creator = (DialogCreator) pendingCreators.get(id);

		if (creator != null)
			pendingCreators.remove(id);

		return creator;
	}
}
