/*
 * Ends the whole app process when the system closes its dialogs because the Home key was pressed
 * or the screen was locked. The "recentapps" and "assist" reasons are only logged, and other
 * actions are ignored. The reason is read from the "reason" extra of the close-system-dialogs
 * broadcast.
 */
package com.privavel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.privavel.MyApplication;
import com.privavel.util.Logger;

public class HomeWatcherReceiver extends BroadcastReceiver {

    public Logger logger = Logger.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        logger.debug("HomeWatcherReceiver-----------------   onReceive: action: " + action);
        // Only this broadcast carries the reason extra checked below.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra("reason");
            logger.debug("HomeWatcherReceiver-----------------   reason: " + reason);
            if ("homekey".equals(reason)) {
                // 短按Home键
                logger.debug("HomeWatcherReceiver-----------------   homekey");
                // A short Home press ends the app at once instead of leaving it in the background.
                exitApp(context);
            }
            else if ("recentapps".equals(reason)) {
                // 长按Home键 或者 activity切换键
                logger.debug("HomeWatcherReceiver-----------------   long press home key or activity switch");
            }
            else if ("lock".equals(reason)) {
                // 锁屏
                logger.debug("HomeWatcherReceiver-----------------   lock");
                exitApp(context);
            }
            else if ("assist".equals(reason)) {
                // 长按Home键
                logger.debug("HomeWatcherReceiver-----------------   assist");
            }
        }
    }

    /**
     * 退出app
     */
    public final void exitApp(Context context) {
        // The video API is told to quit before the VM is shut down. System.exit normally does not
        // return, so the killProcess call is reached only if it does.
        MyApplication.getInstance().getVideoApi().quit();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

}
