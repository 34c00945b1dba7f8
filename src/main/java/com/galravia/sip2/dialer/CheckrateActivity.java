/*
 * Shows the destination, rate and duration for a dialling prefix using the CheckRate client from
 * the data store. When the EXTRA_PREFIX extra is given, the input field and check button are
 * hidden and the query starts at once. Otherwise the field and the button stay visible, with
 * CheckrateSearchClickListener attached. Results come back through CheckrateResultListener,
 * registered in onCreate and removed in onDestroy. formatDuration turns a seconds string into
 * hours:minutes:seconds text.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.checkrate.CheckRate;
import com.galravia.sip2.checkrate.CheckRateListener;
import com.galravia.sip2.widget.Button;
import com.jalvatra.util.Logger;

/**
 * Displays a checkrate control window.
 * 
 */
public class CheckrateActivity extends Activity {
    private CheckRate rateClient;
    EditText prefixEdit;
    /**
     * The prefix refreshRate queries; it is read from this field, not from the edit box.
     */
    String prefix;
    TextView destinationView;
    TextView rateView;
    TextView durationView;

    Handler handler = new CheckrateHandler(this);
    private CheckRateListener rateListener = new CheckrateResultListener(this);

    private Button checkButton;
    private Button cancelButton;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rateClient = VippieApplication.getDataStore().getCheckRate();
        // Without a rate client the screen closes before any view is set up; onDestroy's null
        // check covers this path.
        if (rateClient == null) {
            finish();
            return;
        }

        setContentView(R.layout.checkrate);

        prefix = getIntent().getStringExtra("EXTRA_PREFIX");

        titleView = (TextView) findViewById(R.id.checkrate_title);
        titleView.setText(R.string.checkrate_title);

        prefixEdit = (EditText) findViewById(R.id.checkrate_prefix);
        destinationView = (TextView) findViewById(R.id.checkrate_info_destination_value);
        rateView = (TextView) findViewById(R.id.checkrate_info_rate_value);
        durationView = (TextView) findViewById(R.id.checkrate_info_duration_value);

        checkButton = (Button) findViewById(R.id.checkrate_btn_checkrate);
        cancelButton = (Button) findViewById(R.id.checkrate_btn_cancel);

        checkButton.setOnClickListener(new CheckrateSearchClickListener(this));
        cancelButton.setOnClickListener(new CheckrateCloseClickListener(this));

        rateClient.addListener(rateListener);

        if (prefix != null) {
            prefixEdit.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            refreshRate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rateClient != null) {
            rateClient.removeListener(rateListener);
            rateClient = null;
        }
    }

    protected final void refreshRate() {
        // A null or empty prefix leaves the old results on screen and sends no query.
        if (prefix == null || prefix.length() == 0)
            return;

        // Earlier results are cleared before the query so they are not shown next to a new prefix.
        destinationView.setText(null);
        rateView.setText(null);
        durationView.setText(null);

        try {
            // Any exception from the client is logged, and the three fields stay empty.
            rateClient.checkRate(prefix);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final String formatDuration(String duration) {
        if (duration == null)
            return "";

        int total = 0;
        try {
            // Text that is not an integer, such as "abc", yields an empty string rather than
            // 0:0:0.
            total = Integer.valueOf(duration);
        } catch (Exception e) {
            Logger.warning("CheckRateActivity: error parsing duration", e);
            return "";
        }

        // For 3725 seconds: hours = 1, mins = 125 / 60 = 2, secs = 5, giving "1:2:5"; the parts
        // are not zero-padded.
        int hours = total / 3600;
        int mins = (total % 3600) / 60;
        int secs = (total % 3600) % 60;
        return String.format("%s:%s:%s", hours, mins, secs);
    }
}
