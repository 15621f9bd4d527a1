/*
 * Routes play urls by prefix to one of three back ends: 1 for tvbus, 2 for force or p2p, 3 for
 * http. Each back end is set up lazily on first need. init copies the non-empty source fields and
 * the forwarder into each requested back end, plus bufferSize for tvbus, then calls its init. play
 * pauses the previous type's back end when the type changes, then delegates. The back end
 * references are static; stop tears them down and nulls them, so the next use sets them up again.
 */
package app.stream;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.stream.StreamConstants.StatusCodes;

import com.tvbus.engine.TVService;

public class StreamManager implements StreamSource {
    public static volatile StreamManager instance = null;
    /**
     * Copied into a back end only when non-empty, and only when that back end is first set up;
     * changing them later does not reach an existing one.
     */
    public String sourceKey, sourceUser, sourcePath, sourceHost, sourceToken;
    /**
     * Used by init when no types are given, and walked by stop.
     */
    public static final int[] sourceTypes = new int[] { 1, 2, 3 };
    /**
     * Both are -1 until play first classifies a url; previousType only decides which back end to
     * pause.
     */
    public volatile static int currentType = -1;
    public volatile static int previousType = -1;
    /**
     * Null means not set up; play sets up a missing one through init, and stop resets these to
     * null.
     */
    public volatile static TvbusStream tvbusStream = null;
    public volatile static ForceStream forceStream = null;
    public volatile static HttpStream httpStream = null;
    /**
     * Passed only to the tvbus back end.
     */
    public int bufferSize;
    /**
     * Set by callers; the back ends report to forwarder, which reads this field on each callback.
     */
    public StreamListener listener;
    public StreamListener forwarder = new ListenerForwarder(this);
    public static String TAG = "i";
    LogSink logSink = LogSink.instance;

    public static StreamManager getInstance() {
        if (instance == null) {
            synchronized (StreamManager.class) {
                if (null == instance) {
                    instance = new StreamManager();
                }
            }
        }
        return instance;
    }

    public void pauseCurrent() {
        pauseType(currentType);
    }

    @Override
    public void init(Context context, int _retry, int[] streamTypes) {
        // Unknown numbers fall through the switch. A back end that already exists is left
        // untouched, so its settings are not refreshed.
        if (streamTypes == null || streamTypes.length < 1) streamTypes = sourceTypes;
        for (int type : streamTypes) {
            switch (type) {
                case 1:
                    if (null == tvbusStream) {
                        tvbusStream = TvbusStream.getInstance();
                        if (!TextUtils.isEmpty(sourceKey)) {
                            tvbusStream.sourceKey = sourceKey;
                        }
                        if (!TextUtils.isEmpty(sourceUser)) {
                            tvbusStream.sourceUser = sourceUser;
                        }
                        if (!TextUtils.isEmpty(sourcePath)) {
                            tvbusStream.sourcePath = sourcePath;
                        }
                        if (!TextUtils.isEmpty(sourceHost)) {
                            tvbusStream.sourceHost = sourceHost;
                        }
                        if (!TextUtils.isEmpty(sourceToken)) {
                            tvbusStream.sourceToken = sourceToken;
                        }
                        if (null != forwarder) {
                            tvbusStream.listener = forwarder;
                        }
                        tvbusStream.bufferSize = bufferSize;
                        tvbusStream.init(context, _retry, new int[]{1});
                    }
                    break;
                case 2:
                    if (null == forceStream) {
                        forceStream = ForceStream.getInstance();
                        if (!TextUtils.isEmpty(sourceKey)) {
                            forceStream.sourceKey = sourceKey;
                        }
                        if (!TextUtils.isEmpty(sourceUser)) {
                            forceStream.sourceUser = sourceUser;
                        }
                        if (!TextUtils.isEmpty(sourcePath)) {
                            forceStream.sourcePath = sourcePath;
                        }
                        if (!TextUtils.isEmpty(sourceHost)) {
                            forceStream.sourceHost = sourceHost;
                        }
                        if (!TextUtils.isEmpty(sourceToken)) {
                            forceStream.sourceToken = sourceToken;
                        }
                        if (null != forwarder) {
                            forceStream.listener = forwarder;
                        }
                        // Each back end gets a one-element array with its own type, which
                        // ForceStream and HttpStream read as ids[0].
                        forceStream.init(context, _retry, new int[]{2});
                    }
                    break;
                case 3:
                    if (null == httpStream) {
                        httpStream = HttpStream.getInstance();
                        if (!TextUtils.isEmpty(sourceKey)) {
                            httpStream.sourceKey = sourceKey;
                        }
                        if (!TextUtils.isEmpty(sourceUser)) {
                            httpStream.sourceUser = sourceUser;
                        }
                        if (!TextUtils.isEmpty(sourcePath)) {
                            httpStream.sourcePath = sourcePath;
                        }
                        if (!TextUtils.isEmpty(sourceHost)) {
                            httpStream.sourceHost = sourceHost;
                        }
                        if (!TextUtils.isEmpty(sourceToken)) {
                            httpStream.sourceToken = sourceToken;
                        }
                        if (null != forwarder) {
                            httpStream.listener = forwarder;
                        }
                        httpStream.init(context, _retry, new int[]{3});
                    }
                    break;
            }

        }

    }

