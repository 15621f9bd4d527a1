/*
 * Plays one video on demand full screen, and keeps where the viewer stopped so it can be resumed.
 * onCreate reads the request, sets the title, wires the player's surface, prepared and error
 * callbacks, and starts playback with the current decode settings. The prepared callback applies
 * the resume seek and posts TimeReport once. The lifecycle methods pause, restart and release the
 * player. onPause calls keepPosition while the player is still alive, and onDestroy closes
 * positionDb only after that. The mOnPrepared flag is shared by the callback, onResume and
 * keepPosition, so nothing reads or restarts the player before it is ready.
 */
package com.privavel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.player.VideoPlayer;

import com.privavel.MyApplication;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.DramaHistory;
import com.privavel.bean.TimeReport;
import com.privavel.bean.VodIntentInfo;
import com.privavel.bean.VodPositionStatus;
import com.privavel.dao.HistoryDao;
import com.privavel.dao.PositionVodDB;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.view.popupwindow.ComplaintPopupWindow;
import com.vontronix.R;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the video on demand picked on a details screen. What to play comes in
 * MyApplication.vodIntent; the extra SeekWhenPrepared is the kept position to resume from (-1: a
 * video picked by hand, played from its start) and play_time the seek of the drama's history. The
 * position is kept in PositionVodDB and in the history when the screen is left; a TimeReport is
 * posted once the video plays, for the details screen to report the view.
 */
public class VodPlayerActivity extends BaseActivity {

    @ViewInject(id = R.id.vod_hw_surface)
    public SurfaceView mHwSurfaceView;
    @ViewInject(id = R.id.vod_sf_surface)
    public SurfaceView mSfSurfaceView;
    @ViewInject(id = R.id.vod_title_tv)
    public TextView mTitleView;

    /**
     * Null when onCreate finished early, which is why every lifecycle method checks it.
     */
    public VideoPlayer mVideoView;
    public VodIntentInfo vodIntentInfo;
    public PositionVodDB positionDb;
    /**
     * Position handed to seekTo once prepared. Only values above 0 seek.
     */
    public int mSeekWhenPrepared = -1;
    /**
     * Set by the first onPrepared and never cleared. It gates onResume's restart and keepPosition.
     */
    public boolean mOnPrepared = false;
    public boolean mTimeReported = false;
    public ComplaintPopupWindow mComplaintPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        vodIntentInfo = MyApplication.vodIntent;
        // Without a drama or a URL there is nothing to play or key the position by. Returning
        // right away leaves mVideoView and positionDb null.
        if (vodIntentInfo == null || vodIntentInfo.getDramaInfo() == null || TextUtils.isEmpty(vodIntentInfo.getUrl())) {
            finish();
            return;
        }
        int seek = getIntent().getIntExtra("SeekWhenPrepared", -1);
        // A 0 here takes the history's seek instead. For example, SeekWhenPrepared 0 with
        // play_time 90000 gives 90000, and SeekWhenPrepared -1 stays -1, so nothing seeks.
        mSeekWhenPrepared = (seek == 0) ? getIntent().getIntExtra("play_time", 0) : seek;

        positionDb = new PositionVodDB(this);
        // Opened for the whole screen's life and closed in onDestroy, after the last keepPosition
        // from onPause.
        positionDb.open();

        // Series show season and episode after the name; movies are played with season 0.
        String name = vodIntentInfo.getDramaInfo().getDname();
        if (vodIntentInfo.getSeason() > 0) {
            name = name + " - " + getString(R.string.season) + vodIntentInfo.getSeason() + " Ep" + vodIntentInfo.getEpTag();
        }
        mTitleView.setText(name);

