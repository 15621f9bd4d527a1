/*
 * Receives download-speed updates from the stream controller, logs status and rate, and posts a
 * DownloadSpeedUiUpdater carrying the rate string to the activity's UI thread, where parsing and
 * the auto-switch decision happen.
 */
package com.privavel.activity;

import sdk.stream.player.StreamController;

    public class DownloadSpeedListener implements StreamController.OnDownloadSpeedListener {
        public final LivePlayerActivity owner;

        public DownloadSpeedListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onDownloadSpeedUpdate(int status, String rate) {
            LivePlayerActivity.getLogger(owner).debug("OnDowloadSpeedUpdate:" + status + " "
                    + rate + " ");

            owner.runOnUiThread(new DownloadSpeedUiUpdater(DownloadSpeedListener.this, rate));
        }
    }
