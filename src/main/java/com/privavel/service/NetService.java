/*
 * Checks connectivity on its own worker thread and reports problems by posting result tasks to
 * callbackHandler. Start, bind and rebind all call scheduleNetworkCheck, which replaces any
 * pending check message with one due in 30 seconds. The worker handler resolves a fixed host name,
 * posts a task matching the outcome, and always reschedules itself, so checks repeat every 30
 * seconds until onDestroy quits the thread. The static accessors expose the logger, the context
 * and rescheduling to the receiver and task classes, which are built with this service or its
 * handler.
 */
package com.privavel.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.update.callbacks.LookupFailedTask;
import app.update.callbacks.LoopbackAddressTask;
import app.update.callbacks.NetServiceHandler;
import app.update.callbacks.NetServiceNetworkReceiver;
import app.update.callbacks.NetworkDisabledToastTask;
import app.update.callbacks.NoInternetToastTask;

import com.privavel.util.MacAddressUtil;

import com.privavel.util.Logger;
import com.vontronix.R;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

@SuppressLint("HandlerLeak")
public class NetService extends Service {

    public Logger logger = Logger.getInstance();

    /**
     * Owns the looper of workHandler, so the blocking DNS lookups run off the main thread.
     */
    public HandlerThread workThread;

    /**
     * A NetServiceHandler built with this service. Each check outcome is posted to it as a task.
     */
    public Handler callbackHandler;

    public NetWorkHandler workHandler;

    public Context appContext;

    public NetService() {
        // The receiver is created in the constructor, so it already exists when onCreate registers
        // it.
        connectivityReceiver = new NetServiceNetworkReceiver(this);
    }

    public BroadcastReceiver connectivityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        logger.error(" onBind");
        // Returns null, so a client gets no interface to bind to, but binding still triggers a
        // check.
        scheduleNetworkCheck();
        return null;
    }

    @Override
    public void onCreate() {
        logger.error(" onCreate" + this);
        // appContext and workHandler must both exist before scheduleNetworkCheck, which uses them
        // both.
        appContext = getApplicationContext();

        workThread = new HandlerThread("NetService");
        workThread.start();
        workHandler = new NetWorkHandler(workThread.getLooper());
        callbackHandler = new NetServiceHandler(this);

        scheduleNetworkCheck();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any pending check message, which ends the 30-second loop.
        workThread.quit();
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRebind(Intent intent) {
        scheduleNetworkCheck();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.error(" startCommand");
        scheduleNetworkCheck();
        // The system does not recreate the service after killing it unless a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // 65281: periodic connectivity check
    public final void scheduleNetworkCheck() {
        if (MacAddressUtil.isNetworkAvailable(appContext)) {
            workHandler.removeMessages(65281);
            workHandler.sendEmptyMessageDelayed(65281, 30000L);
        }else{
            Toast.makeText(appContext, R.string.network_disable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on workThread's looper, and message code 65281 is the only one it handles.
     */
    public class NetWorkHandler extends Handler {
        /**
         * Exposes the enclosing service through this handler, which is what the result tasks are
         * built with.
         */
        public final NetService netService = NetService.this;

        public NetWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            logger.debug(" mWorkHandler msg.what=" + msg.what);

            switch (msg.what) {
                case 65281: {
                    if (MacAddressUtil.isNetworkAvailable(appContext)) {
                        try {
                            logger.debug("ping");
                            // Blocks while DNS resolves. A failed lookup throws and is handled by
                            // the catch below.
                            InetAddress inetAddr = InetAddress.getByName("www.google.com");
                            // A loopback answer is reported as a failure by LoopbackAddressTask.
                            if (!inetAddr.isLoopbackAddress()) {
                                boolean success = false;
                                // Only an IPv4 or IPv6 address counts as success. Any other
                                // address type posts NoInternetToastTask.
                                if (inetAddr instanceof Inet6Address) {
                                    success = true;
                                    logger.info("ipv6:" + inetAddr.getHostName() + " " + inetAddr.getHostAddress());
                                } else if (inetAddr instanceof Inet4Address) {
                                    success = true;
                                    logger.info("ipv4:" + inetAddr.getHostName() + " " + inetAddr.getHostAddress());
                                }
                                if (!success){
                                    logger.debug("onFailure:" + success);
                                    callbackHandler.post(new NoInternetToastTask(this));
                                }else{
                                    logger.debug("onSuccess");
                                }
                            }else{
                                callbackHandler.post(new LoopbackAddressTask(this));
                                logger.debug("onFailure");
                            }
                        }
                        catch (Throwable e) {
                            e.printStackTrace();
                            callbackHandler.post(new LookupFailedTask(this));
                        }
                    }else{
                        callbackHandler.post(new NetworkDisabledToastTask(this));
                    }

                    // The check is rescheduled whatever its outcome, even with the network down,
                    // unlike scheduleNetworkCheck.
                    workHandler.removeMessages(65281);
                    workHandler.sendEmptyMessageDelayed(65281, 30000L);

                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * These static helpers let classes outside this one reach the service's logger, context and
     * check scheduling.
     */
    public static Logger getLogger(NetService service) {
        return service.logger;
    }

    public static Context getAppContext(NetService service) {
        return service.appContext;
    }

    public static void triggerNetworkCheck(NetService service) {
        service.scheduleNetworkCheck();
    }
}
