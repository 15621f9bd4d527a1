/*
 * Lives for the whole process and is reached through the static instance set in onCreate. onCreate
 * gives its context to DeviceUtil, PreferencesUtils and DownLoadManage before starting NetService,
 * so those helpers hold it by the time the service runs. initData and clearData empty both the
 * static live maps and the instance's VOD caches. startTimer begins periodic StateCheckTask runs
 * that work with retryCount. The update check walks CommonConstant.upgradeDomains: failedDomains
 * picks the next address, enabled holds off overlapping requests, and checkUpdate compares version
 * codes.
 */
package com.privavel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.task.StateCheckTask;
import app.task.UpgradeCallBack;

import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.privavel.base.ActivityLifecycleCallbacksImpl;
import com.privavel.bean.AppInfoOld;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.bean.VodIntentInfo;
import com.privavel.service.NetService;
import com.privavel.util.CommonConstant;
import com.privavel.util.DeviceUtil;
import com.privavel.util.DownLoadManage;
import com.privavel.util.Logger;
import com.privavel.util.PreferencesUtils;
import com.privavel.util.UrlBuilder;
import com.tvbus.engine.TVService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import common.util.error.ErrorCodeUtil;

import net.tsz.afinal.FinalHttp;

/**
 * The application: holds the client library, the account, the live lists built after login and
 * the VOD data already fetched. At start it joins the activity callbacks and starts NetService.
 */
public class MyApplication extends Application {

    public static Logger logger = Logger.getInstance();

    /**
     * Set in onCreate; null before Application.onCreate has run.
     */
    public static MyApplication instance;

    /** Live categories; 0 all channels, 98 favourites, then the server's categories. */
    public static List<LiveCateInfo> liveCateList = new ArrayList<LiveCateInfo>();
    /** Channels of each category id (0 all, 98 favourites, 99 and 100 by hd). */
    public static Map<Integer, List<LiveChannelInfo>> liveChannelMap = new HashMap<Integer, List<LiveChannelInfo>>();
    /** Favourite channel aliases (alias -> alias). */
    public static Map<String, String> favoriteAliasMap = new HashMap<String, String>();
    /** Passwords of locked channels by channel seq. */
    public static Map<String, String> channelPasswords = new HashMap<String, String>();
    /** The episode handed to the VOD player. */
    public static VodIntentInfo vodIntent = new VodIntentInfo();

    /** Period of the account check, after login. */
    public static final long STATE_CHECK_PERIOD = 60 * 1000L;

    /**
     * Built lazily; read it through getVideoApi so it is never null.
     */
    public VideoApi videoApi;
    /**
     * null until setUserInfo; initData and clearData leave it in place.
     */
    public UserInfo userInfo;
    public boolean isReady = false;

    /**
     * Only one is live at a time, because startTimer cancels the previous one.
     */
    public Timer stateTimer;
    /** Failed account checks in a row; 2 stops the app with the account error. */
    public int retryCount = 0;

    /** False while an app-info request is on its way. */
    public boolean enabled = true;
    /** CommonConstant.upgradeDomains that failed, in the order asked. */
    public List<String> failedDomains = new ArrayList<String>();

    /**
     * Belongs to the activity it was built in; showOverlay builds a new one when the activity
     * changes.
     */
    public TextView overlayText;

