/*
 * Runs the home screen of a TV-style app: six tabs that switch a ViewPager of fragments, a
 * rotating text banner in the status bar, a one-time parental-control prompt, app-update downloads
 * and installs, and a double-Back exit. Tab focus and clicks go through selectPageForView, and the
 * pager's page listener then updates which tab is highlighted. Background work comes in as
 * EventBus events handled on the main thread, and through two Handlers that drive timed banner
 * changes and error toasts. onCreate must register EventBus, the home-key receiver and the status
 * bar before onBackPressed or onDestroy undo them, and onDestroy checks EventBus registration so
 * it never undoes them twice.
 */
package com.privavel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.model.VodHpRecmdResp;
import com.privavel.MyApplication;
import com.privavel.adapter.MainFragmentAdapter;
import com.privavel.bean.AdEvent;
import com.privavel.bean.AdInfo;
import com.privavel.bean.AdvInfo;
import com.privavel.bean.AppInfoOld;
import com.privavel.bean.DownloadInfo;
import com.privavel.bean.FinishEvent;
import com.privavel.bean.ReLoginEvent;
import com.privavel.bean.StateEvent;
import com.privavel.dialog.AppUpdateDialog;
import com.privavel.dialog.BaseDialog;
import com.privavel.dialog.LoginInfoErrorDialog;
import com.privavel.fragment.AboutFragment;
import com.privavel.fragment.BaseFragment;
import com.privavel.fragment.LiveFragment;
import com.privavel.fragment.MoviesFragment;
import com.privavel.fragment.NewestFragment;
import com.privavel.fragment.RecommendFragment;
import com.privavel.fragment.SeriesFragment;
import com.privavel.service.HomeWatcherReceiver;
import com.privavel.service.UpdateService;
import com.privavel.util.Configs;
import com.privavel.util.DownLoadManage;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.privavel.view.FocusLayout;
import com.privavel.view.MarqueeTextView;
import com.privavel.view.StatusBar;
import com.privavel.view.popupwindow.ParentalControlPopupWindow;
import com.tvbus.engine.TVService;
import com.vontronix.R;

