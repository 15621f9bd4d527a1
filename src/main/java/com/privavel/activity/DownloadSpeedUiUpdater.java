/*
 * Runs on the UI thread with a rate string. It parses the string as an integer and uses the result
 * both to drive the activity's auto-switch timer and to update the speed label.
 */
package com.privavel.activity;

import com.vontronix.R;

    public class DownloadSpeedUiUpdater implements Runnable {
        public final DownloadSpeedListener owner;
        public final String rate;

        public DownloadSpeedUiUpdater(DownloadSpeedListener downloadSpeedListener, String rate) {
            owner = downloadSpeedListener;
            this.rate = rate;
        }

        @Override
        public void run() {
            try {
                final int parsedRate = Integer.valueOf(rate);

                // A zero rate schedules the auto switch with false, and any nonzero rate cancels
                // it, so each update decides again.
                if (parsedRate == 0) {
                    LivePlayerActivity.scheduleAutoSwitch(owner.owner, false);
                } else {
                    LivePlayerActivity.cancelAutoSwitch(owner.owner);
                }

                // Integer division by 8 truncates: rate "800" shows 100kBps, while "7" shows
                // 0kBps.
                final String str = owner.owner.getString(R.string.speed)
                        + (parsedRate / 8) + "kBps";

                if (LivePlayerActivity.getTvSpeed(owner.owner) != null) {
                    LivePlayerActivity.getTvSpeed(owner.owner).setText(str);
                }
            } catch (final Exception e) {

                // A null or non-numeric rate throws from Integer.valueOf and lands here, where it
                // is handled like zero: the auto switch is scheduled and 0kBps is shown.
                LivePlayerActivity.scheduleAutoSwitch(owner.owner, false);

                final String str = owner.owner.getString(R.string.speed)
                        + "0kBps";

                if (LivePlayerActivity.getTvSpeed(owner.owner) != null) {
                    LivePlayerActivity.getTvSpeed(owner.owner).setText(str);
                }
            }

        }
    }
