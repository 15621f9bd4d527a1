/*
 * Shows the user's favorite dramas in a grid, with tabs that filter by video type and a delete
 * mode that opens on long press or the menu key. Favorites are read from FavoriteDao on one
 * background thread and grouped into a map keyed by type, which replaces favoritesMap when
 * finished; onPostExecute then hands the list for currentVideoType to the adapter. Deleting chosen
 * items, or everything in the current tab, writes to the DAO and then reloads through the same
 * executor, so loads and deletes never run at the same time. Clicking an item opens its detail
 * screen, unless delete mode is on, in which case it toggles the item's mark.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.privavel.adapter.FavoriteAdapter;
import com.privavel.bean.DramaFavorite;
import com.privavel.dao.FavoriteDao;
import com.privavel.view.TitleBar;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.base.core.common.util.FileUtil;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("NewApi")
public class FavoriteActivity extends BaseActivity {

	@ViewInject(id = R.id.fav_gridView)
	public GridView fav_gridView;
	@ViewInject(id = R.id.delete_menu_ll)
	public LinearLayout delete_rl;
	@ViewInject(id = R.id.fav_menu_ll)
	public LinearLayout fav_menu_ll;
	@ViewInject(id = R.id.delete_type_tv)
	public TextView delete_type_tv;
	@ViewInject(click = "onClick", id = R.id.all_tv)
	public TextView all_tv;
	@ViewInject(click = "onClick", id = R.id.anime_tv)
	public TextView anime_tv;
	@ViewInject(click = "onClick", id = R.id.movies_tv)
	public TextView movies_tv;
	@ViewInject(click = "onClick", id = R.id.series_tv)
	public TextView series_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_all_tv)
	public TextView delete_all_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_back_tv)
	public TextView delete_back_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_tv)
	public TextView delete_tv;
	@ViewInject(id = R.id.loading_iv)
	public ImageView mLoadingAnim;
	@ViewInject(id = R.id.titlebar)
	public TitleBar titlebar;

	/**
	 * Type key of the visible tab: 0 all, 1 movies, 2 series, 4 anime; the same values key
	 * favoritesMap.
	 */
	public int currentVideoType = 0;
	public int currentVideoTitle = R.string.fav_all;
	public FavoriteAdapter favoriteAdapter;
	public List<DramaFavorite> allFavorites = new ArrayList<DramaFavorite>();
	/**
	 * Volatile because loadFavorites swaps in a new map from the worker thread, and the main
	 * thread reads it in onClick and onPostExecute.
	 */
	public volatile Map<Integer, List<DramaFavorite>> favoritesMap = new HashMap<Integer, List<DramaFavorite>>();
	/**
	 * One worker thread, so a load queued after a delete always sees the deleted rows gone.
	 */
	public ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		context = this;
		((AnimationDrawable) mLoadingAnim.getBackground()).start();
		all_tv.setOnFocusChangeListener(mFocusChangeListener);
		movies_tv.setOnFocusChangeListener(mFocusChangeListener);
		series_tv.setOnFocusChangeListener(mFocusChangeListener);
		anime_tv.setOnFocusChangeListener(mFocusChangeListener);
		// The adapter begins with the still-empty list; real data arrives in
		// LoadFavoriteAsyncTask.onPostExecute.
		favoriteAdapter = new FavoriteAdapter(context, allFavorites);
		fav_gridView.setAdapter(favoriteAdapter);
		fav_gridView.setOnItemClickListener(mItemClickListener);
		fav_gridView.setOnItemLongClickListener(mItemLongClickListener);
		hideDeleteMenu();
		Intent intent = getIntent();
		String tmpTitle = intent.getStringExtra("title");
		if(TextUtils.isEmpty(tmpTitle)){
			title = getResources().getString(R.string.main_favorite);
		}else{
			// A passed-in title becomes a prefix, for example "Movies - " followed by the
			// favorites string, and the same title is handed on to the detail screen.
			title = tmpTitle+" - "+getResources().getString(R.string.main_favorite);
		}
		titlebar.setTitle(title +" "+getResources().getString(R.string.history_delete_remind));
		// The anime tab is hidden, but type 4 is still loaded and can still be chosen in onClick.
		anime_tv.setVisibility(View.GONE);
		new LoadFavoriteAsyncTask().executeOnExecutor(mSingleThreadExecutor);
	}
	
	@Override
	public void onDestroy() {
		if (titlebar != null) {
			titlebar.unregReceiver();
		}
		
		mSingleThreadExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * gridview onItemClick listener
	 */
	public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			logger.debug("gridview onItemClick,pos:" + position);
			DramaFavorite favorite = favoriteAdapter.getItem(position);
			// While delete mode is visible a click only toggles the item's delete mark in the
			// adapter.
			if (delete_rl.getVisibility() == View.VISIBLE) {
				favoriteAdapter.updateView(view, favorite);
			} else {
				// Only the fields the detail screen needs are copied from the stored favorite into
				// a new DramaInfo.
				DramaInfo dramaInfo = new DramaInfo();
				dramaInfo.setDid(favorite.getDramaid());
				dramaInfo.setDname(favorite.getDramaname());
				dramaInfo.setImage(favorite.getImage());
				dramaInfo.setMtype(favorite.getVideotype());
				dramaInfo.setRtval(favorite.getRtval());
				
				FileUtil.openDramaDetail(context, dramaInfo, title);
			}
		}
	};
	
	
	/**
	 * gridview onItemLongClick listener
	 */
	public AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			toggleDeleteMenu();
			return true;
		}
	};

	/**
	 * this's focus change listener for alltv,movietv, tvtv, animetv.
	 */
	public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// A tab losing focus is marked selected, so the last focused tab stays highlighted
			// once focus moves into the grid.
			if (!hasFocus) {
				view.setSelected(true);
				return;
			}
			// Gaining focus switches the tab at once, then clears every tab's selected state,
			// since the focused state shows which tab is current.
			onClick(view);
			resetTabSelection();
		}
	};

	public final void loadFavorites() {
		// Filled on the worker thread in a map of its own, which replaces the screen's map when complete.
		Map<Integer, List<DramaFavorite>> favoritesMap = new HashMap<Integer, List<DramaFavorite>>();
		// Runs on the worker thread; key 0 holds the whole list from the DAO and keys 1, 2 and 4
		// always exist, even when empty.
		allFavorites = FavoriteDao.getInstance().getAllDramaFavorite();
		favoritesMap.put(0, allFavorites);
		favoritesMap.put(1, new ArrayList<DramaFavorite>());
		favoritesMap.put(2, new ArrayList<DramaFavorite>());
		favoritesMap.put(4, new ArrayList<DramaFavorite>());
		// f.type 0-全部,1-电影，2-电视剧
		logger.info("size:" + allFavorites.size());
		int maxNum = allFavorites.size();
		for (int i = 0; i < maxNum; i++) {
			DramaFavorite f = allFavorites.get(i);
			// A favorite with type 2 goes into list 2; a type with no list yet, such as 3, gets a
			// new list made for it here, so unknown types are kept and not dropped.
			List<DramaFavorite> items = favoritesMap.get(f.getVideotype());
			if (items == null) {
				items = new ArrayList<DramaFavorite>();
			}
			logger.info("" + i + " size:" + allFavorites.size() + " " + items.size());
			items.add(f);
			favoritesMap.put(f.getVideotype(), items);
		}
		// The map is published only after it is complete, so the main thread never sees one half
		// filled.
		this.favoritesMap = favoritesMap;
	}

	public final void hideDeleteMenu() {
		delete_rl.setVisibility(View.GONE);
		fav_menu_ll.setVisibility(View.VISIBLE);
		// Leaving delete mode also clears all marks, so items chosen earlier are not deleted later
		// by accident.
		favoriteAdapter.clearDeleteState();
	}
	
	/**
	 * menukey delete menu
	 */
	public final void toggleDeleteMenu() {
		if (delete_rl.getVisibility() != View.VISIBLE) {
			delete_rl.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, keeps the tab row's space so the grid does not shift when
			// delete mode opens.
			fav_menu_ll.setVisibility(View.INVISIBLE);
			// The delete bar names the current tab, which is also the scope of delete-all.
			delete_type_tv.setText(currentVideoTitle);
		} else {
			hideDeleteMenu();
		}
	}

	private void resetTabSelection() {
		all_tv.setSelected(false);
		movies_tv.setSelected(false);
		series_tv.setSelected(false);
		anime_tv.setSelected(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			toggleDeleteMenu();
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves delete mode and only closes the screen when delete mode is off.
			if (delete_rl.getVisibility() == View.VISIBLE) {
				hideDeleteMenu();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		all_tv.setSelected(false);
		movies_tv.setSelected(false);
		series_tv.setSelected(false);
		anime_tv.setSelected(false);
		
		switch (v.getId()) {
		case R.id.all_tv:
			currentVideoType = 0;
			currentVideoTitle = R.string.fav_all;
			break;
		case R.id.movies_tv:
			currentVideoType = 1;
			currentVideoTitle = R.string.fav_movies;
			break;
		case R.id.series_tv:
			currentVideoType = 2;
			currentVideoTitle = R.string.fav_series;
			break;
		case R.id.anime_tv:
			currentVideoType = 4;
			currentVideoTitle = R.string.fav_anime;
			break;
		default:
			break;
		}
		
		// Before the first load finishes the map is empty, so an empty list is put in to give the
		// adapter something other than null.
		if (favoritesMap.get(currentVideoType) == null) {
			favoritesMap.put(currentVideoType, new ArrayList<DramaFavorite>());
			
		}
		favoriteAdapter.notifyDataSetChanged(favoritesMap.get(currentVideoType));
		v.setSelected(true);
	}

	public void onDeleteClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:
			Set<Integer> set = favoriteAdapter.getDeleteDramaIdSet();
			// With nothing marked, no reload is started.
			if (set.isEmpty()) {
				return;
			}
			Iterator<Integer> iterator = set.iterator();
			while (iterator.hasNext()) {
				Integer dramaId = iterator.next();
				// Marked rows are deleted by drama id on the main thread; the reload that follows
				// rebuilds every tab.
				FavoriteDao.getInstance().deleteDramaFavoriteByDramaId(dramaId);
			}
			new LoadFavoriteAsyncTask().executeOnExecutor(mSingleThreadExecutor);
			break;
		case R.id.delete_all_tv:
			new DeleteFavoriteAsyncTask().executeOnExecutor(mSingleThreadExecutor);
			break;
		case R.id.delete_back_tv:
			hideDeleteMenu();
			break;
		default:
			break;
		}
	}
	
	class LoadFavoriteAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		public Void doInBackground(Void... params) {
			loadFavorites();
			return null;
		}
		
		@Override
		public void onPreExecute() {
			mLoadingAnim.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		public void onPostExecute(Void result) {
			mLoadingAnim.setVisibility(View.GONE);
			favoriteAdapter.notifyDataSetChanged(favoritesMap.get(currentVideoType));
			super.onPostExecute(result);
		}
	}
	
	class DeleteFavoriteAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		public Void doInBackground(Void... params) {
			// Type 0 clears every favorite; any other type deletes only that type, and then the
			// map is rebuilt.
			if (currentVideoType == 0) {
				FavoriteDao.getInstance().deleteAllDramaFavorite();
			} else {
				FavoriteDao.getInstance().deleteDramaFavoriteByType(currentVideoType);
			}
			loadFavorites();
			return null;
		}
		
		@Override
		public void onPreExecute() {
			mLoadingAnim.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		public void onPostExecute(Void result) {
			mLoadingAnim.setVisibility(View.GONE);
			// Every load fills keys 0, 1, 2 and 4, so the list for the current tab is always
			// present here.
			favoriteAdapter.notifyDataSetChanged(favoritesMap.get(currentVideoType));
			super.onPostExecute(result);
		}
	}
}
