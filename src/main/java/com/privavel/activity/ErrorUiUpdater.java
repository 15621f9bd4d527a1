/*
 * Runs on the UI thread to show the player_err string, then errno, a space and what, in the
 * activity's player-error label.
 */
package com.privavel.activity;

import com.vontronix.R;

    public class ErrorUiUpdater implements Runnable {
        public final ErrorListener owner;
        public final int errno;
        public final int what;

        public ErrorUiUpdater(ErrorListener playerErrorListener, int errno, int what) {
            owner = playerErrorListener;
            this.errno = errno;
            this.what = what;
        }

        @Override
        public void run() {
            if (LivePlayerActivity.getTvPlayerErr(owner.owner) != null) {
                // The left operand is already a String, so the ' ' char is appended as a space.
                // For example, errno 1 and what -5 give the prefix followed by "1 -5".
                LivePlayerActivity.getTvPlayerErr(owner.owner).setText(owner.owner.getString(R.string.player_err) + errno + ' ' + what);
            }

        }
    }
