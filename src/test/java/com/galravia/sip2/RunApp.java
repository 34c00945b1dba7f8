package com.galravia.sip2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galravia.sip2.dialer.DialerActivity;

/**
 * Starts the app as the launcher does, from Main, and prints each screen it reaches with what it shows:
 * {@code mvn -B -q test -Dtest=RunApp [-Duser=alice -Dpassword=secret]}. On the login screen it types the
 * user and password (by default the registrar's account, Host.USER / Host.PASSWORD) and taps continue,
 * then starts the app again from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private static final List<Activity> screens = new ArrayList<Activity>();

    @Test
    public void startsAtTheLoginScreenThenAtTheDialer() {
        Host.install();
        Activity login = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), Main.class));
        assertEquals(SipLoginScreen.class, login.getClass());

        ((EditText) login.findViewById(R.id.login_username)).setText(System.getProperty("user", Host.USER));
        ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", Host.PASSWORD));
        System.out.println("-- taps " + ((TextView) login.findViewById(R.id.login_button_continue)).getText());
        login.findViewById(R.id.login_button_continue).performClick();
        Activity afterLogin = follow();
        if (System.getProperty("user") == null) {
            assertEquals(DialerActivity.class, afterLogin.getClass());
        }

        System.out.println("-- starts the app again");
        Activity again = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), Main.class));
        if (System.getProperty("user") == null) {
            assertEquals(DialerActivity.class, again.getClass());
        }
    }

    /** Opens the activity of the intent and follows what it starts; returns the screen on top. */
    static Activity launch(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        open(intent);
        return follow();
    }

    /** Lets the app run, opens the activities it started (printing each screen) and returns the one on top. */
    static Activity follow() {
        Host.settle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            Host.settle();
        }
        Activity top = top();
        print(top);
        if (top != null && top.getClass().getSimpleName().equals("SplashActivity")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            top = top();
            print(top);
        }
        return top;
    }

    static Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).isFinishing() || screens.get(i).isDestroyed()) {
                screens.remove(i);
            } else {
                return screens.get(i);
            }
        }
        return null;
    }

    private static void open(Intent intent) {
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(activity);
        if (activity.isFinishing()) {
            System.out.println("-- " + activity.getClass().getSimpleName() + " (opens the next screen and closes)");
        }
    }

    static void print(Activity activity) {
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder("== screen " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), text);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n   dialog: ").append(shadowOf(dialog).getTitle()).append(": ").append(shadowOf(dialog).getMessage());
        }
        System.out.println(text);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            String shown = field.getText().length() > 0 || field.getHint() == null ? field.getText().toString() : "[" + field.getHint() + "]";
            if (shown.length() > 0) {
                out.append("\n   ").append(view.getClass().getSimpleName()).append(": ").append(shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
