/*
 * Playback runs in two stages. play hands the source to the stream engine, and the engine's later
 * "start" message opens the returned address in a fresh MediaPlayer. The engine's buffer, rate,
 * failure and event callbacks are forwarded to the matching listener. Engine callbacks arrive on
 * other threads, so each one posts to mMainHandler, and every method that touches mMediaPlayer
 * either runs there or posts there. mStreamUrl and mDecodeType are shared by these paths:
 * switchDecoder reuses the last engine address, and openMedia picks its surface from the decode
 * type. Listeners are looked up when an event is delivered, so they can be set or replaced at any
 * time.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import app.stream.StreamListener;
import app.stream.StreamManager;

/**
 * Plays a source address: StreamManager turns it into a playable one, which Android's MediaPlayer
 * plays on the hardware (decode type 0) or software (decode type 1) surface. The media player is
 * used on the main thread only, and every listener is called there.
 */
public class VideoPlayer {

    /**
     * Told which surface openMedia is about to attach, before the player is built; sv is null when
     * that view was never set.
     */
    public interface SurfaceListener {
        void onShowSurface(SurfaceView sv);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    /**
     * percent is the engine's buffer text after toNumber, so it is -1 when the text could not be
     * read.
     */
    public interface OnStreamBufferingUpdateListener {
        void onStreamBufferingUpdate(int percent);
    }

    /**
     * speed is the engine's rate text after toNumber, in whatever unit that text carried; -1 when
     * unreadable.
     */
    public interface OnDownloadSpeedUpdateListener {
        void onDownloadSpeedUpdate(int speed);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * msg is MediaPlayer's what and extra joined by a space, or the text of an exception thrown
     * while opening.
     */
    public interface OnErrorListener {
        void onError(String msg);
    }

    /**
     * msg is the engine's failure code and message joined by a space.
     */
    public interface OnStreamErrorListener {
        void onStreamError(String msg);
    }

    /**
     * Receives MediaPlayer info as "what extra", and engine events as their bare action name.
     */
    public interface OnInfoListener {
        void onInfo(String msg);
    }

    /**
     * msg is the time from play to the engine's start message, such as 850ms.
     */
    public interface OnStreamStartUpdateListener {
        void onStreamStartUpdate(String msg);
    }

    public Context mContext;
    /**
     * All MediaPlayer work and all listener calls are posted to this main-looper handler.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public StreamManager mStreamManager = StreamManager.getInstance();
    public MediaPlayer mMediaPlayer;
    public SurfaceView mHwSurfaceView, mSfSurfaceView;
    public int mPlayerType, mDecodeType;
    /** Playable address that the stream engine gave for the current source. */
    public volatile String mStreamUrl;
    /**
     * Wall-clock time at which play was called; used for the start cost figure.
     */
    public long mStartTime;

    public SurfaceListener mSurfaceListener;
    public OnPreparedListener mOnPreparedListener;
    public OnStreamBufferingUpdateListener mOnStreamBufferingUpdateListener;
    public OnDownloadSpeedUpdateListener mOnDownloadSpeedUpdateListener;
    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public OnErrorListener mOnErrorListener;
    public OnStreamErrorListener mOnStreamErrorListener;
    public OnInfoListener mOnInfoListener;
    public OnStreamStartUpdateListener mOnStreamStartUpdateListener;

    public VideoPlayer(Context context) {
        mContext = context;
        // Replaces whatever listener mStreamManager had, so engine events from then on come to
        // this player.
        mStreamManager.listener = new StreamListener() {
            @Override
            public void onMessage(int engineId, String action, final String message) {
                // "start" carries the playable address.
                if ("start".equals(action)) {
                    // Set on the engine's thread; the field is volatile so switchDecoder sees it
                    // from any thread. Actions other than start are ignored.
                    mStreamUrl = message;
                    // Measured before posting, so time spent queued on the main thread is not
                    // counted. If play ran at 1000 ms and start arrives at 1850 ms, cost is 850ms.
                    final String cost = (System.currentTimeMillis() - mStartTime) + "ms";
                    // The cost notice and the opening both run on the main thread, in that order.
                    mMainHandler.post(() -> {
                        if (null != mOnStreamStartUpdateListener) {
                            mOnStreamStartUpdateListener.onStreamStartUpdate(cost);
                        }
                        // openMedia closes any earlier player first, so repeated start messages
                        // never leave two players alive.
                        openMedia(message);
                    });
                }
            }

            @Override
            public void onBuffer(int engineId, final String value) {
                // The listener is read when the post runs, so a listener set after the engine
                // reported still gets the figure.
                mMainHandler.post(() -> {
                    if (null != mOnStreamBufferingUpdateListener) {
                        mOnStreamBufferingUpdateListener.onStreamBufferingUpdate(toNumber(value));
                    }
                });
            }

            @Override
            public void onRate(int engineId, final String value) {
                mMainHandler.post(() -> {
                    if (null != mOnDownloadSpeedUpdateListener) {
                        mOnDownloadSpeedUpdateListener.onDownloadSpeedUpdate(toNumber(value));
                    }
                });
            }

            @Override
            public void onFailure(int engineId, String action, final String code, final String message) {
                mMainHandler.post(() -> {
                    if (null != mOnStreamErrorListener) {
                        mOnStreamErrorListener.onStreamError(code + " " + message);
                    }
                });
            }

            @Override
            public void onEvent(int engineId, final String action) {
                mMainHandler.post(() -> {
                    if (null != mOnInfoListener) {
                        mOnInfoListener.onInfo(action);
                    }
                });
            }
        };
    }

