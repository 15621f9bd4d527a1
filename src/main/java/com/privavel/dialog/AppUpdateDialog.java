/*
 * Asks the user whether to take an update. show(DownloadInfo) fills a scrollable text with the
 * installed version, the offered version and its log, then opens the dialog. Either button
 * dismisses it and records the choice in isConfirm, so a caller reads isConfirm() and
 * getDownloadInfo() once the dialog has closed.
 */
package com.privavel.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privavel.bean.DownloadInfo;
import com.privavel.util.DeviceUtil;
import com.vontronix.R;

@SuppressLint("NewApi")
public class AppUpdateDialog extends BaseDialog implements android.view.View.OnClickListener {


    public Context mContext;

    public Button bt_submit, bt_cancal;
    public TextView txt_update_info;


    public DownloadInfo downloadInfo;
    public boolean isConfirm = false;
    /**
     * The constructor attaches this listener only to bt_submit and bt_cancal, which is what makes
     * the cast to Button hold; the text is set to white whether focus arrives or leaves.
     */
    public View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Button button = (Button) v;
            if (hasFocus) {
                button.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                button.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    };


    public AppUpdateDialog(Context context, int requestId) {
        super(context, R.style.Dialog, requestId);
        mContext = context;
        setContentView(R.layout.app_updata_dialog);
        txt_update_info = (TextView) findViewById(R.id.txt_update_info);
        // Lets a long update log scroll inside the text view instead of being cut off at the
        // view's height.
        txt_update_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_cancal = (Button) findViewById(R.id.bt_cancal);
        bt_submit.setOnClickListener(this);
        bt_cancal.setOnClickListener(this);
        bt_submit.setOnFocusChangeListener(myOnFocusChangeListener);
        bt_cancal.setOnFocusChangeListener(myOnFocusChangeListener);
    }


    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Only onClick sets the flag and show does not clear it, so this reports the last button
     * pressed on this instance, and false before any press.
     */
    public boolean isConfirm() {
        return isConfirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                isConfirm = true;
                this.dismiss();
                break;
            case R.id.bt_cancal:
                isConfirm = false;
                this.dismiss();
                break;
        }
    }


    /**
     * Stores the info for getDownloadInfo() and builds three lines, e.g. old-version label, space,
     * 12, newline, new-version label, space, 13, newline, then the log text. downloadInfo is
     * dereferenced here, so it must not be null.
     */
    public void show(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        StringBuffer buffer = new StringBuffer();
        buffer.append(mContext.getResources().getString(R.string.old_version)).append(" ")
                .append(DeviceUtil.getVersionCode()).append("\n")
                .append(mContext.getResources().getString(R.string.new_version)).append(" ")
                .append(downloadInfo.getVersioncode()).append("\n")
                .append(downloadInfo.getLog());
        txt_update_info.setText(buffer.toString());
        this.show();
    }
}
