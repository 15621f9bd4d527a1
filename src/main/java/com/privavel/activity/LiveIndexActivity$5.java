package com.privavel.activity;

import com.privavel.bean.LiveChannelInfo;

import java.util.Comparator;

/**
 * Orders by seq as a number.
 */
public class LiveIndexActivity$5
    implements Comparator<LiveChannelInfo>
{

    public final LiveIndexActivity this$0;

    public LiveIndexActivity$5(LiveIndexActivity activity)
    {
        this$0 = activity;
    }

    @Override
    public int compare(LiveChannelInfo liveChannelInfo, LiveChannelInfo liveChannelInfo1)
    {
        return Integer.valueOf(liveChannelInfo.getSeq()).compareTo(Integer.valueOf(liveChannelInfo1.getSeq()));
    }
}
