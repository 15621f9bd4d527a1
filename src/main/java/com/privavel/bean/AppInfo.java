/*
 * Describes one app entry that the afinal annotations map to the table named appinfo, with id as
 * the key column. Every field is public and also has a plain getter and setter with no checks, so
 * callers may use either way. toString flattens the whole record into one log line.
 */
package com.privavel.bean;

import common.util.text.builder.LogMessageBuilder;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "appinfo")
public class AppInfo {
    /**
     * afinal takes this field as the primary key, so a rename changes which column is the key.
     */
    @Id
    public int id;
    public int type;
    public String pkgname;// apk包名
    public int installmodel;
    public int cached;
    public int versioncode;// apk版本号
    public String downurl;//下载地址
    public int ordernum;
    public int cateid;
    public int status;
    public String log;

    /**
     * Each accessor below only reads or writes its field, so null strings and zero ints pass
     * through untouched.
     */
    public int getCached() {
        return cached;
    }

    public int getCateid() {
        return cateid;
    }

    public String getDownurl() {
        return downurl;
    }

    public int getId() {
        return id;
    }

    public int getInstallmodel() {
        return installmodel;
    }

    public String getLog() {
        return log;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setCached(int cached) {
        this.cached = cached;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstallmodel(int installmodel) {
        this.installmodel = installmodel;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    @Override
    public String toString() {
        // Writes fields in a fixed order that is not the declaration order, with cached last. Each
        // field is written as a space, its label and its value, and the line ends in \r\n. For id
        // 3 and type 1 the text starts " id:3 type:1 pkgname:".
        return LogMessageBuilder.create(" id:").append(id)
                .append(" type:").append(type)
                .append(" pkgname:").append(pkgname)
                .append(" installmodel:").append(installmodel)
                .append(" versioncode:").append(versioncode)
                .append(" downurl:").append(downurl)
                .append(" ordernum:").append(ordernum)
                .append(" cateid:").append(cateid)
                .append(" status:").append(status)
                .append(" log:").append(log)
                .append(" cached:").append(cached)
                .append("\r\n")
                .toString();
    }
}
