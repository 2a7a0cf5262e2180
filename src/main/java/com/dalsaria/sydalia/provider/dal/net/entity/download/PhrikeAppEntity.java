/*
 * Describes one downloadable app for a download library. It implements DownloadEntityParent, so
 * the library can read and update the id, URLs, lengths, status and progress through the
 * overridden accessors. Gson's @SerializedName maps server keys such as appid, downurl and
 * packname onto the same fields. Fields carry @DownloadFieldName for that library, with id as the
 * primary key, while isPaused, isCancelled and isInstalled lack the tag. Package, version, name
 * and icon sit beside the download state and are reached only through plain getters and setters,
 * and nothing is validated.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.download;

import com.dalsaria.phrike.aidl.annotation.DownloadFieldName;
import com.dalsaria.phrike.aidl.annotation.DownloadTableName;
import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.google.gson.annotations.SerializedName;

@DownloadTableName
public class PhrikeAppEntity implements DownloadEntityParent {


    /**
     * The JSON key appid fills this field, and getDownloadId and setDownloadId read and write it
     * directly.
     */
    @DownloadFieldName(primaryKey = true)
    @SerializedName("appid")
    protected String id;

    /**
     * The three URLs map to accessors as follows: downloadUrl1 backs getDownloadUrl, downloadUrl2
     * backs getDownloadReUrl1 and downloadUrl3 backs getDownloadReUrl2, so each reurl accessor
     * number is one lower than its field suffix.
     */
    @DownloadFieldName
    @SerializedName("downurl")
    protected String downloadUrl1;

    @DownloadFieldName
    @SerializedName("reurl")
    protected String downloadUrl2;

    @DownloadFieldName
    @SerializedName("reurl2")
    protected String downloadUrl3;

    /**
     * Stored as a primitive long, so the Long accessors box and unbox it; setTotalLength(null)
     * throws NullPointerException, and JSON without content_length leaves it at 0.
     */
    @DownloadFieldName
    @SerializedName("content_length")
    protected long totalLength;

    @DownloadFieldName
    protected long currentLength;

    /**
     * Both constructors leave this at DownloadStatus.idle, and because Gson uses the no-argument
     * constructor, an object parsed from JSON without this key also stays idle.
     */
    @DownloadFieldName
    protected DownloadStatus downloadStatus = DownloadStatus.idle;

    @DownloadFieldName
    protected float downloadProgress;

    @DownloadFieldName
    @SerializedName("md5v")
    protected String md5;

    @DownloadFieldName
    @SerializedName("dburl")
    protected String downloadFilePath;

    @DownloadFieldName
    protected String extraInfo;

    /**
     * The pause and cancel flags are primitives behind Boolean accessors, so they start false, and
     * setIsPaused(null) or setIsCanceled(null) throws NullPointerException on unboxing.
     */
    protected boolean isPaused;

    protected boolean isCancelled;

    @DownloadFieldName
    @SerializedName("packname")
    private String packageName;

    @DownloadFieldName
    private String versionName;
    /**
     * A boxed Integer, so unlike the length and progress fields it can be null.
     */
    @DownloadFieldName
    private Integer versionCode;
    @DownloadFieldName
    @SerializedName("apptitle")
    private String appName;
    @DownloadFieldName
    @SerializedName("appico")
    private String icon;


    public PhrikeAppEntity() {
    }

    /**
     * Sets the id, all three URLs, total length, md5, extra info, package name and version code.
     * currentLength and downloadProgress stay 0 and downloadStatus stays idle, while the file
     * path, version name, app name and icon stay null.
     */
    public PhrikeAppEntity(String id, String downloadUrl1, String downloadUrl2, String downloadUrl3, long totalLength, String md5, String extraInfo, String packageName, Integer versionCode) {
        this.id = id;
        this.downloadUrl1 = downloadUrl1;
        this.downloadUrl2 = downloadUrl2;
        this.downloadUrl3 = downloadUrl3;
        this.totalLength = totalLength;
        this.md5 = md5;
        this.extraInfo = extraInfo;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl1;
    }

    @Override
    public String getDownloadUrlUsed() {
        return null;
    }

    /**
     * Boxes the primitive field, so this getter never returns null; the same holds for the current
     * length, progress, paused and canceled getters.
     */
    @Override
    public Long getTotalLength() {
        return totalLength;
    }

    @Override
    public Long getCurrentLength() {
        return currentLength;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public Float getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public Boolean isPaused() {
        return isPaused;
    }

    @Override
    public Boolean isCanceled() {
        return isCancelled;
    }

    @Override
    public void setDownloadId(String id) {
        this.id = id;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.downloadUrl1 = url;
    }

    @Override
    public void setDownloadUrlUsed(String downloadUrlUsed) {

    }

    @Override
    public String getDownloadReUrl1() {
        return downloadUrl2;
    }

    @Override
    public void setDownloadReUrl1(String reUrl1) {
        this.downloadUrl2 = reUrl1;
    }

    @Override
    public String getDownloadReUrl2() {
        return downloadUrl3;
    }

    @Override
    public void setDownloadReUrl2(String reUrl2) {
        this.downloadUrl3 = reUrl2;
    }

    @Override
    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public void setCurrentLength(Long currentLength) {
        this.currentLength = currentLength;
    }

    @Override
    public void setDownloadStatus(DownloadStatus status) {
        this.downloadStatus = status;
    }

    @Override
    public void setDownloadProgress(Float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void setDownloadFilePath(String path) {
        this.downloadFilePath = path;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void setIsPaused(Boolean isPaused) {
        this.isPaused = isPaused;
    }

    @Override
    public void setIsCanceled(Boolean isCanceled) {
        this.isCancelled = isCanceled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private boolean isInstalled;

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    /**
     * Prints every download and app field, including the three URLs and md5; isInstalled is the
     * one field left out.
     */
    @Override
    public String toString() {
        return "PhrikeAppEntity{" +
                "id='" + id + '\'' +
                ", downloadUrl1='" + downloadUrl1 + '\'' +
                ", downloadUrl2='" + downloadUrl2 + '\'' +
                ", downloadUrl3='" + downloadUrl3 + '\'' +
                ", totalLength=" + totalLength +
                ", currentLength=" + currentLength +
                ", downloadStatus=" + downloadStatus +
                ", downloadProgress=" + downloadProgress +
                ", md5='" + md5 + '\'' +
                ", downloadFilePath='" + downloadFilePath + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", isPaused=" + isPaused +
                ", isCancelled=" + isCancelled +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", appName='" + appName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
