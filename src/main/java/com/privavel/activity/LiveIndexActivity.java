/*
 * Shows a loading animation while it fetches the live channel list, turns that list into category
 * and channel collections held in MyApplication's static fields, and then opens either the home
 * screen or the live player. Two handlers pass control back and forth. videoHandler runs the fetch
 * and the data building on the "Video_Handler" thread, and videoResultHandler updates the screen
 * on the main thread. The chain is: message 4, then MSG_GET_CHANNELLIST_SUCCESS, then
 * handleChannelListResult, then MSG_INIT_CHANNELDATA, then initChannelData, then MSG_GOTO_PLAY,
 * then navigateToHomeOrPlayer. Both handlers ignore messages once isExit is set or the activity is
 * finishing.
 */
package com.privavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.error.ErrorCodeUtil;

import com.lanvelor.model.CateChannelResp;
import com.lanvelor.model.ChannelInfoResp;
import com.lanvelor.model.TvInfoResp;
import com.lanvelor.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavel.MyApplication;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.FinishEvent;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.Configs;
import com.privavel.util.Logger;
import com.privavel.util.SharedPreferencesUtils;
import com.tvbus.engine.TVService;
import com.vontronix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveIndexActivity extends BaseActivity {
	// 上下文对象
	public Activity mContext;
	// Log
	public Logger logger = Logger.getInstance();
	// 频道列表返回数据
	public List<CateChannelResp> allLiveTvList = null;

	/** 后台线程上的Handler */
	public VideoHandler videoHandler;
	public HandlerThread handlerThread;

	public TextView mtv_info; // 状态

	/**
	 * These codes go to videoResultHandler as the what value. They sit at 1000 and above, so they
	 * don't overlap the server error codes that the result handler matches, such as 10 to 231 and
	 * 303.
	 */
	public final int MSG_GET_CHANNELLIST_START = 1000; // 开始获取Live频道列表
	public final int MSG_GET_CHANNELLIST_SUCCESS = 1001; // 成功获取到了Live频道列表

	/**
	 * MSG_INIT_FORCETV and MSG_INIT_CHANNELDATA are handled by videoHandler, while MSG_INIT_TVBUS,
	 * MSG_GOTO_PLAY and MSG_SHOW_USER_LOGIN are handled by videoResultHandler.
	 */
	public final int MSG_INIT_FORCETV = 1002;
	public final int MSG_INIT_TVBUS = 1003;
	public final int MSG_GOTO_PLAY = 1004;
	public final int MSG_SHOW_USER_LOGIN = 1005;
	public final int MSG_INIT_CHANNELDATA = 1006;

	/**
	 * Both handlers check this flag first, so messages already queued do nothing once the user
	 * backs out.
	 */
	public boolean isExit = false;

	public LinearLayout mContainerLoad;
	public ImageView mImageLoad;

	@Override
	public boolean deleteFile(String path) {
		File file = new File(path);
		boolean bProcess = false;
		if (file.isFile() && file.exists()) {
			bProcess = file.delete();
		}
		return bProcess;
	}

	@Override
	public void onBackPressed() {
		// The flag is set before exitApp so that queued handler work is skipped while the process
		// shuts down.
		isExit = true;
		exitApp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		mContext = LiveIndexActivity.this;

		mtv_info = (TextView) findViewById(R.id.text_info);
		mImageLoad = (ImageView) findViewById(R.id.loading_iv2);
		// The layout's loading image must use an AnimationDrawable background, or this cast
		// throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) mImageLoad
				.getBackground();
		animationDrawable.start();

		// 初始化Handler
		handlerThread = new HandlerThread("Video_Handler");
		handlerThread.start();
		videoHandler = new VideoHandler(handlerThread.getLooper());
		videoHandler.sendEmptyMessage(4);
	}

	public void exitApp() {
		// The TV service is stopped and the video API quit before FinishEvent is posted, so
		// subscribers can close their screens. killProcess ends everything, so no code placed
		// after it would run.
		stopService(new Intent(this, TVService.class));
		MyApplication.getInstance().getVideoApi().quit();
		EventBus.getDefault().post(new FinishEvent());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDestroy() {
		// Quitting the looper discards any messages still pending on videoHandler.
		handlerThread.quit();
		super.onDestroy();

	}

	// 视频处理
	class VideoHandler extends Handler {
		public VideoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logger.debug("videoHandler what=" + msg.what);

			// 活动不可见或已呈释放状志　或 活动处于退出过程 不做处理
			if (isExit || videoResultHandler == null || videoHandler == null
					|| isFinishing()) {
				return;
			}

			switch (msg.what) {

			// START is sent first so the status text reads "init" while the fetch runs. The
			// response string is passed as obj without any check, and handleChannelListResult
			// deals with null or empty values.
			case 4: {
				videoResultHandler.sendEmptyMessage(MSG_GET_CHANNELLIST_START);
				String jsonresp = MyApplication.getInstance().getVideoApi()
						.getLiveTvList();
				Message remsgGETCHANNELLIST = new Message();
				remsgGETCHANNELLIST.what = MSG_GET_CHANNELLIST_SUCCESS;
				remsgGETCHANNELLIST.obj = jsonresp;
				videoResultHandler.sendMessage(remsgGETCHANNELLIST);
				break;
			}
			// Runs on the background thread, so the static collections in MyApplication are filled
			// here and not on the main thread.
			case MSG_INIT_CHANNELDATA:
				initChannelData(LiveIndexActivity.this);
				break;
			case MSG_INIT_FORCETV: {
				break;
			}

			case 3: {
				// The result of quit is only logged here.
				int value = MyApplication.getInstance().getVideoApi().quit();
				logger.debug("videoHandler what=" + msg.what + ", quitResult="
						+ value);
				break;
			}

			default: {
				break;
			}
			}
		}

	}

	/**
	 * 将频道列表整理为栏目列表及各栏目的频道列表
	 */
	public static void initChannelData(LiveIndexActivity activity) {
		// liveCateList is appended to and never cleared here, so categories 0 and 98 are always
		// added first. The favorites list for 98 is created only when missing, so an existing one
		// keeps its entries.
		activity.logger.debug("initChannelData...");

		// Live栏目都默认列一个 0全部频道 98收藏
		LiveCateInfo arrCategory0 = new LiveCateInfo();
		arrCategory0.setCateid(0);
		arrCategory0.setClassify(activity.getResources().getString(R.string.all));
		arrCategory0.setPwd("0");
		MyApplication.liveCateList.add(arrCategory0);

		LiveCateInfo arrCategory98 = new LiveCateInfo();
		arrCategory98.setCateid(98);
		arrCategory98.setClassify(activity.getResources().getString(
				R.string.favorite));
		arrCategory98.setPwd("0");
		MyApplication.liveCateList.add(arrCategory98);
		if (MyApplication.liveChannelMap.get(98) == null) {
			List<LiveChannelInfo> favoriteList = new ArrayList<>();
			MyApplication.liveChannelMap.put(98, favoriteList);
		}

		// 加密栏目: 栏目id -> 密码
		Map<Integer, String> catePwdMap = new HashMap<>();
		// Channels are split into three buckets: normal, locked and test. Each bucket is
		// renumbered and filed in turn, in that order.
		List<LiveChannelInfo> normalChannels = new ArrayList<>();
		List<LiveChannelInfo> lockedChannels = new ArrayList<>();
		List<LiveChannelInfo> testChannels = new ArrayList<>();
		for (CateChannelResp cateResp : activity.allLiveTvList) {
			List<ChannelInfoResp> channelResps = cateResp.getList();
			if (channelResps != null && channelResps.size() > 0) {
				LiveCateInfo cateInfo = new LiveCateInfo();
				cateInfo.setClassify(cateResp.getClassify());
				cateInfo.setIcon(cateResp.getIcon());
				cateInfo.setPwd(cateResp.getPwd());
				cateInfo.setSeq(Integer.valueOf(cateResp.getSeq()));
				cateInfo.setCateid(Integer.valueOf(cateResp.getCateid()));
				// A category counts as locked only when its password is non-empty and not "0". The
				// built-in categories use "0" as their password, which marks them as unlocked.
				if (!TextUtils.isEmpty(cateInfo.getPwd()) && !"0".equals(cateInfo.getPwd())) {
					catePwdMap.put(cateInfo.getCateid(), cateInfo.getPwd());
				}
				MyApplication.liveCateList.add(cateInfo);
				for (ChannelInfoResp channelResp : channelResps) {
					LiveChannelInfo channelInfo = new LiveChannelInfo();
					channelInfo.setClassifyId(cateInfo.getCateid());
					channelInfo.setDname(channelResp.getDname());
					channelInfo.setHd(String.valueOf(channelResp.getHd()));
					String alias = channelResp.getAlias();
					if (!TextUtils.isEmpty(alias)) {
						// The icon URL is built from the alias; for example, alias "abc" becomes
						// EPG_URL + "abc.png". With no alias, no icon is set.
						channelInfo.setIco(Configs.EPG_URL + alias + ".png");
					}
					channelInfo.setId(channelResp.getId());
					channelInfo.setNote(channelResp.getNote());
					channelInfo.setSeq(channelResp.getSeq());
					channelInfo.setType(channelResp.getType());
					String url = channelResp.getUrl();
					List<ChannelUrlItem> urlList = null;
					// The url field holds a JSON array as a string. If it fails to parse, urlList
					// stays null and the channel has no play addresses.
					try {
						urlList = new Gson().fromJson(url, new ChannelUrlListType().getType());
					} catch (Exception e) {
						// 播放地址解析失败时不设置地址
					}
					channelInfo.setUrl(urlList);
					channelInfo.setAlias(channelResp.getAlias());
					channelInfo.setEpgurl(channelResp.getEpgurl());
					// The "test" name is matched ignoring case, and this check runs before the
					// password check. A locked category named test therefore goes to the test
					// bucket.
					if (cateInfo.getClassify().toLowerCase().equals("test")) {
						testChannels.add(channelInfo);
						continue;
					}
					if (!TextUtils.isEmpty(cateInfo.getPwd()) && !"0".equals(cateInfo.getPwd())) {
						lockedChannels.add(channelInfo);
						continue;
					}
					normalChannels.add(channelInfo);
				}
			}
		}
		// Each bucket is sorted by its server seq before being renumbered, so the final order
		// follows the server order within each bucket.
		Collections.sort(MyApplication.liveCateList, new CategorySeqComparator());
		Collections.sort(normalChannels, new ChannelSeqComparator());
		Collections.sort(lockedChannels, new ChannelSeqComparator());
		Collections.sort(testChannels, new ChannelSeqComparator());

		List<LiveChannelInfo> allChannels = new ArrayList<>();
		// 收藏的频道别名，以逗号分隔
		String favorites = SharedPreferencesUtils.getLiveFav(activity.mContext);
		String[] favoriteAliases;
		if (!TextUtils.isEmpty(favorites)) {
			favoriteAliases = favorites.split(",");
		} else {
			favoriteAliases = null;
		}
		// seq keeps counting across all three buckets. For example, with 3 normal channels and 2
		// locked ones, the normal channels get 1 to 3, the locked ones get 4 and 5, and test
		// channels start at 6.
		int seq = 0;
		for (LiveChannelInfo channelInfo : normalChannels) {
			seq++;
			channelInfo.setSeq(String.valueOf(seq));
			int classifyId = channelInfo.getClassifyId();
			if (MyApplication.liveChannelMap.get(classifyId) == null) {
				List<LiveChannelInfo> cateChannels = new ArrayList<>();
				// index is the channel's position in the list it joins. The same object may also
				// join lists 99, 100 or 98 below, so its final index is its position in the last
				// list it joined.
				channelInfo.setIndex(cateChannels.size());
				cateChannels.add(channelInfo);
				MyApplication.liveChannelMap.put(classifyId, cateChannels);
			} else {
				channelInfo.setIndex(MyApplication.liveChannelMap.get(classifyId).size());
				MyApplication.liveChannelMap.get(classifyId).add(channelInfo);
			}
			if (catePwdMap.containsKey(channelInfo.getClassifyId())) {
				// channelPasswords is keyed by the new seq string, not the channel id.
				MyApplication.channelPasswords.put(channelInfo.getSeq(), catePwdMap.get(channelInfo.getClassifyId()));
				continue;
			}
			// hd 为 1 的归入栏目 99，为 2 的归入栏目 100
			int hd = Integer.valueOf(channelInfo.getHd());
			if (hd == 1) {
				if (MyApplication.liveChannelMap.get(99) == null) {
					List<LiveChannelInfo> cateChannels = new ArrayList<>();
					channelInfo.setIndex(cateChannels.size());
					cateChannels.add(channelInfo);
					MyApplication.liveChannelMap.put(99, cateChannels);
				} else {
					channelInfo.setIndex(MyApplication.liveChannelMap.get(99).size());
					MyApplication.liveChannelMap.get(99).add(channelInfo);
				}
			} else if (hd == 2) {
				if (MyApplication.liveChannelMap.get(100) == null) {
					List<LiveChannelInfo> cateChannels = new ArrayList<>();
					channelInfo.setIndex(cateChannels.size());
					cateChannels.add(channelInfo);
					MyApplication.liveChannelMap.put(100, cateChannels);
				} else {
					channelInfo.setIndex(MyApplication.liveChannelMap.get(100).size());
					MyApplication.liveChannelMap.get(100).add(channelInfo);
				}
			}
			// Only the first matching alias counts, because of the break. Only aliases found on a
			// normal channel are recorded in favoriteAliasMap, so aliases of channels that no
			// longer exist are left out.
			for (int j = 0; favoriteAliases != null && j < favoriteAliases.length; j++) {
				if (!TextUtils.isEmpty(favoriteAliases[j]) && !TextUtils.isEmpty(channelInfo.getAlias())
						&& channelInfo.getAlias().equals(favoriteAliases[j])) {
					channelInfo.setIndex(MyApplication.liveChannelMap.get(98).size());
					MyApplication.liveChannelMap.get(98).add(channelInfo);
					MyApplication.favoriteAliasMap.put(favoriteAliases[j], favoriteAliases[j]);
					break;
				}
			}
			// 全部频道栏目中的副本
			LiveChannelInfo allChannelInfo = new LiveChannelInfo();
			allChannelInfo.setClassifyId(0);
			allChannelInfo.setDname(channelInfo.getDname());
			allChannelInfo.setHd(channelInfo.getHd());
			allChannelInfo.setIco(channelInfo.getIco());
			allChannelInfo.setId(channelInfo.getId());
			allChannelInfo.setNote(channelInfo.getNote());
			allChannelInfo.setSeq(channelInfo.getSeq());
			allChannelInfo.setIndex(allChannels.size());
			allChannelInfo.setType(channelInfo.getType());
			allChannelInfo.setUrl(channelInfo.getUrl());
			allChannelInfo.setAlias(channelInfo.getAlias());
			allChannelInfo.setEpgurl(channelInfo.getEpgurl());
			allChannels.add(allChannelInfo);
		}
		// This replaces any earlier list under key 0.
		MyApplication.liveChannelMap.put(0, allChannels);
		// Locked channels join only their own category's list, never 0, 98, 99 or 100. Their
		// category password is stored under their new seq string.
		for (LiveChannelInfo channelInfo : lockedChannels) {
			seq++;
			channelInfo.setSeq(String.valueOf(seq));
			int classifyId = channelInfo.getClassifyId();
			if (MyApplication.liveChannelMap.get(classifyId) == null) {
				List<LiveChannelInfo> cateChannels = new ArrayList<>();
				channelInfo.setIndex(cateChannels.size());
				cateChannels.add(channelInfo);
				MyApplication.liveChannelMap.put(classifyId, cateChannels);
			} else {
				channelInfo.setIndex(MyApplication.liveChannelMap.get(classifyId).size());
				MyApplication.liveChannelMap.get(classifyId).add(channelInfo);
			}
			if (catePwdMap.containsKey(channelInfo.getClassifyId())) {
				MyApplication.channelPasswords.put(channelInfo.getSeq(), catePwdMap.get(channelInfo.getClassifyId()));
			}
		}
		// Test channels join only their own category's list and get no password entry.
		for (LiveChannelInfo channelInfo : testChannels) {
			seq++;
			channelInfo.setSeq(String.valueOf(seq));
			int classifyId = channelInfo.getClassifyId();
			if (MyApplication.liveChannelMap.get(classifyId) == null) {
				List<LiveChannelInfo> cateChannels = new ArrayList<>();
				channelInfo.setIndex(cateChannels.size());
				cateChannels.add(channelInfo);
				MyApplication.liveChannelMap.put(classifyId, cateChannels);
				continue;
			}
			channelInfo.setIndex(MyApplication.liveChannelMap.get(classifyId).size());
			MyApplication.liveChannelMap.get(classifyId).add(channelInfo);
		}
		// 去掉没有频道的栏目，收藏栏目保留
		for (int i = 0; i < MyApplication.liveCateList.size(); i++) {
			int cateid = MyApplication.liveCateList.get(i).getCateid();
			if ((!MyApplication.liveChannelMap.containsKey(cateid) || MyApplication.liveChannelMap.get(cateid) == null
					|| MyApplication.liveChannelMap.get(cateid).size() == 0) && 98 != cateid) {
				MyApplication.liveCateList.remove(i);
				i--;
			}
		}
		// The result goes to the main-thread handler, because navigation starts an activity.
		activity.videoResultHandler.sendEmptyMessage(activity.MSG_GOTO_PLAY);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so all view updates happen through this handler.
	 */
	public Handler videoResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logger.debug("videoResultHandler what=" + msg.what);

			// 活动不可见或已呈释放状志　或 活动处于退出过程 不做处理
			if (isExit || videoResultHandler == null || videoHandler == null
					|| isFinishing()) {
				return;
			}

			switch (msg.what) {
			case MSG_GET_CHANNELLIST_START: {
				mtv_info.setText(mContext.getResources().getString(
						R.string.init));
				break;
			}
			case MSG_GET_CHANNELLIST_SUCCESS: {
				handleChannelListResult(LiveIndexActivity.this, msg.obj);
				break;
			}
			case MSG_INIT_TVBUS: {
				MyApplication.getInstance().initTvBus();
				break;
			}
			case MSG_GOTO_PLAY: {
				navigateToHomeOrPlayer(LiveIndexActivity.this);
				break;
			}
			case MSG_SHOW_USER_LOGIN: {
				mtv_info.setText(mContext.getResources().getString(
						R.string.logining));
				break;
			}

			// These server codes show their message and then open the login dialog. A single
			// dialog instance is reused and shown only if it isn't already visible.
			case 10:
			case 50:
			case 105:
			case 106:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
			case 208:
			case 209:
			case 211:
			case 212:
			case 213:
			case 215:
			case 216:
			case 231: {
				mtv_info.setText(ErrorCodeUtil.getMessage(
						mContext, msg.what));

				if (loginDialog == null) {
					loginDialog = new LoginDialog(mContext, -1);
				}

				if (!loginDialog.isShowing()) {
					loginDialog.show();
				}
				break;
			}

			// Any other code, including server codes not listed above, only shows its message.
			default: {
				mtv_info.setText(ErrorCodeUtil.getMessage(
						mContext, msg.what));
			}
			}
		}
	};

	/**
	 * @param objData
	 *            处理获取Live频道列表的返回结果
	 */
	public static void handleChannelListResult(LiveIndexActivity activity, Object objData) {
		// Runs on the main thread. Null or empty input shows message 303. A nonzero ret_code is
		// sent back to this handler as its own message code. For example, "204" shows its error
		// text and the login dialog.
		activity.logger.debug("getChannelList...");

		activity.mtv_info.setText("");

		if (objData == null) {
			activity.mtv_info.setText(ErrorCodeUtil.getMessage(
					activity.mContext, 303));
			return;
		}

		String jsonChannelResp = (String) objData;
		// 空串不能转化
		if (TextUtils.isEmpty(jsonChannelResp)) {
			activity.mtv_info.setText(ErrorCodeUtil.getMessage(
					activity.mContext, 303));
			return;
		}

		TvInfoResp channelResp = new Gson().fromJson(jsonChannelResp,
				TvInfoResp.class);

		// 返回码非0时按错误码处理
		int retCode = Integer.valueOf(channelResp.getRet_code());
		if (retCode != 0) {
			activity.videoResultHandler.sendEmptyMessage(retCode);
			return;
		}

		// Only a non-empty data list moves on to building the channel data on the background
		// thread.
		activity.allLiveTvList = channelResp.getData();

		if (activity.allLiveTvList != null && activity.allLiveTvList.size() > 0) {
			activity.videoHandler.sendEmptyMessage(activity.MSG_INIT_CHANNELDATA);
		} else {
			activity.mtv_info.setText(ErrorCodeUtil.getMessage(
					activity.mContext,
					303));
		}
	}

	public static void navigateToHomeOrPlayer(LiveIndexActivity activity) {
		// This log line calls get(0).size(), so liveChannelMap must already hold a list under key
		// 0.
		activity.logger.info("HomeActivity:"
				+ (MyApplication.liveChannelMap != null) + " "
				+ (MyApplication.liveChannelMap.get(0) != null) + " "
				+ (MyApplication.liveChannelMap.get(0).size() != 0));

		Intent intentPlay = new Intent();
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();

		// With no user info, svcType stays 0, so the live player opens.
		int svcType = 0;

		if (userInfo != null) {
			svcType = userInfo.getSvctype();
			activity.logger.info(" Uname:" + userInfo.getUsername() + " devT:"
					+ userInfo.getDevtype() + " svcT:" + svcType + " uT:"
					+ userInfo.getUsertype() + " Unbind:"
					+ userInfo.getUnbind_enable());
		}
		// svcType 为 1 进入首页，否则进入直播
		if (svcType == 1) {
			activity.logger.info("HomeActivity");

			intentPlay.setClass(activity.mContext, HomeActivity.class);

		} else {
			activity.logger.info("LivePlayerActivity");

			intentPlay.setClass(activity.mContext, LivePlayerActivity.class);
		}
		// finish() runs after the start, so pressing back from the next screen doesn't return to
		// this loading screen.
		intentPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intentPlay);
		activity.finish();
	}

	/**
	 * The subclass captures the List<ChannelUrlItem> element type so that Gson can build typed
	 * items from the url string.
	 */
	public static class ChannelUrlListType extends TypeToken<List<ChannelUrlItem>> {
	}

	/**
	 * Orders categories by seq in ascending order and returns 0 for equal seq, which keeps the
	 * comparator consistent for sorting.
	 */
	public static class CategorySeqComparator implements Comparator<LiveCateInfo> {

		@Override
		public int compare(LiveCateInfo first, LiveCateInfo second) {
			if(first.getSeq() < second.getSeq())
				return -1;
			return first.getSeq() != second.getSeq() ? 1 : 0;
		}
	}

	/**
	 * Orders by seq as a number.
	 */
	public static class ChannelSeqComparator implements Comparator<LiveChannelInfo> {

		/**
		 * Compares seq as a number, so "10" sorts after "9", unlike string order. A seq that isn't
		 * numeric throws NumberFormatException, which aborts the sort.
		 */
		@Override
		public int compare(LiveChannelInfo first, LiveChannelInfo second) {
			return Integer.valueOf(first.getSeq()).compareTo(Integer.valueOf(second.getSeq()));
		}
	}
}
