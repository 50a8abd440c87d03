/*
 * Records one uploaded file entry read from JSON. It holds the TransMC and TransWOCC upload and
 * transaction IDs, the stored file location, the creator, the creation time and a database return
 * status, all as strings that Gson maps by key. The class implements Parcelable so it can be
 * handed between Android components. writeToParcel and the Parcel constructor share a fixed
 * eight-string order, and CREATOR relies on that order when it rebuilds an instance.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyFileUpload implements Parcelable {

    @SerializedName("TransMCFileUploadID")
    @Expose
    private String transMCFileUploadID;

    @SerializedName("TransWOCCFileUploadID")
    @Expose
    private String transWOCCFileUploadID;

    @SerializedName("TransWOCCID")
    @Expose
    private String transWOCCID;

    @SerializedName("TransMCID")
    @Expose
    private String transMCID;

    @SerializedName("FileLocation")
    @Expose
    private String fileLocation;

    @SerializedName("CreateBy")
    @Expose
    private String createBy;

    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    /**
     * Holds the DB_Return_Status value as text. Nothing in this class reads or checks it.
     */
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    /**
     * There is no no-arg constructor, so Gson allocates instances without running any constructor,
     * and fields for absent keys stay null. Callers using this constructor must pass the eight
     * values in this exact order, because every parameter is a String.
     */
    public PolicyFileUpload(String transMCFileUploadID, String transWOCCFileUploadID, String transWOCCID, String transMCID, String fileLocation, String createBy, String createDate, String dBReturnStatus) {
        this.transMCFileUploadID = transMCFileUploadID;
        this.transWOCCFileUploadID = transWOCCFileUploadID;
        this.transWOCCID = transWOCCID;
        this.transMCID = transMCID;
        this.fileLocation = fileLocation;
        this.createBy = createBy;
        this.createDate = createDate;
        this.dBReturnStatus = dBReturnStatus;
    }

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getFileLocation() {
        return this.fileLocation;
    }

    public String getTransMCFileUploadID() {
        return this.transMCFileUploadID;
    }

    public String getTransMCID() {
        return this.transMCID;
    }

    public String getTransWOCCFileUploadID() {
        return this.transWOCCFileUploadID;
    }

    public String getTransWOCCID() {
        return this.transWOCCID;
    }

    public String getdBReturnStatus() {
        return this.dBReturnStatus;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setTransMCFileUploadID(String transMCFileUploadID) {
        this.transMCFileUploadID = transMCFileUploadID;
    }

    public void setTransMCID(String transMCID) {
        this.transMCID = transMCID;
    }

    public void setTransWOCCFileUploadID(String transWOCCFileUploadID) {
        this.transWOCCFileUploadID = transWOCCFileUploadID;
    }

    public void setTransWOCCID(String transWOCCID) {
        this.transWOCCID = transWOCCID;
    }

    public void setdBReturnStatus(String dBReturnStatus) {
        this.dBReturnStatus = dBReturnStatus;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields by position only, so the Parcel constructor must read them back in
     * this same order. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(transMCFileUploadID);
        p.writeString(transWOCCFileUploadID);
        p.writeString(transWOCCID);
        p.writeString(transMCID);
        p.writeString(fileLocation);
        p.writeString(createBy);
        p.writeString(createDate);
        p.writeString(dBReturnStatus);
    }

    /**
     * Required by Android's Parcelable contract. createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<PolicyFileUpload> CREATOR = new Parcelable.Creator<PolicyFileUpload>() {
        @Override
        public PolicyFileUpload createFromParcel(Parcel in) {
            return new PolicyFileUpload(in);
        }

        @Override
        public PolicyFileUpload[] newArray(int size) {
            return new PolicyFileUpload[size];
        }
    };

    /**
     * Mirrors writeToParcel line for line. If a write were added before fileLocation without a
     * matching read here, the new value would land in fileLocation, fileLocation's value would
     * land in createBy, and every later field would shift the same way.
     */
    protected PolicyFileUpload(Parcel in) {
        transMCFileUploadID = in.readString();
        transWOCCFileUploadID = in.readString();
        transWOCCID = in.readString();
        transMCID = in.readString();
        fileLocation = in.readString();
        createBy = in.readString();
        createDate = in.readString();
        dBReturnStatus = in.readString();
    }
}
