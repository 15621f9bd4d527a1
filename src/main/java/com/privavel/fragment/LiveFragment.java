/*
 * Shows live TV as a category list on the left and a channel grid on the right, both fed from the
 * static MyApplication.liveCateList and liveChannelMap, the latter keyed by category id.
 * onCreateView looks up the views and attaches listeners. Each onStart then restores the saved
 * category and channel positions from SharedPreferences, clamps them to the current lists and
 * builds fresh adapters. Moving focus or clicking in the left list swaps the contents of
 * rightProList. Clicking a channel saves the positions and starts LivePlayerActivity, while a long
 * press adds or removes the channel in favourites category 98. An EPG map callback rewrites every
 * channel's icon and refreshes the grid.
 */
package com.privavel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lzy.okgo.request.base.Request;
import com.privavel.MyApplication;
import com.privavel.activity.LivePlayerActivity;
import com.privavel.adapter.LiveCateListViewAdapter;
import com.privavel.adapter.LiveTVProgramGvAdapter;
import com.privavel.bean.ChannelEvent;
import com.privavel.bean.EpgItem;
import com.privavel.bean.EpgMap;
import com.privavel.bean.EpgMapInfo;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.bean.Model_EPG_DayItems;
import com.privavel.util.Configs;
import com.privavel.util.EpgUtils;
import com.privavel.util.SharedPreferencesUtils;
import com.vontronix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends BaseFragment {
    public Context mContext;

    /**
     * 左边菜单分类的适配器
     */
    public LiveCateListViewAdapter mLeftMenuAdapter;

    /**
     * 右边节目列表的适配器
     */
    public LiveTVProgramGvAdapter mRightProgramAdapter;

    /**
     * 左边菜单分类的LsitView
     */
    public ListView mLeftMenuListView;

    /**
     * 右边节目列表的GridView
     */
    public GridView mRightProgramGridView;

    /**
     * After initData this is the same list object as MyApplication.liveCateList, and
     * currentClassifyPos indexes into it.
     */
    public List<LiveCateInfo> classifyList = null;
    /**
     * Used only to check that category 0 has channels before anything else is built.
     */
    public List<LiveChannelInfo> liveProList = null;
    @SuppressLint("UseSparseArrays")
    public Map<Integer, List<LiveChannelInfo>> AllTvListProMap = new HashMap<Integer, List<LiveChannelInfo>>();
    /**
     * initChannelBar reads each item's time as at least three parts split on '-', using parts 0
     * and 2. For example "08:00:00--09:30:00" gives "08:00:00", "" and "09:30:00".
     */
    public List<EpgItem> epgList = new ArrayList<EpgItem>();
    /**
     * 最后一次分类的位置
     */
    public int historyClassifyIndex = 0;
    /**
     * 最后一次频道的位置
     */
    public int historyChannelIndex = 0;
    /**
     * 当前频道对象
     */
    public LiveChannelInfo now_video = null;
    /**
     * 当前右边节目列表数据源
     */
    public List<LiveChannelInfo> rightProList = new ArrayList<LiveChannelInfo>();
    /**
     * 当前左侧分类位置
     */
    public int currentClassifyPos = 0;
    /**
     * Grid position of the current channel that saveHistory writes to preferences;
     * selectCurrentChannelPos is kept equal to it.
     */
    public int currentChannelPos = 0;
    public int selectCurrentChannelPos = 0;
    public int pathPos = 0;
    /**
     * Restored from preferences by fetchSharedData; 0 when nothing is stored.
     */
    public int decodePos = 0;

    /**
     * Set at the end of onCreateView; lazyLoad does nothing until this flag and isVisible are both
     * true.
     */
    public boolean isPrepared;

    public Map<String, List<Model_EPG_DayItems>> epgMap = new HashMap<String, List<Model_EPG_DayItems>>();


    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";

    /**
     * 当前直播
     */
    public String programTitle = "";

    /**
     * initView must run before initListener, because the listeners are attached to the views it
     * finds. Registration here is paired with unregistering in onDestroyView, so a recreated view
     * registers once; EventBus throws if the same subscriber registers twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("LiveFragment  onCreateView ");
        mContext = getActivity();
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_live, null);
        EventBus.getDefault().register(this);
        initView();
        initListener();
        isPrepared = true;
        // Sends a broadcast asking the system music player to stop while live TV is on screen.
        stopSysMusic();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only logs the event; it reads event.liveChannelInfo fields directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent event) {
        logger.debug("ChannelEvent:" + event.liveChannelInfo.getId() + " " + event.liveChannelInfo.getSeq() + " " + event.liveChannelInfo.getDname() + " " + event.isChanged);
    }

    /**
     * The order matters: fetchSharedData loads the saved positions, and initData then clamps them
     * and builds the adapters. This runs on every start, so the adapters are recreated each time
     * the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        logger.info("LiveFragment  onStart ");
        fetchSharedData();
        initData();
        lazyLoad();
    }

    @Override
    public void lazyLoad() {
        logger.info("LiveFragment.java  lazyLoad " + "");
        if (!isPrepared || !isVisible) {
            return;
        }
        logger.info("LiveFragment.java  lazyLoad2........." + (now_video != null));
    }

    /**
     * Each value is stored as a string, and null or "" gives 0. All three parses share one catch.
     * If the classify id is not a number, the exception skips reading the channel index, which
     * keeps its earlier value. An empty classify id leaves currentClassifyPos as it was.
     */
    private void fetchSharedData() {
        logger.info("LiveFragment  fetchSharedData....");

        try {
            String decodpos = SharedPreferencesUtils.getChannelDecodepos(mContext);
            if (decodpos != null && !decodpos.equals("")) {
                decodePos = Integer.parseInt(decodpos);
            } else {
                decodePos = 0;
            }
            String classifyid = SharedPreferencesUtils.getChannelClassifyid(mContext);
            if (classifyid != null && !classifyid.equals("")) {
                historyClassifyIndex = Integer.parseInt(classifyid);
                currentClassifyPos = historyClassifyIndex;
            } else {
                historyClassifyIndex = 0;
            }
            String channelIndex = SharedPreferencesUtils.getChannelIndex(mContext);
            if (channelIndex != null && !channelIndex.equals("")) {
                historyChannelIndex = Integer.parseInt(channelIndex);
                currentChannelPos = historyChannelIndex;
                selectCurrentChannelPos = currentChannelPos;
            } else {
                historyChannelIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("fetchSharedData....exec.");
        }
    }

    /**
     * 获取初始数据
     */
    private void initData() {
        logger.info("initData....");
        classifyList = MyApplication.liveCateList;
        liveProList = MyApplication.liveChannelMap.get(0);
        if (classifyList == null || classifyList.size() == 0 || liveProList == null
                || liveProList.size() == 0) {
            return;
        }
        initDataToMap();
        programLocation();
    }

    /**
     * Example: a saved category 5 with only 3 categories becomes 0. A saved channel 12 in a
     * category of 10 channels becomes 0. Every category id in classifyList must have a list in the
     * map, because get(...).size() is called on it.
     */
    private void initDataToMap() {
        logger.info("initDataToMap....");
        AllTvListProMap = MyApplication.liveChannelMap;
        if (historyClassifyIndex >= classifyList.size()
                || historyClassifyIndex == -1) {
            historyClassifyIndex = 0;
            currentClassifyPos = 0;
        }

        int size = AllTvListProMap.get(
                classifyList.get(historyClassifyIndex).getCateid()).size();
        // The size is read from the saved category before a size of 0 resets the category.
        // now_video is then taken from position 0 of category index 0.
        if (historyChannelIndex >= size || size == 0) {
            historyChannelIndex = 0;
            currentChannelPos = 0;
            if (size == 0) {
                historyClassifyIndex = 0;
                currentClassifyPos = 0;
            }
        }
        logger.info("initDataToMap.... " + classifyList.size() + " " + AllTvListProMap.size() + " historyClassifyIndex=" + historyClassifyIndex + " ,historyChannelIndex=" + historyChannelIndex + " " + classifyList.get(historyClassifyIndex).getCateid() + " " + AllTvListProMap.get(classifyList.get(historyClassifyIndex).getCateid()).size());
        now_video = AllTvListProMap.get(
                classifyList.get(historyClassifyIndex).getCateid()).get(
                historyChannelIndex);
        if (now_video == null) {
            // The fallback is key 0 in the map, meaning category id 0, not the first category by
            // position.
            now_video = AllTvListProMap
                    .get(0).get(0);
            currentClassifyPos = 0;
            currentChannelPos = 0;
        }
        selectCurrentChannelPos = currentChannelPos;
    }

    /**
     * Builds nothing unless now_video exists and has a non-empty seq. New adapters are created on
     * every call, and the grid is filled from the category at currentClassifyPos.
     */
    private void programLocation() {
        logger.info("programLocation....");
        if (now_video == null || TextUtils.isEmpty(now_video.getSeq())) {
            return;
        }
        // rightProList is the very list handed to the grid adapter, so later clear/addAll plus
        // notifyDataSetChanged refresh the grid in place.
        rightProList.clear();
        if (currentClassifyPos >= classifyList.size()
                || currentClassifyPos == -1) {
            currentClassifyPos = 0;
        }

        mLeftMenuAdapter = new LiveCateListViewAdapter(mContext,
                classifyList);
        mLeftMenuListView.setAdapter(mLeftMenuAdapter);


        rightProList
                .addAll(AllTvListProMap
                        .get(classifyList.get(currentClassifyPos).getCateid()));
        mRightProgramAdapter = new LiveTVProgramGvAdapter(mContext,
                rightProList);
        mRightProgramGridView.setAdapter(mRightProgramAdapter);
        logger.info("programLocation....rightProList.size=" + rightProList.size());
    }

    private void initListener() {
        logger.info("LiveFragment  initListener ");
        mRightProgramGridView
                .setOnItemClickListener(mRightProgramClickListener);
        mRightProgramGridView
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view,
                            int position, long id) {
                        // The same guard as the click listener: with no current channel, focus
                        // moves are ignored.
                        if (now_video == null ||
                                rightProList == null) {
                            return;
                        }
                        currentChannelPos = position;
                        selectCurrentChannelPos = position;
                        // EPG is requested only when focus lands on a different channel id, and
                        // getId() must not be null for equals to work.
                        if (!now_video.getId().equals(rightProList.get(position).getId())) {
                            now_video = rightProList
                                    .get(position);
                            getEpgIfNoneCacheRequest();
                        }
                        programTitle = now_video.getDname();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        mRightProgramGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads MyApplication.liveCateList, the same list that initData put into
                // classifyList.
                int cateId = MyApplication.liveCateList.get(currentClassifyPos).getCateid();
                LiveChannelInfo liveChannelInfo = rightProList.get(position);

                // Captured before any removal, so the selection check below uses the list's old
                // length.
                int totalSize = rightProList.size();

                logger.debug("onItemLongClick:" + position + " " + cateId);
                // 分类 98 为收藏
                Integer favoriteCateId = 98;
                if (98 == cateId) {
                    EpgUtils.getInstance().removeFavorite(mContext, rightProList.get(position).getAlias());
                    MyApplication.liveChannelMap.get(favoriteCateId).remove(rightProList.get(position));
                    MyApplication.favoriteAliasMap.remove(rightProList.get(position).getAlias());

                    // Refilled from AllTvListProMap, which is the same map just edited, so the
                    // removed favourite drops out of the grid.
                    rightProList.clear();
                    rightProList
                            .addAll(AllTvListProMap
                                    .get(classifyList.get(currentClassifyPos).getCateid()));

                    // Example: with 5 items, a long press on position 4 gives 5-1-4=0, so
                    // selection moves to 3. With 1 item at position 0, selection is cleared.
                    // Otherwise the position stays and the next item slides into it.
                    if (totalSize - 1 - position < 1) {
                        if (position > 0) {
                            mRightProgramGridView.setSelection(position - 1);
                        } else {
                            mRightProgramGridView.setSelected(false);
                        }
                    }

                    mRightProgramAdapter.notifyDataSetChanged(rightProList);

                } else {

                    // favoriteAliasMap maps each alias to itself; an empty or missing value means
                    // the channel is not a favourite.
                    String s = MyApplication.favoriteAliasMap.get(rightProList.get(position).getAlias());
                    if (TextUtils.isEmpty(s)) {
                        // The index is the favourites list's size before appending, i.e. its new
                        // position: with 3 favourites it gets index 3.
                        liveChannelInfo.setIndex(MyApplication.liveChannelMap.get(favoriteCateId).size());
                        MyApplication.liveChannelMap.get(favoriteCateId).add(rightProList.get(position));
                        MyApplication.favoriteAliasMap.put(rightProList.get(position).getAlias(), rightProList.get(position).getAlias());
                        EpgUtils.getInstance().addFavorite(mContext, liveChannelInfo.getAlias());
                    } else {
                        EpgUtils.getInstance().removeFavorite(mContext, rightProList.get(position).getAlias());
                        // Category 0 holds copies, so the favourite is found by its alias.
                        for (LiveChannelInfo favorite : MyApplication.liveChannelMap.get(favoriteCateId)) {
                            if (favorite.getAlias().equals(liveChannelInfo.getAlias())) {
                                MyApplication.liveChannelMap.get(favoriteCateId).remove(favorite);
                                break;
                            }
                        }
                        MyApplication.favoriteAliasMap.remove(rightProList.get(position).getAlias());
                    }
                    // Only redraws the grid, since the favourites list changed but the category
                    // being shown did not.
                    mRightProgramAdapter.notifyDataSetChanged(rightProList);
                }
                return true;
            }
        });
        // Clicks and focus changes both switch the category, so moving the D-pad focus alone
        // repopulates the grid.
        mLeftMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                changeLiveCate(position);
            }

        });
        mLeftMenuListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                                       int position, long arg3) {
                changeLiveCate(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Needs a valid position, a map entry for that category id, and both adapters already built by
     * programLocation.
     */
    private void changeLiveCate(int position) {
        currentClassifyPos = position;
        rightProList.clear();
        rightProList
                .addAll(AllTvListProMap
                        .get(classifyList.get(currentClassifyPos).getCateid()));
        mRightProgramAdapter.notifyDataSetChanged(rightProList);
        mLeftMenuAdapter.focusSet(true, position);
    }

    /**
     * 初始化View
     */
    private void initView() {
        logger.info("LiveFragment  initView ");
        mLeftMenuListView = (ListView) view.findViewById(R.id.lv_programlist);
        mRightProgramGridView = (GridView) view
                .findViewById(R.id.category_gridView);
    }

    /**
     * Formats today as yyyyMMdd, keeps it in todayStr, then passes it to the date overload.
     */
    public void getEpgIfNoneCacheRequest() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        todayStr = format.format(new Date());
        getEpgIfNoneCacheRequest(todayStr);
    }

    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Finds the EPG item airing now by comparing times of day only. It stops at the first item
     * that spans the current minute, or at the first whose end is before its start.
     */
    private void initChannelBar() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        String page_date_str = format.format(new Date());
        // The current time is formatted and then parsed back with HH:mm, so the date is dropped
        // and all three values sit on the same day for comparison.
        String cur_time_str = page_date_str.split(" ")[1];
        Date cur_time = null;
        try {
            cur_time = format1.parse(cur_time_str);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (epgList != null && epgList.size() > 0) {
            for (int i = 0; i < epgList.size(); i++) {
                EpgItem epgItem = epgList.get(i);
                String time = epgItem.getTime();
                String[] epg_time_array = time.split("-");
                if (epg_time_array == null || epg_time_array.length <= 2) {
                    continue;
                }
                String str_start_time = epg_time_array[0].trim();
                String str_end_time = epg_time_array[2].trim();
                //去除秒
                int last = str_start_time.lastIndexOf(":");
                // Drops the seconds after the last ':', so "08:00:00" becomes "08:00" before
                // parsing.
                str_start_time = str_start_time.substring(0, last);
                int last1 = str_end_time.lastIndexOf(":");
                str_end_time = str_end_time.substring(0, last1);
                try {
                    //比较两个时间前后
                    Date epg_start_time = format1.parse(str_start_time);
                    Date epg_end_time = format1.parse(str_end_time);
                    long epg_start_time_long = epg_start_time.getTime();
                    long epg_cur_time = cur_time.getTime();
                    long epg_end_time_long = epg_end_time.getTime();
                    // An end before the start, such as 23:30 to 00:30 across midnight, ends the
                    // scan.
                    if (epg_end_time_long - epg_start_time_long < 0) {//截取的有问题
                        String name = epgItem.getTitle();
                        break;
                    }

                    // Example: for 08:00-09:30 at 09:00 the check holds, while at exactly 08:00 it
                    // fails because both comparisons are strict.
                    if (epg_start_time_long < epg_cur_time && epg_end_time_long > epg_cur_time) {
                        String name = epgItem.getTitle();
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public String todayStr = "";

    public void getEpgIfNoneCacheRequest(String date) {
    }

    private void getEpgmapInfo() {
    }

    /**
     * A null list leaves the map as it was. Otherwise the map is cleared and rebuilt, and a
     * repeated alias keeps the last entry.
     */
    private void toEpgMap(List<EpgMap> tvs) {
        if (tvs != null) {
            mEpgMapList.clear();
            for (int i = 0; i < tvs.size(); i++) {

                mEpgMapList.put(tvs.get(i).getLive_alias(), tvs.get(i));
            }
        }
    }

    public Map<String, EpgMap> mEpgMapList = new HashMap<String, EpgMap>();

    /**
     * Example: an icon value "abc" gives Configs.EPG_URL + "abc.png". A missing entry or an empty
     * icon gives "".
     */
    private String getIconFromList(String live_alias) {
        EpgMap epg_map = mEpgMapList.get(live_alias);
        if (epg_map != null) {
            String epgIcon = epg_map.getEpg_icon();
            if (!TextUtils.isEmpty(epgIcon)) {
                return Configs.EPG_URL + epgIcon + ".png";
            }
        }
        return "";
    }

    /**
     * Overwrites every channel's icon, setting "" where the map has no entry, then reloads the
     * current category so the grid redraws. It needs classifyList and both adapters to be set.
     */
    private void updateIcon() {
        for (int i = 0; i < classifyList.size(); i++) {
            List<LiveChannelInfo> list = AllTvListProMap.get(classifyList.get(i).getCateid());
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    LiveChannelInfo channelInfo = list.get(j);
                    channelInfo.setIco(getIconFromList(channelInfo.getAlias()));
                }
            }
        }
        changeLiveCate(currentClassifyPos);
    }

    /**
     * Positions are stored, not ids, so they are clamped again in initDataToMap if the lists have
     * shrunk. Nothing is written when the seq is in channelPasswords or the channel's classifyId is -1.
     */
    private void saveHistory() {
        if (now_video != null
                && !MyApplication.channelPasswords
                .containsKey(now_video.getSeq())) {
            if (now_video.getClassifyId() == -1) {
                return;
            }
            logger.info("saveHistory.... " + currentClassifyPos + " "
                    + currentChannelPos);
            // Positions are stored as strings because fetchSharedData reads them back with
            // Integer.parseInt.
            SharedPreferencesUtils.setChannelClassifyid(mContext, "" + currentClassifyPos);
            SharedPreferencesUtils.setChannelIndex(mContext, "" + currentChannelPos);
        }
    }

    /**
     * The intent carries only the title and a videoType of 0; no channel is put in it.
     */
    private void gotoMyPlayerActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("videoType", 0);
        intent.setClass(mContext, LivePlayerActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 右侧节目列表的点击事件
     */
    public AdapterView.OnItemClickListener mRightProgramClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            logger.debug("onItemClick:" + position);
            if (now_video == null ||
                    rightProList == null) {
                return;
            }
            currentChannelPos = position;
            selectCurrentChannelPos = position;
            // Unlike focus changes, a click does not request EPG.
            if (!now_video.getId().equals(rightProList.get(position).getId())) {
                now_video = rightProList.get(position);
            }
            logger.debug("" + now_video.getSeq() + " " + now_video.getDname());

            // Positions are saved before the player starts, so the next onStart restores this
            // channel.
            saveHistory();
            gotoMyPlayerActivity();
        }
    };

    /**
     * The action and extra sent by stopSysMusic to ask the music service to stop.
     */
    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";

    /**
     * Any exception from sendBroadcast is caught and printed, so a failure cannot stop
     * onCreateView.
     */
    private void stopSysMusic() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(SYS_MUSIC_COMMAND);
            localIntent.putExtra(S_COMMAND, S_STOP);
            mContext.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cached and network successes are handled the same way: a usable map rebuilds mEpgMapList and
     * the icons, while an empty body or an error clears the map. A cache hit followed by a network
     * reply therefore updates the icons twice.
     */
    private class EpgMapInfoCacheCallBack extends app.net.JsonCallback<EpgMapInfo> {

        public EpgMapInfoCacheCallBack() {
        }

        @Override
        public void onCacheSuccess(app.net.model.HttpResponse<EpgMapInfo> response) {
            EpgMapInfo epgMapInfo = response.body;
            if (epgMapInfo != null && epgMapInfo.getEpgMap() != null) {
                toEpgMap(epgMapInfo.getEpgMap());
                updateIcon();
                logger.debug("epg onCacheSuccess+");
            } else {
                mEpgMapList.clear();
                logger.debug("epg onCacheSuccess-");
            }
        }

        @Override
        public void onError(app.net.model.HttpResponse<EpgMapInfo> response) {
            mEpgMapList.clear();
            logger.debug("epg onError");
        }

        @Override
        public void onStart(Request<EpgMapInfo, ? extends Request> request) {
            logger.debug("epg onStart");
        }

        @Override
        public void onSuccess(app.net.model.HttpResponse<EpgMapInfo> response) {
            EpgMapInfo epgMapInfo = response.body;
            if (epgMapInfo != null && epgMapInfo.getEpgMap() != null) {
                toEpgMap(epgMapInfo.getEpgMap());
                updateIcon();
                logger.debug("epg onSuccess+");
            } else {
                mEpgMapList.clear();
                logger.debug("epg onSuccess-");
            }
        }
    }
}
