/*
 * Lists player and decoder choices by their desc. RadioItemAdapter marks the current one.
 */
package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.DecodeInfo;

import java.util.List;

/**
 * Player and decoder choices; the current one is marked.
 */
public class DecodeInfoAdapter extends RadioItemAdapter<DecodeInfo> {

    public DecodeInfoAdapter(Context context, List<DecodeInfo> list) {
        super(context, list);
    }

    @Override
    public String getName(DecodeInfo item) {
        return item.getDesc();
    }
}
