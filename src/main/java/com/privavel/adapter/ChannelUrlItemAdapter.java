/*
 * Lists a channel's sources by name. RadioItemAdapter marks the one at selectPosition.
 */
package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.ChannelUrlItem;

import java.util.List;

/**
 * Sources of a channel; the source playing is marked.
 */
public class ChannelUrlItemAdapter extends RadioItemAdapter<ChannelUrlItem> {

    public ChannelUrlItemAdapter(Context context, List<ChannelUrlItem> list) {
        super(context, list);
    }

    @Override
    public String getName(ChannelUrlItem item) {
        return item.getName();
    }
}
