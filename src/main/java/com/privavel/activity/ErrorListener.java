/*
 * Handles player errors by setting the activity's error flag, logging both codes and posting an
 * ErrorUiUpdater that carries them to the UI thread.
 */
package com.privavel.activity;

import sdk.stream.player.StreamPlayer;

    public class ErrorListener implements StreamPlayer.OnErrorListener {
        public final LivePlayerActivity owner;

        public ErrorListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public boolean onError(StreamPlayer streamPlayer, int errno, int what) {
            // The flag is set on the calling thread before the UI update is posted.
            LivePlayerActivity.setOnError(owner, true);
            LivePlayerActivity.getLogger(owner).debug("onError:" + errno + " " + what);

            owner.runOnUiThread(new ErrorUiUpdater(ErrorListener.this, errno, what));

            return false;
        }
    }
