/*
 * Holds one document type as three strings that Gson fills from the JSON keys DocumentType,
 * DocumentTypeCode and DocumentTypeName, and that Android can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR, must handle the
 * fields in the same order.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentType implements Parcelable {

    public DocumentType(String documentType, String documentTypeCode, String documentTypeName) {
        this.documentType = documentType;
        this.documentTypeCode = documentTypeCode;
        this.documentTypeName = documentTypeName;
    }

    @Expose
    @SerializedName("DocumentType")
    private String documentType;

    @Expose
    @SerializedName("DocumentTypeCode")
    private String documentTypeCode;

    @Expose
    @SerializedName("DocumentTypeName")
    private String documentTypeName;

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
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in a fixed order; a null field is written as null and comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(documentType);
        out.writeString(documentTypeCode);
        out.writeString(documentTypeName);
    }

    public static final Parcelable.Creator<DocumentType> CREATOR = new Parcelable.Creator<DocumentType>() {
        @Override
        public DocumentType createFromParcel(Parcel in) {
            return new DocumentType(in);
        }

        @Override
        public DocumentType[] newArray(int size) {
            return new DocumentType[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; because all three are
     * strings, swapping two reads would not fail but would put, for example, the code into the
     * name field.
     */
    protected DocumentType(Parcel in) {
        documentType = in.readString();
        documentTypeCode = in.readString();
        documentTypeName = in.readString();
    }
}
