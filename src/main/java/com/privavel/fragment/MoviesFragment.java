/*
 * Shows the movie tab's hottest titles in five poster slots, and opens a title's detail screen or
 * the movie category screen when a slot is tapped. onCreateView inflates the layout, looks up the
 * slots, makes this fragment their click listener and registers it on the default EventBus. The
 * slots are filled from the application-wide recommendation data, either by lazyLoad once the view
 * exists and the fragment is visible, or by any VodRecmdDataResp event posted while the fragment
 * is registered. Each slot keeps its own DramaInfo, so a click reads the title back from the slot
 * that was tapped.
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
import com.privavel.MyApplication;
import com.privavel.activity.CategoryActivity;
import com.privavel.view.BigMainFrameLayout;
import com.vontronix.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoviesFragment extends BaseFragment implements View.OnClickListener {
    public Context context;
    /**
     * Set true in onCreateView only after the slots are looked up, because lazyLoad fills those
     * slots and must not run before they exist.
     */
    public boolean isPrepared;
    /**
     * Set only when lazyLoad actually fills the slots, so a call made while no recommendation data
     * is stored is retried on the next call.
     */
    public boolean mHasLoadedOnce;

    public FrameLayout movies_all_fl;
    public BigMainFrameLayout movies_one_fl;
    public BigMainFrameLayout movies_two_fl;
    public BigMainFrameLayout movies_three_fl;
    public BigMainFrameLayout movies_banner;
    public BigMainFrameLayout movies_zero_fl;

    public HorizontalScrollView movies_scrollView;

    private void initView() {
        movies_all_fl = (FrameLayout) view.findViewById(R.id.movies_all_fl);
        movies_banner = (BigMainFrameLayout) view.findViewById(R.id.movies_banner);
        movies_zero_fl = (BigMainFrameLayout) view.findViewById(R.id.movies_zero_fl);
        movies_one_fl = (BigMainFrameLayout) view.findViewById(R.id.movies_one_fl);
        movies_two_fl = (BigMainFrameLayout) view.findViewById(R.id.movies_two_fl);
        movies_three_fl = (BigMainFrameLayout) view.findViewById(R.id.movies_three_fl);

        movies_scrollView = (HorizontalScrollView) view.findViewById(R.id.movies_scrollView);
    }

    private void initListener() {
        movies_all_fl.setOnClickListener(this);
        movies_banner.setOnClickListener(this);
        movies_zero_fl.setOnClickListener(this);
        movies_one_fl.setOnClickListener(this);
        movies_two_fl.setOnClickListener(this);
        movies_three_fl.setOnClickListener(this);
    }

    /**
     * Fills the slots in the order banner, zero, one, two, three. With three entries only banner,
     * zero and one are set, and the other slots keep whatever DramaInfo they held before. Entries
     * past the fifth are ignored, and a null or empty list sets nothing.
     */
    private void initMovieRecommend() {
        List<DramaInfo> recmdList = MyApplication.getInstance().getVodRecmd().getMovies().getHottest();
        if(null == recmdList) return;
        if (recmdList.size() > 4) {
            movies_banner.setDramaInfo(recmdList.get(0));
            movies_zero_fl.setDramaInfo(recmdList.get(1));
            movies_one_fl.setDramaInfo(recmdList.get(2));
            movies_two_fl.setDramaInfo(recmdList.get(3));
            movies_three_fl.setDramaInfo(recmdList.get(4));
        } else if (recmdList.size() > 3) {
            movies_banner.setDramaInfo(recmdList.get(0));
            movies_zero_fl.setDramaInfo(recmdList.get(1));
            movies_one_fl.setDramaInfo(recmdList.get(2));
            movies_two_fl.setDramaInfo(recmdList.get(3));
        } else if (recmdList.size() > 2) {
            movies_banner.setDramaInfo(recmdList.get(0));
            movies_zero_fl.setDramaInfo(recmdList.get(1));
            movies_one_fl.setDramaInfo(recmdList.get(2));
        } else if (recmdList.size() > 1) {
            movies_banner.setDramaInfo(recmdList.get(0));
            movies_zero_fl.setDramaInfo(recmdList.get(1));
        } else if (recmdList.size() > 0) {
            movies_banner.setDramaInfo(recmdList.get(0));
        }
    }

    private void showDetails(DramaInfo drama){
        // A slot that was never filled, or holds an id of zero or below, opens nothing.
        if (null == drama || drama.getDid() <= 0) return;
        FileUtil.openDramaDetail(context, drama, title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "all" frame opens CategoryActivity with this tab's title and videoType 1.
            case R.id.movies_all_fl:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                intent.putExtra("videoType", 1);
                intent.setClass(context, CategoryActivity.class);
                context.startActivity(intent);
                break;
            case R.id.movies_banner:
                showDetails(movies_banner.getDramaInfo());
                break;
            case R.id.movies_zero_fl:
                showDetails(movies_zero_fl.getDramaInfo());
                break;
            case R.id.movies_one_fl:
                showDetails(movies_one_fl.getDramaInfo());
                break;
            case R.id.movies_two_fl:
                showDetails(movies_two_fl.getDramaInfo());
                break;
            case R.id.movies_three_fl:
                showDetails(movies_three_fl.getDramaInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Loads at most once per fragment instance. It also reads the stored data directly, because an
     * EventBus event posted before this fragment registered does not reach it.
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
     * context is taken from the hosting activity here and is later used to launch screens.
     * isPrepared is set after initView and initListener, and lazyLoad is then tried in case the
     * fragment is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        view = LayoutInflater.from(context).inflate(R.layout.fragment_movies, null);
        title = getResources().getString(R.string.main_title_movies);

        // EventBus rejects a second register of the same subscriber, so onDestroyView unregisters.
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
        // Without this, a view recreated by the next onCreateView would register the same
        // subscriber a second time.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scrollViewScrollUp() {
        // The null check covers calls made before onCreateView has looked up the scroll view;
        // scrollTo(0,0) returns the row to its left edge.
        if(movies_scrollView != null){
            movies_scrollView.scrollTo(0,0);
        }
    }

    @Override
    public void scrollViewScrollDown() {
        if(movies_scrollView != null){
            // FOCUS_RIGHT makes fullScroll jump to the right end of the horizontal row.
            movies_scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Runs on the main thread because it updates views. The event payload is not read; the slots
     * are refilled from the application's stored data. mHasLoadedOnce does not block it, so every
     * posted event refills the slots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VodRecmdDataResp info){
        initMovieRecommend();
    }
}
