/*
 * Shows a two-pane browser for one video type: a list of categories on the left and a five-column
 * grid of dramas on the right, with more pages loaded as the user scrolls or presses down.
 * Categories come from the application cache or from CategoryAsyncTask. Choosing one goes through
 * mHandler with a delay to switchCategory and then to loadCurrentCategory, which uses cached
 * dramas or starts DramaAsyncTask. A filter popup posts a FilterEvent over EventBus, and that
 * event switches paging to FilterDramaListAsyncTask. All tasks share one single-thread executor,
 * and the static isLoading flag set by showLoading blocks keys, clicks, switches and new page
 * requests while one runs.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import lib.base.core.common.util.FileUtil;

import com.lanvelor.model.CateDramaInfo;
import com.lanvelor.model.CateDramaResp;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.DramaListResp;
import com.lanvelor.model.DramaRating;
import com.lanvelor.model.DramaResp;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodFilterResp;
import com.privavel.MyApplication;
import com.privavel.adapter.CateListViewAdapter;
import com.privavel.adapter.DramaInfoAdapter;
import com.privavel.bean.FilterEvent;
import com.privavel.util.CommonConstant;
import com.privavel.util.VodMapUtils;
import com.privavel.view.TitleBar;
import com.privavel.view.popupwindow.FilterPopupWindow;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds browsing state that the handler, the listeners and the async tasks all read and write; the
 * doInBackground methods read cateInfo, videoType and filterEvent from the worker thread.
 */
@SuppressLint("NewApi")
public class CategoryActivity extends BaseActivity {

    /**网格列数*/
    public static final int VOD_GRID_COLUMN = 5;

    /**
     * The category list position travels in arg1, and the handler passes it to switchCategory.
     */
    public static final int MSG_CATE_FOCUS_CHANGE = 1002;

    /**
     * Sent 500 ms after the categories are first shown; updateFocusable then lets search and
     * filter take focus again.
     */
    public static final int MSG_SET_FOCUS = 1003;

    /**
     * Posted 20 ms after a category switch; the handler loads the new category and returns the
     * grid to its top.
     */
    public static final int MSG_DRAMA_LIST_INIT = 1004;

    public Context context;

    // 左边一级分类类别列表

    @ViewInject(id = R.id.category_menu_listView)
    public ListView cateListView;

    /**
     * Its focusSet call marks or unmarks the highlighted category at a given position.
     */
    public CateListViewAdapter cateListViewAdapter;

    @ViewInject(id = R.id.titlebar)
    public TitleBar titlebar;

    @ViewInject(id = R.id.category_ll)
    public LinearLayout categoryView;

    // 右边二级分类内容列表

    @ViewInject(id = R.id.category_gridView)
    public GridView mGridVodShow;

    /**
     * Bound to dramaInfos, so each change to that list is followed by notifyDataSetChanged.
     */
    public DramaInfoAdapter dramaInfoAdapter;

    @ViewInject(id = R.id.search_ll, click = "onClick")
    public LinearLayout searchView;

    @ViewInject(id = R.id.filter_ll, click = "onClick")
    public LinearLayout filterView;

    @ViewInject(id = R.id.left_search_tv)
    public TextView searchText;

    @ViewInject(id = R.id.filter_tv)
    public TextView filterText;

    @ViewInject(id = R.id.iv_arrow_down)
    public ImageView iv_arrow_down;

    // 显示加载中动画
    @ViewInject(id = R.id.loading_iv)
    public ImageView mLoadingAnim;

    /**
     * Only showLoading writes it; because it is static, every instance of this activity shares one
     * value.
     */
    public static boolean isLoading;

    /**
     * The category whose dramas are shown; it stays null until categories exist, and
     * loadCurrentCategory and the grid's onScroll return early until then.
     */
    public VodCateInfo cateInfo;

    /**
     * onCreate replaces it with the list cached for the video type; CategoryAsyncTask appends each
     * fetched category that holds dramas and sorts the list by seq.
     */
    public List<VodCateInfo> categoryInfos = new ArrayList<VodCateInfo>();// 左边一级分类

    /**
     * Grid contents: the pages of the current category or of the current filter, appended in the
     * order they arrive.
     */
    public List<DramaInfo> dramaInfos = new ArrayList<DramaInfo>();

