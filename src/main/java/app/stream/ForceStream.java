package app.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.forcetv.model.ChannelInfo;
import app.stream.StreamConstants.StatusCodes;

import com.forcetech.android.ForceTV;
import com.forcetech.android.ForceTVService;

import com.privavel.util.MacAddressUtil;

public class ForceStream extends BaseStream  implements StreamSource {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so the unlocked null
     * check sees a fully built object.
     */
    public static volatile ForceStream instance = null;
    /**
     * Set by startService when the start call does not throw, and cleared by stopService or a
     * failed start; play combines it with MacAddressUtil.isServiceRunning and ForceTV.a to decide
     * on a restart.
     */
    public static volatile boolean serviceRunning = false;
    /**
     * When true while ForceTV.a is false, play stops the service before starting it again; play
     * resets it in that case and stop resets it always.
     */
    public static volatile boolean stopRequested = false;
    public String host;
    public String channel;
    public static volatile ForceTV forceTv = null;
    /**
     * Polling interval in ms shared by the class; play resets it to 1500, and stop or release set
     * it to -1, which ends the rescheduling in PlayHandler.
     */
    public static  long delay = 1500L;
    public HandlerThread handlerThread;
    public PlayHandler handler;
    LogSink logSink = LogSink.instance;
    public ForceTV.a_2 forceTVListener;
    public ForceStream(){
        // Built once per object and passed to forceTv.a each time init or play starts the service.
        forceTVListener = new ForceEventListener(this);
    }
    public static ForceStream getInstance(){
        if(null == instance){
            synchronized (ForceStream.class){
                if(null == instance){
                    instance = new ForceStream();
                }
            }
        }

        return instance;
    }

    /**
     * Starts the ForceTV service and the thread that reports the playback status.
     */
    @Override
    public void init(Context context, int _retry, int[] ids) {
        this.context = context;
        // ids must have at least one entry; an empty array throws here before anything else is set
        // up.
        type = ids[0];
        if(null == forceTv){
            synchronized (ForceStream.class){
                if(null == forceTv){
                    forceTv = ForceTV.d();
                }
            }
        }
        // Quitting the earlier thread before replacing it keeps repeated init calls from leaving
        // old loopers behind.
        if (null != handlerThread) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("MyForce");
        handlerThread.start();
        handler = new PlayHandler( handlerThread.getLooper());
        // The handler thread exists even with a null context; only the listener registration and
        // service start are skipped, and an error is reported instead.
        if (null == context) {
            notifyStatus("onError", "init", StatusCodes.ERROR_NETWORK, "context is null");
        } else {
            forceTv.a(forceTVListener);
            startService(context);
        }
    }

