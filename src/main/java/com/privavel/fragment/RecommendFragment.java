/*
 * Builds the start tab, which has search, favorites and history shortcuts plus poster slots for
 * recommended movies and series. onCreateView inflates the layout, looks up the frames, makes this
 * fragment the listener for all of them and registers on the default EventBus. Each content group
 * is filled from the application-wide recommendation data, reached through lazyLoad or a posted
 * VodRecmdDataResp. When a type's recommend list is too short, the newest and then the hottest
 * titles of that type are appended until there are enough candidates for its slots. A tap either
 * launches one of the shortcut activities or opens the detail screen for the DramaInfo held by the
 * tapped slot.
 */
package com.privavel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import lib.base.core.common.util.FileUtil;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VodRecmdDataResp;
import com.lanvelor.model.VodRecmdTypeResp;
import com.privavel.MyApplication;
import com.privavel.activity.FavoriteActivity;
import com.privavel.activity.HistoryActivity;
import com.privavel.activity.SearchActivity;
import com.privavel.view.BigMainFrameLayout;
import com.privavel.view.SmallMainFrameLayout;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    public Context context;
    /**
     * Set in onCreateView only once every frame has been looked up; until then lazyLoad returns
     * without filling anything.
     */
    public boolean isPrepared;
    /**
     * Becomes true only when stored data was present and shown, so a lazyLoad call that found no
     * data leaves later calls free to try again.
     */
    public boolean mHasLoadedOnce;

    public BigMainFrameLayout recommend_banner;
    public BigMainFrameLayout recommend_banner_two;
    public BigMainFrameLayout recommend_banner_three;

    public SmallMainFrameLayout recommend_one_fl;
    public SmallMainFrameLayout recommend_two_fl;
    public SmallMainFrameLayout recommend_three_fl;
    public BigMainFrameLayout recommend_four_fl;

    public FrameLayout recommend_search_fl;
    public FrameLayout recommend_fav_fl;
    public FrameLayout recommend_history_fl;

    public HorizontalScrollView recommend_scrollView;

    private void initView() {
        recommend_search_fl = (FrameLayout) view.findViewById(R.id.recommend_search_fl);
        recommend_fav_fl = (FrameLayout) view.findViewById(R.id.recommend_fav_fl);
        recommend_history_fl = (FrameLayout) view.findViewById(R.id.recommend_history_fl);
        recommend_banner = (BigMainFrameLayout) view.findViewById(R.id.recommend_banner);
        recommend_banner_two = (BigMainFrameLayout) view.findViewById(R.id.recommend_banner_two);
        recommend_banner_three = (BigMainFrameLayout) view.findViewById(R.id.recommend_banner_three);

        recommend_one_fl = (SmallMainFrameLayout) view.findViewById(R.id.recommend_one_fl);
        recommend_two_fl = (SmallMainFrameLayout) view.findViewById(R.id.recommend_two_fl);
        recommend_three_fl = (SmallMainFrameLayout) view.findViewById(R.id.recommend_three_fl);
        recommend_four_fl = (BigMainFrameLayout) view.findViewById(R.id.recommend_four_fl);
        recommend_scrollView = (HorizontalScrollView) view.findViewById(R.id.recommend_scrollView);
    }

    private void initListener() {
        recommend_search_fl.setOnClickListener(this);
        recommend_fav_fl.setOnClickListener(this);
        recommend_history_fl.setOnClickListener(this);
        recommend_banner.setOnClickListener(this);
        recommend_banner_two.setOnClickListener(this);
        recommend_banner_three.setOnClickListener(this);
        recommend_one_fl.setOnClickListener(this);
        recommend_two_fl.setOnClickListener(this);
        recommend_three_fl.setOnClickListener(this);
        recommend_four_fl.setOnClickListener(this);
    }

    /**
     * Four movie slots: banner, banner_two, one_fl and two_fl, taken from the merged list in that
     * order. Fewer than four candidates fill a prefix of those slots and leave the rest unchanged.
     */
    private void initMovieRecommend() {
        VodRecmdTypeResp movies = MyApplication.getInstance().getVodRecmd().getMovies();
        // Collects into a fresh list, so appending fallback titles never changes the lists held by
        // the recommendation data.
        List<DramaInfo> recmdList = new ArrayList<>();

        List<DramaInfo> recommends = movies.getRecommend();
        if (recommends != null) recmdList.addAll(recommends);
        // Each whole list is appended only while the total is below the four movie slots. For
        // example, 2 recommended plus 5 newest gives 7, so hottest is skipped and the slots show 2
        // recommended titles followed by 2 newest ones. If recommend alone has 4, neither fallback
        // is read.
        if ((recmdList.size() < 4) && (movies.getNewest() != null)) recmdList.addAll(movies.getNewest());
        if ((recmdList.size() < 4) && (movies.getHottest() != null)) recmdList.addAll(movies.getHottest());


        if (recmdList.size() > 3) {
            recommend_banner.setDramaInfo(recmdList.get(0));
            recommend_banner_two.setDramaInfo(recmdList.get(1));
            recommend_one_fl.setDramaInfo(recmdList.get(2));
            recommend_two_fl.setDramaInfo(recmdList.get(3));
        } else if (recmdList.size() > 2) {
            recommend_banner.setDramaInfo(recmdList.get(0));
            recommend_banner_two.setDramaInfo(recmdList.get(1));
            recommend_one_fl.setDramaInfo(recmdList.get(2));
        } else if (recmdList.size() > 1) {
            recommend_banner.setDramaInfo(recmdList.get(0));
            recommend_banner_two.setDramaInfo(recmdList.get(1));
        } else if (recmdList.size() > 0) {
            recommend_banner.setDramaInfo(recmdList.get(0));
        }
    }

    /**
     * Three series slots are filled from a merged list in the same way, with fallbacks appended
     * while fewer than three candidates exist.
     */
    private void initSeriesRecommend() {
        VodRecmdTypeResp series = MyApplication.getInstance().getVodRecmd().getSeries();
        List<DramaInfo> recmdList = new ArrayList<>();

        List<DramaInfo> recommends = series.getRecommend();
        if (recommends != null) recmdList.addAll(recommends);
        // For example, 0 recommended, 1 newest and 4 hottest gives 5 candidates, so banner_three,
        // three_fl and four_fl receive the newest title and then the first two hottest.
        if ((recmdList.size() < 3) && (series.getNewest() != null)) recmdList.addAll(series.getNewest());
        if ((recmdList.size() < 3) && (series.getHottest() != null)) recmdList.addAll(series.getHottest());

        if (recmdList.size() > 2) {
            recommend_banner_three.setDramaInfo(recmdList.get(0));
            recommend_three_fl.setDramaInfo(recmdList.get(1));
            recommend_four_fl.setDramaInfo(recmdList.get(2));
        } else if (recmdList.size() > 1) {
            recommend_banner_three.setDramaInfo(recmdList.get(0));
            recommend_four_fl.setDramaInfo(recmdList.get(1));
        } else if (recmdList.size() > 0) {
            recommend_banner_three.setDramaInfo(recmdList.get(0));
        }
    }

    private void initAnimeRecommend() {
        VodRecmdTypeResp animes = MyApplication.getInstance().getVodRecmd().getAnimes();

        List<DramaInfo> recmdList = new ArrayList<>();
        List<DramaInfo> recommends = animes.getRecommend();
        if (recommends != null) recmdList.addAll(recommends);
        if ((recmdList.size() < 1) && (animes.getNewest() != null)) recmdList.addAll(animes.getNewest());
        if ((recmdList.size() < 1) && (animes.getHottest() != null)) recmdList.addAll(animes.getHottest());
    }

    private void showDetails(DramaInfo drama){
        // Only a null DramaInfo is rejected; any title a slot holds is handed to the detail screen
        // with this tab's title.
        if (null == drama) return;
        FileUtil.openDramaDetail(context, drama, title);
    }

    @Override
    public void onClick(View v) {
        // The intent is prepared before the switch and is used only by the three shortcut cases.
        // Each of them gets this tab's title, but only search also gets a videoType, here 0.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        switch (v.getId()) {
            case R.id.recommend_search_fl:
                intent.putExtra("videoType", 0);
                intent.setClass(context, SearchActivity.class);
                context.startActivity(intent);
                break;
            case R.id.recommend_fav_fl:
                intent.setClass(context, FavoriteActivity.class);
                context.startActivity(intent);
                break;
            case R.id.recommend_history_fl:
                intent.setClass(context, HistoryActivity.class);
                context.startActivity(intent);
                break;
            case R.id.recommend_banner:
                showDetails(recommend_banner.getDramaInfo());
                break;
            case R.id.recommend_banner_two:
                showDetails(recommend_banner_two.getDramaInfo());
                break;
            case R.id.recommend_banner_three:
                showDetails(recommend_banner_three.getDramaInfo());
                break;
            case R.id.recommend_one_fl:
                showDetails(recommend_one_fl.getDramaInfo());
                break;
            case R.id.recommend_two_fl:
                showDetails(recommend_two_fl.getDramaInfo());
                break;
            case R.id.recommend_three_fl:
                showDetails(recommend_three_fl.getDramaInfo());
                break;
            case R.id.recommend_four_fl:
                showDetails(recommend_four_fl.getDramaInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Runs its body at most once successfully per fragment instance. Reading the stored data
     * directly matters because the default EventBus does not replay events posted before this
     * fragment registered.
     */
    @Override
    public void lazyLoad() {
        logger.info("isPrepared:" + isPrepared
                + " isVisible:" + isVisible
                + " mHasLoadedOnce:" + mHasLoadedOnce);
        //判断UI是不是已经准备好,如果没有准备好, 则禁止刷新数据
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mHasLoadedOnce) {
            return;
        }
        if (MyApplication.getInstance().getVodRecmd() != null) {
            onEventMainThread(MyApplication.getInstance().getVodRecmd());
            mHasLoadedOnce = true;
        }
    }

    /**
     * The context of the hosting activity is kept for launching shortcuts and detail screens. The
     * frames are looked up before any listener is set, because initListener calls methods on those
     * fields. isPrepared is set last, so the lazyLoad call that follows can fill the slots if the
     * fragment is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        view = LayoutInflater.from(context).inflate(R.layout.fragment_recommend, null);
        title = getResources().getString(R.string.main_title_recommend);

        // EventBus rejects registering the same subscriber twice, so onDestroyView unregisters.
        EventBus.getDefault().register(this);

        initView();
        initListener();

        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView, so the next onCreateView registers a
        // subscriber that EventBus does not already hold.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scrollViewScrollUp() {
        // Null until initView has run; scrollTo(0,0) returns the row to its left edge.
        if(recommend_scrollView != null){
            recommend_scrollView.scrollTo(0,0);
        }
    }

    @Override
    public void scrollViewScrollDown() {
        // FOCUS_RIGHT makes fullScroll move the row all the way to its right end.
        if(recommend_scrollView != null){
            recommend_scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Called on the main thread because it sets views. It refills the movie slots, then the series
     * slots, from the application's stored data rather than from the event, and it is not limited
     * by mHasLoadedOnce.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VodRecmdDataResp info){
        initMovieRecommend();
        initSeriesRecommend();
    }
}
