/*
 * Base screen that every activity extends: it tracks itself in the shared AppManager registry,
 * listens for stream broadcasts, and receives EventBus events on the main thread. Events are
 * routed by payload type: a UserInfo is stored and reported for analytics, a DownloadInfo drives a
 * progress overlay and then a checksum-verified update dialog, a StateEvent opens a blocking
 * login-error dialog, an Integer becomes an error toast through apiResultHandler, and a String
 * path is installed as an APK. The dialogs report back through MyOnDismissListener, which either
 * installs the downloaded package or ends the whole process.
 */
package com.privavel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import common.util.error.ErrorCodeUtil;
import app.stream.StreamConstants;

import com.lanvelor.model.UserInfo;
import com.privavel.MyApplication;
import com.privavel.bean.DownloadInfo;
import com.privavel.bean.StateEvent;
import com.privavel.dialog.AppUpdateDialog;
import com.privavel.dialog.BaseDialog;
import com.privavel.dialog.LoginDialog;
import com.privavel.dialog.LoginInfoErrorDialog;
import com.privavel.service.StreamBroadcastReceiver;
import com.privavel.util.DownLoadManage;
import com.privavel.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import lib.base.core.common.util.FileUtil;

import net.tsz.afinal.FinalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FinalActivity {
	public Context context;
	
	/**
	 * Request ids that MyOnDismissListener compares against BaseDialog.getRequestId() to tell
	 * which dialog closed.
	 */
	public final int DIALOG_APP_UPDATE = 101;
	public final int DIALOG_LOGININFO_REQID = 105;
	public Logger logger = Logger.getInstance();
	public LoginDialog loginDialog;
	public String title = "";
	public StreamBroadcastReceiver mStreamReceiver = null;

	 
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        // AppManager.instance is created on first use, so the first activity to start sets up the
        // registry.
        context = BaseActivity.this;
        if (null != AppManager.instance) {
            AppManager.instance.addActivity(this);
        } else {
            AppManager.instance = new AppManager();
            AppManager.instance.addActivity(this);
        }

        // Registration happens before super.onCreate, so events and broadcasts can arrive as soon
        // as the base setup finishes; onDestroy undoes each step.
        EventBus.getDefault().register(this);
        
        mStreamReceiver = new StreamBroadcastReceiver();
        IntentFilter streamFilter = new IntentFilter(StreamConstants.STREAM_MSG_PREFIX);
        this.registerReceiver(mStreamReceiver, streamFilter);
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
    	if (mStreamReceiver != null)
    		this.unregisterReceiver(mStreamReceiver);
    	
        if (null != AppManager.instance) {
            AppManager.instance.removeActivity(this);
        } else {
            AppManager.instance = new AppManager();
            AppManager.instance.removeActivity(this);
        }
        
        EventBus.getDefault().unregister(this);
        
        super.onDestroy();
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEventMainThread(UserInfo userInfo) {
    	if (userInfo != null) {
        	//记录用户信息
        	MyApplication.getInstance().setUserInfo(userInfo); 		
        	if (!TextUtils.isEmpty(userInfo.getUsername())) {
        		// Only a non-empty username is reported to the analytics agent; the user info is
        		// stored in the application either way.
        		MobclickAgent.onProfileSignIn("_adhoc", userInfo.getUsername());
        	}
		}
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() { 
        super.onResume();
    }

    @Override
    public void onStop() {
    	// The overlay belongs to the application, not the activity, so it is cleared on every stop
    	// to keep download text from showing over the next screen.
    	MyApplication.getInstance().clearOverlayText();   	
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onStop();
    }
    
    
    /**
     * Turns error codes posted by the Integer event into long toasts whose text comes from
     * ErrorCodeUtil; code 107 is consumed without showing anything.
     */
    public Handler apiResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logger.debug("videoResultHandler what=" + msg.what);
			if (apiResultHandler == null)
				return;
			
			switch (msg.what) {
			case 101:
				Toast.makeText(context, ErrorCodeUtil.getMessage(context, 101), Toast.LENGTH_LONG).show();
				break;
			case 107:
				break;
			
			default:
				Toast.makeText(context, ErrorCodeUtil.getMessage(context, msg.what), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
    
    
	/**
	 * Acts on a dialog's result by its request id: a confirmed update dialog installs its
	 * downloaded file, and the login-error dialog quits the video API and ends the process.
	 */
	class MyOnDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			if (dialogInterface == null) {
				return;
			}
	
				
			// The cast assumes every dialog given this listener is a BaseDialog; both dialogs in
			// this class are built with it.
			if (((BaseDialog)dialogInterface).getRequestId() == DIALOG_APP_UPDATE) {
				AppUpdateDialog dialog = (AppUpdateDialog)dialogInterface;
				if (dialog.isConfirm()) {	
	    			String filePath = dialog.getDownloadInfo().getFilePath();
	    			BaseActivity.this.installApk(filePath);
				}
				
				
			} else if (((BaseDialog)dialogInterface).getRequestId() == DIALOG_LOGININFO_REQID) {
				EventBus.getDefault().unregister(this);
	        	MyApplication.getInstance().getVideoApi().quit();
	        	// Killing the process and then calling System.exit leaves no activity or service
	        	// alive after a login failure.
	        	android.os.Process.killProcess(android.os.Process.myPid());
	        	System.exit(0);
			}
			
		}
	}
    
    
	/**
	 *  安装APK
	 * @param filePath
	 */
	public final void installApk(String filePath) {
		// An empty or null path returns without starting anything.
		if (TextUtils.isEmpty(filePath))
			return;

		File file = new File(filePath);

		Intent updateIntent = new Intent();
		updateIntent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets the package installer start as its own task.
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updateIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(updateIntent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEventMainThread(DownloadInfo downloadInfo){
		logger.debug("onEvent...downloadInfo DownloadStatus=" + downloadInfo.getDownloadStatus() 
				+ ", progress=" + downloadInfo.getProgress());
		logger.debug("onEvent...downloadInfo pkgname="+downloadInfo.getPkgName());
		
		// Status 0 only clears the overlay, 1 means the download finished and leads to install,
		// and 2 means progress that is still shown.
		if (downloadInfo.getDownloadStatus() == 0) {
			MyApplication.getInstance().clearOverlayText();
		} else if (downloadInfo.getDownloadStatus() == 1) {
			//下载完毕，安装APK
			
			MyApplication.getInstance().clearOverlayText();
			if (TextUtils.isEmpty(downloadInfo.getFilePath())) {
				logger.debug("onEvent...downloadInfo downloadInfo.getFilePath() isEmpty!");
				return;
			}
			
			
			File file = new File(downloadInfo.getFilePath());
			
			// A missing or zero-length file is ignored without showing the update dialog.
			if (!file.exists() || file.length() == 0) {
				logger.debug("onEvent...downloadInfo file.length() == 0!");
				
				return;
			}
			
			String md5 = FileUtil.getExpectedMd5(downloadInfo.getFilePath());
			// Files with no expected MD5 skip the check; on a mismatch the whole download
			// directory for the package is deleted, so the next attempt starts again from an empty
			// directory.
			if (!TextUtils.isEmpty(md5)) {				
				String newMd5 = FileUtil.getFileMd5(file);
				logger.debug("md5=" + md5 + ", newMd5=" + newMd5);
				if (!newMd5.equals(md5)) {
					FileUtil.deleteFile(
							DownLoadManage.getInstance()
									.getAppDownloadDir(downloadInfo.getPkgName()));

					return;					
				}
			}

			
			// An empty overlay text keeps the overlay up while the update dialog is shown.
			MyApplication.getInstance().showOverlay(this, "");	
			
			AppUpdateDialog appUpdateDialog = new AppUpdateDialog(this, DIALOG_APP_UPDATE);
			appUpdateDialog.setOnDismissListener(new MyOnDismissListener());
			appUpdateDialog.show(downloadInfo);
			
		} else if (downloadInfo.getDownloadStatus() == 2) {
			// The cast drops the fraction, so a progress of 42.7 is shown as "42%".
			MyApplication.getInstance().showOverlay(this, (int) downloadInfo.getProgress() + "%");	
		}
	}
	
//	请检查用户名密码是否正确
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEventMainThread(StateEvent stateEvent){		
		LoginInfoErrorDialog dialog = new LoginInfoErrorDialog(this, DIALOG_LOGININFO_REQID, stateEvent);
		dialog.setOnDismissListener(new MyOnDismissListener());
		// Neither back nor an outside touch can close this dialog, so it is closed only from
		// within and always reaches the dismiss handler.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.showDialog();
	}

	
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEventMainThread(Integer resId){		
		apiResultHandler.sendEmptyMessage(resId);			
	}	
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEventMainThread(String path){		
		installApk(path);		
	}		
}
