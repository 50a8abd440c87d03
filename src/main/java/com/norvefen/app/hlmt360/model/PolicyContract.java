/*
 * Holds one contract record of a policy that Gson decodes from the PolicyNo, ContractCode,
 * ContractDesc, ContractPath, IsDownloadedYN and ItemID keys, and passes it between Android
 * components as a Parcelable. All six fields are strings. writeToParcel and the Parcel constructor
 * therefore use six writeString and readString calls in one fixed order: policyNo, contractCode,
 * contractDesc, contractPath, isDownloadedYN, itemId.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyContract implements Parcelable {

    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;

    @SerializedName("ContractCode")
    @Expose
    private String contractCode;

    @SerializedName("ContractDesc")
    @Expose
    private String contractDesc;

    @SerializedName("ContractPath")
    @Expose
    private String contractPath;

    /**
     * The accessors for this field are getDownloadedYN and setDownloadedYN. Gson maps the field
     * through its annotation, not through those method names, so renaming the methods does not
     * change the JSON mapping.
     */
    @SerializedName("IsDownloadedYN")
    @Expose
    private String isDownloadedYN;

    @SerializedName("ItemID")
    @Expose
    private String itemId;

    /**
     * Stores each argument as given, with no checks and no defaults for null.
     */
    public PolicyContract(String policyNo, String contractCode, String contractDesc, String contractPath, String isDownloadedYN, String itemId) {
        this.policyNo = policyNo;
        this.contractCode = contractCode;
        this.contractDesc = contractDesc;
        this.contractPath = contractPath;
        this.isDownloadedYN = isDownloadedYN;
        this.itemId = itemId;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractDesc() {
        return contractDesc;
    }

    public void setContractDesc(String contractDesc) {
        this.contractDesc = contractDesc;
    }

    public String getContractPath() {
        return contractPath;
    }

    public void setContractPath(String contractPath) {
        this.contractPath = contractPath;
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
     * Returns the raw string. Nothing here interprets the value, and a null field comes back as
     * null.
     */
    public String getDownloadedYN() {
        return isDownloadedYN;
    }

    public void setDownloadedYN(String downloadedYN) {
        isDownloadedYN = downloadedYN;
    }

    /**
     * Reads in the same order writeToParcel writes, with itemId last in both. Reordering either
     * side alone would put each value into the wrong field.
     */
    protected PolicyContract(Parcel in) {
        policyNo = in.readString();
        contractCode = in.readString();
        contractDesc = in.readString();
        contractPath = in.readString();
        isDownloadedYN = in.readString();
        itemId= in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a PolicyContract from a Parcel. newArray returns a typed
     * array of the requested size with all elements null.
     */
    public static final Creator<PolicyContract> CREATOR = new Creator<PolicyContract>() {
        @Override
        public PolicyContract createFromParcel(Parcel in) {
            return new PolicyContract(in);
        }

        @Override
        public PolicyContract[] newArray(int size) {
            return new PolicyContract[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the raw fields, so a null field is written as a null string and readString returns it
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(policyNo);
        dest.writeString(contractCode);
        dest.writeString(contractDesc);
        dest.writeString(contractPath);
        dest.writeString(isDownloadedYN);
        dest.writeString(itemId);
    }
}
