package com.galravia.sip2.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.SipLoginScreen;

/** The user's hands on the call screens: log in, dial, tap, and follow the screens the app opens. */
final class Phone {
    /**
     * KEYS and KEY_IDS are parallel: a character's index in KEYS picks its button, e.g. '#' at 11
     * maps to dialpad_btn_hash, so both must keep one order.
     */
    private static final String KEYS = "0123456789*#";
    private static final int[] KEY_IDS = {R.id.dialpad_btn_0, R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3,
            R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6, R.id.dialpad_btn_7, R.id.dialpad_btn_8,
            R.id.dialpad_btn_9, R.id.dialpad_btn_ast, R.id.dialpad_btn_hash};

    /**
     * Controllers of activities built by open(), so a test can later pause them or send them
     * intents; entries are only added.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

    private Phone() {
    }

    /** Logs in on SipLoginScreen and opens the dialer it starts, registered. */
    static DialerActivity loginAndOpenDialer() {
        // setup() runs the login screen through create, start and resume before the fields are
        // filled.
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(Host.USER);
        ((EditText) screen.findViewById(R.id.login_password)).setText(Host.PASSWORD);
        screen.findViewById(R.id.login_button_continue).performClick();
        // The started activities are read only after login has been handled.
        Host.settle();
        DialerActivity dialer = (DialerActivity) open(DialerActivity.class);
        Host.settle();
        return dialer;
    }

    /** Builds the activity of this class that the app started last (skipping the others it started). */
    static Activity open(Class<? extends Activity> type) {
        Intent intent;
        do {
            // Each read takes the intent off the queue, so skipped intents are gone for later
            // calls; an empty queue fails the test.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("the app did not start " + type.getSimpleName());
            }
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Registered so controller() can find it from the activity alone.
        controllers.put(controller.get(), controller);
        Host.settle();
        return controller.get();
    }

    /** The controller of an activity this class opened (to pause it or hand it a new intent). */
    static ActivityController<? extends Activity> controller(Activity activity) {
        // null for an activity not built by open().
        return controllers.get(activity);
    }

    /** Hands the activity the intent the app sent it last (an activity already open gets it as a new intent). */
    static Intent deliver(Activity activity) {
        Intent intent;
        do {
            // With no matching intent left, intent is null and getComponent throws a
            // NullPointerException rather than open()'s AssertionError.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!activity.getClass().getName().equals(intent.getComponent().getClassName()));
        // The activity must have come from open(), or controller() returns null here.
        controller(activity).newIntent(intent);
        Host.settle();
        return intent;
    }

    /** A finger on the view: down, up, and the click that follows. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1) 50 ms apart, well short of the long-press timeout, so the view
        // reads a click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.settle();
    }

    /** A finger held on the view. */
    static void longPress(View view) {
        view.performLongClick();
        Host.settle();
    }

    /** A finger drags the incoming call's operation (answer, reject) onto the lock and lets go. */
    static void operate(Activity calling, int operation) {
        View view = calling.findViewById(operation);
        int[] from = center(view);
        // The drag ends on the lock's center; both points are screen coordinates.
        int[] to = center(calling.findViewById(R.id.lock));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Two moves onto the lock, each followed by 50 ms of main-looper time, so work posted by
        // the move runs before the next event.
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
        Host.settle();
    }

    private static int[] center(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Integer halves: a view 101 wide at x 10 gives 60.
        return new int[] {location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the first of the other calls on top of the calling screen. */
    static void pickOtherCall(Activity calling) {
        // With an empty top list getChildAt returns null and the tap fails.
        tap(((ViewGroup) calling.findViewById(R.id.top_calls_list)).getChildAt(0));
    }

    /** Types the digits on the dialpad inside this view. */
    static void dial(View dialpad, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // A character outside KEYS gives index -1 and an ArrayIndexOutOfBoundsException.
            tap(dialpad.findViewById(KEY_IDS[KEYS.indexOf(digits.charAt(i))]));
        }
    }

    /** Types the number on the dialer and taps call. */
    static void call(DialerActivity dialer, String number) {
        dial(dialer.findViewById(R.id.dialer_dialpad), number);
        tap(dialer, R.id.dialer_call_button);
    }

    /** Opens the in-call "more" menu and taps its item. */
    static void more(Activity calling, int item) {
        tap(calling, R.id.active_call_more);
        // The popup the more button just opened, as the latest one Robolectric recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(item));
    }

    /** The resource of the image the button shows. */
    static int icon(Activity activity, int id) {
        return iconOf(activity.findViewById(id));
    }

    static int iconOf(View view) {
        // The resource the drawable was created from, so icons compare as resource ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // isShown needs the view and all of its ancestors visible, not only its own flag.
        return activity.findViewById(id).isShown();
    }

    static void assertText(Activity activity, int id, int expected) {
        assertEquals(activity.getString(expected), text(activity, id));
    }
}
