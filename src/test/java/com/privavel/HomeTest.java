/*
 * Drives the home screen end to end: each test logs in, waits for HomeActivity, then clicks tab
 * titles, tiles and channel rows and polls until the pages show the expected texts. home logs in
 * and waits, tab switches the ViewPager and waits on both page index and a known title, and
 * hottest reads the expected order from StandInServer's homeRecommend data, so the hottest
 * assertions follow the server's view counts rather than fixed names. The network state is set on
 * the ConnectivityManager shadow before the details screen is opened.
 */
package com.privavel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.privavel.activity.FavoriteActivity;
import com.privavel.activity.HistoryActivity;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.activity.MovieDetailsActivity;
import com.privavel.activity.SeriesDetailsActivity;
import com.privavel.fragment.BaseFragment;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.MarqueeTextView;
import com.vontronix.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the home screen's tabs, tiles, live tab and status bar, from the start. */
public class HomeTest extends AppRun {

    /**
     * Every test here starts this way, so the account must be one the server accepts; the wait
     * allows up to 30 s for login and start-up.
     */
    private static HomeActivity home(String name, String password) throws Exception {
        login(name, password);
        return until(HomeActivity.class, 30000);
    }

    /** Clicks a tab's title and waits until its page shows the given title. */
    private static List<String> tab(HomeActivity home, int title, int page, String shows) throws Exception {
        home.findViewById(title).performClick();
        // Both the page index and the title must match: the title alone could already be on a page
        // loaded before the click switched pages.
        until("tab " + page + " showing " + shows, () -> home.mViewPager.getCurrentItem() == page
                && texts(home.fragments.get(page).view).contains(shows), 15000);
        // Reads the page again after the wait, so the caller gets the settled texts rather than
        // the snapshot taken inside the condition.
        return texts(home.fragments.get(page).view);
    }

    /** The server's hottest titles of a type, most viewed first. */
    private static List<String> hottest(String type) {
        List<String> names = new ArrayList<>();
        // Walks the "hottest" array under the given type, keeping each entry's dname in array
        // order; a missing type or array throws here instead of giving an empty list.
        for (JsonElement drama : StandInServer.instance.homeRecommend().getAsJsonObject(type).getAsJsonArray("hottest")) {
            names.add(drama.getAsJsonObject().get("dname").getAsString());
        }
        return names;
    }

