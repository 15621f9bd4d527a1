/*
 * Switches the activity's loading animation by message code. A what of 1 calls toggleLoadingAnim
 * with true, a what of 2 calls it with false, and any other code does nothing beyond the base
 * handleMessage.
 */
package com.privavel.activity;

import android.os.Handler;
import android.os.Message;

    public class VisibilityHandler extends Handler {
        public final LivePlayerActivity owner;

        /**
         * Like any no-arg Handler, this binds to the Looper of the thread that creates it.
         */
        public VisibilityHandler(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    LivePlayerActivity.toggleLoadingAnim(owner, true);
                }

                break;

                case 2: {
                    LivePlayerActivity.toggleLoadingAnim(owner, false);
                }

                break;
            }

            super.handleMessage(message);
        }
    }
