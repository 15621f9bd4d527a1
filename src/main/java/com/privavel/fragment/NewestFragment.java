/*
 * Shows the newest movies and newest series in one tab, and opens a title's detail screen when one
 * of eight poster slots is tapped. The slots fall into two independent groups: movies fill the two
 * large banners plus two small frames, and series fill the third banner, one small frame and two
 * large frames. onCreateView builds the view, wires the clicks and registers on the default
 * EventBus. Data then arrives either through lazyLoad, once the view is prepared and the fragment
 * visible, or through a posted VodRecmdDataResp. Both paths end in onEventMainThread, which
 * refills both groups from the application-wide recommendation data.
 */
package com.privavel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import lib.base.core.common.util.FileUtil;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VodRecmdDataResp;
import com.privavel.MyApplication;
import com.privavel.view.BigMainFrameLayout;
import com.privavel.view.SmallMainFrameLayout;
import com.vontronix.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewestFragment extends BaseFragment implements View.OnClickListener {
    public Context context;
    /**
     * Becomes true only at the end of onCreateView, so lazyLoad cannot touch slot fields that are
     * still null.
     */
    public boolean isPrepared;
    /**
     * Marked only after data was found and shown, so an earlier call that found no stored data
     * does not stop a later one.
     */
    public boolean mHasLoadedOnce;

    public BigMainFrameLayout newest_banner;
    public BigMainFrameLayout newest_banner_two;
    public BigMainFrameLayout newest_banner_three;

    public SmallMainFrameLayout newest_one_fl;
    public SmallMainFrameLayout newest_two_fl;
    public SmallMainFrameLayout newest_three_fl;
    public BigMainFrameLayout newest_four_fl;
    public BigMainFrameLayout newest_five_fl;

    public HorizontalScrollView newest_scrollView;

    private void initView() {
        newest_banner = (BigMainFrameLayout) view.findViewById(R.id.newest_banner);
        newest_banner_two = (BigMainFrameLayout) view.findViewById(R.id.newest_banner_two);
        newest_banner_three = (BigMainFrameLayout) view.findViewById(R.id.newest_banner_three);

        newest_one_fl = (SmallMainFrameLayout) view.findViewById(R.id.newest_one_fl);
        newest_two_fl = (SmallMainFrameLayout) view.findViewById(R.id.newest_two_fl);
        newest_three_fl = (SmallMainFrameLayout) view.findViewById(R.id.newest_three_fl);
        newest_four_fl = (BigMainFrameLayout) view.findViewById(R.id.newest_four_fl);
        newest_five_fl = (BigMainFrameLayout) view.findViewById(R.id.newest_five_fl);

        newest_scrollView = (HorizontalScrollView) view.findViewById(R.id.newest_scrollView);
    }

    private void initListener() {
        newest_banner.setOnClickListener(this);
        newest_banner_two.setOnClickListener(this);
        newest_banner_three.setOnClickListener(this);

        newest_one_fl.setOnClickListener(this);
        newest_two_fl.setOnClickListener(this);
        newest_three_fl.setOnClickListener(this);
        newest_four_fl.setOnClickListener(this);
        newest_five_fl.setOnClickListener(this);
    }

    /**
     * Takes the newest movies in order: banner, banner_two, one_fl, two_fl. For example, ten
     * entries fill all four slots and the last six are unused. Two entries fill only the two
     * banners, and the small frames keep their previous titles. A null or empty list changes
     * nothing.
     */
    private void initMovieRecommend() {
        List<DramaInfo> recmdList = MyApplication.getInstance().getVodRecmd().getMovies().getNewest();
        if (recmdList != null) {
            if (recmdList.size() > 3) {
                newest_banner.setDramaInfo(recmdList.get(0));
                newest_banner_two.setDramaInfo(recmdList.get(1));
                newest_one_fl.setDramaInfo(recmdList.get(2));
                newest_two_fl.setDramaInfo(recmdList.get(3));
            } else if (recmdList.size() > 2) {
                newest_banner.setDramaInfo(recmdList.get(0));
                newest_banner_two.setDramaInfo(recmdList.get(1));
                newest_one_fl.setDramaInfo(recmdList.get(2));
            } else if (recmdList.size() > 1) {
                newest_banner.setDramaInfo(recmdList.get(0));
                newest_banner_two.setDramaInfo(recmdList.get(1));
            } else if (recmdList.size() > 0) {
                newest_banner.setDramaInfo(recmdList.get(0));
            }
        }
    }

    /**
     * Series use their own slots, so this never overwrites movie slots. Four or more entries fill
     * banner_three, three_fl, four_fl and five_fl. With exactly three entries, newest_three_fl is
     * left as it was and the second and third entries go to four_fl and five_fl. With two entries,
     * banner_three and four_fl are set.
     */
    private void initSeriesRecommend() {
        List<DramaInfo> recmdList = MyApplication.getInstance().getVodRecmd().getSeries().getNewest();
        if (recmdList != null) {
            if (recmdList.size() > 3) {
                newest_banner_three.setDramaInfo(recmdList.get(0));
                newest_three_fl.setDramaInfo(recmdList.get(1));
                newest_four_fl.setDramaInfo(recmdList.get(2));
                newest_five_fl.setDramaInfo(recmdList.get(3));
            } else if (recmdList.size() > 2) {
                newest_banner_three.setDramaInfo(recmdList.get(0));
                newest_four_fl.setDramaInfo(recmdList.get(1));
                newest_five_fl.setDramaInfo(recmdList.get(2));
            } else if (recmdList.size() > 1) {
                newest_banner_three.setDramaInfo(recmdList.get(0));
                newest_four_fl.setDramaInfo(recmdList.get(1));
            } else if (recmdList.size() > 0) {
                newest_banner_three.setDramaInfo(recmdList.get(0));
            }
        }
    }

    private void initAnimeRecommend() {

    }

    private void showDetails(DramaInfo drama){
        // Only a null DramaInfo is filtered here; any title a slot holds is passed on to the
        // detail screen.
        if (null == drama) return;
        FileUtil.openDramaDetail(context, drama, title);
    }

    @Override
    public void onClick(View v) {
        // Every slot maps one-to-one to its own DramaInfo, so each case just forwards the title of
        // the slot that was tapped.
        switch (v.getId()) {
            case R.id.newest_banner:
                showDetails(newest_banner.getDramaInfo());
                break;
            case R.id.newest_banner_two:
                showDetails(newest_banner_two.getDramaInfo());
                break;
            case R.id.newest_banner_three:
                showDetails(newest_banner_three.getDramaInfo());
                break;
            case R.id.newest_one_fl:
                showDetails(newest_one_fl.getDramaInfo());
                break;
            case R.id.newest_two_fl:
                showDetails(newest_two_fl.getDramaInfo());
                break;
            case R.id.newest_three_fl:
                showDetails(newest_three_fl.getDramaInfo());
                break;
            case R.id.newest_four_fl:
                showDetails(newest_four_fl.getDramaInfo());
                break;
            case R.id.newest_five_fl:
                showDetails(newest_five_fl.getDramaInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Returns early until the view is prepared and the fragment visible, and again after a
     * successful load. Reading the stored data directly covers an event that was posted before
     * this fragment registered on EventBus.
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
     * Inflates with no parent and keeps the context of the hosting activity for launching detail
     * screens. initView must run before initListener, which calls methods on the looked-up fields.
     * isPrepared is set just before lazyLoad so the first call can proceed if the fragment is
     * visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        view = LayoutInflater.from(context).inflate(R.layout.fragment_newest, null);
        title = getResources().getString(R.string.main_title_newest);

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
        // Pairs with the register call in onCreateView, so a recreated view registers a subscriber
        // that is not yet known to EventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scrollViewScrollUp() {
        // Guards against calls made before the view is created; scrollTo(0,0) returns the row to
        // its leftmost position.
        if(newest_scrollView != null){
            newest_scrollView.scrollTo(0,0);
        }
    }

    @Override
    public void scrollViewScrollDown() {
        // fullScroll(FOCUS_RIGHT) moves the row to its right end.
        if(newest_scrollView != null){
            newest_scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Delivered on the main thread because both helpers set views. The payload is ignored and the
     * data is read again from the application. Because mHasLoadedOnce is not checked here, each
     * posted event refreshes both slot groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final VodRecmdDataResp info){
        initMovieRecommend();
        initSeriesRecommend();
    }
}
