package com.privavel.activity;

import com.privavel.bean.LiveCateInfo;

import java.util.Comparator;

/**
 * Sorts categories by int seq, ascending; equal seq values compare as 0.
 */
public class LiveIndexActivity$3
    implements Comparator<LiveCateInfo>
{

    public final LiveIndexActivity this$0;

    public LiveIndexActivity$3(LiveIndexActivity activity)
    {
        this$0 = activity;
    }

    @Override
    public int compare(LiveCateInfo liveCateInfo, LiveCateInfo liveCateInfo1)
    {
        if(liveCateInfo.getSeq() < liveCateInfo1.getSeq())
            return -1;
        return liveCateInfo.getSeq() != liveCateInfo1.getSeq() ? 1 : 0;
    }
}
