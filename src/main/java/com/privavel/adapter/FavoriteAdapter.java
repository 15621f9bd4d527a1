/*
 * Favourites grid: DramaMarkAdapter over DramaFavorite, using the stored name, image and rating.
 */
package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.DramaFavorite;

import java.util.List;

/**
 * Favourites grid; delete mode marks favourites by drama id.
 */
public class FavoriteAdapter extends DramaMarkAdapter<DramaFavorite> {

    public FavoriteAdapter(Context context, List<DramaFavorite> list) {
        super(context, list);
    }

    @Override
    public int getDramaid(DramaFavorite item) {
        // This id is what the delete marks hold.
        return item.getDramaid();
    }

    @Override
    public void bind(DramaInfoAdapter.ViewHolder holder, DramaFavorite item) {
        holder.bind(mContext, item.getDramaname(), item.getImage(), item.getRtval());
    }
}
