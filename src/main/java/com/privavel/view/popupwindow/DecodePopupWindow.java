/*
 * Lets the user pick a player and decode combination from the list supplied by DecodeInfoUtils.
 * initData records the combination currently in use and highlights its row. A row click compares
 * the clicked entry with that recorded one on both player type and decode type, posts a
 * DecodeEvent on the default EventBus only when either differs, and then dismisses the window.
 * Selection changes only log.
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

import com.privavel.adapter.DecodeInfoAdapter;
import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DecodePopupWindow extends PopupWindow {
    public Context mContext;
    public View mContentView;
    public LayoutInflater mInflater;
    /**
     * The combination in use when the window opened; the click handler compares against it, so
     * initData must have run with a non-null value before any click.
     */
    public DecodeInfo mPassDecodeInfo;

    public ListView mDecodeListView;
    public DecodeInfoAdapter mDecodeInfoAdapter;

    public Logger logger = Logger.getInstance();

    public ArrayList<DecodeInfo> mDecodeInfos = new ArrayList<>(5);

    /**
     * The option list is loaded once here, and this class never rebuilds it afterward.
     */
    public DecodePopupWindow(Context context) {
        super(context);

        logger.info("DecodePopupWindow");

        mContext = context;

        mDecodeInfos.clear();
        mDecodeInfos.addAll(DecodeInfoUtils.getDecodeInfos(context));

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.p_decode_pop, null);
        // 设置弹出窗体的View
        this.setContentView(mContentView);
        // 设置弹出菜单宽度
        this.setWidth(((int) context.getResources().getDimension(R.dimen.dp_68)));
        // 设置弹出菜单高度
        this.setHeight(((int) context.getResources().getDimension(R.dimen.dp_40)));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ReviewsPopupWindow);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // Returning true consumes ACTION_OUTSIDE events before the popup's own handling sees them;
        // other actions reach the list.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;//这里如果返回true的话，touch事件将被拦截
            }
        });

        initView();
        initListener();
    }

    /**
     * A null argument returns early and leaves the earlier state untouched. The adapter is created
     * on first use, and the matching index is then passed as the highlighted row and selected.
     */
    public void initData(DecodeInfo currentDecodeInfo) {

        if (null == currentDecodeInfo) {
            return;
        }

        mPassDecodeInfo = currentDecodeInfo;

        if (null == mDecodeInfoAdapter) {
            mDecodeInfoAdapter = new DecodeInfoAdapter(mContext, mDecodeInfos);
            mDecodeListView.setAdapter(mDecodeInfoAdapter);
        }

        int position = getPosition();

        if (-1 == position) {
            return;
        }

        mDecodeInfoAdapter.notifyDataSetChanged(position, mDecodeInfos);
        mDecodeListView.setSelection(position);
    }

    /**
     * Scans every entry and keeps the last one that matches on both types; when nothing matches,
     * the result stays 0, the first row. Example: entries (0,0), (1,0), (1,1) with current (1,1)
     * give 2.
     */
    private int getPosition() {
        int position = 0;

        for (int i = 0; i < mDecodeInfos.size(); i++) {
            if (mDecodeInfos.get(i).getPlayerType() == mPassDecodeInfo.getPlayerType() &&
                    mDecodeInfos.get(i).getDecodeType() == mPassDecodeInfo.getDecodeType()) {
                position = i;
            }
        }
        return position;
    }

    private void initView() {
        mDecodeListView = (ListView) mContentView.findViewById(R.id.lv_first);
    }

    private void initListener() {

        mDecodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DecodeInfo decodeInfo = (DecodeInfo) adapterView.getAdapter().getItem(position);

                logger.info("OnItemClick: " + decodeInfo.getPlayerType() + "-" + decodeInfo.getDecodeType() +
                        " vs " + mPassDecodeInfo.getPlayerType() + "-" + mPassDecodeInfo.getDecodeType());

                // The clicked row is highlighted before the change test, even though the popup
                // closes right after.
                mDecodeInfoAdapter.notifyDataSetChanged(position, mDecodeInfos);

                if (decodeInfo.getPlayerType() == mPassDecodeInfo.getPlayerType() &&
                        decodeInfo.getDecodeType() == mPassDecodeInfo.getDecodeType()) {
                    // Don't reload if there is no change in player option
                } else {
                    // player option changed, post an event
                    DecodeEvent decodeEvent = new DecodeEvent(decodeInfo, true);
                    EventBus.getDefault().post(decodeEvent);
                }
                dismiss();
            }
        });

        mDecodeListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                DecodeInfo decodeInfo = (DecodeInfo) adapterView.getAdapter().getItem(position);
                logger.info("onItemSelected: " + decodeInfo.getPlayerType() + "-" + decodeInfo.getDecodeType() +
                        " vs " + mPassDecodeInfo.getPlayerType() + "-" + mPassDecodeInfo.getDecodeType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Both show overrides only delegate to PopupWindow; call initData first so the current row is
     * marked and mPassDecodeInfo is set.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
