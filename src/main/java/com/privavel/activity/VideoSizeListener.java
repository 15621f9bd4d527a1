/*
 * Logs each video size change from the player as width x height; for example, 1920 by 1080 logs
 * "onVideoSizeChanged:1920x1080". The activity is used only for its logger.
 */
package com.privavel.activity;

import sdk.stream.player.StreamPlayer;

    public class VideoSizeListener implements StreamPlayer.OnVideoSizeChangedListener {
        public final LivePlayerActivity owner;

        public VideoSizeListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onVideoSizeChanged(StreamPlayer streamPlayer, int width, int height) {
            LivePlayerActivity.getLogger(owner).debug("onVideoSizeChanged:" + width + "x" + height);
        }
    }