    /**
     * Runs every task one at a time in submission order, so two DramaAsyncTasks never read and
     * advance the same stored page number at once.
     */
    public ExecutorService mSingleThreadExecutor = Executors
            .newSingleThreadExecutor();

    // ---------------------------筛选相关----------------------------------------
    public VodFilterDataResp vodFilterDataResp;

    /**
     * Created on the first showFilterPopup call and reused after that.
     */
    public FilterPopupWindow filterPopupWindow;

    /**
     * pageNo here counts the filter pages already appended, so the next request asks for pageNo +
     * 1; switchCategory zeroes all of its ids and its page count.
     */
    public FilterEvent filterEvent = new FilterEvent();

    /** The last filter page request; a new filter choice cancels it while it runs. */
    public FilterDramaListAsyncTask filterTask;

    /**
     * Stored page count for the category, read by DramaAsyncTask before its request; 0 means the
     * first page, which makes onPostExecute clear the grid.
     */
    public int pageNo = 0;

    /**
     * Becomes true when a page comes back empty or with fewer than pageSize items; after that
     * loadNextPage shows a toast instead of sending a request.
     */
    public boolean isLoadFinish = false;// 是否加载结束

    /**
     * Comes from the intent extra and defaults to 1; the value 6 hides the filter button and keeps
     * it unfocusable.
     */
    public int videoType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        context = this;

        // Hidden at first; the category list listeners show it while entries remain below the
        // visible ones.
        iv_arrow_down.setVisibility(View.INVISIBLE);

        // 显示加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingAnim
                .getBackground();
        // The animation starts once here; showLoading only changes visibility, so the drawable is
        // already running whenever it becomes visible.
        animationDrawable.start();
        // Hides the indicator and also clears the static isLoading flag at startup.
        showLoading(mLoadingAnim, false);

        dramaInfoAdapter = new DramaInfoAdapter(this, dramaInfos);
        mGridVodShow.setAdapter(dramaInfoAdapter);
        mGridVodShow.setOnKeyListener(new OnGridVodKeyListener());
        mGridVodShow.setOnItemClickListener(new OnGridVodItemClickListener());

