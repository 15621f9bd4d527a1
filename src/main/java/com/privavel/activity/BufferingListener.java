/*
 * Receives buffering updates from the stream controller, logs each status and buffer value, and
 * passes the buffer text to a BufferingUiUpdater posted to the activity's UI thread.
 */
package com.privavel.activity;

import sdk.stream.player.StreamController;

    public class BufferingListener implements StreamController.OnBufferingUpdateListener {
        public final LivePlayerActivity owner;

        public BufferingListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onBufferingUpdate(int status, String buffer) {
            LivePlayerActivity.getLogger(owner).debug("onStreamBufferingUpdate:" + status + " " + buffer);

            // The label is only changed inside the posted runnable, on the UI thread.
            owner.runOnUiThread(new BufferingUiUpdater(BufferingListener.this, buffer));
        }
    }
