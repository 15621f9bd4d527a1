package com.privavel.activity;

import com.privavel.bean.LiveChannelInfo;

import java.util.Comparator;

/**
 * Orders by seq as text, not as a number: "10" comes before "9".
 */
public class LiveIndexActivity$6
    implements Comparator<LiveChannelInfo>
{

    public final LiveIndexActivity this$0;

    public LiveIndexActivity$6(LiveIndexActivity activity)
    {
        this$0 = activity;
    }

    @Override
    public int compare(LiveChannelInfo liveChannelInfo, LiveChannelInfo liveChannelInfo1)
    {
        return liveChannelInfo.getSeq().compareTo(liveChannelInfo1.getSeq());
    }
}
