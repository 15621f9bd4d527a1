/*
 * When the player is prepared, marks the activity as prepared, logs the milliseconds since the
 * activity's begin time, schedules the auto switch with true and then starts playback.
 */
package com.privavel.activity;

import sdk.stream.player.StreamPlayer;

    public class PreparedListener implements StreamPlayer.OnPreparedListener {
        public final LivePlayerActivity owner;

        public PreparedListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onPrepared(StreamPlayer streamPlayer) {
            LivePlayerActivity.setOnPrepared(owner, true);
            // The cost is measured in wall-clock milliseconds. For example, a begin time of 1000
            // and a current time of 1450 log 450.
            final long cost = (System.currentTimeMillis() - LivePlayerActivity.getBeginTime(owner));
            LivePlayerActivity.getLogger(owner).debug("onPrepared: used ms:" + cost);

            LivePlayerActivity.scheduleAutoSwitch(owner, true);

            streamPlayer.start();
        }
    }
