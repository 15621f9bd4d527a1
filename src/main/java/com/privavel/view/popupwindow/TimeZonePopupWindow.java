/*
 * Shows a list popup of time zones and applies the picked zone to the device through AlarmManager.
 * The constructor loads zone maps from ZonePicker, builds one display string per zone from its
 * name and GMT text, and binds a RadioTextAdapter with the current zone marked. initData
 * recomputes the current zone's position before a later showing. Clicking a different row sets the
 * system time zone by that zone's id, and any click dismisses the popup.
 */
package com.privavel.view.popupwindow;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privavel.adapter.RadioTextAdapter;
import com.privavel.util.Logger;
import com.privavel.util.ZonePicker;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TimeZonePopupWindow extends PopupWindow {
    public Logger logger = Logger.getInstance();

    public Context mContext;

    public LayoutInflater mInflater;
    public View mContentView;

    public ListView mListView;
    public RadioTextAdapter mAdapter;
    /**
     * mInitPos is the position of the default zone when last read; mSelPos is the position of the
     * last clicked row.
     */
    public int mInitPos=0;
    public int mSelPos=0;
    public ArrayList<String> mInfos=new ArrayList<>(84);
    /**
     * Maps read here by the keys "id", "name" and "gmt". Their positions line up with mInfos
     * because both lists are filled in the same loop order.
     */
    public List<HashMap<String, Object>> mTimeZones;

    public TimeZonePopupWindow(Context context) {
        super(context);
        logger.info("TimeZonePopupWindow");
        mContext = context;

        mInfos.clear();

        // Must run before initListener, which binds the adapter to mInfos and marks mInitPos.
        initTimeZone();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.p_timezone_pop, null);
        setContentView(mContentView);
        setWidth((int) context.getResources().getDimension(R.dimen.dp_120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
                mSelPos=position;
                logger.info("OnItemClick: "+mSelPos+" vs "+mInitPos);
                mAdapter.notifyDataSetChanged(position,mInfos);
               // The zone is changed only when the clicked row differs from the zone that was
               // current at the last load.
               if(mSelPos!=mInitPos){
                   logger.info("TimeZone:+ "+Calendar.getInstance().getTimeZone());
                   // The clicked position indexes mTimeZones directly, because each display string
                   // was added at the same index as its map.
                   HashMap<String, Object> map = mTimeZones.get(position);
                   String id = (String)map.get("id");
                   AlarmManager am =(AlarmManager)mContext
                           .getSystemService(Context.ALARM_SERVICE);
                   // AlarmManager.setTimeZone changes the system default time zone, so the app
                   // needs permission to set it.
                   am.setTimeZone(id);
                   logger.info("TimeZone:- "+Calendar.getInstance().getTimeZone());
                }
                dismiss();
            }
        });

        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The adapter is created here on construction, so later initData calls only refresh it.
        if(mAdapter==null){
            mAdapter=new RadioTextAdapter(mContext,mInfos);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged(mInitPos,mInfos);
        mListView.setSelection(mInitPos);
        mSelPos=mInitPos;
    }
    private void  initTimeZone(){
        mTimeZones = ZonePicker.getZones(mContext, false);
        mInfos=new ArrayList<>(mTimeZones.size());
        // Finds the position of the current default zone within the loaded list so that row starts
        // marked.
        mInitPos = ZonePicker.getTimeZoneIndex(mTimeZones, Calendar.getInstance().getTimeZone());
        if (mTimeZones != null) {
            for (int i = 0; i < mTimeZones.size(); i++) {
                HashMap<String, Object> map = mTimeZones.get(i);
                // The display text is the zone's name and GMT string joined by one space.
                String mTimezoneRes =  (String)map.get("name")+" "+(String)map.get("gmt");
                logger.info(i+"=> pos."+mInitPos+" "+mTimezoneRes);
                mInfos.add(mTimezoneRes);
            }
        }
    }
    private void initView(){
        mListView=mContentView.findViewById(R.id.lv_first);
    }
    /**
     * Re-reads the default zone so a change made by an earlier click is marked on the next
     * showing; call before showing.
     */
    public void initData()
    {
        logger.info("TimeZone: "+Calendar.getInstance().getTimeZone());
        mInitPos = ZonePicker.getTimeZoneIndex(mTimeZones,Calendar.getInstance().getTimeZone());
        if(mAdapter==null){
            mAdapter=new RadioTextAdapter(mContext,mInfos);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged(mInitPos,mInfos);
        // Scrolls to the current zone and resets mSelPos so a click compares against the fresh
        // position.
        mListView.setSelection(mInitPos);
        mSelPos=mInitPos;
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