import common.util.error.ErrorCodeUtil;
import lib.base.core.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnFocusChangeListener, View.OnClickListener {

	
	/**
	 * Receives the fragments list after it is set on the pager in onCreate.
	 */
	public MainFragmentAdapter fragmentAdapter;

	
	public LiveFragment liveTVFragment;
	public RecommendFragment recommendFragment;
	public NewestFragment newestFragment;
	public MoviesFragment moviesFragment;
	public SeriesFragment seriesFragment;
	public AboutFragment aboutFragment;
	/**
	 * Its order sets the page indices: 0 live, 1 recommend, 2 newest, 3 movies, 4 series, 5 about.
	 * highlightTab and selectPageForView hard-code the same numbers.
	 */
	public List<BaseFragment> fragments;

	public Context context;
	public ViewPager mViewPager;
	public TextView title_livetv;
	public TextView title_recommend;
	public TextView title_newest;
	public TextView title_movies;
	public TextView title_series;
	public TextView title_about;

	public Logger logger = Logger.getInstance();

	/**
	 * Runs RecommendAsyncTask one at a time, and is shut down in onDestroy.
	 */
	public ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

	public FocusLayout mFocusLayout;
	/**
	 * Position of the next banner ad in textAdList. showNextTextAd wraps it back to 0 once it
	 * passes the end.
	 */
	public int textAdIndex = 0;
	/**
	 * Working copy of the banner ads. While it is empty, showNextTextAd refills it from adMap key
	 * 1.
	 */
	public List<AdInfo> textAdList = new ArrayList<AdInfo>();
	/**
	 * Only key 1 is read or written, by the AdEvent handler and showNextTextAd.
	 */
	public Map<Integer, List<AdInfo>> adMap = new HashMap<Integer, List<AdInfo>>();
	/**
	 * True for the 3 seconds after a first Back press. A second press inside that window exits.
	 */
	public boolean isLogout = false;
	/**
	 * Set in onDestroy so focus changes fired during teardown do not switch pages.
	 */
	public boolean isFinishing = false;


	public final int MSG_SHOW_AD_TEXT = 1004;
	public final int MSG_EXIT_MSG_TEXT = 1005;

	public final int MSG_PARENTAL_CONTROL = 1006;

	public final int DIALOG_APP_UPDATE = 101;

	public final int DIALOG_LOGININFO_REQID = 102;
	public boolean isReLogin = false;
	/**
	 * Holds true only on the first launch after install, taken from the stored first-run flag in
	 * onCreate.
	 */
	public boolean mFirstRun = true;

	/**
	 * Hides the focus-follow layer while the pager moves. When scrolling stops, the layer is shown
	 * again at the newly focused view's position.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mFocusLayout.reSetPosition();
				mFocusLayout.setVisibility(View.VISIBLE);
			} else {
				mFocusLayout.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {

			// Clear all tabs first so only the new page's tab stays selected.
			clearTabSelection();
			highlightTab(index);
		}
	};
	/**
	 * Built without a Looper, so it runs on the thread that creates the activity, the main thread.
	 * That lets it touch views directly.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SHOW_AD_TEXT:

				showNextTextAd();
				break;
			case MSG_EXIT_MSG_TEXT: {
				// Ends the double-Back window that onBackPressed opened.
				isLogout = false;
				break;
			}
			case MSG_PARENTAL_CONTROL: {
				String pwd = SharedPreferencesUtils.getAdultPwd(context);
				// The prompt appears only while no adult password is stored. Once one is saved,
				// later triggers do nothing.
				if (TextUtils.isEmpty(pwd)) {
					if (mParentalControlPopupWindow == null) {
						mParentalControlPopupWindow = new ParentalControlPopupWindow(context);
					}
					mParentalControlPopupWindow.showAtLocation(title_movies, Gravity.CENTER, 0, 0);
					mParentalControlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							logger.info("ParentalControl.onDismiss");
						}
					});
				}

				break;
			}

			default:
				break;
			}
		}

	};

	public ParentalControlPopupWindow mParentalControlPopupWindow;
	public StatusBar mStatusBar;

	/**
	 * Turns result codes from RecommendAsyncTask into toasts. Code 107 is ignored silently, and
	 * any other code is looked up through ErrorCodeUtil.
	 */
	public Handler videoResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logger.debug("videoResultHandler what=" + msg.what);
			if (null == videoResultHandler) {
				return;
			}
			switch (msg.what) {

			case 107:

				break;

			case 101:

				Toast.makeText(context, ErrorCodeUtil.getMessage(context, 101), Toast.LENGTH_LONG).show();

				break;
			default:
				Toast.makeText(context, ErrorCodeUtil.getMessage(context, msg.what), Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	/**
	 * Shows one banner ad and schedules the next. Removing pending messages first keeps a single
	 * timer running, even when an AdEvent triggers a change immediately.
	 */
	private void showNextTextAd() {
		mhandler.removeMessages(MSG_SHOW_AD_TEXT);

		if (textAdList.size() == 0) {

			if (null != adMap && null != adMap.get(1)) {
				textAdList.clear();
				textAdList.addAll(adMap.get(1));
			}

			// Still empty after the refill: blank the banner and check again in 15 seconds.
			if (textAdList.size() == 0) {
				if (mStatusBar != null) {
					mStatusBar.updateText("");
				}

				mhandler.sendEmptyMessageDelayed(MSG_SHOW_AD_TEXT, 1000 * 15);
				return;
			}
		}

		if (textAdIndex >= textAdList.size()) {
			textAdIndex = 0;
		}

		// The next change comes 2 s after the ad's duration, with a floor of 17 s. For example,
		// 10000 ms becomes 17000 and 20000 becomes 22000. An empty text still uses up its time
		// slot.
		try {
			AdInfo ad = textAdList.get(textAdIndex);
			String text = ad.getText();

			if (!TextUtils.isEmpty(text)) {
				if (mStatusBar != null) {
					mStatusBar.updateText(text, ad.getDuration());
				}
			}
			int duration = ad.getDuration();
			if (duration < 1000 * 15) {
				duration = 1000 * 17;
			} else {
				duration += 1000 * 2;
			}

			mhandler.sendEmptyMessageDelayed(MSG_SHOW_AD_TEXT, duration);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Advances even if showing the ad failed, so a bad entry is skipped next time.
		textAdIndex++;
	}

	public HomeWatcherReceiver mHomeKeyReceiver = null;

	@Override
	public void onBackPressed() {

		// Second press within 3 s: stop the TV service, quit the video API and release what
		// onCreate registered. onDestroy then sees EventBus unregistered and skips releasing them
		// again.
		if (isLogout) {

			stopService(new Intent(this, TVService.class));

			MyApplication.getInstance().getVideoApi().quit();

			finish();

			unregisterReceiver(mHomeKeyReceiver);

			EventBus.getDefault().unregister(this);
			if (mStatusBar != null) {
				mStatusBar.unregReceiver();
			}

			// During a re-login the process is kept alive so MainActivity can start again.
			// Otherwise FinishEvent is posted and the process exits.
			if (!isReLogin) {
				EventBus.getDefault().post(new FinishEvent());

				try {
					MyApplication.getInstance().getVideoApi().quit();
				} catch (Exception e) {

				}
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		} else {
			// First press: open a 3-second window for the second press and tell the user.
			isLogout = true;

			mhandler.sendEmptyMessageDelayed(MSG_EXIT_MSG_TEXT, 3000);

			Toast.makeText(this, getResources().getString(R.string.back_txt), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {

		selectPageForView(v);

		// Scroll the newly shown page back to its top.
		fragments.get(mViewPager.getCurrentItem()).scrollViewScrollUp();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		isReLogin = false;
		setContentView(R.layout.activity_home);

		EventBus.getDefault().register(this);

		mViewPager = (ViewPager) findViewById(R.id.main_viewPager);
		title_livetv = (TextView) findViewById(R.id.title_livetv);
		title_recommend = (TextView) findViewById(R.id.title_recommend);
		title_newest = (TextView) findViewById(R.id.title_newest);
		title_movies = (TextView) findViewById(R.id.title_movies);
		title_series = (TextView) findViewById(R.id.title_series);
		title_about = (TextView) findViewById(R.id.title_about);

		title_livetv.setOnFocusChangeListener(this);
		title_recommend.setOnFocusChangeListener(this);
		title_newest.setOnFocusChangeListener(this);
		title_movies.setOnFocusChangeListener(this);
		title_series.setOnFocusChangeListener(this);
		title_about.setOnFocusChangeListener(this);

		title_livetv.setOnClickListener(this);
		title_recommend.setOnClickListener(this);
		title_newest.setOnClickListener(this);
		title_movies.setOnClickListener(this);
		title_series.setOnClickListener(this);
		title_about.setOnClickListener(this);

		mFocusLayout = new FocusLayout(this);
		mFocusLayout.setUseAnime(false);

		ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();

		vto.addOnGlobalFocusChangeListener(mFocusLayout);

		// Adds a focus-follow layer to the Activity window.
		addContentView(mFocusLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));// 为Activity窗口添加一个焦点跟随层

		mStatusBar = (StatusBar) findViewById(R.id.status_bar);

		// Keeps D-pad focus off the status bar, among the tabs and pages.
		mStatusBar.setFocusable(false);
		mStatusBar.updateLogo(null);

		liveTVFragment = new LiveFragment();
		recommendFragment = new RecommendFragment();
		newestFragment = new NewestFragment();
		moviesFragment = new MoviesFragment();
		seriesFragment = new SeriesFragment();
		aboutFragment = new AboutFragment();

		fragments = new ArrayList<BaseFragment>();
		fragments.clear();
		fragments.add(liveTVFragment);
		fragments.add(recommendFragment);
		fragments.add(newestFragment);
		fragments.add(moviesFragment);
		fragments.add(seriesFragment);
		fragments.add(aboutFragment);

		fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragmentAdapter);

		fragmentAdapter.setFragments(fragments);
		// A limit of 5 with 6 pages keeps every fragment alive, so switching tabs never rebuilds a
		// page.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.addOnPageChangeListener(pageListener);
		mViewPager.setCurrentItem(0);

		// Giving the first tab focus runs onFocusChange, which syncs the pager and tab state.
		title_livetv.requestFocus();

		startService(new Intent(this, UpdateService.class));

		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Listens for system-dialog-close broadcasts. Released in onBackPressed or onDestroy.
		registerReceiver(mHomeKeyReceiver, homeFilter);

		// An empty stored value means first launch. Writing "0" right after makes every later
		// launch false.
		mFirstRun = TextUtils.isEmpty(SharedPreferencesUtils.getFirstRun(context));
		SharedPreferencesUtils.setFirstRun(context, "0");
	}



	@Override
	public void onDestroy() {
		logger.debug("onDestroy.....");
		isFinishing = true;
		// A screen closed other than by Back twice still holds what onCreate registered.
		if (EventBus.getDefault().isRegistered(this)) {
			unregisterReceiver(mHomeKeyReceiver);
			EventBus.getDefault().unregister(this);
			if (mStatusBar != null) {
				mStatusBar.unregReceiver();
			}
		}
		mSingleThreadExecutor.shutdown();

		super.onDestroy();

	}

	/**
	 * Handles update-download progress. Status 2 shows the percentage cut to an int, so 42.7 shows
	 * as "42%". Status 0 clears the overlay. Status 1 checks the finished file and offers to
	 * install it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadInfo downloadInfo) {
		logger.debug("onEvent...downloadInfo DownloadStatus=" + downloadInfo.getDownloadStatus() + ", progress=" + downloadInfo.getProgress());
		logger.debug("onEvent...downloadInfo pkgname=" + downloadInfo.getPkgName());

		if (downloadInfo.getDownloadStatus() == 0) {
			MyApplication.getInstance().clearOverlayText();

		} else if (downloadInfo.getDownloadStatus() == 1) {

			MyApplication.getInstance().showOverlay(HomeActivity.this, "100%");
			MyApplication.getInstance().clearOverlayText();
			if (TextUtils.isEmpty(downloadInfo.getFilePath())) {
				logger.debug("onEvent...downloadInfo downloadInfo.getFilePath() isEmpty!");
				return;
			}
			File file = new File(downloadInfo.getFilePath());
			// A missing or empty file is dropped without any dialog.
			if (!file.exists() || file.length() == 0) {
				logger.debug("onEvent...downloadInfo file.length() == 0!");
				return;
			}

			String md5 = FileUtil.getExpectedMd5(downloadInfo.getFilePath());
			// The checksum is compared only when an expected MD5 is available. On a mismatch the
			// package's download folder is deleted and AppInfoOld is posted.
			if (!TextUtils.isEmpty(md5)) {
				String newMd5 = FileUtil.getFileMd5(file);
				logger.debug("md5=" + md5 + ", newMd5=" + newMd5);
				if (!newMd5.equals(md5)) {
					FileUtil.deleteFile(DownLoadManage.getInstance().getAppDownloadDir(downloadInfo.getPkgName()));
					EventBus.getDefault().post(new AppInfoOld());
					return;
				}
			}

			MyApplication.getInstance().showOverlay(HomeActivity.this, "");
			AppUpdateDialog mAppUpdateDialog = new AppUpdateDialog(HomeActivity.this, DIALOG_APP_UPDATE);
			mAppUpdateDialog.setOnDismissListener(new MyOnDismissListener());
			mAppUpdateDialog.show(downloadInfo);

		} else if (downloadInfo.getDownloadStatus() == 2) {
			MyApplication.getInstance().showOverlay(HomeActivity.this, (int) downloadInfo.getProgress() + "%");
		}

	}

	/**
	 * Shared by the update dialog and the login-error dialog, and told apart by request id. The
	 * update dialog installs only if the user confirmed. The login-error dialog closes this
	 * screen.
	 */
	class MyOnDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if (dialog == null) {
				return;
			}

			BaseDialog baseDialog = ((BaseDialog) dialog);
			if (baseDialog.getRequestId() == DIALOG_APP_UPDATE) {
				AppUpdateDialog appUpdateDialog = ((AppUpdateDialog) dialog);
				if (appUpdateDialog.isConfirm()) {
					String filePath = appUpdateDialog.getDownloadInfo().getFilePath();
					installApk(filePath);
				}
			} else if (baseDialog.getRequestId() == DIALOG_LOGININFO_REQID) {
				finish();
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (isFinishing) {
			return;
		}
		if (hasFocus) {
			selectPageForView(v);
			clearTabSelection();
			fragments.get(mViewPager.getCurrentItem()).scrollViewScrollUp();
		} else {

			((TextView) v).setSelected(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs once per process and launch. The 500 ms delay gives the window time to attach
		// before the popup is anchored to title_movies.
		if (mFirstRun) {
			mFirstRun = false;
			mhandler.removeMessages(MSG_PARENTAL_CONTROL);
			mhandler.sendEmptyMessageDelayed(MSG_PARENTAL_CONTROL, 500);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Coming back to the screen resets any half-finished double-Back exit.
		isLogout = false;

		// With no TCP host configured, control passes to MainActivity. Otherwise recommendations
		// are fetched only when none are cached yet.
		if (TextUtils.isEmpty(Configs.TCP_INIT_HOST)) {

			startMainActivity();
		} else {
			if (null == MyApplication.getInstance().getVodRecmd()) {
				new RecommendAsyncTask().executeOnExecutor(mSingleThreadExecutor);
			}
		}
	}

	class RecommendAsyncTask extends AsyncTask<Void, Void, VodHpRecmdResp> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * A non-zero ret_code is sent to videoResultHandler as its message code. A null response
		 * sends 302. Both cases return null.
		 */
		@Override
		public VodHpRecmdResp doInBackground(Void... params) {

			VodHpRecmdResp result = MyApplication.getInstance().getVideoApi().getVodHpRecmdList();

			if (result != null) {
				if (result.getRet_code() != 0) {
					videoResultHandler.sendEmptyMessage(result.getRet_code());
					return null;
				}
				return result;
			} else {
				videoResultHandler.sendEmptyMessage(302);
				return null;
			}
		}

		@Override
		public void onPostExecute(VodHpRecmdResp result) {

			// Caches the data, broadcasts it to subscribing fragments, then returns to the first
			// tab. A null result only shows a no-data toast.
			if (result != null) {

				MyApplication.getInstance().setVodRecmd(result.getData());

				EventBus.getDefault().post(result.getData());

				mViewPager.setCurrentItem(0);
				title_livetv.requestFocus();

			} else {
				Toast.makeText(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_LONG).show();
				return;
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Indices outside 0–5 select nothing.
	 */
	public final void highlightTab(int index) {

		switch (index) {
		case 0:
			title_livetv.setSelected(true);

			break;
		case 1:
			title_recommend.setSelected(true);

			break;
		case 2:
			title_newest.setSelected(true);

			break;
		case 3:
			title_movies.setSelected(true);

			break;
		case 4:
			title_series.setSelected(true);

			break;
		case 5:
			title_about.setSelected(true);

			break;

		default:
			break;
		}
	}

	/**
	 * NEW_TASK lets the launch work from any Context.
	 */
	public final void startMainActivity() {

		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);

	}

	public final void clearTabSelection() {

		title_livetv.setSelected(false);
		title_recommend.setSelected(false);
		title_newest.setSelected(false);
		title_movies.setSelected(false);
		title_series.setSelected(false);
		title_about.setSelected(false);

	}

	/**
	 * Maps a tab view to its page index. setCurrentItem fires onPageSelected only when the page
	 * actually changes.
	 */
	public final void selectPageForView(View v) {
		if (isFinishing) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_livetv: {
			mViewPager.setCurrentItem(0);
			break;
		}
		case R.id.title_recommend: {
			mViewPager.setCurrentItem(1);
			break;
		}
		case R.id.title_newest: {
			mViewPager.setCurrentItem(2);
			break;
		}
		case R.id.title_movies: {
			mViewPager.setCurrentItem(3);
			break;
		}
		case R.id.title_series: {
			mViewPager.setCurrentItem(4);
			break;
		}
		case R.id.title_about: {
			mViewPager.setCurrentItem(5);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Opens the system installer for the file at path with the APK MIME type. An empty path is
	 * ignored.
	 */
	public final void installApk(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		File apkfile = new File(path);

		Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");

		startActivity(in);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String pkgName) {

		installApk(pkgName);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StateEvent stateEvent) {
		LoginInfoErrorDialog dialog = new LoginInfoErrorDialog(this, DIALOG_LOGININFO_REQID, stateEvent);
		dialog.setOnDismissListener(new MyOnDismissListener());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.showDialog();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReLoginEvent reLoginEvent) {

		isReLogin = true;
		stopService(new Intent(this, TVService.class));

		MyApplication.getInstance().clearData();

		Intent in = new Intent();
		in.setClass(context, MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(in);

		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AdEvent event) {
		logger.debug("AdEvent:" + event.advInfo);

		AdvInfo advinfo = event.advInfo;
		if (advinfo != null) {

			// A loop of 0 or less scrolls forever and 1 scrolls once. For example, 3 scrolls three
			// times.
			if (advinfo.getLoop() <= 0) {
				mStatusBar.setScrollMode(MarqueeTextView.SCROLL_FOREVER);
			} else if (advinfo.getLoop() == 1) {
				mStatusBar.setScrollMode(MarqueeTextView.SCROLL_ONCE);
			} else {
				mStatusBar.setScrollMode(MarqueeTextView.SCROLL_TIMES, advinfo.getLoop());
			}

			AdInfo ad = new AdInfo();
			ad.setText(advinfo.getAdvertising());
			ad.setDuration(advinfo.getDuration());
			// Replaces the whole banner set with this single ad. Clearing textAdList makes
			// showNextTextAd refill from adMap right away, and the immediate message replaces any
			// pending timer.
			adMap.put(1, new ArrayList<AdInfo>());
			adMap.get(1).add(ad);
			textAdList.clear();
			mhandler.sendEmptyMessage(MSG_SHOW_AD_TEXT);
		}

	}

}
