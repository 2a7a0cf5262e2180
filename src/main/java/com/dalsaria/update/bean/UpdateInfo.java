/*
 * Plain holder for the update check's fields, filled through setters; only some fields have
 * getters. Update reads update, which must equal "1", and apkUrl, which must be non-empty, to
 * decide that an update is offered. The whole object is also handed to
 * StatisticsUtil.reportUpdate. Every value is a String except the two contentLength ints, so flags
 * such as "1" are compared as text.
 */
package com.dalsaria.update.bean;

/**
 * The update check's answer, as UpdateInfoParser reads it.
 */
public class UpdateInfo {

    private String appkey;
    private String code;
    private String channel;
    /**
     * A text flag: Update treats only exactly "1" as an offer, so "01", " 1" or null mean no
     * update.
     */
    private String update;
    private String dbscDownurl;
    private String detailUrl;
    private String appName;
    private String newVersion;
    /**
     * Used as both the download URL and the download entry id; empty or null means no update, even
     * when update is "1".
     */
    private String apkUrl;
    private String size;
    private String updateLog;
    private String updateMdl;
    private String updateType;
    /**
     * Separate from update, and Update.startUpdate does not consult it when deciding.
     */
    private String isUpdate;
    private String updateTime;
    private String appid;
    private String reurl;
    private String reurl2;
    private String synchro;
    private String appico;
    private int contentLength;
    /**
     * The nested bean holding market fields; it is null unless set, so readers must check it.
     */
    private DangbeimarketBean dangbeimarket;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setDbscDownurl(String dbscDownurl) {
        this.dbscDownurl = dbscDownurl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setUpdateMdl(String updateMdl) {
        this.updateMdl = updateMdl;
    }

    /**
     * These getters, like getCode, getIsUpdate and getSynchro, return the text as it was set, or
     * null if it was never set.
     */
    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    public void setReurl2(String reurl2) {
        this.reurl2 = reurl2;
    }

    public String getSynchro() {
        return synchro;
    }

    public void setSynchro(String synchro) {
        this.synchro = synchro;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setDangbeimarket(DangbeimarketBean dangbeimarket) {
        this.dangbeimarket = dangbeimarket;
    }

    /**
     * The market app's own download, for updating through the market.
     */
    public static class DangbeimarketBean {
        private String dbscDownurl;
        private String appid;
        private String reurl;
        private String reurl2;
        private String icon;
        private String dbPackage;
        private int contentLength;

        public void setDbscDownurl(String dbscDownurl) {
            this.dbscDownurl = dbscDownurl;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setReurl(String reurl) {
            this.reurl = reurl;
        }

        public void setReurl2(String reurl2) {
            this.reurl2 = reurl2;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setDbPackage(String dbPackage) {
            this.dbPackage = dbPackage;
        }

        public void setContentLength(int contentLength) {
            this.contentLength = contentLength;
        }
    }
}
