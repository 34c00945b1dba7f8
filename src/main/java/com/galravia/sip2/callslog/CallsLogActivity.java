/*
 * Shows the call history, either for all numbers or, when started with EXTRA_NUMBER, for one
 * number. Loading happens off the main thread: loadCalls starts a CallsLoader, which fills entries
 * and posts message 0 to CallsLogHandler, which hands the array to the adapter and sets the
 * message line. The filter field (0 all, 1 incoming, 2 outgoing, 3 missed, matching the dialog
 * labels) selects both the query and the bulk delete. History and contact changes arrive through
 * listeners registered in onCreate and removed in onDestroy, and each one triggers reload.
 */
package com.galravia.sip2.callslog;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.calls.CallHistory;
import com.jalvatra.calls.CallHistoryListener;
import com.jalvatra.calls.CallRecord;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * List of call logs
 */
public class CallsLogActivity extends ListActivity implements CallHistoryListener, ContactListener {

  /**
   * The handler is created while the activity is constructed on the main thread, so its messages
   * are handled where views may be touched.
   */
  Handler handler = new CallsLogHandler(this);

  CallHistory callLogManager;


  BaseCallsLogAdapter adapter;

  /**
   * Written by the loader thread and read by the handler, list clicks, the contact callback and
   * the total duration. It stays null until the first load finishes.
   */
  CallRecord[] entries;

  /**
   * Null in all-calls mode. It is passed unchanged to every history query and delete.
   */
  String number;

  private TextView messageView;

  /**
   * Holds -1 only for a moment, inside reload, so that loadCalls treats the same filter as
   * changed.
   */
  private int filter;

  /**
   * Controls the adapter's button and the Details context item. It is always the opposite of
   * singleNumber.
   */
  private boolean allCalls;

  private boolean singleNumber;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(R.string.calllog_title);

    setContentView(R.layout.callslog);

    messageView = (TextView) findViewById(R.id.calllog_message);

    registerForContextMenu(getListView());

    // openDetails starts this same activity with this extra, which puts the new instance in
    // single-number mode.
    number = getIntent().getStringExtra("EXTRA_NUMBER");
    if (number != null) {
      allCalls = false;
      singleNumber = true;
    } else {
      allCalls = true;
      singleNumber = false;
    }

    // The adapter shows its button in all-calls mode and the duration in single-number mode.
    adapter = new CallsLogAdapter(this, this, allCalls, singleNumber);

    setListAdapter(adapter);

    callLogManager = VippieApplication.getCallsLog();

    callLogManager.addListener(this);

    VippieApplication.getContactsDb().addListener(this);

    // all calls
    filter = 0;

