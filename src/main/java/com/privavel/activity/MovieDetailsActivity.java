/*
 * Shows the detail screen for one drama passed in through the launching Intent, then fills in its
 * metadata, episode grid and a row of recommended titles from a single background request.
 * onCreate wires the listeners and shows the title, poster and stored favorite state. It then
 * starts RecommendAsyncTask on a single-thread executor, whose onPostExecute calls renderDetails
 * and then renderRecommendations on the UI thread. A click on the play button or on an episode
 * ends in playEpisode, which fills the static MyApplication.vodIntent, starts VodPlayerActivity
 * and saves a history entry. positionDb is opened in onCreate and closed in onDestroy, and
 * mConcatVideos is the one list shared by the episode grid adapter and the player hand-off.
 */
package com.privavel.activity;

import com.privavel.util.MacAddressUtil;
import lib.base.core.common.util.FileUtil;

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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.privavel.adapter.EpisodesGridAdapter;
import com.privavel.bean.DramaFavorite;
import com.privavel.bean.DramaHistory;
import com.privavel.bean.TimeReport;
import com.privavel.bean.VodIntentInfo;
import com.privavel.bean.VodPositionStatus;
import com.privavel.dao.FavoriteDao;
import com.privavel.dao.HistoryDao;
import com.privavel.dao.PositionVodDB;
import com.privavel.util.DeviceUtil;
import com.privavel.view.MyScrollView;
import com.privavel.view.MyScrollView.OnScrollListener;
import com.privavel.view.TitleBar;
import com.privavel.view.roundimage.EasyRoundImageView;
import com.vontronix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * playVideo and addFavorite each take a View parameter, matching their use as the click handlers
 * named in the ViewInject annotations on play_status and fav_status.
 */
@SuppressLint("NewApi")
public class MovieDetailsActivity extends BaseActivity {

	/**
	 * Read from the "videoType" extra, defaulting to 1; the value 6 makes addFavorite do nothing
	 * and makes playEpisode skip the history write.
	 */
	public int videoType;
	// 推荐的相关视频
	public List<DramaInfo> vodVideos = new ArrayList<DramaInfo>();

	// 并集节目单
	public List<VideoInfo> mConcatVideos = new ArrayList<VideoInfo>();

	/**
	 * Comes from the "dramaInfo" Parcelable extra; onCreate finishes when it is null, and every
	 * later method reads it without a null check except addFavorite.
	 */
	public DramaInfo dramaInfo;
	/**
	 * Null means the drama is not a favorite; addFavorite flips it between null and a saved entry
	 * and swaps the icon to match.
	 */
	public DramaFavorite dramaFavorite;
	/**
	 * Loaded in onCreate and replaced by playEpisode after each launch; its seek value is handed
	 * to the player as "play_time".
	 */
	public DramaHistory dramaHistory;


	@ViewInject(id = R.id.titlebar)
	public TitleBar titlebar;
	@ViewInject(id = R.id.loading_iv)
	public ImageView mLoadingAnim;
	@ViewInject(id = R.id.video_iv)
	public EasyRoundImageView img_mv;
	@ViewInject(id = R.id.video_name_tv)
	public TextView video_name_tv;
	@ViewInject(id = R.id.video_score_tv)
	public TextView video_score_tv;
	@ViewInject(id = R.id.release_time_tv)
	public TextView release_time_tv;
	@ViewInject(id = R.id.video_long_tv)
	public TextView video_long_tv;
	@ViewInject(id = R.id.video_director_tv)
	public TextView video_director_tv;
	@ViewInject(id = R.id.video_area_tv)
	public TextView video_area_tv;
	@ViewInject(id = R.id.video_type_tv)
	public TextView video_type_tv;
	@ViewInject(id = R.id.video_star_tv)
	public TextView video_star_tv;
	@ViewInject(id = R.id.video_info_score_tv)
	public TextView video_info_score_tv;
	
	@ViewInject(id = R.id.ll_arrow_left)
	public ImageView ll_arrow_left;
	@ViewInject(id = R.id.ll_arrow_right)
	public ImageView ll_arrow_right;

	@ViewInject(id = R.id.vod_video_des)
	public TextView tv_description;
	
	@ViewInject(id = R.id.video_des)
	public TextView video_des;

