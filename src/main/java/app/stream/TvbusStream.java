/*
 * Holds one process-wide TVBus engine wrapper. init starts TVService and a private HandlerThread.
 * play asks TVService for a playable address and reports it, then a self-rescheduling message
 * polls error, rate and buffer every delay milliseconds. The static delay also works as the stop
 * switch: play sets it to 1500 and pause sets it to -1, which ends the poll. serviceRunning
 * records whether startService last succeeded, so play can restart the service.
 */
package app.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.stream.StreamConstants.StatusCodes;

import com.tvbus.engine.TVService;

/**
 * Plays tvbus:// addresses through the TVBus engine and reports its buffer and rate.
 */
public class TvbusStream extends BaseStream implements StreamSource {
    /**
     * volatile, together with the double-checked lock in getInstance, so only one instance is ever
     * built.
     */
    public static volatile TvbusStream instance = null;
    public static volatile boolean serviceRunning = false;
    /**
     * Poll interval in milliseconds; a value of 0 or less ends the poll after its current run.
     */
    public static long delay = 1500L;
    /** Engine buffer in bytes; 0 leaves the engine's own. */
    public int bufferSize;

    public HandlerThread handlerThread;
    public StatusHandler handler;

    public static TvbusStream getInstance() {
        if (null == instance) {
            synchronized (TvbusStream.class) {
                if (null == instance) {
                    instance = new TvbusStream();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the TVBus service and the thread that reports the playback status.
     */
    @Override
    public void init(Context context, int _retry, int[] ids) {
        this.context = context;
        // ids must hold at least one entry; the first becomes this engine's type and listener id.
        type = ids[0];
        // Calling init again quits the previous status thread before replacing it.
        if (null != handlerThread) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("MyTvbus");
        handlerThread.start();
        // play posts to handler, so init must have run before play; the handler exists even when
        // context is null.
        handler = new StatusHandler(handlerThread.getLooper());
        if (null == context) {
            notifyStatus("onError", "init", StatusCodes.ERROR_NETWORK, "context is null");
        } else {
            startService(context);
        }
    }

    @Override
    public void play(Context context, int _retry, String _playUrl) {
        this.context = context;
        // Restores the interval that an earlier pause set to -1.
        delay = 1500L;
        if (TextUtils.isEmpty(_playUrl) || !_playUrl.startsWith("tvbus://")) {
            notifyStatus("onError", "start", StatusCodes.ERROR_NETWORK, "url is null");
            return;
        }
        // Restarts the service if stop ran or an earlier start threw.
        if (!serviceRunning) {
            startService(context);
        }
        String playUrl = TVService.start(_playUrl, bufferSize);
        // Dropping any pending poll first keeps a single poll chain, even when play is called
        // again while polling.
        handler.removeMessages(65281);
        handler.sendEmptyMessage(65281);
        // An OK code with the engine's address makes BaseStream call onMessage with action start.
        notifyStatus("onError", "start", StatusCodes.STATUS_OK, "", playUrl);
    }

    /**
     * Stops the channel; the service keeps running.
     */
    public void pause() {
        // Set before removing messages, so a poll already running does not schedule another.
        delay = -1;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        TVService.stop();
    }

    @Override
    public void stop() {
        // pause first ends the polling and the channel, then the service itself is stopped.
        pause();
        try {
            if (null != context) {
                context.stopService(new Intent(context, TVService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when stopService threw, so the next play tries to start the service again.
        serviceRunning = false;
    }

    /**
     * Reports rate and buffer, or the engine's error. Returns false after an error.
     */
    public final boolean reportStatus() {
        String error = TVService.getError();
        // An engine error ends this poll chain; the next play starts a new one.
        if (null != error) {
            notifyStatus("onError", "Process", StatusCodes.ERROR_NETWORK, error);
            return false;
        }
        notifyStatus("onDownloadRate", "channelInfo", StatusCodes.STATUS_OK, "" + TVService.getRate());
        // The buffer goes out as text such as 25%; VideoPlayer.toNumber turns that text into 25.
        notifyStatus("onBuffer", "buffer", StatusCodes.STATUS_OK, TVService.getBuffer() + "%");
        return true;
    }

    class StatusHandler extends Handler {

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reschedules only when the report succeeded and the interval is positive;
            // removeMessages keeps one poll pending at most.
            if (65281 == msg.what && reportStatus() && delay > 0) {
                handler.removeMessages(65281);
                handler.sendEmptyMessageDelayed(65281, delay);
            }
            super.handleMessage(msg);
        }
    }

    public final void startService(Context context) {
        try {
            // startService can throw, for instance when the app may not start services from the
            // background. The flag then stays false and the failure goes to the listener.
            context.startService(new Intent(context, TVService.class));
            serviceRunning = true;
        } catch (Exception e) {
            serviceRunning = false;
            notifyStatus("onError", "init", StatusCodes.ERROR_AUTH, "TVService start exception");
            e.printStackTrace();
        }
    }
}
