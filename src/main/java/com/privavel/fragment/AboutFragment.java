/*
 * Shows the signed-in account's name, masked password, validity days, app version and current
 * decoder setting. It also handles unbinding or logging out, update checks, the parental-control
 * and decoder popups, and showing or hiding the password. onCreateView inflates the layout, then
 * initView, initListener and initData run in that order, and the EventBus registration lasts until
 * onDestroyView. An unbind runs through UnbindAsyncTask on the single-thread executor; success
 * posts ReLoginEvent, and failure shows a toast. The password goes back to its mask whenever the
 * fragment becomes invisible or the eye icon loses focus.
 */
package com.privavel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.model.UserInfo;
import com.privavel.MyApplication;
import com.privavel.activity.MainActivity;
import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.privavel.bean.ReLoginEvent;
import com.privavel.service.UpdateService;
import com.privavel.util.DecodeInfoUtils;
import com.privavel.util.DeviceUtil;
import com.privavel.view.popupwindow.DecodePopupWindow;
import com.privavel.view.popupwindow.ParentalControlPopupWindow;
import com.tvbus.engine.TVService;
import com.vontronix.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.util.error.ErrorCodeUtil;
import common.util.text.builder.LogMessageBuilder;

@SuppressLint("NewApi")
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView and used afterwards by the click handlers, the
     * unbind task and the event handler.
     */
    public Context context;
    public TextView txtAccountvalue;
    public TextView txtPwdvalue;
    public TextView txtValiditydayvalue;
    public TextView txtAppversionvalue;
    public TextView txt_decodevalue;
    public Button btnUnbind;
    public Button btnAppversion;
    public Button btnParentalControl;
    public ImageView img_decode;
    public ImageView mLoadingAnim;
    public ImageView img_eye;
    public DecodePopupWindow mDecodePopupWindow;
    public ParentalControlPopupWindow mParentalControlPopupWindow;
    /**
     * Single-threaded, so unbind requests run one at a time in submission order; isLoading keeps
     * more than one from being queued. Shut down with the fragment.
     */
    public ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from onPreExecute until onPostExecute, and both run on the main thread; onClick checks
     * it so a second tap during an unbind submits nothing.
     */
    public boolean isLoading = false;
    /**
     * Chooses between the real password and the mask in setUserPwd; it is reset to false in
     * initData, onInvisible and when the eye icon loses focus.
     */
    public boolean isShowPwd = false;
    /**
     * Snapshot taken in setUserInfo; while it is null, the unbind button does nothing.
     */
    public UserInfo mUserInfo;

    @Override
    public void onInvisible() {
        // Until initView has assigned img_eye there is nothing to reset, so this is skipped.
        if (img_eye != null) {
            isShowPwd = false;
            img_eye.setImageResource(R.drawable.pwd_show);
            setUserPwd();
        }
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Posts ReLoginEvent when userb_unbind returns 0; any other code is turned into a message by
     * ErrorCodeUtil and shown as a long toast.
     */
    class UnbindAsyncTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            mLoadingAnim.setVisibility(View.VISIBLE);
            // The loading view's background must be an AnimationDrawable, otherwise this cast
            // throws.
            AnimationDrawable animDrawable = (AnimationDrawable) mLoadingAnim.getBackground();
            animDrawable.start();
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Runs on the executor thread, off the main thread; the returned code is read in
            // onPostExecute.
            return MyApplication.getInstance().getVideoApi().userb_unbind();
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            isLoading = false;
            mLoadingAnim.setVisibility(View.INVISIBLE);
            AnimationDrawable animDrawable = (AnimationDrawable) mLoadingAnim.getBackground();
            animDrawable.stop();
            if (result != 0) {
                String errMessage = ErrorCodeUtil.getMessage(context, result);
                Toast.makeText(context, errMessage, Toast.LENGTH_LONG).show();
            } else {
                EventBus.getDefault().post(new ReLoginEvent());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The inflated root is kept in the inherited view field, which initView reads.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_about, null);
        // initView must come first, because initListener and initData use the views it assigns.
        initView();
        initListener();
        initData();
        // Registered after initData, so onEventMainThread only runs once txt_decodevalue is set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so no DecodeEvent reaches views that are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running or queued unbind may still finish, but the executor takes no new tasks.
        mSingleThreadExecutor.shutdown();
    }

    private void initData() {
        isShowPwd = false;
        setUserInfo();
        // onEventMainThread refreshes this label with the same call after saving a new setting.
        txt_decodevalue.setText(DecodeInfoUtils.getDecodeDesc(context));
    }

    private void initListener() {
        btnUnbind.setOnClickListener(this);
        btnAppversion.setOnClickListener(this);
        btnParentalControl.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        // Hides the password again as soon as the eye icon loses focus.
        img_eye.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isShowPwd = false;
                    img_eye.setImageResource(R.drawable.pwd_show);
                    setUserPwd();
                }
            }
        });
        img_decode.setOnClickListener(this);
    }

    private void initView() {
        txtAccountvalue = view.findViewById(R.id.txt_accountvalue);
        txtPwdvalue = view.findViewById(R.id.txt_pwdvalue);
        txtValiditydayvalue = view.findViewById(R.id.txt_validitydayvalue);
        txtAppversionvalue = view.findViewById(R.id.txt_appversionvalue);
        txt_decodevalue = view.findViewById(R.id.txt_decodevalue);
        btnUnbind = view.findViewById(R.id.btn_unbind);
        btnAppversion = view.findViewById(R.id.btn_checkVersion);
        btnParentalControl = view.findViewById(R.id.btn_parentalcontrol);
        mLoadingAnim = view.findViewById(R.id.loading_iv);
        img_eye = view.findViewById(R.id.img_eye);
        img_decode = view.findViewById(R.id.img_decode);
        btnUnbind.setVisibility(View.VISIBLE);
        // Starts hidden; the unbind task switches it between VISIBLE and INVISIBLE.
        mLoadingAnim.setVisibility(View.GONE);
    }

    private void setUserInfo() {
        mUserInfo = MyApplication.getInstance().getUserInfo();
        // With no user, MainActivity is started in a new task and the host activity finishes, so
        // none of the fields below are filled.
        if (mUserInfo == null) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            txtAppversionvalue.setText(DeviceUtil.getVersionName());
            txtAccountvalue.setText(mUserInfo.getUsername());
            setUserPwd();
            // 1000 or more valid days is shown as unlimited
            if(mUserInfo.getVdays()>=1000){
                txtValiditydayvalue.setText(getResources().getString(R.string.unlimited));
            }else {
                // For example, 30 valid days shows "30" followed by the days string.
                txtValiditydayvalue.setText(mUserInfo.getVdays() + getResources().getString(R.string.days));
            }
        }
    }

    private void setUserPwd() {
        UserInfo usr = MyApplication.getInstance().getUserInfo();
        if (isShowPwd) {
            // Reads the user from the application again instead of using mUserInfo.
            txtPwdvalue.setText(usr.getPwd());
        } else {
            // A fixed twelve-character mask, whatever the real length.
            txtPwdvalue.setText("************");
        }
    }

    @SuppressLint("NewApi")
    private void showDecodeWindow() {
        // Created on the first click and reused afterwards.
        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new DecodePopupWindow(context);
        }
        // showAtLocation uses the anchor view for its window token; the popup is centred on screen
        // and gets its data after it is shown.
        mDecodePopupWindow.showAtLocation(btnParentalControl, Gravity.CENTER, 0, 0);
        DecodeInfo info = DecodeInfoUtils.getCurDecodeInfo(context);
        mDecodePopupWindow.initData(info);
        // A new dismiss listener replaces the old one on every show; it only logs.
        mDecodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logger.debug("DecodePopupWindow.onDismiss");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unbind:
                if (mUserInfo != null) {
                    // Unbinding not enabled: stop the service, log out and go back to login
                    if (mUserInfo.getUnbind_enable() != 1) {
                        context.stopService(new Intent(context, TVService.class));
                        MyApplication.getInstance().getVideoApi().quit();
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("relogin", true);
                        startActivity(intent);
                        // context came from getActivity, so this usually finishes the host; it is
                        // skipped if context is not an Activity.
                        if(context instanceof Activity){
                            ((Activity)context).finish();
                        }
                    } else {
                        // Skips the tap while a previous unbind task is still between onPreExecute
                        // and onPostExecute.
                        if (!isLoading) {
                            new UnbindAsyncTask().executeOnExecutor(mSingleThreadExecutor);
                        }
                    }
                }
                break;
            case R.id.btn_checkVersion:
                // Every tap starts UpdateService again and leaves the check to it.
                context.startService(new Intent(context, UpdateService.class));
                break;
            case R.id.btn_parentalcontrol:
                // Created lazily once, like the decoder popup.
                if (mParentalControlPopupWindow == null) {
                    mParentalControlPopupWindow = new ParentalControlPopupWindow(context);
                }
                mParentalControlPopupWindow.showAtLocation(btnParentalControl, Gravity.CENTER, 0, 0);
                mParentalControlPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        logger.debug("ParentalControl.onDismiss");
                    }
                });
                break;
            // pwd_hide is the icon while the password is visible, and pwd_show while it is masked.
            case R.id.img_eye:
                if (isShowPwd) {
                    isShowPwd = false;
                    img_eye.setImageResource(R.drawable.pwd_show);
                } else {
                    isShowPwd = true;
                    img_eye.setImageResource(R.drawable.pwd_hide);
                }
                setUserPwd();
                break;
            case R.id.img_decode:
                showDecodeWindow();
                break;
            default:
                break;
        }

    }

    /**
     * The last decoder info received from a DecodeEvent.
     */
    public DecodeInfo mDecodeInfo;

    /**
     * Delivered on the main thread so the TextView can be updated. The info is saved first and the
     * label is then read back from the stored value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecodeEvent event) {
        logger.debug(LogMessageBuilder.create("DecodeEvent:").append(event.decodeInfo.getPlayerType()).append(" ").append(event.decodeInfo.getDecodeType()).append(" ").append(event.decodeInfo.getDesc()).append(" ").append(event.isChanged).toString());
        mDecodeInfo = event.decodeInfo;
        DecodeInfoUtils.saveDecodeInfo(context, mDecodeInfo);
        txt_decodevalue.setText(DecodeInfoUtils.getDecodeDesc(context));
    }
}
