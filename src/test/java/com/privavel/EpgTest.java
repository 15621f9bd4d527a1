/*
 * Tests the live player's programme guide (the now and next overlay, the EPG panel by day, the
 * time zone choice) and the channel icons on the home live tab. The expected rows are computed
 * from the EPG the server serves: programmes converts the served times into the zone under test
 * and keeps those that touch the day, and rows formats them with the app's own
 * EpgUtils.parseTimeRange. panel reads what is shown, so the two lists can be compared as they
 * are. press delivers each key to whichever window is on top and moves the focus itself when no
 * view takes an arrow. Tests that change the default zone depend on restoreZone to put it back.
 */
package com.privavel;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.adapter.RadioTextAdapter;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.util.EpgUtils;
import com.privavel.view.popupwindow.TimeZonePopupWindow;
import com.vontronix.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the programme guide in the live player (now/next, EPG by day, time zone) and the home live tab's icons. */
public class EpgTest extends AppRun {
    /**
     * Fixed-width 14-digit stamps, so String.compareTo orders two stamps the same way as the times
     * they stand for.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * Read when the test instance is created, before a test sets any other zone; JUnit creates a
     * new instance for each test method.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Undoes the zone changes made by the tests and by the app's zone choice, so later tests
        // start from the device's zone.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void overlayShowsServersCurrentAndNextProgramme() throws Exception {
        login("viewer", "1234");
        LivePlayerActivity live = until(LivePlayerActivity.class, 30000);
        until("now and next of City News", () -> overlayShowsNow(live, ZoneId.systemDefault()), 20000);
    }

    @Test
    public void epgPanelShowsTodayAndAnotherDay() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:00"));
        login("viewer", "1234");
        LivePlayerActivity live = until(LivePlayerActivity.class, 30000);
        until("programme in the channel overlay", () -> text(live, R.id.channel_name).equals("City News") && !text(live, R.id.epg_dtitle).isEmpty(), 20000);
        openChannelList(live);
        // Right moves from the channel list to the list of dates.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        LocalDate today = LocalDate.now();
        untilGuide(live, "citynews", "City News", today);
        // On the 12-hour clock noon is 12 PM and midnight 12 AM (the device in the served zone).
        assertTrue(panel(live).toString(), panel(live).containsAll(List.of("09:00 AM--12:00 PM", "12:00 PM--01:00 PM", "10:00 PM--12:00 AM", "12:00 AM--06:00 AM")));
        // The running programme is marked.
        String running = "";
        // The stamp of the current moment, in the same format as the programme times, so the two
        // compare as strings.
        String now = LocalDateTime.now().format(STAMP);
        for (String[] p : programmes("citynews", today, ZoneId.systemDefault())) {
            // A programme runs when it has started and not yet ended (end exclusive); if more than
            // one matches, the last one wins.
            if (p[0].compareTo(now) <= 0 && p[1].compareTo(now) > 0) {
                running = p[2];
            }
        }
        for (TextView title : titles(live)) {
            // Only the running programme's title is yellow; every other title is white.
            assertEquals(title.getText().toString(), title.getText().toString().equals(running) ? Color.YELLOW : Color.WHITE, title.getCurrentTextColor());
        }

        // Back to the channels, down to Sports One, whose weekend differs from its weekdays.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        until("today's programmes of Sports One", () -> text(live, R.id.txt_epgmenutitle).equals("Sports One")
                && panel(live).equals(rows(programmes("sportsone", today, ZoneId.systemDefault()))), 10000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        untilGuide(live, "sportsone", "Sports One", today);
        // The first date that is a weekend day when today is not, or the other way round.
        int row = 1;
        // Finds the first later date whose weekend status differs from today's: on a Friday that
        // is Saturday, row 1; on a Monday it is Saturday, row 5; on a Saturday it is Monday, row
        // 2.
        while (weekend(today.plusDays(row)) == weekend(today)) {
            row++;
        }
        // One Down per date row, starting from today's row 0.
        for (int i = 0; i < row; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        LocalDate day = today.plusDays(row);
        List<String> expected = rows(programmes("sportsone", day, ZoneId.systemDefault()));
        // The test data must differ between the two days, or the check below proves nothing.
        assertNotEquals(rows(programmes("sportsone", today, ZoneId.systemDefault())), expected);
        until("programmes of " + day, () -> panel(live).equals(expected), 10000);
        // Into the programmes, which Right enters beside the focused date: OK on the first one shows its description below it.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Moves up from whatever programme is selected until the first one is reached.
        for (int i = live.mRightEpgInfo.getSelectedItemPosition(); i > 0; i--) {
            press(KeyEvent.KEYCODE_DPAD_UP);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The description appears as a new row after the first programme's time row and title row,
        // at index 2.
        expected.add(2, programmes("sportsone", day, ZoneId.systemDefault()).get(0)[3]);
        until("description of the first programme", () -> panel(live).equals(expected), 5000);
    }

    @Test
    public void newTimeZoneMovesShownTimes() throws Exception {
        login("viewer", "1234");
        LivePlayerActivity live = until(LivePlayerActivity.class, 30000);
        until("programme in the channel overlay", () -> text(live, R.id.channel_name).equals("City News") && !text(live, R.id.epg_dtitle).isEmpty(), 20000);
        openChannelList(live);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        untilGuide(live, "citynews", "City News", LocalDate.now());
        List<String> before = panel(live);

        TimeZonePopupWindow popup = zones(live);
        // +09:00 is chosen unless the device's raw offset is already 9 hours (9 × 3,600,000 ms),
        // so the target always differs from the device's zone.
        String target = deviceZone.getRawOffset() == 9 * 3600000 ? "GMT-05:00" : "GMT+09:00";
        ListView zones = popup.mListView;
        // The row marked as the current zone.
        int first = ((RadioTextAdapter) zones.getAdapter()).selectPosition;
        int row = 0;
        // Searches for the first row whose label ends with the target offset.
        while (!((String) zones.getAdapter().getItem(row)).endsWith(target)) {
            row++;
        }
        pick(popup, row);
        // Picking the row sets the default zone to a named zone with that offset, as the assertion
        // below checks.
        ZoneId zone = ZoneId.of(target.equals("GMT+09:00") ? "Asia/Tokyo" : "America/New_York");
        assertEquals(zone.getId(), TimeZone.getDefault().getID());

        press(KeyEvent.KEYCODE_BACK);
        openChannelList(live);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The day is today as it is in the new zone, which may differ from the device's date.
        until("programmes of City News in " + zone, () -> panel(live).equals(rows(programmes("citynews", LocalDate.now(zone), zone))), 10000);
        assertNotEquals(before, panel(live));
        // A tap shows the channel overlay: its programme follows the new zone as well.
        press(KeyEvent.KEYCODE_BACK);
        // One event is used for both steps, its action switched from down to up.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0);
        live.getWindow().getDecorView().dispatchTouchEvent(touch);
        touch.setAction(MotionEvent.ACTION_UP);
        live.getWindow().getDecorView().dispatchTouchEvent(touch);
        until("now and next of City News in " + zone, () -> overlayShowsNow(live, zone), 5000);

        // Opened again, the zone marked first can be picked again.
        press(KeyEvent.KEYCODE_BACK);
        openChannelList(live);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        untilGuide(live, "citynews", "City News", LocalDate.now());
        pick(zones(live), first);
        // Picking the first-marked row again moves the default zone away from the one chosen
        // earlier.
        assertNotEquals(zone.getId(), TimeZone.getDefault().getID());
    }

    /** Up from today's date is the time zone choice; OK opens it. */
    private static TimeZonePopupWindow zones(LivePlayerActivity live) throws Exception {
        // Up from today's date focuses txt_epgdate, the time zone choice.
        press(KeyEvent.KEYCODE_DPAD_UP);
        until("time zone choice in focus", () -> live.findViewById(R.id.txt_epgdate).isFocused(), 5000);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        TimeZonePopupWindow popup = (TimeZonePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void pick(TimeZonePopupWindow popup, int row) throws Exception {
        // One press per row, Down or Up toward the wanted row, then OK; picking a row closes the
        // popup.
        while (popup.mListView.getSelectedItemPosition() != row) {
            press(popup.mListView.getSelectedItemPosition() < row ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!popup.isShowing());
    }

    /** The channel overlay shows City News with its running programme, its times, and the next programme. */
    private static boolean overlayShowsNow(LivePlayerActivity live, ZoneId zone) {
        // Finds the programme running now in the given zone. Here the end is inclusive, unlike the
        // running-programme check in the panel test.
        List<String[]> today = programmes("citynews", LocalDate.now(zone), zone);
        String now = LocalDateTime.now(zone).format(STAMP);
        for (int i = 0; i < today.size(); i++) {
            if (today.get(i)[0].compareTo(now) <= 0 && today.get(i)[1].compareTo(now) >= 0) {
                String[] times = EpgUtils.parseTimeRange(today.get(i)[0] + "--" + today.get(i)[1]);
                return live.findViewById(R.id.channel_state).isShown()
                        && text(live, R.id.channel_order).equals("1") && text(live, R.id.channel_name).equals("City News")
                        && text(live, R.id.epg_dtitle).equals(today.get(i)[2])
                        && text(live, R.id.epg_ftime).equals(times[0]) && text(live, R.id.epg_etime).equals(times[1])
                        && text(live, R.id.epg_ntitle).equals(i + 1 < today.size() ? today.get(i + 1)[2] : "");
            }
        }
        // No running programme means false, so until keeps waiting.
        return false;
    }

    @Test
    public void homeLiveTabShowsChannelIcons() throws Exception {
        login("family", "5678");
        HomeActivity home = until(HomeActivity.class, 30000);
        GridView grid = (GridView) home.findViewById(R.id.category_gridView);
        // Waits until every visible cell shows a bitmap that did not come from the livetv
        // placeholder.
        until("channel icons", () -> {
            if (grid.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.video_info_iv);
                if (!(icon.getDrawable() instanceof BitmapDrawable) || shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.livetv) {
                    return false;
                }
            }
            return true;
        }, 20000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A child's adapter position is the first visible position plus its child index.
            LiveChannelInfo channel = (LiveChannelInfo) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
            // Each icon address is the server base, then /epg/, then the channel's alias and .png.
            assertEquals(StandInServer.BASE + "/epg/" + channel.getAlias() + ".png", channel.getIco());
        }
        // A channel without an alias has no icon: its cell shows the placeholder, not the icon the cell had.
        AdapterView<?> categories = home.liveTVFragment.mLeftMenuListView;
        int test = texts(categories).indexOf("test");
        // Selecting the "test" category makes the grid show its three channels.
        categories.performItemClick(categories.getChildAt(test), test, test);
        until("the test channels", () -> texts(grid).equals(List.of("Test Signal", "Test Card", "Test Pattern")), 5000);
        // Child 2 is Test Pattern.
        ImageView icon = (ImageView) grid.getChildAt(2).findViewById(R.id.video_info_iv);
        assertEquals(R.drawable.livetv, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The server's programmes of a channel that start or end on the day in the zone: start, end (yyyyMMddHHmmss there), title, description. */
    private static List<String[]> programmes(String alias, LocalDate day, ZoneId zone) {
        JsonObject epg = StandInServer.epg(alias);
        ZoneId served = ZoneId.of(epg.get("timezone").getAsString());
        List<String[]> list = new ArrayList<>();
        for (JsonElement e : epg.getAsJsonArray("epgList")) {
            // The served time is "start--end"; each part is parsed in the zone the EPG names and
            // moved to the zone asked for.
            String[] time = e.getAsJsonObject().get("time").getAsString().split("--");
            ZonedDateTime start = LocalDateTime.parse(time[0], STAMP).atZone(served).withZoneSameInstant(zone);
            ZonedDateTime end = LocalDateTime.parse(time[1], STAMP).atZone(served).withZoneSameInstant(zone);
            // A programme counts when it starts or ends on the day, except one that ends exactly
            // at that day's midnight: 22:00 to 00:00 of the day before ends on the day's date but
            // is left out.
            if ((start.toLocalDate().equals(day) || end.toLocalDate().equals(day)) && !end.equals(day.atStartOfDay(zone))) {
                list.add(new String[]{start.format(STAMP), end.format(STAMP), e.getAsJsonObject().get("title").getAsString(),
                        e.getAsJsonObject().get("desc").getAsString()});
            }
        }
        return list;
    }

    /** The rows of the EPG panel as shown: time range, then title. */
    private static List<String> rows(List<String[]> programmes) {
        List<String> rows = new ArrayList<>();
        for (String[] p : programmes) {
            String[] times = EpgUtils.parseTimeRange(p[0] + "--" + p[1]);
            // Each programme gives two rows: the formatted time range, then the title.
            rows.add(times[0] + "--" + times[1]);
            rows.add(p[2]);
        }
        return rows;
    }

    private static List<String> panel(LivePlayerActivity live) {
        View list = live.findViewById(R.id.lv_epgmenu);
        // A hidden panel reads as an empty list, so comparisons fail until it is shown.
        return live.findViewById(R.id.epgRela).getVisibility() == View.VISIBLE ? texts(list) : new ArrayList<String>();
    }

    private static List<TextView> titles(LivePlayerActivity live) {
        ViewGroup list = (ViewGroup) live.findViewById(R.id.lv_epgmenu);
        List<TextView> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.catgory_epg_item_name_text);
            // Rows without the title view, such as a description row, are skipped.
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    /** Waits for the guide of the channel on the day, with that day's date in focus and no load pending. */
    private static void untilGuide(LivePlayerActivity live, String alias, String channel, LocalDate day) throws Exception {
        // Besides the channel and its rows, the date list must have focus on today, and no EPG
        // load may be waiting in the handler, so a following key press cannot be overtaken by a
        // late load.
        until("programmes of " + channel + " on " + day, () -> text(live, R.id.txt_epgmenutitle).equals(channel)
                && panel(live).equals(rows(programmes(alias, day, ZoneId.systemDefault())))
                && live.mRightEpgDateListView.hasFocus() && live.mRightEpgDateListView.getSelectedItemPosition() == 0
                && !live.aPlayerHandler.hasMessages(live.MSG_EPG_INIT) && !live.aPlayerHandler.hasMessages(live.MSG_EPG_INIT_DATE), 10000);
    }

    private static void openChannelList(LivePlayerActivity live) throws Exception {
        // OK opens the channel list, focused on its first channel.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("channel list", () -> live.mRightProgramListView.isShown() && live.mRightProgramListView.hasFocus()
                && live.mRightProgramListView.getSelectedItemPosition() == 0, 5000);
    }

    private static boolean weekend(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** Presses a key as a device delivers it: to the window on top; an arrow that nothing takes moves the focus. */
    private static void press(int code) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The root is the showing popup if there is one, else an open dialog, else the current
        // activity's window.
        View root = popup != null && popup.isShowing() ? popup.getContentView().getRootView()
                : dialog() != null ? dialog().getWindow().getDecorView() : StartApp.current().getWindow().getDecorView();
        // Only the four arrows map to a focus direction; any other key gets 0 and never moves the
        // focus.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // If the down event is not consumed and the key is an arrow, the next focusable view in
        // that direction is searched for from the focused view and given the focus.
        if (!root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0 && root.findFocus() != null) {
            View next = root.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event is always sent, whether or not the down was consumed; then the app runs for
        // 100 ms.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        StartApp.runFor(100);
    }
}
