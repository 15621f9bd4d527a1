/*
 * Exercises LivePlayerActivity from a fresh start: watch logs in as viewer and waits until City
 * News plays, then remote keys go to the activity and each step waits on views and player fields.
 * key, longPress, category and channel act as the remote; each lets StartApp.runFor advance 100 ms
 * after dispatch so posted work settles before the next check. category and channel move the
 * highlight as a user would, bounded to ten presses, and assert where they land, so a changed list
 * fails instead of looping. playing is the common wait used after every channel change.
 */
package com.privavel;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.privavel.activity.LivePlayerActivity;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.dialog.ChannelPwdDialog;
import com.privavel.util.SharedPreferencesUtils;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 8: watching live TV in LivePlayerActivity, from the start with a svctype 0 account. */
public class LivePlayerTest extends AppRun {

    @Test
    public void playsHttpP2pAndTvbusSources() throws Exception {
        LivePlayerActivity live = watch();
        // An http source is played as given: the activity's URL and the stream the video view
        // opens are the same.
        assertEquals("http://127.0.0.1:8771/stream/citynews", live.mPlayUrl);
        assertEquals(live.mPlayUrl, live.mVideoView.mStreamUrl);
        // The start time label must read as whole milliseconds, such as "12ms"; the failure
        // message shows the actual text.
        assertTrue(text(live, R.id.tv_stream_start), text(live, R.id.tv_stream_start).matches("\\d+ms"));

        key(live, KeyEvent.KEYCODE_DPAD_DOWN); // the channel before the first: the last one
        playing(live, "Family Film");
        // A p2p source is turned into a local http stream for the video view, so the two URLs
        // differ from here on.
        assertEquals("p2p://127.0.0.1:8771/familyfilm", live.mPlayUrl);
        assertEquals("http://127.0.0.1:8771/stream/familyfilm", live.mVideoView.mStreamUrl);
        // The p2p and tvbus paths report buffering and speed figures, which must appear within 5
        // s.
        until("p2p figures", () -> text(live, R.id.progress_buf).matches("Buffering: \\d+%")
                && text(live, R.id.progressSpeed).matches("Speed: \\d+KBps"), 5000);

        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(live, "Sports Two");
        assertEquals("tvbus://sportstwo", live.mPlayUrl);
        assertEquals("http://127.0.0.1:8771/stream/sportstwo", live.mVideoView.mStreamUrl);
        until("tvbus figures", () -> text(live, R.id.progress_buf).matches("Buffering: \\d+%"), 5000);
    }

    @Test
    public void deadSourceMovesOnToTheNextSource() throws Exception {
        LivePlayerActivity live = watch();
        // A digit key jumps to that channel number; channel 4 is World Report.
        key(live, KeyEvent.KEYCODE_4);
        until("World Report on its first source", () -> "World Report".equals(text(live, R.id.channel_name))
                && "http://127.0.0.1:8771/stream/offair".equals(live.mPlayUrl), 5000);
        // The loading view stays up while the dead first source fails to prepare.
        assertEquals(View.VISIBLE, live.findViewById(R.id.vod_load_anim).getVisibility());
        // Nothing prepares within 15 s: the second source plays.
        playing(live, "World Report");
        assertEquals("tvbus://worldreport", live.mPlayUrl);
    }

    @Test
    public void switchesChannelsUpDownAndByNumber() throws Exception {
        LivePlayerActivity live = watch();
        // No channel has number 9: the digit shows, then clears, no_channel appears and City News
        // keeps playing.
        key(live, KeyEvent.KEYCODE_9);
        assertEquals("9", text(live, R.id.number_swich));
        until("no_channel", () -> live.findViewById(R.id.no_channel).getVisibility() == View.VISIBLE, 5000);
        assertEquals("", text(live, R.id.number_swich));
        assertEquals("City News", text(live, R.id.channel_name));
        until("no_channel hidden", () -> live.findViewById(R.id.no_channel).getVisibility() == View.GONE, 5000);

        // Channel 6 is Family Film; channel_order shows the number of the channel playing.
        key(live, KeyEvent.KEYCODE_6);
        playing(live, "Family Film");
        assertEquals("6", text(live, R.id.channel_order));
        key(live, KeyEvent.KEYCODE_DPAD_UP); // the channel after the last: the first one
        playing(live, "City News");
        // Up from City News, channel 1, goes to Sports One, channel 2; Down returns.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        playing(live, "Sports One");
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(live, "City News");
        // A channel highlighted in another category but not picked: up still steps from City News.
        key(live, KeyEvent.KEYCODE_ENTER);
        category(live, "Sports");
        channel(live, "Sports Two");
        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        playing(live, "Sports One");
    }

