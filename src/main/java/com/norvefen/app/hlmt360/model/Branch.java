/*
 * Holds one branch record as eleven strings: name, three address lines, postcode, state, phone,
 * fax, business hours and the two coordinates. Gson fills it through the SerializedName keys, or
 * the constructor sets every field. There are no setters, so the getters only read. writeToParcel
 * and the Parcel constructor carry the same eleven strings in one fixed order, and CREATOR
 * rebuilds the object on the receiving side.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A branch office, mapped from JSON by Gson and passed to the map screens as a Parcelable.
 * Latitude and longitude are decimal strings; callers parse them with Double.parseDouble.
 */
public class Branch implements Parcelable {

    /**
     * Gson matches these keys case-sensitively against the JSON names, and a missing key leaves
     * the field null. Expose only matters to a Gson built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Address1")
    @Expose
    private String address1;
    @SerializedName("Address2")
    @Expose
    private String address2;
    @SerializedName("Address3")
    @Expose
    private String address3;
    @SerializedName("Postcode")
    @Expose
    private String postcode;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("Tel")
    @Expose
    private String tel;
    @SerializedName("Fax")
    @Expose
    private String fax;
    @SerializedName("BusinessHours")
    @Expose
    private String businessHours;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;

    /**
     * Parameters follow the field order, name first and longitude last; all eleven are strings, so
     * the compiler can't catch two swapped arguments.
     */
    public Branch(String name, String address1, String address2, String address3, String postcode, String state, String tel, String fax, String businessHours, String latitude, String longitude) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.postcode = postcode;
        this.state = state;
        this.tel = tel;
        this.fax = fax;
        this.businessHours = businessHours;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getState() {
        return state;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Parcelable unmarshalling looks for this public static field named CREATOR; createFromParcel
     * hands the Parcel to the protected constructor below.
     */
    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: the Parcel constructor reads values back by position, not
        // by name.
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(postcode);
        dest.writeString(state);
        dest.writeString(tel);
        dest.writeString(fax);
        dest.writeString(businessHours);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Reads in the same order as writeToParcel; a field added in one place but not the other
     * shifts every later value into the wrong field.
     */
    protected Branch(Parcel in) {
        name = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        postcode = in.readString();
        state = in.readString();
        tel = in.readString();
        fax = in.readString();
        businessHours = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }
}
