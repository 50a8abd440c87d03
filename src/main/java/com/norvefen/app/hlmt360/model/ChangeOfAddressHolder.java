/*
 * Wraps a single ChangeOfAddressDetails object so Gson can map it from the
 * "ChangeOfAddressDetailsData" key, and Android components can pass it around as a Parcelable,
 * handing the nested object's parceling to that object's own Parcelable code.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeOfAddressHolder implements Parcelable {

    @Expose
    @SerializedName("ChangeOfAddressDetailsData")
    private ChangeOfAddressDetails changeOfAddressDetailsData;

    public ChangeOfAddressHolder(ChangeOfAddressDetails changeOfAddressDetailsData) {
        this.changeOfAddressDetailsData = changeOfAddressDetailsData;
    }

    public ChangeOfAddressDetails getChangeOfAddressDetailsData() {
        return changeOfAddressDetailsData;
    }

    public void setChangeOfAddressDetailsData(ChangeOfAddressDetails changeOfAddressDetailsData) {
        this.changeOfAddressDetailsData = changeOfAddressDetailsData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested details write themselves through their own writeToParcel, with the caller's
        // flags passed on unchanged.
        dest.writeParcelable(this.changeOfAddressDetailsData, flags);
    }

    protected ChangeOfAddressHolder(Parcel in) {
        // The class loader of ChangeOfAddressDetails is needed so the Parcel can find that type's
        // CREATOR when it rebuilds the nested object.
        this.changeOfAddressDetailsData = in.readParcelable(ChangeOfAddressDetails.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild holders from a Parcel through the protected constructor, or to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ChangeOfAddressHolder> CREATOR = new Parcelable.Creator<ChangeOfAddressHolder>() {
        @Override
        public ChangeOfAddressHolder createFromParcel(Parcel source) {
            return new ChangeOfAddressHolder(source);
        }

        @Override
        public ChangeOfAddressHolder[] newArray(int size) {
            return new ChangeOfAddressHolder[size];
        }
    };
}