        mVideoView = new VideoPlayer(this);
        mVideoView.setSurfaceViews(mHwSurfaceView, mSfSurfaceView, new VideoPlayer.SurfaceListener() {
            @Override
            public void onShowSurface(final SurfaceView sv) {
                // Visibility is changed on the UI thread, since views may only be touched there.
                // Exactly one of the two surfaces stays visible.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHwSurfaceView.setVisibility(sv == mHwSurfaceView ? View.VISIBLE : View.GONE);
                        mSfSurfaceView.setVisibility(sv == mSfSurfaceView ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        mVideoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mOnPrepared = true;
                // -1 and 0 both fail this test, so the video starts at its beginning.
                if (mSeekWhenPrepared > 0) {
                    mVideoView.mMediaPlayer.seekTo(mSeekWhenPrepared);
                }
                // onPrepared may run more than once. The flag keeps the report to one post per
                // screen.
                if (!mTimeReported) {
                    mTimeReported = true;
                    EventBus.getDefault().post(new TimeReport());
                }
            }
        });
        mVideoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public void onError(String msg) {
                Toast.makeText(context, getString(R.string.player_err) + msg, Toast.LENGTH_LONG).show();
            }
        });
        DecodeInfo decodeInfo = DecodeInfoUtils.getCurDecodeInfo(this);
        // The resume seek is not passed to play; it is applied in onPrepared once the player is
        // ready.
        mVideoView.play(decodeInfo.getPlayerType(), decodeInfo.getDecodeType(), vodIntentInfo.getUrl(), 0);
    }

    /** F6 or INFO opens the complaint about this video. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_F6 || keyCode == KeyEvent.KEYCODE_INFO) {
            // Created on the first key press and reused. initVodData refreshes it with the current
            // video each time it is shown.
            if (mComplaintPopupWindow == null) {
                mComplaintPopupWindow = new ComplaintPopupWindow(this);
            }
            mComplaintPopupWindow.showAtLocation(mTitleView, Gravity.CENTER, 0, 0);
            mComplaintPopupWindow.initVodData(vodIntentInfo.getDramaInfo().getDname(), vodIntentInfo.getSeason(),
                    vodIntentInfo.getEpisode(), vodIntentInfo.getVideoid());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first onPrepared there is nothing to restart.
        if (mVideoView != null && mOnPrepared) {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        // The position is read before pause, while the player still holds it.
        keepPosition();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mVideoView != null) {
            // Stop comes before release so playback ends before the player's resources go.
            mVideoView.stop();
            mVideoView.release(false);
        }
        if (positionDb != null) {
            positionDb.close();
        }
        super.onDestroy();
    }

    /**
     * Keeps where the video is: for resuming (PositionVodDB) and as the seek of the drama's
     * history, when it has one.
     */
    public final void keepPosition() {
        // Guards the early-finish case (onPause still runs) and an unprepared player, whose
        // position means nothing yet.
        if (!mOnPrepared || mVideoView == null || mVideoView.mMediaPlayer == null) {
            return;
        }
        int position = mVideoView.mMediaPlayer.getCurrentPosition();
        int dramaid = vodIntentInfo.getDramaInfo().getDid();
        VodPositionStatus vps = new VodPositionStatus();
        vps.vodid = vodIntentInfo.getVideoid();
        vps.season = vodIntentInfo.getSeason();
        vps.episode = vodIntentInfo.getEpisode();
        vps.position = position;
        // Keyed by drama id and episode tag. The record carries video id, season, episode and
        // position, so a later open can resume the same video.
        positionDb.set(dramaid, 1, vodIntentInfo.getEpTag(), vps);

        DramaHistory dramaHistory = HistoryDao.getInstance().getDramaHistoryByDramaId(dramaid);
        // A history entry is only updated here, never created, so a drama with no history keeps
        // none.
        if (dramaHistory != null) {
            dramaHistory.setSeek(position);
            HistoryDao.getInstance().saveOrUpdateDramaHistory(dramaHistory);
        }
        logger.debug("keepPosition:" + dramaid + " " + vodIntentInfo + " " + position);
    }
}