    /** Leading number of an engine figure such as "25%" or "512kbps"; -1 when there is none. */
    public static int toNumber(String value) {
        try {
            // Every character except digits and '-' is dropped and the rest is parsed: "25%" gives
            // 25 and "512kbps" gives 512.
            return Integer.parseInt(value.replaceAll("[^0-9-]", ""));
        } catch (Exception e) {
            // Null input, text with no digits, or a number past the int range throws here, and -1
            // is returned instead.
            return -1;
        }
    }

    /**
     * Surfaces set here take effect at the next openMedia; a player that is already open keeps its
     * display.
     */
    public void setSurfaceViews(SurfaceView hw, SurfaceView sf, SurfaceListener listener) {
        mHwSurfaceView = hw;
        mSfSurfaceView = sf;
        mSurfaceListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnStreamBufferingUpdateListener(OnStreamBufferingUpdateListener listener) {
        mOnStreamBufferingUpdateListener = listener;
    }

    public void setOnDownloadSpeedUpdateListener(OnDownloadSpeedUpdateListener listener) {
        mOnDownloadSpeedUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnStreamErrorListener(OnStreamErrorListener listener) {
        mOnStreamErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnStreamStartUpdateListener(OnStreamStartUpdateListener listener) {
        mOnStreamStartUpdateListener = listener;
    }

    /**
     * Plays url with the given player and decoder; retry is handed to the stream engine.
     */
    public void play(int playerType, int decodeType, String url, int retry) {
        // The types are stored first so that the openMedia triggered by this play's start message
        // uses them.
        mPlayerType = playerType;
        mDecodeType = decodeType;
        // Cleared so that switchDecoder does nothing until the new stream reports its address.
        mStreamUrl = null;
        mStartTime = System.currentTimeMillis();
        // Posted rather than called, because mMediaPlayer is touched only on the main thread. It
        // is queued before the engine is asked, so it runs ahead of any openMedia that the new
        // start message posts.
        mMainHandler.post(this::closeMedia);
        // retry is passed through as is; the result comes back asynchronously as a start message.
        mStreamManager.play(mContext, retry, url);
    }

    /**
     * Plays the current stream again with another player or decoder.
     */
    public void switchDecoder(int playerType, int decodeType) {
        mPlayerType = playerType;
        mDecodeType = decodeType;
        // Read once into a local, so a play on another thread that clears mStreamUrl between the
        // check and the post has no effect here.
        final String url = mStreamUrl;
        // Before the engine has given an address, only the new types are kept, and the coming
        // start message opens with them.
        if (null != url) {
            // openMedia first releases the current player, then reopens the same engine address on
            // the newly chosen surface.
            mMainHandler.post(() -> openMedia(url));
        }
    }

    /**
     * Every caller in this class reaches it through mMainHandler, which keeps the player on the
     * main thread.
     */
    public void openMedia(String url) {
        // Releasing first keeps at most one MediaPlayer alive.
        closeMedia();
        // mDecodeType 1 picks mSfSurfaceView; 0 or any other value picks mHwSurfaceView.
        SurfaceView sv = (1 == mDecodeType) ? mSfSurfaceView : mHwSurfaceView;
        if (null != mSurfaceListener) {
            // Lets the UI make the chosen surface visible before the player attaches to it.
            mSurfaceListener.onShowSurface(sv);
        }
        // Created on the main thread, so its callbacks are delivered on the main looper.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            // Playback starts by itself as soon as preparation ends; the listener is told
            // afterwards.
            mp.start();
            if (null != mOnPreparedListener) {
                mOnPreparedListener.onPrepared();
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(what + " " + extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (null != mOnInfoListener) {
                mOnInfoListener.onInfo(what + " " + extra);
            }
            // Returning false leaves the info marked as not handled; the listener is told either
            // way.
            return false;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (null != mOnVideoSizeChangedListener) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        });
        try {
            // With no surface, the player is still prepared, just without a display.
            if (null != sv) {
                mMediaPlayer.setDisplay(sv.getHolder());
            }
            mMediaPlayer.setDataSource(url);
            // Preparation continues asynchronously; the prepared or error listener above reports
            // the outcome.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (null != mOnErrorListener) {
                mOnErrorListener.onError("" + e.getMessage());
            }
        }
    }

    public void closeMedia() {
        if (null != mMediaPlayer) {
            // release frees the player; nulling the field makes start, pause and isPlaying see no
            // player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void start() {
        // Posted so it runs after any open or close already queued on the main thread.
        mMainHandler.post(() -> {
            if (null != mMediaPlayer) {
                mMediaPlayer.start();
            }
        });
    }

    public void pause() {
        mMainHandler.post(() -> {
            // Only a player that is playing is paused.
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        });
    }

    public boolean isPlaying() {
        // Reads the player directly without posting, so call it on the main thread, where
        // mMediaPlayer is replaced.
        return null != mMediaPlayer && mMediaPlayer.isPlaying();
    }

    /**
     * Stops the picture and the stream; the engines stay set up.
     */
    public void stop() {
        // The engine is paused at once on the caller's thread, while the player release waits its
        // turn on the main thread. mStreamUrl is kept, so a later switchDecoder reopens the last
        // address.
        mStreamManager.pauseCurrent();
        mMainHandler.post(this::closeMedia);
    }

    /**
     * Frees the media player; stopStreams also stops the stream engines and their services.
     */
    public void release(boolean stopStreams) {
        mMainHandler.post(this::closeMedia);
        if (stopStreams) {
            mStreamManager.stop();
        }
    }
}
