/*
 * Lists complaint reasons by name. RadioItemAdapter marks the one at selectPosition.
 */
package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.ComplaintInfo;

import java.util.List;

/**
 * Complaint reasons; the chosen reason is marked.
 */
public class ComplaintInfoAdapter extends RadioItemAdapter<ComplaintInfo> {

    public ComplaintInfoAdapter(Context context, List<ComplaintInfo> list) {
        super(context, list);
    }

    @Override
    public String getName(ComplaintInfo item) {
        return item.getName();
    }
}
