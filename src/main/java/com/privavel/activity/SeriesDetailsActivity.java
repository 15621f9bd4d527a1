/*
 * Shows the detail screen for one TV series taken from the launching intent. It fetches episodes,
 * details and recommendations on a single background thread, then fills paged season and episode
 * grids, a detail block and a horizontal recommendation strip. Page size for both grids comes from
 * the screen width. The current page, page count and focused column live in shared fields that the
 * arrow buttons, D-pad listeners and selection callbacks all read and update. Playing goes through
 * playEpisode, which fills the app-wide VodIntentInfo, starts VodPlayerActivity and writes
 * history; favorites and resume points come from local stores.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.DramaVideoResp;
import com.lanvelor.model.VideoInfo;
import com.lanvelor.model.VodDramaRecmdInfo;
import com.lanvelor.model.VodDramaRecmdResp;
import com.lanvelor.model.VodDramaViewResp;
import com.privavel.MyApplication;
import com.privavel.adapter.DramaInfoAdapter;
import com.privavel.adapter.SeasonGridViewAdapter;
import com.privavel.adapter.SeriesGridAdapter;
import com.privavel.bean.DramaFavorite;
import com.privavel.bean.DramaHistory;
import com.privavel.bean.SeasonInfo;
import com.privavel.bean.TimeReport;
import com.privavel.bean.VodIntentInfo;
import com.privavel.bean.VodPositionStatus;
import com.privavel.dao.FavoriteDao;
import com.privavel.dao.HistoryDao;
import com.privavel.dao.PositionVodDB;
import com.privavel.util.DeviceUtil;
import com.privavel.view.MyScrollView;
import com.privavel.view.TitleBar;
import com.privavel.view.roundimage.EasyRoundImageView;
import com.vontronix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.privavel.util.MacAddressUtil;
import lib.base.core.common.util.FileUtil;

/**
 * The two column counts are static, so the screen-based values computed in onCreate overwrite them
 * for every instance and remain after this activity is gone.
 */
@SuppressLint("NewApi")
public class SeriesDetailsActivity extends BaseActivity {

    /**
     * 剧集每页显示数量
     */
    public static int EPISODE_GRID_COLUMN = 20;
    /**
     * 季度每页显示数量
     */
    public static int SEASON_GRID_COLUMN = 20;

    /**
     * 季度 当前显示页码
     */
    public int mSeasonPage = 1;
    /**
     * 剧集 当前显示页码
     */
    public int mEpisodePage = 1;

    /**
     * 季度 总页数
     */
    public int mSeasonPageCount = 0;
    /**
     * 剧集 总页数
     */
    public int mEpisodePageCount = 0;

    /**
     * Column index of the focused season within the current season page, from 0 to
     * SEASON_GRID_COLUMN - 1; the D-pad listener compares it with both edges to decide when to
     * turn the page.
     */
    public int mSeasonPosition = 0;

    /**
     * Column index of the focused episode within the current episode page, used the same way as
     * mSeasonPosition by the episode D-pad listener.
     */
    public int mEpisodePosition = 0;

    /**
     * Season number currently shown in the episode grid; -1 means unset, which
     * initSeasonAndEpisodeData replaces with the lowest season once data is bound.
     */
    public int mSeason = -1;

    /**
     * Episode number last focused or clicked; -1 until an episode is selected, and set to 0
     * whenever a new season is chosen.
     */
    public int mEpisode = -1;

    /**
     * Resume-point store, opened in onCreate and closed in onDestroy; playVideo reads the saved
     * season, episode and offset from it.
     */
    public PositionVodDB positionDb;

    /**
     * One entry per distinct season number in the response, sorted ascending by bindSeasonData;
     * each season grid page is a slice of this list.
     */
    public List<SeasonInfo> seasonInfos = new ArrayList<SeasonInfo>();

    /**
     * mv季度GridView的Adapter
     */
    public SeasonGridViewAdapter seasonAdapter;
    /**
     * Holds only the current episode page; callers push a new page through
     * notifyDataSetChanged(list).
     */
    public SeriesGridAdapter episodeAdapter;

    /**
     * Runs RecommendAsyncTask off the main thread, one task at a time; shut down in onDestroy.
     */
    public ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Episodes keyed by season number, each list sorted by episode number; filled by
     * bindSeasonData and handed to the player through VodIntentInfo.
     */
    public Map<Integer, List<VideoInfo>> seasonMap = new HashMap<Integer, List<VideoInfo>>();

    @ViewInject(id = R.id.release_time_tv)
    public TextView release_time_tv;

    @ViewInject(id = R.id.video_name_tv)
    public TextView video_name_tv;

    /**
     * Its background drawable is started as an animation in onCreate, and the view is shown and
     * hidden around the network request.
     */
    @ViewInject(id = R.id.loading_iv)
    public ImageView mLoadingAnim;

    /**
     * Rating badge, kept INVISIBLE until bindDramaDetails finds a positive numeric rating.
     */
    @ViewInject(id = R.id.video_info_score_tv)
    public TextView video_info_score_tv;

    @ViewInject(id = R.id.video_iv)
    public EasyRoundImageView img_mv;

    @ViewInject(id = R.id.season_list)
    public GridView seasonGridView;

    @ViewInject(id = R.id.episode_list)
    public GridView episodeGridView;

    @ViewInject(id = R.id.titlebar)
    public TitleBar titlebar;

    /**
     * The click attribute names the handler method preSeason(View); the other arrows and the
     * favorite and play buttons are bound to their methods by name in the same way.
     */
    @ViewInject(id = R.id.ll_arrow_left, click = "preSeason")
    public ImageView ll_arrow_left;
    @ViewInject(id = R.id.ll_arrow_right, click = "nextSeason")
    public ImageView ll_arrow_right;

    @ViewInject(id = R.id.ll_episode_arrow_left, click = "preEpisode")
    public ImageView ll_episode_arrow_left;

    @ViewInject(id = R.id.ll_episode_arrow_right, click = "nextEpisode")
    public ImageView ll_episode_arrow_right;

    /********
     * 简介信息
     ********/

    @ViewInject(id = R.id.vod_video_des)
    public TextView tv_description;

