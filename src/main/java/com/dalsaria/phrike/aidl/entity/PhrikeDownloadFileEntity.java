/*
 * Describes one app download in public primitive-typed fields annotated with DownloadFieldName,
 * with id as primaryKey: its identity, display metadata, a primary URL and two fallback URLs, byte
 * counts, status and flags. It implements DownloadEntityParent by mapping that interface's names
 * onto these fields, so url2 serves as the first re-URL, url3 as the second and tempUrl as the
 * used URL. Instances cross processes as a Parcelable, whose reader and writer must keep one field
 * order. Equality and hashing depend on id alone.
 */
package com.dalsaria.phrike.aidl.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalsaria.phrike.aidl.annotation.DownloadFieldName;

import java.io.Serializable;

public class PhrikeDownloadFileEntity implements Parcelable, DownloadEntityParent,Serializable,Cloneable {

    /**
     * Starts with zero lengths and idle status. The Parcel constructor does not run this body, so
     * there the status comes only from the parcel.
     */
    public PhrikeDownloadFileEntity() {
        this.currentLength = 0;
        this.totalLength = 0;
        this.status = DownloadStatus.idle;
    }

    /**
     * 应用ID
     */
    @DownloadFieldName(primaryKey = true)
    public String id;//应用ID
    @DownloadFieldName
    public String title;//应用名称
    @DownloadFieldName
    public String icon;//应用图标
    @DownloadFieldName
    public String versionName;//应用versionName
    @DownloadFieldName
    public String versionCode;//应用versionCode

    @DownloadFieldName
    public String url1;//主下载地址
    @DownloadFieldName
    public String url2;//备用下载地址1
    @DownloadFieldName
    public String url3;//备用下载地址2
    @DownloadFieldName
    public String tempUrl;//当前使用的下载地址
    @DownloadFieldName
    public long currentLength = 0;//当前写入的长度
    @DownloadFieldName
    public long totalLength = 0;//总长度

    @DownloadFieldName
    public int streamLength;//流长度
    /**
     * 下载状态
     */
    @DownloadFieldName
    public DownloadStatus status = DownloadStatus.idle;
    /**
     * 下载进度
     */
    @DownloadFieldName
    public double progress;
    /**
     * 下载过程是否已暂停
     */
    @DownloadFieldName
    public boolean isPaused;
    /**
     * 任务是否已取消
     */
    @DownloadFieldName
    public boolean isCancelled;
    @DownloadFieldName
    public String packName;//应用包名
    @DownloadFieldName
    public String md5v;//应用MD5验证码
    @DownloadFieldName
    public int tryTimes;//重试次数
    @DownloadFieldName
    public String filePath;

    @DownloadFieldName
    public String extraInfo;

    /**
     * Calls Object's constructor, so field initializers still apply, but each field is then
     * overwritten from the parcel in the order writeToParcel uses. That order puts packName after
     * progress rather than following the declaration order.
     */
    protected PhrikeDownloadFileEntity(Parcel in) {
        super();
        this.id = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readString();
        this.url1 = in.readString();
        this.url2 = in.readString();
        this.url3 = in.readString();
        this.tempUrl = in.readString();
        this.currentLength = in.readLong();
        this.totalLength = in.readLong();
        this.streamLength = in.readInt();
        int tmpStatus = in.readInt();
        // An ordinal of -1 restores a null status. This lets status be null despite its idle
        // default, as setDownloadStatus(null) can too.
        this.status = tmpStatus == -1 ? null : DownloadStatus.values()[tmpStatus];
        this.progress = in.readDouble();
        this.packName = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        this.isPaused = in.readByte() != 0;
        this.isCancelled = in.readByte() != 0;
        this.md5v = in.readString();
        this.tryTimes = in.readInt();
        this.filePath = in.readString();
        this.extraInfo = in.readString();
    }

    public static final Creator<PhrikeDownloadFileEntity> CREATOR = new Creator<PhrikeDownloadFileEntity>() {
        @Override
        public PhrikeDownloadFileEntity createFromParcel(Parcel in) {
            return new PhrikeDownloadFileEntity(in);
        }

        @Override
        public PhrikeDownloadFileEntity[] newArray(int size) {
            return new PhrikeDownloadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, writing the same 21 values in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.icon);
        parcel.writeString(this.versionName);
        parcel.writeString(this.versionCode);
        parcel.writeString(this.url1);
        parcel.writeString(this.url2);
        parcel.writeString(this.url3);
        parcel.writeString(this.tempUrl);
        parcel.writeLong(this.currentLength);
        parcel.writeLong(this.totalLength);
        parcel.writeInt(this.streamLength);
        parcel.writeInt(this.status == null ? -1 : this.status.ordinal());
        parcel.writeDouble(this.progress);
        parcel.writeString(this.packName);
        parcel.writeByte((byte) (this.isPaused ? 1 : 0));
        parcel.writeByte((byte) (this.isCancelled ? 1 : 0));
        parcel.writeString(this.md5v);
        parcel.writeInt(this.tryTimes);
        parcel.writeString(this.filePath);
        parcel.writeString(this.extraInfo);
    }

