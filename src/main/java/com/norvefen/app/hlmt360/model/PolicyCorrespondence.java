/*
 * Holds one correspondence record of a policy that Gson decodes from JSON, and passes it between
 * Android components as a Parcelable. Its layout matches PolicyContract: six strings sharing the
 * PolicyNo, IsDownloadedYN and ItemID keys, with CorrespondenceCode, CorrespondenceDesc and
 * CorrespondencePath in place of the contract keys. writeToParcel and the Parcel constructor
 * handle the six strings in one fixed order, ending with itemId.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyCorrespondence implements Parcelable {

    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;

    @SerializedName("CorrespondenceCode")
    @Expose
    private String correspondenceCode;

    @SerializedName("CorrespondenceDesc")
    @Expose
    private String correspondenceDesc;

    @SerializedName("CorrespondencePath")
    @Expose
    private String correspondencePath;

    /**
     * getDownloadedYN and setDownloadedYN read and write this field. Gson ignores those method
     * names and maps the field through its annotation.
     */
    @SerializedName("IsDownloadedYN")
    @Expose
    private String isDownloadedYN;

    @SerializedName("ItemID")
    @Expose
    private String itemId;


    /**
     * Stores each argument as given. A null passes through untouched to the getters and to
     * writeToParcel.
     */
    public PolicyCorrespondence(String policyNo, String correspondenceCode, String correspondenceDesc, String correspondencePath, String isDownloadedYN, String itemId) {
        this.policyNo = policyNo;
        this.correspondenceCode = correspondenceCode;
        this.correspondenceDesc = correspondenceDesc;
        this.correspondencePath = correspondencePath;
        this.isDownloadedYN = isDownloadedYN;
        this.itemId = itemId;
    }

    public String getCorrespondenceCode() {
        return correspondenceCode;
    }

    public void setCorrespondenceCode(String correspondenceCode) {
        this.correspondenceCode = correspondenceCode;
    }

    public String getCorrespondenceDesc() {
        return correspondenceDesc;
    }

    public void setCorrespondenceDesc(String correspondenceDesc) {
        this.correspondenceDesc = correspondenceDesc;
    }

    public String getCorrespondencePath() {
        return correspondencePath;
    }

    public void setCorrespondencePath(String correspondencePath) {
        this.correspondencePath = correspondencePath;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    /**
     * Returns the raw string, and null stays null.
     */
    public String getDownloadedYN() {
        return isDownloadedYN;
    }

    public void setDownloadedYN(String downloadedYN) {
        isDownloadedYN = downloadedYN;
    }

    /**
     * Reads in the same order writeToParcel writes: policy number, code, description, path,
     * isDownloadedYN, itemId. Since every field is a string, swapping two writes would not fail
     * but would silently exchange the two values.
     */
    protected PolicyCorrespondence(Parcel in) {
        policyNo = in.readString();
        correspondenceCode = in.readString();
        correspondenceDesc = in.readString();
        correspondencePath = in.readString();
        isDownloadedYN = in.readString();
        itemId= in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a PolicyCorrespondence from a Parcel. newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<PolicyCorrespondence> CREATOR = new Creator<PolicyCorrespondence>() {
        @Override
        public PolicyCorrespondence createFromParcel(Parcel in) {
            return new PolicyCorrespondence(in);
        }

        @Override
        public PolicyCorrespondence[] newArray(int size) {
            return new PolicyCorrespondence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the raw fields, not the getters. A null field is written as a null string and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(policyNo);
        dest.writeString(correspondenceCode);
        dest.writeString(correspondenceDesc);
        dest.writeString(correspondencePath);
        dest.writeString(isDownloadedYN);
        dest.writeString(itemId);
    }
}
