/*
 * Lets the user find a live channel by building a query, either with on-screen key buttons routed
 * through doClick or with hardware keys in onKeyUp. Both paths edit stringBuilder, mirror it into
 * the input field and refilter vodVideos from allTvListPro, the full list that showDialog loads.
 * Clicking a grid item stores it in liveProgram and closes the dialog, so callers read
 * getLiveProgram() afterwards, with null meaning nothing was picked. A Handler message delayed 200
 * ms restores the grid highlight when the grid gains focus, and a selection change cancels it.
 */
package com.privavel.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.privavel.MyApplication;
import com.privavel.adapter.TextgridAdapter;
import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelDialog extends BaseDialog {


    public GridView mGridVodShow;                          //搜索结果显示
    public TextView tv_search_empty_text;                              //没有搜索到节目的提示信息
    /**
     * Filtered results. This list is only cleared and refilled in place and never reassigned, so
     * it stays the same object that was handed to the adapter at construction.
     */
    public List<LiveChannelInfo> vodVideos = new ArrayList<>();
    public TextgridAdapter mProgramGridAdapter;               //gridView 的适配器
    public EditText search_keybord_input;                   //点播搜索输入的名称

    /**
     * Stays null until a grid item is clicked. It is set back to null each time the dialog is
     * shown.
     */
    public LiveChannelInfo liveProgram = null;                      //选中的频道

    /**
     * Loaded from MyApplication.liveChannelMap under key 0 on each showDialog or full clear. Every
     * search filters against it, so it must be non-null before any key or button input arrives.
     */
    public List<LiveChannelInfo> allTvListPro = null;                 //所有的电视节目

    //当前输入的搜索字符
    public StringBuilder stringBuilder;


    /**
     * Search Gv Item Focus Change Listener
     */
    public View.OnFocusChangeListener mSearchGvItemFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int selectedPosition = mGridVodShow.getSelectedItemPosition();
            // Losing focus turns off the highlight at the grid's selected position. Gaining focus
            // restores it after 200 ms through message 1001, which onItemSelected cancels if a
            // selection arrives first.
            if (!hasFocus) {
                mProgramGridAdapter.setSelectExt(selectedPosition,
                        hasFocus, -1);
            } else {
                mHandler.sendEmptyMessageDelayed(1001, 200);
            }

        }
    };


    public SearchChannelDialog(Context context, int requestId) {
        super(context, R.style.Dialog, requestId);
        final View v = LayoutInflater.from(context).inflate(
                R.layout.program_search, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final android.view.ViewGroup.LayoutParams mLayoutParams = new android.view.ViewGroup.LayoutParams(
                dm.widthPixels * 4 / 5, dm.heightPixels);
        super.setContentView(v, mLayoutParams);
        initSearchDialogView(v);

    }

    /**
     * search dialog init data
     */
    private void initSearchDialogData() {
        allTvListPro = MyApplication.liveChannelMap.get(0);                              //所有的电视节目
        // A missing or empty list clears any pick and closes the dialog, leaving vodVideos as it
        // was.
        if (allTvListPro == null || allTvListPro.size() == 0) {
            liveProgram = null;
            dismiss();
            return;
        }
        // Resets the grid to the full list, as when the dialog opens or the query is cleared.
        vodVideos.clear();
        vodVideos.addAll(allTvListPro);
        mProgramGridAdapter.notifyDataSetChanged();
    }

    /**
     * searchDialog init view
     *
     * @param v
     */
    private void initSearchDialogView(View v) {
        stringBuilder = new StringBuilder();
        search_keybord_input = (EditText) v.findViewById(R.id.search_keybord_input);
        tv_search_empty_text = (TextView) v.findViewById(R.id.search_empty_text);
        tv_search_empty_text.setVisibility(View.GONE);
        mGridVodShow = (GridView) v
                .findViewById(R.id.search_result);
        mGridVodShow
                .setSelector(new ColorDrawable(Color.TRANSPARENT));
        mProgramGridAdapter = new TextgridAdapter(getContext(), vodVideos);
        mGridVodShow.setAdapter(mProgramGridAdapter);
        mGridVodShow
                .setOnItemClickListener(new OnGridVodItemClickListener());
        mGridVodShow
                .setOnItemSelectedListener(new OnGridVodItemSelectedListener());

        mGridVodShow.setOnFocusChangeListener(mSearchGvItemFocus);

        mGridVodShow.setFocusable(true);
        final int[] buttonIds = new int[]{R.id.search_keybord_full_clear,
                R.id.search_keybord_full_del, R.id.search_keybord_sp,
                R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d, R.id.btn_e,
                R.id.btn_f, R.id.btn_g, R.id.btn_h, R.id.btn_i, R.id.btn_j,
                R.id.btn_k, R.id.btn_m, R.id.btn_n, R.id.btn_l, R.id.btn_o,
                R.id.btn_p, R.id.btn_q, R.id.btn_r, R.id.btn_s, R.id.btn_t,
                R.id.btn_u, R.id.btn_v, R.id.btn_w, R.id.btn_x, R.id.btn_y,
                R.id.btn_z, R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3,
                R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8,
                R.id.btn_9, R.id.bt_dot};
        // Every on-screen key gets the same listener, so the hardware space key pressed while any
        // of them has focus adds a space to the query.
        for (int i = 0; i < buttonIds.length; i++) {
            findViewById(buttonIds[i]).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of SPACE is consumed. The space shows in the field but
                    // starts no search, and the search strips spaces anyway.
                    if (keyCode == KeyEvent.KEYCODE_SPACE
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        stringBuilder.append(" ");
                        updateInputStr();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    private void readyToSearch() {
        String result = stringBuilder.toString();
        search_keybord_input.setText(result);
        vodVideos.clear();
        // Both sides drop spaces and are lowercased before the substring test. For example, the
        // query "CC TV" becomes "cctv" and matches the channel "CCTV 1", which becomes "cctv1". An
        // empty query matches every channel.
        result = result.trim().replace(" ", "").toLowerCase();
        for (int i = 0; i < allTvListPro.size(); i++) {
            if (allTvListPro.get(i).getDname().trim().replace(" ", "")
                    .toLowerCase().contains(result)) {
                vodVideos.add(allTvListPro.get(i));
            }
        }
        mProgramGridAdapter.notifyDataSetChanged();

    }


    /**
     * Only mirrors the query into the field; it does no filtering.
     */
    private void updateInputStr() {
        String result = stringBuilder.toString();
        search_keybord_input.setText(result);
    }

    /**
     * Clear, delete and search are dispatched by id. Any other view appends its tag as text, so
     * each key's character comes from its tag, and views without a tag do nothing.
     */
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.search_keybord_full_clear) {
            // Starts a new empty query. initSearchDialogData then restores the full list, and
            // closes the dialog if the channel list is gone.
            stringBuilder = new StringBuilder();
            updateInputStr();
            initSearchDialogData();
            return;
        } else if (id == R.id.search_keybord_full_del) {
            // Deleting from an empty query does nothing, not even a refresh.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                updateInputStr();
                readyToSearch();
            }
            return;
        } else if (id == R.id.search_keybord_sp) {
            // Re-runs the filter without changing the query.
            readyToSearch();
            return;
        }
        Object obj = v.getTag();
        if (obj != null) {
            stringBuilder.append(obj);
            updateInputStr();
            readyToSearch();
        }

    }


    /**
     * Handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Message 1001 re-applies the highlight at the adapter's stored select
                    // position once the grid has focus.
                    mProgramGridAdapter.setSelectExt(
                            mProgramGridAdapter.getSelectPosition(), true, -1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class OnGridVodItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions index vodVideos, the filtered list the grid is showing.
            liveProgram = vodVideos.get(position);
            dismiss();
        }
    }

    private class OnGridVodItemSelectedListener implements
            AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // A new selection replaces a pending focus restore. The highlight moves to the new
            // position, lit only while the grid holds focus, together with the first visible
            // position.
            mHandler.removeMessages(1001);
            mProgramGridAdapter
                    .setSelectExt(position, mGridVodShow.isFocused(),
                            mGridVodShow.getFirstVisiblePosition());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Letters are appended in upper case, which does not matter because the search lowercases
        // them. DEL drops the last character if there is one, and CLEAR replaces the query with an
        // empty one.
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                stringBuilder.append("0");
                break;
            case KeyEvent.KEYCODE_1:
                stringBuilder.append("1");
                break;
            case KeyEvent.KEYCODE_2:
                stringBuilder.append("2");
                break;
            case KeyEvent.KEYCODE_3:
                stringBuilder.append("3");
                break;
            case KeyEvent.KEYCODE_4:
                stringBuilder.append("4");
                break;
            case KeyEvent.KEYCODE_5:
                stringBuilder.append("5");
                break;
            case KeyEvent.KEYCODE_6:
                stringBuilder.append("6");
                break;
            case KeyEvent.KEYCODE_7:
                stringBuilder.append("7");
                break;
            case KeyEvent.KEYCODE_8:
                stringBuilder.append("8");
                break;
            case KeyEvent.KEYCODE_9:
                stringBuilder.append("9");
                break;
            case KeyEvent.KEYCODE_A:
                stringBuilder.append("A");
                break;
            case KeyEvent.KEYCODE_B:
                stringBuilder.append("B");
                break;
            case KeyEvent.KEYCODE_C:
                stringBuilder.append("C");
                break;
            case KeyEvent.KEYCODE_D:
                stringBuilder.append("D");
                break;
            case KeyEvent.KEYCODE_E:
                stringBuilder.append("E");
                break;
            case KeyEvent.KEYCODE_F:
                stringBuilder.append("F");
                break;
            case KeyEvent.KEYCODE_G:
                stringBuilder.append("G");
                break;
            case KeyEvent.KEYCODE_H:
                stringBuilder.append("H");
                break;
            case KeyEvent.KEYCODE_I:
                stringBuilder.append("I");
                break;
            case KeyEvent.KEYCODE_J:
                stringBuilder.append("J");
                break;
            case KeyEvent.KEYCODE_K:
                stringBuilder.append("K");
                break;
            case KeyEvent.KEYCODE_L:
                stringBuilder.append("L");
                break;
            case KeyEvent.KEYCODE_M:
                stringBuilder.append("M");
                break;
            case KeyEvent.KEYCODE_N:
                stringBuilder.append("N");
                break;
            case KeyEvent.KEYCODE_O:
                stringBuilder.append("O");
                break;
            case KeyEvent.KEYCODE_P:
                stringBuilder.append("P");
                break;
            case KeyEvent.KEYCODE_Q:
                stringBuilder.append("Q");
                break;
            case KeyEvent.KEYCODE_R:
                stringBuilder.append("R");
                break;
            case KeyEvent.KEYCODE_S:
                stringBuilder.append("S");
                break;
            case KeyEvent.KEYCODE_T:
                stringBuilder.append("T");
                break;
            case KeyEvent.KEYCODE_U:
                stringBuilder.append("U");
                break;
            case KeyEvent.KEYCODE_V:
                stringBuilder.append("V");
                break;
            case KeyEvent.KEYCODE_W:
                stringBuilder.append("W");
                break;
            case KeyEvent.KEYCODE_X:
                stringBuilder.append("X");
                break;
            case KeyEvent.KEYCODE_Y:
                stringBuilder.append("Y");
                break;
            case KeyEvent.KEYCODE_Z:
                stringBuilder.append("Z");
                break;
            case KeyEvent.KEYCODE_DEL:
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                break;
            case KeyEvent.KEYCODE_PERIOD:
                stringBuilder.append(".");
                break;
            case KeyEvent.KEYCODE_CLEAR:
                stringBuilder = new StringBuilder();
                break;
            default:
                break;
        }
        // Runs on every key-up, including keys outside the switch such as direction keys, so the
        // field and results are refreshed even when the query has not changed.
        updateInputStr();
        readyToSearch();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Null until an item is clicked since the last showDialog.
     */
    public LiveChannelInfo getLiveProgram() {
        return liveProgram;
    }

    /**
     * Loads the channel list before showing, and shows nothing without one. The previous query is
     * kept, while the grid starts with the full list and no channel is picked yet.
     */
    public void showDialog() {
        liveProgram = null;
        initSearchDialogData();
        // initSearchDialogData may have found no channels and closed the dialog; this check keeps
        // it from opening in that case.
        if (allTvListPro != null && allTvListPro.size() > 0) {
            this.show();
        }
    }
}
