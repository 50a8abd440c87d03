/*
 * Carries main and sub code/name values parsed from JSON by Gson, plus a selection flag kept only
 * in memory. The four strings travel through a Parcel in a fixed order: writeToParcel writes them
 * and the Parcel constructor reads them back. The flag does not travel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainSubItem implements Parcelable {

    @Expose
    @SerializedName("MainCode")
    private String mainCode;

    @Expose
    @SerializedName("MainName")
    private String mainName;

    @Expose
    @SerializedName("SubCode")
    private String subCode;

    @Expose
    @SerializedName("SubName")
    private String subName;

    private boolean isSelected;


    public MainSubItem(String mainCode, String mainName, String subCode, String subName) {
        this.mainCode = mainCode;
        this.mainName = mainName;
        this.subCode = subCode;
        this.subName = subName;
    }

    public String getMainCode() {
        return mainCode;
    }

    public String getMainName() {
        return mainName;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubName() {
        return subName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setMainCode(String mainCode) {
        this.mainCode = mainCode;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes mainCode, mainName, subCode, subName in that order, and the Parcel constructor must
     * read them in the same order. isSelected is not written, so an item rebuilt from a parcel
     * comes back unselected even if the sender had selected it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainCode);
        dest.writeString(this.mainName);
        dest.writeString(this.subCode);
        dest.writeString(this.subName);
    }

    protected MainSubItem(Parcel in) {
        this.mainCode = in.readString();
        this.mainName = in.readString();
        this.subCode = in.readString();
        this.subName = in.readString();
    }

    public static final Parcelable.Creator<MainSubItem> CREATOR = new Parcelable.Creator<MainSubItem>() {
        @Override
        public MainSubItem createFromParcel(Parcel source) {
            return new MainSubItem(source);
        }

        @Override
        public MainSubItem[] newArray(int size) {
            return new MainSubItem[size];
        }
    };

}
