/*
 * Drives the whole app under Robolectric against StandInServer: the about tab, unbinding, the
 * login dialog, the parental password, version updates and network loss. Each test logs in through
 * AppRun's login helper and waits with until for the screen or toast a user would see. It then
 * clicks views and checks texts, toasts, preferences and started intents. Tests that edit an
 * account on the server put the value back in finally. The updates helper is shared by the update
 * tests: it waits for the update dialog, confirms it and compares the installed APK's md5 with the
 * server's file.
 */
package com.privavel;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.MainActivity;
import com.privavel.fragment.AboutFragment;
import com.privavel.service.NetService;
import com.privavel.util.MD5Util;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.popupwindow.ParentalControlPopupWindow;
import com.tvbus.engine.TVService;
import com.vontronix.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDate;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the account page, parental control, app update and network notices. */
public class AccountTest extends AppRun {

    @Test
    public void aboutTabShowsTheAccount() throws Exception {
        JsonObject lounge = StandInServer.start().account("lounge");
        String end = lounge.get("enddate").getAsString();
        // An end date 29 days from today must read "30 days" on the page. The saved value goes
        // back in finally, so later tests see the usual account.
        lounge.addProperty("enddate", LocalDate.now().plusDays(29).toString());
        try {
            AboutFragment about = about("lounge", "2468");
            assertEquals("lounge", about.txtAccountvalue.getText().toString());
            // A four-character password shows as twelve stars, so the mask does not reveal its
            // length.
            assertEquals("************", about.txtPwdvalue.getText().toString());
            assertEquals("30 days", about.txtValiditydayvalue.getText().toString());
            assertEquals("1.0.0", about.txtAppversionvalue.getText().toString());
            assertEquals("MediaPlayer", about.txt_decodevalue.getText().toString());
            about.img_eye.performClick();
            assertEquals("2468", about.txtPwdvalue.getText().toString());
            about.img_decode.performClick();
            assertTrue(about.mDecodePopupWindow.isShowing());
        } finally {
            lounge.addProperty("enddate", end);
        }
    }