    /**
     * The int totalLength widens to long and replaces the initial 0, while currentLength stays 0
     * and status stays idle. tempUrl, filePath and extraInfo are left null, and streamLength,
     * tryTimes and progress are left at zero.
     */
    public PhrikeDownloadFileEntity(String id, String url, String packName, String md5v, int totalLength, String url2, String url3, String title, String icon, String versionName, String versionCode) {
        this.currentLength = 0;
        this.totalLength = 0;
        this.status = DownloadStatus.idle;
        this.url1 = url;
        this.id = id;
        this.packName = packName;
        this.totalLength = totalLength;
        this.url2 = url2;
        this.url3 = url3;
        this.md5v = md5v;
        this.title = title;
        this.icon = icon;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Object.clone gives a shallow field-by-field copy, so the String and enum fields are shared
     * with the original. Because the class implements Cloneable, it does not throw.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 重置相关信息（不包括下载的进度/状态）
     */
    public void reset() {
        // Clears the byte count, both flags and the file path, but leaves status, progress,
        // totalLength and the URLs as they were. A caller restarting a download therefore still
        // sees the old status and progress until it sets them. filePath becomes an empty string
        // rather than null, so getDownloadFilePath then returns "".
        currentLength = 0;
        isPaused = false;
        isCancelled = false;
        filePath = "";
    }

    @Override
    public String toString() {
        // Leaves out title, icon, the version fields, isCancelled, filePath and extraInfo, so two
        // entries that differ only there print alike.
        return "DownloadEntry{" +
                "id='" + id + '\'' +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", tempUrl='" + tempUrl + '\'' +
                ", currentLength=" + currentLength +
                ", totalLength=" + totalLength +
                ", streamLength=" + streamLength +
                ", status=" + status +
                ", progress=" + progress +
                ", packName='" + packName + '\'' +
                ", isPaused=" + isPaused +
                ", md5v='" + md5v + '\'' +
                ", tryTimes=" + tryTimes +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equal to an entry of this class with the same id, null ids included.
        return obj instanceof PhrikeDownloadFileEntity && TextUtils.equals(id, ((PhrikeDownloadFileEntity) obj).id);
    }

    @Override
    public int hashCode() {
        // 0 while id is null, for example on an instance made with the no-argument constructor.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public Long getCurrentLength() {
        return Long.valueOf(currentLength);
    }

    @Override
    public String getDownloadFilePath() {
        return filePath;
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    /**
     * Narrows the double progress to float, so precision beyond float is lost on the way out.
     */
    @Override
    public Float getDownloadProgress() {
        return Float.valueOf((float) progress);
    }

    /**
     * The fallbacks url2 and url3 are exposed as the interface's first and second re-URLs, and
     * url1 as its main download URL.
     */
    @Override
    public String getDownloadReUrl1() {
        return url2;
    }

    @Override
    public String getDownloadReUrl2() {
        return url3;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return status;
    }

    @Override
    public String getDownloadUrl() {
        return url1;
    }

    @Override
    public String getDownloadUrlUsed() {
        return tempUrl;
    }

    @Override
    public String getMd5() {
        return md5v;
    }

    @Override
    public Long getTotalLength() {
        return Long.valueOf(totalLength);
    }

    /**
     * Autoboxes the primitive flag, so unlike PhrikeDownloadEntity this never returns null or a
     * substituted default.
     */
    @Override
    public Boolean isCanceled() {
        return isCancelled;
    }

    @Override
    public Boolean isPaused() {
        return isPaused;
    }

    @Override
    public void setCurrentLength(Long currentLength) {
        // A null argument throws NullPointerException.
        this.currentLength = currentLength;
    }

    @Override
    public void setDownloadFilePath(String downloadFilePath) {
        this.filePath = downloadFilePath;
    }

    @Override
    public void setDownloadId(String downloadId) {
        this.id = downloadId;
    }

    /**
     * Unboxes through floatValue, so a null argument throws NullPointerException. The float then
     * widens to double; for example, 0.1f is stored as 0.10000000149011612.
     */
    @Override
    public void setDownloadProgress(Float downloadProgress) {
        this.progress = downloadProgress.floatValue();
    }

    @Override
    public void setDownloadReUrl1(String reUrl1) {
        this.url2 = reUrl1;
    }

    @Override
    public void setDownloadReUrl2(String reUrl2) {
        this.url3 = reUrl2;
    }

    @Override
    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.status = downloadStatus;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.url1 = downloadUrl;
    }

    @Override
    public void setDownloadUrlUsed(String downloadUrlUsed) {
        this.tempUrl = downloadUrlUsed;
    }

    /**
     * Because of unboxing, a null argument here or in setIsPaused throws NullPointerException, as
     * it does in the length setters.
     */
    @Override
    public void setIsCanceled(Boolean isCanceled) {
        this.isCancelled = isCanceled;
    }

    @Override
    public void setIsPaused(Boolean isPaused) {
        this.isPaused = isPaused;
    }

    @Override
    public void setMd5(String md5) {
        this.md5v = md5;
    }

    @Override
    public void setTotalLength(Long totalLength) {
        // Same null behaviour as setCurrentLength.
        this.totalLength = totalLength;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }
}