    /**
     * Plays a url of the form p2p://host/channel.
     */
    @Override
    public void play(Context context, int _retry, String _playUrl) {
        this.context = context;
        delay = 1500L;
       String [] streamData = null;
       if(!TextUtils.isEmpty(_playUrl)){
           if(!TextUtils.isEmpty(_playUrl) && _playUrl.contains("p2p://")){
               String[] parts = _playUrl.substring(_playUrl.indexOf("//") + 2).split("/");
               if(parts.length == 2){
                   streamData = parts;
               }
           }
       }
       if(null == streamData){
           notifyStatus("onError", "start", StatusCodes.ERROR_NETWORK, "url is null");
       }else{
           boolean serviceAlive = MacAddressUtil.isServiceRunning(this.context, "com.forcetech.android.ForceTVService");
           // A restart happens when the flag says stopped, the running-service check fails, or
           // ForceTV.a is false.
           if(!serviceRunning||!serviceAlive||!ForceTV.a){
               if(stopRequested){
                   if(!ForceTV.a){
                       stopRequested = false;
                       stopService();
                   }
               }
               //添加监听
               forceTv.a(forceTVListener);
               startService(context);
           }

           //加载streamData
           host = streamData[0].trim();
           channel = streamData[1].trim();
           // Playback starts in this call only when ForceTV.a is already true; otherwise only the
           // service start above has happened, with host and channel stored for later use.
           if(ForceTV.a){
               startPlayback();
           }
       }

    }


    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Setting delay before clearing the queue means a report that is already running will not
        // post another one.
        delay = -1;
        if(null != handler){
            handler.removeCallbacksAndMessages(null);
        }
        stopRequested = false;
        stopService();
    }

    /**
     * Called by StreamManager.pauseType; it halts status polling like stop, but calls ForceTV.h()
     * instead of stopping ForceTVService.
     */
    public void release() {
        delay = -1;
        if(null != handler){
            handler.removeCallbacksAndMessages(null);
        }
        ForceTV.h();
    }

    /**
     * Reports the channel download rate and the buffer percentage.
     */
    public final void reportStatus() {
        // The defaults make sure both reports are still sent when a read fails.
        String value = "-1%";
        ChannelInfo info = null;
        String channelInfo = null;
        // forceTv.a(channel) and forceTv.c() run only when ForceTV.a is true; if info comes back
        // null, the rate is reported as null.
        if (ForceTV.a) {
            info  = forceTv.a(channel);
            forceTv.c();
        }
        if (null != info) {
            channelInfo = info.downloadRate;
        }
        try {
            // Integer math: e="200" and f="50" give "25%". A non-numeric string or e="0" throws,
            // and the value falls back to "-1%".
            if (!TextUtils.isEmpty(forceTv.e()) && !TextUtils.isEmpty(forceTv.f())) {
                int e = Integer.valueOf(forceTv.e());
                int f = Integer.valueOf(forceTv.f());
                value = f * 100 / e + "%";
            }
        } catch (Exception e) {
            value = "-1%";
        }

        // With ForceTV.a false, the computed values are replaced by -1 markers and an error is
        // sent ahead of the two regular reports.
        if(!ForceTV.a){
            value = "-1%";
            channelInfo = "-1kbps";
            notifyStatus("onError", "Process", StatusCodes.ERROR_SERVER, "");
        }

        notifyStatus("onDownloadRate", "channelInfo", StatusCodes.STATUS_OK, channelInfo);
        notifyStatus("onBuffer", "buffer", StatusCodes.STATUS_OK, value);

    }

    /**
     * Runs on init's HandlerThread; 65281 repeats the status report and 65282 calls forceTv.a().
     */
    class PlayHandler extends Handler {

        public PlayHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65281:
                    reportStatus();
                    if(delay > 0) {
                        // Dropping queued copies before re-posting keeps a single report chain
                        // even when startPlayback posts 65281 again.
                        handler.removeMessages(65281);
                        handler.sendEmptyMessageDelayed(65281, delay);
                    }
                    break;
                case 65282:
                    handler.removeMessages(65282);
                    forceTv.a();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Expects init to have created handler. It asks forceTv.a(host, channel) for a play address; a
     * non-empty result starts the report loop at once and is passed on with STATUS_OK.
     */
    public final void startPlayback(){
        String playUrl  = forceTv.a(host, channel);
        if (!TextUtils.isEmpty(playUrl)) {
            handler.removeMessages(65281);
            handler.sendEmptyMessage(65281);
            notifyStatus("onError", "start", StatusCodes.STATUS_OK, "", playUrl);
        } else {
            notifyStatus("onError", "start", StatusCodes.ERROR_NETWORK, StatusCodes.ERROR_OTHER);
        }
    }

    /**
     * serviceRunning only records that startService did not throw, not that the service is up.
     */
    public final void startService(Context context){
        try{
            final Intent intent = new Intent(context, ForceTVService.class);
            context.startService(intent);
            serviceRunning = true;
        }catch (Exception e){
            serviceRunning = false;
            notifyStatus("onError", "init", StatusCodes.ERROR_AUTH, "ForceTVService start exception");
            e.printStackTrace();
        }
    }

    /**
     * Uses the context saved by init or play; with none saved it does nothing and leaves
     * serviceRunning unchanged.
     */
    public final void stopService(){
        try {
            if (null != this.context) {
                final Intent intent = new Intent(this.context, ForceTVService.class);
                this.context.stopService(intent);
                serviceRunning = false;
            }
        } catch (Exception e) {
            serviceRunning = false;
            e.printStackTrace();
        }
    }
}
