/*
 * Downloads an app package file into a per-package folder under the public Downloads/app directory
 * and reports progress through EventBus. downloadApp ignores records already in downLoadAppMap,
 * checks that the package name and the URL's file name stay inside the download folder, then
 * starts a FinalHttp download that resumes when a file already exists there. Each callback posts a
 * DownloadInfo with status 2 while running, 1 when done and 0 on failure. The map entry added in
 * onStart is removed on success or failure, so the same package can be downloaded again
 * afterwards.
 */
package com.privavel.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import lib.base.core.common.util.FileUtil;

import com.privavel.bean.AppInfoOld;
import com.privavel.bean.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;

public class DownLoadManage {
    public Logger logger = Logger.getInstance();

    public static DownLoadManage downLoadManage;
    public String TAG = "DownLoadManage";

    /**
     * Keyed by package name; holds an entry from onStart until that download succeeds or fails.
     */
    public Map<String, DownloadInfo> downLoadAppMap = new HashMap<>();
    public Map<String, HttpHandler<File>> downLoadHandler = new HashMap<>();
    public Context context;

    /**
     * Lazily creates the one shared instance.
     */
    public static synchronized DownLoadManage getInstance() {
        if (downLoadManage == null) {
            synchronized (DownLoadManage.class) {
                if (downLoadManage == null) {
                    downLoadManage = new DownLoadManage();
                }
            }
        }
        return downLoadManage;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void downloadApp(final AppInfoOld appInfo){

        if (appInfo == null){
            return;
        }

        if (downLoadAppMap.containsKey(appInfo.getPkgname())){
            logger.info("appInfo has in downLoading!!!!");
            return;
        }

        String url = appInfo.getDownurl();

        // The file name is the URL text after the last slash, query string included.
        String suffixFilePath = url.substring(url.lastIndexOf("/") + 1);

        String appRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/app/";
        // Rejects package names that resolve outside the app folder, such as ../x, and an empty
        // name, whose path resolves to the folder itself and so lacks the trailing separator.
        if (!isInsideDir(appRootDir, appRootDir + appInfo.getPkgname())) {
            logger.info("invalid package name: " + appInfo.getPkgname());
            return;
        }

        String appDownloadDir = getAppDownloadDir(appInfo.getPkgname());

        final String filePath = appDownloadDir + suffixFilePath;
        // Same containment check for the file name taken from the URL, so a last segment such as
        // .. cannot write outside the package folder.
        if (!isInsideDir(appDownloadDir, filePath)) {
            logger.info("invalid download file name: " + suffixFilePath);
            return;
        }

        // resume only when an existing file can be checked
        boolean isContinue = true;
        // An empty MD5 result makes the download start from scratch and creates the folder;
        // otherwise FinalHttp is told to continue the existing file.
        String fileMd5 = FileUtil.getFileMd5(filePath);
        if (TextUtils.isEmpty(fileMd5)) {
            isContinue = false;

            MacAddressUtil.makeDirs(appDownloadDir);
        }

        File saveFile = new File(appDownloadDir);
        if (!saveFile.exists()) {
            boolean bMkdirResult = saveFile.mkdirs();
            logger.info("path create:" + bMkdirResult);
        }

        FinalHttp fh = new FinalHttp();
        fh.download(url, filePath, isContinue, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                logger.debug(TAG + " onSuccess...");

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setName(appInfo.getName());
                downloadInfo.setFilePath(filePath);
                downloadInfo.setPkgName(appInfo.getPkgname());
                downloadInfo.setDownloadStatus(1);
                downloadInfo.setVersioncode(appInfo.getVersioncode());
                downloadInfo.setUrl(appInfo.getDownurl());
                downloadInfo.setEssential(appInfo.getEssential());
                downloadInfo.setProgress(100);
                downloadInfo.setLog(appInfo.getDescription());

                EventBus.getDefault().post(downloadInfo);
                downLoadAppMap.remove(appInfo.getPkgname());

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                logger.debug(TAG + " onFailure...errorNo=" + errorNo + ", strMsg=" + strMsg);

                DownloadInfo downloadInfo;
                // HTTP 416 means the requested range cannot be served, which happens when resuming
                // a file that is already complete, so it is reported as a finished download.
                if (errorNo ==416){// already downloaded

                    downloadInfo = new DownloadInfo();
                    downloadInfo.setName(appInfo.getName());
                    downloadInfo.setFilePath(filePath);
                    downloadInfo.setPkgName(appInfo.getPkgname());
                    downloadInfo.setDownloadStatus(1);
                    downloadInfo.setVersioncode(appInfo.getVersioncode());
                    downloadInfo.setUrl(appInfo.getDownurl());
                    downloadInfo.setEssential(appInfo.getEssential());
                    downloadInfo.setProgress(100);
                    downloadInfo.setLog(appInfo.getDescription());
                    EventBus.getDefault().post(downloadInfo);

                }else {
                    // The failure event carries status 0, progress 0 and no log text.
                    downloadInfo = new DownloadInfo();
                    downloadInfo.setName(appInfo.getName());
                    downloadInfo.setFilePath(filePath);
                    downloadInfo.setPkgName(appInfo.getPkgname());
                    downloadInfo.setDownloadStatus(0);
                    downloadInfo.setVersioncode(appInfo.getVersioncode());
                    downloadInfo.setUrl(appInfo.getDownurl());
                    downloadInfo.setEssential(appInfo.getEssential());
                    downloadInfo.setProgress(0);
                    EventBus.getDefault().post(downloadInfo);
                }
                downLoadAppMap.remove(appInfo.getPkgname());

            }
            @Override
            public void onLoading(long count, long current) {
                logger.debug(TAG + " onLoading...current=" + current + ", count=" + count);
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setName(appInfo.getName());
                downloadInfo.setFilePath(filePath);
                downloadInfo.setPkgName(appInfo.getPkgname());
                downloadInfo.setDownloadStatus(2);
                downloadInfo.setVersioncode(appInfo.getVersioncode());
                downloadInfo.setUrl(appInfo.getDownurl());
                downloadInfo.setEssential(appInfo.getEssential());
                // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                downloadInfo.setProgress(current * 100 / count);

                EventBus.getDefault().post(downloadInfo);

            }
            @Override
            public void onStart() {
                logger.debug(TAG + " onStart...");

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setName(appInfo.getName());
                downloadInfo.setFilePath(filePath);
                downloadInfo.setPkgName(appInfo.getPkgname());
                downloadInfo.setDownloadStatus(2);
                downloadInfo.setVersioncode(appInfo.getVersioncode());
                downloadInfo.setUrl(appInfo.getDownurl());
                downloadInfo.setEssential(appInfo.getEssential());
                downloadInfo.setProgress(0);
                // onStart posts nothing; it only registers the package so repeated downloadApp
                // calls are ignored until this download ends.
                downLoadAppMap.put(appInfo.getPkgname(), downloadInfo);
            }
        });

    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve .. and symlinks before comparing, and the trailing separator
            // stops a sibling such as app2 from passing as inside app. An IOException counts as
            // outside.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public String getAppDownloadDir(String pkgName) {
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/app/" + pkgName + File.separator;
        File saveFile = new File(rootPath);
        if (!saveFile.exists()) {
            boolean bMkdirResult = saveFile.mkdirs();
            logger.info("download create:" + bMkdirResult);
        }
        // Returns the absolute folder path with a trailing separator so a file name can be
        // appended directly.
        return saveFile.getAbsolutePath() + File.separator;
    }
}
