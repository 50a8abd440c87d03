package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An option of a drop-down list: the text shown and the value sent back for it. Filled by Gson
 * and passed to CustomListDialog as a Parcelable.
 */
public class DropdownItem implements Parcelable {

    @SerializedName("Text")
    @Expose
    private String text;
    @SerializedName("Value")
    @Expose
    private String value;

    public DropdownItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public static final Creator<DropdownItem> CREATOR = new Creator<DropdownItem>() {
        @Override
        public DropdownItem createFromParcel(Parcel in) {
            return new DropdownItem(in);
        }

        @Override
        public DropdownItem[] newArray(int size) {
            return new DropdownItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(value);
    }

    protected DropdownItem(Parcel in) {
        text = in.readString();
        value = in.readString();
    }
}
