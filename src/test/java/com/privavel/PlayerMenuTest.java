/*
 * Drives the live player's popups and dialogs with keys routed as a device routes them: press
 * sends each key to the window on top, a popup first, then a dialog, then the activity, and moves
 * focus itself when an arrow is not taken. pressUntil repeats a key at most ten times until a
 * condition holds, and on failure prints the screen texts. startLive logs in as viewer and waits
 * for City News with its programme; the tests then open the source, decoder, complaint and search
 * windows and check both the screen and what StandInServer recorded.
 */
package com.privavel;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ComplaintInfo;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.ParentalControlPopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the live player's menus (source, decoder, complaint, channel search). */
public class PlayerMenuTest extends AppRun {

    @Test
    public void sourcePopupListsSourcesAndPlaysAnother() throws Exception {
        LivePlayerActivity live = startLive();
        // World Report, fourth in the list, plays its first source, which is off the air.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The list is ready for keys only once it has focus.
        until("channel list", () -> live.mRightProgramListView.hasFocus(), 5000);
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> highlighted(live).equals("World Report"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The first source is the one off the air, which the source popup must then replace.
        until("World Report on its first source", () -> text(live, R.id.channel_name).equals("World Report")
                && "http://127.0.0.1:8771/stream/offair".equals(LivePlayerActivity.getPlayUrl(live)), 10000);

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right on a playing channel opens the source popup.
        ResourcesPopupWindow popup = (ResourcesPopupWindow) popup();
        // The popup may show only some rows at a time, so the texts are gathered after every
        // press.
        List<String> seen = new ArrayList<>(texts(popup.getContentView()));
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> {
            seen.addAll(texts(popup.getContentView()));
            return ((ChannelUrlItem) popup.mListView.getSelectedItem()).getName().equals("Line 2");
        });
        assertTrue(seen.toString(), seen.contains("Line 1") && seen.contains("Line 2"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Picking a source closes the popup before the new source plays.
        assertTrue(!popup.isShowing());
        until("World Report playing from Line 2", () -> "tvbus://worldreport".equals(LivePlayerActivity.getPlayUrl(live))
                && live.findViewById(R.id.vod_load_anim).getVisibility() == View.GONE, 15000);

        // Test Signal, in the test category, has no source.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // getmSelected can be -1 before any category is picked, so it is checked before indexing
        // classifyList.
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> live.mLeftMenuAdapter.getmSelected() >= 0
                && live.classifyList.get(live.mLeftMenuAdapter.getmSelected()).getClassify().equals("test"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> highlighted(live).equals("Test Signal"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("Test Signal", () -> text(live, R.id.channel_name).equals("Test Signal"), 5000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // A channel with no source shows a toast instead of the popup.
        assertEquals(live.getString(R.string.play_address_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decoderChoiceIsSavedAndShownInAbout() throws Exception {
        login("family", "5678");
        HomeActivity home = until(HomeActivity.class, 30000);
        // The home screen first asks for a parental control password; Back leaves it unset.
        until("parental control prompt", () -> popup() instanceof ParentalControlPopupWindow, 10000);
        press(KeyEvent.KEYCODE_BACK);
        // The first grid item opens the live player on the hardware decoder's surface.
        GridView grid = (GridView) home.findViewById(R.id.category_gridView);
        until("live channels", () -> grid.getChildCount() > 0, 10000);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        LivePlayerActivity live = until(LivePlayerActivity.class, 10000);
        until("playing on the hardware surface", () -> live.findViewById(R.id.vod_load_anim).getVisibility() == View.GONE
                && live.mHwSurfaceView.getVisibility() == View.VISIBLE && live.mSfSurfaceView.getVisibility() == View.GONE, 15000);

        // Menu opens the decoder popup.
        press(KeyEvent.KEYCODE_MENU);
        DecodePopupWindow popup = (DecodePopupWindow) popup();
        List<String> seen = new ArrayList<>(texts(popup.getContentView()));
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> {
            seen.addAll(texts(popup.getContentView()));
            return ((DecodeInfo) popup.mDecodeListView.getSelectedItem()).getDesc().equals("IJK SW");
        });
        assertTrue(seen.toString(), seen.contains("MediaPlayer") && seen.contains("IJK HW") && seen.contains("IJK SW"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Playback switches to the software decoder's surface.
        until("playing on the software surface", () -> live.mSfSurfaceView.getVisibility() == View.VISIBLE
                && live.mHwSurfaceView.getVisibility() == View.GONE, 10000);

        // Back is pressed until the home screen is on top again, at most ten times.
        pressUntil(KeyEvent.KEYCODE_BACK, () -> StartApp.current() == home);
        home.findViewById(R.id.title_about).performClick();
        // The About tab must show the decoder chosen in the player, so the choice is saved, not
        // held by the player alone.
        until("decoder in the About tab", () -> text(home, R.id.txt_decodevalue).equals("IJK SW") && home.findViewById(R.id.txt_decodevalue).isShown(), 5000);
    }

    @Test
    public void complaintIsPostedAndASecondWaitsFiveMinutes() throws Exception {
        LivePlayerActivity live = startLive();
        // Complaints already recorded by the server; the test counts only what it adds.
        int kept = StandInServer.instance.complaints.size();
        press(KeyEvent.KEYCODE_INFO);
        ComplaintPopupWindow popup = (ComplaintPopupWindow) popup();
        // The popup's second text is the first reason.
        assertEquals(live.getString(R.string.c400), texts(popup.getContentView()).get(1));
        // The second reason, then down to Submit.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The picked reason is the one with id 401.
        assertEquals(401, ((ComplaintInfo) popup.mComplaintListView.getSelectedItem()).getId());
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> popup.mBtnSubmit.isFocused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("reply toast", () -> live.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server holds one more complaint, with the reason, channel, account and kind sent.
        assertEquals(kept + 1, StandInServer.instance.complaints.size());
        JsonObject complaint = StandInServer.instance.complaints.get(kept);
        assertEquals("401", complaint.get("exceptionId").getAsString());
        assertEquals("City News", complaint.get("programName").getAsString());
        assertEquals("1", complaint.get("programId").getAsString());
        assertEquals("viewer", complaint.get("username").getAsString());
        assertEquals("broadcast", complaint.get("kind").getAsString());

        press(KeyEvent.KEYCODE_INFO);
        pressUntil(KeyEvent.KEYCODE_DPAD_DOWN, () -> popup.mBtnSubmit.isFocused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // A second complaint within five minutes is refused on the device with a toast.
        assertEquals(live.getString(R.string.advice2), ShadowToast.getTextOfLatestToast());
        // Leaves time for any request to reach the server before the count is checked again.
        StartApp.runFor(500);
        assertEquals(kept + 1, StandInServer.instance.complaints.size());
    }

    @Test
    public void channelSearchFiltersByLettersAndPlaysThePick() throws Exception {
        LivePlayerActivity live = startLive();
        // Left opens the channel search dialog, listing every channel with a three-digit number.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        SearchChannelDialog search = (SearchChannelDialog) dialog();
        GridView grid = search.mGridVodShow;
        until("every channel", () -> texts(grid).equals(list("001 City News", "002 Sports One", "003 Cinema Classic",
                "004 World Report", "005 Sports Two", "006 Family Film")), 5000);
        // Letters on the dialog's keys, then on the remote's keyboard.
        search.findViewById(R.id.btn_w).performClick();
        search.findViewById(R.id.btn_o).performClick();
        // Filtering is by the letters typed: "wo" keeps World Report and Sports Two.
        until("channels with wo", () -> texts(grid).equals(list("004 World Report", "005 Sports Two")), 5000);
        // The remote's keyboard goes to the dialog on top through press.
        press(KeyEvent.KEYCODE_R);
        until("channels with wor", () -> texts(grid).equals(list("004 World Report")), 5000);
        // The field is upper-cased before comparing, so its letter case is not checked.
        assertEquals("WOR", ((android.widget.TextView) search.findViewById(R.id.search_keybord_input)).getText().toString().toUpperCase());

        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // Picking a result closes the dialog and plays that channel.
        assertTrue(!search.isShowing());
        until("World Report playing", () -> text(live, R.id.channel_order).equals("4") && text(live, R.id.channel_name).equals("World Report")
                && "http://127.0.0.1:8771/stream/offair".equals(LivePlayerActivity.getPlayUrl(live)), 10000);
    }

    /** Logs in as the live TV account and waits for the first channel with its programme. */
    private static LivePlayerActivity startLive() throws Exception {
        login("viewer", "1234");
        LivePlayerActivity live = until(LivePlayerActivity.class, 30000);
        // The programme title arriving shows the programme data has loaded as well as the channel.
        until("City News with its programme", () -> text(live, R.id.channel_name).equals("City News")
                && !text(live, R.id.epg_dtitle).isEmpty(), 20000);
        return live;
    }

    /** The channel highlighted in the channel list. */
    private static String highlighted(LivePlayerActivity live) {
        Object channel = live.mRightProgramListView.getSelectedItem();
        // Returns an empty string when nothing is highlighted, so the conditions that call it
        // compare without a null.
        return channel == null ? "" : ((LiveChannelInfo) channel).getDname();
    }

    private static List<String> list(String... items) {
        // Builds the expected list in order; equals against texts compares element by element.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    /** The popup window on top, if one shows. */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that was shown and closed is treated as none, so the key goes to the dialog or
        // activity below.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Presses the key, up to ten times, until the condition holds. */
    private static void pressUntil(int code, BooleanSupplier condition) throws Exception {
        // The condition is checked before each press, so no key is sent when it already holds.
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            press(code);
        }
        assertTrue("not reached with key " + code + "; screen: " + screen(), condition.getAsBoolean());
    }

    /** Presses a key as a device delivers it: to the window on top; an arrow that nothing takes moves the focus. */
    private static void press(int code) throws Exception {
        Dialog dialog = dialog();
        // The window on top takes the key: a showing popup, else a dialog, else the current
        // activity.
        View root = popup() != null ? popup().getContentView().getRootView()
                : dialog != null ? dialog.getWindow().getDecorView() : StartApp.current().getWindow().getDecorView();
        // Only arrow keys map to a focus direction; any other key gets 0 and never moves the
        // focus.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Focus moves only when nothing took the down event and something holds focus, as a
        // device's window does with an arrow that no view handles.
        if (!root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0 && root.findFocus() != null) {
            View next = root.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event goes to the same root, even if the focus moved.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Lets posted work run 100 ms so the next check sees the key's effects.
        StartApp.runFor(100);
    }
}
