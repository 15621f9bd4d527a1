/*
 * Covers start-up from MainActivity to LiveIndexActivity against StandInServer: no server, a
 * domain with no address, hand login with each refusal, automatic login on the next start, and a
 * session dropped at the keepalive check. Tests wait on MainActivity's text_info and on dialogs;
 * created lists the classes of the activities made, in creation order, which
 * nextStartLogsInByItself clears and reads. Configs.TCP_DOMAIN is a static shared by every test,
 * so its change is undone in finally.
 */
package com.privavel;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.privavel.activity.LiveIndexActivity;
import com.privavel.activity.MainActivity;
import com.privavel.dialog.LoginDialog;
import com.privavel.dialog.LoginInfoErrorDialog;
import com.privavel.util.Configs;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.task.StateCheckTask;
import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: from the splash screen to the live index, against the stand-in server. */
public class LoginTest extends AppRun {

    @Test
    public void noServerShowsTriesAndInitError() throws Exception {
        // The app waits for its storage permission, so the server is gone before the search.
        StandInServer.stop();
        MainActivity main = until(MainActivity.class, 5000);
        String initError = main.getString(R.string.init_error);
        // The init error can take the whole search through every host, hence the 30 s wait.
        until("init error", () -> text(main, R.id.text_info).equals(initError), 30000);
        // wifi, first and second outside host flags, then the tries: direct, DNS, and the last.
        assertTrue(text(main, R.id.network_info), text(main, R.id.network_info).matches("[01]{3}3"));
        // A failed init shows only the text, no login dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void domainWithoutAnAddressMovesOnToTheSpareHost() throws Exception {
        // Neither the device nor the operator's name service knows the domain: the spare host serves.
        String[] domains = Configs.TCP_DOMAIN;
        Configs.TCP_DOMAIN = new String[]{"tv.invalid"};
        try {
            MainActivity main = until(MainActivity.class, 5000);
            until("auto-login refused", () -> text(main, R.id.text_info).equals(main.getString(R.string.auto_login_fail)), 30000);
        } finally {
            // Restored in finally so later tests get the original domains even if the wait times
            // out.
            Configs.TCP_DOMAIN = domains;
        }
    }

    @Test
    public void handLoginShowsEachRefusalThenGoesOn() throws Exception {
        MainActivity main = until(MainActivity.class, 5000);
        // Auto-login is refused first because no account is saved yet; the login dialog then
        // shows.
        until("auto-login refused", () -> text(main, R.id.text_info).equals(main.getString(R.string.auto_login_fail)), 30000);

        LoginDialog dialog = (LoginDialog) dialog();
        dialog.uName.setText("viewer");
        // A password of only a space is refused before any request: a toast, and the dialog stays.
        dialog.uPwd.setText(" ");
        dialog.mBtSubmit.performClick();
        assertEquals("please check your input", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The eye button shows the password and hides it again.
        dialog.uPwd.setText("1234");
        // The hidden password is drawn as one dot per character, four here.
        assertEquals("••••", shown(dialog.uPwd));
        dialog.mBtShowPwd.performClick();
        assertEquals("1234", shown(dialog.uPwd));
        dialog.mBtShowPwd.performClick();
        assertEquals("••••", shown(dialog.uPwd));

        // Each refusal must show its own message and bring the dialog back before the next try.
        refused(main, "viewer", "9999", R.string.passwd_error);
        refused(main, "nobody", "1234", R.string.user_not_exist);
        refused(main, "lapsed", "1357", R.string.account_expired);

        login("viewer", "1234");
        until("live index", () -> created.contains(LiveIndexActivity.class), 30000);
    }

    @Test
    public void nextStartLogsInByItself() throws Exception {
        login("viewer", "1234");
        until("live index", () -> created.contains(LiveIndexActivity.class), 30000);

        // created is cleared so the assertion below reads only the second start; the dialog count
        // marks where this start's dialogs begin.
        closeApp();
        created.clear();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // For a while the server wants a newer app: the splash offers the check. The user leaves
        // it and comes back once the server takes this app again.
        StandInServer.instance.account("viewer").addProperty("minversion", 2);
        MainActivity main = (MainActivity) StartApp.start();
        until("check button", () -> main.checkVersion_button.getVisibility() == View.VISIBLE, 30000);
        StandInServer.instance.account("viewer").remove("minversion");
        // Leaving and coming back runs pause, stop, restart and resume; the check must start again
        // on resume.
        StartApp.activities.peek().pause().stop().restart().resume();
        // After that cycle there must be exactly one Wi-Fi state receiver, so resuming does not
        // add a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).size());
        until("live index on the next start", () -> created.contains(LiveIndexActivity.class), 30000);
        // The second start must begin at MainActivity and reach the live index with no login
        // dialog.
        assertEquals(MainActivity.class, created.get(0));
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog instanceof LoginDialog);
        }
    }

    @Test
    public void sessionRefusedOnKeepaliveShowsAccountError() throws Exception {
        login("viewer", "1234");
        until("live index", () -> created.contains(LiveIndexActivity.class), 30000);

        // The operator's server forgets the session and the account's password changes.
        StandInServer.instance.forgetSessions();
        StandInServer.instance.account("viewer").addProperty("password", "4321");
        // What the app's state timer runs, on a thread of its own.
        Thread timer = new Thread(new StateCheckTask(MyApplication.getInstance()));
        timer.start();
        // Waits up to 30 s for the check to finish; the dialog it causes is then waited for
        // separately.
        timer.join(30000);
        until("account error", () -> ShadowDialog.getLatestDialog() instanceof LoginInfoErrorDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        LoginInfoErrorDialog error = (LoginInfoErrorDialog) ShadowDialog.getLatestDialog();
        // The dialog must ask the user to log in again.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.relogin), error.txt_info.getText().toString());
    }

    /** Submits the account, then waits for the refusal's text and the dialog again. */
    private void refused(MainActivity main, String name, String password, int text) throws Exception {
        login(name, password);
        // Both the refusal's text and the login dialog must be back, or the next login in the test
        // would have no dialog.
        until(main.getString(text), () -> text(main, R.id.text_info).equals(main.getString(text))
                && dialog() instanceof LoginDialog, 30000);
    }

    /** The password field's text as the screen draws it. */
    private static String shown(EditText field) {
        TransformationMethod method = field.getTransformationMethod();
        // Without a transformation the text shows as typed; with one, as the screen draws it, such
        // as the dots of a hidden password.
        return String.valueOf(method == null ? field.getText() : method.getTransformation(field.getText(), field));
    }
}