    //翻页布局
    @ViewInject(id = R.id.ll_season_navigation)
    public RelativeLayout ll_season_navigation;

    @ViewInject(id = R.id.video_language)
    public TextView video_language;

    @ViewInject(id = R.id.video_long_tv)
    public TextView video_long_tv;

    @ViewInject(id = R.id.video_area_tv)
    public TextView video_area_tv;

    @ViewInject(id = R.id.video_type_tv)
    public TextView video_type_tv;

    @ViewInject(id = R.id.video_director_tv)
    public TextView video_director_tv;

    @ViewInject(id = R.id.video_score_tv)
    public TextView video_score_tv;

    @ViewInject(id = R.id.video_star_tv)
    public TextView video_star_tv;


    /********
     * 简介信息 end
     ********/

    @ViewInject(click = "addFavorite", id = R.id.fav_status)
    public ImageView fav_status;

    /**
     * Receives the initial focus in onCreate; a click calls playVideo, which resumes from a saved
     * point when one matches the loaded data.
     */
    @ViewInject(click = "playVideo", id = R.id.play_status)
    public ImageView play_status;

    /**
     * Wraps the recommendation grid, which is sized wider than the screen; the grid's selection
     * listener scrolls this view to follow the focused item.
     */
    @ViewInject(id = R.id.recommend_hsv)
    public HorizontalScrollView recommend_hsv;
    /**
     * 更多精彩GridView
     */
    @ViewInject(id = R.id.recommend_more)
    public GridView recommend_more;

    /**
     * Full description overlay, shown when the truncated description gains focus or is clicked,
     * and hidden by Back, loss of focus or a second click.
     */
    @ViewInject(id = R.id.video_des)
    public TextView video_des;

    /**
     * data
     */
    public DramaInfo dramaInfo;
    /**
     * Read from the intent extra videoType, defaulting to 2.
     */
    public int videoType;

    public DramaInfoAdapter recommendAdapter;
    /**
     * Recommendations with the current drama removed; backs recommendAdapter.
     */
    public List<DramaInfo> vodVideos = new ArrayList<DramaInfo>();

    /**
     * Pixel width of one recommendation column including spacing, set in bindRecommendations and
     * multiplied by the item offset when scrolling recommend_hsv.
     */
    public int recommendScrollWidth = 0;

    @ViewInject(id = R.id.recommend_ll)
    public LinearLayout recommend_ll;

    @ViewInject(id = R.id.scrollView)
    public MyScrollView scrollView;
    /**
     * Non-null while this drama is stored as a favorite; addFavorite uses it as the toggle state.
     */
    public DramaFavorite dramaFavorite;
    /**
     * Last history record for this drama; its seek value is passed to the player, and playEpisode
     * replaces it after each start.
     */
    public DramaHistory dramaHistory;

    /**
     * Screen width in pixels, read in onCreate and used to derive the column counts.
     */
    public int mScreenWidth;

    /**
     * 更新季节区域数据
     * @param activity
     */
    public static void initSeasonAndEpisodeData(SeriesDetailsActivity activity){
        // Runs after the response is bound; with no seasons nothing is rebuilt, and the grids keep
        // the empty adapters made in onCreate.
        if (activity.seasonInfos != null && activity.seasonInfos.size() > 0 && activity.seasonMap != null) {
            // A season chosen earlier is kept; only the unset value -1 falls back to the first
            // season in sorted order.
            if(-1 == activity.mSeason){
                activity.mSeason = activity.seasonInfos.get(0).getSeason();
            }
            activity.logger.debug(new StringBuilder("initSeasonAndEpisodeData:").append(activity.mSeason).append("-").append(activity.mEpisode)
                    .toString());
            // Page count is the ceiling of seasons over columns: 45 seasons at 20 per page give 45
            // / 20 + 1 = 3 pages, exactly 40 give 2, and 20 or fewer take the single-page branch.
            if (activity.seasonInfos != null && activity.seasonInfos.size() > SEASON_GRID_COLUMN) {
                if (activity.seasonInfos.size() % SEASON_GRID_COLUMN == 0) {
                    activity.mSeasonPageCount = activity.seasonInfos.size() / SEASON_GRID_COLUMN;
                } else {
                    activity.mSeasonPageCount = activity.seasonInfos.size() / SEASON_GRID_COLUMN + 1;
                }
            } else if(activity.seasonInfos.size() > 0) {
                activity.mSeasonPageCount = 1;
            } else {
                activity.mSeasonPageCount = 0;
            }

            activity.episodeGridView.setNumColumns(EPISODE_GRID_COLUMN);
            // Building episode page 1 also sets mEpisodePageCount. That must happen before
            // updateEpisodeArrows runs below.
            activity.episodeAdapter = new SeriesGridAdapter(activity, activity.getEpisodeInfoPage(1, activity.mSeason));
            activity.episodeGridView.setAdapter(activity.episodeAdapter);

            // The season grid is rebuilt only after mSeasonPageCount is set above, since
            // getSeasonInfoPage returns nothing for pages beyond that count.
            activity.seasonGridView.setNumColumns(SEASON_GRID_COLUMN);
            //初始化季度选择区域数据 mSeason
            activity.seasonAdapter = new SeasonGridViewAdapter(activity, activity.getSeasonInfoPage(activity.mSeasonPage));
            activity.seasonGridView.setAdapter(activity.seasonAdapter);

            //刷新箭头状态
            activity.updateSeasonArrows();
            activity.updateEpisodeArrows();
        }
    }


