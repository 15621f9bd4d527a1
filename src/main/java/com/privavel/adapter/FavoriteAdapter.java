package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privavel.bean.DramaFavorite;
import com.vontronix.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Favourites grid. In delete mode a click marks or unmarks a favourite; the marked drama ids are
 * kept in deleteDramaIdSet.
 */
public class FavoriteAdapter extends BaseAdapter<DramaFavorite> {
    public Set<Integer> deleteDramaIdSet = new HashSet<Integer>();

    public FavoriteAdapter(Context context, List<DramaFavorite> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DramaInfoAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drama_info, null);
            holder = new DramaInfoAdapter.ViewHolder(convertView);
        } else {
            holder = (DramaInfoAdapter.ViewHolder) convertView.getTag();
        }
        DramaFavorite favorite = mList.get(position);
        holder.bind(mContext, favorite.getDramaname(), favorite.getImage(), favorite.getRtval());
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(favorite.getDramaid()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Marks the favourite shown in view for deletion, or unmarks it.
     */
    public void updateView(View view, DramaFavorite favorite) {
        if (deleteDramaIdSet.contains(favorite.getDramaid())) {
            deleteDramaIdSet.remove(favorite.getDramaid());
        } else {
            deleteDramaIdSet.add(favorite.getDramaid());
        }
        DramaInfoAdapter.ViewHolder holder = (DramaInfoAdapter.ViewHolder) view.getTag();
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(favorite.getDramaid()) ? View.VISIBLE : View.GONE);
    }

    public Set<Integer> getDeleteDramaIdSet() {
        return deleteDramaIdSet;
    }

    public void clearDeleteState() {
        deleteDramaIdSet.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<DramaFavorite> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
