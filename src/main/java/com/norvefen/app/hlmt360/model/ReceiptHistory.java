/*
 * Holds one receipt record that Gson binds to upper-case server keys: the receipt number,
 * description, date, branch, due amount, received amount and a status text, all kept as strings.
 * toString renders it for logging. It is also a Parcelable, with writeToParcel and the Parcel
 * constructor sharing one fixed seven-string order.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptHistory implements Parcelable {

    @SerializedName("V_RECEIPT_NO")
    @Expose
    private String receiptNo;

    @SerializedName("V_RECEIPT_DESC")
    @Expose
    private String receiptDesc;

    @SerializedName("D_RECEIPT_DATE")
    @Expose
    private String receiptDate;

    @SerializedName("V_BRANCH_NAME")
    @Expose
    private String branchName;

    /**
     * The due amount and the receipt amount are separate strings. Nothing here compares them, so
     * any difference has to be computed after parsing both.
     */
    @SerializedName("N_DUE_AMT")
    @Expose
    private String dueAmount;

    @SerializedName("N_RECEIPT_AMT")
    @Expose
    private String receiptAmount;
    @SerializedName("V_STATUS_DESC")
    @Expose
    private String statusDesc;

    /**
     * Stores all seven values as given, nulls included. Gson does not call this constructor, so
     * when Gson builds an instance, fields for absent JSON keys stay null.
     */
    public ReceiptHistory(String receiptNo, String receiptDesc, String receiptDate, String branchName, String dueAmount, String receiptAmount, String statusDesc) {
        this.receiptNo = receiptNo;
        this.receiptDesc = receiptDesc;
        this.receiptDate = receiptDate;
        this.branchName = branchName;
        this.dueAmount = dueAmount;
        this.receiptAmount = receiptAmount;
        this.statusDesc = statusDesc;
    }

    public String getBranchName() {
        return this.branchName;
    }

    public String getDueAmount() {
        return this.dueAmount;
    }

    public String getReceiptAmount() {
        return this.receiptAmount;
    }

    public String getReceiptDate() {
        return this.receiptDate;
    }

    public String getReceiptDesc() {
        return this.receiptDesc;
    }

    public String getReceiptNo() {
        return this.receiptNo;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setReceiptDesc(String receiptDesc) {
        this.receiptDesc = receiptDesc;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * Follows field declaration order, which is also the parcel order. A null field prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "ReceiptHistory{" +
                "receiptNo='" + receiptNo + '\'' +
                ", receiptDesc='" + receiptDesc + '\'' +
                ", receiptDate='" + receiptDate + '\'' +
                ", branchName='" + branchName + '\'' +
                ", dueAmount='" + dueAmount + '\'' +
                ", receiptAmount='" + receiptAmount + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel carries strings only and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Position is the only link between writer and reader, so these seven writes must match the
     * order of the reads in the Parcel constructor. The flags argument has no effect.
     */
    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(receiptNo);
        p.writeString(receiptDesc);
        p.writeString(receiptDate);
        p.writeString(branchName);
        p.writeString(dueAmount);
        p.writeString(receiptAmount);
        p.writeString(statusDesc);
    }

    /**
     * Android looks up this public static CREATOR to unparcel the type. It routes to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ReceiptHistory> CREATOR = new Parcelable.Creator<ReceiptHistory>() {
        @Override
        public ReceiptHistory createFromParcel(Parcel in) {
            return new ReceiptHistory(in);
        }

        @Override
        public ReceiptHistory[] newArray(int size) {
            return new ReceiptHistory[size];
        }
    };

    /**
     * Reads the seven strings in the order they were written. Because dueAmount and receiptAmount
     * are both strings, swapping their two reads would exchange those values with no error.
     */
    protected ReceiptHistory(Parcel in) {
        receiptNo = in.readString();
        receiptDesc = in.readString();
        receiptDate = in.readString();
        branchName = in.readString();
        dueAmount = in.readString();
        receiptAmount = in.readString();
        statusDesc = in.readString();
    }
}
