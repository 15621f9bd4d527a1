/*
 * Looks for a newer APK and for ad data on its own worker thread. scheduleUpdateChecks posts
 * message 1006, which picks an update host, and 1007, which requests ad info. Picking a host posts
 * 1001, which sends the update request through OkHttp. The callback classes are built with this
 * service, and the static accessors let them store AppInfo or AdvInfo, advance adIndex or
 * reschedule. Message 1008 publishes advInfo as an AdEvent, and 10004 downloads the APK into
 * downloadDir. triedHosts and failedHosts carry host-selection state across attempts.
 */
package com.privavel.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.update.callbacks.AdUpdateCallback;
import app.update.callbacks.AppUpdateDownloadCallback;
import app.update.callbacks.DnsResolveCallback;
import app.update.callbacks.SelfUpdateCallback;
import app.update.callbacks.UpdateServiceNetworkReceiver;

import com.privavel.bean.AdEvent;
import com.privavel.bean.AdvInfo;
import com.privavel.bean.AppInfo;
import com.privavel.util.Configs;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.privavel.util.MacAddressUtil;

import net.tsz.afinal.FinalHttp;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class UpdateService extends Service {

    public Logger logger = Logger.getInstance();
    public String tag = "UpdateService";

    /**
     * The position in Configs.AD_DOMAIN for the next ad request. nextAdIndex advances it, and once
     * it passes the last domain updateAd stops sending requests.
     */
    public int adIndex = 0;

    public HandlerThread workThread;
    public UpdateWorkHandler workHandler;

    public OkHttpClient httpClient;

    public Context appContext;

    /**
     * appInfo stays null until setAppInfo stores one, and while it is non-null
     * scheduleUpdateChecks schedules nothing.
     */
    public AppInfo appInfo;
    public AdvInfo advInfo;
    
    public UpdateService() {
        connectivityReceiver = new UpdateServiceNetworkReceiver(this);
    }

    public BroadcastReceiver connectivityReceiver;
    /**
     * Computed once at class load as the external storage root plus "/Download/app/". The trailing
     * slash lets a file name be appended directly. The static block creates only the Download
     * folder, and launchUpdate creates the app subfolder.
     */
    public static String downloadDir;
    static {
        StringBuilder sbDownloadDir = new StringBuilder();
        String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirDownload = new File(SDCARD_PATH + "/Download");
        if (!dirDownload.exists()){
            dirDownload.mkdirs();
        }
        sbDownloadDir.append(dirDownload.getAbsolutePath()).append("/app/");
        downloadDir = sbDownloadDir.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.error(tag + " onBind");
        scheduleUpdateChecks();
        return null;
    }

    @Override
    public void onCreate() {
        logger.error(tag + " onCreate" + this);
        appContext = getApplicationContext();
        // A new instance starts with no AppInfo, so it searches for an update again.
        appInfo = null;

        workThread = new HandlerThread("update_Service");
        workThread.start();
        workHandler = new UpdateWorkHandler(workThread.getLooper());

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set here.
        httpClient = httpBuilder.connectTimeout(30, TimeUnit.SECONDS).build();

        // appContext and workHandler must exist before this call, because it uses both.
        scheduleUpdateChecks();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        scheduleUpdateChecks();
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        logger.error(tag + " startCommand");
        scheduleUpdateChecks();
        // The system does not recreate the service after killing it unless a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public final void scheduleUpdateChecks(){
        // Both messages are replaced rather than queued, so several triggers within 5 s give one
        // host selection and one ad request. Once appInfo is set, ad requests stop being scheduled
        // as well.
        if (MacAddressUtil.isNetworkAvailable(appContext)&& appInfo==null) {//若appInfo存在，则不需再找更新
            workHandler.removeMessages(1006);
            workHandler.sendEmptyMessageDelayed(1006, 5000L);

            workHandler.removeMessages(1007);
            workHandler.sendEmptyMessageDelayed(1007, 5000L);
        }
    }

    /**
     * Runs on workThread and dispatches on message codes. Codes not listed fall through untouched.
     */
    public class UpdateWorkHandler extends Handler {

        public UpdateWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            logger.debug(" mWorkHandler msg.what=" + msg.what);

            switch (msg.what) {

                case 1001: {
                    UpdateService.this.updateSelf();
                    break;
                }
                case 1006: {
                    UpdateService.this.selectUpdateHost();
                    break;
                }
                case 1007: {
                    UpdateService.this.updateAd();
                    break;
                }
                case 1008:{
                    // Posts advInfo as it stands, which is null if nothing has stored it yet.
                    EventBus.getDefault().post(new AdEvent(advInfo));
                    break;
                }
                case 10004:{
                    // launchUpdate reads fields of appInfo, so 10004 must only be sent after
                    // setAppInfo has stored one.
                    launchUpdate(appInfo);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * triedHosts holds domains already given a direct update request, and failedHosts holds
     * domains already sent for a DNS lookup. Both are cleared only after every domain has failed.
     */
    public Set<String> triedHosts= new HashSet<String>();
    public Set<String> failedHosts = new HashSet<String>();

    /**
     * Picks an untried update host at random and requests the self update from it;
     * once every host was tried, resolves an unresolved host via DNS instead.
     * When all hosts have failed, retries after a day.
     */
    public final void selectUpdateHost() {
        boolean isAllFailed;
        // Random picks repeat until an unused domain turns up. Each call then either starts one
        // request or gives up. With three domains, the first three calls each post 1001 for a new
        // domain. The next three each send one unused domain to the DNS lookup. The seventh call
        // clears both sets and schedules 1006 one day later. With an empty UPDATE_DOMAIN, both
        // sizes already equal the length, so the call goes straight to the all-failed branch.
        while (true) {
            if (triedHosts.size()!=Configs.UPDATE_DOMAIN.length) {
                int index = new Random().nextInt(Configs.UPDATE_DOMAIN.length);
                String domain = Configs.UPDATE_DOMAIN[index];
                if (triedHosts.contains(domain)){
                    continue;
                }
                // updateSelf reads these shared statics when message 1001 is handled. That happens
                // on this same thread after this method returns.
                Configs.UPDATE_HOST=domain;
                Configs.UPDATE_HOST_DOMAIN=domain;
                triedHosts.add(domain);

                // Keeps at most one self-update request pending.
                workHandler.removeMessages(1001);
                workHandler.sendEmptyMessage(1001);
            }else{
                if(failedHosts.size()==Configs.UPDATE_DOMAIN.length){
                    logger.info("All Failure");
                    isAllFailed = true;
                    break;
                }
                int index = new Random().nextInt(Configs.UPDATE_DOMAIN.length);
                String domain = Configs.UPDATE_DOMAIN[index];
                if (failedHosts.contains(domain)){
                    continue;
                }
                Configs.UPDATE_HOST=domain;
                Configs.UPDATE_HOST_DOMAIN=domain;
                failedHosts.add(domain);

                // The lookup URL is the DomainDNS prefix followed by the host. The reply goes to
                // DnsResolveCallback, with a 15 s timeout and 2 retries.
                String domainURL = Configs.URL.DomainDNS + Configs.UPDATE_HOST;
                FinalHttp fhttp = new FinalHttp();
                fhttp.configTimeout(15000);
                fhttp.configRequestExecutionRetryCount(2);
                fhttp.get(domainURL, new DnsResolveCallback(this));
            }
            isAllFailed = false;
            break;
        }
        if (isAllFailed){
            triedHosts.clear();
            failedHosts.clear();
            // Retries the whole host search after 86400000 ms, which is one day.
            scheduleDelayedUpdate(86400000L);
        }
    }
    
    public final void updateSelf() {

        String url = null;

        // Inserts the chosen host into the update_self format. The host header carries
        // UPDATE_HOST_DOMAIN, which selectUpdateHost sets to the same domain. enqueue returns at
        // once, and the response arrives at SelfUpdateCallback.
        url = String.format(Locale.US, Configs.URL.update_self, Configs.UPDATE_HOST);
        logger.debug(tag+"updateSelfBy--->url="+url);

        RequestBody body = new FormBody.Builder(null).add("pkgname", DeviceUtil.getPackageName()).build();
        Request request = new Request.Builder().url(url).addHeader("host", Configs.UPDATE_HOST_DOMAIN).addHeader(
                "cache-control", "no-cache").build();
        Call call = httpClient.newCall(request);
        call.enqueue(new SelfUpdateCallback(this));
    }
    /**
     * Replaces any pending host search instead of adding a second one.
     */
    public final void scheduleDelayedUpdate(long delayMillis){
        workHandler.removeMessages(1006);
        workHandler.sendEmptyMessageDelayed(1006, delayMillis);
    }

    public void launchUpdate(AppInfo localAppInfo) {
        logger.debug("launch update ...oldVersion=" + DeviceUtil.getVersionCode()+", newVersion="
                +localAppInfo.getVersioncode());
        // The installed version code must parse as an int. For example, installed 12 and offered
        // 13 starts a download, while an equal or lower offer does nothing.
        int version = Integer.valueOf(DeviceUtil.getVersionCode()).intValue();
        if (version < localAppInfo.getVersioncode()) {
            String downloadURL = localAppInfo.getDownurl();

            // The file name is the text after the last '/', so "a/b/tv.apk" gives "tv.apk", saved
            // as downloadDir plus that name. The download is not resumed, with a 30 s timeout and
            // 2 retries. The callback gets the AppInfo and the target path.
            String fileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
            String targetPath = downloadDir;
            File downloadDirFile = new File(targetPath);
            if (!downloadDirFile.exists()) {
                downloadDirFile.mkdirs();
            }

            String targetFile = targetPath + fileName;
            FinalHttp fhttp = new FinalHttp();
            fhttp.configTimeout(30000);//set timeout of connect
            fhttp.configRequestExecutionRetryCount(2);
            fhttp.download(downloadURL, targetFile, false, new AppUpdateDownloadCallback(this,localAppInfo,targetFile));
        }
    }

    public final void updateAd() {

        // Each service instance makes at most as many ad requests as there are ad domains.
        if (adIndex >= Configs.AD_DOMAIN.length) {
            return;
        }

        // The same domain fills the URL format and the host header, and AdUpdateCallback gets the
        // response.
        String url = String.format(Locale.US, Configs.URL.update_ad, Configs.AD_DOMAIN[adIndex]);
        logger.debug(tag+"updateAd--->url="+url);

        RequestBody body = new FormBody.Builder(null).add("pkgname", DeviceUtil.getPackageName()).build();
        Request request = new Request.Builder().url(url).addHeader("host", Configs.AD_DOMAIN[adIndex]).addHeader(
                "cache-control", "no-cache").build();
        Call call = httpClient.newCall(request);
        call.enqueue(new AdUpdateCallback(this));
    }

    public static Logger getLogger(UpdateService service) {
        return service.logger;
    }

    public static UpdateWorkHandler getWorkHandler(UpdateService service) {
        return service.workHandler;
    }

    public static Context getAppContext(UpdateService service) {
        return service.appContext;
    }

    public static void postDelayedUpdate(UpdateService service, long delayMillis) {
        service.scheduleDelayedUpdate(delayMillis);
    }

    /**
     * Returns the current index, then increments it: if adIndex is 0, it returns 0 and leaves
     * adIndex at 1.
     */
    public static int nextAdIndex(UpdateService service) {
        return service.adIndex++;
    }

    /**
     * Stores the value and returns it. setAppInfo works the same way.
     */
    public static AdvInfo setAdvInfo(UpdateService service, AdvInfo advInfo) {
        return service.advInfo = advInfo;
    }

    public static AppInfo setAppInfo(UpdateService service, AppInfo appInfo) {
        return service.appInfo = appInfo;
    }

    public static void triggerUpdateChecks(UpdateService service) {
        service.scheduleUpdateChecks();
    }
}
