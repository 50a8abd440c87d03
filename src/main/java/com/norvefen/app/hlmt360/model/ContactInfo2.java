/*
 * Carries a customer's email, three phone numbers and a reference number, filled from JSON by Gson
 * and passed between Android components as a Parcelable. The getters for email and the phone
 * numbers clean values on the way out: a null, empty or lone "-" value becomes "", and phone
 * numbers also lose every hyphen and any surrounding whitespace. Fields, setters, Gson output and
 * the Parcel all keep the raw stored text, so only reads through these getters see the cleaned
 * form.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfo2 implements Parcelable {

    public static final Creator<ContactInfo2> CREATOR = new Creator<ContactInfo2>() {
        @Override
        public ContactInfo2 createFromParcel(Parcel in) {
            return new ContactInfo2(in);
        }

        @Override
        public ContactInfo2[] newArray(int size) {
            return new ContactInfo2[size];
        }
    };

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("ResidentialNumber")
    @Expose
    private String residentialNumber;

    @SerializedName("OfficeNumber")
    @Expose
    private String officeNumber;

    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;

    @SerializedName("CustRefNo")
    @Expose
    private String custRefNo;

    public ContactInfo2(String email, String residentialNumber, String officeNumber, String mobileNumber, String custRefNo) {
        this.email = email;
        this.residentialNumber = residentialNumber;
        this.officeNumber = officeNumber;
        this.mobileNumber = mobileNumber;
        this.custRefNo = custRefNo;
    }

    /**
     * Returned exactly as stored, null included, with none of the cleaning the other getters
     * apply.
     */
    public String getCustRefNo() {
        return custRefNo;
    }

    public String getEmail() {
        if (TextUtils.isEmpty(email) || email.equals("-")){
            return "";
        }
        return email;
    }

    public String getMobileNumber() {
        if (TextUtils.isEmpty(mobileNumber) || mobileNumber.equals("-")){
            return "";
        }
        // Strips every hyphen first, then trims the ends: " 03-1234-5678 " becomes "0312345678",
        // but "012 345" keeps its inner space. " - " is not an exact "-", yet it still ends up as
        // "" after the strip and trim.
        return mobileNumber.replace("-","").trim();
    }

    public String getOfficeNumber() {
        if (TextUtils.isEmpty(officeNumber) || officeNumber.equals("-")){
            return "";
        }
        return officeNumber.replace("-","").trim();
    }

    public String getResidentialNumber() {
        if (TextUtils.isEmpty(residentialNumber) || residentialNumber.equals("-")){
            return "";
        }
        return residentialNumber.replace("-","").trim();
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setEmail(String email) {
        // Stores the raw value. Cleaning happens only in the getter.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must match the read order in the Parcel constructor. Raw field values are written, not
        // the cleaned getter results.
        parcel.writeString(email);
        parcel.writeString(residentialNumber);
        parcel.writeString(officeNumber);
        parcel.writeString(mobileNumber);
        parcel.writeString(custRefNo);
    }

    protected ContactInfo2(Parcel in) {
        email = in.readString();
        residentialNumber = in.readString();
        officeNumber = in.readString();
        mobileNumber = in.readString();
        custRefNo = in.readString();
    }

}