    /**
     * Sends down and then up, as a remote does; the caller then waits for HomeActivity to be on
     * top again.
     */
    private static void back(Activity screen) throws Exception {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsShowTheServersTitlesAndATileOpensItsDetails() throws Exception {
        HomeActivity home = home("family", "5678");
        // Movies flagged as recommended first, then the series.
        List<String> recommend = tab(home, R.id.title_recommend, 1, "Harbor Run");
        // containsAll rather than equals: the page also holds the shortcut tile labels, and only
        // presence is checked, not order.
        assertTrue(recommend.toString(), recommend.containsAll(List.of("Search", "Favorites", "History", "Night Convoy", "Night Shift")));
        // Newest by release date: movies, then series.
        List<String> newest = tab(home, R.id.title_newest, 2, "Quiet Please");
        // Compared whole and in order, so an extra title or a changed release order fails here.
        assertEquals(List.of("Quiet Please", "Letters Home", "Coastline", "Night Convoy", "The Big Move", "Night Shift", "Cold Files"), newest);
        // Hottest by views, which the server counts as details are opened.
        List<String> movies = hottest("Movies");
        // The page's first text is skipped and only the top five are compared: if hottest gives
        // seven movies, entries 0 to 4 must equal page texts 1 to 5.
        assertEquals(movies.subList(0, 5), tab(home, R.id.title_movies, 3, movies.get(0)).subList(1, 6));
        List<String> series = hottest("Series");
        // Every hottest series is compared against page texts 1 to 3, so exactly three series are
        // expected.
        assertEquals(series, tab(home, R.id.title_series, 4, series.get(0)).subList(1, 4));
        assertTrue(tab(home, R.id.title_about, 5, "family").contains("Account:"));

        // The shortcut tiles open favourites and history; Back returns.
        tab(home, R.id.title_recommend, 1, "Harbor Run");
        home.recommendFragment.recommend_fav_fl.performClick();
        back(until(FavoriteActivity.class, 10000));
        until(HomeActivity.class, 5000);
        home.recommendFragment.recommend_history_fl.performClick();
        back(until(HistoryActivity.class, 10000));
        until(HomeActivity.class, 5000);

        // The device is on a wired network: the details screen's title bar shows its icon.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // State CONNECTED, type TYPE_ETHERNET, subtype 0, available true.
        NetworkInfo lan = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the type name directly, so code reading getTypeName sees ETHERNET as well as the
        // numeric type.
        ReflectionHelpers.setField(lan, "mTypeName", "ETHERNET");
        // Set before the details screen is created, so that screen starts with the wired network
        // already active.
        shadowOf(network).setActiveNetworkInfo(lan);
        home.findViewById(R.id.title_newest).performClick();
        // The banner on the newest page opens its first title, Quiet Please.
        home.newestFragment.newest_banner.performClick();
        MovieDetailsActivity details = until(MovieDetailsActivity.class, 10000);
        // The activity can be on top before its data arrives, so the test waits for the title on
        // screen before checking the icon.
        until("details of Quiet Please", () -> screen().contains("Quiet Please"), 10000);
        assertEquals(View.VISIBLE, details.titlebar.net_status_iv.getVisibility());
    }

    @Test
    public void aHomeScreenMadeAnewFillsItsTilesFromWhatTheAppHolds() throws Exception {
        HomeActivity first = home("family", "5678");
        tab(first, R.id.title_newest, 2, "Quiet Please");
        // Android makes the screen anew on a configuration change; the app keeps its data.
        StartApp.activities.peek().recreate();
        HomeActivity again = (HomeActivity) StartApp.current();
        assertTrue(again != first);
        // The former screen's pages take no more events.
        for (BaseFragment page : first.fragments) {
            // Each old fragment must be off the default EventBus; one left registered would go on
            // receiving posts for a view that is gone.
            assertFalse(page.getClass().getSimpleName(), EventBus.getDefault().isRegistered(page));
        }
        again.findViewById(R.id.title_series).performClick();
        // Reads the new screen's ViewPager, so the tiles must come from data the app already
        // holds.
        until("series tiles on the new screen", () -> texts(again.mViewPager).contains("Cold Files"), 10000);
        // Nor does its status bar clock tick on.
        Thread.sleep(1200);
        assertFalse(first.mStatusBar.timeHandler.hasMessages(1));
    }

    @Test
    public void theLiveTabOpensThePlayerOnTheClickedChannel() throws Exception {
        // A former session saved a category position that the list no longer has.
        SharedPreferencesUtils.setChannelClassifyid(StartApp.current(), "7");
        HomeActivity home = home("family", "5678");
        // Channels must be loaded before the categories are clicked, or the indexes found below
        // could refer to an empty list.
        until("channels", () -> home.liveTVFragment.mRightProgramGridView.getCount() > 0, 10000);
        AdapterView<?> categories = home.liveTVFragment.mLeftMenuListView;
        // Positions are found by label, so a change in category order does not break the clicks;
        // the position is passed as the id too.
        int movies = texts(categories).indexOf("Movies");
        categories.performItemClick(categories.getChildAt(movies), movies, movies);
        AdapterView<?> channels = home.liveTVFragment.mRightProgramGridView;
        until("the Movies channels", () -> texts(channels).equals(List.of("Cinema Classic", "Family Film")), 5000);
        // A long press marks a favourite, which the Favorites category then lists.
        channels.getChildAt(1).performLongClick();
        int favorites = texts(categories).indexOf("Favorites");
        categories.performItemClick(categories.getChildAt(favorites), favorites, favorites);
        until("the favourite", () -> texts(channels).equals(List.of("Family Film")), 5000);
        ImageView mark = channels.getChildAt(0).findViewById(R.id.fav_view);
        // Checks which drawable resource the mark was built from, so the favourite state is read
        // from the row itself.
        assertEquals(R.drawable.favorite_b_sel, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // In All, which holds copies, a long press on it removes the favourite.
        int all = texts(categories).indexOf("All");
        categories.performItemClick(categories.getChildAt(all), all, all);
        // All lists six channels; the favourite is found there by name since its row position
        // differs from Movies.
        until("all channels", () -> texts(channels).size() == 6, 5000);
        channels.getChildAt(texts(channels).indexOf("Family Film")).performLongClick();
        categories.performItemClick(categories.getChildAt(favorites), favorites, favorites);
        until("no favourite", () -> texts(channels).isEmpty(), 5000);

        categories.performItemClick(categories.getChildAt(movies), movies, movies);
        until("the Movies channels", () -> texts(channels).equals(List.of("Cinema Classic", "Family Film")), 5000);
        // Position 1 in Movies is Family Film, which the player must then show.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        LivePlayerActivity player = until(LivePlayerActivity.class, 10000);
        until("Family Film playing", () -> "Family Film".equals(text(player, R.id.channel_name)), 15000);
    }

    @Test
    public void anAdTextScrollsInTheStatusBar() throws Exception {
        HomeActivity home = home("family", "5678");
        MarqueeTextView marquee = home.mStatusBar.marqueeTextView;
        List<String> ads = List.of("Welcome to Vontronix TV - new films every Friday", "Sports One shows the cup final live this weekend");
        // Either ad passes, since which one shows first is not fixed; the text is trimmed before
        // comparing.
        until("an ad in the status bar", () -> marquee.isShown() && ads.contains(marquee.getText().toString().trim()), 20000);
        // mScrolling is read straight from the view once the text is in place.
        until("the ad scrolling", () -> marquee.mScrolling, 10000);
    }
}
