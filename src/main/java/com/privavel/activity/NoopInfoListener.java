/*
 * Accepts player info events without acting on them, returning false for every what and extra
 * value.
 */
package com.privavel.activity;

import sdk.stream.player.StreamPlayer;

    public class NoopInfoListener implements StreamPlayer.OnInfoListener {
        public final LivePlayerActivity owner;

        public NoopInfoListener(LivePlayerActivity livePlayerActivity) {
            owner = livePlayerActivity;
        }

        @Override
        public boolean onInfo(StreamPlayer streamPlayer, int what, int extra) {

            return false;
        }
    }
