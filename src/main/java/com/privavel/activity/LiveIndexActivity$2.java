package com.privavel.activity;

import com.google.gson.reflect.TypeToken;
import com.privavel.bean.ChannelUrlItem;

import java.util.List;

/**
 * Holds the full List<ChannelUrlItem> type so Gson builds ChannelUrlItem elements.
 */
public class LiveIndexActivity$2 extends TypeToken<List<ChannelUrlItem>>
{

    public final LiveIndexActivity this$0;

    public LiveIndexActivity$2(LiveIndexActivity activity)
    {
        this$0 = activity;
    }
}