    // The filter is already 0, so reload goes through its reset to -1 to force this first load.
    // The true argument also empties the list and shows the loading text.
    reload(true);
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Balances the two addListener calls in onCreate so that a finished activity gets no more
    // reloads.
    callLogManager.removeListener(this);
    VippieApplication.getContactsDb().removeListener(this);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    callNumber(entries[position].getNumber());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    switch (keyCode) {
    case KeyEvent.KEYCODE_CALL:
      ListView list = getListView();
      // No row is selected, for example in touch mode, when the position is negative, so the call
      // key then does nothing but is still consumed.
      int index = list.getSelectedItemPosition();
      if (index >= 0) {
        CallRecord call = (CallRecord) adapter.getItem(index);
        if (call != null) {
          startCall(call.getNumber());
        }
      }
      result = true;
      break;
    default:
      result = super.onKeyDown(keyCode, event);
      break;
    }
    return result;
  }

  //--------------------------------------------------------------------------
  // Menu
  // --------------------------------------------------------------------------
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean result = super.onCreateOptionsMenu(menu);

    // Item ids 0, 1 and 2 are matched in onOptionsItemSelected, and onPrepareOptionsMenu looks up
    // id 1.
    menu.add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.menu_view)).setIcon(android.R.drawable.ic_menu_view);
    menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.menu_total_duration)).setIcon(android.R.drawable.ic_menu_info_details);
    menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.menu_delete_all)).setIcon(android.R.drawable.ic_menu_delete);
    return result;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // total duration is hidden for missed calls
    menu.findItem(1).setVisible(filter != 3);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
    case 0:
      showFilterDialog();
      result = true;
      break;
    case 1:
      showTotalDuration();
      result = true;
      break;
    case 2:
      confirmDeleteAll();
      result = true;
      break;
    default:
      result = super.onOptionsItemSelected(item);
      break;
    }
    return result;
  }

  //--------------------------------------------------------------------------
  // Context menu
  // --------------------------------------------------------------------------
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    AdapterContextMenuInfo info;

    try {
      // Any other menu info is logged and no context menu is built.
      info = (AdapterContextMenuInfo) menuInfo;
    } catch (ClassCastException e) {
      Logger.info(e);
      return;
    }

    CallRecord callLogInfo = (CallRecord) getListAdapter().getItem(info.position);
    menu.setHeaderTitle(VippieApplication.resolveContactName(callLogInfo.getNumber()));

    // Details opens the single-number view, so it is offered only when the list is not already for
    // one number.
    if (allCalls) {
      menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_details);
    }
    menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_call);
    menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_delete);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    boolean result;

    // Options-menu items carry no menu info and go to super, which dispatches them to
    // onOptionsItemSelected. Context items carry the row position.
    AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
    if (menuInfo == null) {
      result = super.onMenuItemSelected(featureId, item);
    } else {
      CallRecord callLogInfo = (CallRecord) getListAdapter().getItem(menuInfo.position);
      switch (item.getItemId()) {
      case 1:
        openDetails(callLogInfo);
        result = true;
        break;
      case 2:
        deleteEntry(callLogInfo);
        result = true;
        break;
      case 3:
        startCall(callLogInfo.getNumber());
        result = true;
        break;
      case 4:
        callVideo(callLogInfo.getNumber());
        result = true;
        break;
      default:
        result = super.onMenuItemSelected(featureId, item);
        break;
      }
    }
    return result;
  }

  //--------------------------------------------------------------------------
  // CallHistoryListener interface
  //--------------------------------------------------------------------------

  @Override
  public void onHistoryChanged() {
    // Passes false so the current list stays visible until the new data arrives.
    reload(false);
  }

  //--------------------------------------------------------------------------
  // ContactListener interface
  //--------------------------------------------------------------------------

  @Override
  public void onContactsChanged() {
    // Entries may still be null before the first load. Each record's contact is cleared before the
    // reload.
    CallRecord[] entries = this.entries != null ? this.entries : new CallRecord[0];
    for (CallRecord entry : entries) {
      entry.setContact(null);
    }
    reload(false);
  }

  //--------------------------------------------------------------------------
  // Others
  // --------------------------------------------------------------------------
  public void showMessage(String message) {
    // A null message hides the line, and any other text shows it.
    if (message == null) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
    }
    messageView.setText(message);
  }

  public void showMessage(int resourceId) {
    // Resource id 0 means hide the line.
    if (resourceId == 0) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
    }
    messageView.setText(resourceId);
  }

  private void callNumber(String number) {
    // The URI is released as soon as handleUriAction returns. The three call helpers differ only
    // in the action code they pass: 0 here, 1 in startCall and 2 in callVideo.
    SipUri uri = SipUri.create(number, null, null, "");
    VippieApplication.handleUriAction(CallsLogActivity.this, uri, 0);
    uri.release();
  }

  private void startCall(String number) {
    SipUri uri = SipUri.create(number, null, null, "");
    VippieApplication.handleUriAction(CallsLogActivity.this, uri, 1);
    uri.release();
  }

  private void callVideo(String number) {
    SipUri uri = SipUri.create(number, null, null, "");
    VippieApplication.handleUriAction(CallsLogActivity.this, uri, 2);
    uri.release();
  }

  final void loadCalls(int filter, boolean clearList) {
    // Nothing happens when the filter is unchanged, so choosing the current view again in the
    // dialog starts no load. The field is set before the thread starts, and the loader is handed
    // the new value.
    if (this.filter != filter) {
      this.filter = filter;

      if (clearList) {
        adapter.setCalls((CallRecord[]) null);
        messageView.setText(R.string.msg_loading);
        messageView.setVisibility(View.VISIBLE);
      }

      new CallsLoader(this, filter).start();
    }
  }

  void openDetails(CallRecord callRecord) {
    // Opens a second instance of this screen rather than reusing this one.
    Intent intent = new Intent(CallsLogActivity.this, CallsLogActivity.class);
    intent.putExtra("EXTRA_NUMBER", callRecord.getNumber());
    startActivity(intent);
  }

  private void showFilterDialog() {
    final String items[] = {
      getResources().getString(R.string.calllog_view_all),
      getResources().getString(R.string.calllog_view_incoming),
      getResources().getString(R.string.calllog_view_outgoing),
      getResources().getString(R.string.calllog_view_missed)
    };

    // Turns the filter into the checked row. A filter outside 0 to 3 checks no row.
    int currentSelection;
    switch (filter) {
    case 0:
      currentSelection = 0;
      break;
    case 1:
      currentSelection = 1;
      break;
    case 2:
      currentSelection = 2;
      break;
    case 3:
      currentSelection = 3;
      break;
    default:
      currentSelection = -1;
      break;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.calllog_view);
    builder.setSingleChoiceItems(items, currentSelection, new FilterChoiceListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }

  private void showTotalDuration() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The OK button only cancels the dialog.
    builder.setTitle(R.string.calllog_total_duration).setMessage(formatTotalDuration()).setPositiveButton(R.string.button_ok,
        new CancelListener(this));

    AlertDialog alert = builder.create();
    alert.show();
  }

  private void deleteEntry(CallRecord callRecord) {
    // No reload is done here. The list changes only if the history reports the delete through
    // onHistoryChanged.
    callLogManager.deleteRecord(callRecord);
  }

  private void confirmDeleteAll() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so the dialog closes only through Yes or No.
    builder.setMessage(R.string.calllog_confimr_delete_all).setCancelable(false).setPositiveButton(R.string.button_yes,
        new DeleteCallsDialogListener(this)).setNegativeButton(R.string.button_no, new CancelDialogListener(this));

    AlertDialog alert = builder.create();
    alert.show();
  }

  final void deleteCalls() {
    // Uses the same mapping as CallsLoader: 0 deletes by number, and 1 to 3 delete type filter
    // minus one. In all-calls mode the number is null.
    switch (filter) {
    case 0:
      callLogManager.deleteRecordsByNumber(number);
      break;
    case 1:
      callLogManager.deleteRecords(0, number);
      break;
    case 2:
      callLogManager.deleteRecords(1, number);
      break;
    case 3:
      callLogManager.deleteRecords(2, number);
      break;
    }
  }

  /**
   * Only the loaded entries are summed, so the total follows the current filter.
   */
  private String formatTotalDuration() {
    long totalDuration = 0;
    CallRecord[] entries = this.entries != null ? this.entries : new CallRecord[0];
    for (CallRecord entry : entries) {
      totalDuration += entry.getDuration();
    }

    // Durations are treated as seconds. For example, 3725 gives 1 hour, 125 % 3600 / 60 = 2
    // minutes and 3725 % 60 = 5 seconds, which formats as 01:02:05. Hours above 99 print more
    // digits.
    int hours = (int) (totalDuration / 3600);
    int minutes = (int) ((totalDuration % 3600) / 60);
    int seconds = (int) (totalDuration % 60);

    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
  }

  void reload(boolean clearList) {
    // Resets the filter to -1 so that loadCalls sees a change. For example, filter 2 becomes -1,
    // and loadCalls(2) sets it back to 2 and starts a loader.
    int filter = this.filter;
    this.filter = -1;
    loadCalls(filter, clearList);
  }
}
