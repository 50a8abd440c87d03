/*
 * Pairs a document type and its code with a month-year string. Gson fills it from JSON through the
 * @SerializedName keys, and it passes between Android components as a Parcelable. A Parcel stores
 * values by position only, so writeToParcel and the Parcel constructor must handle the three
 * strings in the same order. CREATOR rebuilds instances from that stream.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyDocumentMonthYear implements Parcelable {
    @Expose
    @SerializedName("DocumentType")
    private String documentType;
    @Expose
    @SerializedName("DocumentTypeCode")
    private String documentTypeCode;
    /**
     * Kept exactly as the JSON gives it; no date parsing or format check happens here.
     */
    @Expose
    @SerializedName("MonthYear")
    private String monthYear;


    public PolicyDocumentMonthYear(String documentType, String documentTypeCode, String monthYear) {
        this.documentType = documentType;
        this.documentTypeCode = documentTypeCode;
        this.monthYear = monthYear;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentTypeCode() {
        return documentTypeCode;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentTypeCode(String documentTypeCode) {
        this.documentTypeCode = documentTypeCode;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    @Override
    public String toString() {
        return "PolicyDocumentMonthYear{" +
                "documentType='" + documentType + '\'' +
                ", documentTypeCode='" + documentTypeCode + '\'' +
                ", monthYear='" + monthYear + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returning 0 signals that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentType);
        dest.writeString(this.documentTypeCode);
        dest.writeString(this.monthYear);
    }

    /**
     * Must read type, code and month-year in the write order. readString gives back null where
     * writeString wrote null, so null fields survive the round trip.
     */
    protected PolicyDocumentMonthYear(Parcel in) {
        this.documentType = in.readString();
        this.documentTypeCode = in.readString();
        this.monthYear = in.readString();
    }

    /**
     * The framework finds this field by its public static name CREATOR.
     */
    public static final Creator<PolicyDocumentMonthYear> CREATOR = new Creator<PolicyDocumentMonthYear>() {
        @Override
        public PolicyDocumentMonthYear createFromParcel(Parcel source) {
            return new PolicyDocumentMonthYear(source);
        }

        @Override
        public PolicyDocumentMonthYear[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new PolicyDocumentMonthYear[size];
        }
    };
}
