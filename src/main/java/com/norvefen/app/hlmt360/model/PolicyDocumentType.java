/*
 * Describes one document type by a type string, a code and a name. Gson maps it from JSON through
 * the keys in @SerializedName, and it is Parcelable so Android components can hand it on. The
 * three strings are written and read by position, so writeToParcel and the Parcel constructor must
 * keep the same order.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyDocumentType implements Parcelable {

    @Expose
    @SerializedName("DocumentType")
    private String documentType;
    @Expose
    @SerializedName("DocumentTypeCode")
    private String documentTypeCode;
    /**
     * JSON keys match case-sensitively. DocumentType and DocumentTypeCode are the same keys
     * PolicyDocumentMonthYear uses.
     */
    @Expose
    @SerializedName("DocumentTypeName")
    private String documentTypeName;

    /**
     * Takes three strings in field order and checks none of them, so nulls are stored and later
     * written to a parcel as null.
     */
    public PolicyDocumentType(String documentType, String documentTypeCode, String documentTypeName) {
        this.documentType = documentType;
        this.documentTypeCode = documentTypeCode;
        this.documentTypeName = documentTypeName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentTypeCode() {
        return documentTypeCode;
    }

    public String getDocumentTypeName() {
        return documentTypeName;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentTypeCode(String documentTypeCode) {
        this.documentTypeCode = documentTypeCode;
    }

    public void setDocumentTypeName(String documentTypeName) {
        this.documentTypeName = documentTypeName;
    }

    @Override
    public String toString() {
        return "PolicyDocumentType{" +
                "documentType='" + documentType + '\'' +
                ", documentTypeCode='" + documentTypeCode + '\'' +
                ", documentTypeName='" + documentTypeName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, code, then name; the Parcel constructor must read in this same order.
        dest.writeString(this.documentType);
        dest.writeString(this.documentTypeCode);
        dest.writeString(this.documentTypeName);
    }

    protected PolicyDocumentType(Parcel in) {
        this.documentType = in.readString();
        this.documentTypeCode = in.readString();
        this.documentTypeName = in.readString();
    }

    /**
     * The framework looks up this public static field by name and calls createFromParcel to
     * rebuild an instance.
     */
    public static final Creator<PolicyDocumentType> CREATOR = new Creator<PolicyDocumentType>() {
        @Override
        public PolicyDocumentType createFromParcel(Parcel source) {
            return new PolicyDocumentType(source);
        }

        @Override
        public PolicyDocumentType[] newArray(int size) {
            // The new array holds only nulls until the framework fills it.
            return new PolicyDocumentType[size];
        }
    };
}
