/*
 * Base of the list adapters. Subclasses write getView from mInflater and mList, and some of them
 * replace mList and then redraw.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Common base of the app's list adapters: holds the context, the inflater and the items.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<T> mList;

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // No bounds check: an out-of-range position throws from the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids change whenever items move.
        return position;
    }
}
