/*
 * Runs on the UI thread and sets the activity's stream-start label to the raw result string. The
 * label is left untouched when it is null.
 */
package com.privavel.activity;

    public class StreamResultUiUpdater implements Runnable {
        public final StreamResultListener owner;
        public final String result;

        public StreamResultUiUpdater(StreamResultListener streamResultListener, String result) {
            owner = streamResultListener;
            this.result = result;
        }

        @Override
        public void run() {

            if (LivePlayerActivity.getTvStreamStart(owner.owner) != null) {
                LivePlayerActivity.getTvStreamStart(owner.owner).setText(result);
            }

        }
    }
