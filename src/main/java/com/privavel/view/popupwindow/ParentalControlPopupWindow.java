/*
 * Shows a small focusable popup that either sets a parental password or checks it before opening
 * the adult video category. When no stored hash exists, the popup asks for the password twice and
 * saves the MD5 of the trimmed text. Otherwise it hashes the single entry and compares it with the
 * stored hash. A match starts a loading animation and fires an asynchronous HTTP request; its
 * outcome is posted as a message to mHandler, which either launches CategoryActivity or shows a
 * toast, then dismisses. resetView rebuilds the form for the current mode each time the popup is
 * shown.
 */
package com.privavel.view.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.activity.CategoryActivity;
import com.privavel.util.Logger;
import com.privavel.util.MD5Util;
import com.privavel.util.SharedPreferencesUtils;
import com.vontronix.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ParentalControlPopupWindow extends PopupWindow {
    public Logger logger = Logger.getInstance();

	public Context mContext;
    public LayoutInflater mInflater;
    public View mContentView;

    public TextView mTxtTitle;
    public EditText mEtPwd;
    public EditText mEtConfirmPwd;
    public ImageView mIvLoading;
    public ImageButton mBtnShowPwd;
    /**
     * Starts false, so the first tap on mBtnShowPwd switches both fields to visible text and flips
     * the icon.
     */
    public boolean mShowPwd=false;
    public Button mBtnSubmit;
    /**
     * MD5 hash of the stored parental password, or empty when none is saved. It is read here and
     * reloaded by resetView, and its emptiness decides between setup mode and check mode.
     */
    public String mPwd;
    /**
     * Message codes for mHandler: MSG_SHOW_A opens the category and MSG_NOSHOW_A reports refusal.
     * They only need to differ from each other.
     */
    public final int MSG_SHOW_A=0xFF01;
    public final int MSG_NOSHOW_A=0xFF02;
    /**
     * Assigned at the end of the constructor; the network callbacks still check it for null before
     * posting.
     */
    public Handler mHandler;

    public ParentalControlPopupWindow(Context context) {

        super(context);
        logger.info("ParentalControlPopupWindow");
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.p_parentalcontrol_pop, null);

        setContentView(mContentView);
        setWidth((int) context.getResources().getDimension(R.dimen.dp_136));
        int height=(int)context.getResources().getDimension(R.dimen.dp_80);
        // Check mode needs only one field, so a stored hash shrinks the popup from dp_80 to dp_60
        // high.
        mPwd =SharedPreferencesUtils.getAdultPwd(mContext);
        if(!TextUtils.isEmpty(mPwd)){
            height=(int)context.getResources().getDimension(R.dimen.dp_60);
        }
        logger.info("height:"+height);
        setHeight(height);
        setAnimationStyle(R.style.ReviewsPopupWindow);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes that event before the popup's own touch
        // handling sees it; every other event falls through with false.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        // initView must run before initListener, because the listeners use the views it looks up.
        initView();
        initListener();
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // OkHttp's background callbacks reach the views only through these messages.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_SHOW_A:
                        //跳转页面
                        Intent intent = new Intent();
                        // NEW_TASK lets startActivity succeed even when mContext is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",mContext.getString(R.string.main_title_adult));
                        intent.putExtra("videoType",6);
                        intent.setClass(mContext,CategoryActivity.class);
                        mContext.startActivity(intent);
                        mIvLoading.setVisibility(View.INVISIBLE);
                        //隐藏弹窗
                        dismiss();
                        break;
                    case MSG_NOSHOW_A:
                        //提示不能跳转的内容
                        Toast.makeText(mContext,R.string.regional_prohibit, Toast.LENGTH_SHORT).show();
                        mIvLoading.setVisibility(View.INVISIBLE);
                        dismiss();
                    default:break;
                }
                ((AnimationDrawable)mIvLoading.getBackground()).stop();
                super.handleMessage(msg);
            }
        };
    }
    // Opens the adult category only if the request succeeds
    private void getAsync() throws Exception{
      // A new client is built for every check, and only the connect phase is limited, to 20
      // seconds.
      OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS);
        Call call=builder.build().newCall(new Request.Builder().url("https://www.google.com").build());
        // enqueue runs the request off the calling thread, so the callbacks only post messages and
        // never touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //失败
                logger.info("onFailure");
                if (mHandler != null) {
                    // Removing a still-queued copy before sending means one pending outcome
                    // message of each kind at most.
                    mHandler.removeMessages(MSG_NOSHOW_A);
                    mHandler.sendEmptyMessage(MSG_NOSHOW_A);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                logger.info("onResponse");
                // Any 2xx status counts as allowed; the body is read only so it can be logged.
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    logger.info("onResponse"+str);
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_SHOW_A);
                        mHandler.sendEmptyMessage(MSG_SHOW_A);
                    }
                } else {
                    //失败
                    logger.info("onResponse Failure");
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_NOSHOW_A);
                        mHandler.sendEmptyMessage(MSG_NOSHOW_A);
                    }
                }
            }
        });
    }
    private void initListener() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mPwd means nothing is saved yet, so this click stores a new password;
                // otherwise it verifies the entry.
                if(TextUtils.isEmpty(mPwd)){
                    String pwd= mEtPwd.getText().toString();
                    String confirmPwd=mEtConfirmPwd.getText().toString();
                    // The comparison uses the raw text but the hash uses trimmed text. So "1234 "
                    // typed twice is saved as the hash of "1234", while "1234" and "1235" are
                    // rejected and resetView clears both fields.
                    if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd) ||!pwd.equals(confirmPwd) ){
                        Toast.makeText(mContext,R.string.pwd_error, Toast.LENGTH_SHORT).show();
                        resetView();
                    }else {
                        String str_md5 = MD5Util.md5(pwd.trim());
                        SharedPreferencesUtils.setAdultPwd(mContext,str_md5);
                        // The next showing calls resetView, which reloads mPwd and so switches the
                        // popup into check mode.
                        dismiss();
                    }
                }else {
                    String pwd= mEtPwd.getText().toString();
                    if(TextUtils.isEmpty(pwd)){
                        Toast.makeText(mContext,R.string.pwd_error, Toast.LENGTH_SHORT).show();
                        resetView();
                        return;
                    }
                    // Trimming matches the save path, so a password saved from "1234 " is also
                    // accepted when typed as "1234".
                    String md5_str = MD5Util.md5(pwd.trim());
                    if(!mPwd.equals(md5_str)){
                        Toast.makeText(mContext,R.string.pwd_error, Toast.LENGTH_SHORT).show();
                        resetView();
                    }else {
                        ((AnimationDrawable)mIvLoading.getBackground()).start();
                        mIvLoading.setVisibility(View.VISIBLE);

                        // A synchronous throw from getAsync is handled the same way as a failed
                        // request.
                        try {
                            getAsync();
                        } catch (Exception e) {
                            mHandler.removeMessages(MSG_NOSHOW_A);
                            mHandler.sendEmptyMessage(MSG_NOSHOW_A);
                        }
                    }

                }
            }
        });

        mBtnShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShowPwd){
                    mShowPwd=false;
                    // setInputType replaces the whole type, so the class flag must be repeated
                    // along with the password variation.
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mBtnShowPwd.setImageResource(R.drawable.pwd_show);
                }else {
                    mShowPwd=true;
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mBtnShowPwd.setImageResource(R.drawable.pwd_hide);
                }
            }
        });
    }

    private void initView(){
        mTxtTitle=mContentView.findViewById(R.id.txt_title);

        mBtnSubmit=mContentView.findViewById(R.id.btn_submit);
        mBtnShowPwd=mContentView.findViewById(R.id.btn_showpwd);

        mEtPwd=mContentView.findViewById(R.id.et_pwd);
        mEtConfirmPwd=mContentView.findViewById(R.id.et_confirm_pwd);
        mIvLoading = (ImageView)mContentView.findViewById(R.id.loading_iv);
    }
    /**
     * Must only be attached to Button views, because of the unchecked cast.
     */
    public View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Button item=(Button)v;
            if(hasFocus){
                item.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                item.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    };

    /**
     * Reloads the stored hash first, so a password saved during the previous showing puts the
     * popup into check mode with the smaller height, matching title, and button text.
     */
    private void resetView(){
        int height=(int)mContext.getResources().getDimension(R.dimen.dp_80);
        mPwd =SharedPreferencesUtils.getAdultPwd(mContext);
        if(!TextUtils.isEmpty(mPwd)){
            height=(int)mContext.getResources().getDimension(R.dimen.dp_60);
        }
        logger.info("height:"+height);
        setHeight(height);
        mIvLoading.setVisibility(View.INVISIBLE);
        if(TextUtils.isEmpty(mPwd)){
            mTxtTitle.setText(R.string.set_parental_pwd);
            mEtPwd.setText("");
            mEtConfirmPwd.setText("");
            mBtnSubmit.setText(R.string.save);
        }else {
            mTxtTitle.setText(R.string.parental_pwd);
            mEtPwd.setText("");
            // Check mode hides the confirmation field, since only one entry is compared.
            mEtConfirmPwd.setVisibility(View.GONE);
            mBtnSubmit.setText(R.string.submit);
        }
        // Moves focus to the password field so typing can start at once.
        mEtPwd.requestFocus();

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //anchor的偏移量
        super.showAsDropDown(anchor, xoff, yoff);
        // Runs after super shows the popup, so every showing starts from cleared fields in the
        // current mode.
        resetView();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        resetView();
    }
}
