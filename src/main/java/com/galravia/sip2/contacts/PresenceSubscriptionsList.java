/*
 * Shows presence subscription URIs that a background SubscriptionsFetchThread loads. The user can
 * allow, deny or delete one entry from a context menu, or act on all selected entries from the
 * options menu. The "type" intent extra decides which actions both menus offer. The activity
 * registers as a presence listener in onCreate and removes itself in onDestroy, and each reported
 * subscription change restarts the fetch thread. startThread and stopThread lock on the activity,
 * so only one fetch thread is referenced at a time.
 */
package com.galravia.sip2.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class PresenceSubscriptionsList extends Activity implements AdapterView.OnItemClickListener, SipEventListener {
    SubscriptionsAdapter adapter = new SubscriptionsAdapter(this);
    Handler handler = new SubscriptionsListHandler(this);
    private ListView listView;
    private Thread thread;
    /**
     * Read once from the intent in onCreate. It is 0 when the extra is missing, and then neither
     * menu switch adds or changes anything.
     */
    int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_subscriptions_list);

        // Views are set up first, so the adapter is already attached to the list when readType
        // runs and the fetch thread starts.
        initViews();

        readType(getIntent());
        startThread();
        VippieApplication.getSipManager().getPresenceManager().addListener(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.presence_subscriptions_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the thread is stopped, so a late subscription change
        // cannot start a new fetch thread after stopThread has run.
        VippieApplication.getSipManager().getPresenceManager().removeListener(this);
        stopThread();
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The position is the adapter index of the row the menu was opened for, whether by a long
        // press or by a tap through onItemClick.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        SipUri uri = (SipUri) adapter.getItem(info.position);
        menu.setHeaderTitle(uri.getAddress());
        // the list type comes from the "type" intent extra
        switch (type) {
        // Item ids 1, 2 and 3 mean allow, deny and delete in onContextItemSelected. Type 1 offers
        // all three, type 2 offers deny and delete, and type 3 offers allow and delete; the order
        // argument keeps them in that sequence.
        case 1:
            menu.add(0, 1, 0, R.string.presence_subscriptions_allow);
            menu.add(0, 2, 1, R.string.presence_subscriptions_deny);
            menu.add(0, 3, 2, R.string.button_delete);
            break;
        case 2:
            menu.add(0, 2, 0, R.string.presence_subscriptions_deny);
            menu.add(0, 3, 1, R.string.button_delete);
            break;
        case 3:
            menu.add(0, 1, 0, R.string.presence_subscriptions_allow);
            menu.add(0, 3, 1, R.string.button_delete);
            break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // selectAll is true when every row is selected, for example 4 of 4. Select-all is then
        // hidden and deselect-all shown. An empty list, 0 of 0, also counts as all selected.
        int selectedCount = adapter.getSelectedCount();
        boolean selectAll = selectedCount - adapter.getCount() == 0;
        boolean any = selectedCount != 0;

        menu.findItem(R.id.presence_subscriptions_select_all).setVisible(!selectAll);
        menu.findItem(R.id.presence_subscriptions_deselect_all).setVisible(selectAll);

        // Mirrors the context menu per type: each bulk action is shown only where the single-item
        // menu offers it, and is enabled only when at least one row is selected.
        switch (type) {
        case 1:
            menu.findItem(R.id.presence_subscriptions_allow_selected).setEnabled(any);
            menu.findItem(R.id.presence_subscriptions_deny_selected).setEnabled(any);
            menu.findItem(R.id.presence_subscriptions_delete_selected).setVisible(false);
            break;
        case 2:
            menu.findItem(R.id.presence_subscriptions_allow_selected).setVisible(false);
            MenuItem deny = menu.findItem(R.id.presence_subscriptions_deny_selected);
            deny.setVisible(true);
            deny.setEnabled(any);
            MenuItem del = menu.findItem(R.id.presence_subscriptions_delete_selected);
            del.setVisible(true);
            del.setEnabled(any);
            break;
        case 3:
            MenuItem allow = menu.findItem(R.id.presence_subscriptions_allow_selected);
            allow.setVisible(true);
            allow.setEnabled(any);
            menu.findItem(R.id.presence_subscriptions_deny_selected).setVisible(false);
            del = menu.findItem(R.id.presence_subscriptions_delete_selected);
            del.setVisible(true);
            del.setEnabled(any);
            break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater i = getMenuInflater();
        i.inflate(R.menu.presence_subscriptions, menu);
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        SipUri uri = (SipUri) adapter.getItem(info.position);
        PresenceManager presenceManager = VippieApplication.getSipManager().getPresenceManager();

        // subscription status: 2 = allow, 3 = deny, 0 = delete
        switch (item.getItemId()) {
        case 1:
            presenceManager.updateSubscription(uri, 2);
            break;
        case 2:
            presenceManager.updateSubscription(uri, 3);
            break;
        case 3:
            presenceManager.updateSubscription(uri, 0);
            break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean rv;
        // Each handled action tells the adapter its data changed, so the list redraws with the new
        // selection.
        switch (item.getItemId()) {
        case R.id.presence_subscriptions_select_all:
            adapter.selectAll(true);
            adapter.notifyDataSetChanged();
            rv = true;
            break;
        case R.id.presence_subscriptions_deselect_all:
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
            rv = true;
            break;
        case R.id.presence_subscriptions_allow_selected:
            applyToSelected(2);
            adapter.notifyDataSetChanged();
            rv = true;
            break;
        case R.id.presence_subscriptions_deny_selected:
            applyToSelected(3);
            adapter.notifyDataSetChanged();
            rv = true;
            break;
        case R.id.presence_subscriptions_delete_selected:
            applyToSelected(0);
            adapter.notifyDataSetChanged();
        default:
            rv = super.onMenuItemSelected(featureId, item);
            break;
        }
        return rv;
    }

    /**
     * Applies one status to every selected URI and clears each one's selection as it goes. The
     * listener is detached during the loop, so change events raised by these updates do not each
     * restart the fetch thread. A single startThread afterwards reloads the list once.
     */
    private void applyToSelected(int status) {
        SipUri[] uris = adapter.getSelectedUris();
        PresenceManager presenceManager = VippieApplication.getSipManager().getPresenceManager();
        presenceManager.removeListener(this);

        for (SipUri uri : uris) {
            adapter.setSelected(uri, false);
            presenceManager.updateSubscription(uri, status);
        }
        presenceManager.addListener(this);
        startThread();
    }

    private void readType(Intent intent) {
        type = intent.getIntExtra("type", 0);
        Logger.debug("PresenceSubscriptionsList type = " + type);
    }

    private void startThread() {
        // stopThread runs inside the same lock, so the previous thread is interrupted before it is
        // replaced; stopThread takes the lock again, which Java allows because the lock is
        // reentrant.
        synchronized (this) {
            this.stopThread();
            this.thread = new SubscriptionsFetchThread(this);
            this.thread.start();
        }
    }

    final void stopThread() {
        synchronized (this) {
            if (this.thread != null) {
                // interrupt only asks the thread to stop, so the old thread may still be running
                // after its reference is cleared.
                this.thread.interrupt();
                this.thread = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int pos, long id) {
        // A plain tap opens the same context menu as a long press, because the list was registered
        // for context menus in initViews.
        openContextMenu(arg1);
    }

    @Override
    public void onSubscriptionChanged(SipUri uri, int status) {
        // The lock in startThread orders this restart with the restarts from applyToSelected and
        // with stopThread in onDestroy.
        startThread();
    }

    @Override
    public void onSubscriptionStatusChanged(SipUri uri, int status, String info) {
    }

    /**
     * The display name is the URI's address.
     */
    static String getDisplayName(SipUri uri) {
        return uri.getAddress();
    }
}
