/*
 * Robolectric tests of leaving the app: two Back presses on the home screen and the system's
 * home-key broadcast must each end the process with status 0, and a home screen restored without a
 * splash must hand over to MainActivity and then reach home again after login. exitStatus installs
 * a SecurityManager for one step, so that System.exit throws ExitException instead of stopping the
 * test JVM, and reads the status back from that exception.
 */
package com.privavel;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.privavel.activity.HomeActivity;
import com.privavel.activity.MainActivity;
import com.vontronix.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 14: quitting, which ends the process with System.exit (here turned into an exception
 * that the test catches), and a screen opened before the splash.
 */
public class QuitTest extends AppRun {

    /** Each test starts the app its own way. */
    @Before
    @Override
    public void startApp() throws Exception {
        StandInServer.start();
        StartApp.startTime = System.currentTimeMillis();
    }

    @Test
    public void backTwiceOnTheHomeScreenQuits() throws Exception {
        StartApp.start();
        login("family", "5678");
        HomeActivity home = until(HomeActivity.class, 30000);
        View screen = home.getWindow().getDecorView();
        key(screen, KeyEvent.KEYCODE_BACK);
        // The first Back only shows the back_txt toast and keeps the screen open; the assertion on
        // isFinishing confirms that nothing quit yet.
        assertEquals(home.getString(R.string.back_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second Back must reach System.exit(0), which checkExit turns into an ExitException
        // carrying that 0.
        assertEquals(0, exitStatus(() -> key(screen, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeKeyQuitsFromAnyScreen() throws Exception {
        StartApp.start();
        until("login dialog", () -> dialog() != null && dialog().findViewById(R.id.username) != null, 30000);
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast Android sends when
        // the Home key is pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        assertEquals(0, exitStatus(() -> {
            RuntimeEnvironment.getApplication().sendBroadcast(home);
            // Running the main looper for 100 ms lets the broadcast reach the app's receiver
            // inside the step, so the exit happens while the security manager is still installed.
            StartApp.runFor(100);
        }));
    }

    @Test
    public void screenOpenedBeforeTheSplashGoesToIt() throws Exception {
        // The system brings back the home screen of a process that had ended.
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the started activities and services makes the process look as if it had ended
        // before HomeActivity is opened directly.
        StartApp.activities.clear();
        StartApp.services.clear();
        StartApp.open(new Intent(app, HomeActivity.class));
        HomeActivity restored = (HomeActivity) StartApp.current();
        until(MainActivity.class, 5000);
        assertTrue(restored.isFinishing());
        login("family", "5678");
        until(HomeActivity.class, 30000);
    }

    private interface Step {
        void run() throws Exception;
    }

    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs the step with System.exit turned into an ExitException; the status the app quit with. */
    private static int exitStatus(Step step) throws Exception {
        // Both checkPermission overrides allow everything, so the manager blocks nothing except
        // exits.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }
        });
        try {
            step.run();
        } catch (Throwable t) {
            // The cause chain is walked because the exit may come back wrapped by the code that
            // dispatched the event; for example, an ExitException(0) inside a RuntimeException
            // still yields 0.
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitException) {
                    return ((ExitException) cause).status;
                }
            }
            // Any failure that is not an exit is rethrown unchanged, so it fails the test with its
            // own message.
            throw t;
        } finally {
            // The manager is removed even on failure, so later tests and the JVM's own exit are
            // not blocked.
            System.setSecurityManager(null);
        }
        // Reached only when the step returned without calling System.exit.
        throw new AssertionError("the app did not quit");
    }

    private static void key(View view, int code) {
        // A down event and then an up event make one full key press.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
