/*
 * Holds one hospital record as ten strings: name, three address lines, postcode, state, phone,
 * operating hours and the two coordinates. Gson fills it by the SerializedName keys, or the
 * constructor sets every field; there are no setters. writeToParcel and the Parcel constructor
 * move the ten strings in one fixed order, and CREATOR rebuilds the object from a Parcel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A panel hospital, mapped from JSON by Gson and passed to the map screens as a Parcelable.
 * Latitude and longitude are decimal strings; callers parse them with Double.parseDouble.
 */
public class HospitalInfo implements Parcelable {

    /**
     * Keys are matched case-sensitively, and a key absent from the reply leaves its field null.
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
    /**
     * This key is OperatingHours, not the BusinessHours used by Branch, so a reply must carry this
     * exact name for the value to arrive.
     */
    @SerializedName("OperatingHours")
    @Expose
    private String operatingHours;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;

    /**
     * Parameters follow the field order; since all ten are strings, a swapped pair still compiles.
     */
    public HospitalInfo(String name, String address1, String address2, String address3, String postcode, String state, String tel, String operatingHours, String latitude, String longitude) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.postcode = postcode;
        this.state = state;
        this.tel = tel;
        this.operatingHours = operatingHours;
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

    public String getOperatingHours() {
        return operatingHours;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public static final Creator<HospitalInfo> CREATOR = new Creator<HospitalInfo>() {
        @Override
        public HospitalInfo createFromParcel(Parcel in) {
            return new HospitalInfo(in);
        }

        @Override
        public HospitalInfo[] newArray(int size) {
            return new HospitalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position in the Parcel is the only link between a written value and its field.
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(postcode);
        dest.writeString(state);
        dest.writeString(tel);
        dest.writeString(operatingHours);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Reads the ten strings in writeToParcel's order; any field added, removed or moved must
     * change both methods alike, or later values land in the wrong fields.
     */
    protected HospitalInfo(Parcel in) {
        name = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        postcode = in.readString();
        state = in.readString();
        tel = in.readString();
        operatingHours = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }
}
