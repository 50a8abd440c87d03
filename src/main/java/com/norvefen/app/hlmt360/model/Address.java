/*
 * Holds one location record (country, state and town or city, each as a code plus a name, and a
 * post code) that Gson fills from JSON through the @SerializedName keys and that Android passes
 * between components as a Parcelable. The seven-argument constructor builds one by hand, and the
 * Parcel constructor rebuilds one from the seven strings writeToParcel emits, read back in the
 * same order. The selection flag is local state only: it has no @Expose and never goes into the
 * Parcel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {


    /**
     * Android looks up this static field by name when unparcelling, and createFromParcel hands the
     * Parcel to the protected constructor below.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill when it reads a typed array.
            return new Address[size];
        }
    };

    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("StateCode")
    @Expose
    private String stateCode;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("TownOrCityCode")
    @Expose
    private String townOrCityCode;
    @SerializedName("TownOrCity")
    @Expose
    private String townOrCity;
    @SerializedName("PostCode")
    @Expose
    private String postCode;

    private boolean isSelected;

    /**
     * Leaves the selection flag at its default false.
     */
    public Address(String countryCode, String country, String stateCode, String state, String townOrCityCode, String townOrCity, String postCode) {
        this.countryCode = countryCode;
        this.country = country;
        this.stateCode = stateCode;
        this.state = state;
        this.townOrCityCode = townOrCityCode;
        this.townOrCity = townOrCity;
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getTownOrCity() {
        return townOrCity;
    }

    public String getTownOrCityCode() {
        return townOrCityCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setTownOrCity(String townOrCity) {
        this.townOrCity = townOrCity;
    }

    public void setTownOrCityCode(String townOrCityCode) {
        this.townOrCityCode = townOrCityCode;
    }

    @Override
    public String toString() {
        // Lists every field, including the selection flag, under the label PostCode; null fields
        // print as the text null inside the quotes.
        return "PostCode{" +
                "countryCode='" + countryCode + '\'' +
                ", country='" + country + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", state='" + state + '\'' +
                ", townOrCityCode='" + townOrCityCode + '\'' +
                ", townOrCity='" + townOrCity + '\'' +
                ", postCode='" + postCode + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the wire format: the Parcel constructor reads the same seven strings in
        // the same order, so adding, removing or moving one on only one side shifts every later
        // value into the wrong field. writeString accepts null and readString gives null back.
        parcel.writeString(countryCode);
        parcel.writeString(country);
        parcel.writeString(stateCode);
        parcel.writeString(state);
        parcel.writeString(townOrCityCode);
        parcel.writeString(townOrCity);
        parcel.writeString(postCode);
    }

    /**
     * Must read in exactly the order writeToParcel writes. The selection flag is not read, so it
     * stays false.
     */
    protected Address(Parcel in) {
        countryCode = in.readString();
        country = in.readString();
        stateCode = in.readString();
        state = in.readString();
        townOrCityCode = in.readString();
        townOrCity = in.readString();
        postCode = in.readString();
    }

}
