/*
 * Mutable record of one apk download: what is fetched (name, pkgName, url, versioncode), where it
 * is saved (filePath), and how far it has got. The same object is updated and posted again as the
 * download moves on.
 */
package com.privavel.bean;

/**
 * 下载状态, posted on EventBus while an apk downloads. downloadStatus 0 failed, 1 done, 2 loading;
 * progress is in percent.
 */
public class DownloadInfo {

	public String name;
	public String pkgName;
	public String url;
	public String filePath;
	public int versioncode;
	public int essential;
	public int installmodel;
	public String log;
	public int downloadStatus;
	/**
	 * Whole percent, so halfway through a file of any size reads 50.
	 */
	public long progress;

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public int getEssential() {
		return essential;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getInstallmodel() {
		return installmodel;
	}

	public String getLog() {
		return log;
	}

	public String getName() {
		return name;
	}

	public String getPkgName() {
		return pkgName;
	}

	public long getProgress() {
		return progress;
	}

	public String getUrl() {
		return url;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setEssential(int essential) {
		this.essential = essential;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setInstallmodel(int installmodel) {
		this.installmodel = installmodel;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
}