        // onScroll also fires after layout changes, so a page that ends on screen asks for more at
        // once; because executeOnExecutor runs onPreExecute synchronously, isLoading is already
        // true when the next callback arrives, and loadNextPage ignores it.
        mGridVodShow.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (!isLoadFinish) {
                    // Before any category is chosen there is nothing to page through.
                    if(cateInfo == null){
                       return;  
                   }
                    int position = view.getLastVisiblePosition();
                    // With 40 items, the last item has position 39, which equals count minus one,
                    // so the next page is requested.
                    if (position == view.getCount() - 1) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Unlike onScroll, this path runs even after isLoadFinish is set, so stopping at
                // the end shows the no-more-data toast.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    int position = view.getLastVisiblePosition();
                    if (position == view.getCount() - 1) {
                        loadNextPage();
                    }
                }
            }
        });

        cateListViewAdapter = new CateListViewAdapter(this, categoryInfos);
        cateListView.setAdapter(cateListViewAdapter);
        cateListView
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // With 8 categories, positions 0 to 6 show the down arrow and position 7,
                        // the last, hides it.
                        if (position < categoryInfos.size() - 1) {
                            setArrowDownVisible(true);
                        } else {
                            setArrowDownVisible(false);
                        }
                        logger.debug("position="
                                + cateListView
                                        .getLastVisiblePosition()
                                + "， firstVisibleItem=" + cateListView.getFirstVisiblePosition());
                        // Each new selection removes the pending switch and posts a new one 300 ms
                        // later, so moving quickly through the list switches only to the entry
                        // where focus stops.
                        Message msg = new Message();
                        msg.what = MSG_CATE_FOCUS_CHANGE;
                        msg.arg1 = position;
                        mHandler.removeMessages(MSG_CATE_FOCUS_CHANGE);
                        mHandler.sendMessageDelayed(msg, 300);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        cateListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount) {
                // The arrow hides once the last entry is visible and shows again when it scrolls
                // out of view.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    setArrowDownVisible(false);
                } else {
                    setArrowDownVisible(true);
                }

                logger.debug("position="
                        + view.getLastVisiblePosition()
                        + "， firstVisibleItem=" + firstVisibleItem
                        + ", visibleItemCount=" + visibleItemCount
                        + ", totalItemCount=" + totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // A click switches at once and drops any delayed switch still waiting from selection.
        cateListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Message msg = new Message();
                msg.what = MSG_CATE_FOCUS_CHANGE;
                msg.arg1 = position;
                mHandler.removeMessages(MSG_CATE_FOCUS_CHANGE);
                mHandler.sendMessage(msg);
            }
        });

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        videoType = intent.getIntExtra("videoType", 1);
        // For type 6, updateFocusable also keeps the hidden filter button unfocusable.
        if (videoType == 6) {
            filterView.setVisibility(View.GONE);
        }
        categoryInfos = MyApplication.getInstance().getVodCates(videoType);
        // With no cached categories, they are fetched; otherwise the cached list is shown and its
        // first entry loads at once.
        if (categoryInfos == null || categoryInfos.size() == 0) {
            new CategoryAsyncTask().executeOnExecutor(mSingleThreadExecutor);
        } else {
        	// Search and filter stay unfocusable until MSG_SET_FOCUS restores them 500 ms later.
        	clearSearchAndFilterFocus();
        	cateListViewAdapter.notifyDataSetChanged(categoryInfos);
            cateListView.setSelection(0);
            cateInfo = categoryInfos.get(0);
            loadCurrentCategory();
            mHandler.sendEmptyMessageDelayed(MSG_SET_FOCUS, 500);
        }

    }

    @Override
    public void onDestroy() {
        titlebar.unregReceiver();
        // A pending category switch would queue a page request on the executor shut down here.
        mHandler.removeCallbacksAndMessages(null);
        // Lets a running task finish but refuses any new submission.
        mSingleThreadExecutor.shutdown();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterEvent event) {
        // The title and the highlighted filter label show that the grid now lists filter results.
        titlebar.setTitle(title + " - "
                + getResources().getString(R.string.category_filter));
        filterText.setTextColor(getResources().getColor(R.color.colorPrimary));

        filterEvent.cateid = event.cateid;
        filterEvent.regionid = event.regionid;
        filterEvent.rdateid = event.rdateid;
        // A new choice restarts at page 0, so the first result page replaces the grid instead of
        // being appended to it.
        filterEvent.pageNo = 0;
        isLoadFinish = false;
        // A page still loading for the former choice is dropped. A cancelled task skips
        // onPostExecute, so its loading state ends here.
        if (filterTask != null && filterTask.getStatus() == AsyncTask.Status.RUNNING) {
            filterTask.cancel(false);
            showLoading(mLoadingAnim, false);
        }
        // When the new choice selects nothing, the grid is emptied and no request is made.
        if (!filterEvent.isFilter()) {
            dramaInfos.clear();
            dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
            return;
        }
        filterTask = new FilterDramaListAsyncTask();
        filterTask.executeOnExecutor(mSingleThreadExecutor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key while a request is running.
        if (isLoading) {// 加载状态中，不接受任何按键。
            return true;
        }
        // The zoom-out key opens search from anywhere in this activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ZOOM_OUT) {
            startSearchActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread; it carries the delayed category switch, the focus restore and the
     * deferred category load.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            logger.info("handle msg:" + msg.what);
            switch (msg.what) {
                case MSG_CATE_FOCUS_CHANGE:
                    switchCategory(msg.arg1);
                    break;
                case MSG_SET_FOCUS:
                    updateFocusable();
                    break;
                case MSG_DRAMA_LIST_INIT:
                    loadCurrentCategory();
                    resetGridPosition();
                    break;
            }
        };

    };

    /**
     * Keeps the D-pad from reaching search and filter while categories are first shown.
     */
    public final void clearSearchAndFilterFocus() {
    	searchView.setFocusable(false);
        filterView.setFocusable(false);
	}

	/**
	 * Bound to the search and filter views through their ViewInject click attribute; clicks are
	 * ignored while loading.
	 */
	public void onClick(View v) {
        if (isLoading) {// 加载状态中，不接受任何按键。
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.search_ll:// 搜索
                startSearchActivity();
                break;
            case R.id.filter_ll:// 筛选
                // Filter options are cached per video type; when none are cached, FilterAsyncTask
                // fetches them and opens the popup itself.
                vodFilterDataResp = MyApplication.getInstance().getVodFilter(videoType);
                if (vodFilterDataResp == null) {
                    new FilterAsyncTask().executeOnExecutor(mSingleThreadExecutor);
                } else {
                    showFilterPopup();
                }
                break;
        }

    }

    @SuppressLint("NewApi")
    public final void showFilterPopup() {
        if (filterPopupWindow == null) {
            filterPopupWindow = new FilterPopupWindow(context);
        }
        filterPopupWindow.setVodFilterDataResp(vodFilterDataResp);
        filterPopupWindow.setFilterEvent(filterEvent);
        filterPopupWindow.showAtLocation(filterView, Gravity.BOTTOM, 0, 0);
        // The category highlight is removed while the popup is open and comes back on dismiss only
        // when no filter is active.
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!filterEvent.isFilter()) {
                    cateListViewAdapter.focusSet(true, cateListView.getSelectedItemPosition());
                }
            }
        });
        cateListViewAdapter.focusSet(false, cateListView.getSelectedItemPosition());
    }

    /**
     * 加载当前分类
     */
    public final void loadCurrentCategory() {
    	// Nothing can load before a category is chosen.
    	if(cateInfo == null){
    		return;
    	}
    	// A category starts out as having more pages until a short page proves otherwise.
    	isLoadFinish = false;
        titlebar.setTitle(title + " - " + cateInfo.getCatename());
        int num = VodMapUtils.getInstance().getVodNum(videoType, cateInfo.getCateid());
        // -1 means no count is known, so only the total label is shown.
        if (-1 == num) {

            titlebar.setPage(getString(R.string.total));
        } else {
            titlebar.setPage(getString(R.string.total) + num);
        }
        logger.debug("num:" + num);

        // Cached dramas appear at once; if pageSize were 20, 12 cached items would end paging,
        // while 40 cached items would not, and the next request would then ask for page 3.
        List<DramaInfo> dramaInfos = MyApplication.getInstance().getDramas(cateInfo.getCateid());
        if (dramaInfos != null && dramaInfos.size() != 0) {
            this.dramaInfos.clear();
            this.dramaInfos.addAll(dramaInfos);
            dramaInfoAdapter.notifyDataSetChanged(this.dramaInfos);
            mGridVodShow.setSelection(0);
            if (this.dramaInfos.size() < CommonConstant.pageSize) {
                isLoadFinish = true;
            }
        } else {
            // The grid is not cleared here; DramaAsyncTask clears it when the stored page count is
            // 0.
            new DramaAsyncTask().executeOnExecutor(mSingleThreadExecutor);
        }
    }

    public final void loadNextPage() {
        if (isLoading) {
            return;
        }
        if(isLoadFinish){
            Toast.makeText(context, R.string.video_no_more_date, Toast.LENGTH_SHORT).show();
            return;
        }
    	// An active filter pages through the filter results; otherwise paging continues in the
    	// current category.
    	if(filterEvent.isFilter()){
    		filterTask = new FilterDramaListAsyncTask();
    		filterTask.executeOnExecutor(mSingleThreadExecutor);
    	}else{
    		new DramaAsyncTask().executeOnExecutor(mSingleThreadExecutor);
    	}
    }

    public void setArrowDownVisible(boolean visible) {
        // INVISIBLE instead of GONE keeps the arrow's space in the layout.
        if (visible) {
            iv_arrow_down.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_down.setVisibility(View.INVISIBLE);
        }

    }

    public void updateFocusable() {
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        // Type 6 has no filter button, so only search becomes focusable.
        if (videoType == 6) {
            filterView.setFocusable(false);
            filterView.setFocusableInTouchMode(false);
        } else {
        filterView.setFocusable(true);
        filterView.setFocusableInTouchMode(true);
			}
		}
				
    /**
     * 恢复GridView的状态
     */
    public void resetGridPosition() {
        // Moves both the selection and the scroll offset back to the first row.
        mGridVodShow.setSelection(0);
        mGridVodShow.scrollTo(0, 0);
    }

    /**
     * 左边类别切换
     * @param position
     */
    public final void switchCategory(int position) {
    	// Switches are dropped while a request is running.
    	if(isLoading){
    		return;
    	}
        // The filter is cleared before the same-category check, so every switch request drops the
        // filter state and resets the label colour.
        filterText.setTextColor(getResources().getColor(R.color.color_F1F1F1));
        filterEvent.cateid = 0;
        filterEvent.regionid = 0;
        filterEvent.rdateid = 0;
        filterEvent.pageNo = 0;
        // When the same category is chosen again, nothing is reloaded.
        if (cateInfo.getCateid() == cateListViewAdapter.getItem(position).getCateid()) {
            return;
        }
        mGridVodShow.setSelection(0);
        mGridVodShow.scrollTo(0, 0);
        cateListViewAdapter.focusSet(true, position);
        cateInfo = cateListViewAdapter.getItem(position);
        // The load runs through MSG_DRAMA_LIST_INIT 20 ms later, and a newer switch replaces one
        // that is still waiting.
        mHandler.removeMessages(MSG_DRAMA_LIST_INIT);
        mHandler.sendEmptyMessageDelayed(MSG_DRAMA_LIST_INIT, 20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DramaRating dr) {
        // Updates the first drama whose id matches the rated drama, redraws the grid and stops.
        if(dramaInfos == null || dramaInfos.size() == 0){
            return;
        }
        if(dr.getDramaid() == null){
            return;
        }
        for (DramaInfo dramaInfo : dramaInfos) {
            if(dramaInfo.getDid() == dr.getDramaid()){
                dramaInfo.setRtval(dr.getRatingval());
                dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
                return;
            }
        }
    }

    /**
     * Passes the current title and video type to search.
     */
    public final void startSearchActivity(){
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("videoType", videoType);
        context.startActivity(intent);
    }
    /**
     * 二级列表item的点击方法
     *
     * @param dramaInfo
     *            二级分类item对象
     */
    public final void openDramaDetail(DramaInfo dramaInfo) {

        // The detail screen gets a label made of the page title and the category name.
        String catename = title + " - " + cateInfo.getCatename();
         FileUtil.openDramaDetail(context, dramaInfo, catename);
    }

    /**
     * 二级列表;绑定点击事件
     */
    private class OnGridVodItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Taps on the grid are ignored while a request is running.
            if (isLoading) {// 加载状态中，不接受任何按键。
                return;
    }
                DramaInfo dramaInfo = dramaInfoAdapter.getItem(position);
                openDramaDetail(dramaInfo);
            }
        }

    /**
     * 二级列表按键处理：向下到最后一行时加载下一页
     */
    private class OnGridVodKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (isLoading) {// 加载状态中，不接受任何按键。
                return true;
            }
            // Only key-down events act; other actions pass through unhandled.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_ZOOM_OUT:// 搜索
                    startSearchActivity();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN: // 向下
                    // Tests whether the selection is on the last grid row: with 23 items, 23 % 5 =
                    // 3, so positions 20 to 22 qualify; with 25 items, positions 20 to 24 qualify.
                    // Pressing down there requests the next page and consumes the key.
                    if ((dramaInfos.size()%VOD_GRID_COLUMN==0 && mGridVodShow.getSelectedItemPosition() >= dramaInfos
                            .size() - VOD_GRID_COLUMN)
                            || (dramaInfos.size()%VOD_GRID_COLUMN!=0 && mGridVodShow.getSelectedItemPosition()>=dramaInfos.size()-(dramaInfos.size()%VOD_GRID_COLUMN))) {
                        loadNextPage();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: // 向上
                    break;
            }
            return false;
        }

    }

    /**
     * Fetches all categories together with their first dramas; errors go out on EventBus as an
     * Integer: 302 for no response, the server ret_code, or 303 for an empty list.
     */
    class CategoryAsyncTask extends AsyncTask<Void, Void, List<VodCateInfo>> {

        @Override
        public List<VodCateInfo> doInBackground(Void... params) {
            CateDramaResp cateDramaResp = MyApplication.getInstance()
                    .getVideoApi()
                    .getVodDmsList(videoType);

            if (cateDramaResp == null) {
                EventBus.getDefault().post(302);
                return null;
            }
            if (cateDramaResp.getRet_code() != 0) {
                EventBus.getDefault().post(cateDramaResp.getRet_code());
                return null;
    }

            CateDramaInfo cateDramaInfo = cateDramaResp.getData();
            if (cateDramaInfo == null || cateDramaInfo.getAll_drama_list() == null || cateDramaInfo.getAll_drama_list().size() == 0) {
                EventBus.getDefault().post(303);
                return null;
            }

            return cateDramaInfo.getAll_drama_list();
        }

        @Override
        public void onPreExecute() {
            // Paired with the call in onPostExecute, so isLoading is true for the whole fetch.
            showLoading(mLoadingAnim, true);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(List<VodCateInfo> catelist) {
            super.onPostExecute(catelist);
            showLoading(mLoadingAnim, false);
            if (catelist == null) {
                Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                return;
            }

            clearSearchAndFilterFocus();

            // Only categories holding dramas are kept; their dramas are cached as page 1, so the
            // first DramaAsyncTask for one of them asks for page 2.
            for (VodCateInfo cateInfo : catelist) {
                List<DramaInfo> dramaInfos = cateInfo.getDrama_list();
                if (dramaInfos != null && dramaInfos.size() > 0) {
                    MyApplication.getInstance().setPageNumber(cateInfo.getCateid(), 1);
                    MyApplication.getInstance().addDramas(cateInfo.getCateid(), dramaInfos);
                    categoryInfos.add(cateInfo);
                }
            }

            // Orders categories by ascending seq; Collections.sort is stable, so categories with
            // equal seq keep the order they arrived in.
            Collections.sort(categoryInfos, new Comparator<VodCateInfo>() {

				@Override
				public int compare(VodCateInfo lhs, VodCateInfo rhs) {
					if (lhs.getSeq() < rhs.getSeq()) {
						return -1;
					} else if (lhs.getSeq() == rhs.getSeq()) {
						return 0;
					} else {
						return 1;
					}

				}
            });

            // Cached so that a later onCreate with the same videoType skips this request.
            MyApplication.getInstance().addVodCates(videoType, categoryInfos);
            cateListViewAdapter.notifyDataSetChanged(categoryInfos);
            cateListView.setSelection(0);
            // With no category holding a drama, there is none to show.
            if (categoryInfos.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
            } else {
                cateInfo = categoryInfos.get(0);
            }
            // When no category was kept, cateInfo is still null and this call returns at once.
            loadCurrentCategory();// 右边第一次显示
            mHandler.sendEmptyMessageDelayed(MSG_SET_FOCUS, 500);
        }
    }

    /**
     * Fetches the next page of the category that is current when the task starts running, and
     * caches it.
     */
    class DramaAsyncTask extends AsyncTask<Void, Void, List<DramaInfo>> {

        /**
         * Captured on the worker thread so that onPostExecute can drop a page that belongs to a
         * category the user has already left.
         */
        public int loadCateId = 0;

        @Override
        public List<DramaInfo> doInBackground(Void... params) {
            loadCateId = cateInfo.getCateid();
            // The request asks for the page after the stored count: a stored 1 asks for page 2,
            // and on success the count becomes 2.
            pageNo = MyApplication.getInstance().getPageNumber(loadCateId);
            DramaResp dramaResp = MyApplication.getInstance().getVideoApi().getVodDramaList(videoType, loadCateId, CommonConstant.pageSize, pageNo + 1, "");

            if (dramaResp == null) {
                EventBus.getDefault().post(302);
                return null;
            } else if (dramaResp.getRet_code() != 0) {
                EventBus.getDefault().post(dramaResp.getRet_code());
                return null;
            }
            DramaListResp dramaListResp = dramaResp.getData();
            if (dramaListResp == null || dramaListResp.getDrama_list() == null || dramaListResp.getDrama_list().size() == 0) {
                // An empty page ends paging; this flag is written from the worker thread.
                isLoadFinish = true;
                return null;
            }
            List<DramaInfo> drlist = dramaResp.getData().getDrama_list();
            if (drlist.size() < CommonConstant.pageSize) {
                isLoadFinish = true;
            }
            // The page count and the cache advance before the main thread sees the result, so the
            // data stays cached even if the grid drops it.
            MyApplication.getInstance().setPageNumber(loadCateId, pageNo + 1);
            MyApplication.getInstance().addDramas(loadCateId, drlist);
            return drlist;
        }

        @Override
        public void onPreExecute() {
            showLoading(mLoadingAnim, true);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(List<DramaInfo> dramaInfoList) {
            super.onPostExecute(dramaInfoList);
            showLoading(mLoadingAnim, false);
            // On a first page, the grid is cleared before anything else.
            if (pageNo == 0) {
                dramaInfos.clear();
                dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
            }
            if (dramaInfoList == null || dramaInfoList.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.result_is_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // A page for a category that is no longer current stays in the cache but is not shown.
            if (loadCateId != cateInfo.getCateid()) {
                return;
            }
            // The first page to fill an empty grid also marks the category list as selected.
            if (dramaInfos.size() == 0) {
                dramaInfos.addAll(dramaInfoList);
                cateListView.setSelected(true);
            } else {
                dramaInfos.addAll(dramaInfoList);
            }
            dramaInfoAdapter.notifyDataSetChanged(dramaInfos);

        }
    }

    /**
     * Fetches the filter options for the video type, caches them and opens the popup.
     */
    class FilterAsyncTask extends AsyncTask<Void, Void, VodFilterDataResp> {

        @Override
        public VodFilterDataResp doInBackground(Void... params) {
            VodFilterResp vodFilterResp = MyApplication.getInstance().getVideoApi().getVodDramaFilter(videoType);

            if (vodFilterResp == null) {
                EventBus.getDefault().post(302);
                return null;
            }
            if (vodFilterResp.getRet_code() != 0) {
                EventBus.getDefault().post(vodFilterResp.getRet_code());
                return null;
            }
            return vodFilterResp.getData();
        }

        @Override
        public void onPreExecute() {
            showLoading(mLoadingAnim, true);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(VodFilterDataResp vodFilterDataResp) {
            super.onPostExecute(vodFilterDataResp);
            showLoading(mLoadingAnim, false);
            if (vodFilterDataResp == null) {
                Toast.makeText(context, context.getResources().getString(R.string.no_data),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The result is stored on the activity, because showFilterPopup reads the field and
            // not this parameter.
            CategoryActivity.this.vodFilterDataResp = vodFilterDataResp;
            MyApplication.getInstance().setVodFilter(videoType, CategoryActivity.this.vodFilterDataResp);
            showFilterPopup();
        }
    }

    /**
     * Requests page filterEvent.pageNo + 1 for the current filter ids; these are read from the
     * worker thread when the task runs.
     */
    class FilterDramaListAsyncTask extends AsyncTask<Void, Void, List<DramaInfo>> {

        /** Set when this page is the last; isLoadFinish follows it in onPostExecute. */
        public boolean isLastPage = false;

        @Override
        public List<DramaInfo> doInBackground(Void... params) {
            DramaResp dramaResp = MyApplication.getInstance().getVideoApi().getVodDramaFilterList(videoType, filterEvent.cateid,
                    filterEvent.regionid, filterEvent.rdateid, filterEvent.pageNo + 1, CommonConstant.pageSize);

            if (dramaResp == null) {
                EventBus.getDefault().post(302);
                return null;
            } else if (dramaResp.getRet_code() != 0) {
                EventBus.getDefault().post(dramaResp.getRet_code());
                return null;
            }
            DramaListResp dramaListResp = dramaResp.getData();
            if (dramaListResp == null || dramaListResp.getDrama_list() == null || dramaListResp.getDrama_list().size() == 0) {
                isLastPage = true;
                return null;
            }

            List<DramaInfo> drlist = dramaResp.getData().getDrama_list();
            if (drlist.size() < CommonConstant.pageSize) {
                isLastPage = true;
            }

            return drlist;
        }

        @Override
        public void onPreExecute() {
            showLoading(mLoadingAnim, true);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(List<DramaInfo> dramaList) {
            super.onPostExecute(dramaList);
            showLoading(mLoadingAnim, false);
            // The end of paging is recorded even when the page is then dropped.
            if (isLastPage) {
                isLoadFinish = true;
            }
            // Page 0 means a new filter choice, so the old rows are removed.
            if (filterEvent.pageNo == 0) {
                dramaInfos.clear();
            }
            if (dramaList == null || dramaList.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.result_is_empty),
                        Toast.LENGTH_SHORT).show();
                dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
                return;
            }
			// If the filter was cleared while this page loaded, the page is not appended.
			if (!filterEvent.isFilter()) {
				return;
			}
            dramaInfos.addAll(dramaList);
            // The count advances only after a non-empty page is appended, so an empty or failed
            // reply leaves the next request on the same page.
            filterEvent.pageNo++;
            dramaInfoAdapter.notifyDataSetChanged(dramaInfos);
        }
    }

    /**
     * Every task sets true in onPreExecute and false in onPostExecute; the cancel path in the
     * filter handler also sets false, because a cancelled task skips onPostExecute.
     */
    public void showLoading(final View view, boolean show) {
        if (show) {
            isLoading = true;
            view.setVisibility(View.VISIBLE);
        } else {
            isLoading = false;
            view.setVisibility(View.GONE);
        }
    }
}
