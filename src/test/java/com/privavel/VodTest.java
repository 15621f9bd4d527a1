package com.privavel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.lanvelor.model.DramaInfo;
import com.privavel.activity.FavoriteActivity;
import com.privavel.activity.HistoryActivity;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.MovieDetailsActivity;
import com.privavel.activity.SearchActivity;
import com.privavel.activity.SeriesDetailsActivity;
import com.privavel.activity.VodPlayerActivity;
import com.privavel.bean.DramaHistory;
import com.privavel.dao.HistoryDao;
import com.privavel.util.DeviceUtil;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 13: watching a video from the home screen: details, play and resume, favourites, history. */
public class VodTest extends AppRun {
    /** The remote's key that starts a search. */
    private static final int SEARCH_KEY = 169;

    @Test
    public void movieDetailsPlayAndResume() throws Exception {
        // The view count of title 1001 is read before playing, defaulting to 0 when it was never
        // viewed, so the check below only needs one more view than that.
        int views = StandInServer.start().views.getOrDefault(1001, 0);
        login("family", "5678");
        MovieDetailsActivity details = find("HAR", "Harbor Run", MovieDetailsActivity.class);
        // Waits for both language versions to load, since the grid is clicked by position next.
        until("details", () -> details.mConcatVideos.size() == 2, 10000);
        shows("Harbor Run", "2023-05-12", "98", "Dana Cole", "USA", "Action", "Rick Stone, Mae Lin",
                "A dock worker races to stop a smuggling ring.", "7.5", "English", "French", "Iron Pass", "Night Convoy");
        // The French version, the second in the grid, is picked and played.
        click(details.videoLanguageGrid, 1);
        VodPlayerActivity player = playing("/vod/play/1001002");
        // The view report reaches the server asynchronously, so its count is polled on the server
        // instance.
        until("view reported", () -> StandInServer.instance.views.getOrDefault(1001, 0) == views + 1, 10000);
        // INFO opens the complaint about this video; Submit posts it to the VOD address.
        key(player.getWindow().getDecorView(), KeyEvent.KEYCODE_INFO);
        player.mComplaintPopupWindow.mBtnSubmit.performClick();
        // A complaint counts only when its kind, program name and program id all match the video
        // being played.
        until("VOD complaint kept", () -> StandInServer.instance.complaints.stream().anyMatch(c -> c.get("kind").getAsString().equals("tapplay")
                && c.get("programName").getAsString().equals("Harbor Run") && c.get("programId").getAsString().equals("1001002")), 10000);
        player.mComplaintPopupWindow.dismiss();
        // About 1.5 s of playback passes before Back, so the saved position is past the 1000 ms
        // that the resume check below requires.
        StartApp.runFor(1500);
        key(player.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        until(MovieDetailsActivity.class, 5000);

        // Play resumes the French version where it stopped.
        details.play_status.performClick();
        VodPlayerActivity again = playing("/vod/play/1001002");
        assertTrue("resumed at " + again.mSeekWhenPrepared, again.mSeekWhenPrepared >= 1000);
        // The player's position is at least the seek point, which shows that the seek was applied
        // and not just recorded.
        assertTrue(again.mVideoView.mMediaPlayer.getCurrentPosition() >= again.mSeekWhenPrepared);
    }

    @Test
    public void seriesSeasonsEpisodesAndResume() throws Exception {
        login("family", "5678");
        until(HomeActivity.class, 30000);
        // A narrow screen: a page holds one season and two episodes. Night Shift has 24 + 6 + 2 episodes.
        RuntimeEnvironment.setQualifiers("w92dp");
        SeriesDetailsActivity details = find("NIGHT", "Night Shift", SeriesDetailsActivity.class);
        until("seasons", () -> details.seasonInfos.size() == 3, 10000);
        shows("Night Shift", "Kate Moore", "Season 1", "EpS01E01", "EpS01E02");
        // The season arrow moves to the next season and shows its first page of episodes.
        details.ll_arrow_right.performClick();
        shows("Season 2", "EpS02E01", "EpS02E02");
        // The episode arrow moves on by one page of two episodes: E01–E02 becomes E03–E04.
        details.ll_episode_arrow_right.performClick();
        shows("Season 2", "EpS02E03", "EpS02E04");
        // D-pad right past the last column pages on.
        assertTrue(details.episodeGridView.requestFocus());
        key(details.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first Right moves the focus to the second and last column; the second goes past it
        // and turns the page to E05–E06.
        key(details.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT);
        shows("Season 2", "EpS02E05", "EpS02E06");
        // The season arrows show the next season's first episode page, with its episode arrows.
        details.ll_arrow_right.performClick();
        shows("Season 3", "EpS03E01", "EpS03E02");
        // Season 3 has 2 episodes, a single page, so neither episode arrow is shown.
        assertEquals(View.INVISIBLE, details.ll_episode_arrow_right.getVisibility());
        assertEquals(View.INVISIBLE, details.ll_episode_arrow_left.getVisibility());
        details.ll_arrow_left.performClick();
        // Returning to Season 2 starts at its first page again, not at the E05–E06 page seen
        // before, so the left arrow is hidden and the right one shown.
        shows("Season 2", "EpS02E01", "EpS02E02");
        assertEquals(View.VISIBLE, details.ll_episode_arrow_right.getVisibility());
        assertEquals(View.INVISIBLE, details.ll_episode_arrow_left.getVisibility());
        details.ll_arrow_left.performClick();
        shows("Season 1", "EpS01E01", "EpS01E02");
        // Season 1 picked: its first page has more episodes to the right, none to the left.
        click(details.seasonGridView, 0);
        assertEquals(View.VISIBLE, details.ll_episode_arrow_right.getVisibility());
        assertEquals(View.INVISIBLE, details.ll_episode_arrow_left.getVisibility());
        details.ll_episode_arrow_right.performClick();
        shows("Season 1", "EpS01E03", "EpS01E04");

        click(details.episodeGridView, 1);
        VodPlayerActivity player = playing("/vod/play/2001104");
        // Playing for 1.5 s before Back gives a saved position above 1000 ms for the resume check.
        StartApp.runFor(1500);
        key(player.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        until(SeriesDetailsActivity.class, 5000);
        // Play resumes that episode where it stopped.
        details.play_status.performClick();
        VodPlayerActivity again = playing("/vod/play/2001104");
        assertTrue("resumed at " + again.mSeekWhenPrepared, again.mSeekWhenPrepared >= 1000);
    }

    @Test
    public void favouritesAddListOpenDelete() throws Exception {
        login("family", "5678");
        // The heart on an anime's, a movie's and then a series' details.
        SeriesDetailsActivity anime = find("SKY", "Sky Pirates", SeriesDetailsActivity.class);
        anime.fav_status.performClick();
        back(anime);
        // The one-second waits give the three favourites different timestamps, so the newest-first
        // order checked below is fixed.
        StartApp.runFor(1000);
        MovieDetailsActivity movie = find("HAR", "Harbor Run", MovieDetailsActivity.class);
        movie.fav_status.performClick();
        // The toast confirms that the movie was added rather than removed.
        assertEquals(movie.getString(R.string.video_add_favorite), ShadowToast.getTextOfLatestToast());
        back(movie);
        // Favourites keep their date to the second.
        StartApp.runFor(1000);
        SeriesDetailsActivity series = find("NIGHT", "Night Shift", SeriesDetailsActivity.class);
        series.fav_status.performClick();
        back(series);

        FavoriteActivity favourites = shortcut(R.id.recommend_fav_fl, FavoriteActivity.class);
        // Favourites load asynchronously, so the count is polled before the order is read.
        until("favourites", () -> favourites.favoriteAdapter.getCount() >= 3, 5000);
        // Newest first; the tabs show one type.
        assertEquals("Night Shift", favourites.favoriteAdapter.getItem(0).getDramaname());
        assertEquals("Harbor Run", favourites.favoriteAdapter.getItem(1).getDramaname());
        assertEquals("Sky Pirates", favourites.favoriteAdapter.getItem(2).getDramaname());
        favourites.movies_tv.performClick();
        shows("Harbor Run");
        assertTrue(screen(), !screen().contains("Night Shift"));
        favourites.series_tv.performClick();
        shows("Night Shift");
        assertTrue(screen(), !screen().contains("Harbor Run"));

        // A click opens the details, which show the heart set.
        click(favourites.fav_gridView, 0);
        SeriesDetailsActivity opened = until(SeriesDetailsActivity.class, 5000);
        assertEquals("Night Shift", opened.dramaInfo.getDname());
        // A non-null favourite record on the details means the screen found the saved favourite
        // for this title.
        assertTrue(opened.dramaFavorite != null);
        key(opened.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        until(FavoriteActivity.class, 5000);

        // Delete mode: the marked one goes, then all.
        favourites.all_tv.performClick();
        // The Menu key turns on delete mode, in which a click marks a cell instead of opening it.
        key(favourites.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, favourites.delete_rl.getVisibility());
        click(favourites.fav_gridView, 1);
        favourites.delete_tv.performClick();
        until("Harbor Run deleted", () -> !screen().contains("Harbor Run"), 5000);
        shows("Night Shift");
        favourites.delete_all_tv.performClick();
        until("all deleted", () -> favourites.favoriteAdapter.getCount() == 0, 5000);
    }

    @Test
    public void historyGroupsOpensAndDeletes() throws Exception {
        login("family", "5678");
        until(HomeActivity.class, 30000);
        // Plays of earlier days.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // These two plays are saved straight through HistoryDao; only Harbor Run is really played.
        played(2002, "Cold Files", 2, DeviceUtil.DEFAULT_SDF.format(yesterday.getTime()));
        played(1002, "Iron Pass", 1, "2020-01-01 20:00:00");
        // A play today.
        MovieDetailsActivity movie = find("HAR", "Harbor Run", MovieDetailsActivity.class);
        until("videos", () -> movie.mConcatVideos.size() > 0, 10000);
        movie.play_status.performClick();
        // Going back at once is enough for today's play to be kept in the history.
        key(playing("/vod/play/1001001").getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        back(until(MovieDetailsActivity.class, 5000));

        HistoryActivity history = shortcut(R.id.recommend_history_fl, HistoryActivity.class);
        until("history", () -> history.historyAdapter.getCount() >= 3, 5000);
        shows("Harbor Run", "Cold Files", "Iron Pass");
        history.today_tv.performClick();
        // Today holds the play of Harbor Run but not yesterday's Cold Files.
        assertTrue(names(history), names(history).contains("Harbor Run") && !names(history).contains("Cold Files"));
        history.yesterday_tv.performClick();
        assertEquals("[Cold Files]", names(history));
        history.more_tv.performClick();
        assertEquals("[Iron Pass]", names(history));

        // A click opens the details.
        click(history.history_gridView, 0);
        MovieDetailsActivity opened = until(MovieDetailsActivity.class, 5000);
        assertEquals("Iron Pass", opened.dramaInfo.getDname());
        key(opened.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        until(HistoryActivity.class, 5000);

        // Delete mode (long press): the marked one goes.
        history.all_tv.performClick();
        // The looper runs first so the grid has laid out its cells before getChildAt(0).
        StartApp.runFor(100);
        // Here a long press on a cell turns on delete mode, where the favourites screen used the
        // Menu key.
        history.history_gridView.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, history.delete_rl.getVisibility());
        // The position of Iron Pass under All is looked up by name rather than assumed.
        int marked = position(history, "Iron Pass");
        click(history.history_gridView, marked);
        history.delete_tv.performClick();
        until("Iron Pass deleted", () -> !names(history).contains("Iron Pass"), 5000);
        assertTrue(names(history), names(history).contains("Cold Files"));
    }

    /** Opens a shortcut of the home screen's recommended tab. */
    private static <T extends Activity> T shortcut(int id, Class<T> screen) throws Exception {
        HomeActivity home = until(HomeActivity.class, 30000);
        // The recommended tab is chosen first, because the shortcut ids are looked up in its
        // fragment's view.
        home.title_recommend.performClick();
        home.recommendFragment.view.findViewById(id).performClick();
        return until(screen, 10000);
    }

    /** Searches with the remote's letter keys and opens the details of the title found. */
    private static <T extends Activity> T find(String keyword, String name, Class<T> screen) throws Exception {
        SearchActivity search = shortcut(R.id.recommend_search_fl, SearchActivity.class);
        View keys = search.getWindow().getDecorView();
        for (char letter : keyword.toCharArray()) {
            // Maps an upper-case letter to its key code: 'H' gives KEYCODE_A + 7, which is
            // KEYCODE_H. Only letters A–Z map this way.
            key(keys, KeyEvent.KEYCODE_A + letter - 'A');
        }
        key(keys, SEARCH_KEY);
        GridView results = (GridView) search.findViewById(R.id.search_result);
        // Results arrive asynchronously; position is -1 until the title is in the grid.
        until("found " + name, () -> position(results, name) >= 0, 10000);
        click(results, position(results, name));
        return until(screen, 10000);
    }

    /** Leaves the details and the search for the home screen. */
    private static void back(Activity details) throws Exception {
        key(details.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        // The search screen stays below the details, so a second Back is needed to reach home.
        key(until(SearchActivity.class, 5000).getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        until(HomeActivity.class, 5000);
    }

    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            // Every item in the result grid is a DramaInfo; the first item with the exact name
            // wins.
            if (((DramaInfo) grid.getItemAtPosition(i)).getDname().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static VodPlayerActivity playing(String address) throws Exception {
        VodPlayerActivity player = until(VodPlayerActivity.class, 5000);
        // Polls the player's prepared flag, so the checks below see a stream that has opened.
        until("playing " + address, () -> player.mOnPrepared, 10000);
        // Only the end of the address is compared; the failure message is the full address.
        assertTrue(player.mVideoView.mStreamUrl, player.mVideoView.mStreamUrl.endsWith(address));
        return player;
    }

    private static void click(GridView grid, int position) throws Exception {
        StartApp.runFor(100);
        // getChildAt counts visible cells only, so the first visible position is subtracted:
        // position 5 with position 4 first on screen is child 1. A cell that is off screen gives
        // null.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    private static void key(View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Lets the screen settle, then checks that it shows each text. */
    private static void shows(String... texts) throws Exception {
        // Pumping the looper first lets the pending updates reach the views before the screen text
        // is read.
        StartApp.runFor(100);
        String shown = screen();
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    /** A play kept in the history on the given date. */
    private static void played(int dramaid, String name, int videotype, String date) {
        DramaHistory played = new DramaHistory();
        played.setDramaid(dramaid);
        played.setDramaname(name);
        played.setVideotype(videotype);
        played.setDate(date);
        // The history is written directly, without playing, so the dates can lie in the past.
        HistoryDao.getInstance().saveOrUpdateDramaHistory(played);
    }

    private static String names(HistoryActivity history) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < history.historyAdapter.getCount(); i++) {
            names.add(history.historyAdapter.getItem(i).getDramaname());
        }
        // List.toString gives a form such as "[Cold Files]", which the tests compare with
        // assertEquals.
        return names.toString();
    }

    private static int position(HistoryActivity history, String name) {
        for (int i = 0; i < history.historyAdapter.getCount(); i++) {
            if (history.historyAdapter.getItem(i).getDramaname().equals(name)) {
                return i;
            }
        }
        // Fails with the current names instead of returning -1, so a missing entry shows what the
        // list held.
        throw new AssertionError(name + " not in " + names(history));
    }
}
