/*
 * Tests the live channel list that is built after login and stored in MyApplication's static
 * fields: the category order, the numbering of channels, the locked channels' passwords and the
 * favourites. It also checks which screen each kind of account lands on, and the two ways the list
 * can fail, a refused session and no reply at all. submit completes the login while the main
 * thread is not run, so a test can change StandInServer (forget its sessions, change a password,
 * stop it) before the list is asked for.
 */
package com.privavel;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanvelor.jni.ShadowVideoApi;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.LiveIndexActivity;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.SharedPreferencesUtils;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 7: the live channel list that LiveIndexActivity builds, and the screen it leads to. */
public class ChannelListTest extends AppRun {

    @Test
    public void homeAccountGetsCategoriesInOrderThenHome() throws Exception {
        // A favourite kept from an earlier run.
        SharedPreferencesUtils.setLiveFav(RuntimeEnvironment.getApplication(), "sportsone");
        // The favourite is stored before login, so the list is built with it already in place.
        login("family", "5678");
        until(HomeActivity.class, 30000);

        // The names of the categories, in the order the list holds them.
        List<String> categories = new ArrayList<>();
        for (LiveCateInfo cate : MyApplication.liveCateList) {
            categories.add(cate.getClassify());
        }
        // By the server's seq ("test" has 0); "Music" has no channels and is dropped.
        assertEquals(Arrays.asList("All", "Favorites", "test", "News", "Sports", "Movies", "Night"), categories);
        // Channels are numbered with those of the locked category and of "test" last.
        assertEquals(Arrays.asList("1 City News", "2 Sports One", "3 Cinema Classic", "4 World Report", "5 Sports Two",
                "6 Family Film"), numbered(MyApplication.liveChannelMap.get(0)));
        // The locked channel is numbered 7, after the six channels listed first.
        assertEquals(Arrays.asList("7 Late Show"), numbered(MyApplication.liveChannelMap.get(4)));
        // The server's seqs are numbers: its Test Card, 10, comes after Test Signal, 2.
        assertEquals(Arrays.asList("8 Test Signal", "9 Test Card", "10 Test Pattern"), numbered(MyApplication.liveChannelMap.get(5)));
        // The password dialog and the player read the locked channels' password here.
        assertEquals("{7=8888}", MyApplication.channelPasswords.toString());
        // The favourites list and the readers' favourite marks.
        assertEquals(Arrays.asList("2 Sports One"), numbered(MyApplication.liveChannelMap.get(98)));
        // The favourite marks map each favourite alias to itself.
        assertEquals("{sportsone=sportsone}", MyApplication.favoriteAliasMap.toString());
    }

    @Test
    public void liveAccountGoesToThePlayer() throws Exception {
        login("viewer", "1234");
        until(LivePlayerActivity.class, 30000);
        // The live account passes through LiveIndexActivity on its way to the player.
        assertTrue(created.contains(LiveIndexActivity.class));
    }

    @Test
    public void listRefusedForTheSessionShowsItsTextAndTheLoginDialog() throws Exception {
        // The login is through, but the channel list has not been asked for yet.
        submit("viewer", "1234");
        // The operator's server forgets the session and the account's password changes, so the
        // list's log-in-again fails too.
        StandInServer.instance.forgetSessions();
        StandInServer.instance.account("viewer").addProperty("password", "4321");
        // 30 s allows for the failed list request and the failed log-in-again.
        LiveIndexActivity index = until(LiveIndexActivity.class, 30000);
        until("relogin text", () -> text(index, R.id.text_info).equals(index.getString(R.string.relogin))
                && dialog() instanceof LoginDialog, 30000);
        // After a refusal no category is kept.
        assertTrue(MyApplication.liveCateList.isEmpty());
    }

    @Test
    public void listWithoutReplyShowsItsTextAndBackQuits() throws Exception {
        submit("viewer", "1234");
        // With the server stopped after the login, the list request gets no reply.
        StandInServer.stop();
        LiveIndexActivity index = until(LiveIndexActivity.class, 30000);
        until("no reply text", () -> text(index, R.id.text_info).equals(index.getString(R.string.network_error)), 30000);
        // The TVService is still running while the error text is shown.
        assertTrue(StartApp.services.containsKey("com.tvbus.engine.TVService"));

        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartApp.runFor(50);
        // Back on this screen ends the process and stops the TVService.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(StartApp.services.containsKey("com.tvbus.engine.TVService"));
    }

    /**
     * Submits the account in the login dialog and waits, without running the main thread, until
     * the login is through: what follows it has not run yet.
     */
    private static void submit(String name, String password) throws Exception {
        until("login dialog", () -> dialog() instanceof LoginDialog, 30000);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        ((EditText) dialog.findViewById(R.id.userpwd)).setText(password);
        dialog.findViewById(R.id.bt_submit).performClick();
        // A 30 s limit by the wall clock; the loop only sleeps, so main-thread work queued by the
        // click stays queued.
        long end = System.currentTimeMillis() + 30000;
        // The login is through once ShadowVideoApi holds a session and the server knows that
        // session as well.
        while (ShadowVideoApi.session == null || !StandInServer.instance.sessions.containsKey(ShadowVideoApi.session)) {
            assertTrue("login not through", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Each channel is written as its number, a space and its name, e.g. "7 Late Show".
     */
    private static List<String> numbered(List<LiveChannelInfo> channels) {
        List<String> out = new ArrayList<>();
        for (LiveChannelInfo channel : channels) {
            out.add(channel.getSeq() + " " + channel.getDname());
        }
        return out;
    }
}
