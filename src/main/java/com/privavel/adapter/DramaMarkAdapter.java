/*
 * Shared grid for dramas the user kept, on the item_drama_info layout. Subclasses give each item's
 * drama id and bind its row. Delete marks live in deleteDramaIdSet: getView redraws them for every
 * row, updateView toggles one row in place, and clearDeleteState drops them all.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vontronix.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of the user's dramas (favourites, history). In delete mode a click marks or unmarks a
 * drama; the marked drama ids are kept in deleteDramaIdSet.
 */
public abstract class DramaMarkAdapter<T> extends BaseAdapter<T> {
    /**
     * Keyed by drama id, not position, so marks follow the drama when the list scrolls, changes or
     * is replaced.
     */
    public Set<Integer> deleteDramaIdSet = new HashSet<Integer>();

    public DramaMarkAdapter(Context context, List<T> list) {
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
        T item = mList.get(position);
        bind(holder, item);
        // Set on every row, since a recycled row may still show the previous item's mark.
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(getDramaid(item)) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public abstract int getDramaid(T item);

    /** Shows the item's name, poster and rating in its row. */
    public abstract void bind(DramaInfoAdapter.ViewHolder holder, T item);

    /**
     * Marks the drama shown in view for deletion, or unmarks it.
     */
    public void updateView(View view, T item) {
        // A second click on the same drama removes its mark, so each click toggles it.
        int dramaid = getDramaid(item);
        if (deleteDramaIdSet.contains(dramaid)) {
            deleteDramaIdSet.remove(dramaid);
        } else {
            deleteDramaIdSet.add(dramaid);
        }
        // Only this row's icon changes, with no full redraw. The view must be a row made by
        // getView, whose tag holds the holder.
        DramaInfoAdapter.ViewHolder holder = (DramaInfoAdapter.ViewHolder) view.getTag();
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(dramaid) ? View.VISIBLE : View.GONE);
    }

    public Set<Integer> getDeleteDramaIdSet() {
        return deleteDramaIdSet;
    }

    public void clearDeleteState() {
        deleteDramaIdSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items but keeps the marks. Ids no longer in the list stay in the set.
     */
    public void notifyDataSetChanged(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
