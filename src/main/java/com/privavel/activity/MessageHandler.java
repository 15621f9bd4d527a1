/*
 * Dispatches handler messages by their what code to static operations on LivePlayerActivity:
 * preparing playback, hiding the list, jumping to a typed channel number, clearing the no-channel
 * text, loading EPG data and switching resource. Each case runs on the thread whose Looper the
 * handler was bound to. Codes not listed do nothing beyond the base handleMessage.
 */
package com.privavel.activity;

import android.os.Handler;
import android.os.Message;

import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

    public class MessageHandler extends Handler {
        public final LivePlayerActivity owner;

        /**
         * The no-arg Handler constructor binds to the creating thread's Looper, so this must be
         * built on a thread that has one.
         */
        public MessageHandler(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void handleMessage(Message message) {

            // Once the activity reports finish, every message is dropped, and the base
            // handleMessage is skipped as well.
            if (LivePlayerActivity.isFinish(owner)) {
                return;
            }

            switch (message.what) {
                case 110: {
                    LivePlayerActivity.invokePrepareToPlay(owner);

                }
                break;

                case 400: {
                    LivePlayerActivity.setListViewVisible(owner, false);
                }
                break;

                case 301: {
                    try {
                        // The typed digits are read and then cleared before lookup, so the entry
                        // box ends up empty whether or not a channel matches.
                        final String seq = LivePlayerActivity.getNumberText(owner).getText().toString();
                        LivePlayerActivity.getNumberText(owner).setText("");
                        LiveChannelInfo channel = LivePlayerActivity.findChannelBySeq(owner, seq);

                        // A lookup miss shows no_channel and schedules its timeout. A hit stores
                        // the channel and resets the path position to 0 before playback is
                        // prepared.
                        if (channel == null) {
                            LivePlayerActivity.getLogger(owner).error("no this video");
                            LivePlayerActivity.getNoChannelText(owner).setText(R.string.no_channel);

                            LivePlayerActivity.scheduleNoChannelTimeout(owner);
                        } else {
                            LivePlayerActivity.setNowVideo(owner, channel);
                            LivePlayerActivity.setPathPos(owner, 0);
                            LivePlayerActivity.invokePrepareToPlay(owner);
                        }
                    } catch (final Exception e) {
                        // Any exception in this case is printed and swallowed, so later messages
                        // are still handled.
                        e.printStackTrace();
                    }
                }
                break;

                case 200: {
                    LivePlayerActivity.invokeShowChannelState(owner, false);

                }
                break;

                case 300: {
                    LivePlayerActivity.getNoChannelText(owner).setText("");
                }
                break;

                case 10011: {
                    // The channel id arrives in message.obj and must be a String, or the cast
                    // throws.
                    final String channelId = (String) message.obj;
                    LivePlayerActivity.loadChannelEpg(owner, channelId);
                }
                break;

                case 10009: {
                    LivePlayerActivity.invokeInitTodayEpg(owner);
                }
                break;

                case 10010: {
                    LivePlayerActivity.switchToNextResource(owner);
                }
                break;
            }

            super.handleMessage(message);
        }
    }
