/*
 * Tracks every activity of the app through Android lifecycle callbacks. On creation, each activity
 * is added to ActivityStackManager and gets its own HomeWatcherReceiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, kept in a map so the same receiver can be unregistered on
 * destruction. A non-MainActivity created while mActivityCreated holds no MainActivity launches
 * MainActivity and finishes itself. A started/stopped counter tells whether any activity is
 * visible, and resuming updates the stack manager's current and top activity.
 */
package com.privavel.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.privavel.activity.MainActivity;
import com.privavel.service.HomeWatcherReceiver;
import com.privavel.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityLifecycleCallbacksImpl  implements Application.ActivityLifecycleCallbacks {

	public Logger logger = Logger.getInstance();
	public static final int APP_STATUS_LIVE = 0;
	public static final int APP_STATUS_UNKNOWN = -1;
	/**
	 * Moves from unknown to live on the first created activity, and this class never sets it back.
	 */
	public int appStatus = APP_STATUS_UNKNOWN;

	public boolean isForeground = true;
	/**
	 * Incremented on start and decremented on stop, so it counts activities that are started but
	 * not yet stopped: A started, B started, A stopped leaves 1.
	 */
	public int appCount = 0;
	private boolean isAppForeground(){
		return appCount > 0;
	}

	//home键
	public HashMap<Activity, HomeWatcherReceiver> mHomeWatcherReceivers = new HashMap<Activity, HomeWatcherReceiver>();
	
	/**
	 * MainActivity entries are never removed on destruction, so once one has been created the
	 * redirect check below always finds it.
	 */
	public HashMap<Activity, Boolean> mActivityCreated = new HashMap<Activity, Boolean>();

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
		ActivityStackManager.InstanceHolder.sInstance.addActivity(activity);
		
		if (appStatus == APP_STATUS_UNKNOWN) {
			appStatus = APP_STATUS_LIVE;
		}
		
		// Present only when the activity is recreated from state written by
		// onActivitySaveInstanceState.
		if(savedInstanceState != null && savedInstanceState.getBoolean("saveStateKey", false)){
			long value = savedInstanceState.getLong("localTime");
			logger.info("localTime --> " + value);
		}
		
		logger.info("onActivityCreated:"+activity+" " + mActivityCreated.size());

		HomeWatcherReceiver mHomeKeyReceiver = new HomeWatcherReceiver();
		// Kept per activity because unregisterReceiver in onActivityDestroyed needs the same
		// receiver instance.
		mHomeWatcherReceivers.put(activity, mHomeKeyReceiver);
		activity.registerReceiver(mHomeKeyReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		mActivityCreated.put(activity, true);
		if (!(activity instanceof MainActivity)) {
			boolean isFound = false;
			// The current activity is already in the map, but it is not a MainActivity, so it
			// cannot satisfy the search.
			for(Iterator<Map.Entry<Activity, Boolean>> it = mActivityCreated.entrySet().iterator();it.hasNext();){
				Map.Entry<Activity, Boolean> item = it.next();

				if (item.getKey() instanceof MainActivity) {
					isFound = true;
					logger.info("found --> MainActivity");
					break;
				} 
			}

			if (!isFound) {
				logger.info("un found --> MainActivity");
				// For example, if a secondary screen is the first one created, MainActivity starts
				// instead and the secondary screen closes.
				MainActivity.launch(activity);
				activity.finish();
			} 
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ActivityStackManager.InstanceHolder.sInstance.removeActivity(activity);
		
		logger.info("onActivityDestroyed:"+activity);
		// Any exception, such as one thrown while unregistering, is swallowed so that destruction
		// continues.
		try{
			HomeWatcherReceiver mHomeKeyReceiver = mHomeWatcherReceivers.get(activity);
			if (mHomeKeyReceiver != null) {
				activity.unregisterReceiver(mHomeKeyReceiver);
				// The map entry is dropped only after a successful unregister.
				mHomeWatcherReceivers.remove(activity);
			} 
			
			if (!(activity instanceof MainActivity)) {
				mActivityCreated.remove(activity);
			}
		}catch(Exception e) {}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		logger.info("onActivityPaused:"+activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ActivityStackManager.InstanceHolder.sInstance.setCurrentActivity(activity);
		ActivityStackManager.InstanceHolder.sInstance.setTopActivity(activity);
		logger.info("onActivityResumed:"+activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// onActivityCreated checks these keys when the activity is recreated.
		outState.putBoolean("saveStateKey", true);
		outState.putLong("localTime", System.currentTimeMillis());
		logger.info("onActivitySaveInstanceState:"+activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		appCount += 1;
		// Becomes true again only after a stop has left no activity started.
		if (isForeground == false) {
			isForeground = true;
			logger.verbose("app into forground");
		}
		
		logger.info("onActivityStarted:"+activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		appCount -= 1;
		// A count of 0 means every started activity has since stopped.
		if (!isAppForeground()) {//all activity is stopped
			isForeground = false;
			logger.info("app into background ");
		}
		
		logger.info("onActivityStopped:"+activity);
	}

}
