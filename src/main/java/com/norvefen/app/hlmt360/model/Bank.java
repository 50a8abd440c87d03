package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A code and name pair filled by Gson. The bank list fills BankID and BankName; the medical card
 * replacement reasons fill Code and Name. Passed to dialogs as a Parcelable.
 */
public class Bank implements Parcelable {

    @SerializedName("BankID")
    @Expose
    private String bankID;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Screen-only flag. It is not written to the Parcel.
     */
    private boolean isSelected;

    public Bank(String bankID, String bankName, String code, String name) {
        this.bankID = bankID;
        this.bankName = bankName;
        this.code = code;
        this.name = name;
    }

    public String getBankID() {
        return bankID;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static final Creator<Bank> CREATOR = new Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel in) {
            return new Bank(in);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankID);
        dest.writeString(bankName);
        dest.writeString(code);
        dest.writeString(name);
    }

    protected Bank(Parcel in) {
        bankID = in.readString();
        bankName = in.readString();
        code = in.readString();
        name = in.readString();
    }
}
