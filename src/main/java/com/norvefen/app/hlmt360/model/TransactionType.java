/*
 * Pairs a transaction log code with a name, both read from JSON by Gson, and tracks a local
 * selection flag. Unlike DraftPolicy, this class writes the flag into the parcel, so a selected
 * item stays selected after passing between components.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionType implements Parcelable {

    @SerializedName("TransactionLogCode")
    @Expose
    private String transactionLogCode;

    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * The flag starts false after the public constructor and changes only through setSelected or
     * when restored from a parcel.
     */
    private boolean isSelected;

    public TransactionType(String transactionLogCode, String name) {
        this.transactionLogCode = transactionLogCode;
        this.name = name;

    }

    public String getName() {
        return name;
    }

    public String getTransactionLogCode() {
        return transactionLogCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTransactionLogCode(String transactionLogCode) {
        this.transactionLogCode = transactionLogCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the code, then the name, then the flag as one byte, with 1 for selected. The Parcel
     * constructor reads the same three values in the same order and treats any nonzero byte as
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionLogCode);
        dest.writeString(this.name);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected TransactionType(Parcel in) {
        this.transactionLogCode = in.readString();
        this.name = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<TransactionType> CREATOR = new Creator<TransactionType>() {
        @Override
        public TransactionType createFromParcel(Parcel source) {
            return new TransactionType(source);
        }

        @Override
        public TransactionType[] newArray(int size) {
            return new TransactionType[size];
        }
    };
}