    @Test
    public void channelListOpensCategoriesAndALockedOneWithItsPassword() throws Exception {
        LivePlayerActivity live = watch();
        // Enter opens the list on All, with all six channels.
        key(live, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, live.findViewById(R.id.linear_list).getVisibility());
        assertEquals("All", text(live, R.id.tv_title));
        assertEquals(6, channels(live).getCount());
        category(live, "News");
        assertEquals("[City News, 4, World Report]", texts(channels(live)).toString());

        // Night is locked: opening it shows ChannelPwdDialog and leaves the channel list empty
        // until the password is accepted.
        category(live, "Night");
        Dialog dialog = dialog();
        assertTrue(dialog instanceof ChannelPwdDialog);
        assertEquals(0, channels(live).getCount());
        ((EditText) dialog.findViewById(R.id.edit_passwd)).setText("1234");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Lets the check run so the toast is posted before it is read.
        StartApp.runFor(100);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the dialog open for another try.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_passwd)).setText("8888");
        dialog.findViewById(R.id.btn_confirm).performClick();
        StartApp.runFor(100);
        // The right password closes the dialog and fills the list.
        assertNull(dialog());
        assertEquals("[7, Late Show]", texts(channels(live)).toString());

        channel(live, "Late Show");
        key(live, KeyEvent.KEYCODE_ENTER);
        playing(live, "Late Show");
        assertEquals(View.GONE, live.findViewById(R.id.linear_list).getVisibility());

        // channel_ok reopens the list on the category of the channel playing, here Night.
        live.findViewById(R.id.channel_ok).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.linear_list).getVisibility());
        assertEquals("Night", text(live, R.id.tv_title));
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.linear_list).getVisibility());
    }

    @Test
    public void favouritesAreAddedAndRemovedFromAnyCategory() throws Exception {
        LivePlayerActivity live = watch();
        key(live, KeyEvent.KEYCODE_ENTER);
        // Added from "All", which lists copies of the channels; removed in "Favorites".
        channel(live, "Sports One");
        longPress(live);
        // Favourites are saved as channel keys between commas; removing the last one leaves a
        // single comma.
        assertEquals(",sportsone,", SharedPreferencesUtils.getLiveFav(live));
        assertTrue(marked(live, "Sports One"));
        category(live, "Favorites");
        assertEquals("[2, Sports One]", texts(channels(live)).toString());
        channel(live, "Sports One");
        longPress(live);
        assertEquals(",", SharedPreferencesUtils.getLiveFav(live));
        category(live, "Favorites");
        assertEquals(0, channels(live).getCount());

        // Added in its own category; removed from "All".
        category(live, "Sports");
        channel(live, "Sports Two");
        longPress(live);
        assertTrue(marked(live, "Sports Two"));
        category(live, "All");
        channel(live, "Sports Two");
        assertTrue(marked(live, "Sports Two"));
        longPress(live);
        // The mark must clear on the row in All too, not only in the saved string.
        assertFalse(marked(live, "Sports Two"));
        assertEquals(",", SharedPreferencesUtils.getLiveFav(live));
        category(live, "Favorites");
        assertEquals(0, channels(live).getCount());
    }

    @Test
    public void pausesAndResumes() throws Exception {
        LivePlayerActivity live = watch();
        View playPause = live.findViewById(R.id.iv_play_pause);
        assertTrue(playPause.isShown());
        // The button toggles: the first click pauses and the second resumes.
        playPause.performClick();
        until("paused", () -> !live.mVideoView.isPlaying(), 5000);
        playPause.performClick();
        until("playing again", () -> live.mVideoView.isPlaying(), 5000);
        // Ended by the system, not by Back twice: the player stops and its thread ends.
        StartApp.activities.peek().pause().stop().destroy();
        // The work thread must end as well as playback, or it would outlive the activity.
        until("player released", () -> !live.mVideoView.isPlaying() && !live.mWorkThread.isAlive(), 5000);
    }

    @Test
    public void leavesWithBackTwiceAndComesBackToTheSameChannel() throws Exception {
        LivePlayerActivity live = watch();
        key(live, KeyEvent.KEYCODE_ENTER);
        category(live, "Sports");
        channel(live, "Sports Two");
        key(live, KeyEvent.KEYCODE_ENTER);
        playing(live, "Sports Two");
        // Three Backs are needed: one hides the banner, one shows the exit toast, one leaves.
        key(live, KeyEvent.KEYCODE_BACK); // hides the channel banner
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        key(live, KeyEvent.KEYCODE_BACK);
        until("left", () -> StartApp.current() == null, 5000);

        // A new start goes straight to the player, which must resume the last channel and its
        // category.
        StartApp.start();
        LivePlayerActivity again = until(LivePlayerActivity.class, 30000);
        playing(again, "Sports Two");
        key(again, KeyEvent.KEYCODE_DPAD_UP); // next within Sports: back to its first channel
        playing(again, "Sports One");
    }

    @Test
    public void savedCategoryPastTheListStartsOnTheFirst() throws Exception {
        // A former session saved a category position that the list no longer has.
        SharedPreferencesUtils.setChannelClassifyid(StartApp.current(), "7");
        // The saved position past the list must fall back to the first category, All.
        LivePlayerActivity live = watch();
        key(live, KeyEvent.KEYCODE_ENTER);
        assertEquals("All", text(live, R.id.tv_title));
    }

    /**
     * Logs in as the svctype 0 account, waits up to 30 s for the player, then for City News, the
     * first channel.
     */
    private static LivePlayerActivity watch() throws Exception {
        login("viewer", "1234");
        LivePlayerActivity live = until(LivePlayerActivity.class, 30000);
        playing(live, "City News");
        return live;
    }

    /** Waits until the named channel plays: prepared and started, the loading view gone. */
    private static void playing(LivePlayerActivity live, String name) throws Exception {
        // All four must hold: the name alone would match while the new source is still loading or
        // the old one is still playing.
        until(name + " playing", () -> name.equals(text(live, R.id.channel_name)) && live.mOnPrepared
                && live.mVideoView.isPlaying() && live.findViewById(R.id.vod_load_anim).getVisibility() == View.GONE, 30000);
    }

    /** A key pressed and let go on the remote. */
    private static void key(LivePlayerActivity live, int code) throws Exception {
        // Down and up are sent as a remote does; the 100 ms run lets the handlers post their work.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        StartApp.runFor(100);
    }

    /** OK held down on the highlighted channel. */
    private static void longPress(LivePlayerActivity live) throws Exception {
        // Holds OK past the long-press timeout with 300 ms to spare, so the long press fires
        // before the key is let go.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        StartApp.runFor(ViewConfiguration.getLongPressTimeout() + 300);
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        StartApp.runFor(100);
    }

    private static ListView channels(LivePlayerActivity live) {
        // The right-hand list of channels in the open channel list.
        return live.findViewById(R.id.lv_rightprogram);
    }

    /** In the open list: Left to the categories, then up or down to the named one. */
    private static void category(LivePlayerActivity live, String name) throws Exception {
        ListView categories = live.findViewById(R.id.lv_leftmenu);
        // The category list is hidden when the channel side has focus, so Left is pressed first to
        // reach it.
        if (categories.getVisibility() != View.VISIBLE) {
            key(live, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // Finds the category's index in MyApplication.liveCateList, which the list is expected to
        // follow; an unknown name runs past the end and throws.
        int target = 0;
        while (!MyApplication.liveCateList.get(target).getClassify().equals(name)) {
            target++;
        }
        // Steps toward the target, at most ten presses: with 1 selected and target 3, two Down
        // presses.
        for (int i = 0; i < 10 && categories.getSelectedItemPosition() != target; i++) {
            key(live, categories.getSelectedItemPosition() < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        // The title shows the category the list moved to, which confirms the selection took.
        assertEquals(name, text(live, R.id.tv_title));
    }

    /** In the open list: Right to the channels, then down to the named one. */
    private static void channel(LivePlayerActivity live, String name) throws Exception {
        // Right is pressed only if the categories still show, to move the highlight to the
        // channels.
        if (live.findViewById(R.id.lv_leftmenu).getVisibility() == View.VISIBLE) {
            key(live, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Only Down is pressed, at most ten times, so a channel above the highlight is never
        // reached and the assert below fails.
        for (int i = 0; i < 10 && !name.equals(((LiveChannelInfo) channels(live).getSelectedItem()).getDname()); i++) {
            key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(name, ((LiveChannelInfo) channels(live).getSelectedItem()).getDname());
    }

    /** Whether the channel's row in the list shows the favourite mark. */
    private static boolean marked(LivePlayerActivity live, String name) {
        ListView channels = channels(live);
        // Only rows built on screen are searched; a channel scrolled out of view is reported as
        // missing.
        for (int i = 0; i < channels.getChildCount(); i++) {
            View row = channels.getChildAt(i);
            if (texts(row).contains(name)) {
                ImageView mark = row.findViewById(R.id.favorite_program_item_ico);
                // The mark counts as on only when its GradientDrawable has exactly this color.
                return ((GradientDrawable) mark.getDrawable()).getColor().getDefaultColor() == 0xFFFFC107;
            }
        }
        throw new AssertionError(name + " not in the list");
    }
}
