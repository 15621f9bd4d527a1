/*
 * Handles plain http urls, which need no engine. play passes the url back through notifyStatus as
 * the play address and starts a rate loop. It relies on init having created the HandlerThread and
 * TrafficHandler it posts to. Every delay ms (1500 after play), the handler compares the
 * device-wide received kilobytes with the baseline kept in the static rx and reports the
 * difference as a rate. pause and stop end the loop by setting delay to -1, resetting rx and
 * clearing the queue.
 */
package app.stream;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.stream.StreamConstants.StatusCodes;

public class HttpStream extends BaseStream implements StreamSource{
    public static volatile HttpStream instance = null;
    /**
     * Baseline in KB from the previous tick; 0 means there is none yet, so the next tick only
     * records one and reports 0.
     */
    public static long rx = 0;
    public static  long delay = 1500L;

    public HandlerThread handlerThread;
    public TrafficHandler handler;
    LogSink logSink = LogSink.instance;

    public static HttpStream getInstance(){
        if(null == instance){
            synchronized (HttpStream.class){
                if(null == instance){
                    instance = new HttpStream();
                }
            }
        }
        return instance;
    }

    /**
     * Starts reporting the download rate and passes the url on as the play address.
     */
    @Override
    public void play(Context context, int _retry, String _playUrl) {
        this.context = context;
        delay = 1500L;
        // An empty url only reports ERROR_NETWORK and starts no loop.
        if (!TextUtils.isEmpty(_playUrl)) {
            handler.removeMessages(65281);
            handler.sendEmptyMessage(65281);
            notifyStatus("onError", "start", StatusCodes.STATUS_OK, "", _playUrl);
        } else {
            notifyStatus("onError", "start", StatusCodes.ERROR_NETWORK, StatusCodes.ERROR_OTHER);
        }
    }

    public void pause() {
       delay = -1;
       // Resetting rx makes the next play take a fresh baseline instead of counting the traffic
       // received while paused as one tick.
       rx = 0;
       if(null != handler){
           handler.removeCallbacksAndMessages(null);
       }
    }

    @Override
    public void stop() {
        delay = -1;
        rx = 0;
        if(null != handler){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the thread that reports the download rate.
     */
    @Override
    public void init(Context context, int _retry, int[] ids) {
        this.context = context;
        // ids[0] becomes type, so ids needs at least one entry.
        type = ids[0];
        if (null != handlerThread) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("MyHttp");
        handlerThread.start();
        handler = new TrafficHandler( handlerThread.getLooper());
    }

    class TrafficHandler extends Handler {

        public TrafficHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65281:
                    // If the package lookup fails, applicationInfo stays null, rx is left alone
                    // and "0" is reported.
                    ApplicationInfo applicationInfo = null;
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        String packageName = context.getApplicationInfo().packageName;
                        applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    long tv = 0;
                    // The per-uid count is read only to test for UNSUPPORTED. Then rx is forced to
                    // 0, every tick takes this first branch, and each report is "0". Otherwise,
                    // getTotalRxBytes counts the whole device.
                    if (0 == rx && null != applicationInfo) {
                        rx = TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
                    } else if (null != applicationInfo) {
                        // Difference in KB since the last tick. For example, a baseline of 2000
                        // and a current total of 2150 give tv=150 KB in 1.5 s, reported as "100" (KB/s).
                        tv = TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024 - rx);
                        rx = TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
                    }
                    // Multiplying before dividing limits truncation: tv=1 gives "0", tv=2 gives
                    // "1".
                    String speed = String.valueOf(tv * 2 / 3);

                    notifyStatus("onDownloadRate", "channelInfo", StatusCodes.STATUS_OK, speed);
                    if(delay > 0) {
                        handler.removeMessages(65281);
                        handler.sendEmptyMessageDelayed(65281, delay);
                    }

                    break;
                case 65282:
                    handler.removeMessages(65282);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
