/*
 * Login prompt shown over an Activity. On submit, a trimmed username and password that are both
 * non-empty are posted as a UserEvent on the default EventBus, and the dialog closes; whichever
 * subscriber receives that event handles the login. Exit, the back button and the back key all
 * close the dialog and also finish the host Activity. Touches outside are ignored, so leaving the
 * dialog without submitting means leaving the Activity.
 */
package com.privavel.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privavel.bean.UserEvent;
import com.vontronix.R;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class LoginDialog extends BaseDialog {
    /**
     * Typed as Activity rather than Context because every exit path calls finish() on it.
     */
    public Activity mContext;
    public Button mBtSubmit;
    public Button mBtExit;
    public ImageButton mBtShowPwd;
    /**
     * False while the password is masked; each press of bt_showpwd flips it.
     */
    public boolean mShowPwd = false;

    public EditText uName;
    public EditText uPwd;

    public LoginDialog(Activity context, int requestId) {
        super(context, R.style.Dialog, requestId);
        mContext = context;
        setContentView(R.layout.activity_login_acticity2);
        initView();
        // Outside touches no longer close the dialog, leaving submit, exit and back as the only
        // ways out.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mBtSubmit = (Button) findViewById(R.id.bt_submit);
        mBtExit = (Button) findViewById(R.id.bt_exit);
        mBtShowPwd = (ImageButton) findViewById(R.id.bt_showpwd);
        mBtSubmit.setOnClickListener(mOnClickListener);
        mBtShowPwd.setOnClickListener(mOnClickListener);
        mBtExit.setOnClickListener(mOnClickListener);
        uName = (EditText) findViewById(R.id.username);
        uPwd = (EditText) findViewById(R.id.userpwd);
    }


    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_submit:
                    // Trimming means "  bob " is sent as "bob", and a password of only spaces
                    // counts as empty and gives the toast instead of an event.
                    String username = uName.getText().toString().trim();
                    String password = uPwd.getText().toString().trim();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        // The dialog closes right after posting and does not wait for any login
                        // result.
                        EventBus.getDefault().post(new UserEvent(username, password));
                        dismiss();
                    } else {
                        Toast.makeText(mContext, "please check your input", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.bt_showpwd:
                    // Changing the input type masks or reveals the typed text in place. The icon
                    // follows the state: pwd_show while masked and pwd_hide while visible.
                    if (mShowPwd) {
                        mShowPwd = false;
                        uPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mBtShowPwd.setImageResource(R.drawable.pwd_show);
                    } else {
                        mShowPwd = true;
                        uPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mBtShowPwd.setImageResource(R.drawable.pwd_hide);
                    }
                    break;
                // Closes the dialog and finishes the host Activity.
                case R.id.bt_exit:
                    dismiss();
                    mContext.finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Finishing the Activity here means back leaves the screen as well as the dialog; super
        // then runs the platform's default back handling.
        dismiss();
        mContext.finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is acted on at key-down. The event is still passed to super, so the
        // platform's own back handling can follow.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            mContext.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
