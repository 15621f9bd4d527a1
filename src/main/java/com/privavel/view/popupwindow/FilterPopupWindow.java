/*
 * Shows three single-choice grids of filter values in a full-width popup and broadcasts the
 * combined choice. The caller first hands in the filter data and the screen's current filter.
 * showAtLocation then rebuilds each grid's names with "all" in front and preselects the position
 * that matches the current id. A tap in any grid moves that grid's selection. It then reads all
 * three adapters' selected positions, maps them back to ids through the same lists and posts a new
 * FilterEvent on the default EventBus.
 */
package com.privavel.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodFilterItem;
import com.privavel.adapter.RadioTextAdapter;
import com.privavel.bean.FilterEvent;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Filter choices of a category screen: a row of categories, one of regions and one of release
 * dates, each led by "all" (id 0). A pick posts a FilterEvent with the three chosen ids.
 */
public class FilterPopupWindow extends PopupWindow {
    public Context mContext;
    public View mContentView;
    public VodFilterDataResp vodFilterDataResp;
    public FilterEvent filterEvent;

    public GridView cateGridView;
    public GridView regionGridView;
    public GridView rdateGridView;
    public RadioTextAdapter cateAdapter;
    public RadioTextAdapter regionAdapter;
    public RadioTextAdapter rdateAdapter;

    public Logger logger = Logger.getInstance();

    public FilterPopupWindow(Context context) {
        super(context);
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.p_filter_pop, null);
        this.setContentView(mContentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        cateGridView = (GridView) mContentView.findViewById(R.id.filter_cate_gv);
        regionGridView = (GridView) mContentView.findViewById(R.id.filter_region_gv);
        rdateGridView = (GridView) mContentView.findViewById(R.id.filter_rdate_gv);
        // The adapters start empty and are filled only when the popup is shown with both the data
        // and the filter set.
        cateAdapter = new RadioTextAdapter(context, new ArrayList<String>());
        regionAdapter = new RadioTextAdapter(context, new ArrayList<String>());
        rdateAdapter = new RadioTextAdapter(context, new ArrayList<String>());
        cateGridView.setAdapter(cateAdapter);
        regionGridView.setAdapter(regionAdapter);
        rdateGridView.setAdapter(rdateAdapter);
        cateGridView.setOnItemClickListener(mItemClickListener);
        regionGridView.setOnItemClickListener(mItemClickListener);
        rdateGridView.setOnItemClickListener(mItemClickListener);
    }

    public void setVodFilterDataResp(VodFilterDataResp vodFilterDataResp) {
        this.vodFilterDataResp = vodFilterDataResp;
    }

    /**
     * The screen's current filter; the rows open on its ids.
     */
    public void setFilterEvent(FilterEvent filterEvent) {
        this.filterEvent = filterEvent;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Without data or a current filter, the grids keep whatever they last held.
        if (vodFilterDataResp != null && filterEvent != null) {
            fillRow(cateAdapter, vodFilterDataResp.getCate_list(), filterEvent.cateid);
            fillRow(regionAdapter, vodFilterDataResp.getRegion_list(), filterEvent.regionid);
            fillRow(rdateAdapter, vodFilterDataResp.getRdate_list(), filterEvent.rdateid);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    public final void fillRow(RadioTextAdapter adapter, List<VodFilterItem> items, int selectedId) {
        List<String> names = new ArrayList<String>();
        names.add(mContext.getResources().getString(R.string.all));
        // Defaults to "all" when no item has the id. For example, items with ids 5 and 8 and a
        // selectedId of 8 give the names [all, first, second] with position 2 selected.
        int select = 0;
        // A null list still gives a row that holds only "all".
        for (int i = 0; items != null && i < items.size(); i++) {
            names.add(items.get(i).getName());
            if (items.get(i).getId() == selectedId) {
                // Adds one for the "all" entry in front. If ids repeat, the last match wins.
                select = i + 1;
            }
        }
        adapter.notifyDataSetChanged(select, names);
    }

    /**
     * Position 0 is "all", id 0; position n is item n - 1.
     */
    public final int idAt(List<VodFilterItem> items, int position) {
        // A null list or an out-of-range position falls back to 0, the id of "all".
        if (position <= 0 || items == null || position > items.size()) {
            return 0;
        }
        return items.get(position - 1).getId();
    }

    public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RadioTextAdapter adapter = (RadioTextAdapter) parent.getAdapter();
            // Marks the tapped cell in the grid that received the tap, keeping that grid's names.
            adapter.notifyDataSetChanged(position, adapter.mList);
            FilterEvent event = new FilterEvent();
            // All three rows are read, so the event also carries the selections of rows that were
            // not tapped. For example, category position 2 over items with ids 5 and 8 gives
            // cateid 8.
            event.cateid = idAt(vodFilterDataResp.getCate_list(), cateAdapter.selectPosition);
            event.regionid = idAt(vodFilterDataResp.getRegion_list(), regionAdapter.selectPosition);
            event.rdateid = idAt(vodFilterDataResp.getRdate_list(), rdateAdapter.selectPosition);
            logger.debug("FilterEvent:" + event.cateid + " " + event.regionid + " " + event.rdateid);
            // The popup does not close on a pick; it stays open after posting.
            EventBus.getDefault().post(event);
        }
    };
}
