/*
 * Holds one download's state in nullable wrapper fields, annotated with DownloadTableName and
 * DownloadFieldName with id marked as primaryKey, and carries that state between processes as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same ten fields in one fixed
 * order, so the two must change together. Getters replace unset values with defaults. The
 * alternate-URL, used-URL and MD5 accessors store nothing.
 */
package com.dalsaria.phrike.aidl.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalsaria.phrike.aidl.annotation.DownloadFieldName;
import com.dalsaria.phrike.aidl.annotation.DownloadTableName;

@DownloadTableName(tableName = "PhrikeDownloadEntry")
public class PhrikeDownloadEntity implements Parcelable ,DownloadEntityParent,Cloneable{
    /**
     * Lets the Parcel framework rebuild instances on the receiving side; createFromParcel hands
     * the parcel to the protected constructor below.
     */
    public static final Creator<PhrikeDownloadEntity> CREATOR = new Creator<PhrikeDownloadEntity>() {
        @Override
        public PhrikeDownloadEntity createFromParcel(Parcel in) {
            return new PhrikeDownloadEntity(in);
        }

        @Override
        public PhrikeDownloadEntity[] newArray(int size) {
            return new PhrikeDownloadEntity[size];
        }
    };
    @DownloadFieldName(primaryKey = true)
    String id;
    @DownloadFieldName
    String downloadUrl;
    @DownloadFieldName
    Long totalLength;
    @DownloadFieldName
    Long currentLength;
    @DownloadFieldName
    DownloadStatus downloadStatus;
    @DownloadFieldName
    Float downloadProgress;
    @DownloadFieldName
    String downloadFilePath;
    @DownloadFieldName
    Boolean isPaused;
    @DownloadFieldName
    Boolean isCanceled;
    @DownloadFieldName
    String extraInfo;

    public PhrikeDownloadEntity() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and any mismatch shifts every
     * later value. Boxed numbers and flags come back through readValue, so nulls written by
     * writeValue survive the trip.
     */
    protected PhrikeDownloadEntity(Parcel in) {
        this.id = in.readString();
        this.downloadUrl = in.readString();
        this.totalLength = (Long) in.readValue(Long.class.getClassLoader());
        this.currentLength = (Long) in.readValue(Long.class.getClassLoader());
        int tmpDownloadStatus = in.readInt();
        // Status travels as its enum ordinal, with -1 standing for null. For example, ordinal 2
        // maps back to values()[2], so reordering the DownloadStatus constants changes what
        // earlier parcels decode to.
        this.downloadStatus = tmpDownloadStatus == -1 ? null : DownloadStatus.values()[tmpDownloadStatus];
        this.downloadProgress = (Float) in.readValue(Float.class.getClassLoader());
        this.downloadFilePath = in.readString();
        this.isPaused = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isCanceled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.extraInfo = in.readString();
    }

    public PhrikeDownloadEntity(String downloadId, String downloadUrl) {
        this.id = downloadId;
        this.downloadUrl = downloadUrl;
    }

    @Override

    public int describeContents() {
        return 0;
    }

    /**
     * A null length reads as 0: the int literal and the Long unbox to long inside the conditional,
     * and the result is boxed back to Long.
     */
    @Override
    public Long getCurrentLength() {
        return currentLength == null ? 0 : currentLength;
    }

    @Override
    public String getDownloadFilePath() {
        return downloadFilePath == null ? "" : downloadFilePath;
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    @Override
    public Float getDownloadProgress() {
        return downloadProgress == null ? 0 : downloadProgress;
    }

    /**
     * The re-URL, used-URL and MD5 getters here always return null, and their setters discard the
     * argument, so this entity keeps only the primary URL.
     */
    @Override
    public String getDownloadReUrl1() {
        return null;
    }

    @Override
    public String getDownloadReUrl2() {
        return null;
    }

    /**
     * An unset status reports idle, so callers never get null here, even for an entity built by
     * the two-argument constructor.
     */
    @Override
    public DownloadStatus getDownloadStatus() {
        return downloadStatus == null ? DownloadStatus.idle : downloadStatus;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getDownloadUrlUsed() {
        return null;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public Long getTotalLength() {
        return totalLength == null ? 0 : totalLength;
    }

    @Override
    public Boolean isCanceled() {
        return isCanceled == null ? false : isCanceled;
    }

    /**
     * Unlike isCanceled, which defaults to false, a null pause flag reads as true, so a freshly
     * built entity counts as paused until setIsPaused is called.
     */
    @Override
    public Boolean isPaused() {
        return isPaused == null ? true : isPaused;
    }

    @Override
    public void setCurrentLength(Long currentLength) {
        this.currentLength = currentLength;
    }

    @Override
    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    @Override
    public void setDownloadId(String downloadId) {
        this.id = downloadId;
    }

    @Override
    public void setDownloadProgress(Float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public void setDownloadReUrl1(String reUrl1) {

    }

    @Override
    public void setDownloadReUrl2(String reUrl2) {

    }

    @Override
    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void setDownloadUrlUsed(String downloadUrlUsed) {

    }

    @Override
    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @Override
    public void setIsPaused(Boolean isPaused) {
        this.isPaused = isPaused;
    }

    @Override
    public void setMd5(String md5) {

    }

    @Override
    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Strings go through
     * writeString, and boxed numbers and flags go through writeValue, which records null
     * explicitly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.downloadUrl);
        dest.writeValue(this.totalLength);
        dest.writeValue(this.currentLength);
        dest.writeInt(this.downloadStatus == null ? -1 : this.downloadStatus.ordinal());
        dest.writeValue(this.downloadProgress);
        dest.writeString(this.downloadFilePath);
        dest.writeValue(this.isPaused);
        dest.writeValue(this.isCanceled);
        dest.writeString(this.extraInfo);
    }
}