	@ViewInject(click = "addFavorite", id = R.id.fav_status)
	public ImageView fav_status;
	@ViewInject(click = "playVideo", id = R.id.play_status)
	public ImageView play_status;
	
	@ViewInject(id = R.id.recommend_ll)
	public LinearLayout recommend_ll;
	@ViewInject(id = R.id.scrollView)
	public MyScrollView scrollView;
	
	@ViewInject(id = R.id.video_language)
	public TextView video_language;
	@ViewInject(id = R.id.recommend_more)
	public GridView recommend_more;
	@ViewInject(id = R.id.recommend_hsv)
	public HorizontalScrollView recommend_hsv;
	
	@ViewInject(id = R.id.video_language_grid)
	public GridView videoLanguageGrid;
	/**
	 * Built over mConcatVideos itself, so renderDetails only has to append to that list and notify
	 * this adapter.
	 */
	public EpisodesGridAdapter episodesGridAdapter;
	
	/**
	 * Runs RecommendAsyncTask; being single-threaded, queued tasks run one after another, and
	 * onDestroy shuts it down.
	 */
	public ExecutorService mSingleThreadExecutor = Executors
			.newSingleThreadExecutor();


	/**
	 * Stays null until renderRecommendations runs; the recommend_more click listener reads it,
	 * which is only reachable once the grid has this adapter.
	 */
	public DramaInfoAdapter recommendAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movies_details);
		// The database is opened before the dramaInfo check so that onDestroy can close it on
		// every path, including the early finish.
		positionDb = new PositionVodDB(this);
		positionDb.open();
		((AnimationDrawable) mLoadingAnim.getBackground()).start();
		videoLanguageGrid.setNumColumns(5);
		episodesGridAdapter = new EpisodesGridAdapter(this, mConcatVideos);
		videoLanguageGrid.setAdapter(episodesGridAdapter);
		videoLanguageGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				logger.debug("OnConcatGridItemClickListener");
					VideoInfo videoInfo = mConcatVideos
							.get(position);
					logger.debug("selectpos:"+episodesGridAdapter.getSelectPosition());
					// -1 goes to the player as "SeekWhenPrepared", the same value playVideo uses
					// when no saved position matches.
					playEpisode(videoInfo, -1);
			

			}
		});
		scrollView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
			}
		});

		recommend_more.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
				DramaInfo info = recommendAdapter.getItem(position);
				String tag=getResources().getString(R.string.main_title_recommend);
				// Opens the detail screen for the recommended drama and finishes this one, so the
				// new screen replaces this one instead of stacking on it.
				FileUtil.openDramaDetail(context, info, tag);
				finish();
			}
		});
		recommend_more.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// The first three positions leave the row where it is; from index 3 on the
						// row shifts one item width per index past 2, e.g. position 5 with
						// recommendScrollWidth 60 scrolls to x=120.
						if (position >= 3) {
							recommend_hsv
									.scrollTo((position - 3)
											* recommendScrollWidth, 0);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		recommend_more.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing up from the recommendation row brings the outer scroll view back to the
				// top; returning false still lets the grid handle the key itself.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
					scrollView.scrollTo(0, 0);
				}
				return false;
			}
		});
		// Both stay hidden until renderDetails knows whether there is more than one video and
		// whether the rating is positive.
		videoLanguageGrid.setVisibility(View.GONE);
		video_info_score_tv.setVisibility(View.INVISIBLE);
		play_status.requestFocus();
		Intent intent = getIntent();
		dramaInfo = intent.getParcelableExtra("dramaInfo");
		String titleExtra=intent.getStringExtra("title");
		videoType = intent.getIntExtra("videoType", 1);
		if (dramaInfo == null) {
			finish();
			return;
		} else {
			// With a "title" extra the bar shows it as a prefix, e.g. "Recommend - Name";
			// otherwise only the drama name.
			if(TextUtils.isEmpty(titleExtra))
			   title=dramaInfo.getDname();
			else
			   title=titleExtra+" - "+dramaInfo.getDname();

			titlebar.setTitle(title);
			// mSingleThreadExecutor is a single-thread executor, so its tasks run one at a time. The
			// results are applied on the UI thread in onPostExecute.
			new RecommendAsyncTask().executeOnExecutor(mSingleThreadExecutor);
			// The stored favorite decides the starting icon; addFavorite later keeps icon, field
			// and database in step.
			dramaFavorite = FavoriteDao.getInstance().getDramaFavoriteByDramaId(dramaInfo.getDid());
			if (dramaFavorite == null){
				fav_status.setImageResource(R.drawable.favorite);
			}else{
			 fav_status.setImageResource(R.drawable.favorited);
			}
			// Read here so that the first playEpisode call can pass its seek as "play_time".
			dramaHistory = HistoryDao.getInstance().getDramaHistoryByDramaId(dramaInfo.getDid());
			mac=MacAddressUtil.getMacAddress();
			appname=getResources().getString(R.string.app_name);
			version=DeviceUtil.getVersionCode();

			// The poster is only requested when the image URL is non-empty, and it is trimmed
			// first.
			if (!TextUtils.isEmpty(dramaInfo.getImage()))
				Glide.with(context).load(dramaInfo.getImage().trim())
						.placeholder(R.drawable.pic_loading)
						.into(img_mv);
			video_name_tv.setText(dramaInfo.getDname());
		}


	}

	@Override
	public void onDestroy() {
		// titlebar is checked for null before its receiver is unregistered.
		if (titlebar != null) {
			titlebar.unregReceiver();
		}
		// positionDb is opened before the dramaInfo check, so it is open here even when onCreate
		// finished early.
		positionDb.close();
		// shutdown stops new submissions to the executor; a task that is already queued still
		// runs.
		mSingleThreadExecutor.shutdown();
		super.onDestroy();

	}
	/**
	 * Each TimeReport event delivered on the main thread starts one view-report request for this
	 * drama.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TimeReport timereport) {
		// This task uses the default AsyncTask execute rather than mSingleThreadExecutor, so it does
		// not queue behind the recommendation request.
		new TimeReportAsyncTask().execute();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the expanded description; only when it is not visible does the key
			// fall through to the default handling.
			if (video_des.getVisibility() == View.VISIBLE) {
				video_des.setVisibility(View.GONE);
				return true;
			}
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void playVideo(View view) {
		if (mConcatVideos == null || mConcatVideos.size() == 0)
			return;
		VodPositionStatus vps = null;

		// Looks up the saved playback record for this drama.
		vps = positionDb.get(dramaInfo.getDid(), 1,null);

		int position = -1;
		VideoInfo video = null;
		if (vps != null) {
			for (int index = 0; mConcatVideos != null
					&& index < mConcatVideos.size(); ++index) {
				// A saved record only counts if its vodid matches a loaded video; e.g. vodid 42
				// found at index 2 plays that video seeking to the saved position, while an
				// unmatched 42 plays index 0 with -1.
				if (vps.vodid == mConcatVideos.get(index).getVideoid()) {
					video = mConcatVideos.get(index);
					position = vps.position;
					break;
				}
			}
		}
		if (video == null) {
			video = mConcatVideos.get(0);
		}

		if (video != null) {
			playEpisode(video, position);
		}

	}

	public void addFavorite(View view) {

		if (this.dramaInfo == null) {
			return;
		}
		// Type 6 has neither favorites nor history: this returns early, and playEpisode skips its
		// history write.
		if (videoType == 6) {
			return;
		}
		// 检查该节目是否已经被收藏
		if (dramaFavorite == null) {
			// 存收藏夹
			dramaFavorite = MacAddressUtil.toFavorite(dramaInfo);
			// New favorites are stored under category id 1 with an empty category name.
			dramaFavorite.setCateid(1);
			dramaFavorite.setCate("");
			// The timestamp is local time as year-month-day and 24-hour hours:minutes:seconds.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis()));

			dramaFavorite.setDate(date);
			FavoriteDao.getInstance().saveOrUpdateDramaFavorite(dramaFavorite);
			fav_status.setImageResource(R.drawable.favorited);
			Toast.makeText(context, R.string.video_add_favorite,
					Toast.LENGTH_LONG).show();
		} else {
			// 删除收藏
			dramaFavorite = null;
			FavoriteDao.getInstance().deleteDramaFavoriteByDramaId(
					dramaInfo.getDid());
			fav_status.setImageResource(R.drawable.favorite);
			Toast.makeText(context, R.string.video_cancel_favorite,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
	 */
	public void setViewVisibility(View view, boolean isShow) {
		if (isShow)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}


	public final void renderRecommendations(DramaVideoResp drama) {
	
		VodDramaRecmdInfo recmd_info = drama.getDrama_recmd_info();
		
	
		// With no recommendation info or an empty list, recommend_ll is never made visible and no
		// adapter is set.
		if (recmd_info == null){
			return;
		}
		List<DramaInfo> dramaList = recmd_info.getDrama_list();
	
		if (dramaList == null || dramaList.size() == 0)
			return;
		else{
		   // Drops the drama currently shown from its own recommendations; only the first match is
		   // removed, and the response's list is changed in place.
		   for (int index = 0; index < dramaList.size(); ++index) {
			       if (dramaInfo.getDid() == dramaList.get(index).getDid()) {
			  		    dramaList.remove(index);
				  break;
				}
		   }
		}
		vodVideos =dramaList;
		recommend_ll.setVisibility(View.VISIBLE);
		// One column per item, so every recommendation sits in a single row inside the
		// HorizontalScrollView.
		int columns = vodVideos.size();
		int recommend_item_width = DeviceUtil.pxToDp(  //54 dp
						context,getResources().getDimension(
										R.dimen.dp_54));
		int recommend_item_space    =DeviceUtil.pxToDp(
						context,
						getResources().getDimension(R.dimen.dp_3));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// 单个推荐项宽度加间距
		float itemWidth = recommend_item_width *density+recommend_item_space;
		// Read by the onItemSelected listener to turn a selected index into a scroll offset.
		recommendScrollWidth=(int) itemWidth;
		// The grid gets an explicit total width, and NO_STRETCH keeps each column at exactly the
		// computed width so the row fills that width without gaps.
		int gvWidth = (int) (columns * itemWidth);
		LayoutParams params = new LayoutParams(gvWidth,
				LayoutParams.MATCH_PARENT);
		recommend_more.setLayoutParams(params);
		recommend_more.setColumnWidth((int) (recommend_item_width * density));
		recommend_more.setHorizontalSpacing(recommend_item_space);
		recommend_more.setStretchMode(GridView.NO_STRETCH);
		recommend_more.setNumColumns(columns);

		// A new adapter is built on each call over the filtered list.
		recommendAdapter = new DramaInfoAdapter(
				context, vodVideos);
		recommend_more.setAdapter(recommendAdapter);
		recommendAdapter.notifyDataSetChanged(vodVideos);
	}

	public final void renderDetails(DramaVideoResp drama) {
		List<VideoInfo> videoList=drama.getDrama_info();
		
		if(videoList!=null&&videoList.size()>0){
			// The language label comes from the first video only.
			String language = videoList.get(0).getLanguage();
			if (!TextUtils.isEmpty(language)) {
				language = String.format(
						getResources().getString(R.string.video_language),
						language);
				video_language.setText(language);
			} else {
				language = String.format(
						getResources().getString(R.string.video_language), " ");
				video_language.setText(language);
			}
			// The episode grid appears only when there are at least two videos to choose between.
			if(videoList.size()>1)
				videoLanguageGrid.setVisibility(View.VISIBLE);
			else
				videoLanguageGrid.setVisibility(View.GONE);
			// Videos are appended, not replaced, so mConcatVideos grows with each call; here it
			// runs once per completed RecommendAsyncTask.
			mConcatVideos.addAll(videoList);
			episodesGridAdapter.notifyDataSetChanged(mConcatVideos);
		}else{
			videoLanguageGrid.setVisibility(View.GONE);
		}
		String description = drama.getDesc();
		if (!TextUtils.isEmpty(description)) {
			tv_description.setText(description);
			video_des.setText(description);
			logger.info("LineCount:" + tv_description.getLineCount());
			// 描述文件两行以上 才需要显示更多 button
			if (tv_description.getLineCount() > 2) {
				tv_description.setMaxLines(2);
				tv_description.setFocusable(true);
				tv_description.setFocusableInTouchMode(true);
				tv_description
						.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								logger.info("onFocusChange:" + hasFocus);
								if (hasFocus) {
									video_des.setVisibility(View.VISIBLE);
								} else {
									video_des.setVisibility(View.GONE);
								}
							}
						});
				tv_description.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						logger.info("onClick:" + v);
						if (video_des.getVisibility() == View.GONE) {
							video_des.setVisibility(View.VISIBLE);
						} else {
							video_des.setVisibility(View.GONE);
						}
					}
				});
			}
		}
		// Each metadata row below follows the same rule: the format string gets the value, or a
		// single space when it is empty, so the label always shows.
		String release_time = drama.getRdate();
		if (!TextUtils.isEmpty(release_time)) {
			release_time = String.format(getResources().getString(
					R.string.video_release_time), release_time);
			release_time_tv.setText(release_time);
		} else {
			release_time = String.format(getResources().getString(
					R.string.video_release_time), " ");
			release_time_tv.setText(release_time);
		}
		String long_time = drama.getDuration();
		if (!TextUtils.isEmpty(long_time)) {
			long_time = String.format(getResources().getString(
					R.string.video_long2), long_time);
			video_long_tv.setText(long_time);
		} else {
			long_time = String.format(
					getResources().getString(R.string.video_long2), " ");
			video_long_tv.setText(long_time);
		}
		String director = drama.getDirector();
		if (!TextUtils.isEmpty(director)) {
			director = String.format(getResources().getString(
					R.string.video_director), director);
			video_director_tv.setText(director);
		} else {
			director = String.format(getResources().getString(
					R.string.video_director), " ");
			video_director_tv.setText(director);
		}
		String area = drama.getCountry();
		if (!TextUtils.isEmpty(area)) {
			area = String.format(
					getResources().getString(R.string.video_area), area);
			video_area_tv.setText(area);
		} else {
			area = String.format(
					getResources().getString(R.string.video_area), " ");
			video_area_tv.setText(area);
		}
		String type = drama.getCatename();
		if (!TextUtils.isEmpty(type)) {
			// Strips the "All Genres," text from the category list, e.g. "All Genres,Drama,Comedy"
			// becomes "Drama,Comedy".
			type = type.replace("All Genres,", "");
			type = String.format(
					getResources().getString(R.string.video_type), type);
			video_type_tv.setText(type);
		} else {
			type = String.format(
					getResources().getString(R.string.video_type), " ");
			video_type_tv.setText(type);
		}
		String star = drama.getActors();
		if (!TextUtils.isEmpty(star)) {
			star = String.format(
					getResources().getString(R.string.video_star), star);
			video_star_tv.setText(star);
		} else {
			star = String.format(
					getResources().getString(R.string.video_star), " ");
			video_star_tv.setText(star);
		}
		String ratingval = drama.getRtval();
		logger.info("ratingval:" + ratingval);
		// A non-numeric rating makes Float.valueOf throw, and the empty catch leaves the score
		// views as they were.
		try {
			if (TextUtils.isEmpty(ratingval)||Float.valueOf(ratingval)<=0) {
				video_info_score_tv.setVisibility(View.INVISIBLE);
			} else {
				// The badge is capped at "10", e.g. a rating of 10.5 shows "10" there while the
				// score line keeps "10.5".
				if (Float.valueOf(ratingval) >= 10) {
					video_info_score_tv.setText("10");
				} else {
					video_info_score_tv.setText(ratingval);
				}
				if (!TextUtils.isEmpty(ratingval)) {
					ratingval = String.format(getResources().getString(
							R.string.video_score), ratingval);
				} else {
					ratingval = String.format(getResources().getString(
							R.string.video_score), " ");
				}
				// The formatted score is split at its last slash: with text such as "8.1/10",
				// "8.1" turns gold and "10" shrinks to 70%; without a slash the index is -1,
				// setSpan throws and the catch absorbs it.
				int firstIndex = ratingval.lastIndexOf("/");
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
				SpannableString spannableString = new SpannableString(
						ratingval);
				spannableString.setSpan(new ForegroundColorSpan(Color
						.parseColor("#f5c518")), 0, firstIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(sizeSpan, firstIndex + 1,
						ratingval.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				video_score_tv.setText(spannableString);
				video_info_score_tv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	public final void playEpisode(VideoInfo videoInfo, int position) {
		try {
			String url =videoInfo.getP2purl();
			int episode = videoInfo.getEpisode();
			// Without a stream URL only a toast is shown; neither the player nor the history is
			// touched.
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(context,
						context.getResources().getString(R.string.no_data),
						Toast.LENGTH_LONG).show();
				return;
			}
			// Episode data goes to the player through the static MyApplication.vodIntent; only the
			// seek values travel as Intent extras.
			VodIntentInfo vintent = MyApplication.vodIntent;
			vintent.setDramaInfo(dramaInfo);
			// Season data is cleared and season set to 0, since this screen passes one flat list
			// of videos.
			vintent.setSeasonInfos(null);
			vintent.setSeasonMap(null);
			vintent.setVideoInfos(mConcatVideos);
			vintent.setVideoid(videoInfo.getVideoid());
			vintent.setSeason(0);
			vintent.setEpisode(episode);
			vintent.setEpTag(videoInfo.getEp_tag());
			vintent.setUrl(url);
			vintent.setSubtitle(videoInfo.getSubtitle());
			MyApplication.vodIntent = vintent;
			Intent intent = new Intent(MovieDetailsActivity.this,
					VodPlayerActivity.class);
			intent.putExtra("SeekWhenPrepared", position);
			// "play_time" comes from the history held before this launch; the replacement written
			// below only affects later launches.
			if(dramaHistory!=null)
			   intent.putExtra( "play_time",dramaHistory.getSeek());
			startActivity(intent);

			// The history entry is written after startActivity, stamped with
			// DeviceUtil.DEFAULT_SDF, and is skipped for type 6.
			if (videoType != 6) {
				String date = DeviceUtil.DEFAULT_SDF
						.format(new Date(System.currentTimeMillis()));

				dramaHistory = MacAddressUtil.toHistory(dramaInfo, videoInfo);
				dramaHistory.setDate(date);
				HistoryDao.getInstance().saveOrUpdateDramaHistory(dramaHistory);
			}
		} catch (Exception e) {
			// Any failure while preparing playback is logged and the user stays on this screen.
			logger.error(e.toString());
		}
	}

	/**
	 * Fetches the drama's details and recommendations in one request; both render methods work
	 * from the same DramaVideoResp.
	 */
	class RecommendAsyncTask extends AsyncTask<Void, Void, DramaVideoResp> {

		@Override
		public void onPreExecute() {
			setViewVisibility(mLoadingAnim, true);
			super.onPreExecute();
		}

		@Override
		public DramaVideoResp doInBackground(Void... params) {

			VodDramaRecmdResp recmdResp = MyApplication.getInstance()
					.getVideoApi().getVodDramaRecmdList(dramaInfo.getMtype(), dramaInfo.getDid());
			// A nonzero return code is posted on the EventBus as an Integer and the task yields
			// null.
			if (recmdResp.getRet_code() != 0) {
				EventBus.getDefault().post(recmdResp.getRet_code());
				return null;
			}

			
			DramaVideoResp drama =recmdResp.getData();
			if (drama == null) {
				// An empty payload is reported as the integer 303 and also yields null.
				EventBus.getDefault().post(303);

				return null;
			}
			

		
			return drama;
		}

		@Override
		public void onPostExecute(DramaVideoResp result) {
			super.onPostExecute(result);
			setViewVisibility(mLoadingAnim, false);

			// On a null result the loading animation stops and a toast is shown; the views keep
			// what onCreate set.
			if (result == null) {
				Toast.makeText(context,
						context.getResources().getString(R.string.no_data),
						Toast.LENGTH_LONG).show();
				return;
			}
	
			// Details render first, filling mConcatVideos, and then the recommendation row is
			// built.
			renderDetails(result);
			
			renderRecommendations(result);
			

		}

	}
	
	/**
	 * Reports a view of this drama, with up to three setVodDramaView calls: a retry follows
	 * whenever the response is null or its code is nonzero, and the third result is not checked.
	 */
	class TimeReportAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			VodDramaViewResp viewResp = MyApplication
					.getInstance()
					.getVideoApi()
					.setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
			if (viewResp == null || viewResp.getRet_code() != 0) {
				viewResp = MyApplication
						.getInstance()
						.getVideoApi()
						.setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
			}
			if (viewResp == null || viewResp.getRet_code() != 0) {
				MyApplication
						.getInstance()
						.getVideoApi()
						.setVodDramaView(dramaInfo.getMtype(), dramaInfo.getDid());
			}
	

			return null;
		}
	}

	/**
	 * Stays 0 until renderRecommendations computes it, so a selection before then scrolls the row
	 * to x=0.
	 */
	public int recommendScrollWidth=0;

	public String appname="";
	public String version="";
	public String mac="";
	/**
	 * Opened in onCreate and closed in onDestroy; playVideo reads saved positions from it.
	 */
	public PositionVodDB positionDb;
}