    @Override
    public void play(Context context, int _retry, String _playUrl) {
        // Fails at once with engine id 0, before any back end is touched.
        if (TextUtils.isEmpty(_playUrl) || null == context) {
            if(null != forwarder){
                forwarder.onFailure(0,StatusCodes.ERROR_NETWORK,"context or url is null","");
            }
            return;
        }
        int type = -1;
        if (TextUtils.isEmpty(_playUrl)) {
            Log.d(TAG, "url is null");
            type = -1;
        } else if (_playUrl.indexOf("force") == 0 || _playUrl.indexOf("p2p") == 0) {
            type = 2;
        } else if (_playUrl.indexOf("tvbus") == 0) {
            type = 1;
        } else if (_playUrl.indexOf("http") == 0) {
            type =  3;
        }
        if(-1 == type){
            if(null != forwarder){
                forwarder.onFailure(0,StatusCodes.ERROR_CANCELLED,"url is invalid","");
            }
            return;
        }
        // On the first play, previousType is set equal to the new type so nothing is paused;
        // later, a switch from 3 to 2 pauses the http back end before force playback starts.
        previousType = currentType;
        currentType = type;
        if(-1 == previousType){
            previousType = currentType;
        }
        if (previousType != currentType) {
            pauseType(previousType);
        }
        switch (currentType) {
            case 1:
                // A missing back end is set up with just its own type; if it is still null
                // afterwards, ERROR_AUTH is reported with that type as the engine id.
                if (null == tvbusStream) {
                    init(context, _retry, new int[]{1});
                    if(null == tvbusStream){
                        if(null != forwarder){
                            forwarder.onFailure(1,StatusCodes.ERROR_AUTH,"init binStream null","");
                        }
                        return;
                    }

                }
                tvbusStream.play(context, _retry, _playUrl);
                break;
            case 2:
                if (null == forceStream) {
                    init(context, _retry, new int[]{2});
                    if(null == forceStream){
                        if(null != forwarder){
                            forwarder.onFailure(2,StatusCodes.ERROR_AUTH,"init forceStream null","");
                        }
                        return;
                    }
                }
                forceStream.play(context,_retry,_playUrl);
                break;
            case 3:
                if (null == httpStream) {
                    init(context, _retry, new int[]{3});
                    if(null == httpStream){
                        if(null != forwarder){
                            forwarder.onFailure(3,StatusCodes.ERROR_AUTH,"init httpStream null","");
                        }
                        return;
                    }
                }
                httpStream.play(context,_retry,_playUrl);
                break;
        }
    }

    @Override
    public void stop() {
        // The tvbus back end is not asked to stop; only its TVService is stopped through the
        // context it holds. Force and http run their own stop. Every reference is then nulled, so
        // the next play or init configures them again.
        for (int type : sourceTypes) {
            switch (type) {
                case 1:
                    if (null != tvbusStream) {
                        if (null != tvbusStream.context) {
                            try {
                                final Intent intent = new Intent(tvbusStream.context, TVService.class);
                                tvbusStream.context.stopService(intent);
                                TvbusStream.serviceRunning = false;
                            } catch (Exception e) {
                                TvbusStream.serviceRunning = false;
                                e.printStackTrace();
                            }
                        }
                        tvbusStream =null;
                    }
                    break;
                case 2:
                    if (null != forceStream) {
                        forceStream.stop();
                        forceStream =null;
                    }
                    break;
                case 3:
                    if (null != httpStream) {
                        httpStream.stop();
                        httpStream =null;
                    }
                    break;
            }
        }
    }

    /**
     * Force uses release, which halts its reports without stopping ForceTVService; tvbus and http
     * use pause. Unknown types and -1 do nothing.
     */
    public final void pauseType(int type) {
        switch (type) {
            case 1:
                if (null != tvbusStream) {
                    tvbusStream.pause();
                }
                break;
            case 2:
                if (null != forceStream) {
                    forceStream.release();
                }
                break;
            case 3:
                if (null != httpStream) {
                    httpStream.pause();
                }
                break;
        }

    }

    /**
     * Returns the field as it is at call time, which may be null; ListenerForwarder checks for
     * that before each call.
     */
    public static StreamListener getListener(StreamManager m) {
        return m.listener;
    }
}
