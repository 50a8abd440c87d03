/*
 * Holds one bank entry read from JSON by Gson through the SerializedName keys, and carries it
 * between Android components as a Parcelable. The constructor or Gson fills the four exposed
 * fields. writeToParcel and the Parcel constructor copy those same four fields in one fixed order.
 * isSelected stays outside both the JSON mapping and the parcel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankInfo implements Parcelable {

    public BankInfo(String bankID, int accLengthFrom, int accLengthTo, String bankName) {
        this.bankID = bankID;
        this.accLengthFrom = accLengthFrom;
        this.accLengthTo = accLengthTo;
        this.bankName = bankName;
    }

    @SerializedName("BankID")
    @Expose
    private String bankID;
    @SerializedName("AccLengthFrom")
    @Expose
    private int accLengthFrom;
    @SerializedName("AccLengthTo")
    @Expose
    private int accLengthTo;
    @SerializedName("BankName")
    @Expose
    private String bankName;

    /**
     * An in-memory selection flag. It has no SerializedName or Expose annotation and writeToParcel
     * skips it, so a copy rebuilt by CREATOR starts as false.
     */
    private boolean isSelected;

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public int getAccLengthFrom() {
        return accLengthFrom;
    }

    public void setAccLengthFrom(int accLengthFrom) {
        this.accLengthFrom = accLengthFrom;
    }

    public int getAccLengthTo() {
        return accLengthTo;
    }

    public void setAccLengthTo(int accLengthTo) {
        this.accLengthTo = accLengthTo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this write order (string, int, int, string) must match
        // the read order in BankInfo(Parcel). Swapping any two would put values into the wrong
        // fields on read.
        dest.writeString(bankID);
        dest.writeInt(accLengthFrom);
        dest.writeInt(accLengthTo);
        dest.writeString(bankName);
    }

    protected BankInfo(Parcel in) {
        bankID = in.readString();
        accLengthFrom = in.readInt();
        accLengthTo = in.readInt();
        bankName = in.readString();
    }
}
