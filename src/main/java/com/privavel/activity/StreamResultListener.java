/*
 * Forwards each stream result from the controller to the UI thread, where StreamResultUiUpdater
 * writes it to the activity's stream-start label. Only the result string is passed on.
 */
package com.privavel.activity;

import sdk.stream.player.StreamController;

    public class StreamResultListener implements StreamController.OnStreamResultListener {
        public final LivePlayerActivity owner;

        public StreamResultListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onStreamResult(int status, String result) {

            owner.runOnUiThread(new StreamResultUiUpdater(StreamResultListener.this, result));

        }
    }
