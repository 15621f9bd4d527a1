/*
 * Receives progress and completion events from an afinal download of the package described by an
 * AppInfo and saved to filePath. Every event except onStart calls postDelayedUpdate with one day.
 * On success it reads package info from the saved file and compares its versionCode with the
 * version installed under that package name. Only a newer file leads to a DownloadInfo, built from
 * the AppInfo fields, being posted on the default EventBus for subscribers of that type.
 */
package app.update.callbacks;

import android.content.pm.PackageInfo;

import com.privavel.bean.AppInfo;
import com.privavel.bean.DownloadInfo;
import com.privavel.service.UpdateService;
import com.privavel.util.DeviceUtil;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateDownloadCallback extends AjaxCallBack {
    public final UpdateService updateService;
    public final AppInfo appInfo;
    /**
     * Path the download is saved to; package info is read from this path, not from the File handed
     * to onSuccess.
     */
    public final String filePath;

    public AppUpdateDownloadCallback(UpdateService updateService, AppInfo appInfo, String filePath) {
        this.updateService = updateService;
        this.appInfo = appInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        UpdateService.getLogger(updateService).info("onFailure...errorNo="+errorNo+", strMsg="+strMsg);
        UpdateService.postDelayedUpdate(updateService, 86400000L);
    }

    @Override
    public void onLoading(long count, long current) {
        // Called on every progress tick, so postDelayedUpdate runs once per tick, not once per
        // download.
        UpdateService.postDelayedUpdate(updateService, 86400000L);
        UpdateService.getLogger(updateService).info("onLoading... "+ appInfo.getPkgname()+" current="+current+", count="+count);
    }

    @Override
    public void onStart() {
        UpdateService.getLogger(updateService).info("onStart...");
    }

    @Override
    public void onSuccess(Object t) {
        File file = (File)t;
        UpdateService.postDelayedUpdate(updateService, 86400000L);
        UpdateService.getLogger(updateService).info("onSuccess...");
        PackageInfo info = DeviceUtil.getApkPackageInfo(UpdateService.getAppContext(updateService), filePath);
        if (info != null) {
            UpdateService.getLogger(updateService).info("onSuccess...Pkg:"+info.packageName + " vercode:" + info.versionCode + " vername:" + info.versionName);
            // Example: installed versionCode 12 and file versionCode 12 counts as installed and
            // nothing is posted; a file with versionCode 13 goes to the else branch.
            int localVersion = DeviceUtil.getPackageVersionCode(info.packageName);
            if (localVersion >= info.versionCode) {
                UpdateService.getLogger(updateService).info("Pkg installed");
            } else {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setName(appInfo.getPkgname());
                downloadInfo.setFilePath(filePath);
                downloadInfo.setPkgName(appInfo.getPkgname());
                downloadInfo.setDownloadStatus(1);
                // The version code stored here comes from the server's AppInfo, not from the
                // PackageInfo used in the comparison above.
                downloadInfo.setVersioncode(appInfo.getVersioncode());
                downloadInfo.setUrl(appInfo.getDownurl());
                downloadInfo.setInstallmodel(appInfo.getInstallmodel());
                downloadInfo.setLog(appInfo.getLog());
                EventBus.getDefault().post(downloadInfo);
            }
        } else {
            // A null PackageInfo ends here without posting anything.
            UpdateService.getLogger(updateService).info("Pkg err");
        }
    }
}
