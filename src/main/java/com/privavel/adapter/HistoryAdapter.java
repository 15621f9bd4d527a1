/*
 * History grid: DramaMarkAdapter over DramaHistory, using the stored name, image and rating.
 */
package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.DramaHistory;

import java.util.List;

/**
 * History grid; delete mode marks entries by drama id.
 */
public class HistoryAdapter extends DramaMarkAdapter<DramaHistory> {

    public HistoryAdapter(Context context, List<DramaHistory> list) {
        super(context, list);
    }

    @Override
    public int getDramaid(DramaHistory item) {
        // This id is what the delete marks hold.
        return item.getDramaid();
    }

    @Override
    public void bind(DramaInfoAdapter.ViewHolder holder, DramaHistory item) {
        holder.bind(mContext, item.getDramaname(), item.getImage(), item.getRtval());
    }
}
