/*
 * Holds an app entry that afinal stores under the table name appinfo, keyed by appid, and that
 * travels between Android components as a Parcelable. The setters for name, description and
 * category URL-decode their argument before storing it, and the matching getters decode again on
 * every read. All other accessors are plain. writeToParcel and CREATOR move 21 values in one
 * shared order, and some fields are not part of the parcel.
 */
package com.privavel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "appinfo")
public class AppInfoOld implements Parcelable {

	/**
	 * The afinal key is appid, not id.
	 */
	@Id
	public int appid;
	public int id;
	public String name;
	public String pkgname;
	public String description;
	public int installmodel;
	public String versionname;
	public int versioncode;
	public int categoryid;
	public String category;
	public int essential;
	public String downurl;
	public int sequence;
	public String iconurl;
	public String imgurl;

	/**
	 * This field is not written to the parcel, so a copy made through CREATOR has null here.
	 */
	public List<String> imgList;
	/**
	 * Start values for a new object: isNewVersion 0, isInstall 1, and -1 for progress,
	 * downloadStatus and installStatus until set.
	 */
	public int isNewVersion = 0;
	public int isInstall = 1;
	public float progress = -1;// 进度
	public int downloadStatus = -1;

	/**
	 * downtime and boxid are also left out of the parcel, so a copy made through CREATOR has 0 in
	 * both.
	 */
	public int downtime;
	public String filePath;
	public int boxid;

	public int installStatus = -1;

	public int getAppid() {
		return appid;
	}

	public int getBoxid() {
		return boxid;
	}

	/**
	 * Returns the value with its URL escapes decoded and leaves the stored value as it is, so
	 * every call gives the same text: "a%2525" gives "a%25". Null and "" pass through, and "+"
	 * turns into a space. The IllegalArgumentException from a malformed escape is not caught.
	 */
	public String getCategory() {
		if (!TextUtils.isEmpty(category)) {
			try {
				return java.net.URLDecoder.decode(category, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// Runs only if UTF-8 were unsupported, which the Java platform rules out. The
				// method would then fall through and return the undecoded value.
				e.printStackTrace();
			}
		}
		return category;
	}

	public int getCategoryid() {
		return categoryid;
	}

	/**
	 * Decoded as getCategory does.
	 */
	public String getDescription() {
		if (!TextUtils.isEmpty(description)) {
			try {
				return java.net.URLDecoder.decode(description, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return description;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public int getDowntime() {
		return downtime;
	}

	public String getDownurl() {
		return downurl;
	}

	public int getEssential() {
		return essential;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getIconurl() {
		return iconurl;
	}

	public int getId() {
		return id;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public String getImgurl() {
		return imgurl;
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public int getInstallmodel() {
		return installmodel;
	}

	public int getIsInstall() {
		return isInstall;
	}

	public int getIsNewVersion() {
		return isNewVersion;
	}

	/**
	 * Decoded as getCategory does.
	 */
	public String getName() {
		if (!TextUtils.isEmpty(name)) {
			try {
				return java.net.URLDecoder.decode(name, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	public String getPkgname() {
		return pkgname;
	}

	public float getProgress() {
		return progress;
	}

	public int getSequence() {
		return sequence;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setBoxid(int boxid) {
		this.boxid = boxid;
	}

	/**
	 * Decodes once before storing, and getCategory decodes again on read. So "a%2525" is stored as
	 * "a%25" and read back as "a%". A malformed escape throws IllegalArgumentException before the
	 * assignment, which keeps the old value. Null and "" are stored unchanged.
	 */
	public void setCategory(String category) {
		if (!TextUtils.isEmpty(category)) {
			try {
				category = java.net.URLDecoder.decode(category, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.category = category;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	/**
	 * Decodes on store like setCategory, so text read back through getDescription has been decoded
	 * twice.
	 */
	public void setDescription(String description) {
		if (!TextUtils.isEmpty(description)) {
			try {
				description = java.net.URLDecoder.decode(description, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.description = description;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setDowntime(int downtime) {
		this.downtime = downtime;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setEssential(int essential) {
		this.essential = essential;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setInstallmodel(int installmodel) {
		this.installmodel = installmodel;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public void setIsInstall(int isInstall) {
		this.isInstall = isInstall;
	}

	public void setIsNewVersion(int isNewVersion) {
		this.isNewVersion = isNewVersion;
	}

	/**
	 * Decodes on store like setCategory, so getName returns text decoded twice.
	 */
	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			try {
				name = java.net.URLDecoder.decode(name, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.name = name;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. If a field is added or moved in
	 * one list but not the other, every later read picks up the wrong value.
	 */
	public static final Parcelable.Creator<AppInfoOld> CREATOR = new Parcelable.Creator<AppInfoOld>() {

		@Override
		public AppInfoOld createFromParcel(Parcel source) {
			// Fields absent from the parcel keep their declared defaults on this new object.
			AppInfoOld appinfo = new AppInfoOld();
			appinfo.appid = source.readInt();
			appinfo.id = source.readInt();
			// Strings are assigned straight to the fields, not through the decoding setters, so
			// nothing is decoded on the way in.
			appinfo.name = source.readString();
			appinfo.pkgname = source.readString();
			appinfo.description = source.readString();
			appinfo.installmodel = source.readInt();
			appinfo.versionname = source.readString();
			appinfo.versioncode = source.readInt();
			appinfo.categoryid = source.readInt();
			appinfo.category = source.readString();
			appinfo.essential = source.readInt();
			appinfo.downurl = source.readString();
			appinfo.sequence = source.readInt();
			appinfo.iconurl = source.readString();
			appinfo.imgurl = source.readString();
			appinfo.isNewVersion = source.readInt();
			appinfo.isInstall = source.readInt();
			appinfo.progress = source.readFloat();
			appinfo.filePath = source.readString();
			appinfo.downloadStatus = source.readInt();
			appinfo.installStatus = source.readInt();

			return appinfo;
		}

		@Override
		public AppInfoOld[] newArray(int size) {
			// Returns an array of the given size filled with nulls, as Parcelable.Creator
			// requires.
			return new AppInfoOld[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the raw fields, not getter results, so name, description and category go out
		// exactly as stored.
		dest.writeInt(appid);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(pkgname);
		dest.writeString(description);
		dest.writeInt(installmodel);
		dest.writeString(versionname);
		dest.writeInt(versioncode);
		dest.writeInt(categoryid);
		dest.writeString(category);
		dest.writeInt(essential);
		dest.writeString(downurl);
		dest.writeInt(sequence);
		dest.writeString(iconurl);
		dest.writeString(imgurl);
		dest.writeInt(isNewVersion);
		dest.writeInt(isInstall);
		dest.writeFloat(progress);
		dest.writeString(filePath);
		dest.writeInt(downloadStatus);
		dest.writeInt(installStatus);
	}
}
