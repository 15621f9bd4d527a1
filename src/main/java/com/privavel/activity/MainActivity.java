/*
 * Drives the startup screen through network checks, server selection and login until it opens the
 * live TV screen. onStart creates a background "Video_Handler" thread whose VideoHandler runs the
 * blocking video API calls (init, login, channel list, quit) and host selection.
 * videoResultHandler on the main thread turns their result codes into on-screen text, the login
 * dialog, or the next step. The usual chain is checkStoragePermission, then checkNetwork,
 * startLogin, MSG_INIT_HOST, initHost, message 0 (init), message 1 (login), MSG_INIT_TVBUS, an
 * "onInited" TVBusEvent and finally gotoHome. Both threads read the shared handler fields, and
 * onDestroy nulls those fields to stop the chain.
 */
package com.privavel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.common.compat.permission.PermissionCheckUtil;
import com.privavel.util.MacAddressUtil;

import common.util.error.ErrorCodeUtil;

import com.lanvelor.model.UserResp;
import com.privavel.MyApplication;
import com.privavel.bean.FinishEvent;
import com.privavel.bean.NetworkEvent;
import com.privavel.bean.TVBusEvent;
import com.privavel.bean.UserEvent;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.CommonConfigs;
import com.privavel.util.CommonConstant;
import com.privavel.util.Configs;
import com.privavel.util.DeviceUtil;
import com.privavel.util.SharedPreferencesUtils;
import com.tvbus.engine.TVService;
import com.vontronix.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面，进行用户登录处理
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {
    /**
     * 显示当前程序的版本信息
     */
    @ViewInject(id = R.id.text_version)
    public TextView text_version;

    /**
     * 显示当前页面进度以及相关的提示信息
     */
    @ViewInject(id = R.id.text_info)
    public TextView text_info;

    /**
     * 显示当前的mac地址
     */
    @ViewInject(id = R.id.text_mac)
    public TextView text_mac;

    /**
     * 显示当前网络信息
     */
    @ViewInject(id = R.id.network_info)
    public TextView mNetWorkInfo;

    /**
     * 网络错误时的提示语言
     */
    @ViewInject(id = R.id.txt_network_error)
    public TextView networkError;

    /**
     * 加载动画图片
     */
    @ViewInject(id = R.id.loading_iv)
    public ImageView mLoadingAnim;


    /**
     * Root layout whose background checkNetwork swaps between the normal drawable and the
     * no-network drawable.
     */
    @ViewInject(id = R.id.main_relative)
    public RelativeLayout mMainRela;

    /**
     * 检测新版本的button
     */
    @ViewInject(id = R.id.btn_checkVersion, click = "checkVersion")
    public Button checkVersion_button;

    /**
     * 页面参考
     */
    public Activity mContext;

    /**
     * videoHandler线程
     */
    public HandlerThread handlerThread;

    /**
     * videoHandler的句柄
     */
    public VideoHandler videoHandler;

    /**
     * userEvent 用于传递参数使用
     */
    public UserEvent userEvent;

    /**
     * 广播接收器
     */
    public WifiBroadCastReceiver wifiBroadCastReceiver;

    /**
     * 记录当前的屏幕信息
     */
    public String mScreenInfo;

    /**
     * 是否强制重新登录
     */
    public boolean mRelogin;

    public final String TAG = MainActivity.class.getSimpleName();

    /**
     * 判定是否有网络连接，默认为false
     */
    public boolean isNetWorkConnect = false;

    /**
     * 是否登录成功
     */
    public boolean isLogin = false;

    /**
     * 是否有Tvbus内核
     */
    public boolean hasOkTvCore = false;

    /**
     * 是否退出程序
     */
    public boolean isExit = false;

    /**
     * 是否改变状态，当改变时，需要在退出页面时恢复WIFI的当前状态
     */
    public boolean isChangeWifiState = false;

    /**
     * 组网 使用的TCP-servers-list
     */
    public Set<String> domainSet = new HashSet<String>();

    /**
     * 组网 使用的TCP-servers-list-ip
     */
    public Set<String> domainIpSet = new HashSet<String>();


    /**
     * 组网 使用的ip
     */
    public Set<String> ipSet = new HashSet<String>();

    /**
     * 组网 使用的TCP-servers-list-sparedomain
     */
    public Set<String> spareDomain = new HashSet<String>();

    /**
     * 开始获取频道列表
     */
    public final int MSG_GET_CHANNELLIST_START = 1000;

    /**
     * 获取完频道列表
     */
    public final int MSG_GET_CHANNELLIST_SUCCESS = 1001;

    /**
     * 找到服务器，标记应用就绪
     */
    public final int MSG_INIT_FORCETV = 1002;

    /**
     * 初始化 TV 核心
     */
    public final int MSG_INIT_TVBUS = 1003;

    /**
     * 跳转到video页面
     */
    public final int MSG_GOTO_PLAY = 1004;

    /**
     * 登录中
     */
    public final int MSG_SHOW_USER_LOGIN = 1005;

    /**
     * 初始化服务器地址
     */
    public final int MSG_INIT_HOST = 1006;

    /**
     * 判断当前位置
     */
    public final int MSG_PING_GOOGLE = 1007;

    /**
     * Failure
     */
    public final int PING_Failure = 1;

    /**
     * Success
     */
    public final int PING_Successful = 0;

    /**
     * 请求域名列表服务器尝试次数，用来记录日志
     */
    public long mTryNum = 0;

    /**
     * 记录当前输入的密钥
     */
    public String mKeys = "";

    /**
     * 记录当前wifi的状态
     */
    public boolean mIsWifiEnabled = false;

    /**
     * 记录当前wifi loop 的状态
     */
    public int mWifiDisabledLoop = 0;

    public final String ENABLED = "1";

    /**
     * Both managers come from the application context in onCreate; mWifiManager is also read on
     * the video thread through getWifiManager while MSG_INIT_HOST is handled.
     */
    public ActivityManager mActivityManager;
    public WifiManager mWifiManager;

    /**
     * videoHandler回调处理
     */
    public Handler videoResultHandler = new Handler() {


        // Runs on the main thread and receives two kinds of what values: the MSG_* constants and
        // raw result codes from video API calls, such as init results and login ret codes. It is
        // the only place in this chain that turns those results into view changes.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            logger.info("videoResultHandler what=" + msg.what);

            // Once onBackPressed sets isExit or onDestroy nulls the handlers, queued messages are
            // dropped, so no view of a closing screen is touched.
            if (isExit || videoResultHandler == null || videoHandler == null || isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Each of these codes shows its error text and opens the login dialog. The dialog
                // is created once with -1 and reused, and show is skipped while it is already
                // visible, so repeated codes do not stack dialogs.
                case 10:
                case 50:
                case 105:
                case 106:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                case 215:
                case 216:
                case 231:
                    text_info.setText(ErrorCodeUtil.getMessage(mContext, msg.what));
                    if (null == loginDialog) {
                        loginDialog = new LoginDialog(mContext, -1);
                    }
                    if (!loginDialog.isShowing()) {
                        loginDialog.show();
                    }
                    break;
                // Restarts host selection. removeMessages before sending keeps at most one
                // MSG_INIT_HOST pending, so repeated 101 codes do not run initHost several times.
                case 101:
                    // 重新初始化服务器地址
                    if (videoHandler != null) {
                        videoHandler.removeMessages(MSG_INIT_HOST);
                        videoHandler.sendEmptyMessage(MSG_INIT_HOST);
                    }
                    break;
                // Code 224 reveals the version button; its click handler checkVersion asks the
                // application to fetch app info.
                case 224:
                    checkVersion_button.setVisibility(View.VISIBLE);
                    text_info.setText(ErrorCodeUtil.getMessage(mContext, msg.what));
                    break;
                // Turns WiFi on and sets isChangeWifiState, so onStop switches it off again when
                // the screen stops.
                case 107:
                    openWifi();
                    text_info.setText(ErrorCodeUtil.getMessage(mContext, msg.what));
                    break;
                case MSG_GET_CHANNELLIST_SUCCESS:
                    break;
                // Sent after a successful init and again after a successful login; the isReady
                // check means only the first one changes the flag.
                case MSG_INIT_FORCETV:
                    if (!MyApplication.getInstance().isReady()) {
                        MyApplication.getInstance().setReady(true);
                    }
                    break;
                // Starts the TV core; its "onInited" TVBusEvent later leads to MSG_GOTO_PLAY.
                case MSG_INIT_TVBUS:
                    text_info.setText("TV " + getResources().getString(R.string.loading));
                    MyApplication.getInstance().initTvBus();
                    break;
                case MSG_GOTO_PLAY:
                    gotoHome(); // 进入首页
                    break;
                case MSG_SHOW_USER_LOGIN:
                    // 登录中
                    text_info.setText(getResources().getString(R.string.logining));
                    break;
                // Any code not listed above, including unlisted login ret codes, only updates the
                // status text, with no dialog and no retry.
                default:
                    text_info.setText(ErrorCodeUtil.getMessage(mContext, msg.what));
                    break;
            }
        }
    };

    /**
     * The only place that sets isChangeWifiState, so only WiFi turned on here is switched off
     * again in onStop.
     */
    private void openWifi() {
        logger.info("openWifi....");
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mWifiManager.setWifiEnabled(true);
        isChangeWifiState = true;
    }

    /**
     * 跳转到video界面
     */
    private void gotoHome() {
        logger.info("gotoHome...");

        // Prevents opening the next screen after the back key has started the exit.
        if (!isExit) {
            // finish() removes this screen, so going back from LiveIndexActivity does not return
            // here; FLAG_ACTIVITY_NEW_TASK starts it in a task of its own.
            MyApplication.getInstance().startTimer();
            Intent intent = new Intent();
            intent.setClass(mContext, LiveIndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * checkVersion回调处理方法，做检测新版本的处理
     *
     * @param view 控件
     */
    public void checkVersion(View view) {
        MyApplication.getInstance().fetchAppInfo();
    }

    /**
     * 按返回键时释放资源并退出程序
     */
    @Override
    public void onBackPressed() {
        // Exit path: isExit is set first so both handlers drop later messages, then the TV service
        // is stopped, the video API is told to quit, a FinishEvent is posted, and the process is
        // ended.
        logger.info("onBackPressed... ");
        isExit = true;
        stopService(new Intent(this, TVService.class));
        // The quit here runs only when login succeeded, as case 1 of VideoHandler set isLogin.
        if (isLogin) {
            MyApplication.getInstance().getVideoApi()
                    .quit();
        }
        EventBus.getDefault().post(new FinishEvent());
        try {
            MyApplication.getInstance().getVideoApi().quit();
        } catch (Exception e) {
            //Ignored
        }
        // The process ends here, so nothing after System.exit is relied on to run.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 执行onCreate的相关方法
     *
     * @param savedInstanceState 储存实例
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // When the "relogin" extra is true, a successful init in case 0 shows the login dialog
        // instead of calling doLogin automatically.
        mRelogin = getIntent().getBooleanExtra("relogin", false);

        // deviceType and most of the metrics below go only into the debug log built further down.
        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(UI_MODE_SERVICE);
        String deviceType = "non-TV";
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            deviceType = "TV";
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixel sizes come from MacAddressUtil, while the density values come from the default
        // display metrics.
        int heightPixels = MacAddressUtil.getScreenHeight(this);
        int widthPixels = MacAddressUtil.getScreenWidth(this);
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        int densityDpi = metrics.densityDpi;
        float density = metrics.density;
        // Fields joined by "*", e.g. 1920 by 1080 at densityDpi 320 and density 2.0 gives
        // "1920*1080*320*2.0"; it is shown later in text_mac.
        mScreenInfo = (widthPixels + "*" + heightPixels + "*" + densityDpi + "*" + density);
        float scaledDensity = metrics.scaledDensity;
        // dp = px / density, e.g. 1080 / 2.0 = 540dp; smallestWidthDP is the smaller of the width
        // and the height.
        float heightDP = (float) (heightPixels / density);
        float widthDP = (float) (widthPixels / density);
        float smallestWidthDP;
        if (widthDP < heightDP) {
            smallestWidthDP = widthDP;
        } else {
            smallestWidthDP = heightDP;
        }
        float pxValue = getResources().getDimension(R.dimen.sp_20);
        // Converts a pixel dimension back to sp, rounding half up: 40px / 2.0 + 0.5 = 20.5, cast
        // to 20. dpValue does the same with density.
        int spValue = (int) (pxValue / getResources().getDisplayMetrics().scaledDensity + 0.5f);
        float pxValue2 = getResources().getDimension(R.dimen.dp_360);
        int dpValue = (int) (pxValue2 / getResources().getDisplayMetrics().density + 0.5f);
        StringBuilder sb = new StringBuilder();
        sb.append(deviceType);
        sb.append("\nheightPixels: " + heightPixels + "px");
        sb.append("\nwidthPixels: " + widthPixels + "px");
        sb.append("\nxdpi: " + xdpi + "dpi");
        sb.append("\nydpi: " + ydpi + "dpi");
        sb.append("\ndensityDpi: " + densityDpi + "dpi");
        sb.append("\ndensity: " + density);
        sb.append("\nscaledDensity: " + scaledDensity);
        sb.append("\nheightDP: " + heightDP + "dp");
        sb.append("\nwidthDP: " + widthDP + "dp");
        sb.append("\nsmallestWidthDP: " + smallestWidthDP + "dp");
        sb.append("\npxValue: " + pxValue);
        sb.append("\nspValue: " + spValue);
        sb.append("\npxValue2: " + pxValue2);
        sb.append("\ndpValue: " + dpValue);
        Log.d(TAG, sb.toString() + " \r\nrelogin:" + mRelogin);

        mWifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mActivityManager = (ActivityManager) getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // If WiFi is off and the saved flag is not "1", WiFi is turned on without setting
        // isChangeWifiState. If WiFi is on, "1" is saved, and MSG_INIT_HOST later reads that flag
        // to treat WiFi as usable.
        mIsWifiEnabled = mWifiManager.isWifiEnabled();
        if (!mIsWifiEnabled) {
            if (!"1".equals(SharedPreferencesUtils.getWifiOpen(mContext))) {
                mWifiManager.setWifiEnabled(true);
            }
        } else {
            SharedPreferencesUtils.setWifiOpen(mContext, "1");
        }

        ((AnimationDrawable) mLoadingAnim.getBackground()).start();
        // Stays hidden until a 224 result makes it visible.
        checkVersion_button.setVisibility(View.GONE);
        String version = DeviceUtil.getAppVersionName(this);
        text_version.append(version);
        String macAddress = MacAddressUtil.getMacAddress();
        String memory = "";

        // Memory class and large memory class joined by a dot, e.g. 256 and 512 give "256.512".
        memory = mActivityManager.getMemoryClass() + "." + mActivityManager.getLargeMemoryClass();
        logger.debug("mem:" + memory);

        // text_mac gets the MAC address, or the "unknown" string when it is empty, then the screen
        // info and memory, e.g. "... 1920*1080*320*2.0*256.512".
        if (TextUtils.isEmpty(macAddress)) {
            text_mac.append(getString(R.string.unknown)
                    + " " + mScreenInfo + "*" + memory);
        } else {
            text_mac.append(macAddress + " "
                    + mScreenInfo + "*" + memory);
        }
    }

    /**
     * 初始化一些部件数据，当执行完onCreate方法后就执行onStart方法
     */
    @Override
    public void onStart() {
        // onStart runs again on each restart, so it rebuilds the video thread and receiver that
        // onStop tears down, and it restarts the permission, network and login chain.
        super.onStart();
        // A new handler thread is created on every onStart and quit in onStop. All blocking
        // video API calls run on it.
        handlerThread = new HandlerThread("Video_Handler");
        handlerThread.start();
        videoHandler = new VideoHandler(handlerThread.getLooper());

        // On M and later the framework check is used; older versions go through
        // PermissionCheckUtil.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = (mContext.checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
        } else {
            hasPermission = (PermissionCheckUtil.checkPermission(mContext,
                    Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED);
        }

        if (!hasPermission) {
            // The request is sent only when no rationale should be shown. It uses request code 1,
            // the same code as the storage request, so a result for either request runs
            // checkNetwork.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.CHANGE_WIFI_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE},
                        1);
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiBroadCastReceiver = new WifiBroadCastReceiver();
        // A receiver registered here must be unregistered in onStop.
        registerReceiver(wifiBroadCastReceiver, filter);

        // If storage permission is already granted, this goes straight on to checkNetwork and
        // startLogin; otherwise the chain resumes in onRequestPermissionsResult.
        checkStoragePermission();
    }

    /**
     * 停止时关闭本页面打开的WIFI
     */
    @Override
    public void onStop() {
        // Turning WiFi on in onCreate does not set this flag, so that change is not undone here.
        if (isChangeWifiState) {
            logger.info("closeWifi....");
            WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            mWifiManager.setWifiEnabled(false);
        }
        //取消注册广播接收器
        unregisterReceiver(wifiBroadCastReceiver);
        // Quitting the thread drops any video messages still queued; the next onStart creates a
        // fresh thread and handler.
        handlerThread.quit();
        super.onStop();
    }

    /**
     * 执行onDestroy的回调方法
     */
    @Override
    public void onDestroy() {
        // 取消handler消息
        videoHandler.getLooper().quit();
        // After these fields are nulled, the guards in both handlers, startLogin, initHost and the
        // callbacks see null and stop.
        videoHandler = null;
        videoResultHandler = null;
        super.onDestroy();
    }

    /**
     * 记录按键序列，输入正确的序列时重新登录
     *
     * @param keyCode 按键
     * @param event   事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keeps a buffer of key presses. Digit keys append their digit, back and DEL clear it, and
        // every other key appends "1". The buffer is checked only when a 5 is pressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mKeys = "";
                break;
            case KeyEvent.KEYCODE_0:
                mKeys += "0";
                break;
            case KeyEvent.KEYCODE_DEL:
                //清除
                mKeys = "";
                break;
            case KeyEvent.KEYCODE_2:
                mKeys += "2";
                break;
            case KeyEvent.KEYCODE_3:
                mKeys += "3";
                break;
            case KeyEvent.KEYCODE_5:
                mKeys += "5";
                //序列匹配时重新登录
                if (mKeys.length() == 6) {
                    // The buffer is compared with a fixed six-character sequence only at exactly
                    // six characters. A buffer that grows past six never matches again until back
                    // or DEL clears it.
                    String secret = new String(new char[]{(char) 0x33, 0x30, '6', '2', 0x30, '5'});
                    if (secret.equals(mKeys)) {
                        startLogin();
                    }
                }
                break;
            case KeyEvent.KEYCODE_6:
                mKeys += "6";
                break;
            default:
                mKeys += "1";
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 权限申请结果回调，之后检查是否有网络
     *
     * @param requestCode  请求码
     * @param permissions  拥有的权限
     * @param grantResults 权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 1 is used for both the storage and the WiFi requests. After each grant
        // result is logged, checkNetwork runs whatever the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                logger.info("申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
            checkNetwork();
        }
    }

    /**
     * 网络事件
     *
     * @param event Netwrok事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
    }

    /**
     * 用户进行登录
     *
     * @param event 用户用户名的事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(UserEvent event) {
        // Runs on an EventBus background thread because reloginAndPostUser blocks. The event is
        // stored so the WiFi receiver can post it again when WiFi comes on, which retries the
        // login.
        userEvent = event;
        // Read once: onDestroy may null the field while the login below blocks.
        Handler resultHandler = videoResultHandler;
        if (resultHandler == null || videoHandler == null) {
            return;
        }

        // Mirrors case 1 of VideoHandler. Success moves on to the ready flag and the TV core; a
        // failure ret code goes to videoResultHandler, which for the listed codes reopens the
        // login dialog.
        resultHandler.sendEmptyMessage(MSG_SHOW_USER_LOGIN);
        UserResp userResp = MyApplication.getInstance().getVideoApi().reloginAndPostUser(event.name, event.passwd);
        if (userResp.getRet_code() == 0) {
            resultHandler.sendEmptyMessage(MSG_INIT_FORCETV);
            resultHandler.sendEmptyMessage(MSG_INIT_TVBUS);
        } else {
            resultHandler.sendEmptyMessage(userResp.getRet_code());
        }

    }

    /**
     * 处理TVBus事件
     *
     * @param event TVBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TVBusEvent event) {

        // Only "onInited" matters here. Both outcomes go to the home screen; a result not starting
        // with "0,0" just waits 500 ms first.
        if (videoResultHandler == null || videoHandler == null || isFinishing()) {
            return;
        }
        if (event.event.equals("onInited")) {
            if (!event.result.startsWith("0,0")) {
                videoResultHandler.sendEmptyMessageDelayed(MSG_GOTO_PLAY, 500);
            } else {
                videoResultHandler.sendEmptyMessage(MSG_GOTO_PLAY);
            }
        }
    }


    /**
     * 处理登录线程
     */
    class VideoHandler extends Handler {

        /**
         * Bound to handlerThread's looper, so every case below runs off the main thread and may
         * block. View updates are posted back through videoResultHandler.
         */
        public VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.info("videoHandler what=" + msg.what);
            // Same guard as the main handler, checked again for each message taken from the queue.
            if (isExit || videoResultHandler == null || videoHandler == null || isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // Initialises against whatever Configs.TCP_INIT_HOST initHost selected last. A
                    // non-zero result is forwarded as a code; 101 makes the main handler restart
                    // host selection with the next candidate.
                    int initResult = MyApplication.getInstance().getVideoApi().init(Configs.TCP_INIT_HOST, "8771");
                    if (initResult == 0) {
                        videoResultHandler.sendEmptyMessage(MSG_INIT_FORCETV);
                        if (mRelogin) {
                            // The dialog is built and shown on the main thread, which also shows
                            // it again after a refusal.
                            videoResultHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == loginDialog) {
                                        loginDialog = new LoginDialog(mContext, -1);
                                    }

                                    if (!loginDialog.isShowing()) {
                                        loginDialog.show();
                                    }
                                }
                            });
                        } else {
                            videoHandler.sendEmptyMessage(1);
                        }
                    } else {
                        videoResultHandler.sendEmptyMessage(initResult);
                    }
                    break;

                // Automatic login. Success sets isLogin, hides the version button on the main
                // thread, and sends the ready and TV-core steps; a failure ret code is shown by
                // the main handler.
                case 1:
                    logger.info("Login....");
                    videoResultHandler.sendEmptyMessage(MSG_SHOW_USER_LOGIN);
                    UserResp userResp = MyApplication.getInstance().getVideoApi().doLogin();
                    if (userResp.getRet_code() == 0) {
                        isLogin = true;
                        videoResultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkVersion_button.setVisibility(View.GONE);
                            }
                        });
                        videoResultHandler.sendEmptyMessage(MSG_INIT_FORCETV);
                        videoResultHandler.sendEmptyMessage(MSG_INIT_TVBUS);
                    } else {
                        videoResultHandler.sendEmptyMessage(userResp.getRet_code());
                    }

                    break;
                // Fetches the live channel list and passes the raw string as obj of
                // MSG_GET_CHANNELLIST_SUCCESS, which the main handler receives.
                case 4:
                    videoResultHandler.sendEmptyMessage(MSG_GET_CHANNELLIST_START);
                    String res = MyApplication.getInstance().getVideoApi().getLiveTvList();
                    Message m = new Message();
                    m.what = MSG_GET_CHANNELLIST_SUCCESS;
                    m.obj = res;
                    videoResultHandler.sendMessage(m);
                    break;
                // Quits the video API on this thread and logs the result.
                case 3:
                    int quitResult = MyApplication.getInstance().getVideoApi().quit();
                    logger.info("videoHandler what=" + msg.what + ", quitResult=" + quitResult);
                    break;

                // Sent by PingCallback with arg1 set to PING_Successful (0) or PING_Failure (1).
                // Success starts the login chain; failure shows the regional message on the main
                // thread.
                case MSG_PING_GOOGLE:
                    if (msg.arg1 == PING_Successful) {
                        scheduleLogin(MainActivity.this);
                    } else {
                        videoResultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                text_info.setText(R.string.regional_prohibit);
                            }
                        });
                    }
                    break;
                // Decides whether WiFi counts as usable, either on now or saved as "1". While it
                // does not, the step retries up to ten times through scheduleLogin. startLogin
                // delays each retry by 1 s while mIsWifiEnabled is false.
                case MSG_INIT_HOST:
                    synchronized (MainActivity.this) {
                        boolean wifiEnabled = getWifiManager(MainActivity.this).isWifiEnabled();
                        if (wifiEnabled) {
                            SharedPreferencesUtils.setWifiOpen(getContext(MainActivity.this), "1");
                        }
                        if ("1".equals(SharedPreferencesUtils.getWifiOpen(getContext(MainActivity.this)))) {
                            setIsWifiEnabled(MainActivity.this, true);
                            wifiEnabled = true;
                        }
                        // Example with WiFi off and no saved flag: passes 1 to 9 each schedule
                        // another pass. On the 10th pass the counter reaches 10, a toast is shown,
                        // and the check below lets initHost run anyway.
                        if (!wifiEnabled && getWifiDisabledLoop(MainActivity.this) < 10) {

                            incrementWifiDisabledLoop(MainActivity.this);
                            if (10 == getWifiDisabledLoop(MainActivity.this)) {
                                Toast.makeText(getContext(MainActivity.this), "Please trun on WIFI!!!", Toast.LENGTH_SHORT).show();
                            } else {
                                scheduleLogin(MainActivity.this);
                            }
                        }
                        // Host selection starts once WiFi is known to be on, or after ten tries
                        // without it.
                        if (10 <= getWifiDisabledLoop(MainActivity.this) || isWifiEnabled(MainActivity.this)) {
                            logger.debug("initHost:"+getWifiDisabledLoop(MainActivity.this)+" "+isWifiEnabled(MainActivity.this));
                            initHost(MainActivity.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * WIFI状态广播接收器
     */
    class WifiBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // A missing extra is read as WIFI_STATE_DISABLED, so only an explicit ENABLED
                    // state acts.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    logger.info("onReceive...wifiState=" + wifiState);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        // Re-posts the last UserEvent, if any, so a login that failed while WiFi
                        // was off runs again now that WiFi is on.
                        if (null != getUserEvent(MainActivity.this)) {
                            EventBus.getDefault().post(getUserEvent(MainActivity.this));
                        }
                        setIsWifiEnabled(MainActivity.this, true);
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    break;
            }
        }
    }

    /**
     * The static accessors below give anonymous callbacks, initHost and PingCallback access to
     * this activity's fields. Each reads the field at call time, so a handler nulled by onDestroy
     * shows up as null.
     */
    public static TextView getTextInfo(MainActivity activity) {
        return activity.text_info;
    }

    public static long getTryNum(MainActivity activity) {
        return activity.mTryNum;
    }

    public static boolean isRelogin(MainActivity activity) {
        return activity.mRelogin;
    }

    public static WifiManager getWifiManager(MainActivity activity) {
        return activity.mWifiManager;
    }

    public static boolean isWifiEnabled(MainActivity activity) {
        return activity.mIsWifiEnabled;
    }

    public static int getWifiDisabledLoop(MainActivity activity) {
        return activity.mWifiDisabledLoop;
    }

    /**
     * Returns the count before the increment; the caller ignores the return value and reads the
     * counter again.
     */
    public static int incrementWifiDisabledLoop(MainActivity activity) {
        return activity.mWifiDisabledLoop++;
    }

    public static boolean setIsWifiEnabled(MainActivity activity, boolean isWifiEnabled) {
        return activity.mIsWifiEnabled = isWifiEnabled;
    }

    /**
     * Re-enters startLogin, which replaces any pending MSG_INIT_HOST with a fresh one.
     */
    public static void scheduleLogin(MainActivity activity) {
        activity.startLogin();
    }

    public static UserEvent getUserEvent(MainActivity activity) {
        return activity.userEvent;
    }

    public static boolean setIsLogin(MainActivity activity, boolean isLogin) {
        return activity.isLogin = isLogin;
    }

    public static TextView getNetWorkInfo(MainActivity activity) {
        return activity.mNetWorkInfo;
    }

    public static Activity getContext(MainActivity activity) {
        return activity.mContext;
    }

    public static VideoHandler getVideoHandler(MainActivity activity) {
        return activity.videoHandler;
    }

    public static boolean isExiting(MainActivity activity) {
        return activity.isExit;
    }

    public static Button getCheckVersionButton(MainActivity activity) {
        return activity.checkVersion_button;
    }

    public static Handler getVideoResultHandler(MainActivity activity) {
        return activity.videoResultHandler;
    }

    public static void gotoHome(MainActivity activity) {
        activity.gotoHome();
    }

    public static Set getIpSet(MainActivity activity) {
        return activity.ipSet;
    }

    public static void openWifi(MainActivity activity) {
        activity.openWifi();
    }

    /**
     * Selects the next server address in three phases, recording tried addresses in the sets.
     * Phase one tries each Configs.TCP_DOMAIN entry directly. Phase two looks up each of those
     * entries over HTTP DNS and tries the returned address. Phase three tries TCP_SPAREDOMAIN
     * entries not already in ipSet. When all three are used up, it reports connectivity. Each
     * chosen address is passed on by sending message 0, and a failed init comes back here through
     * code 101.
     */
    public static void initHost(MainActivity activity) {
        FinalHttp httpClient;
        String httpURL;
        // The loop repeats only through continue, when a random pick was already tried; every
        // other path breaks or returns.
        while (true) {

            //域名链 -> ip
            activity.logger.info("domainSet.size()=" + activity.domainSet.size());
            activity.logger.info("domainIpSet.size()=" + activity.domainIpSet.size());
            activity.logger.info("spareDomain.size()=" + activity.spareDomain.size());
            // Stops when onDestroy has already nulled the handler.
            if (null == activity.videoHandler) {
                activity.logger.debug("videoHandler is null");
                return;
            }
            // Phase one picks a random domain not yet in domainSet. Each pick adds one, so this
            // phase ends after as many passes as there are entries.
            if (activity.domainSet.size() != Configs.TCP_DOMAIN.length) {
                Random random = new Random();
                int rand = random.nextInt(Configs.TCP_DOMAIN.length);
                String domain = Configs.TCP_DOMAIN[rand];
                if (activity.domainSet.contains(domain)) {
                    continue;
                }
                activity.mTryNum++;
                activity.updateNetworkInfo(activity.mTryNum, 1, 1, 1);
                activity.logger.debug("trynum:" + activity.mTryNum);
                // Configs.TCP_INIT_HOST is static state read by case 0 of VideoHandler, so it must
                // be set before message 0 is sent.
                Configs.TCP_INIT_HOST = domain;
                activity.domainSet.add(domain);
                if (null != activity.videoHandler) {
                    activity.videoHandler.removeMessages(0);
                    activity.videoHandler.sendEmptyMessage(0);
                }
                break;
            } else if (activity.domainIpSet.size() != Configs.TCP_DOMAIN.length) {

                // Phase two picks a random domain not yet in domainIpSet, resolves it over HTTP
                // and uses the returned address instead of the name.
                Random random = new Random();
                int rand = random.nextInt(Configs.TCP_DOMAIN.length);
                String domain = Configs.TCP_DOMAIN[rand];
                if (activity.domainIpSet.contains(domain)) {
                    continue;
                }
                activity.mTryNum++;
                activity.updateNetworkInfo(activity.mTryNum, 1, 1, 1);
                activity.logger.debug("trynum:" + activity.mTryNum);
                //初始化host初始化为domain
                Configs.TCP_INIT_HOST = domain;
                activity.domainIpSet.add(domain);
                // The request waits up to 20 s and is retried twice before onFailure runs.
                httpClient = new FinalHttp();
                //超时设置20s
                httpClient.configTimeout(20000);
                //失败重试次数
                httpClient.configRequestExecutionRetryCount(2);
                httpURL = CommonConfigs.DomainDNS + Configs.TCP_INIT_HOST;
                // The callback continues the chain later: a resolved address goes to init as
                // message 0, and an empty or unparseable reply or a failure sends MSG_INIT_HOST
                // for the next candidate.
                httpClient.get(httpURL, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {

                        activity.logger.debug("videoHandler:" + getVideoHandler(activity));
                        String ip;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("Answer");
                                // The first Answer entry's "data" is used as the address, and it
                                // is recorded in ipSet. A reply that fails to parse moves on to
                                // the next address, as an empty one does.
                                JSONObject obj = jsonArray.getJSONObject(0);
                                ip = obj.getString("data");
                                Configs.TCP_INIT_HOST = ip;
                                getIpSet(activity).add(ip);
                                // Replaces any pending message 0, so init runs once with the
                                // resolved address.
                                if (getVideoHandler(activity) != null) {
                                    getVideoHandler(activity).removeMessages(0);
                                    getVideoHandler(activity).sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An empty Answer array also lands here, because getJSONObject(0)
                                // throws, so it moves on like any other bad reply.
                                if (getVideoHandler(activity) != null) {
                                    getVideoHandler(activity).removeMessages(activity.MSG_INIT_HOST);
                                    getVideoHandler(activity).sendEmptyMessage(activity.MSG_INIT_HOST);
                                }
                            }
                        } else {
                            if (getVideoHandler(activity) != null) {
                                getVideoHandler(activity).removeMessages(activity.MSG_INIT_HOST);
                                getVideoHandler(activity).sendEmptyMessage(activity.MSG_INIT_HOST);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {

                        activity.logger.debug("videoHandler:" + getVideoHandler(activity));
                        if (getVideoHandler(activity) != null) {
                            getVideoHandler(activity).removeMessages(activity.MSG_INIT_HOST);
                            getVideoHandler(activity).sendEmptyMessage(activity.MSG_INIT_HOST);
                        }

                    }
                });
                // The HTTP call runs asynchronously, so initHost returns at once; the callbacks
                // above carry on from here.
                break;
            } else {
                // Phase three walks the spare domains in array order. A domain already in ipSet is
                // marked as tried but skipped, and the first new one is used.
                if (activity.spareDomain.size() != Configs.TCP_SPAREDOMAIN.length) {
                    for (int i = 0; i < Configs.TCP_SPAREDOMAIN.length; i++) {
                        String sparedomain = Configs.TCP_SPAREDOMAIN[i];
                        if (activity.spareDomain.contains(sparedomain)) {
                            continue;
                        }
                        activity.spareDomain.add(sparedomain);
                        if (!activity.ipSet.contains(sparedomain)) {
                            activity.ipSet.add(sparedomain);
                            Configs.TCP_INIT_HOST = sparedomain;
                            if (null != activity.videoHandler) {
                                activity.videoHandler.sendEmptyMessage(0);
                            }
                            return;
                        }
                    }
                    // 所有地址都已尝试，提示网络错误信息
                    activity.mTryNum++;
                    // Every address has been tried, so connectivity is probed instead. These
                    // reachability checks run on the calling thread, which is the video thread
                    // when called from MSG_INIT_HOST.
                    boolean isWifiConnected = MacAddressUtil.isWifiConnected(activity.mContext);
                    int wifiConnect = (true == isWifiConnected) ? 1 : 0;

                    boolean isGoogleReachable = MacAddressUtil.isHostReachable("www.google.com");
                    int googleConnect = (true == isGoogleReachable) ? 1 : 0;
                    int baiduConnect = 0;
                    if (0 == googleConnect) {
                        boolean isBaiduReachable = MacAddressUtil.isHostReachable("www.baidu.com");
                        baiduConnect = (true == isBaiduReachable) ? 1 : 0;
                    } else {
                        // Baidu is probed only when Google is unreachable; when Google is
                        // reachable, its flag is simply set to 1.
                        baiduConnect = 1;
                    }

                    // Example: WiFi connected, Google unreachable, Baidu reachable, 5th try gives
                    // the text "1015".
                    activity.updateNetworkInfo(activity.mTryNum, wifiConnect, googleConnect, baiduConnect);
                    activity.text_info.post(new Runnable() {

                        @Override
                        public void run() {
                            activity.logger.debug("trynum:" + getTryNum(activity));
                            // Code 101 text is set directly on the view rather than sent to
                            // videoResultHandler, so host selection does not restart on its own.
                            getTextInfo(activity).setText(ErrorCodeUtil.getMessage(getContext(activity), 101));
                        }
                    });
                } else {
                    // 所有地址都已尝试，提示网络错误信息
                    activity.mTryNum++;
                    // Same connectivity report for a pass where every spare domain was already
                    // marked as tried.
                    boolean isWifiConnected = MacAddressUtil.isWifiConnected(activity.mContext);
                    int wifiConnect = (true == isWifiConnected) ? 1 : 0;

                    boolean isGoogleReachable = MacAddressUtil.isHostReachable("www.google.com");
                    int googleConnect = (true == isGoogleReachable) ? 1 : 0;
                    int baiduConnect = 0;
                    if (0 == googleConnect) {
                        boolean isBaiduReachable = MacAddressUtil.isHostReachable("www.baidu.com");
                        baiduConnect = (true == isBaiduReachable) ? 1 : 0;
                    } else {
                        baiduConnect = 1;
                    }

                    activity.updateNetworkInfo(activity.mTryNum, wifiConnect, googleConnect, baiduConnect);
                    activity.text_info.post(new Runnable() {

                        @Override
                        public void run() {
                            activity.logger.debug("trynum:" + getTryNum(activity));
                            getTextInfo(activity).setText(ErrorCodeUtil.getMessage(getContext(activity), 101));
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 更加当前的网络连接情况，改变显示的网络连接模式
     */
    public final void checkNetwork() {
        // Shows either the loading state or the no-network state. It starts the login chain only
        // when a connection exists.
        logger.info("doCheckNet...");
        text_info.setTextColor(getResources().getColor(R.color.white));
        text_version.setTextColor(getResources().getColor(R.color.white));

        // 检测网络连接是否存在
        if (MacAddressUtil.isNetworkConnected(mContext)) {
            isNetWorkConnect = true;
            text_info.setVisibility(View.VISIBLE);
            networkError.setVisibility(View.INVISIBLE);
            mLoadingAnim.setVisibility(View.VISIBLE);
            mMainRela.setBackground(mContext.getResources().getDrawable(R.drawable.main_bg));
        } else {
            isNetWorkConnect = false;
            text_info.setVisibility(View.INVISIBLE);
            networkError.setVisibility(View.VISIBLE);
            mLoadingAnim.setVisibility(View.INVISIBLE);
            mMainRela.setBackground(mContext.getResources().getDrawable(R.drawable.no_network));

        }
        if (!isNetWorkConnect) {
            return;
        }

        startLogin();
    }

    /**
     * 检查存储权限
     */
    public void checkStoragePermission() {
        // On versions after Lollipop, a missing storage grant triggers a request with code 1 and
        // returns; onRequestPermissionsResult then calls checkNetwork.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 检查该权限是否已经获取
            int permission = PermissionCheckUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经 授权 GRANTED---授权  DENIED---拒绝
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, CommonConstant.PERMISSIONS_STORAGE, 1);
                return;
            }
        }
        checkNetwork();
    }

    /**
     * Called from the main thread and from the video thread, while onDestroy may null
     * videoHandler and videoResultHandler on the main thread, so each is read once.
     */
    public final void startLogin() {
        // Application data is initialised first. The pending MSG_INIT_HOST is replaced, so calls
        // from the main thread, the video thread and permission results do not queue duplicate
        // passes. While WiFi is not known to be on, the pass waits 1 s.
        MyApplication.getInstance().initData();
        Handler resultHandler = videoResultHandler;
        VideoHandler handler = videoHandler;
        //初始化host
        if (null != handler && null != resultHandler) {
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    getTextInfo(MainActivity.this).setText(getResources().getString(R.string.logining));
                }
            });
            handler.removeMessages(MSG_INIT_HOST);

            if (mIsWifiEnabled) {
                handler.sendEmptyMessage(MSG_INIT_HOST);
            } else {
                handler.sendEmptyMessageDelayed(MSG_INIT_HOST, 1000);
            }
        }
    }

    /**
     * 显示尝试次数以及wifi、google、baidu的连通状态
     */
    public final void updateNetworkInfo(final long num, final int wifiStatus, final int googleStatus, final int baiduStatus) {
        // Posted to the view so it can be called from the video thread and HTTP callbacks.
        mNetWorkInfo.post(new Runnable() {
            @Override
            public void run() {
                // Digits are concatenated with no separator: wifi, Google, Baidu, then the try
                // count, e.g. 1, 1, 1 and 3 give "1113".
                getNetWorkInfo(MainActivity.this).setText(""+wifiStatus+""+googleStatus+""+baiduStatus+""+num);
            }
        });
    }

    /**
     * 开始页面跳转
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed when the given Context is not an Activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
