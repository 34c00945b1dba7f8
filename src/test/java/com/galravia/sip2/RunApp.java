package com.galravia.sip2;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galravia.sip2.dialer.SplashActivity;

/**
 * Runs the app as the phone does: opens the activities it starts (the one below pauses, finished ones close and
 * uncover the one below) and prints each screen it reaches with the texts of its visible views and any dialog.
 */
public final class RunApp {
    /**
     * screens is the back stack with the top last. covered holds screens paused because another
     * opened above them, so top() knows whether to resume them or only stop them.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private static final Set<Activity> covered = new HashSet<Activity>();
    private static Application app;

    private RunApp() {
    }

    /** On the login screen the user types the user name and password and taps continue. */
    static Activity logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        System.out.println("-- types " + user + " and a password, taps " + ((TextView) login.findViewById(R.id.login_button_continue)).getText());
        login.findViewById(R.id.login_button_continue).performClick();
        return follow();
    }

    /** The intent the launcher starts the app with. */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), Main.class);
    }

    /** Opens the activity of the intent and follows what it starts; returns the screen on top. */
    static Activity launch(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        open(intent);
        return follow();
    }

    /** The user presses back on the screen: the screen below comes back. */
    static Activity back(Activity screen) {
        screen.onBackPressed();
        return follow();
    }

    /** Lets the app run, opens the activities it started (printing each screen) and returns the one on top. */
    static Activity follow() {
        Host.settle();
        Intent next;
        // A screen being opened may start another, so this loops until no start is pending.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
            Host.settle();
        }
        Activity top = top();
        Host.settle();
        print(top);
        // The splash screen opens the next one on a timer, and 2 s of looper time lets it fire.
        if (top != null && top instanceof SplashActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            top = top();
            Host.settle();
            print(top);
        }
        return top;
    }

    /** The screen on top; screens that finished go through their pause, stop and destroy, and the one they uncover resumes. */
    static Activity top() {
        // Robolectric gives each test a new application, but these static fields outlive it.
        if (app != RuntimeEnvironment.getApplication()) {
            // a new test: the screens of the last one are gone with its application
            screens.clear();
            covered.clear();
            app = RuntimeEnvironment.getApplication();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            Activity activity = (Activity) screen.get();
            if (activity.isFinishing()) {
                // A covered screen is already paused, so pausing it again would run onPause twice.
                if (!covered.remove(activity)) {
                    screen.pause();
                }
                screen.stop().destroy();
                screens.remove(i);
            } else {
                // The first unfinished screen from the top is the visible one. It resumes only if
                // it had been covered.
                if (covered.remove(activity)) {
                    screen.resume();
                }
                return activity;
            }
        }
        return null;
    }

    private static void open(Intent intent) {
        // An intent with no component is for another app, such as the mail chooser, and is only
        // printed.
        if (intent.getComponent() == null) {
            System.out.println("-- hands to another app: " + intent);
            return;
        }
        Activity below = top();
        if (below != null) {
            // The last controller is the screen top() just returned, since finished ones above it
            // were removed.
            screens.get(screens.size() - 1).pause();
            covered.add(below);
        }
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(screen);
        // A screen that finishes during its own setup stays in the list until the next top()
        // closes it.
        if (screen.get().isFinishing()) {
            System.out.println("-- " + screen.get().getClass().getSimpleName() + " (opens the next screen and closes)");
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
            // An empty field with a hint prints the hint in brackets. Password text prints one
            // star per character, so the printout never shows it.
            String shown = field.getText().length() > 0 || field.getHint() == null ? field.getText().toString() : "[" + field.getHint() + "]";
            if (field.getTransformationMethod() instanceof PasswordTransformationMethod && field.getText().length() > 0) {
                shown = shown.replaceAll(".", "*");
            }
            // Empty texts add no line.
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
