/*
 * Gives each test a fresh app run and the helpers to drive it. Before each test, a lifecycle
 * callback records every created activity class and StartApp.start launches the app. After each
 * test, closeApp cancels the account timer and destroys every screen still open, and the server
 * stops. The until helpers run the app in 50 ms slices until a condition holds, and on timeout
 * fail with the last shown screen text. dialog, text, login and texts read and operate on whatever
 * is showing.
 */
package com.privavel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.vontronix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.fail;

/**
 * Base of the tests that run the app from its start, as the README's start command does, against
 * the stand-in server; they wait for what a user would see.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /** The activities the app created, in order. */
    public final List<Class<?>> created = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Registered on the application, so activities that the app starts by itself are recorded
        // too.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity.getClass());
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        StartApp.start();
    }

    /** Screens left open would still take EventBus posts in later tests; the server's data goes back. */
    @After
    public void endApp() {
        closeApp();
        StandInServer.stop();
    }

    /** Ends the run as the end of the process would: the account timer and every screen go. */
    public static void closeApp() {
        if (MyApplication.getInstance() != null && MyApplication.getInstance().stateTimer != null) {
            MyApplication.getInstance().stateTimer.cancel();
        }
        // The top screen is paused and stopped before destroy, so it goes through the usual order;
        // the others are destroyed as they are.
        ActivityController<? extends Activity> top = StartApp.activities.peek();
        for (ActivityController<? extends Activity> activity : StartApp.activities) {
            // Screens the app already finished are skipped, so none is destroyed twice.
            if (!activity.get().isDestroyed()) {
                (activity == top ? activity.pause().stop() : activity).destroy();
            }
        }
        // Cleared so the next test starts with none of this test's controllers.
        StartApp.activities.clear();
    }

    /** Runs the app until the condition holds; fails with the screen shown after ms milliseconds. */
    public static void until(String what, BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the clock, so one that already holds passes even
            // with ms set to 0.
            if (System.currentTimeMillis() > end) {
                fail(what + " not reached; screen: " + StartApp.shown);
            }
            // Each slice lets posted work and timers advance before the next check.
            StartApp.runFor(50);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T until(Class<T> screen, long ms) throws Exception {
        until(screen.getSimpleName(), () -> screen.isInstance(StartApp.current()), ms);
        return (T) StartApp.current();
    }

    /** The visible texts of the current screen and of its showing dialog. */
    public static String screen() {
        // show refreshes StartApp.shown before it is read.
        StartApp.show();
        return StartApp.shown;
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has been dismissed counts as none, so callers can wait for a dialog
        // to close or to reappear.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the login dialog, types the account and submits it. */
    public static void login(String name, String password) throws Exception {
        until("login dialog", () -> dialog() != null && dialog().findViewById(R.id.username) != null, 30000);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        ((EditText) dialog.findViewById(R.id.userpwd)).setText(password);
        dialog.findViewById(R.id.bt_submit).performClick();
        // A short run lets the submit handling start before the caller's next wait.
        StartApp.runFor(50);
    }

    public static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        StartApp.texts(view, out);
        return out;
    }
}