    /**
     * Keyed by video type; getVodCates hides missing keys behind an empty list.
     */
    public Map<Integer, List<VodCateInfo>> vodCates = new HashMap<Integer, List<VodCateInfo>>();
    public Map<Integer, VodFilterDataResp> vodFilters = new HashMap<Integer, VodFilterDataResp>();
    /**
     * Keyed by category id; each loaded page is appended and never replaced.
     */
    public Map<Integer, List<DramaInfo>> cateDramas = new HashMap<Integer, List<DramaInfo>>();
    /**
     * Keyed by category id, kept alongside cateDramas.
     */
    public Map<Integer, Integer> pageNumbers = new HashMap<Integer, Integer>();
    /**
     * null until setVodRecmd, and null again after clearData.
     */
    public VodRecmdDataResp vodRecmd;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code started below can already reach getInstance.
        instance = this;
        DeviceUtil.mContext = this;
        PreferencesUtils.getInstance().setContext(this);
        DownLoadManage.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
        // Started last, after the helpers above hold the context.
        startService(new Intent(this, NetService.class));
    }

    /**
     * synchronized so two threads asking at once still share one VideoApi.
     */
    public synchronized VideoApi getVideoApi() {
        if (videoApi == null) {
            videoApi = new VideoApi();
        }
        return videoApi;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    /**
     * Before a login: forgets the lists of the last session.
     */
    public void initData() {
        clearData();
        // Reset so a new login starts with no failed checks counted.
        retryCount = 0;
    }

    /**
     * Drops the live lists and the VOD data, which the next login fetches again.
     */
    public void clearData() {
        // The live collections are static, so without clearing they would survive into the next
        // login.
        liveCateList.clear();
        liveChannelMap.clear();
        favoriteAliasMap.clear();
        channelPasswords.clear();
        vodCates.clear();
        vodFilters.clear();
        cateDramas.clear();
        pageNumbers.clear();
        vodRecmd = null;
    }

    /** Starts the TV core; its init broadcast reaches StreamBroadcastReceiver. */
    public void initTvBus() {
        startService(new Intent(this, TVService.class));
    }

    /** Checks the account every STATE_CHECK_PERIOD, replacing the timer of an earlier login. */
    public void startTimer() {
        if (stateTimer != null) {
            // Cancelling stops the old timer's thread, so two checks never run side by side.
            stateTimer.cancel();
        }
        retryCount = 0;
        // A daemon thread, so the timer alone does not keep the process alive. A cancelled Timer
        // cannot take new tasks, hence a fresh one.
        stateTimer = new Timer("StateCheck", true);
        // The first check runs one period after the call and then every period: 60 s, 120 s, 180
        // s.
        stateTimer.schedule(new StateCheckTask(this), STATE_CHECK_PERIOD, STATE_CHECK_PERIOD);
    }

    /**
     * Asks the next app-info address that has not failed; UpgradeCallBack moves on to the next
     * one on failure and hands a good reply to checkUpdate.
     */
    public void fetchAppInfo() {
        if (!enabled) {
            // Returns at once while enabled is false, so a request already in flight is not
            // duplicated.
            return;
        }
        // Once every domain has failed, the list is emptied and the cycle starts again at the
        // first.
        if (failedDomains.size() >= CommonConstant.upgradeDomains.length) {
            failedDomains.clear();
        }
        // The number of failures is the index: with three domains and one failed, the second
        // domain is asked.
        String url = CommonConstant.upgradeDomains[failedDomains.size()]
                + "?q=" + UrlBuilder.getInstance().encodeRequest(null);
        logger.debug("fetchAppInfo " + url);
        // The reply arrives asynchronously in UpgradeCallBack.
        new FinalHttp().get(url, new UpgradeCallBack(this));
    }

    /** Shows text (download progress) over the activity's content. */
    public void showOverlay(Activity activity, String text) {
        // A new view is built when there is none or it belongs to another activity; otherwise only
        // the text changes.
        if (overlayText == null || overlayText.getContext() != activity) {
            // Detaches the view from the earlier activity before building a new one.
            clearOverlayText();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                // Without a content view nothing is shown and overlayText stays null, so the next
                // call tries again.
                return;
            }
            overlayText = new TextView(activity);
            overlayText.setTextColor(Color.WHITE);
            // android.R.id.content is a FrameLayout, so FrameLayout params place the text at the
            // top right, sized to its content.
            content.addView(overlayText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        overlayText.setText(text);
    }

    public void clearOverlayText() {
        if (overlayText != null) {
            // Removing it from its parent means the old activity no longer holds it.
            if (overlayText.getParent() != null) {
                ((ViewGroup) overlayText.getParent()).removeView(overlayText);
            }
            overlayText = null;
        }
    }

    public List<VodCateInfo> getVodCates(int videoType) {
        // An unknown type yields a fresh empty list that is not stored, so adding to it caches
        // nothing.
        return vodCates.containsKey(videoType) ? vodCates.get(videoType) : new ArrayList<VodCateInfo>();
    }

    public void addVodCates(int videoType, List<VodCateInfo> cates) {
        // Replaces any earlier list for that type.
        vodCates.put(videoType, cates);
    }

    public VodFilterDataResp getVodFilter(int videoType) {
        // null for a type never set.
        return vodFilters.get(videoType);
    }

    public void setVodFilter(int videoType, VodFilterDataResp filter) {
        vodFilters.put(videoType, filter);
    }

    public List<DramaInfo> getDramas(int cateId) {
        // Returns null, not an empty list, for a category never loaded.
        return cateDramas.get(cateId);
    }

    /** Appends a loaded page to the category's dramas. */
    public void addDramas(int cateId, List<DramaInfo> dramas) {
        // The first page creates and stores the list, and later pages are appended in order.
        // dramas must not be null, because addAll would throw, and a page added twice appears
        // twice.
        List<DramaInfo> list = cateDramas.get(cateId);
        if (list == null) {
            list = new ArrayList<DramaInfo>();
            cateDramas.put(cateId, list);
        }
        list.addAll(dramas);
    }

    /** Pages of the category loaded so far, 0 when none. */
    public int getPageNumber(int cateId) {
        Integer page = pageNumbers.get(cateId);
        // With no entry it gives 0; after setPageNumber(cateId, 2) it gives 2.
        return page == null ? 0 : page;
    }

    public void setPageNumber(int cateId, int page) {
        pageNumbers.put(cateId, page);
    }

    public VodRecmdDataResp getVodRecmd() {
        return vodRecmd;
    }

    public void setVodRecmd(VodRecmdDataResp vodRecmd) {
        this.vodRecmd = vodRecmd;
    }

    public static void setRetryCount(MyApplication app, int count) {
        app.retryCount = count;
    }

    public static int getRetryCount(MyApplication app) {
        return app.retryCount;
    }

    public static int incrementRetryCount(MyApplication app) {
        // Post-increment: with retryCount 1 it returns 1 and leaves 2.
        return app.retryCount++;
    }

    /** A refusal of the account that has its own text stops the app at once. */
    public static boolean isSupportedCodeOf(MyApplication app, int retCode) {
        // True exactly when ErrorCodeUtil has a message for retCode.
        return ErrorCodeUtil.hasMessage(retCode);
    }

    public static void setEnabled(MyApplication app, boolean enabled) {
        app.enabled = enabled;
    }

    public static List<String> getFailedDomains(MyApplication app) {
        // Hands out the live list, so a caller that adds a failed domain moves fetchAppInfo on to
        // the next address.
        return app.failedDomains;
    }

    /** Downloads the app when the server has a newer version; BaseActivity offers to install it. */
    public static void checkUpdate(MyApplication app, AppInfoOld appInfo) {
        if (appInfo == null) {
            // No reply means no update.
            return;
        }
        // getVersionCode is text; a non-numeric value makes parseInt throw.
        int version = Integer.parseInt(DeviceUtil.getVersionCode());
        logger.debug("checkUpdate " + version + " -> " + appInfo.getVersioncode());
        // Installed 41 with server 42 starts the download; 42 against 42 or lower does nothing.
        if (version < appInfo.getVersioncode()) {
            DownLoadManage.getInstance().downloadApp(appInfo);
        }
    }
}
