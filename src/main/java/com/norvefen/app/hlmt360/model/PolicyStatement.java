/*
 * Describes one statement entry for a policy, filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the eight string
 * fields in one fixed order, and CREATOR lets the framework rebuild single instances and arrays
 * from a Parcel. Every value, including the download flag, stays a raw string.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyStatement implements Parcelable {

    @Expose @SerializedName("PolicyNo") private String policyNo;
    @Expose @SerializedName("StmtCode") private String stmtCode;
    @Expose @SerializedName("StmtDesc") private String stmtDesc;
    @Expose @SerializedName("OptCode") private String optCode;
    @Expose @SerializedName("OptDesc") private String optDesc;
    @Expose @SerializedName("StmtPath") private String stmtPath;
    /**
     * Stored as the raw text of "IsDownloadedYN"; nothing in this class converts it to a boolean.
     */
    @Expose @SerializedName("IsDownloadedYN") private String isDownloadedYN;
    @Expose @SerializedName("ItemID") private String itemId;

    public PolicyStatement(final String policyNo, final String stmtCode, final String stmtDesc, final String optCode, final String optDesc, final String stmtPath, final String isDownloadedYN, final String itemId) {
        this.policyNo = policyNo;
        this.stmtCode = stmtCode;
        this.stmtDesc = stmtDesc;
        this.optCode = optCode;
        this.optDesc = optDesc;
        this.stmtPath = stmtPath;
        this.isDownloadedYN = isDownloadedYN;
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOptCode() {
        return optCode;
    }

    public String getOptDesc() {
        return optDesc;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getStmtCode() {
        return stmtCode;
    }

    public String getStmtDesc() {
        return stmtDesc;
    }

    public String getStmtPath() {
        return stmtPath;
    }

    /**
     * Returns the raw string from "IsDownloadedYN".
     */
    public String getDownloadedYN() {
        return isDownloadedYN;
    }

    /**
     * Writes the same field that getDownloadedYN reads, even though the method name drops the
     * field's "is" prefix.
     */
    public void setDownloadedYN(String downloadedYN) {
        isDownloadedYN = downloadedYN;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOptCode(String optCode) {
        this.optCode = optCode;
    }

    public void setOptDesc(String optDesc) {
        this.optDesc = optDesc;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setStmtCode(String stmtCode) {
        this.stmtCode = stmtCode;
    }

    public void setStmtDesc(String stmtDesc) {
        this.stmtDesc = stmtDesc;
    }

    public void setStmtPath(String stmtPath) {
        this.stmtPath = stmtPath;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor must read back
     * identically; adding, removing or reordering a field here without the same change there
     * shifts every later value into the wrong field. Null strings are allowed because writeString
     * records null and readString returns it.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(policyNo);
        dest.writeString(stmtCode);
        dest.writeString(stmtDesc);
        dest.writeString(optCode);
        dest.writeString(optDesc);
        dest.writeString(stmtPath);
        dest.writeString(isDownloadedYN);
        dest.writeString(itemId);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and type.
     */
    public static final Creator<PolicyStatement> CREATOR = new Creator<PolicyStatement>() {
        @Override
        public PolicyStatement createFromParcel(final Parcel source) {
            return new PolicyStatement(source);
        }

        @Override
        public PolicyStatement[] newArray(final int size) {
            return new PolicyStatement[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes, from policyNo first to itemId last.
     */
    protected PolicyStatement(final Parcel in) {
        this.policyNo = in.readString();
        this.stmtCode = in.readString();
        this.stmtDesc = in.readString();
        this.optCode = in.readString();
        this.optDesc = in.readString();
        this.stmtPath = in.readString();
        this.isDownloadedYN = in.readString();
        this.itemId = in.readString();
    }
}
