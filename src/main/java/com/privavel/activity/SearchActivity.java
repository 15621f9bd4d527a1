/*
 * Runs a keyword search for dramas, shows the results page by page in a grid, and takes input from
 * a remote control or the on-screen keyboard. Hardware key-ups and on-screen buttons edit the
 * keyword held in sb, and updateSearchText copies it into the input field, which is never read
 * back. searchDramas resets paging and starts a DramaAsyncTask on a single-thread executor. Each
 * task fetches page pageNo + 1 and appends it to dramaInfos, which the grid adapter shows.
 * Reaching the grid's end by scrolling, or moving down from its last row, calls loadMore, which
 * isLoading and isLoadFinish guard.
 */
package com.privavel.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.base.core.common.util.FileUtil;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.DramaListResp;
import com.lanvelor.model.DramaRating;
import com.lanvelor.model.DramaResp;
import com.privavel.MyApplication;
import com.privavel.adapter.DramaInfoAdapter;
import com.privavel.util.CommonConstant;
import com.privavel.view.TitleBar;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {
    /**
     * Items per row as assumed by the last-row test in OnGridVodKeyListener; the test only finds
     * the real last row when this matches the grid's column count.
     */
    private static final int VOD_GRID_COLUMN = 4;
    /**
     * Runs page requests one at a time, so a request started after a cancel waits until the
     * cancelled task's background work ends.
     */
    ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /** The last page request; a new search cancels it while it runs. */
    private DramaAsyncTask dramaTask;
    /**
     * All loaded results in page order, shared with the adapter; grid positions index straight
     * into this list.
     */
    private List<DramaInfo> dramaInfos = new ArrayList<>();
    /**
     * Count of pages appended so far; 0 means the next result starts a fresh list.
     */
    private int pageNo = 0;
    /**
     * True from onPreExecute until onPostExecute or a new search, which blocks overlapping page
     * requests.
     */
    private boolean isLoading = false;
    /**
     * Set once a short or empty page arrives; no further request is made until searchDramas clears
     * it.
     */
    private boolean isLoadFinish = false;
    @ViewInject(id = R.id.search_empty_text)
    private TextView tv_search_empty_text;
    @ViewInject(id = R.id.search_result)
    private GridView mGridVodShow;
    @ViewInject(id = R.id.search_keybord_input)
    private EditText search_keybord_input;
    /**
     * The keyword being typed and the only source of search text; the input field just mirrors it.
     */
    private StringBuilder sb = new StringBuilder();
    private DramaInfoAdapter dramaInfoAdapter;
    @ViewInject(id = R.id.loading_iv)
    private ImageView mLoadingAnim;
    @ViewInject(id = R.id.titlebar)
    private TitleBar titlebar;
    /**
     * Passed as the first argument of every list request; taken from the launching intent, with 1
     * when the intent has none.
     */
    private int videoType = 1;

    /**
     * Fetches one page for the keyword in params[0] off the main thread and appends it on the main
     * thread. Errors, empty pages and the end of results all come back as null.
     */
    class DramaAsyncTask extends AsyncTask<String, Void, List<DramaInfo>> {

        /** Set when this page is the last; isLoadFinish follows it in onPostExecute. */
        private boolean isLastPage = false;

        @Override
        protected List<DramaInfo> doInBackground(String... params) {
            // A first page empties the old results before the request goes out.
            if (pageNo == 0) {
                dramaInfos.clear();
            }
            // The page number sent is pageNo + 1, so the first request asks for page 1 with
            // CommonConstant.pageSize items.
            DramaResp dramaResp = MyApplication.getInstance().getVideoApi().getVodDramaList(videoType, 0, CommonConstant.pageSize, pageNo + 1, params[0]);
            if (dramaResp == null) {
                // A missing response is posted on the event bus as a fixed code; isLastPage stays
                // false, so the same page can be requested again.
                EventBus.getDefault().post(302);
                return null;
            }
            // A nonzero ret_code is posted unchanged and the page is not counted, so a later
            // scroll retries it.
            if (dramaResp.getRet_code() != 0) {
                EventBus.getDefault().post(dramaResp.getRet_code());
                return null;
            }
            DramaListResp data = dramaResp.getData();
            if (data == null || data.getDrama_list() == null || data.getDrama_list().size() == 0) {
                isLastPage = true;
                return null;
            }
            List<DramaInfo> drama_list = dramaResp.getData().getDrama_list();
            // A page shorter than the page size is the last one; a full page leaves more to fetch,
            // even if the next page turns out empty.
            if (drama_list.size() < CommonConstant.pageSize) {
                isLastPage = true;
            }
            return drama_list;
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before the background work starts, so loadMore and loadDramas
            // refuse a second request until onPostExecute, or a new search, clears it.
            isLoading = true;
            setViewVisibility(mLoadingAnim, true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<DramaInfo> result) {
            super.onPostExecute(result);
            isLoading = false;
            setViewVisibility(mLoadingAnim, false);
            if (isLastPage) {
                isLoadFinish = true;
            }
            // Errors and empty pages only show a toast here.
            if (result == null || result.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.result_is_empty), Toast.LENGTH_SHORT).show();
            } else {
                dramaInfos.addAll(result);
                // pageNo grows only when items were added, so a failed page is requested again
                // with the same number.
                pageNo += 1;
                dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        sb = new StringBuilder();
        tv_search_empty_text.setVisibility(View.GONE);
        // The spinner's frame animation runs all the time; each request only switches the view's
        // visibility.
        AnimationDrawable mLoadingAnimationDrawable = (AnimationDrawable) mLoadingAnim.getBackground();
        mLoadingAnimationDrawable.start();
        dramaInfoAdapter = new DramaInfoAdapter(this, dramaInfos);
        mGridVodShow.setAdapter(dramaInfoAdapter);
        mGridVodShow.setOnItemClickListener(new OnGridVodItemClickListener());
        mGridVodShow.setOnKeyListener(new OnGridVodKeyListener());
        mGridVodShow.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滚动到底部时，加载数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Unlike onScroll, this path does not check isLoadFinish, so stopping at the
                    // end after the last page shows the no-more toast.
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks come often; once results have run out they return here, so
                // loadMore does not show its toast on each one.
                if (isLoadFinish) {
                    return;
                }
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }
        });
        // Hidden until a request's onPreExecute shows it.
        setViewVisibility(mLoadingAnim, false);
        // Clear, delete and search, then the letters, digits and the dot key; all share doClick,
        // which tells them apart by id or by tag.
        int buttonIds[] = {R.id.search_keybord_full_clear, R.id.search_keybord_full_del, R.id.search_keybord_sp, R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d, R.id.btn_e,
                R.id.btn_f, R.id.btn_g, R.id.btn_h, R.id.btn_i, R.id.btn_j, R.id.btn_k, R.id.btn_m, R.id.btn_n, R.id.btn_l, R.id.btn_o, R.id.btn_p, R.id.btn_q, R.id.btn_r, R.id.btn_s, R.id.btn_t,
                R.id.btn_u, R.id.btn_v, R.id.btn_w, R.id.btn_x, R.id.btn_y, R.id.btn_z, R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.bt_dot};
        for (int i = 0; i < buttonIds.length; i++) {
            findViewById(buttonIds[i]).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    logger.verbose("onKey:" + event.toString());
                    // Only SPACE on key down is taken by the on-screen buttons; every other
                    // key falls through to the activity handlers.
                    if (keyCode == KeyEvent.KEYCODE_SPACE && event.getAction() == KeyEvent.ACTION_DOWN) {
                        sb.append(" ");
                        updateSearchText();
                        return true;
                    }
                    return false;
                }
            });
            findViewById(buttonIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClick(v);
                }
            });
        }

        // The bar title, which is also passed to detail screens, is the launcher's title extra
        // with the search label appended, or the label alone when there is no extra.
        Intent intent = getIntent();
        String tempTitle = intent.getStringExtra("title");
        if (TextUtils.isEmpty(tempTitle)) {
            title = getResources().getString(R.string.main_search);
        } else {
            title = tempTitle + " - " + getResources().getString(R.string.main_search);
        }
        titlebar.setTitle(title);
        videoType = intent.getIntExtra("videoType", 1);
    }

    /**
     * Asks for the next page of the current keyword. A running request wins, empty text does
     * nothing, and once results have run out the user gets a toast instead of a request.
     */
    private void loadMore() {
        if (isLoading) {
            return;
        }
        String searchStr = sb.toString();
        if (TextUtils.isEmpty(searchStr)) {
            return;
        }
        if (isLoadFinish) {
            Toast.makeText(context, R.string.video_no_more_date, Toast.LENGTH_SHORT).show();
        } else {
            loadDramas(searchStr);
        }
    }

    @Override
    public void onDestroy() {
        if (titlebar != null) {
            titlebar.unregReceiver();
        }
        // shutdown accepts no new tasks, but a task already queued or running still finishes.
        mSingleThreadExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                sb.append("0");
                break;
            case KeyEvent.KEYCODE_1:
                sb.append("1");
                break;
            case KeyEvent.KEYCODE_CLEAR:
                sb = new StringBuilder();
                break;
            case KeyEvent.KEYCODE_2:
                sb.append("2");
                break;
            case KeyEvent.KEYCODE_3:
                sb.append("3");
                break;
            case KeyEvent.KEYCODE_4:
                sb.append("4");
                break;
            case KeyEvent.KEYCODE_5:
                sb.append("5");
                break;
            case KeyEvent.KEYCODE_6:
                sb.append("6");
                break;
            case KeyEvent.KEYCODE_7:
                sb.append("7");
                break;
            case KeyEvent.KEYCODE_8:
                sb.append("8");
                break;
            case KeyEvent.KEYCODE_9:
                sb.append("9");
                break;
            // PERIOD is also handled in onKeyDown, so it clears the keyword on both press and
            // release.
            case KeyEvent.KEYCODE_PERIOD:
                sb = new StringBuilder();
                break;
            case KeyEvent.KEYCODE_A:
                sb.append("A");
                break;
            case KeyEvent.KEYCODE_B:
                sb.append("B");
                break;
            case KeyEvent.KEYCODE_C:
                sb.append("C");
                break;
            case KeyEvent.KEYCODE_D:
                sb.append("D");
                break;
            case KeyEvent.KEYCODE_E:
                sb.append("E");
                break;
            case KeyEvent.KEYCODE_F:
                sb.append("F");
                break;
            case KeyEvent.KEYCODE_G:
                sb.append("G");
                break;
            case KeyEvent.KEYCODE_H:
                sb.append("H");
                break;
            case KeyEvent.KEYCODE_I:
                sb.append("I");
                break;
            case KeyEvent.KEYCODE_J:
                sb.append("J");
                break;
            case KeyEvent.KEYCODE_K:
                sb.append("K");
                break;
            case KeyEvent.KEYCODE_L:
                sb.append("L");
                break;
            case KeyEvent.KEYCODE_M:
                sb.append("M");
                break;
            case KeyEvent.KEYCODE_N:
                sb.append("N");
                break;
            case KeyEvent.KEYCODE_O:
                sb.append("O");
                break;
            case KeyEvent.KEYCODE_P:
                sb.append("P");
                break;
            case KeyEvent.KEYCODE_Q:
                sb.append("Q");
                break;
            case KeyEvent.KEYCODE_R:
                sb.append("R");
                break;
            case KeyEvent.KEYCODE_S:
                sb.append("S");
                break;
            case KeyEvent.KEYCODE_T:
                sb.append("T");
                break;
            case KeyEvent.KEYCODE_U:
                sb.append("U");
                break;
            case KeyEvent.KEYCODE_V:
                sb.append("V");
                break;
            case KeyEvent.KEYCODE_W:
                sb.append("W");
                break;
            case KeyEvent.KEYCODE_X:
                sb.append("X");
                break;
            case KeyEvent.KEYCODE_Y:
                sb.append("Y");
                break;
            case KeyEvent.KEYCODE_Z:
                sb.append("Z");
                break;
            default:
                break;
        }
        updateSearchText();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.info("onKeyDown" + " keycode=" + keyCode);
        switch (keyCode) {
            // ZOOM_OUT starts a new search from the current text; it is consumed so it does
            // not reach the superclass.
            case KeyEvent.KEYCODE_ZOOM_OUT:
                searchDramas();
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_PERIOD:
                sb = new StringBuilder();
                updateSearchText();
                return true;
            case KeyEvent.KEYCODE_DEL:
                deleteLastChar();
                return true;
        }
        return false;
    }

    /**
     * The on-screen keys: clear empties the keyword, delete drops its last character, the search
     * key searches, and any other key appends its tag.
     */
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.search_keybord_full_clear) {
            sb = new StringBuilder();
            updateSearchText();
        } else if (id == R.id.search_keybord_full_del) {
            deleteLastChar();
        } else if (id == R.id.search_keybord_sp) {
            searchDramas();
        } else if (v.getTag() != null) {
            sb.append(v.getTag());
            updateSearchText();
        }
    }

    /**
     * Called after every edit, so the field always shows sb.
     */
    private void updateSearchText() {
        String s = sb.toString();
        search_keybord_input.setText(s);
        logger.debug("search str:" + s);

    }

    /**
     * On an empty keyword this does nothing and leaves the field unchanged.
     */
    private void deleteLastChar() {
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            updateSearchText();
        }
    }

    private void loadDramas(String searchStr) {
        // While a page request is running this does nothing; a new search cancels that request
        // first.
        if (searchStr != null && !isLoading && !isLoadFinish) {
            dramaTask = new DramaAsyncTask();
            dramaTask.executeOnExecutor(mSingleThreadExecutor, searchStr);
        }
    }

    /**
     * Empty text gets a hint toast. Otherwise the grid goes back to the top, the old results and
     * paging state are dropped, and page 1 is requested.
     */
    private void searchDramas() {
        String searchStr = sb.toString();
        if (TextUtils.isEmpty(searchStr)) {
            Toast.makeText(SearchActivity.this, R.string.keyboard_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        mGridVodShow.setSelection(0);
        mGridVodShow.scrollTo(0, 0);
        dramaInfos.clear();
        dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
        search_keybord_input.setText(searchStr);
        pageNo = 0;
        isLoadFinish = false;
        // The page still loading for the former text is dropped: a cancelled task skips
        // onPostExecute.
        if (dramaTask != null && dramaTask.getStatus() == AsyncTask.Status.RUNNING) {
            dramaTask.cancel(false);
            // Reset here because the cancelled task never reaches onPostExecute, and loadDramas
            // would refuse the new request otherwise.
            isLoading = false;
        }
        logger.debug("search str:" + searchStr);
        loadDramas(searchStr);
    }

    /**
     * On a DPAD_DOWN key-down, refreshes the input field and, when the selection is on the last
     * grid row, loads the next page and consumes the key; all other keys pass on.
     */
    private class OnGridVodKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    String searchStr = sb.toString();
                    search_keybord_input.setText(searchStr);
                    logger.debug("search str:" + searchStr);
                    // On the last grid row, moving down loads the next page
                    if ((dramaInfos.size() % VOD_GRID_COLUMN == 0 && mGridVodShow.getSelectedItemPosition() >= dramaInfos.size() - VOD_GRID_COLUMN)
                            || (dramaInfos.size() % VOD_GRID_COLUMN != 0 && mGridVodShow.getSelectedItemPosition() >= dramaInfos.size() - dramaInfos.size() % VOD_GRID_COLUMN)) {
                        // With 10 items and 4 columns, 10 % 4 is 2, so positions 8 and 9 count as
                        // the last row; with 8 items, 8 % 4 is 0 and positions 4 to 7 count.
                        loadMore();
                        return true;
                    }

                    break;
            }
            return false;
        }
    }

    /**
     * GONE also removes the view from layout, unlike INVISIBLE.
     */
    public void setViewVisibility(View view, boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private class OnGridVodItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            logger.info("gridview onItemClick,pos:" + position);
            // The click position is also the index into dramaInfos, because the adapter shows that
            // list unchanged.
            final DramaInfo dramaInfo = dramaInfos.get(position);
            FileUtil.openDramaDetail(context, dramaInfo, title);
        }

    }

    /**
     * 评分事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DramaRating event) {
        // Delivered on the main thread; with no results or no drama id there is nothing to update.
        if (dramaInfos == null || dramaInfos.size() == 0) {
            return;
        }
        if (event.getDramaid() == null) {
            return;
        }
        // Only the first drama whose id matches gets the new rating, and the grid then redraws
        // once.
        for (DramaInfo dramaInfo : dramaInfos) {
            if (dramaInfo.getDid() == event.getDramaid()) {
                dramaInfo.setRtval(event.getRatingval());
                dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
                break;
            }
        }
    }
}