    /**
     * 增加/取消收藏
     *
     * @param view
     */
    public void addFavorite(View view) {
        // Toggles the favorite: with none stored, it builds a record from dramaInfo, stamps the
        // current time as yyyy-MM-dd HH:mm:ss and saves it; otherwise it deletes by drama id and
        // clears the field. Either way the icon and toast are updated.
        if (dramaInfo == null) {
            return;
        }
        if (dramaFavorite == null) {
            dramaFavorite = MacAddressUtil.toFavorite(dramaInfo);
            dramaFavorite.setCateid(1);
            dramaFavorite.setCate("");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String date = formatter.format(curDate);
            dramaFavorite.setDate(date);
            FavoriteDao.getInstance().saveOrUpdateDramaFavorite(dramaFavorite);
            fav_status.setImageResource(R.drawable.favorited);
            Toast.makeText(context, R.string.video_add_favorite, Toast.LENGTH_LONG).show();
        } else {
            dramaFavorite = null;
            FavoriteDao.getInstance().deleteDramaFavoriteByDramaId(dramaInfo.getDid());
            fav_status.setImageResource(R.drawable.favorite);
            Toast.makeText(context, R.string.video_cancel_favorite, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Arrow-button counterpart of the D-pad right edge: moves one page forward when a later page
     * exists and focuses its first column; on the last page only the arrows are refreshed.
     */
    public void nextEpisode(View view) {
        if (mEpisodePageCount > mEpisodePage) {
            mEpisodePage++;
            if (mEpisodePageCount >= mEpisodePage) {
                mEpisodePosition = 0;
                episodeAdapter.notifyDataSetChanged(getEpisodeInfoPage(mEpisodePage,mSeason));
                episodeGridView.setSelection(0);
            }
        }

        updateEpisodeArrows();
    }

    /**
     * Moving to the next season page also switches the episode grid to the first season on that
     * page. With 20 per page, going to page 2 loads seasonInfos index (2 - 1) * 20 = 20 and resets
     * the episode page to 1.
     */
    public void nextSeason(View view) {

        if (mSeasonPageCount > mSeasonPage) {
            mSeasonPage++;
            if (mSeasonPageCount >= mSeasonPage) {
                mSeasonPosition = 0;
                seasonAdapter.notifyDataSetChanged(0,getSeasonInfoPage(mSeasonPage));
                seasonGridView.setSelection(0);

                // The assignments inside the call update mEpisodePage and mSeason before
                // showEpisodePage uses them, so the arrow refresh below sees the new season's page
                // count.
                showEpisodePage(mEpisodePage = 1, mSeason = seasonInfos.get((mSeasonPage - 1) * SEASON_GRID_COLUMN).getSeason());
            }
        }

        updateSeasonArrows();
        updateEpisodeArrows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);

        // The store must be open before playVideo reads from it; onDestroy closes it.
        positionDb = new PositionVodDB(this);
        positionDb.open();

        // These dimensions are converted to dp here and scaled back to pixels by density below,
        // giving column widths for the season grid (dp_28) and the episode grid (dp_23), each plus
        // the shared spacing.
        int w_dp = DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp_28));
        int s_dp = DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp_23));
        int space_dp = DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp_3));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        mScreenWidth = metrics.widthPixels;
        // 列宽包含间距
        int w = (int)((w_dp + space_dp) * density);
        int s = (int)((s_dp + space_dp) * density);
        logger.debug(new StringBuilder(" ").append(mScreenWidth).append(" ").append(metrics.heightPixels).append(" ")
                .append(density).append(" ").append(w_dp).append(" ").append(w).append(" ").append(mScreenWidth/w).append(" ")
                .append(s_dp).append(" ").append(s).append(" ").append(mScreenWidth/s).append(" ")
                .append(seasonGridView.getWidth()).append(" ").append(episodeGridView.getWidth())
                .toString());

        // Columns per page are the screen width over the column width, minus one column: 1920 px
        // with w = 93 gives (1920 - 93) / 93 = 19 seasons per page. All paging math reads these
        // statics, so they must be set before any page is built.
        SEASON_GRID_COLUMN = (mScreenWidth-w)/w;
        EPISODE_GRID_COLUMN = (mScreenWidth-s)/s;


        ((AnimationDrawable) mLoadingAnim.getBackground()).start();
        seasonGridView.setNumColumns(SEASON_GRID_COLUMN);
        seasonGridView.setColumnWidth(w);
        seasonGridView.setHorizontalSpacing(space_dp);
        seasonGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Starts with an empty list; initSeasonAndEpisodeData swaps in a filled adapter once the
        // response is bound.
        seasonAdapter = new SeasonGridViewAdapter(this, new ArrayList<SeasonInfo>());
        seasonGridView.setAdapter(seasonAdapter);

        // Pages the season grid at its edges with the D-pad. Inside a page it only tracks
        // mSeasonPosition and returns false so the GridView moves focus itself. At column 0 or the
        // last column it loads the neighbouring page and returns true to consume the key. Only
        // ACTION_DOWN is handled, so each press counts once.
        View.OnKeyListener seasonKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logger.debug(new StringBuilder("onKey:").append(event.toString()).append(" ").append(mSeasonPageCount)
                        .append(" ").append(mSeasonPage).append(" ").append(mSeasonPosition)
                        .toString());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (mSeasonPosition > 0) {
                                --mSeasonPosition;
                            } else {
                                if (1 < mSeasonPage) {
                                    --mSeasonPage;
                                    if (mSeasonPage >= 0) {
                                        // Entering the previous page from the left lands on its
                                        // last column; that page is full because only the final
                                        // page can be short.
                                        mSeasonPosition = SEASON_GRID_COLUMN - 1;
                                        seasonAdapter.notifyDataSetChanged(SEASON_GRID_COLUMN - 1,getSeasonInfoPage(mSeasonPage));
                                        seasonGridView.setSelection(SEASON_GRID_COLUMN - 1);
                                        return true;
                                    }
                                }
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (mSeasonPosition < SEASON_GRID_COLUMN - 1) {
                                ++mSeasonPosition;
                            } else {
                                // With no later page the key is not consumed, and the GridView
                                // handles it as usual.
                                if (mSeasonPageCount > mSeasonPage) {
                                    ++mSeasonPage;
                                    if (mSeasonPageCount >= mSeasonPage) {
                                        mSeasonPosition = 0;
                                        seasonAdapter.notifyDataSetChanged(0, getSeasonInfoPage(mSeasonPage));
                                        seasonGridView.setSelection(0);
                                        return true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        };
        // Click and focus both route to onSeasonSelected, so merely moving focus onto a season
        // reloads its episodes.
        seasonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.debug("onItemClick:"+position);
                onSeasonSelected(parent,view,position,id);
            }
        });
        seasonGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.debug("onItemSelected:"+position);
                onSeasonSelected(parent,view,position,id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        seasonGridView.setOnKeyListener(seasonKeyListener);

        episodeGridView.setNumColumns(EPISODE_GRID_COLUMN);
        episodeGridView.setColumnWidth(s);
        episodeGridView.setHorizontalSpacing(space_dp);
        episodeGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        episodeAdapter = new SeriesGridAdapter(this, new ArrayList<VideoInfo>());
        episodeGridView.setAdapter(episodeAdapter);

        // Same edge paging as the season listener, applied to the episode pages of mSeason; pages
        // are rebuilt through getEpisodeInfoPage, which also refreshes mEpisodePageCount.
        View.OnKeyListener episodeKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logger.debug(new StringBuilder("onKey:").append(event.toString()).append(" ").append(mEpisodePageCount)
                        .append(" ").append(mEpisodePage).append(" ").append(mEpisodePosition)
                        .toString());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            if (mEpisodePosition > 0) {
                                --mEpisodePosition;
                            } else {
                                if (1 < mEpisodePage) {
                                    --mEpisodePage;
                                    if (mEpisodePage >= 0) {
                                        mEpisodePosition = EPISODE_GRID_COLUMN - 1;
                                        episodeAdapter.notifyDataSetChanged(getEpisodeInfoPage(mEpisodePage,mSeason));
                                        episodeGridView.setSelection(EPISODE_GRID_COLUMN - 1);
                                        return true;
                                    }
                                }
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            if (mEpisodePosition < EPISODE_GRID_COLUMN - 1) {
                                ++mEpisodePosition;
                            } else {
                                if (mEpisodePageCount > mEpisodePage) {
                                    ++mEpisodePage;
                                    if (mEpisodePageCount >= mEpisodePage) {
                                        mEpisodePosition = 0;
                                        episodeAdapter.notifyDataSetChanged(getEpisodeInfoPage(mEpisodePage,mSeason));
                                        episodeGridView.setSelection(0);
                                        return true;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        };
        // A click plays the episode; focus only records it, through the last argument being false.
        episodeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.debug("onItemClick:"+position);
                onEpisodeItemSelected(SeriesDetailsActivity.this, parent, view, position, id, true);
            }
        });
        episodeGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.debug("onItemSelected:"+position);
                onEpisodeItemSelected(SeriesDetailsActivity.this,parent,view,position,id,false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        episodeGridView.setOnKeyListener(episodeKeyListener);

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }
        });

        // 更多推荐
        recommend_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the chosen recommendation and finishes this one, so
                // Back does not return here.
                DramaInfo info = recommendAdapter.getItem(position);
                String title = getResources().getString(R.string.main_title_recommend);
                FileUtil.openDramaDetail(SeriesDetailsActivity.this.context, info, title);
                finish();
            }
        });

        recommend_more.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first three items need no scrolling; from the fourth on, the strip scrolls
                // one column per step, so position 5 with a 180 px column scrolls to (5 - 3) * 180
                // = 360 px.
                if (position >= 3) {
                    recommend_hsv.scrollTo((position - 3) * recommendScrollWidth, 0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        recommend_more.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int key = event.getKeyCode();

                // Leaving the strip upward scrolls the whole page back to the top; returning false
                // still lets focus move as usual.
                if (key == KeyEvent.KEYCODE_DPAD_UP) {
                    scrollView.scrollTo(0, 0);
                }
                return false;
            }
        });

        video_info_score_tv.setVisibility(View.INVISIBLE);
        // Focus starts on the play button, so the first OK press plays or resumes.
        play_status.requestFocus();
        Intent intent = getIntent();
        dramaInfo = intent.getParcelableExtra("dramaInfo");
        String titleExtra = intent.getStringExtra("title");
        videoType = intent.getIntExtra("videoType", 2);
        // Without a drama there is nothing to load, so the screen closes and none of the setup
        // below runs.
        if (dramaInfo == null) {
            finish();
        } else {
            // The title joins the launching section name and the drama name with " - ", or is just
            // the drama name when no section name is given.
            if (TextUtils.isEmpty(titleExtra)) {
                title = dramaInfo.getDname();
            } else {
                title = new StringBuilder(titleExtra).append(" - ").append(dramaInfo.getDname()).toString();
            }
            this.titlebar.setTitle(title);
            // All network loading goes through this task; the favorite and history lookups below
            // run on the main thread in the meantime.
            new RecommendAsyncTask().executeOnExecutor(mSingleThreadExecutor);
            dramaFavorite = FavoriteDao.getInstance().getDramaFavoriteByDramaId(dramaInfo.getDid());
            if (null == dramaFavorite) {
                fav_status.setImageResource(R.drawable.favorite);
            } else {
                fav_status.setImageResource(R.drawable.favorited);
            }
            // Loaded now so that playEpisode can pass its seek value to the player.
            dramaHistory = HistoryDao.getInstance().getDramaHistoryByDramaId(dramaInfo.getDid());
            if (!TextUtils.isEmpty(dramaInfo.getImage()))
                Glide.with(context).load(dramaInfo.getImage().trim()).placeholder(R.drawable.pic_loading).into(img_mv);
            video_name_tv.setText(dramaInfo.getDname());

        }

    }


    @Override
    public void onDestroy() {
        if (null != titlebar) {
            titlebar.unregReceiver();
        }
        // Pairs with the open and the executor created in onCreate.
        positionDb.close();
        mSingleThreadExecutor.shutdown();
        super.onDestroy();

    }

    /**
     * Each TimeReport event received here starts a background view report for this drama.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeReport bean) {
        new TimeReportAsyncTask().execute();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open full description and is consumed; only a second Back
                // reaches the default handling.
                if (video_des.getVisibility() == View.VISIBLE) {
                    video_des.setVisibility(View.GONE);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放当前正在浏览的MV
     *
     * @param view
     */
    public void playVideo(View view) {
        // Nothing can play until bindSeasonData has produced seasons.
        if ((seasonInfos == null || seasonInfos.size() == 0)) {
            return;
        }
        // Looks up the saved resume point for this drama, which carries a season, an episode and
        // an offset.
        VodPositionStatus vodPositionStatus = positionDb.get(dramaInfo.getDid(), 1, null);

        VideoInfo playItem = null;
        int position = -1;
        // A saved point is used only if its season and its episode both still exist in the loaded
        // data; then its offset becomes the seek position.
        if (vodPositionStatus != null) {
            List<VideoInfo> videos = null;
            if (seasonInfos !=null ) {
                for(int i=0;i<seasonInfos.size();++i){
                    if (vodPositionStatus.season != seasonInfos.get(i).getSeason()) {
                        continue;
                    }
                    SeasonInfo seasonInfo = seasonInfos.get(i);
                    videos = seasonMap.get(seasonInfo.getSeason());
                    break;
                }
            }
            if (videos != null) {
                for (int j = 0; j < videos.size(); j++) {
                    if (vodPositionStatus.episode == videos.get(j).getEpisode()) {
                        playItem = videos.get(j);
                        position =  vodPositionStatus.position;
                        break;
                    }
                }
            }
        }

        // Fallback is the first episode of the lowest season, with position left at -1, the same
        // value an episode click passes.
        if (playItem == null) {
            SeasonInfo seasonInfo = seasonInfos.get(0); // first season
            List<VideoInfo> videos = seasonMap.get(seasonInfo.getSeason());
            if (videos != null && videos.size() > 0) {
                playItem = videos.get(0);
            }
        }

        if (playItem != null) {
            playEpisode(playItem,position);
        }
    }

    /**
     * Arrow-button counterpart of the D-pad left edge: steps back one page and focuses its last
     * column.
     */
    public void preEpisode(View view) {
        if (1 < mEpisodePage) {
            --mEpisodePage;
            if (mEpisodePage >= 0) {
                mEpisodePosition = EPISODE_GRID_COLUMN - 1;
                episodeAdapter.notifyDataSetChanged(getEpisodeInfoPage(mEpisodePage,mSeason));
                episodeGridView.setSelection(EPISODE_GRID_COLUMN - 1);
            }
        }


        updateEpisodeArrows();
    }

    public void preSeason(View view) {

        if (1 < mSeasonPage) {
            --mSeasonPage;
            if (mSeasonPage >= 0) {
                mSeasonPosition = SEASON_GRID_COLUMN - 1;
                seasonAdapter.notifyDataSetChanged(SEASON_GRID_COLUMN - 1,getSeasonInfoPage(mSeasonPage));
                seasonGridView.setSelection(SEASON_GRID_COLUMN - 1);

                // After stepping back, the new page is full, so its last season sits at
                // mSeasonPage * SEASON_GRID_COLUMN - 1. With 20 per page, going back to page 2
                // loads season index 39. This matches the selection moved to the last column just
                // above.
                showEpisodePage(mEpisodePage = 1, mSeason = seasonInfos.get(mSeasonPage * SEASON_GRID_COLUMN - 1).getSeason());
            }
        }

        updateSeasonArrows();
        updateEpisodeArrows();
    }

    /**
     * Fills the strip only when the response has a non-empty recommendation list; otherwise
     * recommend_ll is left as it is.
     */
    public final void bindRecommendations(DramaVideoResp result){
        VodDramaRecmdInfo recmdInfo = result.getDrama_recmd_info();
        if (recmdInfo == null) {
            return;
        }

        List<DramaInfo> videoInfos = recmdInfo.getDrama_list();
        if (videoInfos == null || videoInfos.size() == 0) {
            return;
        }

        // 剔除当前正在播放的mv
        for (int i = 0; i < videoInfos.size(); i++) {
            if (dramaInfo.getDid() == videoInfos.get(i).getDid()) {
                videoInfos.remove(i);
                break;
            }
        }

        vodVideos = videoInfos;
        recommend_ll.setVisibility(View.VISIBLE);

        // One row with a column per item: the grid is given the width of all columns together
        // inside recommend_hsv, so it scrolls sideways instead of wrapping.
        int columns = vodVideos.size();

        int w_dp = DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp_54));
        int space_dp = DeviceUtil.pxToDp(context, getResources().getDimension(R.dimen.dp_3));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        float w = w_dp * density;
        float itemWidth = w + space_dp;
        // Column width plus spacing; the selection listener multiplies this by the item offset to
        // scroll.
        recommendScrollWidth = (int) itemWidth;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(columns * itemWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        recommend_more.setLayoutParams(param);
        recommend_more.setColumnWidth((int) w);
        recommend_more.setHorizontalSpacing(space_dp);
        recommend_more.setStretchMode(GridView.NO_STRETCH);
        recommend_more.setNumColumns(columns);
        // A new adapter is built on every call, replacing any earlier one.
        recommendAdapter = new DramaInfoAdapter(context, vodVideos);
        recommend_more.setAdapter(recommendAdapter);
        recommendAdapter.notifyDataSetChanged(vodVideos);
    }

    /**
     * Groups the response's flat episode list by season number. The first episode of a season
     * creates its list and a SeasonInfo named from the season string plus the number; later
     * episodes append. Seasons are then sorted ascending and each season's episodes by episode
     * number, so page slicing follows viewing order.
     */
    public final void bindSeasonData(DramaVideoResp result){
        List<VideoInfo> videoList = result.getDrama_info();
        // 视频语言
        if (videoList != null && videoList.size() > 0) {
            // The language line is taken from the first episode only; an empty value shows as a
            // single space.
            String languageString = videoList.get(0).getLanguage();
            if (!TextUtils.isEmpty(languageString)) {
                String languageNext = String.format(getResources().getString(R.string.video_language), languageString);
                video_language.setText(languageNext);
            } else {
                String languageNext = String.format(getResources().getString(R.string.video_language), " ");
                video_language.setText(languageNext);
            }
        }
        if (videoList == null) {
            return;
        }

        //提取每一季的video信息
        int videoSize = videoList.size();
        for (int i = 0; i < videoSize; i++) {
            int seasonKey = videoList.get(i).getSeason();
            if (seasonMap.containsKey(seasonKey)) {
                List<VideoInfo> videoInfos = seasonMap.get(seasonKey);
                videoInfos.add(videoList.get(i));
            } else {
                List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
                videoInfos.add(videoList.get(i));
                seasonMap.put(seasonKey, videoInfos);
                SeasonInfo seasonInfo = new SeasonInfo();
                seasonInfo.setSeason(seasonKey);
                seasonInfo.setSeasonName(getResources().getString(R.string.season) + seasonKey);
                seasonInfos.add(seasonInfo);
            }
        }

        //季度按从小到大排序，每一季的剧集按从小到大排序
        if (seasonInfos != null && seasonInfos.size() > 0) {
            Collections.sort(seasonInfos, new Comparator<SeasonInfo>() {
                @Override
                public int compare(SeasonInfo lhs, SeasonInfo rhs) {
                    return (lhs.getSeason().compareTo(rhs.getSeason()));
                }
            });

            for (SeasonInfo seasonInfo : seasonInfos) {
                List<VideoInfo> videos = seasonMap.get(seasonInfo.getSeason());
                Collections.sort(videos, new Comparator<VideoInfo>() {
                    @Override
                    public int compare(VideoInfo lhs, VideoInfo rhs) {
                        return (Integer.valueOf(lhs.getEpisode()).compareTo(Integer.valueOf(rhs.getEpisode())));
                    }
                });
                // Collections.sort already reorders the list in place; it is stored back under the
                // same key.
                seasonMap.put(seasonInfo.getSeason(), videos);
            }
        }
    }

    /**
     * 加载动画控制
     *
     * @param view
     * @param flag
     */
    public void setViewVisible(View view, boolean flag) {

        // false uses GONE, so the hidden view also gives up its layout space.
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the drama's data on mSingleThreadExecutor. onPreExecute shows the loading animation,
     * doInBackground calls the video API, and onPostExecute binds the result on the main thread in
     * a fixed order.
     */
    class RecommendAsyncTask extends AsyncTask<Void, Void, DramaVideoResp> {
        @Override
        public void onPreExecute() {
            setViewVisible(mLoadingAnim, true);
            super.onPreExecute();
        }
        @Override
        public DramaVideoResp doInBackground(Void... params) {
            // Despite the request name, its data carries the episode list, the description fields
            // and the recommendations together; every bind method below reads this one response.
            VodDramaRecmdResp respRecommend = MyApplication.getInstance().getVideoApi().getVodDramaRecmdList(dramaInfo.getMtype(), dramaInfo.getDid());
            // A non-zero return code is posted on the EventBus as an Integer event, and returning
            // null makes onPostExecute show the no-data toast.
            if (respRecommend.getRet_code() != 0) {
                EventBus.getDefault().post(respRecommend.getRet_code());
                return null;
            }
            DramaVideoResp recommendData = respRecommend.getData();
            if (recommendData == null) {
                // Missing data is reported with the fixed code 303.
                EventBus.getDefault().post(303);
                return null;
            }
            return recommendData;
        }

        @Override
        public void onPostExecute(DramaVideoResp result) {
            super.onPostExecute(result);
            setViewVisible(mLoadingAnim, false);
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                return;
            }

            // Order matters: bindSeasonData fills seasonInfos and seasonMap, which
            // initSeasonAndEpisodeData needs in order to size and fill the grids.
            bindSeasonData(result);

            bindDramaDetails(result);

            bindRecommendations(result);

            initSeasonAndEpisodeData(SeriesDetailsActivity.this);
        }
    }

    /**
     * 添加剧集简介的相关信息
     *
     * @param resultData
     */
    public final void bindDramaDetails(DramaVideoResp resultData){
        // The same text goes to the short view and to the full overlay. Only when the short view
        // reports more than two lines is it cut to two and made focusable, so the overlay can be
        // opened by focus or by click.
        String description = resultData.getDesc();
        if (!TextUtils.isEmpty(description)) {
            tv_description.setText(resultData.getDesc());
            video_des.setText(resultData.getDesc());
            logger.debug(new StringBuilder("LineCount:").append(tv_description.getLineCount()).toString());
            if(tv_description.getLineCount() > 2) {
                tv_description.setMaxLines(2);
                tv_description.setFocusable(true);
                tv_description.setFocusableInTouchMode(true);
				tv_description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        logger.debug("onFocusChange:"+hasFocus);
                        if (hasFocus) {
                            video_des.setVisibility(View.VISIBLE);
                        } else {
                            video_des.setVisibility(View.GONE);
                        }
                    }
                });

                tv_description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logger.debug("onClick:"+v);
                        if (video_des.getVisibility() == View.GONE) {
                            video_des.setVisibility(View.VISIBLE);
                        } else {
                            video_des.setVisibility(View.GONE);
                        }
                    }
                });


            }

        }
        // Each detail line below formats its string resource with the value, or with a single
        // space when the value is empty, so the label is always shown.
        String releaseTimeNext;
        String releaseTime = resultData.getRdate();
        if (!TextUtils.isEmpty(releaseTime)) {
            releaseTimeNext = String.format(getResources().getString(R.string.video_release_time), releaseTime);
            release_time_tv.setText(releaseTimeNext);
        } else {
            releaseTimeNext = String.format(getResources().getString(R.string.video_release_time), " ");
            release_time_tv.setText(releaseTimeNext);
        }

        String longTextNext;
        String longString = resultData.getDuration();
        if (!TextUtils.isEmpty(longString)) {
            longTextNext = String.format(getResources().getString(R.string.video_long2), longString);
            video_long_tv.setText(longTextNext);
        } else {
            longTextNext = String.format(getResources().getString(R.string.video_long2), " ");
            video_long_tv.setText(longTextNext);
        }

        String directorNext;
        String directorString = resultData.getDirector();
        if (!TextUtils.isEmpty(directorString)) {
            directorNext = String.format(getResources().getString(R.string.video_director), directorString);
            video_director_tv.setText(directorNext);
        } else {
            directorNext = String.format(getResources().getString(R.string.video_director), " ");
            video_director_tv.setText(directorNext);
        }

        String areaNext;
        String areaString = resultData.getCountry();
        if (!TextUtils.isEmpty(areaString)) {
            areaNext = String.format(getResources().getString(R.string.video_area), areaString);
            video_area_tv.setText(areaNext);
        } else {
            areaNext = String.format(getResources().getString(R.string.video_area), " ");
            video_area_tv.setText(areaNext);
        }

        String typeNext;
        String typeString = resultData.getCatename();
        if (!TextUtils.isEmpty(typeString)) {
            // Strips the literal prefix "All Genres," from the category list, so "All
            // Genres,Drama" becomes "Drama".
            typeString = typeString.replace("All Genres,","");
            typeNext = String.format(getResources().getString(R.string.video_type), typeString);
            video_type_tv.setText(typeNext);
        } else {
            typeNext = String.format(getResources().getString(R.string.video_type), " ");
            video_type_tv.setText(typeNext);
        }

        String starNext;
        String starString = resultData.getActors();
        if (!TextUtils.isEmpty(starString)) {
            starNext = String.format(getResources().getString(R.string.video_star), starString);
            video_star_tv.setText(starNext);
        } else {
            starNext = String.format(getResources().getString(R.string.video_star), " ");
            video_star_tv.setText(starNext);
        }
        String ratingval = resultData.getRtval();
        logger.debug("ratingval:"+ratingval);
        // Float.valueOf throws on a non-numeric rating, and the catch below absorbs it before the
        // badge is made visible, so the badge keeps the INVISIBLE state set in onCreate.
        try {
            if (TextUtils.isEmpty(ratingval)
                    || Float.valueOf(ratingval) <= 0f) {
                video_info_score_tv.setVisibility(View.INVISIBLE);
            } else {
				// The badge is capped at 10: 12.5 shows as "10", while 7.8 is shown as received.
				if (Float.valueOf(ratingval) >= 10f) {
                    video_info_score_tv.setText("10");
				} else {
	                video_info_score_tv.setText(ratingval);
				}

                String scoreNext;
                if (!TextUtils.isEmpty(ratingval)) {
                    scoreNext = String.format(getResources().getString(R.string.video_score), ratingval);
                } else {
                    scoreNext = String.format(getResources().getString(R.string.video_score), " ");
                }

                // 文字变色和变小文字
                int lastIndexOf = scoreNext.lastIndexOf("/");
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                SpannableString spannableString = new SpannableString(scoreNext);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f5c518")), 0, lastIndexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(sizeSpan, lastIndexOf + 1, scoreNext.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                video_score_tv.setText(spannableString);

                video_info_score_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示单页剧集数据
     * @param aPage
     */
    public final List<VideoInfo> getEpisodeInfoPage(int aPage, int aSeason){
        // Returns page aPage (1-based) of aSeason's episodes as a new list, recomputing
        // mEpisodePageCount first. Page 3 of 45 episodes at 20 per page holds indices 40 to 44. A
        // page beyond the count yields an empty list.
        List<VideoInfo> pageInfo = new ArrayList<VideoInfo>();
        
        List<VideoInfo> allData = null;
        if(seasonMap != null) {
            allData = seasonMap.get(aSeason);
            // Exactly 20 episodes at 20 per page skip this branch and count as one page in the
            // else-if below.
            if(allData != null && allData.size() > EPISODE_GRID_COLUMN) {
                if(allData.size() % EPISODE_GRID_COLUMN == 0) {
                    // As a side effect, this records the page count of aSeason in
                    // mEpisodePageCount, which updateEpisodeArrows and the key handlers read.
                    mEpisodePageCount = allData.size()/EPISODE_GRID_COLUMN;
                } else {
                    mEpisodePageCount = allData.size()/EPISODE_GRID_COLUMN+1;
                }
            } else if(allData.size() > 0) {
                mEpisodePageCount = 1;
            } else {
                mEpisodePageCount = 0;
            }
        } else {
            mEpisodePageCount = 0;
        }
        
        // Uses the count just computed for aSeason, so the page check matches that season and not
        // the previously shown one.
        if(aPage <= mEpisodePageCount) {
            logger.debug(new StringBuilder("getVideoInfo: PageNo.").append(aPage).append(" PageSize.")
                .append(mEpisodePageCount).append(" AllSize.")
                .append(allData.size()).toString());
            // The loop stops at the end of the list, so the last page may be short.
            for(int i=(aPage-1)*EPISODE_GRID_COLUMN; i<aPage*EPISODE_GRID_COLUMN; ++i) {
                if(i >= allData.size()) {
                    break;
                }
                logger.debug(new StringBuilder("").append(allData.get(i).getSeason()).append(" - ")
                    .append(allData.get(i).getEpisode()).toString());
                pageInfo.add(allData.get(i));
            }
        }

        return pageInfo;
    }
    /**
     * The right arrow shows while a later page exists, the left arrow hides on page 1, and both
     * hide when there are no pages at all.
     */
    public final void updateSeasonArrows() {

        if ((mSeasonPage + 1) <= mSeasonPageCount) {
            ll_arrow_right.setVisibility(View.VISIBLE);
        } else {
            ll_arrow_right.setVisibility(View.INVISIBLE);
        }

        if(mSeasonPage == 1) {
            ll_arrow_left.setVisibility(View.INVISIBLE);
        } else {
            ll_arrow_left.setVisibility(View.VISIBLE);
        }

        if(mSeasonPageCount < 1) {
            ll_arrow_left.setVisibility(View.INVISIBLE);
            ll_arrow_right.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Starts playback of one episode at the given seek offset, then records it in history; all
     * exceptions are caught and only logged.
     */
    public final void playEpisode(VideoInfo playItem, int aSeekWhenPrepared) {
        //play movie
        try {
            String playUrl = playItem.getP2purl();
            Integer season = playItem.getSeason();
            Integer episode = playItem.getEpisode();
            // An episode without a stream URL only shows the no-data toast; nothing is started or
            // recorded.
            if (TextUtils.isEmpty(playUrl)) {
                Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
                return;
            } else {
                // The player gets the drama, all seasons and the chosen episode through the shared
                // MyApplication.vodIntent object, which this call changes in place; only the seek
                // values travel as intent extras.
                VodIntentInfo vodIntentInfo = MyApplication.vodIntent;
                vodIntentInfo.setDramaInfo(dramaInfo);
                vodIntentInfo.setSeasonInfos(seasonInfos);
                vodIntentInfo.setSeasonMap(seasonMap);
                vodIntentInfo.setVideoInfos(null);
                vodIntentInfo.setVideoid(playItem.getVideoid());
                vodIntentInfo.setSeason(season);
                vodIntentInfo.setEpisode(episode);
                vodIntentInfo.setEpTag(playItem.getEp_tag());
                vodIntentInfo.setUrl(playUrl);
                vodIntentInfo.setSubtitle(playItem.getSubtitle());
                MyApplication.vodIntent = vodIntentInfo;

                Intent intent = new Intent(this, VodPlayerActivity.class);
                // SeekWhenPrepared is the resume offset from playVideo, or -1 from an episode
                // click; play_time is the seek stored with the previous history record.
                intent.putExtra("SeekWhenPrepared", aSeekWhenPrepared);
                if(dramaHistory != null) {
                    intent.putExtra("play_time", dramaHistory.getSeek());
                }
                startActivity(intent);
            

                // History is written after the player is started, recording this episode with the
                // current time, and becomes dramaHistory for the next play.
                String date = DeviceUtil.DEFAULT_SDF
                            .format(new Date(System.currentTimeMillis()));
                dramaHistory = MacAddressUtil.toHistory(dramaInfo,playItem);
                dramaHistory.setDate(date);
                HistoryDao.getInstance().saveOrUpdateDramaHistory(dramaHistory);
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }
    /**
     * 展示单页季度数据
     *
     * @param aPage
     */
    public final List<SeasonInfo> getSeasonInfoPage(int aPage) {
        List<SeasonInfo> pageInfo = new ArrayList<SeasonInfo>();

        // This relies on mSeasonPageCount already being set by initSeasonAndEpisodeData. Before
        // that it is 0, so any page returns an empty list.
        if (aPage <= mSeasonPageCount) {
            logger.debug(new StringBuilder("getSeasonInfo: PageNo.").append(aPage).append(" PageSize.")
                    .append(mSeasonPageCount).append(" AllSize.")
                    .append(seasonInfos.size()).toString());
            // Same slicing as the episode pages: page 2 at 20 per page covers seasonInfos indices
            // 20 to 39, cut short at the end of the list.
            for(int i=(aPage-1)*SEASON_GRID_COLUMN; i<aPage*SEASON_GRID_COLUMN; ++i) {
                if(i >= seasonInfos.size()) {
                    break;
                }
                logger.debug(new StringBuilder("").append(seasonInfos.get(i).getSeason()).append(" ")
                    .append(seasonInfos.get(i).getSeasonName()).toString());
                pageInfo.add(seasonInfos.get(i));
            }
        }

        return pageInfo;
    }

    /**
     * Loads one page of a season into the episode grid; through getEpisodeInfoPage this also
     * resets mEpisodePageCount. Focus moves to the first item only when the page is not empty.
     */
    public final void showEpisodePage(int aPage, int aSeason){
        List<VideoInfo> pageInfo = getEpisodeInfoPage(aPage,aSeason);
        episodeAdapter.notifyDataSetChanged(pageInfo);
        if(pageInfo.size() > 0) {
            episodeGridView.setSelection(0);
        }
    }

    /**
     * Same rules as updateSeasonArrows, using mEpisodePage and mEpisodePageCount.
     */
    public final void updateEpisodeArrows() {

        if ((mEpisodePage + 1) <= mEpisodePageCount) {
            ll_episode_arrow_right.setVisibility(View.VISIBLE);
        } else {
            ll_episode_arrow_right.setVisibility(View.INVISIBLE);
        }

        if(mEpisodePage == 1) {
            ll_episode_arrow_left.setVisibility(View.INVISIBLE);
        } else {
            ll_episode_arrow_left.setVisibility(View.VISIBLE);
        }

        if(mEpisodePageCount < 1) {
            ll_episode_arrow_left.setVisibility(View.INVISIBLE);
            ll_episode_arrow_right.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reads the season from the grid's current adapter page, so position is a column on that page,
     * not an index into seasonInfos. Switching seasons resets the episode page to 1 and forgets
     * the focused episode before loading the new episode list.
     */
    public final void onSeasonSelected(AdapterView<?> parent, View view, int position, long id){
        SeasonInfo seasonData = (SeasonInfo) parent.getAdapter().getItem(position);
        mSeason = seasonData.getSeason();
        logger.debug(new StringBuilder("seasonOpt:").append(position).append(" ").append(mSeason)
            .append(" ").append(seasonData.getSeasonName()).toString());
        mSeasonPosition = position;
        mEpisodePosition = 0;
        mEpisodePage = 1;
        mEpisodePageCount = 0;

        mEpisodePosition = mEpisode = 0;

        // Redraws the same page with the chosen column highlighted.
        seasonAdapter.notifyDataSetChanged(mSeasonPosition,getSeasonInfoPage(mSeasonPage));
        // getEpisodeInfoPage inside this call recomputes mEpisodePageCount for the new season. The
        // arrow state depends on that value.
        showEpisodePage(1,mSeason);

        updateSeasonArrows();
        updateEpisodeArrows();
    }

    /**
     * Shared by click and focus: both record the item's position, episode and season, and only a
     * click plays it from the start with seek -1.
     */
    public static void onEpisodeItemSelected(SeriesDetailsActivity activity, AdapterView<?> parent, View view, int position, long id, boolean isClick){
        activity.mEpisodePosition = position;
        VideoInfo videoData = (VideoInfo) parent.getAdapter().getItem(position);
        activity.mEpisode = videoData.getEpisode();
        Integer season = videoData.getSeason();
        activity.logger.debug(new StringBuilder("episodeOpt:").append(position).append(" ")
            .append(season).append(" - ").append(activity.mEpisode).append(" vs ")
            .append(activity.mSeason).append("-").append(activity.mEpisode)
            .toString());
        // mSeason follows the item's own season; every page is built from a single season's list,
        // so this matches the season already shown.
        activity.mSeason = season;

        if (isClick) {
            activity.playEpisode(videoData,-1);
        }

        activity.updateEpisodeArrows();
    }

    /**
     * Reports a view of this drama, making the call up to three times and stopping at the first
     * response with return code 0; the outcome is not passed back.
     */
    class TimeReportAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // 最多尝试三次
            VodDramaViewResp result = MyApplication.getInstance().getVideoApi().setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
            if (result != null && result.getRet_code() == 0) {
                return null;
            }

            result = MyApplication.getInstance().getVideoApi().setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
            if (result != null && result.getRet_code() == 0) {
                return null;
            }

            result = MyApplication.getInstance().getVideoApi().setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
            if (result != null && result.getRet_code() == 0) {
                return null;
            }
            return null;
        }
    }
}
