/*
 * Shows a focusable list popup of ChannelUrlItem entries, with one entry marked as current.
 * initData must be called with the list and the current index before showing, because it creates
 * the adapter. Clicking a row other than the current one posts a ChannelUrlItemEvent on the
 * default EventBus; any click dismisses the popup. The height is fixed at construction from the
 * static item count.
 */
package com.privavel.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privavel.adapter.ChannelUrlItemAdapter;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ResourcesPopupWindow extends PopupWindow {
    public Logger logger = Logger.getInstance();
	public Context mContext;
    public LayoutInflater mInflater;
    public View mContentView;

    public ListView mListView;
    public ChannelUrlItemAdapter mAdapter;
    public List<ChannelUrlItem> mInfos;
    /**
     * Index of the entry marked as current; initData keeps it below the list size.
     */
    public int mPassIndex;
    /**
     * Shared by all instances and read only in the constructor, so setItemSize must be called
     * before building the popup. For example, 4 gives a height of four times dp_14, and the
     * default 0 gives zero height.
     */
    public static int mItemSize=0;
    public static int getItemSize(){return mItemSize;}
    public static void setItemSize(int itemSize){mItemSize=itemSize;}

    public ResourcesPopupWindow(Context context) {
        super(context);
        logger.info("ResourcesPopupWindow");
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.p_decode_pop, null);
        setContentView(mContentView);
        setWidth((int)context.getResources().getDimension(R.dimen.dp_68));
        setHeight((int)context.getResources().getDimension(R.dimen.dp_14)*mItemSize);
        setAnimationStyle(R.style.ReviewsPopupWindow);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        initView();
        initListener();

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ChannelUrlItem info = (ChannelUrlItem) adapterView.getAdapter().getItem(position);

                logger.info("onItemClick: "+position+" vs "+mPassIndex);
                // The adapter marks the clicked row before the code checks whether the choice
                // changed.
                mAdapter.notifyDataSetChanged(position,mInfos);
                // Clicking the already current entry just closes the popup without posting an
                // event.
                if(position!=mPassIndex){
                    ChannelUrlItemEvent event=new ChannelUrlItemEvent(info,position,true);
                    EventBus.getDefault().post(event);
                }
                dismiss();
            }
        });

        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                logger.info("onItemSelected: "+position+" vs "+mPassIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initView(){
        mListView=mContentView.findViewById(R.id.lv_first);
    }
    public void initData(List<ChannelUrlItem> list,int index)
    {

        // A null list is ignored, leaving the previous data and index in place.
        if(list==null){
            return;
        }
        mPassIndex=index;
        mInfos=list;
        // Clamps an out-of-range index, so 5 with 3 items becomes 2. An empty list yields -1.
        if(mPassIndex>=mInfos.size()){
            mPassIndex=mInfos.size()-1;
        }
        // The adapter is built once with the first list; later calls hand the new list to it
        // through notifyDataSetChanged.
        if(mAdapter==null){
            mAdapter=new ChannelUrlItemAdapter(mContext,list);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged(mPassIndex,mInfos);
        // Scrolls the list so the current entry is the selected row when shown.
        mListView.setSelection(mPassIndex);
    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //anchor的偏移量
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
