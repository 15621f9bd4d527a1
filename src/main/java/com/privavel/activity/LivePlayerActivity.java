/*
 * Plays live TV channels and lays a category list, a channel list, an EPG date list and a program
 * guide over the video. Calls into VideoPlayer go as messages to WorkHandler on a background
 * HandlerThread. Delayed UI work runs on aPlayerHandler on the main thread: debounced channel
 * changes, list and banner timeouts, number-key entry, EPG loads and the 15-second automatic move
 * to the next source. Channel data comes from MyApplication.liveCateList and liveChannelMap and is
 * reached through currentClassifyPos, currentChannelPos and selectCurrentChannelPos, while
 * now_video is the channel being played. EPG replies arrive in CacheCallBack, which fills epgList
 * or forwardEpgList and then drives epgHandler and updateEpg. The @Subscribe methods take source
 * and decoder choices from the popups, and onStop saves the positions that onCreate restores.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.epg.EpgAdapter;
import app.net.JsonCallback;
import app.net.model.HttpResponse;
import app.player.VideoPlayer;
import com.privavel.util.MacAddressUtil;

import com.lanvelor.model.UserInfo;
import com.lzy.okgo.request.base.Request;
import com.privavel.MyApplication;
import com.privavel.adapter.LeftMenuAdapter;
import com.privavel.adapter.RightEpgDateAdapter;
import com.privavel.adapter.RightProgramAdapter;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.EpgInfo;
import com.privavel.bean.EpgItem;
import com.privavel.bean.EpgMap;
import com.privavel.bean.EpgMapInfo;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.bean.TVBusEvent;
import com.privavel.dialog.BaseDialog;
import com.privavel.dialog.ChannelPwdDialog;
import com.privavel.dialog.SearchChannelDialog;
import com.privavel.util.Configs;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.DeviceUtil;
import com.privavel.util.EpgUtils;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.ResourcesPopupWindow;
import com.privavel.view.popupwindow.TimeZonePopupWindow;
import com.vontronix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerActivity extends BaseActivity
{
    /**
     * Both surfaces are handed to VideoPlayer in onCreate, and mOnShowSurfaceListener keeps only
     * the one the player reports visible.
     */
    @ViewInject(id = R.id.sv_vodhw)
    public SurfaceView mHwSurfaceView;//硬解的播放器
    @ViewInject(id = R.id.sv_vodsf)
    public SurfaceView mSfSurfaceView;//软解的播放器
    public VideoPlayer mVideoView;
    /**
     * Restored from SharedPreferences in onCreate. An empty stored value gives 0.
     */
    public int decodePos = 0; //  视频解码器

    public TextView mChannelName;
    public Context mContext;

    //底层播放控制器
    public WorkHandler mWorkHandler;
    /**
     * VideoPlayer calls run on this thread through mWorkHandler, so play, stop and release stay
     * off the main thread. onDestroy queues stop and release and then uses quitSafely, so both
     * messages still run before the looper ends.
     */
    public HandlerThread mWorkThread;
    /**
     * Codes handled by WorkHandler. MSG_START and MSG_ON_RESUME share one branch, as do MSG_PAUSE
     * and MSG_ON_PAUSE. The 0xFF3x range keeps these apart from the aPlayerHandler and epgHandler
     * codes.
     */
    public static final int MSG_INIT_STREAM = 0xFF30;
    public static final int MSG_INIT = 0xFF31;
    public static final int MSG_START = 0xFF32;
    public static final int MSG_PAUSE = 0xFF33;
    public static final int MSG_ON_PAUSE = 0xFF35;
    public static final int MSG_ON_RESUME = 0xFF36;
    public static final int MSG_ON_STOP = 0xFF37;
    public static final int MSG_ON_DESTROY = 0xFF38;
    public static final int MSG_SWITCH_DECODE = 0xFF39;
    
    public LinearLayout ll_menu;
    public LinearLayout mLayMenu;//播放页面菜单
    /**
     * The player callbacks keep these two flags opposite: onPrepared sets mOnPrepared and clears
     * mOnError, and both error callbacks do the reverse. prepareToPlay clears mOnPrepared.
     * startPlayback, pausePlayback and the two play/pause handlers do nothing while mOnPrepared is
     * false.
     */
    public boolean mOnPrepared = false;
    public boolean mOnError = false;
    
    /**
     * Written by MSG_INIT on the work thread just before play is called, and read from outside
     * through getPlayUrl.
     */
    public String mPlayUrl;//播放地址

    /**
     * MyDialogDismissListener switches on these request ids. Only the search (102) and password
     * (103) ids have branches there.
     */
    public final int DIALOG_RESOURCE_SELECT_REQID = 101;
    public final int DIALOG_SEARCH_CHANNEL_REQID = 102;
    public final int DIALOG_PASSWD_CHANNEL_REQID = 103;
    public final int DIALOG_SELECT_REQID = 104;

    /**
     * onCreate sends this action once as a broadcast with command=stop, asking a music service to
     * stop before live playback starts.
     */
    public final String SYS_MUSIC_COMMAND = "com.android.music.musicservicecommand.pause";
    public final String S_COMMAND = "command";
    public final String S_STOP = "stop";
    /**
     * One instance serves both the search dialog and the password dialog, and it tells them apart
     * by request id.
     */
    public MyDialogDismissListener onDismissListener;
    public SearchChannelDialog searchChannelDialog;
    public ChannelPwdDialog channelPwdDialog;

    // 频道加载视图
    public RelativeLayout vodLoadAnimView;

    public Logger logger = Logger.getInstance();
    /**
     * Digits typed on the remote build up here. NUMBER_TO_SWITCH reads the text 3 seconds after
     * the last digit and then clears it.
     */
    public TextView mNumberText;// 用于输入频道号，多位整数
    public TextView mNoChannelText;// 当前频道列表中没有请求的频道号
    public RelativeLayout mChannelStateLinear;// 频道信息，用于在用户更换频道后显示相关信息
    public TextView mChannelOrder, mEpgdTime, mEpgfTime, mEpgeTime,
            mEpgdTitle, mEpgnTitle;
    @ViewInject(id = R.id.change_channel)
    public ImageView mIvChangeChannel;
    @ViewInject(click = "showResourcesPop", id = R.id.change_source)
    public ImageView mIvChangeSource;
    @ViewInject(id = R.id.change_channel_txt)
    public TextView mTvChangeChannel;
    @ViewInject(click = "showResourcesPop", id = R.id.change_source_txt)
    public TextView mTvChangeSource;
    /**
     * Arrow views that move between the category list and the EPG panel. showOrHideList and the
     * key listeners decide which ones are visible.
     */
    public RelativeLayout rlLeftarrow;// 左右切换分类的箭头
    public RelativeLayout rlRightarrow;
    @ViewInject(click = "showChannelList", id = R.id.channel_ok)
    public ImageView mIvChannelOk;// 播放页确认键
    @ViewInject(click = "showSearchDlg", id = R.id.channel_search)
    public ImageView mIvChannelSearch;// 播放页搜索键
    @ViewInject(click = "showChannelList", id = R.id.channel_ok_txt)
    public TextView mTvChannelOk;
    @ViewInject(click = "showSearchDlg", id = R.id.channel_search_txt)
    public TextView mTvChannelSearch;
    @ViewInject(id = R.id.rl_err)
    public RelativeLayout mRlError;
    public ProgressBar bar;
    /**
     * Time of the last back press that showed the exit tip. handleBackExit exits only if the next
     * press comes within 2000 ms of it.
     */
    public long exitTime = 0;
    public RelativeLayout relaMain;// 播放页面最外层的RelativeLayout
    public ListView mLeftMenuListView;// 分类listview
    public ListView mRightProgramListView;// 频道listview
    public ExpandableListView mRightEpgInfo; // epg
    public TextView mTvEpg1, mTvEpg2;// epg加载提示
    public RelativeLayout mListLinearLayout;// 包含频道分类，所有频道，EPG的RelativeLayout布局
    public int mDateMonth; // 月标志
    public TextView mtvTitle;
    /**
     * The same list object as MyApplication.liveCateList. An index into it is a category position,
     * and getCateid() on an entry gives the key for AllTvListProMap.
     */
    public List<LiveCateInfo> classifyList = null; // 分类列表
    /**
     * Category 0 of liveChannelMap, the full channel list. findChannelBySeq searches it for
     * number-key entry.
     */
    public List<LiveChannelInfo> liveProList = null; // 用于登陆缓存处理
    @SuppressLint("UseSparseArrays")
    public Map<Integer, List<LiveChannelInfo>> AllTvListProMap = new HashMap<Integer, List<LiveChannelInfo>>();// 分类下的所有频道

    public EpgAdapter mRightEpgAdapter;
    /**
     * Program items for the channel and date of the latest loadChannelEpg. The guide list shows
     * them and updateEpg scans them. epgCurrentPos is the index of the item updateEpg found to be
     * airing now or next.
     */
    public List<EpgItem> epgList = new ArrayList<EpgItem>();
    public int epgCurrentPos;
    /**
     * The previous day's items. They are fetched when today's first program starts after the
     * current time, so the late program that runs past midnight can fill the banner.
     */
    public List<EpgItem> forwardEpgList = new ArrayList<EpgItem>();
    public TextView mEpgMenuTitle;// EPG菜单标题
    public RelativeLayout mEpgRela;// EPG布局
    public RelativeLayout mEpgDate;

    public TextView mTextBufferPrompt;
    @ViewInject(id = R.id.progress_buf)
    public TextView mTvStreamBuf;// 码流信息
    @ViewInject(id = R.id.tv_player_err)
    public TextView mTvPlayerErr;
    @ViewInject(id = R.id.tv_stream_err)
    public TextView mTvStreamErr;
    @ViewInject(id = R.id.tv_stream_start)
    public TextView mTvStreamStart;
    @ViewInject(id = R.id.progressSpeed)
    public TextView mTvSpeed;// 码流速率
    public TextView mEpgDateTxt;
    public ListView mRightEpgDateListView;
    public RightEpgDateAdapter mRightEpgDateListViewAdapter;
    /**
     * Saved category and channel positions read in onCreate. initChannelMap resets them to 0 when
     * they no longer fit the loaded data.
     */
    public int historyClassifyIndex = 0;
    public int historyChannelIndex = 0;
    public LeftMenuAdapter mLeftMenuAdapter;
    public RightProgramAdapter mRightProgramAdapter;
    /**
     * The channel that is playing or about to play. prepareToPlay and MSG_INIT read it, and many
     * UI paths return early while it is null.
     */
    public LiveChannelInfo now_video = null;
    public ImageView mLoadingAnim;// 频道加载等待动画
    /**
     * Set by positionPopup when the space below the selected guide item is shorter than the
     * measured window.
     */
    public static boolean isNeedShowUp;

    /**
     * Delays used with these codes: SWITCH_CHAN_CHANNEL 1000 ms, NUMBER_TO_SWITCH 3000 ms,
     * NUMBER_TO_SWITCH_NOCHANNEL 2000 ms, and TIME_OUT for SHOW_LISTVIEW and HIDE_CHANNEL_STATE.
     * Each is removed before it is sent again, so a repeated action restarts the delay instead of
     * stacking a second message.
     */
    public final int SWITCH_CHAN_CHANNEL = 110;// 更换频道
    public final int SHOW_LISTVIEW = 200;// 隐藏频道列表
    public final int NUMBER_TO_SWITCH = 301;// 3秒钟之后直接调到对应频道
    public final int NUMBER_TO_SWITCH_NOCHANNEL = 300;// 如果当前频道列表中没有，2秒钟之后隐藏相关视图
    public final int HIDE_CHANNEL_STATE = 400;// 隐藏频道状态
    /**
     * 60 000 ms. The list and the channel banner each hide after this long without a reset.
     */
    public final long TIME_OUT = 60 * 1000;// 1分钟没有动作隐藏频道和EPG列表
    public ComplaintPopupWindow mComplaintPopupWindow;
    public DecodePopupWindow mDecodePopupWindow;
    public ResourcesPopupWindow mResourcesPopupWindow;
    public TimeZonePopupWindow mTimeZonePopupWindow;

    /**
     * Cleared and refilled in place and never reassigned, because this same object is handed to
     * RightProgramAdapter in initAdapters. It holds the channels of whichever category is shown,
     * which may not be the category that is playing.
     */
    public List<LiveChannelInfo> rightProList = new ArrayList<LiveChannelInfo>();
    /**
     * currentClassifyPos and currentChannelPos locate the playing channel. selectCurrentChannelPos
     * is the highlighted row in the channel list, whose EPG is loaded, so it can differ while the
     * user browses.
     */
    public int currentClassifyPos = 0; // 当前分类所在的位置
    public int currentChannelPos = 0; // 当前频道所在的位置
    public int selectCurrentChannelPos = 0; // 当前选中频道所在的位置

    /**
     * The channel of the latest EPG request. CacheCallBack compares its alias with the channel
     * that a reply belongs to.
     */
    public LiveChannelInfo mCurLiveChannelInfo;

    public String mTitle = "";

    public long mBeginTime;

    public String mac = "";
    public String appname = "";
    public String version = "";

    /**
     * Index into now_video.getUrl(). Every channel change resets it to 0, switchToNextResource
     * moves it forward, and ChannelUrlItemEvent sets it directly.
     */
    public int pathPos = 0; // 播放源

    /**
     * Player type and decode type passed to VideoPlayer. Loaded from storage in onCreate and
     * replaced by DecodeEvent.
     */
    public DecodeInfo mDecodeInfo;
    /**
     * False after onResume and true from onStop or onDestroy. Other classes read it through
     * isFinish.
     */
    public boolean isFinish = false;

    /**
     * Only set to false, after a correct password. From then on, other locked categories open
     * without a dialog for the life of this activity.
     */
    public boolean isNeedPwd = true;

    //	播放源切换
    public boolean isAutoChangeResource = true;
    /**
     * diffTime and totalTime are differences of yyyyMMddHHmmss numbers, used only to turn a
     * position inside a program into the banner percentage.
     */
    public long diffTime;

    /**
     * epgHandler handles HIDDEN, SHOW, LOADING, LOADING_FAILED and INITFORWARD_CHANNELBAR.
     * MSG_EPG_INIT, MSG_EPG_INIT_DATE and MSG_AUTO_SWITCH_RESOURCE are handled by aPlayerHandler
     * instead.
     */
    public final int MSG_EPG_INIT = 10010; // 初始化
    public final int MSG_EPG_HIDDEN = 10004; // 隐藏
    public final int MSG_EPG_SHOW = 10005; // 显示
    public final int MSG_EPG_LOADING = 10006; // 加载中
    public final int MSG_EPG_LOADING_FAILED = 10007; // 加载失败
    public final int MSG_EPG_INIT_DATE = 10011; // 按日期加载
    public final int MSG_EPG_INITFORWARD_CHANNELBAR = 10008; // epg预加载信息
    public final int MSG_AUTO_SWITCH_RESOURCE = 10009; // 自动切换播放源
    /**
     * Position of today in epgDateList. initAdapters fills that list starting with today, so
     * position 0 is today.
     */
    public int EPG_DEF_POS = 0;
    /**
     * Two-digit day-of-month strings built in initAdapters. The date listeners combine one of them
     * with a computed month and year.
     */
    public List<String> epgDateList = new ArrayList<String>();
    public LinearLayout linearSetting;
    public final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public final int SHOW_EPG_PROGRESS = 1;
    public final int HIDE_EPG_PROGRESS = 2;

    /**
     * Set to true on every key press. showOrHideList uses the layout with the side arrows when
     * this is true and the layout with ll_menu and the settings button when it is false.
     */
    public boolean isBox = true;
    /**
     * The yyyyMMdd date last built by the date listeners and passed to scheduleEpgDateLoad.
     */
    public String selectDateStr;
    /**
     * True when the EPG reload comes from moving the highlight in the channel list while the EPG
     * panel is open. Replies then show the guide without taking focus and skip updateEpg, so the
     * banner keeps describing the playing channel.
     */
    public boolean mRightProgramSelectedToChangeEpg = false;
    public long totalTime;

    public TextView tvEpgChannelName;
    public TextView tvEpgDesc;
    public TextView tvEpgTime;
    public String firstEpgTimeInfo;

    /**
     * The player may call this off the main thread, so visibility changes go through
     * runOnUiThread. The outer check skips the work only when both fields are set and are the same
     * view. Otherwise the reported surface is shown and the other one is hidden.
     */
    public VideoPlayer.SurfaceListener mOnShowSurfaceListener = new VideoPlayer.SurfaceListener() {
        @Override
        public void onShowSurface(final SurfaceView sv) {
            if (mHwSurfaceView == null || mSfSurfaceView == null || !mHwSurfaceView.equals(mSfSurfaceView) ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHwSurfaceView != null && mHwSurfaceView.equals(sv)) {
                            if (mSfSurfaceView != null) {
                                mSfSurfaceView.setVisibility(View.GONE);
                            }
                            mHwSurfaceView.setVisibility(View.VISIBLE);
                        } else if (mSfSurfaceView != null && mSfSurfaceView.equals(sv)) {
                            if (mHwSurfaceView != null) {
                                mHwSurfaceView.setVisibility(View.GONE);
                            }
                            mSfSurfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    // 右侧节目监听
    public View.OnFocusChangeListener mRightProgramFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // Putting focus back on the channel list restores the category title, which the EPG
            // views may have replaced.
            if (hasFocus) {
                setTitleText(mTitle);
            }
        }
    };

    // 左侧菜单监听
    public AdapterView.OnItemClickListener mLeftMenuClickListener = new AdapterView.OnItemClickListener() {
        // A click and a D-pad selection both call selectClassify, so moving through the categories
        // refills the channel list right away.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                long id) {
            selectClassify(pos);
        }
    };
    public AdapterView.OnItemSelectedListener mLeftMenuSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            selectClassify(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            logger.debug("onNothingSelected");
        }
    };

    /**
     * A long press toggles a channel in the favourites category (id 98). Inside that category it
     * removes the entry. Elsewhere it adds or removes it, using favoriteAliasMap keyed by alias as the
     * membership test.
     */
    public AdapterView.OnItemLongClickListener mRightProgramLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                final int pos, long id) {
            // The category comes from the left adapter's highlighted entry, and its id is looked
            // up in MyApplication.liveCateList, the same list as classifyList.
            int topPos = mLeftMenuAdapter.getmSelected();
            int cateid = MyApplication.liveCateList.get(topPos).getCateid();
            final LiveChannelInfo lInfo = rightProList.get(pos);
            final int count = rightProList.size();
            logger.info("onItemLongClick:" + pos + " " + cateid);
            Integer favoritesCateId = 98; // 我的收藏分类
            if (favoritesCateId == cateid) {
                // The playing channel cannot be removed from favourites from inside the favourites
                // list. A toast explains this and the press is consumed.
                if (now_video.getAlias() == rightProList.get(pos).getAlias()) {
                    Toast.makeText(mContext,
                            R.string.video_dont_cancel_favorite, Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    // The entry is dropped from three places that must stay in step: the EpgUtils
                    // favourite store, the favourites list in liveChannelMap and favoriteAliasMap.
                    EpgUtils.getInstance().removeFavorite(mContext,
                            rightProList.get(pos).getAlias());// 移除静默收藏
                    MyApplication.liveChannelMap
                            .get(favoritesCateId).remove(
                                    rightProList.get(pos));
                    MyApplication.favoriteAliasMap.remove(rightProList.get(pos)
                            .getAlias());
                    rightProList.clear();
                    // AllTvListProMap is the same map as liveChannelMap, so refilling from it
                    // gives the favourites without the removed entry.
                    rightProList.addAll(AllTvListProMap.get(classifyList.get(
                            topPos).getCateid()));
                    // Moves the highlight up only when the removed row was the last one. Example:
                    // count 5, pos 4 gives 5-1-4=0, so row 3 is selected. With count 1 and pos 0
                    // the selection is cleared. With count 5 and pos 2 nothing changes.
                    if (count - 1 - pos < 1) {
                        if (pos > 0) {
                            mRightProgramListView.setSelection(pos - 1);
                        } else {
                            mRightProgramListView.setSelected(false);
                        }
                    }
                    mRightProgramAdapter.notifyDataSetChanged(rightProList);
                    // When favourites become empty there is nothing left to focus in the channel
                    // list, so focus returns to the category list on the current category and the
                    // EPG panel is hidden.
                    if (rightProList.size() <= 0) {//	当我的收藏里只有一个节目的时候，取消收藏跳转到节目分类
                        logger.info("onKey show leftMenu");
                        mLeftMenuListView.setVisibility(View.VISIBLE);
                        mLeftMenuListView.setFocusable(true);
                        mLeftMenuListView.setFocusableInTouchMode(true);
                        mLeftMenuListView.requestFocus();
                        mLeftMenuListView.setSelection(currentClassifyPos);
                        mLeftMenuAdapter.setmSelected(currentClassifyPos);
                        epgHandler.sendEmptyMessage(MSG_EPG_HIDDEN);

                        rlLeftarrow.setVisibility(View.GONE);

                        rlRightarrow.setVisibility(View.VISIBLE);
                    }
                }
            } else {
				if (TextUtils.isEmpty(MyApplication.favoriteAliasMap.get(lInfo
                        .getAlias()))) {// 用于判断有没有收藏
                    // The new favourite's index is the size before adding, which is the position
                    // it takes in the list. Example: with 3 favourites the added channel gets
                    // index 3.
                    lInfo.setIndex(MyApplication.liveChannelMap.get(
                            favoritesCateId).size());
                    MyApplication.liveChannelMap.get(favoritesCateId)
                            .add(rightProList.get(pos));
                    MyApplication.favoriteAliasMap.put(lInfo.getAlias(),
                            rightProList.get(pos).getAlias());
                    EpgUtils.getInstance().addFavorite(mContext,
                            rightProList.get(pos).getAlias());// 添加静默收藏
                } else {
                    EpgUtils.getInstance().removeFavorite(mContext,
                            rightProList.get(pos).getAlias());// 移除静默收藏
                    // Category 0 holds copies, so the favourite is found by its alias.
                    for (LiveChannelInfo favorite : MyApplication.liveChannelMap.get(favoritesCateId)) {
                        if (favorite.getAlias().equals(lInfo.getAlias())) {
                            MyApplication.liveChannelMap.get(favoritesCateId).remove(favorite);
                            break;
                        }
                    }
                    MyApplication.favoriteAliasMap.remove(rightProList.get(pos)
                            .getAlias());
                }
                // Not in favourites, so the channel list is redrawn in place. The adapter
                // presumably reads favoriteAliasMap to mark rows.
                mRightProgramAdapter.notifyDataSetChanged(rightProList);
            }
            return true;
        }

    };

    public AdapterView.OnItemClickListener mRightProgramClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {
            // The list is hidden before the check, so a click always closes it, even when nothing
            // new starts playing.
            showOrHideList(false);
            if (now_video == null || rightProList == null) {
				return;
			}
            // 设置当前频道和分类
            currentChannelPos = position;
            // The clicked row becomes both the playing position and the highlighted position, and
            // the category whose list was clicked becomes the playing category.
            selectCurrentChannelPos = position;
            currentClassifyPos = mLeftMenuAdapter.getmSelected();

			logger.debug("now_video.getId() = " + now_video.getId());
			logger.debug("rightProList.get(pos).getId() = "+ rightProList.get(position).getId());
			// Choosing the channel that is already playing only shows the banner. A different
			// channel starts from its first source.
			if (now_video.getId().equals(rightProList.get(position).getId())) {
                showChannelState(true);
                return;
            } else {
                pathPos = 0; // 更换频道path
                now_video = rightProList.get(position); // 把当前的频道改为listview选择的频道
                prepareToPlay();
            }
        }
    };

    /**
     * Matches seq as a string against category 0 (liveProList) and records the match's index in
     * currentChannelPos. If another category was shown, the view moves to category 0 and
     * rightProList is refilled, so that index points at the right row. Returns null with positions
     * unchanged when no channel has this number.
     */
    public static LiveChannelInfo findChannelBySeq(
            LivePlayerActivity livePlayerActivity, String seq) {
        LiveChannelInfo tempLive = null;
        if (null != livePlayerActivity.liveProList
                && livePlayerActivity.liveProList.size() > 0) {
            for (int i = 0; i < livePlayerActivity.liveProList.size(); i++) {
                LiveChannelInfo info = livePlayerActivity.liveProList.get(i);
                if (info.getSeq().equals(seq)) {
                    tempLive = info;
                    livePlayerActivity.currentChannelPos = i;
                    if (livePlayerActivity.currentClassifyPos != 0) {
                        livePlayerActivity.currentClassifyPos = 0; // 切换到第一个分类
                        livePlayerActivity.rightProList.clear();
                        livePlayerActivity.rightProList
                                .addAll(livePlayerActivity.AllTvListProMap
                                        .get(livePlayerActivity.classifyList
                                                .get(livePlayerActivity.currentClassifyPos)
                                                .getCateid()));
                    }
                    break;
                }
            }
        }
        return tempLive;
    }

    /**
     * A D-pad move in the channel list records the highlighted row and keeps the list open by
     * restarting its timeout. If the EPG panel is open, the panel goes back to today and the
     * highlighted channel's EPG is reloaded 200 ms later.
     */
    public AdapterView.OnItemSelectedListener mRightProgramSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	// The channel list takes focus back only when neither the date list nor the category
        	// list is showing, so it does not pull focus from them.
        	if (mRightEpgDateListView.getVisibility()== View.GONE && mLeftMenuListView.getVisibility() == View.GONE ) {
        		mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                mRightProgramListView.requestFocus();
			}
            selectCurrentChannelPos = position;

            showOrHideList(true);
            setTitleText(mTitle);
            if (mEpgRela.getVisibility() == View.VISIBLE) {
                mRightProgramSelectedToChangeEpg = true;

                mRightEpgDateListView.setVisibility(View.VISIBLE);
                mRightEpgDateListView.setSelection(EPG_DEF_POS);
                mRightEpgDateListViewAdapter.setmSelected(EPG_DEF_POS);
                mRightEpgDateListViewAdapter
                        .notifyDataSetChanged(EPG_DEF_POS);
                getForwardEpgInfo = false;
                scheduleEpgUpdate();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    @SuppressLint("HandlerLeak")
    public Handler epgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both EPG layouts are made visible first, and each case hides what it does not need.
            // The loading, failed and show cases therefore leave the panel open.
            mEpgRela.setVisibility(View.VISIBLE);
            mEpgDate.setVisibility(View.VISIBLE);
            switch (msg.what) {
            case MSG_EPG_HIDDEN:
                mEpgRela.setVisibility(View.GONE);
                mEpgDate.setVisibility(View.GONE);
                mRightEpgInfo.setVisibility(View.GONE);
                mRightEpgDateListView.setVisibility(View.GONE);
                break;
            case MSG_EPG_SHOW:
                mRightEpgAdapter.setItems(epgList);
                mTvEpg1.setVisibility(View.GONE);
                mTvEpg2.setVisibility(View.GONE);
                mRightEpgInfo.setVisibility(View.VISIBLE);
                // On a date other than today there is no program airing, so the guide scrolls to
                // the top with no highlight (-1). On today it scrolls to epgCurrentPos, which
                // updateEpg set.
                if ((mRightEpgDateListView.getSelectedItemPosition() != EPG_DEF_POS && mRightEpgDateListViewAdapter
                        .getmSelected() != EPG_DEF_POS)) {
                    mRightEpgInfo.setSelection(0);
                    mRightEpgAdapter.setItemsWithSelection(epgList, -1);
                } else {
                    mRightEpgInfo.setSelection(epgCurrentPos);
                    mRightEpgAdapter.setItemsWithSelection(epgList, epgCurrentPos);
                }
                break;
            case MSG_EPG_LOADING:
                mTvEpg1.setVisibility(View.VISIBLE);
                mTvEpg2.setVisibility(View.GONE);
                mRightEpgInfo.setVisibility(View.GONE);
                break;
            case MSG_EPG_LOADING_FAILED:
                mTvEpg1.setVisibility(View.GONE);
                mTvEpg2.setVisibility(View.VISIBLE);
                mRightEpgInfo.setVisibility(View.GONE);
                break;
            // Used only for the banner, so the panel is hidden. The last item of the previous day
            // is the one that can still be airing. Its time string splits on "-" into at least
            // three parts: str[0] is the start and str[2] the end, compared as numbers with
            // currentTime, which is in yyyyMMddHHmmss.
            case MSG_EPG_INITFORWARD_CHANNELBAR:
                mEpgRela.setVisibility(View.GONE);
                mEpgDate.setVisibility(View.GONE);
                try {
					if (null != forwardEpgList && forwardEpgList.size() > 0) {
						int count = forwardEpgList.size() - 1;
                        forwardEpgInfo = forwardEpgList.get(count);
                        String epgTime = forwardEpgInfo.getTime();
                        String[] t = EpgUtils.parseTimeRange(epgTime);
                        String[] str = epgTime.split("-");
						if (null != str && str.length > 2) {
                            firstTime = Long.valueOf(str[0]);
                            forwardEpgLastTime = Long.valueOf(str[2]);
                        }
						if (currentTime <= forwardEpgLastTime) {
                            mEpgdTitle.setText(forwardEpgInfo.getTitle());
                            mEpgfTime.setText(t[0]);
                            mEpgeTime.setText(t[1]);
                            mEpgnTitle.setText("");
                            totalTime = forwardEpgLastTime - firstTime;
                            diffTime = currentTime - firstTime;
                            // Rounds to the nearest percent. Example: diffTime 30 and totalTime
                            // 120 give 30/120*100+0.5 = 25.5, stored as 25.
                            percentNum = (int) (((float) diffTime / (float) totalTime) * 100 + 0.5);
                            bar.setProgress(percentNum);
                            mRightEpgAdapter
                                    .setItemsWithSelection(forwardEpgList, count);
                        }
                    }
                } catch (Exception e) {
                    // A malformed time string (Long.valueOf fails, or a short array from
                    // parseTimeRange) ends this update and leaves the banner unchanged.
                    e.printStackTrace();
                }
                break;
            default:
                mEpgRela.setVisibility(View.GONE);
                mEpgDate.setVisibility(View.GONE);
                mRightEpgInfo.setVisibility(View.GONE);
                break;
            }
        }
    };

    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    public EpgItem forwardEpgInfo = null;
    public EpgItem epgInfo = new EpgItem();
    public Boolean getForwardEpgInfo = false;// 用于获取前一天的EPG节目单
    /**
     * Gives currentTime in updateEpg. Each use sets the default time zone first, so the format
     * follows a zone change made from the time zone popup.
     */
    public SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public long forwardEpgLastTime = 0;
    public int percentNum = 0;
    public String todayStr = "";
    public String mCurDate = ""; // 用于在Epg广播的时候判断是否刷新。
    /**
     * Shared calendar. The date listeners reset it to now before reading the year and month.
     */
    public Calendar cDar = Calendar.getInstance();
    /**
     * Live alias to EPG id, replaced as a whole by updateEpgMap and cleared when a reply carries
     * no map.
     */
    public Map<String, String> mEpgMapList = new HashMap<String, String>();

    /**
     * firstTime, lastTime and currentTime hold yyyyMMddHHmmss digits as longs, so plain
     * comparisons order them in time. updateEpg and epgHandler share them.
     */
    public long firstTime;// epg开始时间
    public long lastTime;// epg结束时间
    public long currentTime;// 当前时间
    public String firstEpgTitle;

    /**
     * Created on the main looper in onCreate. The delayed UI messages and the automatic source
     * switch go through it.
     */
    public Handler aPlayerHandler;
    /**
     * Created in onCreate and cleared on exit. Nothing in this class posts to it.
     */
    public Handler showEpg2playbackHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The thread and its handler exist before anything can send playback messages.
        // prepareToPlay at the end of onCreate is the first sender.
        mWorkThread = new HandlerThread("LivePlayer");
        mWorkThread.start();
        mWorkHandler = new WorkHandler(mWorkThread.getLooper());

        // Failure to send the broadcast is logged and does not stop start-up.
        try {// 暂停系统音乐播放
            Intent i = new Intent();
            i.setAction(SYS_MUSIC_COMMAND);
            i.putExtra(S_COMMAND, S_STOP);
            sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_player_live);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All three values share one try, so one value that fails to parse skips the reads after
        // it, and those positions stay at 0.
        try {
            String channelDecodepos = SharedPreferencesUtils
                    .getChannelDecodepos(mContext);

			if (TextUtils.isEmpty(channelDecodepos)) {
				decodePos = 0;
			} else {
				decodePos = Integer.parseInt(channelDecodepos);
			}

			String channelClassifyid = SharedPreferencesUtils.getChannelClassifyid(mContext);

			if (TextUtils.isEmpty(channelClassifyid)) {
                this.historyClassifyIndex = 0;
            } else {
                // A saved category also becomes the current one, and initChannelMap later checks
                // that it still fits.
                this.historyClassifyIndex = Integer
                        .parseInt(channelClassifyid);
                currentClassifyPos = historyClassifyIndex;
            }

			String channelIndex = SharedPreferencesUtils.getChannelIndex(mContext);

			if (TextUtils.isEmpty(channelIndex)) {
                this.historyChannelIndex = 0;
            } else {
                this.historyChannelIndex = Integer.parseInt(channelIndex);
				currentChannelPos = historyChannelIndex;
			}
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("fetchSharedData...Exception");
        }

		mEpgRela = (RelativeLayout) findViewById(R.id.epgRela);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);

		mLayMenu = (LinearLayout) findViewById(R.id.linear_menu);// 播放页面菜单

		linearSetting = (LinearLayout) findViewById(R.id.linear_setting);// 切换解码器
        rlRightarrow = (RelativeLayout) findViewById(R.id.rl_rightarrow);
        rlLeftarrow = (RelativeLayout) findViewById(R.id.rl_leftarrow);
        vodLoadAnimView = (RelativeLayout) findViewById(R.id.vod_load_anim);

        // 获取到播放页面的一些视图Id
        mNumberText = (TextView) findViewById(R.id.number_swich);
        mNoChannelText = (TextView) findViewById(R.id.no_channel);
        mChannelStateLinear = (RelativeLayout) findViewById(R.id.channel_state);
        mChannelOrder = (TextView) findViewById(R.id.channel_order);
        mChannelName = (TextView) findViewById(R.id.channel_name);
        mEpgdTime = (TextView) findViewById(R.id.epg_dtime);
        mEpgfTime = (TextView) findViewById(R.id.epg_ftime);
        mEpgeTime = (TextView) findViewById(R.id.epg_etime);
        mEpgdTitle = (TextView) findViewById(R.id.epg_dtitle);
        mEpgnTitle = (TextView) findViewById(R.id.epg_ntitle);
        bar = (ProgressBar) findViewById(R.id.progress);
        relaMain = (RelativeLayout) findViewById(R.id.relative_main);
        mLeftMenuListView = (ListView) findViewById(R.id.lv_leftmenu);
        mRightProgramListView = (ListView) findViewById(R.id.lv_rightprogram);
        mRightEpgInfo = (ExpandableListView) findViewById(R.id.lv_epgmenu);
        mTvEpg1 = (TextView) findViewById(R.id.txt_epg1);
        mTvEpg2 = (TextView) findViewById(R.id.txt_epg2);
        mListLinearLayout = (RelativeLayout) findViewById(R.id.linear_list);
        mTextBufferPrompt = (TextView) findViewById(R.id.buffer_prompt);
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mEpgDate = (RelativeLayout) findViewById(R.id.epgDate);

        mRightEpgDateListView = (ListView) findViewById(R.id.lv_epgdate);
        mEpgDateTxt = (TextView) findViewById(R.id.txt_epgdate);
        // The date header opens the time zone popup. The list hides while the popup shows and
        // comes back when it closes.
        mEpgDateTxt.setText(R.string.select_timezone);
        mEpgDateTxt.setFocusable(true);
        mEpgDateTxt.setClickable(true);
        mEpgDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showOrHideList(false);
                if (mTimeZonePopupWindow == null) {
                    mTimeZonePopupWindow = new TimeZonePopupWindow(mContext);
                }
                mTimeZonePopupWindow.showAtLocation(relaMain,
                        Gravity.CENTER, 0, 0);
                mTimeZonePopupWindow.initData();

                mTimeZonePopupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logger.info("TimeZonePopup.onDismiss");
                        showOrHideList(true);
                    }
                });
            }
        });
        mEpgMenuTitle = (TextView) findViewById(R.id.txt_epgmenutitle);

		mLoadingAnim = (ImageView) findViewById(R.id.loading_iv);// 频道加载动画
		mLoadingAnim.setVisibility(View.GONE);

		aPlayerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // Every case here runs on the main thread. Returning false only means the
                // Handler's own handleMessage also runs, and that does nothing.
                logger.debug("aPlayerHandler msg.what---->" + msg.what);
                switch (msg.what) {
                case SWITCH_CHAN_CHANNEL:// 延迟更换频道
                    prepareToPlay();
					break;
                case SHOW_LISTVIEW:// 超时隐藏列表
                    showOrHideList(false);
                    break;
                case NUMBER_TO_SWITCH:// 输入数字3秒钟后频道切换
                    // The typed number is cleared before the lookup, so the next digit starts a
                    // new number whether or not a channel was found.
                    String seq = mNumberText.getText().toString();
                    mNumberText.setText("");
                    LiveChannelInfo info = findChannelBySeq(LivePlayerActivity.this, seq);
                    if (info != null) {
                        now_video = info;
                        // findChannelBySeq set currentChannelPos to the match's index in category
                        // 0, and the highlight follows it.
                        selectCurrentChannelPos = currentChannelPos;
                        pathPos = 0;
                        prepareToPlay();
                    } else {
                        // The "no channel" note stays for 2000 ms, until
                        // NUMBER_TO_SWITCH_NOCHANNEL hides it.
                        mNoChannelText.setVisibility(View.VISIBLE);
                        scheduleNoChannelTimeout(LivePlayerActivity.this);
                    }
                    break;
                case NUMBER_TO_SWITCH_NOCHANNEL:// 当前分类无此频道隐藏提醒
                    mNumberText.setText("");
                    mNoChannelText.setVisibility(View.GONE);
					break;
                case HIDE_CHANNEL_STATE: {// 隐藏频道状态的视图
                    showChannelState(false);
                }
                    break;
                case MSG_AUTO_SWITCH_RESOURCE: // 自动切换播放源
                    switchToNextResource(LivePlayerActivity.this);
                    break;
                case MSG_EPG_INIT: // 加载当天epg
                    initTodayDate();
                    break;
                case MSG_EPG_INIT_DATE: // 按日期加载epg
                    loadChannelEpg((String) msg.obj);
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        showEpg2playbackHandler = new Handler();
        // Player and decode types saved from an earlier session, logged by logDecodeType.
        mDecodeInfo = DecodeInfoUtils.getCurDecodeInfo(mContext);
        logDecodeType();
        onDismissListener = new MyDialogDismissListener();

        try {
            classifyList = MyApplication.liveCateList;// 用于登陆时缓存的分类数据
            liveProList = MyApplication.liveChannelMap.get(0);// 默认是全部
            mac = MacAddressUtil.getMacAddress();
            appname = getResources().getString(R.string.app_name);
            version = DeviceUtil.getVersionCode();
            String pkgName = Configs.PKG_NAME;
            if (pkgName != null && !pkgName.equals("")) {
                Configs.PKG_NAME = pkgName;
            }

			// The lists, adapters and listeners are set up only when login left both categories
			// and channels. Otherwise now_video stays null and the check at the end of onCreate
			// starts nothing.
			if (classifyList != null && classifyList.size() > 0 && liveProList != null && liveProList.size() > 0) {
                initChannelMap();
                initAdapters();
                bindListViewListeners();
                bindClickListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化播放器
        mVideoView = new VideoPlayer(mContext);
        mVideoView.setSurfaceViews(mHwSurfaceView,mSfSurfaceView, mOnShowSurfaceListener);
        mVideoView
                .setOnPreparedListener(new VideoPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared() {
                        mOnPrepared = true;
                        mOnError = false;
                        // A stream that becomes ready stops the pending 15-second timer, so the
                        // current source is kept.
                        cancelAutoSwitch(LivePlayerActivity.this);
                        if (vodLoadAnimView.getVisibility() == View.VISIBLE) {
                            vodLoadAnimView.setVisibility(View.GONE);
                        }
                    }
                });
        mVideoView
                .setOnStreamBufferingUpdateListener(new VideoPlayer.OnStreamBufferingUpdateListener() {

                    @Override
                    public void onStreamBufferingUpdate(int percent) {
                        // The buffer and speed callbacks write straight into their text views, and
                        // resetPlayerInfoText blanks them before each new play.
                        mTvStreamBuf
                                .setText(getString(R.string.stream_buf)
                                        + percent + "%");
                    }
                });
        mVideoView
                .setOnDownloadSpeedUpdateListener(new VideoPlayer.OnDownloadSpeedUpdateListener() {

                    @Override
                    public void onDownloadSpeedUpdate(int speed) {
                        mTvSpeed.setText(getString(R.string.speed) + speed
                                + "KBps");
                    }
                });
        mVideoView
                .setOnVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height) {

                    }
                });
        mVideoView
                .setOnErrorListener(new VideoPlayer.OnErrorListener() {

                    @Override
                    public void onError(String msg) {
                        mOnPrepared = false;
                        mOnError = true;
                        mTvPlayerErr.setText(getString(R.string.player_err)
                                + msg);

                        if (vodLoadAnimView.getVisibility() == View.VISIBLE) {
                            vodLoadAnimView.setVisibility(View.GONE);
                        }
                    }
                });
        mVideoView.setOnStreamErrorListener(new VideoPlayer.OnStreamErrorListener() {
            @Override
            public void onStreamError(String msg) {
                mOnPrepared = false;
                mOnError = true;
                mTvStreamErr.setText(getString(R.string.stream_err) + msg);
                // A stream error re-arms the 15-second timer, so a source that keeps failing is
                // replaced by the next one unless it recovers in time.
                scheduleAutoSwitch(false);
            }
        });
        mVideoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(String msg) {
                logger.info("onInfo:" + msg);
            }
        });
        mVideoView.setOnStreamStartUpdateListener(new VideoPlayer.OnStreamStartUpdateListener() {
            @Override
            public void onStreamStartUpdate(String msg) {
                mTvStreamStart.setText(msg);
                // Startup time measured from when MSG_INIT or MSG_SWITCH_DECODE set mBeginTime.
                logger.info("startTime = " + (System.currentTimeMillis() - mBeginTime));
            }
        });

        // now_video is non-null only if initChannelMap ran, so playback starts only with loaded
        // channel data.
        if (now_video != null) {
            prepareToPlay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Any key press marks the device as remote-driven for showOrHideList.
        isBox = true;
        logger.debug("onKeyDown:" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:// 打开频道列表
        case KeyEvent.KEYCODE_ENTER:
            // Center or Enter opens the list only when it is hidden. The banner is closed and the
            // playing category is reloaded first.
            if (mListLinearLayout.getVisibility() == View.GONE) {
                showChannelState(false);
                refreshRightPrograms();
                showOrHideList(true);
            }
            break;
        // Up and down only move now_video and show the banner. The stream is started by onKeyUp,
        // or by SWITCH_CHAN_CHANNEL one second later.
        case KeyEvent.KEYCODE_DPAD_UP:// 切频道
            switchChannel(true);
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:// 切频道
            switchChannel(false);
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and right act only while the list is hidden. While it is showing, the list's
            // own key listeners handle them.
            if (mListLinearLayout.getVisibility() != View.VISIBLE) {
                showSearchDialog();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mListLinearLayout.getVisibility() != View.VISIBLE && now_video != null) {
                showResourcesPopup();
            }
            break;
        case KeyEvent.KEYCODE_ZOOM_OUT:
            showSearchDialog();
            return true;
        case KeyEvent.KEYCODE_F6:
        case KeyEvent.KEYCODE_INFO:
            showComplaintPopup();
            showChannelState(true);
            break;
        case KeyEvent.KEYCODE_MENU:
            showOrHideList(false);
            showChannelState(false);
            showDecodePopup();
            break;
        case KeyEvent.KEYCODE_0:
            appendChannelNumber("0");
            break;
        case KeyEvent.KEYCODE_1:
            appendChannelNumber("1");
            break;
        case KeyEvent.KEYCODE_2:
            appendChannelNumber("2");
            break;
        case KeyEvent.KEYCODE_3:
            appendChannelNumber("3");
            break;
        case KeyEvent.KEYCODE_4:
            appendChannelNumber("4");
            break;
        case KeyEvent.KEYCODE_5:
            appendChannelNumber("5");
            break;
        case KeyEvent.KEYCODE_6:
            appendChannelNumber("6");
            break;
        case KeyEvent.KEYCODE_7:
            appendChannelNumber("7");
            break;
        case KeyEvent.KEYCODE_8:
            appendChannelNumber("8");
            break;
        case KeyEvent.KEYCODE_9:
            appendChannelNumber("9");
            break;
        case KeyEvent.KEYCODE_BACK://返回操作
			// Back closes the list first, then the banner, and only after that counts toward the
			// double press that exits.
			if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                showOrHideList(false);
                return true;
            }
			if (mChannelStateLinear.getVisibility() == View.VISIBLE) {
                showChannelState(false);
                return true;
            }
            // 两秒内按两次返回键退出
			handleBackExit();
            return true;
        default:
            break;
        }
        // Keys not consumed above, including up, down and the digits, also reach the Activity's
        // default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		logger.info("onKeyUp:" + keyCode);
		switch (keyCode) {
		// Releasing up or down with the list hidden starts the new channel right away.
		// prepareToPlay removes the pending one-second SWITCH_CHAN_CHANNEL, so only one start
		// happens. With the list open, releasing the key just restarts the list timeout.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mListLinearLayout.getVisibility() != View.VISIBLE
					&& now_video != null) {
				prepareToPlay();
			} else {
				scheduleListAutoHide();
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * Each request gets its own callback carrying the channel and date it asked for. A reply for
     * an older request still updates epgList, but it posts MSG_EPG_SHOW only if it matches
     * mCurDate and the alias of mCurLiveChannelInfo.
     */
    private class CacheCallBack extends JsonCallback<EpgInfo> {
        public LiveChannelInfo liveChannelInfo;
        public String date;

        public CacheCallBack(final LiveChannelInfo liveChannelInfo,
                final String date) {
            this.liveChannelInfo = liveChannelInfo;
            this.date = date;
        }

        @Override
        public void onSuccess(final HttpResponse<EpgInfo> response) {
            final EpgInfo epgInfo = response.body;
            logger.info("epgInfo:" + epgInfo + " " + mCurDate + " " + date
                    + " " + mCurLiveChannelInfo.getAlias() + " "
                    + liveChannelInfo.getAlias());
            if (null != epgInfo && null != epgInfo.getEpgList()) {
                // getForwardEpgInfo is checked when the reply arrives, not when the request was
                // made. The reply goes to forwardEpgList for the banner or to epgList for the
                // guide, depending on its value then.
                if (getForwardEpgInfo) {
                    forwardEpgList = EpgUtils.filterEpgItems(epgInfo, date);
                    epgHandler.sendEmptyMessage(MSG_EPG_INITFORWARD_CHANNELBAR);
                } else {
                    epgList = EpgUtils.filterEpgItems(epgInfo, date);
                    // The guide is shown only when the list is open and the user is in the date
                    // list or browsing channels with the panel open.
                    if (mListLinearLayout.getVisibility() == View.VISIBLE
                            && (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg)) {
                        if (mCurDate.equals(date)
                                && mCurLiveChannelInfo.getAlias() == liveChannelInfo
                                        .getAlias()) {
                            epgHandler.sendEmptyMessage(MSG_EPG_SHOW);
                        }
                    }
                }
            } else {
                logger.info("epgInfo: epgList clear");
                // An empty reply clears the guide, so it does not keep showing the previous
                // channel's programs.
                epgList.clear();
                mRightEpgAdapter.notifyDataSetChanged();
            }
            // While browsing channels, the banner is left alone because it describes the playing
            // channel, not the highlighted one.
            if (!mRightProgramSelectedToChangeEpg) {
                updateEpg();
            }
        }

        @Override
        public void onError(final HttpResponse<EpgInfo> response) {
            logger.info("onError: " + mCurDate + " " + date + " "
                    + mCurLiveChannelInfo.getAlias() + " "
                    + liveChannelInfo.getAlias());
            // A failed previous-day request changes nothing. A failed guide request clears the
            // guide, shows the failure text when the panel is in use, and refreshes the banner
            // from the now empty list.
            if (!getForwardEpgInfo) {
                epgList.clear();
                mRightEpgAdapter.notifyDataSetChanged();
                if (mListLinearLayout.getVisibility() == View.VISIBLE
                        && (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg)) {
                    epgHandler.sendEmptyMessage(MSG_EPG_LOADING_FAILED);
                }
                if (!mRightProgramSelectedToChangeEpg) {
                    updateEpg();
                }
            }
        }

        @Override
        public void onStart(final Request<EpgInfo, ? extends Request> request) {
            logger.info("onStart: " + mCurDate + " " + date + " "
                    + mCurLiveChannelInfo.getAlias() + " "
                    + liveChannelInfo.getAlias());
            // The loading text appears only for guide requests made while the date list is
            // showing. Focus moves to the date list unless the request came from browsing
            // channels.
            if (!getForwardEpgInfo) {
                if (mListLinearLayout.getVisibility() == View.VISIBLE
                        && mRightEpgDateListView.getVisibility() == View.VISIBLE) {
                    if (!mRightProgramSelectedToChangeEpg) {
                        mRightEpgDateListView.requestFocus();
                    }
                    epgHandler.sendEmptyMessage(MSG_EPG_LOADING);
                }
            }
        }

        @Override
        public void onCacheSuccess(
                final HttpResponse<EpgInfo> response) {
            final EpgInfo epgInfo = response.body;
            logger.info("onCacheSuccess:" + epgInfo + " " + mCurDate + " "
                    + date + " " + mCurLiveChannelInfo.getAlias() + " "
                    + liveChannelInfo.getAlias());
            // A cached reply can arrive before the network reply. Its target depends on the
            // current UI state: the guide when the panel is in use, the banner's previous-day list
            // when the list is closed and a forward fetch is pending, and epgList plus a banner
            // refresh otherwise.
            if (null != epgInfo && null != epgInfo.getEpgList()) {

                if (mListLinearLayout.getVisibility() == View.VISIBLE
                        && (mRightEpgDateListView.isFocused() || mRightProgramSelectedToChangeEpg)) {
                    epgList = EpgUtils.filterEpgItems(epgInfo, date);
                    if (mCurDate.equals(date)
                            && mCurLiveChannelInfo.getAlias() == liveChannelInfo
                                    .getAlias()) {
                        epgHandler.sendEmptyMessage(MSG_EPG_SHOW);
                    }
                } else if (getForwardEpgInfo
                        && mListLinearLayout.getVisibility() == View.GONE
                        && !mRightEpgDateListView.isFocused()) {
                    forwardEpgList = EpgUtils.filterEpgItems(epgInfo, date);
                    epgHandler.sendEmptyMessage(MSG_EPG_INITFORWARD_CHANNELBAR);
                } else {
                    epgList = EpgUtils.filterEpgItems(epgInfo, date);
                    if (!mRightProgramSelectedToChangeEpg) {
                        updateEpg();
                    }
                }
            } else {
                logger.info("epgInfo: epgList clear");
                epgList.clear();
                mRightEpgAdapter.notifyDataSetChanged();
                if (!mRightProgramSelectedToChangeEpg) {
                    updateEpg();
                }
            }
        }

    }

    public View.OnFocusChangeListener mRightEpgDateFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // When the date list gains or loses focus, the channel list and the guide both become
            // focusable again, so D-pad moves can leave the date list in either direction.
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            mRightEpgInfo.setFocusable(true);
            mRightEpgInfo.setFocusableInTouchMode(true);
        }

    };

    public View.OnFocusChangeListener mRightEpgInfoFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // While the guide has focus, the channel list cannot take focus, so a focus search
            // from the guide cannot land in the channel list.
            mRightProgramListView.setFocusable(false);
            mRightProgramListView.setFocusableInTouchMode(false);
        }

    };

    public AdapterView.OnItemSelectedListener mRightEpgInfoSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // The guide can report a row past epgList when the list was replaced after the
            // adapter's last refresh. The position is clamped to the last item. Example: position
            // 10 with 8 items reads item 7.
            if (position >= epgList.size()) {
                logger.info("err:" + position + " " + epgList.size());
            }
            logger.info("pos: " + position + " " + epgList.size());
            if (epgList.size() > 0) {
                if (position >= epgList.size()) {
                    position = epgList.size() - 1;
                }
                final EpgItem epgInfo = epgList.get(position);
                if (epgInfo != null) {
                    // positionPopup only records in isNeedShowUp whether the selected row is low
                    // on screen. The three detail views then get this item's time, title and
                    // description.
                    positionPopup(view, position, epgList.size(), 0);
                    String time = epgInfo.getTime();
                    String title = epgInfo.getTitle();
                    String desc = epgInfo.getDesc();
                    tvEpgTime.setText(time);
                    tvEpgChannelName.setText(title);
                    tvEpgDesc.setText(desc);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            logger.debug("onNothingSelected");
        }

    };

    public AdapterView.OnItemClickListener mRightEpgInfoClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch shows the banner and opens the list on the playing category, in the same way as
        // Center or Enter.
        showChannelState(true);
        refreshRightPrograms();
        showOrHideList(true);
        return super.onTouchEvent(event);
    }

    /**
     * Reloads the channel list for the playing category and focuses the playing channel. It needs
     * now_video with a number and an adapter from initAdapters, otherwise it does nothing. A
     * category position that is out of range or -1 falls back to 0 before the list is read.
     */
    public final void refreshRightPrograms() {
        if (now_video != null && !TextUtils.isEmpty(now_video.getSeq())) {
            if (null != mRightProgramAdapter) {
                rightProList.clear();
                if (currentClassifyPos >= classifyList.size()
                        || currentClassifyPos == -1) {
                    currentClassifyPos = 0;
                }
                mTitle = classifyList.get(currentClassifyPos).getClassify();
                setTitleText(mTitle);

                mLeftMenuListView.setSelection(currentClassifyPos);
                mLeftMenuAdapter.setmSelected(currentClassifyPos);
                rightProList.addAll(AllTvListProMap.get(classifyList.get(
                        currentClassifyPos).getCateid()));
                // The playing channel's number goes to the adapter, presumably so it can mark that
                // row.
                mRightProgramAdapter
                        .notifyDataSetChanged(now_video.getSeq());

                mRightProgramListView.setFocusable(true);
                mRightProgramListView.setFocusableInTouchMode(true);
                mRightProgramListView.requestFocus();
                mRightProgramListView.setSelection(currentChannelPos);
            }
        }
    }

    /**
     * Restarts the 60-second countdown. Key handlers and showOrHideList(true) call it, so the list
     * hides only after a full minute without input.
     */
    public final void scheduleListAutoHide() {
        aPlayerHandler.removeMessages(SHOW_LISTVIEW);
        aPlayerHandler.sendEmptyMessageDelayed(SHOW_LISTVIEW, TIME_OUT);
    }

    /**
     * Fills mEpgMapList from the EPG map service. A cached or network reply with a map replaces
     * the table, and a reply without one clears it.
     */
    private class EpgMapInfoCacheCallBack extends JsonCallback<EpgMapInfo> {

        @Override
        public void onStart(final Request<EpgMapInfo, ? extends Request> request) {
            logger.info("epg onStart");
        }

        @Override
        public void onError(final HttpResponse<EpgMapInfo> response) {
            mEpgMapList.clear();
            logger.info("epg onError");

        }

        @Override
        public void onSuccess(final HttpResponse<EpgMapInfo> response) {
            final EpgMapInfo mapInfo = response.body;
            if (mapInfo != null) {
                if (null != mapInfo.getEpgMap()) {
                    updateEpgMap(mapInfo.getEpgMap());
                    logger.info("epg onSuccess+");

                } else {
                    mEpgMapList.clear();
                    logger.info("epg onSuccess-");
                }
            } else {
                mEpgMapList.clear();
                logger.info("epg onSuccess-");
            }
        }

        @Override
        public void onCacheSuccess(
                final HttpResponse<EpgMapInfo> response) {
            final EpgMapInfo mapInfo = response.body;
            if (mapInfo != null) {
                if (null != mapInfo.getEpgMap()) {
                    updateEpgMap(mapInfo.getEpgMap());
                    logger.info("epg onCacheSuccess+");

                } else {
                    mEpgMapList.clear();
                    logger.info("epg onCacheSuccess-");
                }
            } else {
                mEpgMapList.clear();
                logger.info("epg onCacheSuccess-");
            }
        }

    }

    /**
     * Rebuilds the alias-to-id table from scratch. When two entries share an alias, the later one
     * wins. A null list leaves the old table unchanged.
     */
    public final void updateEpgMap(final List<EpgMap> epgMap) {
        if (null != epgMap) {
            mEpgMapList.clear();
            for (int i = 0; i < epgMap.size(); i++) {
                mEpgMapList.put(epgMap.get(i).getLive_alias(), epgMap.get(i)
                        .getEpg_id());
            }
        }
    }

    @SuppressWarnings("unused")
    public final void toggleLoadingAnim(boolean isShow) {
        if (isShow) {
            mLoadingAnim.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingAnim.getBackground()).start();
        } else {
            mLoadingAnim.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) mLoadingAnim.getBackground()).stop();
        }
    }

    /**
     * Blanks the speed, buffer and error texts before a new play or decoder change, so values from
     * the previous stream do not linger.
     */
    public final void resetPlayerInfoText() {
        mTvSpeed.setText(getString(R.string.speed) + "0KBps");
        mTvStreamBuf.setText(getString(R.string.stream_buf) + "");
        mTvPlayerErr.setText(getString(R.string.player_err) + "");
        mTvStreamErr.setText(getString(R.string.stream_err) + "");
    }

    public final void bindClickListeners() {
        // A tap on the player menu closes both the list and the banner.
        mLayMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrHideList(false);
                showChannelState(false);
            }
        });
        rlRightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The right arrow swaps the category list for the EPG panel. The date list resets
                // to today and the EPG for the highlighted channel loads after 200 ms.
                mLeftMenuListView.setVisibility(View.GONE);
                rlLeftarrow.setVisibility(View.VISIBLE);
                rlRightarrow.setVisibility(View.GONE);
                mRightEpgDateListView.setVisibility(View.VISIBLE);
                mRightEpgDateListView.setSelection(EPG_DEF_POS);
                mRightEpgDateListViewAdapter.setmSelected(EPG_DEF_POS);
                mRightEpgDateListViewAdapter
                        .notifyDataSetChanged(EPG_DEF_POS);
                scheduleEpgUpdate();
            }
        });
        rlLeftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The left arrow brings back the category list and hides the EPG panel. This is
                // the reverse of the right arrow.
                mLeftMenuListView.setVisibility(View.VISIBLE);
                rlLeftarrow.setVisibility(View.GONE);
                rlRightarrow.setVisibility(View.VISIBLE);
                epgHandler.sendEmptyMessage(MSG_EPG_HIDDEN);
            }
        });

        linearSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The settings button closes the overlays before the decoder popup opens, so the
            	// popup is not stacked on top of them.
            	showOrHideList(false);
                showChannelState(false);
                showDecodePopup();
            }
        });
    }

    /**
     * Focus and key wiring for the three lists. A next-focus id of View.NO_ID leaves that
     * direction to the default focus search.
     */
    public final void bindListViewListeners() {
        // 菜单列表布局
        mListLinearLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logger.info("onKey:" + keyCode);
                // Any key on the list container restarts the auto-hide timeout. While the list is
                // showing every key is consumed here, and Back also closes it.
                scheduleListAutoHide();
                if (mListLinearLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
                        showOrHideList(false);
                    }
                    return true;
                }
                return false;
            }
        });

        // 左侧菜单
        mLeftMenuListView.setNextFocusLeftId(View.NO_ID);
        // Right from the categories goes to the channel list. The other directions fall back to
        // the default focus search.
        mLeftMenuListView.setNextFocusRightId(R.id.lv_rightprogram);
        mLeftMenuListView.setNextFocusUpId(View.NO_ID);
        mLeftMenuListView.setNextFocusDownId(View.NO_ID);
        mLeftMenuListView.setOnItemClickListener(mLeftMenuClickListener);
        mLeftMenuListView.setOnItemSelectedListener(mLeftMenuSelectedListener);
        mLeftMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                scheduleListAutoHide();
                logger.info("onKey:" + keyCode);
                switch (keyCode) {
                // Right moves to the channel list. Entering the favourites category (id 98) is
                // refused while favoriteAliasMap is empty. Only ACTION_DOWN acts, but the up event is
                // consumed too so the ListView does not also move.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (MyApplication.favoriteAliasMap.isEmpty()) {
                        LiveCateInfo curCate = (LiveCateInfo) mLeftMenuListView
                                .getSelectedItem();
                        if (null != curCate && 98 == curCate.getCateid()) {// 收藏为空时不进入我的收藏
                            return true;
                        }
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && mLeftMenuListView.getVisibility() == View.VISIBLE) {
                        logger.info("onKey hide leftMenu");
                        mLeftMenuListView.setVisibility(View.GONE);
                        mRightProgramListView.setFocusable(true);
                        mRightProgramListView.setFocusableInTouchMode(true);
                        mRightProgramListView.requestFocus();
                        rlRightarrow.setVisibility(View.VISIBLE);
                        rlLeftarrow.setVisibility(View.VISIBLE);
                    }
                    return true;
                // Left is consumed, because nothing lies to the left of the category list.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return true;
                default:
                    return false;
                }
            }
        });

        // 频道列表布局
        mRightProgramListView.setNextFocusLeftId(R.id.lv_leftmenu);
        mRightProgramListView.setNextFocusRightId(R.id.lv_epgdate);
        mRightProgramListView.setNextFocusUpId(View.NO_ID);
        mRightProgramListView.setNextFocusDownId(View.NO_ID);
        mRightProgramListView.setOnItemClickListener(mRightProgramClickListener);
        mRightProgramListView
                .setOnItemSelectedListener(mRightProgramSelectedListener);
        mRightProgramListView.setOnFocusChangeListener(mRightProgramFocusChangeListener);
        mRightProgramListView.setOnItemLongClickListener(mRightProgramLongClickListener);
        mRightProgramListView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logger.info("onKey:" + keyCode);
                scheduleListAutoHide();
                switch (keyCode) {
                // Right from the channel list opens the EPG panel on today for the highlighted
                // channel. Both branches reset the date list and reload the EPG. Only the first,
                // which runs when the panel was closed, also sets the arrows, and the up event is
                // consumed with no action.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (MyApplication.favoriteAliasMap.isEmpty()) {
                        LiveCateInfo curCate = (LiveCateInfo) mLeftMenuListView
                                .getSelectedItem();
                       if (null != curCate && 98 == curCate.getCateid()) {
                            return true;
                        }
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && mEpgRela.getVisibility() != View.VISIBLE) {
                        logger.info("onKey show epg");
                        mRightProgramSelectedToChangeEpg = false;
                        // The category list loses focusability while the EPG panel is open, so
                        // D-pad moves cannot jump into it.
                        mLeftMenuListView.setFocusable(false);
                        mRightEpgDateListView.setVisibility(View.VISIBLE);
                        mRightEpgDateListView.setSelection(EPG_DEF_POS);
                        mRightEpgDateListViewAdapter.setmSelected(EPG_DEF_POS);
                        mRightEpgDateListViewAdapter
                                .notifyDataSetChanged(EPG_DEF_POS);
                        getForwardEpgInfo = false;
                        scheduleEpgUpdate();
                        rlRightarrow.setVisibility(View.GONE);
                        rlLeftarrow.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN
                            && mEpgRela.getVisibility() == View.VISIBLE) {
                        logger.info("onKey show epg");
                        mRightProgramSelectedToChangeEpg = false;
                        mLeftMenuListView.setFocusable(false);
                        mRightEpgDateListView.setVisibility(View.VISIBLE);
                        mRightEpgDateListView.setSelection(EPG_DEF_POS);
                        mRightEpgDateListViewAdapter.setmSelected(EPG_DEF_POS);
                        mRightEpgDateListViewAdapter
                                .notifyDataSetChanged(EPG_DEF_POS);
                        getForwardEpgInfo = false;
                        scheduleEpgUpdate();
                    }
                    return true;
                // Left from the channel list brings back the category list on the playing category
                // and hides the EPG panel. Left with the categories already visible is consumed.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && mLeftMenuListView.getVisibility() != View.VISIBLE) {
                        logger.info("onKey show leftMenu");
                        mLeftMenuListView.setVisibility(View.VISIBLE);
                        mLeftMenuListView.setFocusable(true);
                        mLeftMenuListView.setFocusableInTouchMode(true);
                        mLeftMenuListView.requestFocus();
                        mLeftMenuListView
                                .setSelection(currentClassifyPos);
                        mLeftMenuAdapter
                                .setmSelected(currentClassifyPos);
                        epgHandler.sendEmptyMessage(MSG_EPG_HIDDEN);
                        rlLeftarrow.setVisibility(View.GONE);
                        rlRightarrow.setVisibility(View.VISIBLE);
                    }
                    return true;
                default:
                    return false;
                }
            }

        });

        // EPG列表布局
        mRightEpgDateListView.setNextFocusLeftId(R.id.lv_rightprogram);
        mRightEpgDateListView.setNextFocusRightId(R.id.lv_epgmenu);
        mRightEpgDateListView.setNextFocusUpId(View.NO_ID);
        mRightEpgDateListView.setNextFocusDownId(View.NO_ID);
        mRightEpgDateListView
                .setOnItemSelectedListener(mRightEpgDateSelectedListener);
        mRightEpgDateListView
                .setOnFocusChangeListener(mRightEpgDateFocusChangeListener);
        mRightEpgDateListView.setOnItemClickListener(mRightEpgDateClickListener);
        mRightEpgDateListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                scheduleListAutoHide();
                logger.info("onKey:" + keyCode);
                switch (keyCode) {
                // Left from the date list returns focus to the channel list while the EPG panel is
                // open. The guide is made unfocusable so that focus lands on the channel list. The
                // key is consumed either way.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && mEpgRela.getVisibility() == View.VISIBLE) {
                        logger.info("onKey hide epg");
                        mRightProgramListView.setFocusable(true);
                        mRightEpgInfo.setFocusable(false);
                        mRightProgramListView.setFocusableInTouchMode(true);
                        mRightProgramListView.requestFocus();
                    }
                    return true;

                default:
                    return false;
                }
            }

        });
        mRightEpgInfo.setOnItemClickListener(mRightEpgInfoClickListener);
        mRightEpgInfo.setOnFocusChangeListener(mRightEpgInfoFocusChangeListener);

    }

    /**
     * Builds the yyyyMMdd date for the highlighted day. epgDateList holds only days of the month,
     * so the month is inferred: a day after today's position whose number is smaller than today's
     * belongs to the next month, and December rolls into January of the next year. Example: today
     * is the 30th of month 12, and position 2 holds "01". Since 1 < 30, m goes 13 to 1 and y goes
     * up by 1, giving y+1, "01", "01".
     */
    public AdapterView.OnItemSelectedListener mRightEpgDateSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view,
                final int position, final long id) {
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            String date = epgDateList.get(position);

            // Pads a one-digit day to two, matching the two-digit day in yyyyMMdd.
            if (date.length() < 2) {
                date = "0" + date;
            }

            String dateStr = "";
            int y;
            int m;

            cDar.setTime(new Date());
            y = cDar.get(Calendar.YEAR);
            m = cDar.get(Calendar.MONTH) + 1;
            if (position < EPG_DEF_POS
                    && Integer.valueOf(date).intValue() > Integer
                            .valueOf(epgDateList.get(EPG_DEF_POS))) {
                m -= 1;
                if (0 == m) {
                    m = 12;
                    y -= 1;
                }
                dateStr = "" + m;
            }
            if (position > EPG_DEF_POS
                    && Integer.valueOf(date).intValue() < Integer
                            .valueOf(epgDateList.get(EPG_DEF_POS))) {
                m += 1;
                if (13 == m) {
                    m = 1;
                    y += 1;
                }
                dateStr = "" + m;
            }
            dateStr = "" + m;
            // Pads the month to two digits. Example: m = 3 gives "03", so the string is y + "03" +
            // day.
            if (dateStr.length() < 2) {
                dateStr = "0" + dateStr;
            } else {
                dateStr = "" + dateStr;
            }
            selectDateStr = "" + y + dateStr + date;
            // Selection fires for every row passed while scrolling. The 200 ms debounce in
            // scheduleEpgDateLoad means only the row that stays selected sends a request.
            scheduleEpgDateLoad(selectDateStr);

        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            logger.debug("onNothingSelected");
        }

    };

    public AdapterView.OnItemClickListener mRightEpgDateClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Works like the selection listener, but also marks the clicked row in the date
            // adapter before the same date is built and requested.
            mRightEpgDateListViewAdapter.setmSelected(position);
            mRightProgramListView.setFocusable(true);
            mRightProgramListView.setFocusableInTouchMode(true);
            String date = epgDateList.get(position);

            if (date.length() < 2) {
                date = "0" + date;
            }

            String dateStr = "";
            int y;
            int m;

            cDar.setTime(new Date());
            y = cDar.get(Calendar.YEAR);
            m = cDar.get(Calendar.MONTH) + 1;
            if (position < EPG_DEF_POS
                    && Integer.valueOf(date).intValue() > Integer
                            .valueOf(epgDateList.get(EPG_DEF_POS))) {
                m -= 1;
                if (0 == m) {
                    m = 12;
                    y -= 1;
                }
                dateStr = "" + m;
            }
            if (position > EPG_DEF_POS
                    && Integer.valueOf(date).intValue() < Integer
                            .valueOf(epgDateList.get(EPG_DEF_POS))) {
                m += 1;
                if (13 == m) {
                    m = 1;
                    y += 1;
                }
                dateStr = "" + m;
            }
            dateStr = "" + m;
            if (dateStr.length() < 2) {
                dateStr = "0" + dateStr;
            } else {
                dateStr = "" + dateStr;
            }
            selectDateStr = "" + y + dateStr + date;
            scheduleEpgDateLoad(selectDateStr);
        }
    };

    @SuppressLint("NewApi")
    public final void showComplaintPopup() {
        if (mComplaintPopupWindow == null) {
            mComplaintPopupWindow = new ComplaintPopupWindow(mContext);
        }
        mComplaintPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        // The popup gets the channel name, the source index in use and the channel number.
        // Integer.valueOf throws NumberFormatException if the number is not numeric.
        mComplaintPopupWindow.initLiveData(now_video.getDname(), pathPos,
                Integer.valueOf(now_video.getSeq()));
        mComplaintPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logger.info("ComplaintPopupWindow.onDismiss");
                    }
                });
    }

    @SuppressLint("NewApi")
    public final void positionPopup(final View parent, final int position,
            final int size, final int flag) {
        // Decides only whether the selected row sits too low for the window to fit below it.
        // Example: on a 1080-pixel screen, a row at y 900 with height 60 leaves 120 pixels. A
        // measured window of 300 pixels sets isNeedShowUp to true.
        if (parent == null) {
            return;
        }

        View menuView = getWindow().getDecorView();

        int[] location = new int[2];
        int[] itemLoc = new int[2];
        parent.getLocationOnScreen(itemLoc);
        int itemHeight = parent.getHeight();
        int screenHeight = MacAddressUtil.getScreenHeight(parent.getContext());
        int screenWidth = MacAddressUtil.getScreenWidth(parent.getContext());

        menuView.measure(0, 0);
        int menuHeight = menuView.getMeasuredHeight();
        int menuWidth = menuView.getMeasuredWidth();

        isNeedShowUp = (screenHeight - itemLoc[1] - itemHeight < menuHeight);
        if (isNeedShowUp) {
            location[0] = screenWidth - menuWidth;
            location[1] = -500;
        } else {
            location[0] = screenWidth - menuWidth;
            location[1] = -120;
        }
    }

    @SuppressLint("NewApi")
    public final void showDecodePopup() {
        // The popup is created once and reused. initData runs on every show, so it always reflects
        // the current mDecodeInfo.
        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new DecodePopupWindow(context);
        }
        mDecodePopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
        mDecodePopupWindow.initData(mDecodeInfo);
        mDecodePopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logger.info("DecodePopupWindow.onDismiss");
                    }
                });
    }

    /**
     * The null check makes calls before the title view is found do nothing.
     */
    public final void setTitleText(final String text) {
        if (mtvTitle != null) {
            mtvTitle.setText(text);
        }
    }

    /**
     * Requests the EPG for the channel at selectCurrentChannelPos in rightProList and the date in
     * yyyyMMdd. Does nothing if the list is empty or the index is past its end. mCurDate and
     * mCurLiveChannelInfo record the latest request, and the callbacks compare against them.
     */
    public final void loadChannelEpg(final String date) {
        logger.info(" ClassifyPos:" + currentClassifyPos + " ChannelPos:"
                + currentChannelPos + " CurrentChannelPos:"
                + selectCurrentChannelPos + " size:" + rightProList.size()
                + " date:" + date);
        if (rightProList.size() <= 0 || selectCurrentChannelPos >= rightProList.size()) {
			return;
		}
        mCurDate = date;
        mCurLiveChannelInfo = rightProList.get(selectCurrentChannelPos);// 获取当前频道的信息
        final String epgAlias = mCurLiveChannelInfo.getAlias();
        final String epgNameValue = mCurLiveChannelInfo.getDname();
        mEpgMenuTitle.setText(epgNameValue);

		// A channel with no alias gets no request. The guide is emptied, the failure text shows
		// only when the channel list has focus with the panel closed, and the banner is refreshed
		// from the empty list.
		if (TextUtils.isEmpty(epgAlias)) {
            epgList.clear();
            if (mListLinearLayout.getVisibility() == View.VISIBLE
                    && mRightProgramListView.isFocused()
                    && mEpgRela.getVisibility() != View.VISIBLE) {
                epgHandler.sendEmptyMessage(MSG_EPG_LOADING_FAILED);
            }
            updateEpg();
        } else {
            String alias = mCurLiveChannelInfo.getAlias();
            String epgurl = mCurLiveChannelInfo.getEpgurl();
            if (!TextUtils.isEmpty(alias)) {
                // The EPG is requested as the alias plus ".json". An epgurl of "1", compared after
                // trimming and ignoring case, uses the short-lived cache, and any other value,
                // empty included, uses the long-lived cache.
                String epg = alias + ".json";
				if (TextUtils.isEmpty(epgurl)
						|| !"1".equalsIgnoreCase(epgurl.trim())) {
                    EpgUtils.getInstance().requestEpgLongCache(epg,
                            new CacheCallBack(mCurLiveChannelInfo, date));
                } else {
                    EpgUtils.getInstance().requestEpgShortCache(epg,
                            new CacheCallBack(mCurLiveChannelInfo, date));
                }
            }
        }
    }

    public void scheduleEpgDateLoad(final String date) {
        // The message is obtained from epgHandler, but sending it through aPlayerHandler makes
        // aPlayerHandler its target, so the MSG_EPG_INIT_DATE case there handles it. A newer date
        // within 200 ms replaces an older one. Example: scrolling past five dates quickly loads
        // only the last.
        Message msg = epgHandler.obtainMessage();
        msg.what = MSG_EPG_INIT_DATE;
        msg.obj = date;
        aPlayerHandler.removeMessages(MSG_EPG_INIT_DATE);
        aPlayerHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Debounced like scheduleEpgDateLoad. MSG_EPG_INIT then loads today's EPG through
     * initTodayDate, so several calls within 200 ms cause one request.
     */
    public void scheduleEpgUpdate() {
        aPlayerHandler.removeMessages(MSG_EPG_INIT);
        aPlayerHandler.sendEmptyMessageDelayed(MSG_EPG_INIT, 200);
    }

    /**
     * Returns the date diff days before today. A negative diff moves forward, and a Calendar that
     * passes the year boundary rolls the date over. Example: diff -3 gives three days ahead,
     * formatted as "dd" when flag is 1 and as "yyyyMMdd" otherwise.
     */
    public static String formatDate(final int diff, final int flag) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)
                - diff);
        Date date = calendar.getTime();
        String dateStr = "";

        if (flag == 1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            dateStr = dateFormat.format(date);
        } else {
            SimpleDateFormat dateFormatToday = new SimpleDateFormat("yyyyMMdd"); // 这里使用的yyyyMMdd格式，不是yy
            dateStr = dateFormatToday.format(date);
        }
        return dateStr;
    }

    @SuppressLint("NewApi")
    public final void showResourcesPopup() {
        if (now_video == null) {
			return;
		}

        List<ChannelUrlItem> channelList = now_video.getUrl();
        if ((null != channelList) && channelList.size() > 0) {
            int count = channelList.size();
            // ResourcesPopupWindow.mItemSize is static and holds the source count of the last
            // popup built. A new popup is built only when the count changes. Example: a channel
            // with 3 sources after one with 2 gets a new window.
            int lastItemSize = ResourcesPopupWindow.mItemSize;
            logger.info("ResourcesPopupWindow:" + mResourcesPopupWindow + " "
                    + count + lastItemSize);
            ResourcesPopupWindow.mItemSize = channelList.size();
            if ((mResourcesPopupWindow == null) || (count != lastItemSize)) {
                mResourcesPopupWindow = new ResourcesPopupWindow(mContext);
            }

            mResourcesPopupWindow.showAtLocation(relaMain, Gravity.CENTER, 0,
                    0);
            // The popup gets the channel's sources and pathPos, presumably to mark the one in use.
            // It reports a pick back through ChannelUrlItemEvent.
            mResourcesPopupWindow.initData(channelList, pathPos);
            mResourcesPopupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            logger.info("ResourcesPopupWindow.onDismiss");
                        }
                    });
        } else {
            Toast.makeText(mContext, R.string.play_address_empty,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private class MyDialogDismissListener implements
            DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) {
                return;
            }
            // Only dialogs built by this class are registered with this listener, so the cast to
            // BaseDialog matches those dialogs.
            BaseDialog baseDlg = (BaseDialog) dialog;
            logger.debug("getRequestId" + baseDlg.getRequestId());
            switch (baseDlg.getRequestId()) {
            case DIALOG_SEARCH_CHANNEL_REQID: // 频道搜索
                SearchChannelDialog searchDlg = (SearchChannelDialog) dialog;
                LiveChannelInfo liveProgram;
                if (null != (liveProgram = searchDlg.getLiveProgram())) {
                    now_video = liveProgram;
                    // The searched channel carries its own index and category id. The category
                    // position is found by matching ids, and it stays unchanged if no category
                    // matches.
                    currentChannelPos = now_video.getIndex();
                    selectCurrentChannelPos = currentChannelPos;
                    for (int i = 0; i < classifyList.size(); i++) {
                        if (now_video.getClassifyId() == classifyList.get(i).getCateid()) {
                            currentClassifyPos = i;
                            break;
                        }
                    }

                    pathPos = 0; // 更换频道path
                    prepareToPlay();// 开始打开
                }
                break;
            case DIALOG_PASSWD_CHANNEL_REQID: // 频道口令
                ChannelPwdDialog channelPwdDialog = (ChannelPwdDialog) dialog;
                // A correct password turns isNeedPwd off and reselects the highlighted category,
                // which now opens without the dialog.
                if (channelPwdDialog.isTrue()) {
					isNeedPwd = false;
					selectClassify(mLeftMenuAdapter.getmSelected());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 分类选择事件
     * 
     * @param pos
     *            索引
     */
    public final void selectClassify(int pos) {
        // A lost selection reports -1, and the playing category is used instead.
        if (pos == -1) {
			pos = currentClassifyPos;// 如果失去焦点
		}
        mLeftMenuAdapter.setmSelected(pos);
        LiveCateInfo liveCateInfo = classifyList.get(pos);
        showOrHideList(true);
        try {
            mTitle = liveCateInfo.getClassify();
            setTitleText(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The channel list is emptied first, so a locked category shows no channels behind the
        // password dialog.
        rightProList.clear();
        // Locked category: the channel list stays empty and a password dialog is shown. An empty
        // password or "0" means no lock.
        if (isNeedPwd && !TextUtils.isEmpty(liveCateInfo.getPwd())
                && !"0".equals(liveCateInfo.getPwd())) {
            mRightProgramAdapter
                    .notifyDataSetChanged();
            channelPwdDialog = new ChannelPwdDialog(mContext,
                    DIALOG_PASSWD_CHANNEL_REQID);
            channelPwdDialog.setOnDismissListener(onDismissListener);
            channelPwdDialog.showDialog(liveCateInfo);
        } else {
            rightProList.addAll(AllTvListProMap.get(liveCateInfo.getCateid()));
            mRightProgramAdapter.notifyDataSetChanged(now_video.getSeq());

            // These are category ids, not positions. Opening the playing category selects the
            // playing channel, and any other category starts at the top.
            int index = liveCateInfo.getCateid();
            if (index != classifyList.get(currentClassifyPos).getCateid()) {
                mRightProgramListView.setSelection(0);
            } else {
                mRightProgramListView.setSelection(currentChannelPos);
            }
        }
    }

    public final void switchChannel(final boolean down) {
        try {
			// Channel keys do nothing while the list is open, because the list handles up and down
			// itself, or when there is no channel yet.
			if (mListLinearLayout.getVisibility() == View.VISIBLE
					|| now_video == null) {
				return;
			}

			// Always works in the playing category, so browsing another category in the list does
			// not change what up and down step through.
			rightProList.clear();
            rightProList.addAll(AllTvListProMap.get(classifyList.get(
                    currentClassifyPos).getCateid()));

    		if (null != rightProList) {
    			// true steps to the next index and false to the previous, wrapping at both ends.
    			// Example: with 10 channels, index 9 goes to 0 and index 0 goes to 9.
    			if (down) {
    				if (currentChannelPos + 1 < rightProList.size()) {
    					currentChannelPos++;
					} else {
						currentChannelPos = 0;
					}
				} else {
					if (currentChannelPos - 1 >= 0) {
						currentChannelPos--;
					} else {
						currentChannelPos = rightProList.size() - 1;
					}
				}
                now_video = rightProList.get(currentChannelPos);
                selectCurrentChannelPos = currentChannelPos;
                // The EPG for the new channel reloads 200 ms later, so the banner can show its
                // programs.
                scheduleEpgUpdate();
            }
            pathPos = 0; // 切换频道path
            logger.info(" ClassifyPos:" + currentClassifyPos + " ChannelPos:"
                    + currentChannelPos + " CurrentChannelPos:"
                    + selectCurrentChannelPos + " size:" + rightProList.size());

            showChannelState(true);
            aPlayerHandler.removeMessages(SWITCH_CHAN_CHANNEL);
            // The start waits one second so that holding the key skips channels without starting
            // each one. onKeyUp usually starts playback sooner.
            aPlayerHandler.sendEmptyMessageDelayed(SWITCH_CHAN_CHANNEL, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the banner from epgList. Each item's time string splits on "-" into start (str[0])
     * and end (str[2]) as yyyyMMddHHmmss numbers. The current item fills the start, end and title
     * and the progress bar, and the item after it supplies the next title. Any parse error leaves
     * whatever was set so far.
     */
    public final void updateEpg() {
        String currentDate = null;
        try {
            mEpgfTime.setText("");
            mEpgeTime.setText("");
            mEpgdTitle.setText("");
            mEpgnTitle.setText("");

            Date date = new Date();
            // Uses the default zone on every call, so a zone change made elsewhere takes effect at
            // the next refresh.
            sDateFormat.setTimeZone(java.util.TimeZone.getDefault());
            currentDate = sDateFormat.format(date);// 当前时间
            logger.info("" + currentDate);
            boolean isEpgDate = false;
            currentTime = Long.valueOf(currentDate);
            // With no items, only the clock text is set and everything else stays blank.
            if (epgList == null || epgList.size() <= 0) {
                mEpgfTime.setText("");
                mEpgeTime.setText("");
                mEpgdTitle.setText("");
                mEpgnTitle.setText("");
                mEpgdTime.setText(currentDate);
                return;
            }
            logger.info("currentTime:" + currentTime);
            String temp = epgList.get(0).getTime();//当前频道的第一个节目
            firstEpgTitle = epgList.get(0).getTitle();//当前频道的第一个节目名称
            String[] t = EpgUtils.parseTimeRange(temp);
            String[] str = temp.split("-");
            logger.info(""+str.length);
            if (str.length > 2) {
                firstTime = Long.valueOf(str[0]);
                lastTime = Long.valueOf(str[2]);
                logger.info("firstTime:" + firstTime + " " + lastTime);
                // 当前频道的第一个节目的开始时间大于当前时间并且直播栏是隐藏并且日期列表没有焦点
                if (firstTime >= currentTime && mListLinearLayout.getVisibility()==View.GONE && !mRightEpgDateListView.isFocused()) {
                    mEpgdTime.setText(currentDate);
                    // forwardEpgLastTime is set when the previous day's last program was shown.
                    // Once now is past its end, that program is over: today's first item becomes
                    // the next title, the bar goes to 0, and the forward mode is turned off.
                    if (forwardEpgLastTime != 0
                            && currentTime >= forwardEpgLastTime) {
                        forwardEpgLastTime = 0;
                        mEpgfTime.setText(t[0]);
                        mEpgeTime.setText(t[1]);
                        mEpgdTitle.setText("");
                        mEpgnTitle.setText(firstEpgTitle);
                        epgCurrentPos = 0;
                        totalTime = Math.abs(lastTime - firstTime);
                        diffTime = Math.abs(currentTime - firstTime);
                        percentNum = (int) (((float) diffTime / (float) totalTime) * 100 + 0.5);
                        bar.setProgress(0);
                        getForwardEpgInfo = false;
                        return;
                    }
                    // 加载前一天的节目单
                    getForwardEpgInfo = true;
                    scheduleEpgDateLoad(formatDate(1,0));
                    return;
                }
            }
            for (int i = 0; i < epgList.size(); i++) {
                epgInfo = epgList.get(i);
                // Set on the iteration after the current item is found, so the loop records the
                // following item as the next title and stops.
                if (isEpgDate) {
                    String epgTitle = epgInfo.getTitle();
                    mEpgnTitle.setText(epgTitle);
                    break;
                }
                temp = epgInfo.getTime();
                t = EpgUtils.parseTimeRange(temp);
                str = temp.split("-");
                if (null != str && str.length > 2) {
                    firstTime = Long.valueOf(str[0]);
                    lastTime = Long.valueOf(str[2]);
                    // An end smaller than the start is taken as the current program without
                    // comparing with now. Absolute values keep the progress figures positive.
                    if ((lastTime - firstTime) < 0) {
                        mEpgfTime.setText(t[0]);
                        mEpgeTime.setText(t[1]);
                        String epgTitle = epgInfo.getTitle();
                        mEpgdTitle.setText(epgTitle);
                        isEpgDate = true;
                        epgCurrentPos = i;
                        // 进度条 lastTime - firstTime 总时间
                        // currentTime - firstTime 走过的时间
                        totalTime = Math.abs(lastTime - firstTime);
                        diffTime = Math.abs(currentTime - firstTime);
                        percentNum = (int) (((float) diffTime / (float) totalTime) * 100 + 0.5);
                        bar.setProgress(percentNum);
                    } else if (firstTime <= currentTime
                            && lastTime >= currentTime) {
                        mEpgfTime.setText(t[0]);
                        mEpgeTime.setText(t[1]);
                        String epgTitle = epgInfo.getTitle();
                        mEpgdTitle.setText(epgTitle);
                        isEpgDate = true;
                        epgCurrentPos = i;
                        // 进度条 lastTime - firstTime 总时间
                        // currentTime - firstTime 走过的时间
                        totalTime = lastTime - firstTime;
                        diffTime = currentTime - firstTime;
                        percentNum = (int) (((float) diffTime / (float) totalTime) * 100 + 0.5);
                        bar.setProgress(percentNum);
                    } else if (firstTime > currentTime) {
                        epgCurrentPos = i;
                        mEpgeTime.setText(t[0]);
                        String epgTitle = epgInfo.getTitle();
                        mEpgnTitle.setText(epgTitle);
                        break;
                    }
                }
            }
            mEpgdTime.setText(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void initChannelMap() {
        // From here on AllTvListProMap is the application's shared map, so changes to favourites
        // elsewhere show up here.
        AllTvListProMap = MyApplication.liveChannelMap;
        // Checks the saved positions against the loaded data. Example: saved category 7 with 5
        // categories becomes 0, and saved channel 12 in a category of 10 becomes 0. An empty saved
        // category sends both positions to 0.
        if (historyClassifyIndex >= classifyList.size()
                || historyClassifyIndex == -1) {
            historyClassifyIndex = 0;
            currentClassifyPos = historyClassifyIndex;
        }
        int currentSize = AllTvListProMap.get(
                classifyList.get(historyClassifyIndex).getCateid()).size();
        if (historyChannelIndex >= currentSize || currentSize == 0) {
            historyChannelIndex = 0;
            currentChannelPos = historyChannelIndex;
            if (currentSize == 0) {
                historyClassifyIndex = 0;
                currentClassifyPos = historyClassifyIndex;
            }

        }
        logger.debug("initDataToMap.... " + classifyList.size() + " "
                + AllTvListProMap.size() + " historyClassifyIndex="
                + historyClassifyIndex + " ,historyChannelIndex="
                + historyChannelIndex
                + " "
                + classifyList.get(historyClassifyIndex).getCateid() + " "
                + AllTvListProMap.get(
                        classifyList.get(historyClassifyIndex).getCateid())
                        .size());
        now_video = AllTvListProMap.get(
                classifyList.get(historyClassifyIndex).getCateid()).get(
                historyChannelIndex);
        // Falls back to the first channel of category 0 if the stored entry is null.
        if (null == now_video) {
            now_video = AllTvListProMap.get(0).get(0);
            currentClassifyPos = 0;
            currentChannelPos = 0;
        }
        selectCurrentChannelPos = currentChannelPos;
        logger.info(" " + now_video.getId() + " " + now_video.getSeq() + " "
                + now_video.getDname());
    }

    public final void initAdapters() {
        rightProList.clear();
        // The channel list starts on the playing category, and RightProgramAdapter keeps this same
        // list object, which later code refills in place.
        rightProList.addAll(AllTvListProMap.get(classifyList.get(
                currentClassifyPos).getCateid()));// 获取当前频道所属分类的全部频道
        mLeftMenuAdapter = new LeftMenuAdapter(LivePlayerActivity.this,
                classifyList);
        mLeftMenuListView.setAdapter(mLeftMenuAdapter);
        mRightProgramAdapter = new RightProgramAdapter(LivePlayerActivity.this,
                rightProList, now_video.getSeq());
        mRightProgramListView.setAdapter(mRightProgramAdapter);
        try {
			if (classifyList != null) {
				// The title comes from the first category, whichever category is selected.
				mTitle = classifyList.get(0).getClassify();
			}

            setTitleText(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRightEpgAdapter = new EpgAdapter(LivePlayerActivity.this, epgList);
        mRightEpgInfo.setAdapter(mRightEpgAdapter);

        mDateMonth = cDar.get(Calendar.MONTH) + 1;
        String dateStr = "";
        cDar.setTime(new Date());
        // Seven day-of-month strings: today at position 0 (EPG_DEF_POS) followed by the next six
        // days.
        for (int i = 0; i < 7; i++) {
            dateStr = formatDate(-i, 1);
            epgDateList.add(dateStr);
        }

        mRightEpgDateListViewAdapter = new RightEpgDateAdapter(
                LivePlayerActivity.this, epgDateList);
        mRightEpgDateListView.setAdapter(mRightEpgDateListViewAdapter);
    }

    // 播放下一源
    public static void switchToNextResource(LivePlayerActivity livePlayerActivity) {
        livePlayerActivity.logger.info("Auto:+");
        if (livePlayerActivity.now_video != null && livePlayerActivity.now_video.getUrl() != null) {
            livePlayerActivity.logger.info("Auto:"
                    + livePlayerActivity.isAutoChangeResource + " "
                    + livePlayerActivity.pathPos + " "
                    + livePlayerActivity.now_video.getUrl().size());
			if (livePlayerActivity.isAutoChangeResource
					&& livePlayerActivity.pathPos <= livePlayerActivity.now_video.getUrl().size()) {
                livePlayerActivity.pathPos += 1;
				if (livePlayerActivity.pathPos >= livePlayerActivity.now_video.getUrl().size()) {
                    livePlayerActivity.isAutoChangeResource = false;
                }
                livePlayerActivity.scheduleChannelSwitch();
            }
        }
    }

    /**
     * Switches to the next source at once, without waiting out the timer.
     */
    public static void restartAutoSwitch(LivePlayerActivity livePlayerActivity){
        livePlayerActivity.aPlayerHandler.removeMessages(livePlayerActivity.MSG_AUTO_SWITCH_RESOURCE);
        livePlayerActivity.aPlayerHandler
                .sendEmptyMessage(livePlayerActivity.MSG_AUTO_SWITCH_RESOURCE);
    }

    /**
     * Cancels a pending automatic source switch. Called once playback is ready.
     */
    public static void cancelAutoSwitch(LivePlayerActivity livePlayerActivity){
        livePlayerActivity.aPlayerHandler
                .removeMessages(livePlayerActivity.MSG_AUTO_SWITCH_RESOURCE);
    }

    /**
     * Hides the "no channel" note and the typed number after 2000 ms, restarting the delay if it
     * was already pending.
     */
    public static void scheduleNoChannelTimeout(LivePlayerActivity livePlayerActivity) {
        livePlayerActivity.aPlayerHandler.removeMessages(livePlayerActivity.NUMBER_TO_SWITCH_NOCHANNEL);
        livePlayerActivity.aPlayerHandler.sendEmptyMessageDelayed(
                    livePlayerActivity.NUMBER_TO_SWITCH_NOCHANNEL, 2000);
    }

    // 进行播放控制器
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }
        /**
         * Runs on mWorkThread and reads now_video, pathPos and mDecodeInfo from fields that the
         * main thread writes, so a message uses whatever values are set when it runs. Each case
         * checks mVideoView before using it, except MSG_INIT.
         */
        @Override
        public void handleMessage(Message msg) {
            logger.debug(" mWorkHandler msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_INIT: {
                    // The start time is stamped here, and onStreamStartUpdate logs the time since
                    // then.
                    mBeginTime = System.currentTimeMillis();
                    List<ChannelUrlItem> pathlist = now_video.getUrl();
					// A channel with no sources plays nothing, and the loading view stays until
					// something else hides it.
					if (null == pathlist || 0 >= pathlist.size()) {
						return;
					}
                    String playUrl = null;
                    String name = null;
                    // A pathPos past the last source plays this fixed fallback stream under the
                    // name "Mantenance", which is where automatic switching ends up.
                    if (pathPos >= pathlist.size()) {
                        playUrl = "tvbus://3Ek4AqkPkWXCkhEwyL3JgZqLcaWHNTfMu5RraRK7nvoPuvVEAsTDBqPTTPSeD";
                        name = "Mantenance";
                    } else {
                        playUrl = pathlist.get(pathPos).getPath();
                        name = pathlist.get(pathPos).getName();
                    }
                    logger.debug("toPlay:" + playUrl + "--" + name);
                    if (playUrl == null) {
                        return;
                    }
                    mPlayUrl = playUrl;
                    mVideoView.play(
                            mDecodeInfo.getPlayerType(),
                            mDecodeInfo.getDecodeType(),
                            playUrl, 0);
                }
                break;
                case MSG_START:// start
                case MSG_ON_RESUME: {
                    if (mVideoView != null) {
                        mVideoView.start();
                    }
                }
                break;
                case MSG_PAUSE:// pause
                case MSG_ON_PAUSE: {
                    if (mVideoView != null) {
                        mVideoView.pause();
                    }
                }
                break;
                case MSG_SWITCH_DECODE: {
					// Changes the decoder in place with the current stream. mBeginTime is reset,
					// so startup time counts from the switch.
					mBeginTime = System.currentTimeMillis();
                    if (mVideoView != null) {
                        mVideoView.switchDecoder(
                                mDecodeInfo.getPlayerType(),
                                mDecodeInfo.getDecodeType());
                    }
                }
                break;
                case MSG_ON_STOP: {
                    if (mVideoView != null) {
                        mVideoView.stop();
                    }
                }
                break;
                case MSG_ON_DESTROY: {
                    if (mVideoView != null) {
                        // Releases the player after MSG_ON_STOP has stopped it. Both messages are
                        // queued in that order on exit.
                        mVideoView.release(false);
                    }
                }
                break;
                default:
                    break;
            }
            // Passes the message to Handler's default handling after the switch has handled it.
            super.handleMessage(msg);
        }
    }

    public final void startPlayback() {
        // Only a prepared player is started. Removing any queued MSG_START first means repeated
        // presses leave one start in the queue.
        if (mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = MSG_START;
            mWorkHandler.removeMessages(MSG_START);
            mWorkHandler.sendMessage(msg);
        }
    }

    public final void pausePlayback() {
        // Same pattern as startPlayback, using MSG_ON_PAUSE.
        if (mOnPrepared) {
            Message msg = mWorkHandler.obtainMessage();
            msg.what = MSG_ON_PAUSE;
            mWorkHandler.removeMessages(MSG_ON_PAUSE);
            mWorkHandler.sendMessage(msg);
        }
    }

    // 准备播放
    public final void prepareToPlay() {
        // Cancels a pending debounced switch, so a start requested here is not repeated when that
        // message would have fired.
        aPlayerHandler.removeMessages(SWITCH_CHAN_CHANNEL);
        logger.info("prepareToPlay");
        // A new play enables automatic source switching again, clears the player texts and the
        // prepared flag, shows the loading view and the banner, and arms the 15-second timer
        // before MSG_INIT is queued.
        isAutoChangeResource = true;
        resetPlayerInfoText();
        mOnPrepared = false;
        if (vodLoadAnimView.getVisibility() == View.GONE) {
            vodLoadAnimView.setVisibility(View.VISIBLE);
        }
        showChannelState(true); // 显示频道状态
        scheduleAutoSwitch(true);// 设置频道默认自动换源
        Message msg = mWorkHandler.obtainMessage();
        msg.what = MSG_INIT;
        // A still-queued MSG_INIT for an earlier channel is dropped, so quick changes play only
        // the last channel.
        mWorkHandler.removeMessages(MSG_INIT);
        mWorkHandler.sendMessage(msg);
    }

    // 缓存频道的监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final List<EpgItem> epgList) {
        List<EpgItem> list = new ArrayList<EpgItem>();
        list.addAll(epgList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TVBusEvent tvBusEvent) {
    }

    // 切换源
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChannelUrlItemEvent event) {
        ChannelUrlItem channelUrlItem = event.channelUrlItem;
        logger.info("ChannelUrlItemEvent:" + channelUrlItem.getPath() + " "
                + event.pathPos + " " + event.isChanged);
        // The popup sends the chosen source index, and it is played at once.
        pathPos = event.pathPos;
        prepareToPlay();
    }

    // 切换解码器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DecodeEvent event) {
        // Saves the choice, then MSG_SWITCH_DECODE swaps the decoder on the work thread without
        // reloading the channel.
        logger.info("DecodeEvent:" + event.decodeInfo.getPlayerType() + " "
                + event.decodeInfo.getDecodeType() + " " + event.isChanged);
        mDecodeInfo = event.decodeInfo;
        DecodeInfoUtils.saveDecodeInfo(mContext, mDecodeInfo);
        logDecodeType();
        resetPlayerInfoText();

        // Dropping a still-queued switch means quick changes apply only the last choice.
        mWorkHandler.removeMessages(MSG_SWITCH_DECODE);
        mWorkHandler.sendEmptyMessage(MSG_SWITCH_DECODE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ComplaintRetInfoEvent event) {
        logger.info("ComplaintRetInfoEvent:" + event.desc);
        Toast.makeText(mContext, event.desc, Toast.LENGTH_SHORT).show();
    }

    public final void logDecodeType() {
        // 解码器状态
        String decoderName = "";
        // Player type 1 logs "mediaplayer". Types 2 ("ijk") and 3 ("vov") add " hw" for decode
        // type 0 or " sf" for 1. Any other value logs an empty string.
        switch (mDecodeInfo.getPlayerType()) {
        case 1: {
            decoderName = "mediaplayer";
        }
            break;
        case 2: {
            decoderName = "ijk";
            switch (mDecodeInfo.getDecodeType()) {
            case 0: {
                decoderName = decoderName + " hw";
            }
                break;
            case 1: {
                decoderName = decoderName + " sf";
            }
                break;
            }
        }
            break;
        case 3: {
            decoderName = "vov";
            switch (mDecodeInfo.getDecodeType()) {
            case 0: {
                decoderName = decoderName + " hw";
            }
                break;
            case 1: {
                decoderName = decoderName + " sf";
            }
                break;
            }
        }
            break;
        }
        logger.info(decoderName);
    }

    // 初始化epg日期
    public final void initTodayDate() {
        // Today's date in yyyyMMdd goes through the debounced date load, so several refreshes
        // within 200 ms make one request.
        SimpleDateFormat simpleDataFormatToday = new SimpleDateFormat(
                "yyyyMMdd"); // 这里使用的yyyyMMdd格式，不是yy
        Date tmpToday = new Date();
        todayStr = simpleDataFormatToday.format(tmpToday);
        scheduleEpgDateLoad(todayStr);
    }

    public final void scheduleAutoSwitch(boolean first) {
        // Re-arms the 15 000 ms timer. Each call pushes it back, so it fires only if onPrepared
        // does not cancel it within 15 seconds of the latest call.
        aPlayerHandler.removeMessages(MSG_AUTO_SWITCH_RESOURCE);
        aPlayerHandler.sendEmptyMessageDelayed(MSG_AUTO_SWITCH_RESOURCE, 15000);
    }

    public final void scheduleChannelSwitch() {
        // One-second debounce shared by switchChannel and switchToNextResource. The latest call
        // decides when prepareToPlay runs.
        aPlayerHandler.removeMessages(SWITCH_CHAN_CHANNEL);
        aPlayerHandler.sendEmptyMessageDelayed(SWITCH_CHAN_CHANNEL, 1000);
    }

    public final void showChannelState(final boolean isShow) {
        // No channel means no banner, in either direction.
        if (null == now_video) {
			return;
		}

		if (isShow) {
            // updateEpg fills the banner at once from the current epgList. The reload queued just
            // before it replaces the list 200 ms later with today's EPG, and the callback
            // refreshes the banner again.
            scheduleEpgUpdate();
            updateEpg();
            relaMain.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.channal_display_bg));

            mChannelOrder.setText(now_video.getSeq());
            mChannelName.setText(now_video.getDname());
            mChannelStateLinear.setVisibility(View.VISIBLE);
            mRlError.setVisibility(View.VISIBLE);
            // The banner hides itself after TIME_OUT, and each showing restarts that countdown.
            aPlayerHandler.removeMessages(HIDE_CHANNEL_STATE);
            aPlayerHandler.sendEmptyMessageDelayed(HIDE_CHANNEL_STATE,
                    TIME_OUT);
        } else {
            relaMain.setBackgroundDrawable(null);
            aPlayerHandler.removeMessages(HIDE_CHANNEL_STATE);
            mChannelStateLinear.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
        }
    }

    public final void appendChannelNumber(final String digit) {
        String txt = mNumberText.getText().toString();

		// Keeps at most four digits, and a fifth starts a new number. Example: "1234" followed by
		// 5 becomes "5". Every digit restarts the 3-second wait before the jump.
		if (null != txt) {
			if (txt.length() >= 4) {
                mNumberText.setText(digit);
            } else {
                mNumberText.setText(mNumberText.getText() + digit);
            }
        }

        aPlayerHandler.removeMessages(NUMBER_TO_SWITCH);
        aPlayerHandler.sendEmptyMessageDelayed(NUMBER_TO_SWITCH, 3000);
    }

    public final void showOrHideList(boolean show) {
        if (show) {
            if (mListLinearLayout.getVisibility() != View.VISIBLE) {

				// isBox picks the layout. In the TV layout the category list is hidden unless it
				// already has focus, so the list opens on channels.
				if (!isBox) {
					logger.info("showListView no-TV");
                    ll_menu.setVisibility(View.VISIBLE);
                    rlRightarrow.setVisibility(View.VISIBLE);
                    rlLeftarrow.setVisibility(View.GONE);
                    linearSetting.setVisibility(View.VISIBLE);
                    mLeftMenuListView.setVisibility(View.VISIBLE);
                } else {
                    logger.info("showListView TV");
                    ll_menu.setVisibility(View.GONE);
                    rlRightarrow.setVisibility(View.VISIBLE);
                    rlLeftarrow.setVisibility(View.VISIBLE);
                    linearSetting.setVisibility(View.GONE);
					if (!mLeftMenuListView.hasFocus()) {
						mLeftMenuListView.setVisibility(View.GONE);// 在显示频道列表的时候，默认是菜单列表不显示的
					}
                }
                mListLinearLayout.setVisibility(View.VISIBLE);
                // A half-transparent dark background behind the list keeps the video visible under
                // it.
                relaMain.setBackgroundColor(Color.parseColor("#50111111"));
            }
            scheduleListAutoHide();
        } else {
            // Hiding clears every part of the overlay, including the EPG panel, and closes an open
            // password dialog, which would otherwise outlive the list it belongs to.
            ll_menu.setVisibility(View.GONE);
            rlRightarrow.setVisibility(View.GONE);
            rlLeftarrow.setVisibility(View.GONE);
            linearSetting.setVisibility(View.GONE);
            mLeftMenuListView.setVisibility(View.GONE);
            mListLinearLayout.setVisibility(View.GONE);
            relaMain.setBackgroundColor(Color.parseColor("#00000000"));
            epgHandler.sendEmptyMessage(MSG_EPG_HIDDEN);
            if (channelPwdDialog != null && channelPwdDialog.isShowing()) {
                channelPwdDialog.dismiss();
            }
        }
    }

    /**
     * 显示频道搜索对话框
     */
    public final void showSearchDialog() {
        // A new dialog is built each time. doClick forwards clicks to the latest one.
        searchChannelDialog = new SearchChannelDialog(mContext,
                DIALOG_SEARCH_CHANNEL_REQID);
        searchChannelDialog.setOnDismissListener(onDismissListener);
        searchChannelDialog.showDialog();
    }

    // 操作键
    public void doClick(View view) {
         // Forwards on-screen key clicks from the layout to the search dialog, if one has been
         // built.
         if(null != searchChannelDialog){
             searchChannelDialog.doClick(view);
         }
    }

     // 查看分类
    public void showChannelList(View v) {
        logger.info("showChannelList");
        // Opens the list on the playing category with the playing channel focused.
        refreshRightPrograms();
        showOrHideList(true);
    }

     // 更换源
    public void showResourcesPop(View v) {
        logger.info("showResourcesPop");
        showResourcesPopup();
    }

     // 投诉
    public void showComplaintPop(View v) {
        logger.info("showComplaintPop");
        showComplaintPopup();
    }

     // 解码器
    public void showDecodePop(View v) {
        logger.info("showDecodePop");
        showDecodePopup();
    }

    // 频道搜索
    public void showSearchDlg(View v){
        logger.info("showSearchDlg");
        showSearchDialog();
    }

    public void startOrPauseIv(View view) {
        logger.info("startOrPauseIv");
        // Toggles play and pause only once the player is prepared. Before that, the press does
        // nothing.
        if (null != mVideoView && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    public void startOrPauseIb(View view) {
        logger.info("startOrPauseIb");
        // Same toggle as startOrPauseIv.
        if (null != mVideoView && mOnPrepared) {
            if (mVideoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

	public void handleBackExit() {
        // The first press, or one more than 2000 ms after the last, only shows the tip. A second
        // press within 2000 ms exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_tips,
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            logger.info("to finish");
            // Stop and release are queued around finish(), and the work thread runs them in that
            // order. Pending UI messages are then dropped so no delayed handler touches the
            // closing screen.
            Message msg = mWorkHandler.obtainMessage();
            msg.what = MSG_ON_STOP;
            mWorkHandler.removeMessages(MSG_ON_STOP);
            mWorkHandler.sendMessage(msg);
            finish();
            Message msg1 = mWorkHandler.obtainMessage();
            msg1.what = MSG_ON_DESTROY;
            mWorkHandler.removeMessages(MSG_ON_DESTROY);
            mWorkHandler.sendMessage(msg1);
			try {
                showEpg2playbackHandler.removeCallbacksAndMessages(null);
                epgHandler.removeCallbacksAndMessages(null);
                aPlayerHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {
                e.printStackTrace();
            }
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
			if (userInfo != null) {
                logger.info(" Uname:"+userInfo.getUsername()+" devT:"+userInfo.getDevtype()+" svcT:"+userInfo.getSvctype()+" uT:"+userInfo.getUsertype()+" Unbind:"+userInfo.getUnbind_enable());
            }
			// Service type 1 only finishes this screen. Any other type, or no user info, quits the
			// video API and kills the process.
			if (userInfo != null
					&& userInfo.getSvctype() == 1) {// 直播端
                logger.info("donothing");
            } else {
                logger.info("exit");
                MyApplication.getInstance().getVideoApi().quit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public void onResume() {
        isFinish = false;
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Saves the category and channel positions for the next start. Skipped for channels whose
     * number is in channelPasswords or whose classify id is -1.
     */
    @Override
    public void onStop() {
        logger.debug("onStop..onStop");
        // The list is closed on stop, so the screen returns without the overlay open.
        showOrHideList(false);
        isFinish = true;
		logger.debug("saveHistory.... " + currentClassifyPos + " "
				+ currentChannelPos);
        if (null != now_video && !MyApplication.channelPasswords.containsKey(now_video.getSeq())
                && now_video.getClassifyId() != -1) {
            SharedPreferencesUtils.setChannelClassifyid(mContext,
                    "" + currentClassifyPos);
            SharedPreferencesUtils.setChannelIndex(mContext, ""
                    + currentChannelPos);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isFinish = true;
        // Stop and release run on the work thread before it ends, whatever path closed the screen.
        mWorkHandler.sendEmptyMessage(MSG_ON_STOP);
        mWorkHandler.sendEmptyMessage(MSG_ON_DESTROY);
        mWorkThread.quitSafely();

        super.onDestroy();
    }

    /**
     * Static accessors give code outside this class access to fields and methods of a given
     * instance.
     */
    public static Logger getLogger(LivePlayerActivity activity) {
        return activity.logger;
    }

    public static String getPlayUrl(LivePlayerActivity activity) {
        return activity.mPlayUrl;
    }

    public static TextView getTvStreamBuf(LivePlayerActivity activity) {
        return activity.mTvStreamBuf;
    }

    public static TextView getTvSpeed(LivePlayerActivity activity) {
        return activity.mTvSpeed;
    }

    public static TextView getTvPlayerErr(LivePlayerActivity activity) {
        return activity.mTvPlayerErr;
    }

    public static TextView getTvStreamErr(LivePlayerActivity activity) {
        return activity.mTvStreamErr;
    }

    public static TextView getTvStreamStart(LivePlayerActivity activity) {
        return activity.mTvStreamStart;
    }

    public static TextView getNumberText(LivePlayerActivity activity) {
        return activity.mNumberText;
    }

    public static TextView getNoChannelText(LivePlayerActivity activity) {
        return activity.mNoChannelText;
    }

    public static RelativeLayout getRelaMain(LivePlayerActivity activity) {
        return activity.relaMain;
    }

    public static TimeZonePopupWindow getTimeZonePopupWindow(LivePlayerActivity activity) {
        return activity.mTimeZonePopupWindow;
    }

    public static void setTimeZonePopupWindow(LivePlayerActivity activity, TimeZonePopupWindow popupWindow) {
        activity.mTimeZonePopupWindow = popupWindow;
    }

    public static long getBeginTime(LivePlayerActivity activity) {
        return activity.mBeginTime;
    }

    public static boolean isFinish(LivePlayerActivity activity) {
        return activity.isFinish;
    }

    public static void setOnError(LivePlayerActivity activity, boolean onError) {
        activity.mOnError = onError;
    }

    public static void setOnPrepared(LivePlayerActivity activity, boolean onPrepared) {
        activity.mOnPrepared = onPrepared;
    }

    public static void setNowVideo(LivePlayerActivity activity, LiveChannelInfo video) {
        activity.now_video = video;
    }

    public static void setPathPos(LivePlayerActivity activity, int pathPos) {
        activity.pathPos = pathPos;
    }

    public static void invokePrepareToPlay(LivePlayerActivity activity) {
        activity.prepareToPlay();
    }

    public static void invokeShowChannelState(LivePlayerActivity activity, boolean isShow) {
        activity.showChannelState(isShow);
    }

    public static void setListViewVisible(LivePlayerActivity activity, boolean show) {
        activity.showOrHideList(show);
    }

    public static void invokeInitTodayEpg(LivePlayerActivity activity) {
        activity.initTodayDate();
    }

    public static void loadChannelEpg(LivePlayerActivity activity, String date) {
        activity.loadChannelEpg(date);
    }

    public static void scheduleAutoSwitch(LivePlayerActivity activity, boolean first) {
        activity.scheduleAutoSwitch(first);
    }

    public static void toggleLoadingAnim(LivePlayerActivity activity, boolean isShow) {
        activity.toggleLoadingAnim(isShow);
    }
}
