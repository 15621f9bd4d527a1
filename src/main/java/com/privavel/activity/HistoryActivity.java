/*
 * Shows the user's saved drama watch history in a grid, filtered by four tabs (all, today,
 * yesterday, older), with a delete mode opened by the MENU key or a long press. Loading runs
 * LoadHistoryAsyncTask on mSingleThreadExecutor: loadHistories rebuilds historiesMap on the worker
 * thread, then onPostExecute hands the list for currentGroup to the adapter on the UI thread.
 * Deleting selected items calls HistoryDao on the UI thread and then queues a reload. Deleting a
 * whole group goes through DeleteHistoryAsyncTask on the same executor, so loads and deletes run
 * one at a time in the order they were queued.
 */
package com.privavel.activity;

import lib.base.core.common.util.FileUtil;

import android.annotation.SuppressLint;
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
import com.privavel.adapter.HistoryAdapter;
import com.privavel.bean.DramaHistory;
import com.privavel.dao.HistoryDao;
import com.privavel.view.TitleBar;
import com.vontronix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("NewApi")
public class HistoryActivity extends BaseActivity {
	@ViewInject(id = R.id.loading_iv)
	public ImageView mLoadingAnim;
	@ViewInject(id = R.id.titlebar)
	public TitleBar titlebar;
	@ViewInject(id = R.id.delete_menu_ll)
	public LinearLayout delete_rl;
	@ViewInject(id = R.id.history_menu_ll)
	public LinearLayout history_menu_ll;
	@ViewInject(id = R.id.history_gridView)
	public GridView history_gridView;
	@ViewInject(click = "onClick", id = R.id.all_tv)
	public TextView all_tv;
	@ViewInject(id = R.id.delete_type_tv)
	public TextView delete_type_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_tv)
	public TextView delete_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_back_tv)
	public TextView delete_back_tv;
	@ViewInject(click = "onDeleteClick", id = R.id.delete_all_tv)
	public TextView delete_all_tv;
	@ViewInject(click = "onClick", id = R.id.today_tv)
	public TextView today_tv;
	@ViewInject(click = "onClick", id = R.id.yesterday_tv)
	public TextView yesterday_tv;
	@ViewInject(click = "onClick", id = R.id.more_tv)
	public TextView more_tv;
	public HistoryAdapter historyAdapter;
	// 0 = all, 1 = today, 2 = yesterday, 3 = older
	public int currentGroup = 0;
	/**
	 * String resource shown in the delete menu's type label; onClick keeps it in step with
	 * currentGroup.
	 */
	public int currentGroupTitle = R.string.history_all;
	/**
	 * loadHistories assigns a new list to this field rather than filling it, so later refreshes
	 * reach the adapter through notifyDataSetChanged with a list from historiesMap.
	 */
	public List<DramaHistory> allHistories = new ArrayList<DramaHistory>();
	/**
	 * The worker thread replaces this map whole at the end of loadHistories; volatile makes the
	 * new reference visible to the UI thread in onClick and onPostExecute.
	 */
	public volatile Map<Integer, List<DramaHistory>> historiesMap = new HashMap<Integer, List<DramaHistory>>();
	/**
	 * One worker thread, so a reload can never overlap a delete; it is shut down in onDestroy.
	 */
	public ExecutorService mSingleThreadExecutor = Executors
			.newSingleThreadExecutor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		context = this;
		((AnimationDrawable) mLoadingAnim.getBackground()).start();

		all_tv.setOnFocusChangeListener(mFocusChangeListener);
		today_tv.setOnFocusChangeListener(mFocusChangeListener);
		yesterday_tv.setOnFocusChangeListener(mFocusChangeListener);
		more_tv.setOnFocusChangeListener(mFocusChangeListener);
		historyAdapter = new HistoryAdapter(context, allHistories);
		history_gridView.setAdapter(historyAdapter);
		history_gridView.setOnItemClickListener(mItemClickListener);
		history_gridView.setOnItemLongClickListener(mItemLongClickListener);
		// Must come after the adapter is created, because hideDeleteMenu calls
		// historyAdapter.clearDeleteState.
		hideDeleteMenu();
		// With an extra "title" of "Drama" the title becomes "Drama - " plus the history string;
		// it is also passed on when a detail screen is opened.
		String actTitle = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(actTitle)) {
			title = getResources().getString(R.string.main_history);
		} else {
			title = actTitle + " - "
					+ getResources().getString(R.string.main_history);
		}

		titlebar.setTitle(title + " "
				+ getResources().getString(R.string.history_delete_remind));
		// Initial load; until it finishes, historiesMap is empty.
		new LoadHistoryAsyncTask().executeOnExecutor(mSingleThreadExecutor);
	}

	@Override
	public void onDestroy() {
		if (titlebar != null) {
			titlebar.unregReceiver();
		}
		// Tasks already queued still run, but the executor accepts no new ones.
		mSingleThreadExecutor.shutdown();
		super.onDestroy();
	}

	public void onClick(View v) {
		// Clears every tab, then only the clicked view is marked selected at the end.
		all_tv.setSelected(false);
		today_tv.setSelected(false);
		yesterday_tv.setSelected(false);
		more_tv.setSelected(false);
		// A view id not listed here leaves the group and title unchanged.
		switch (v.getId()) {
		case R.id.all_tv:
			currentGroup = 0;
			currentGroupTitle = R.string.history_all;
			break;
		case R.id.today_tv:
			currentGroup = 1;
			currentGroupTitle = R.string.history_today;
			break;
		case R.id.yesterday_tv:
			currentGroup = 2;
			currentGroupTitle = R.string.history_yesterday;
			break;
		case R.id.more_tv:
			currentGroup = 3;
			currentGroupTitle = R.string.history_more;
			break;
		}
		// Before the first load completes the map has no entry, so an empty list is stored to give
		// the adapter a non-null list.
		if(historiesMap.get(currentGroup) == null){
			historiesMap.put(currentGroup, new ArrayList<DramaHistory>());
		}
		historyAdapter.notifyDataSetChanged(historiesMap
				.get(currentGroup));
		v.setSelected(true);
	}

	public void onDeleteClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:
			// Removes by drama id, one DAO call per selected id on the UI thread, then queues a
			// reload to rebuild the groups.
			Set<Integer> deleteDramaIdSet = historyAdapter
					.getDeleteDramaIdSet();
			// An empty selection does nothing and triggers no reload.
			if (deleteDramaIdSet.isEmpty()) {
				return;
			}
			for (Integer id : deleteDramaIdSet) {
				HistoryDao.getInstance().deleteDramaHistoryByDramaId(id);
			}
			new LoadHistoryAsyncTask().executeOnExecutor(mSingleThreadExecutor);
			break;
		case R.id.delete_back_tv:
			hideDeleteMenu();
			break;
		case R.id.delete_all_tv:
			// What gets deleted depends on currentGroup when the task runs.
			new DeleteHistoryAsyncTask()
					.executeOnExecutor(mSingleThreadExecutor);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		// BACK is always consumed: the first press closes an open delete menu, and only a press
		// with it closed finishes the screen.
		case KeyEvent.KEYCODE_BACK:
			if (delete_rl.getVisibility() == View.VISIBLE) {
				hideDeleteMenu();
			} else {
				finish();
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			toggleDeleteMenu();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public final void hideDeleteMenu() {
		delete_rl.setVisibility(View.GONE);
		history_menu_ll.setVisibility(View.VISIBLE);
		// Drops the adapter's delete selection so reopening the menu starts with nothing marked.
		historyAdapter.clearDeleteState();
	}

	// Reloads all histories and groups them by date: today, yesterday, older
	public final void loadHistories() {
		// Filled on the worker thread in a map of its own, which replaces the screen's map when complete.
		Map<Integer, List<DramaHistory>> historiesMap = new HashMap<Integer, List<DramaHistory>>();
		// Group 0 holds the list from this fetch.
		allHistories = HistoryDao.getInstance().getAllDramaHistory();
		historiesMap.put(0, allHistories);
		historiesMap.put(1, new ArrayList<DramaHistory>());
		historiesMap
				.put(2, new ArrayList<DramaHistory>());
		historiesMap.put(3, new ArrayList<DramaHistory>());

		// Today and yesterday are formatted as yyyy-MM-dd in the default time zone and matched by
		// prefix, so a stored date that carries a time after the day still lands in its group.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = dF.format(date);
		Calendar cal = Calendar.getInstance();
		// Calendar subtracts one day across month and year boundaries.
		cal.add(Calendar.DATE, -1);
		Date yesterday = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yesterdayStr = sdf.format(yesterday);

		// The loop walks the list from this second fetch, so groups 1 to 3 are built from it.
		allHistories = HistoryDao.getInstance().getAllDramaHistory();
		for (int i = 0, num = allHistories.size(); i < num; i++) {
			DramaHistory dramaHistory = allHistories.get(i);
			String dateStr = dramaHistory.getDate();
			// A null or empty date is put in the older group.
			if (TextUtils.isEmpty(dateStr)) {
				List<DramaHistory> histories = historiesMap
						.get(3);
				histories.add(dramaHistory);
				historiesMap.put(3, histories);
				continue;
			}
			if (dateStr.startsWith(todayStr)) {
				List<DramaHistory> histories = historiesMap
						.get(1);
				histories.add(dramaHistory);
				historiesMap.put(1, histories);
			} else if (dateStr.startsWith(yesterdayStr)) {
				List<DramaHistory> histories = historiesMap
						.get(2);
				histories.add(dramaHistory);
				historiesMap.put(2, histories);
			} else {
				List<DramaHistory> histories = historiesMap
						.get(3);
				histories.add(dramaHistory);
				historiesMap.put(3, histories);
			}
		}
		// Publishes the completed map in one assignment, so the UI thread never sees a half-filled
		// one.
		this.historiesMap = historiesMap;
	}

	/**
	 * Losing focus leaves a tab marked selected. Gaining focus switches groups through onClick and
	 * then clears the selection on every tab, including the one onClick just set.
	 */
	public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				v.setSelected(true);
				return;
			}
			onClick(v);
			all_tv.setSelected(false);
			today_tv.setSelected(false);
			yesterday_tv.setSelected(false);
			more_tv.setSelected(false);
		}
	};

	/**
	 * Opening hides the tab row with INVISIBLE, which keeps its space, and labels the menu with
	 * the current group's title.
	 */
	public final void toggleDeleteMenu() {
		if (delete_rl.getVisibility() != View.VISIBLE) {
			delete_rl.setVisibility(View.VISIBLE);
			history_menu_ll.setVisibility(View.INVISIBLE);
			delete_type_tv.setText(currentGroupTitle);
		} else {
			hideDeleteMenu();
		}
	}

	public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			logger.debug("gridview onItemClick,pos:" + position);
			// In normal mode, builds a DramaInfo from the history and opens its detail screen; in
			// delete mode, the tap goes to the adapter's updateView for that item instead.
			DramaHistory history = historyAdapter.getItem(position);
			if (delete_rl.getVisibility() != View.VISIBLE) {
				DramaInfo dramaInfo = new DramaInfo();
				dramaInfo.setDid(history.getDramaid());
				dramaInfo.setDname(history.getDramaname());
				dramaInfo.setImage(history.getImage());
				dramaInfo.setRtval(history.getRtval());
				dramaInfo.setMtype(history.getVideotype());
				FileUtil.openDramaDetail(context, dramaInfo, title);
			} else {
				historyAdapter.updateView(view, history);
			}
		}
	};

	/**
	 * A long press on any item toggles the delete menu; returning true consumes it, so no click is
	 * also delivered.
	 */
	public AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			toggleDeleteMenu();
			return true;
		}
	};

	/**
	 * doInBackground runs on the executor's thread; onPreExecute and onPostExecute run on the UI
	 * thread and show or hide the loading view.
	 */
	class LoadHistoryAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			loadHistories();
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
			// currentGroup is read when loading finishes, so a tab chosen during the load is the
			// one displayed.
			historyAdapter
					.notifyDataSetChanged(historiesMap.get(currentGroup));
			super.onPostExecute(result);
		}
	}

	class DeleteHistoryAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			// Group 0 wipes everything. Any other group deletes only the histories in the current
			// group, read when the task runs.
			if (currentGroup == 0) {
				HistoryDao.getInstance().deleteAllDramaHistory();
			} else {
				// Deletes by history row id, unlike delete_tv, which deletes by drama id; the list
				// comes from the last completed load.
				for (DramaHistory history : historiesMap.get(currentGroup)) {
					HistoryDao.getInstance().deleteDramaHistoryById(
							history.getId());
				}
			}
			// Reloads on the same worker thread so the groups reflect the deletion before
			// onPostExecute runs.
			loadHistories();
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
			historyAdapter
					.notifyDataSetChanged(historiesMap.get(currentGroup));
			super.onPostExecute(result);
		}
	}
}
