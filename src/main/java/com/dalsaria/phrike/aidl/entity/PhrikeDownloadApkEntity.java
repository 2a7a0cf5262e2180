/*
 * Holds one APK download as a record of public fields, each tagged with DownloadFieldName so it
 * can be mapped to a column, with id as the primary key. It implements DownloadEntityParent by
 * mapping its accessors onto these fields, keeps lengths as long, and moves between processes as a
 * Parcelable or is copied with clone. Parcelling writes and reads the fields in one fixed order,
 * so writeToParcel and the Parcel constructor must change together. Identity rests on id alone:
 * equals and hashCode ignore every other field.
 */
package com.dalsaria.phrike.aidl.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.annotation.RestrictTo;

import com.dalsaria.phrike.aidl.annotation.DownloadFieldName;

import java.io.Serializable;

public class PhrikeDownloadApkEntity implements Parcelable,DownloadEntityParent, Serializable, Cloneable {
    /**
     * The primary key; equals and hashCode compare nothing else.
     */
    @DownloadFieldName(primaryKey = true)
    public String id;
    @DownloadFieldName
    public String title;
    @DownloadFieldName
    public String icon;
    @DownloadFieldName
    public String versionName;
    @DownloadFieldName
    public String versionCode;
    /**
     * url1 is the primary URL; url2 and url3 back getDownloadReUrl1 and getDownloadReUrl2.
     */
    @DownloadFieldName
    public String url1;
    @DownloadFieldName
    public String url2;
    @DownloadFieldName
    public String url3;
    @DownloadFieldName
    public String tempUrl;
    @DownloadFieldName
    public long currentLength = 0;
    @DownloadFieldName
    public long totalLength = 0;
    @DownloadFieldName
    public int streamLength;
    @DownloadFieldName
    public DownloadStatus status = DownloadStatus.idle;
    /**
     * Stored as double but exposed through the interface as Float, so reads narrow it.
     */
    @DownloadFieldName
    public double progress;
    @DownloadFieldName
    public String packName;
    @DownloadFieldName
    public boolean isPaused;
    @DownloadFieldName
    public boolean isCancelled;
    @DownloadFieldName
    public String md5v;
    @DownloadFieldName
    public int tryTimes;
    @DownloadFieldName
    public String filePath;
    @DownloadFieldName
    public String extraInfo;

    public PhrikeDownloadApkEntity() {
    }

