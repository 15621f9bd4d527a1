/*
 * Password gate for a channel or a category. showDialog loads the expected password, and the
 * confirm button compares the typed text with it. On a match it sets isTrue and closes the dialog,
 * otherwise it shows a toast and stays open. Callers check isTrue() after the dialog closes.
 */
package com.privavel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privavel.MyApplication;
import com.privavel.bean.LiveCateInfo;
import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

public class ChannelPwdDialog extends BaseDialog {


    public Button btn_confirm;
    public EditText edit_passwd;
    public String pwd = "";
    public boolean isTrue = false;

    public ChannelPwdDialog(Context context, int requestId) {
        super(context, R.style.Dialog, requestId);
        setContentView(R.layout.channel_pwd_dialog);
        initView();
    }

    private void initView() {
        edit_passwd = (EditText) findViewById(R.id.edit_passwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(mOnClickListener);
        edit_passwd.setFocusable(true);
        edit_passwd.setFocusableInTouchMode(true);
        // Focus starts in the password field so typing goes straight into it.
        edit_passwd.requestFocus();
    }


    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The comparison is exact and case-sensitive with no trimming, so a trailing space
            // fails.
            if (edit_passwd.getText().toString().equals(pwd)) {
                isTrue = true;
                dismiss();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.pwd_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * isTrue is only ever set to true, so after one correct entry this returns true for the rest
     * of this instance's life.
     */
    public boolean isTrue() {
        return isTrue;
    }


    public void showDialog(LiveChannelInfo channelInfo) {
        // A channel's password is looked up by its seq in MyApplication.channelPasswords, whereas
        // a category carries its own.
        this.pwd = MyApplication.channelPasswords.get(channelInfo.getSeq());
        this.show();
    }

    public void showDialog(LiveCateInfo cateInfo) {
        this.pwd = cateInfo.getPwd();
        this.show();
    }
}
