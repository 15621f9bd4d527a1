/*
 * Runs on the UI thread to refresh the activity's buffer label. For a play URL starting with
 * "http" the label is cleared; otherwise it shows the stream_buf string followed by the buffer
 * text.
 */
package com.privavel.activity;

import com.vontronix.R;

    public class BufferingUiUpdater implements Runnable {
        public final BufferingListener owner;
        public final String buffer;

        public BufferingUiUpdater(BufferingListener streamBufferingListener, String buffer) {
            owner = streamBufferingListener;
            this.buffer = buffer;
        }

        @Override
        public void run() {
            // A null play URL takes the else branch, so the buffer is shown. A URL beginning
            // "https" also starts with "http" and clears the label.
            if ((LivePlayerActivity.getPlayUrl(owner.owner) != null) && (LivePlayerActivity.getPlayUrl(owner.owner).startsWith("http"))) {
                if (LivePlayerActivity.getTvStreamBuf(owner.owner) != null) {
                    LivePlayerActivity.getTvStreamBuf(owner.owner).setText("");
                }
            } else {
                // The label may be null, so each branch checks it before writing.
                if (LivePlayerActivity.getTvStreamBuf(owner.owner) != null) {
                    LivePlayerActivity.getTvStreamBuf(owner.owner).setText(owner.owner.getString(R.string.stream_buf) + buffer);
                }
            }

        }
    }
