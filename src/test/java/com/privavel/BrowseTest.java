/*
 * Robolectric tests that log in with the "family" account and drive the movie categories and the
 * search screen through clicks and key presses, then compare the titles shown with those the
 * server serves. items turns any list or grid into plain title strings, click finds an item by
 * title and clicks it, and press sends one whole key stroke and then lets the app run briefly.
 * Pages, filters and searches load asynchronously, so every check waits through until before it
 * asserts. Some steps must come in order: the category counts are awaited before another category
 * is clicked, and a filter popup is dismissed before the grid is driven by keys.
 */
package com.privavel;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privavel.activity.CategoryActivity;
import com.privavel.activity.HomeActivity;
import com.privavel.activity.MovieDetailsActivity;
import com.privavel.activity.SearchActivity;
import com.privavel.activity.SeriesDetailsActivity;
import com.privavel.util.VodMapUtils;
import com.vontronix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 12: browse a category page by page, filter it, and search by keyword, from the start. */
public class BrowseTest extends AppRun {

    /**
     * Logs in and returns the home screen once it has been created.
     */
    private static HomeActivity home() throws Exception {
        login("family", "5678");
        return until(HomeActivity.class, 30000);
    }

    /** The first text of each item the list or grid shows. */
    private static List<String> items(AdapterView<?> view) {
        // Each position's view is built anew from the adapter (no recycled view), so positions
        // scrolled out of sight count as well as the visible children.
        List<String> out = new ArrayList<>();
        try {
            // The count is read again on each pass, so a list that grows or shrinks during the
            // read ends the loop or throws into the catch below.
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                out.add(texts(view.getAdapter().getView(i, null, view)).get(0));
            }
        } catch (IndexOutOfBoundsException e) {
            // the screen's list changed while read: what was read so far
        }
        // A partial list simply fails the caller's comparison, and until tries again.
        return out;
    }

    private static void click(AdapterView<?> view, String item) {
        // The assertion message carries the whole list, so a missing title shows what was there
        // instead.
        int position = items(view).indexOf(item);
        assertTrue(item + " in " + items(view), position >= 0);
        // The child is looked up relative to the first visible position: an item at position 21
        // with position 16 first on screen is child 5. Both the position and the id passed are the
        // adapter position.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
    }

    private static void press(android.app.Activity screen, int key) throws Exception {
        // A down and an up are both sent, as a remote's key does, and then the app runs for 50 ms
        // so that work posted by the key is done before the next step.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        StartApp.runFor(50);
    }

    /** The movies tab's "all" opens the movie categories. */
    private static CategoryActivity movies(HomeActivity home) throws Exception {
        home.findViewById(R.id.title_movies).performClick();
        // The movies tab is page 3 of the pager; "all" is clicked only once that page is current.
        until("movies tab", () -> home.mViewPager.getCurrentItem() == 3, 5000);
        home.moviesFragment.movies_all_fl.performClick();
        return until(CategoryActivity.class, 10000);
    }

    @Test
    public void aCategoryShowsItsTitlesPageByPage() throws Exception {
        CategoryActivity category = movies(home());
        GridView grid = category.mGridVodShow;
        // Categories in seq order; Comedy, the first, holds 23 titles: a page of 20, then 3.
        until("Comedy's first page", () -> grid.getCount() == 20, 10000);
        assertEquals(List.of("Comedy", "Action", "Drama"), items(category.cateListView));
        assertEquals("Movies - Comedy", text(category, R.id.title_type_tv));
        // The first title of Comedy's first page.
        assertEquals("Second Best Man", items(grid).get(0));
        // Moving down the grid to its end asks for the next page.
        grid.requestFocus();
        // At most five Down presses, and the loop stops as soon as the grid holds more than 20
        // items, so no extra press asks for a further page.
        for (int row = 0; row < 5 && grid.getCount() == 20; row++) {
            press(category, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        until("Comedy's second page", () -> grid.getCount() == 23, 10000);
        // Positions 21 and 22 are the last two of the 23 titles, both on the second page.
        assertEquals(List.of("Quiet Please", "Band Practice"), items(grid).subList(21, 23));

        // The counts of vodmap.json, asked for with the first category, have come by now.
        until("vodmap.json", () -> VodMapUtils.getInstance().mVodmapItems != null, 5000);
        // Action is clicked by title from the category list, after the counts have arrived.
        click(category.cateListView, "Action");
        until("Action", () -> items(grid).equals(List.of("Harbor Run", "Iron Pass", "Night Convoy")), 10000);
        assertEquals("Movies - Action", text(category, R.id.title_type_tv));
        // The total comes from the vodmap.json counts, which is why they are awaited first.
        until("Action's total", () -> text(category, R.id.page_tv).equals("Total: 3"), 5000);

        // Clicking a movie opens its details screen, whose text must contain the title.
        click(grid, "Iron Pass");
        until(MovieDetailsActivity.class, 10000);
        until("details of Iron Pass", () -> screen().contains("Iron Pass"), 10000);
    }

    @Test
    public void aFilterNarrowsTheListAndAnotherCategoryDropsIt() throws Exception {
        CategoryActivity category = movies(home());
        GridView grid = category.mGridVodShow;
        until("Comedy's first page", () -> grid.getCount() == 20, 10000);
        // The filter key is clicked only once it has become focusable.
        until("filter key usable", () -> category.filterView.isFocusable(), 5000);
        category.filterView.performClick();
        until("filter choices", () -> category.filterPopupWindow != null && category.filterPopupWindow.isShowing(), 10000);
        assertEquals(List.of("All", "USA", "UK", "France", "Japan"), items(category.filterPopupWindow.regionGridView));
        // A pick made while the former pick's page loads shows its own titles alone.
        click(category.filterPopupWindow.regionGridView, "UK");
        // Japan is clicked straight after UK with no wait between, so the UK page may still be
        // loading; only Japan's two titles may remain.
        click(category.filterPopupWindow.regionGridView, "Japan");
        until("Japanese movies", () -> items(grid).equals(List.of("Mister Tuesday", "Ducks in a Row")), 10000);
        assertEquals("Movies - Filter", text(category, R.id.title_type_tv));

        category.filterPopupWindow.dismiss();
        click(category.cateListView, "Drama");
        until("Drama, unfiltered", () -> items(grid).equals(List.of("The Quiet Harbour", "Letters Home")), 10000);
        // Choosing another category resets the filter's region back to 0.
        assertEquals(0, category.filterEvent.regionid);

        // After that short category, a filter still pages: Comedy's 23 titles come as 20, then 3.
        category.filterView.performClick();
        until("filter choices", () -> category.filterPopupWindow.isShowing(), 10000);
        // Comedy is chosen here from the category grid inside the filter popup, not from the
        // left-hand list.
        click(category.filterPopupWindow.cateGridView, "Comedy");
        until("Comedy filtered", () -> grid.getCount() == 20, 10000);
        // The popup is dismissed so that the Down presses reach the grid.
        category.filterPopupWindow.dismiss();
        grid.requestFocus();
        for (int row = 0; row < 5 && grid.getCount() == 20; row++) {
            press(category, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        until("Comedy's filtered second page", () -> grid.getCount() == 23, 10000);
        // A filter that finds nothing empties the grid.
        category.filterView.performClick();
        until("filter choices", () -> category.filterPopupWindow.isShowing(), 10000);
        click(category.filterPopupWindow.regionGridView, "Japan");
        until("Japanese comedies", () -> items(grid).equals(List.of("Mister Tuesday", "Ducks in a Row")), 10000);
        click(category.filterPopupWindow.rdateGridView, "2016");
        // Both the adapter count and the child count must be zero, so no stale cell from the
        // previous result is left on screen.
        until("no Japanese comedy of 2016", () -> grid.getCount() == 0 && grid.getChildCount() == 0, 10000);
    }

    @Test
    public void theAdultCategoryHasNoFilterButton() throws Exception {
        HomeActivity home = home();
        // What the parental control starts once its password and region check pass.
        home.startActivity(new Intent(home, CategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", home.getString(R.string.main_title_adult)).putExtra("videoType", 6));
        // The extras "title" and videoType 6 are all the screen is given; it is not reached
        // through the home tabs.
        CategoryActivity category = until(CategoryActivity.class, 10000);
        until("the adult titles", () -> items(category.mGridVodShow).equals(List.of("Midnight Lounge", "After Dark")), 10000);
        assertEquals("Adult - Late Night", text(category, R.id.title_type_tv));
        // The filter key is gone for this category, while the search key stays shown.
        assertEquals(View.GONE, category.filterView.getVisibility());
        assertTrue(category.searchView.isShown());
    }

    @Test
    public void searchByKeysWithAndWithoutResults() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.title_recommend).performClick();
        // The search entry is on the recommend tab, which is pager page 1.
        until("recommend tab", () -> home.mViewPager.getCurrentItem() == 1, 5000);
        home.recommendFragment.recommend_search_fl.performClick();
        SearchActivity search = until(SearchActivity.class, 10000);
        // Six on-screen keys type n, i, g, h, t and x, one character each.
        for (int key : new int[]{R.id.btn_n, R.id.btn_i, R.id.btn_g, R.id.btn_h, R.id.btn_t, R.id.btn_x}) {
            search.findViewById(key).performClick();
        }
        assertEquals("nightx", text(search, R.id.search_keybord_input));
        // One DEL, on the remote or on the screen, takes one character.
        press(search, KeyEvent.KEYCODE_DEL);
        assertEquals("night", text(search, R.id.search_keybord_input));
        // Clicking search_keybord_sp starts the search for the typed text; the results are awaited
        // in the grid.
        search.findViewById(R.id.search_keybord_sp).performClick();
        GridView grid = (GridView) search.findViewById(R.id.search_result);
        until("titles with night", () -> items(grid).equals(List.of("Night Convoy", "Night Shift")), 10000);

        search.findViewById(R.id.search_keybord_full_del).performClick();
        // The on-screen delete also removes only the last character: "night" becomes "nigh".
        assertEquals("nigh", text(search, R.id.search_keybord_input));
        search.findViewById(R.id.search_keybord_full_clear).performClick();
        press(search, KeyEvent.KEYCODE_Q);
        search.findViewById(R.id.btn_7).performClick();
        // A remote Q key and the on-screen 7 both type into the same field: after the clear, the
        // field holds "Q7".
        assertEquals("Q7", text(search, R.id.search_keybord_input));
        search.findViewById(R.id.search_keybord_sp).performClick();
        String empty = search.getString(R.string.result_is_empty);
        // An empty result shows the result_is_empty toast and leaves the grid without children.
        until("no results", () -> empty.equals(ShadowToast.getTextOfLatestToast()) && grid.getChildCount() == 0, 10000);

        // 19 titles hold an i, one page: Down on its last row says there are no more.
        search.findViewById(R.id.search_keybord_full_clear).performClick();
        search.findViewById(R.id.btn_i).performClick();
        search.findViewById(R.id.search_keybord_sp).performClick();
        // 19 is fewer than a page of 20, so the list has no second page to ask for.
        until("titles with i", () -> grid.getCount() == 19, 10000);
        grid.requestFocus();
        String noMore = search.getString(R.string.video_no_more_date);
        // Up to six Down presses, stopping once the no-more toast appears; the assertion below
        // fails if it never does.
        for (int row = 0; row < 6 && !noMore.equals(ShadowToast.getTextOfLatestToast()); row++) {
            press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.search_keybord_full_clear).performClick();
        for (int key : new int[]{R.id.btn_c, R.id.btn_o, R.id.btn_l, R.id.btn_d}) {
            search.findViewById(key).performClick();
        }
        search.findViewById(R.id.search_keybord_sp).performClick();
        until("Cold Files", () -> items(grid).equals(List.of("Cold Files")), 10000);
        click(grid, "Cold Files");
        // Cold Files is a series, so it opens the series details screen, not the movie one.
        until(SeriesDetailsActivity.class, 10000);
    }
}