    @Test
    public void unbindLogsInAgain() throws Exception {
        JsonObject family = StandInServer.start().account("family");
        AboutFragment about = about("family", "5678");
        HomeActivity home = (HomeActivity) about.getActivity();
        assertEquals(about.getString(R.string.unlimited), about.txtValiditydayvalue.getText().toString());
        // The server refuses while the account may not unbind: its text shows.
        family.addProperty("unbind_enable", 0);
        try {
            about.btnUnbind.performClick();
            // until keeps running the app, so the toast can come from the server's reply arriving
            // later.
            until("refusal", () -> about.getString(R.string.account_unbind).equals(ShadowToast.getTextOfLatestToast()), 5000);
        } finally {
            // Reset before the second click, which must then succeed.
            family.addProperty("unbind_enable", 1);
        }
        // Unbound, the splash logs in anew and opens another home screen.
        about.btnUnbind.performClick();
        // The new home screen must be a different instance. The old one must be destroyed and
        // unregistered from EventBus, so it receives no further posts.
        until("home again", () -> StartApp.current() instanceof HomeActivity && StartApp.current() != home, 20000);
        assertTrue(home.isDestroyed());
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    @Test
    public void logoutShowsTheLoginDialog() throws Exception {
        AboutFragment about = about("lounge", "2468");
        // TVService runs while logged in; after logout it must be gone from the services map.
        assertTrue(StartApp.services.containsKey(TVService.class.getName()));
        about.btnUnbind.performClick();
        until("login dialog", () -> StartApp.current() instanceof MainActivity && dialog() != null
                && dialog().findViewById(R.id.username) != null, 10000);
        assertFalse(StartApp.services.containsKey(TVService.class.getName()));
        // Mistyped twice: each submit closes the dialog and the refusal opens it again.
        MainActivity main = (MainActivity) StartApp.current();
        // Two wrong passwords in a row check that the dialog reopens after every refusal, not only
        // the first.
        for (String wrong : new String[]{"9999", "8888"}) {
            login("lounge", wrong);
            until("refusal", () -> text(main, R.id.text_info).equals(main.getString(R.string.passwd_error)) && dialog() != null, 10000);
        }
        login("lounge", "2468");
        until(HomeActivity.class, 20000);
        assertEquals(null, dialog());
    }

    @Test
    public void parentalPasswordIsSetAndChecked() throws Exception {
        login("family", "5678");
        HomeActivity home = until(HomeActivity.class, 30000);
        // None is set: the first home visit asks for one, twice.
        until("parental control", () -> home.mParentalControlPopupWindow != null && home.mParentalControlPopupWindow.isShowing(), 5000);
        ParentalControlPopupWindow set = home.mParentalControlPopupWindow;
        // Entries that differ are refused with the pwd_error toast.
        submit(set, "1234", "4321");
        assertEquals(home.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        submit(set, "1234", "1234");
        assertFalse(set.isShowing());
        // Only the md5 of the password is kept in the preferences.
        assertEquals(MD5Util.md5("1234"), SharedPreferencesUtils.getAdultPwd(home));

        // Later it is checked; a right one runs the region check, which fails here.
        home.title_about.performClick();
        home.aboutFragment.btnParentalControl.performClick();
        ParentalControlPopupWindow check = home.aboutFragment.mParentalControlPopupWindow;
        // The check popup hides the confirm field, so an empty second entry is passed.
        assertEquals(View.GONE, check.mEtConfirmPwd.getVisibility());
        submit(check, "9999", "");
        assertEquals(home.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        submit(check, "1234", "");
        // The long timeout covers the server round trip of the region check.
        until("region check", () -> home.getString(R.string.regional_prohibit).equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The popup closes once the right password is accepted, even though the region check then
        // fails.
        assertFalse(check.isShowing());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // UpdateService, which the home screen starts, finds the newer version.
        login("family", "5678");
        until(HomeActivity.class, 30000);
        updates();
    }

    @Test
    public void splashChecksForTheVersionTheServerAsksFor() throws Exception {
        // The server takes this account only from a newer app: the splash offers the check.
        login("dated", "3690");
        MainActivity main = until(MainActivity.class, 5000);
        // The button appears only after the server refuses the account for this app version.
        until("check button", () -> main.checkVersion_button.getVisibility() == View.VISIBLE, 10000);
        assertEquals(main.getString(R.string.updata_app), text(main, R.id.text_info));
        main.checkVersion_button.performClick();
        updates();
        // Checked again, the APK is already there: the server has nothing more to send.
        main.checkVersion_button.performClick();
        updates();
    }

    @Test
    public void lostNetworkShowsItsToast() throws Exception {
        until(MainActivity.class, 5000);
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity broadcast read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until("network notice", () -> app.getString(R.string.network_disable).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The system stops the service: its check thread ends with it.
        NetService service = (NetService) StartApp.services.remove(NetService.class.getName()).destroy().get();
        // join waits at most one second, so a thread that ignores the stop fails the assertion
        // instead of hanging the test.
        service.workThread.join(1000);
        assertFalse(service.workThread.isAlive());
    }

    /** The update dialog offers the newer version; confirming it installs the downloaded APK. */
    private static void updates() throws Exception {
        until("update dialog", () -> dialog() != null && dialog().findViewById(R.id.txt_update_info) != null, 30000);
        String info = ((TextView) dialog().findViewById(R.id.txt_update_info)).getText().toString();
        // The server's update notes end the dialog text. Passing info as the message shows the
        // full text if the check fails.
        assertTrue(info, info.endsWith("2\nFaster channel switching; programme guide for seven days"));
        dialog().findViewById(R.id.bt_submit).performClick();
        // Runs the work that the submit click posted to the main thread, so the install intent is
        // sent before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = new FileInputStream(new File(install.getData().getPath()))) {
            // Matching hashes show the installed file is, byte for byte, the APK the server
            // serves.
            assertEquals(StandInServer.md5(StandInServer.read("update/vontronix-1.1.apk")), MD5Util.md5(in));
        }
    }

    /** Logs in and opens the home screen's about tab. */
    private static AboutFragment about(String name, String password) throws Exception {
        login(name, password);
        HomeActivity home = until(HomeActivity.class, 30000);
        home.title_about.performClick();
        // Lets the fragment switch finish before its views are read.
        StartApp.runFor(100);
        return home.aboutFragment;
    }

    private static void submit(ParentalControlPopupWindow window, String password, String again) throws Exception {
        window.mEtPwd.setText(password);
        window.mEtConfirmPwd.setText(again);
        window.mBtnSubmit.performClick();
        // Gives the popup's click handling time to toast or close before the caller checks.
        StartApp.runFor(50);
    }

    /** The install intent the app has sent, before the run hands it on. */
    private static Intent installIntent() {
        Intent intent;
        // Started intents are taken in order; those that are not ACTION_VIEW, such as screen
        // starts, are skipped and consumed.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no install intent");
    }
}
