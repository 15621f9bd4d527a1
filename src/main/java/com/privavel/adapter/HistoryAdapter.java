package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privavel.bean.DramaHistory;
import com.vontronix.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * History grid. In delete mode a click marks or unmarks an entry; the marked drama ids are
 * kept in deleteDramaIdSet.
 */
public class HistoryAdapter extends BaseAdapter<DramaHistory> {
    public Set<Integer> deleteDramaIdSet = new HashSet<Integer>();

    public HistoryAdapter(Context context, List<DramaHistory> list) {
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
        DramaHistory history = mList.get(position);
        holder.bind(mContext, history.getDramaname(), history.getImage(), history.getRtval());
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(history.getDramaid()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Marks the entry shown in view for deletion, or unmarks it.
     */
    public void updateView(View view, DramaHistory history) {
        if (deleteDramaIdSet.contains(history.getDramaid())) {
            deleteDramaIdSet.remove(history.getDramaid());
        } else {
            deleteDramaIdSet.add(history.getDramaid());
        }
        DramaInfoAdapter.ViewHolder holder = (DramaInfoAdapter.ViewHolder) view.getTag();
        holder.deleteView.setVisibility(deleteDramaIdSet.contains(history.getDramaid()) ? View.VISIBLE : View.GONE);
    }

    public Set<Integer> getDeleteDramaIdSet() {
        return deleteDramaIdSet;
    }

    public void clearDeleteState() {
        deleteDramaIdSet.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<DramaHistory> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
