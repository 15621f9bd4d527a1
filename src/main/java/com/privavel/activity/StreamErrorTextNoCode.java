/*
 * Runs on the UI thread to set the activity's stream-error label to the stream_err string alone,
 * with no codes, and skips the update when the label is null.
 */
package com.privavel.activity;

import com.vontronix.R;

    public class StreamErrorTextNoCode implements Runnable {
        public final StreamErrorListener owner;

        public StreamErrorTextNoCode(StreamErrorListener streamErrorListener) {
            owner = streamErrorListener;
        }

        @Override
        public void run() {

            if (LivePlayerActivity.getTvStreamErr(owner.owner) != null) {
                // Prefixing "" leaves the resource string unchanged.
                LivePlayerActivity.getTvStreamErr(owner.owner).setText("" + owner.owner.getString(R.string.stream_err));
            }

        }
    }
