/*
 * Holds one policy's code, name, policy number, life-assured name and a selection flag, and lets
 * it pass between Android components inside a Parcel. writeToParcel writes the four strings and
 * then the flag; the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so both must change together. The setters change the object in place.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyInfo implements Parcelable {
    private String code;
    private String name;
    private String policyNo;
    private String lifeAssuredName;
    private boolean isSelected;

    public PolicyInfo(String code, String name, String policyNo, String lifeAssuredName, boolean isSelected) {
        this.code = code;
        this.name = name;
        this.policyNo = policyNo;
        this.lifeAssuredName = lifeAssuredName;
        this.isSelected = isSelected;
    }

    public String getCode() {
        return code;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getName() {
        return name;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a byte are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.policyNo);
        dest.writeString(this.lifeAssuredName);
        // The flag goes out as one byte, 1 for true and 0 for false; the reader counts any nonzero
        // byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Reads must follow writeToParcel field for field; swapping two reads would put each string
     * into the wrong field.
     */
    protected PolicyInfo(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.policyNo = in.readString();
        this.lifeAssuredName = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Parcel unmarshalling finds this by its exact public static final CREATOR field.
     */
    public static final Parcelable.Creator<PolicyInfo> CREATOR = new Parcelable.Creator<PolicyInfo>() {
        @Override
        public PolicyInfo createFromParcel(Parcel source) {
            return new PolicyInfo(source);
        }

        @Override
        public PolicyInfo[] newArray(int size) {
            return new PolicyInfo[size];
        }
    };
}
