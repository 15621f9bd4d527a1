/*
 * Shows an error text for a login state. showDialog turns the StateEvent's retCode into a message
 * and opens a dialog whose only button closes it. The event is fixed at construction, so every
 * show of one instance displays the same message.
 */
package com.privavel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.util.error.ErrorCodeUtil;

import com.privavel.bean.StateEvent;
import com.vontronix.R;

/**
 * 消息提示框
 */

public class LoginInfoErrorDialog extends BaseDialog {

    public TextView txt_loginerror_title;
    public TextView txt_info;
    public Button checkappversion;
    public StateEvent stateEvent;

    public LoginInfoErrorDialog(Context context, int requestId, StateEvent stateEvent) {
        super(context, R.style.Dialog, requestId);
        setContentView(R.layout.login_error_info_dialog);
        txt_loginerror_title = (TextView) findViewById(R.id.txt_about_title);
        txt_info = (TextView) findViewById(R.id.txt_version);
        checkappversion = (Button) findViewById(R.id.checkappverion);
        this.stateEvent = stateEvent;
    }

    /**
     * Runs on each showDialog, setting the text and the click listener again before the dialog
     * appears.
     */
    private void initData() {
        // ErrorCodeUtil maps retCode to the text shown.
        txt_info.setText(ErrorCodeUtil.getMessage(context, stateEvent.retCode));
        checkappversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        initData();
        this.show();
    }


}