    /**
     * The original argument becomes url1 and the int totalLength widens to long; currentLength,
     * status, progress and the unset fields keep their defaults (0, idle, 0.0, null or false).
     */
    public PhrikeDownloadApkEntity(String id, String original, String packName, String md5v, int totalLength, String url2, String url3,
                                   String title, String icon, String versionName, String versionCode) {
        this.url1 = original;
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
     * Reads the fields in exactly the order writeToParcel writes them; one mismatch shifts every
     * later read.
     */
    protected PhrikeDownloadApkEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        icon = in.readString();
        versionName = in.readString();
        versionCode = in.readString();
        url1 = in.readString();
        url2 = in.readString();
        url3 = in.readString();
        tempUrl = in.readString();
        currentLength = in.readLong();
        totalLength = in.readLong();
        streamLength = in.readInt();
        // -1 marks a null status; any other value is taken as an ordinal, and one outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : DownloadStatus.values()[tmpStatus];
        progress = in.readDouble();
        packName = in.readString();
        // Each boolean travels as one byte, any nonzero byte reading back as true.
        isPaused = in.readByte() != 0;
        isCancelled = in.readByte() != 0;
        md5v = in.readString();
        tryTimes = in.readInt();
        filePath = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Lets Parcel rebuild entities through the protected Parcel constructor.
     */
    public static final Creator<PhrikeDownloadApkEntity> CREATOR = new Creator<PhrikeDownloadApkEntity>() {
        @Override
        public PhrikeDownloadApkEntity createFromParcel(Parcel in) {
            return new PhrikeDownloadApkEntity(in);
        }

        @Override
        public PhrikeDownloadApkEntity[] newArray(int size) {
            return new PhrikeDownloadApkEntity[size];
        }
    };

    /**
     * Object.clone copies the fields shallowly; the copy shares the same String and enum
     * references, which cannot change.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal to an entity of this class with the same id, null ids included.
        return obj instanceof PhrikeDownloadApkEntity && TextUtils.equals(id, ((PhrikeDownloadApkEntity) obj).id);
    }

    @Override
    public Long getCurrentLength() {
        return (long)this.currentLength;
    }

    @Override
    public String getDownloadFilePath() {
        return this.filePath;
    }

    @Override
    public String getDownloadId() {
        return this.id;
    }

    @Override
    public Float getDownloadProgress() {
        // Narrowing to float loses digits: a progress of 0.123456789 reads back as 0.12345679.
        return (float)this.progress;
    }

    /**
     * The first backup URL lives in url2, the second in url3.
     */
    @Override
    public String getDownloadReUrl1() {
        return this.url2;
    }

    @Override
    public String getDownloadReUrl2() {
        return this.url3;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return this.status;
    }

    @Override
    public String getDownloadUrl() {
        return this.url1;
    }

    @Override
    public String getDownloadUrlUsed() {
        return this.tempUrl;
    }

    @Override
    public String getExtraInfo() {
        return this.extraInfo;
    }

    @Override
    public String getMd5() {
        return this.md5v;
    }

    @Override
    public Long getTotalLength() {
        return (long)this.totalLength;
    }

    @Override
    public int hashCode() {
        // 0 while id is unset, as it is after the no-argument constructor.
        return this.id == null ? 0 : this.id.hashCode();
    }

    @Override
    public Boolean isCanceled() {
        return this.isCancelled;
    }

    @Override
    public Boolean isPaused() {
        return this.isPaused;
    }

    /**
     * Clears transfer state for a fresh start: length back to 0, both flags false, file path
     * emptied; totalLength, status, progress and the URLs keep their values.
     */
    public void reset() {
        this.currentLength = 0;
        this.isPaused = false;
        this.isCancelled = false;
        this.filePath = "";
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setCurrentLength(Long currentLength) {
        // A null argument throws.
        this.currentLength = currentLength;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setDownloadFilePath(String downloadFilePath) {
        this.filePath = downloadFilePath;
    }

    @Override
    public void setDownloadId(String downloadId) {
        this.id = downloadId;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setDownloadProgress(Float downloadProgress) {
        // The float is widened to double, so 0.1f is kept as 0.10000000149011612; a null argument
        // throws NullPointerException.
        this.progress = (double)downloadProgress.floatValue();
    }

    @Override
    public void setDownloadReUrl1(String downloadReUrl1) {
        this.url2 = downloadReUrl1;
    }

    @Override
    public void setDownloadReUrl2(String downloadReUrl2) {
        this.url3 = downloadReUrl2;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.status = downloadStatus;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.url1 = downloadUrl;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setDownloadUrlUsed(String downloadUrlUsed) {
        this.tempUrl = downloadUrlUsed;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setIsCanceled(Boolean cancel) {
        // Auto-unboxing makes a null argument throw NullPointerException, as in setIsPaused and
        // setTotalLength.
        this.isCancelled = cancel;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setIsPaused(Boolean paused) {
        this.isPaused = paused;
    }

    @Override
    public void setMd5(String md5) {
        this.md5v = md5;
    }

    @Override
    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public String toString() {
        // Leaves out title, icon, versionName, versionCode, isCancelled, filePath and extraInfo.
        return "DownloadEntry{id=\'" + id + '\'' + ", url1=\'" + url1 + '\'' + ", url2=\'" + url2 + '\'' + ", url3=\'" + url3 + '\'' + ", tempUrl=\'" + tempUrl + '\'' + ", currentLength=" + currentLength + ", totalLength=" + totalLength + ", streamLength=" + streamLength + ", status=" + status + ", progress=" + progress + ", packName=\'" + packName + '\'' + ", isPaused=" + isPaused + ", md5v=\'" + md5v + '\'' + ", tryTimes=" + tryTimes + '}';
    }

    /**
     * Lengths go out as 8-byte longs, so this layout differs from PhrikeDownloadBaseEntity's,
     * which writes those two as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(versionName);
        dest.writeString(versionCode);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeString(url3);
        dest.writeString(tempUrl);
        dest.writeLong(currentLength);
        dest.writeLong(totalLength);
        dest.writeInt(streamLength);
        // A null status is written as -1, which the Parcel constructor maps back to null.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeDouble(progress);
        dest.writeString(packName);
        dest.writeByte((byte) (isPaused ? 1 : 0));
        dest.writeByte((byte) (isCancelled ? 1 : 0));
        dest.writeString(md5v);
        dest.writeInt(tryTimes);
        dest.writeString(filePath);
        dest.writeString(extraInfo);
    }
}
