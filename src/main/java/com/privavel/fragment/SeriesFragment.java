/*
 * Shows the TV-series page as one banner tile and four smaller tiles, filled from the
 * recommendation data held by MyApplication, plus an "all" tile that opens the category list.
 * onCreateView builds the view, looks up the tiles, registers with EventBus and tries lazyLoad.
 * The tiles are filled in two ways: lazyLoad applies data that is already cached, once the view is
 * prepared and visible, and onEventMainThread applies data whenever a VodRecmdDataResp is posted.
 * A tap reads back the DramaInfo stored on the tapped tile and opens its detail screen.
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

import lib.base.core.common.util.FileUtil;

public class SeriesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The tiles take items from the hottest list by position: banner gets index 0, and zero, one,
     * two and three get indexes 1 to 4.
     */
    public BigMainFrameLayout series_banner, series_zero_fl, series_one_fl, series_two_fl, series_three_fl;
    public FrameLayout series_all_fl;
    public HorizontalScrollView series_scrollView;
    public Context context;
    /**
     * isPrepared turns true once the tiles are looked up, and mHasLoadedOnce turns true after
     * cached data was applied. Neither is reset here, so lazyLoad applies cached data at most once
     * per instance.
     */
    public boolean isPrepared, mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = LayoutInflater.from(context).inflate(R.layout.fragment_series, null);
        title = getResources().getString(R.string.main_title_tv_serials);
        // Pairs with the unregister in onDestroyView. A view that is built again registers again,
        // so posts reach only a fragment whose view exists.
        EventBus.getDefault().register(this);

        initView();
        initListener();

        // lazyLoad returns early until this flag is set, so it never fills tiles before initView
        // has looked them up.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        series_all_fl = view.findViewById(R.id.series_all_fl);
        series_banner = view.findViewById(R.id.series_banner);
        series_zero_fl = view.findViewById(R.id.series_zero_fl);
        series_one_fl = view.findViewById(R.id.series_one_fl);
        series_two_fl = view.findViewById(R.id.series_two_fl);
        series_three_fl = view.findViewById(R.id.series_three_fl);
        series_scrollView = view.findViewById(R.id.series_scrollView);
    }

    private void initListener() {
        series_all_fl.setOnClickListener(this);
        series_banner.setOnClickListener(this);
        series_zero_fl.setOnClickListener(this);
        series_one_fl.setOnClickListener(this);
        series_two_fl.setOnClickListener(this);
        series_three_fl.setOnClickListener(this);
    }

    @Override
    public void lazyLoad() {
        logger.info("isPrepared:" + isPrepared + " isVisible:" + isVisible + " mHasLoadedOnce:" + mHasLoadedOnce);
        // isVisible comes from the base class. Both a built view and visibility are needed before
        // any data is applied.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mHasLoadedOnce) {
            return;
        }
        // With nothing cached yet, mHasLoadedOnce stays false, so a later lazyLoad call tries
        // again, and the EventBus handler fills the tiles when data is posted.
        if (MyApplication.getInstance().getVodRecmd() != null) {
            // The handler ignores its argument and reads MyApplication itself, so calling it
            // directly here has the same effect as a posted event.
            onEventMainThread(MyApplication.getInstance().getVodRecmd());
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the category list with this page's title and videoType 2.
            case R.id.series_all_fl:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                intent.putExtra("videoType", 2);
                intent.setClass(context, CategoryActivity.class);
                context.startActivity(intent);
                break;
            // Each tile passes the DramaInfo it holds, and showDetails does nothing when that is
            // null.
            case R.id.series_banner:
                showDetails(series_banner.getDramaInfo());
                break;
            case R.id.series_zero_fl:
                showDetails(series_zero_fl.getDramaInfo());
                break;
            case R.id.series_one_fl:
                showDetails(series_one_fl.getDramaInfo());
                break;
            case R.id.series_two_fl:
                showDetails(series_two_fl.getDramaInfo());
                break;
            case R.id.series_three_fl:
                showDetails(series_three_fl.getDramaInfo());
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp result) {
        initSeriesRecommend();
    }

    /**
     * 初始化推荐列表布局
     */
    private void initSeriesRecommend() {
        // Each tile is set only if the list reaches its index, and items past index 4 are ignored.
        // For example, a size of 3 fills banner, zero and one and leaves two and three unchanged.
        // A null or empty list changes nothing.
        List<DramaInfo> hottest = MyApplication.getInstance().getVodRecmd().getSeries().getHottest();
        if (hottest != null) {
            if (hottest.size() > 4) {
                series_banner.setDramaInfo(hottest.get(0));

                series_zero_fl.setDramaInfo(hottest.get(1));
                series_one_fl.setDramaInfo(hottest.get(2));
                series_two_fl.setDramaInfo(hottest.get(3));
                series_three_fl.setDramaInfo(hottest.get(4));
            } else if (hottest.size() > 3) {
                series_banner.setDramaInfo(hottest.get(0));

                series_zero_fl.setDramaInfo(hottest.get(1));
                series_one_fl.setDramaInfo(hottest.get(2));
                series_two_fl.setDramaInfo(hottest.get(3));
            } else if (hottest.size() > 2) {
                series_banner.setDramaInfo(hottest.get(0));

                series_zero_fl.setDramaInfo(hottest.get(1));
                series_one_fl.setDramaInfo(hottest.get(2));
            } else if (hottest.size() > 1) {
                series_banner.setDramaInfo(hottest.get(0));

                series_zero_fl.setDramaInfo(hottest.get(1));
            } else if (hottest.size() > 0) {
                series_banner.setDramaInfo(hottest.get(0));
            }
        }
    }

    /**
     * 启动详情页
     * @param dramaInfo 剧情信息
     */
    private void showDetails(DramaInfo dramaInfo) {
        // This guard covers tiles that were never given a DramaInfo.
        if (dramaInfo == null)return;

        FileUtil.openDramaDetail(context, dramaInfo, title);
    }

    @Override
    public void scrollViewScrollDown() {
        if (series_scrollView != null) {
            series_scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    @Override
    public void scrollViewScrollUp() {
        if (series_scrollView != null) {
            series_scrollView.scrollTo(0,0);
        }
    }
}
