/*
 * Holds a form's name and path, read from JSON by Gson through the FormName and FormPath keys and
 * passed between Android components as a Parcelable. Instances sort by name alone, so two forms
 * with the same name and different paths compare as equal.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormInfo implements Parcelable, Comparable<FormInfo> {

    @Expose
    @SerializedName("FormName")
    private String formName;

    @Expose
    @SerializedName("FormPath")
    private String formPath;

    public FormInfo(String formName, String formPath) {
        this.formName = formName;
        this.formPath = formPath;
    }

    public String getFormName() {
        return formName;
    }

    public String getFormPath() {
        return formPath;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setFormPath(String formPath) {
        this.formPath = formPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the name, then the path. The Parcel constructor reads them back in this same order,
     * so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formName);
        dest.writeString(this.formPath);
    }

    /**
     * Orders by String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha" because 'Z'
     * is 90 and 'a' is 97. Both names must be non-null.
     */
    @Override
    public int compareTo(FormInfo other) {
        return this.getFormName().compareTo(other.getFormName());
    }

    protected FormInfo(Parcel in) {
        this.formName = in.readString();
        this.formPath = in.readString();
    }

    public static final Parcelable.Creator<FormInfo> CREATOR = new Parcelable.Creator<FormInfo>() {
        @Override
        public FormInfo createFromParcel(Parcel source) {
            return new FormInfo(source);
        }

        @Override
        public FormInfo[] newArray(int size) {
            return new FormInfo[size];
        }
    };

}
