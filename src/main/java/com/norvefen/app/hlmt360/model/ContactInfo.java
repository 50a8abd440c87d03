/*
 * Holds one contact record that Gson fills from JSON keys such as "MobileNumber" and "Email", and
 * that Android can pass between components as a Parcelable. The getters for email and the three
 * phone numbers clean the stored text on every read. Null, empty or a lone "-" becomes "", and
 * phone numbers also lose every hyphen, while the fields themselves keep the raw text.
 * writeToParcel and the Parcel constructor move the eight strings in one fixed order, so a copy
 * rebuilt through CREATOR holds the same raw values as the sender.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfo implements Parcelable {
    @SerializedName("TransCOECID")
    @Expose
    private String transCOECID;
    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;
    @SerializedName("ResidentialNumber")
    @Expose
    private String residentialNumber;
    @SerializedName("OfficeNumber")
    @Expose
    private String officeNumber;
    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("CustRefNo")
    @Expose
    private String custRefNo;
    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;

    public String getCustRefNo() {
        return custRefNo;
    }

    public String getEmail() {
        // A lone "-" counts as a missing value, so callers get "" instead of the placeholder; any
        // other non-empty text, even a string of spaces, comes back unchanged.
        if (!TextUtils.isEmpty(email) && !email.equals("-")) {
            return email;
        } else {
            return "";
        }
    }

    public String getMobileNumber() {
        if (!TextUtils.isEmpty(mobileNumber) && !mobileNumber.equals("-")) {
            // replace removes every hyphen, not just the first, so "012-345-6789" comes back as
            // "0123456789"; the stored field still keeps its hyphens.
            return mobileNumber.replace("-", "");
        } else {
            return "";
        }
    }

    public String getOfficeNumber() {
        if (!TextUtils.isEmpty(officeNumber) && !officeNumber.equals("-")) {
            return officeNumber.replace("-", "");
        } else {
            return "";
        }
    }

    public String getResidentialNumber() {
        if (!TextUtils.isEmpty(residentialNumber) && !residentialNumber.equals("-")) {
            return residentialNumber.replace("-", "");
        } else {
            return "";
        }
    }

    public String getTransCOECID() {
        return transCOECID;
    }

    public String getcMSUserID() {
        return cMSUserID;
    }

    public String getcMSUsername() {
        return cMSUsername;
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOfficeNumber(String officeNumber) {
        this.officeNumber = officeNumber;
    }

    public void setResidentialNumber(String residentialNumber) {
        this.residentialNumber = residentialNumber;
    }

    public void setTransCOECID(String transCOECID) {
        this.transCOECID = transCOECID;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
    }

    public void setcMSUsername(String cMSUsername) {
        this.cMSUsername = cMSUsername;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor field for field,
        // because a Parcel carries no names and swapping two lines on one side swaps those values
        // on the other. The raw fields are written, not the getter results, so "-" placeholders
        // and hyphens survive the trip and are cleaned again only when the getters run.
        parcel.writeString(transCOECID);
        parcel.writeString(cMSUserID);
        parcel.writeString(residentialNumber);
        parcel.writeString(officeNumber);
        parcel.writeString(mobileNumber);
        parcel.writeString(email);
        parcel.writeString(custRefNo);
        parcel.writeString(cMSUsername);
    }

    public ContactInfo() {
    }

    public ContactInfo(String transCOECID, String cMSUserID, String residentialNumber,
                       String officeNumber, String mobileNumber, String email,
                       String custRefNo, String cMSUsername) {
        super();
        this.transCOECID = transCOECID;
        this.cMSUserID = cMSUserID;
        this.residentialNumber = residentialNumber;
        this.officeNumber = officeNumber;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.custRefNo = custRefNo;
        this.cMSUsername = cMSUsername;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel hands the Parcel
     * to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel parcel) {
            return new ContactInfo(parcel);
        }

        @Override
        public ContactInfo[] newArray(int i) {
            return new ContactInfo[i];
        }
    };

    protected ContactInfo(Parcel parcel) {
        transCOECID = parcel.readString();
        cMSUserID = parcel.readString();
        residentialNumber = parcel.readString();
        officeNumber = parcel.readString();
        mobileNumber = parcel.readString();
        email = parcel.readString();
        custRefNo = parcel.readString();
        cMSUsername = parcel.readString();
    }
}
