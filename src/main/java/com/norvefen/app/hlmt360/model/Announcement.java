/*
 * Holds one announcement record that Gson fills from JSON, with each @SerializedName key such as
 * Title or TransTypeCode mapped onto a private field, and passes it between Android components as
 * a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle the ten fields in the same order and with the same types. Instances sort by title through
 * compareTo, and getTransTypeCode turns a missing code into an empty string.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Announcement implements Parcelable, Comparable<Announcement> {

    @SerializedName("ImageIcon")
    @Expose
    private String imageIcon;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("Details")
    @Expose
    private String details;

    /**
     * fullView and minView are the only non-string fields. A missing key leaves them false, the
     * Java default, and each crosses a Parcel as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("FullView")
    @Expose
    private boolean fullView;

    @SerializedName("MinView")
    @Expose
    private boolean minView;

    @SerializedName("MaintainStart")
    @Expose
    private String maintainStart;

    @SerializedName("MaintainEnd")
    @Expose
    private String maintainEnd;

    @SerializedName("MaintainNotice")
    @Expose
    private String maintainNotice;

    @SerializedName("TransTypeCode")
    @Expose
    private String transTypeCode;

    @SerializedName("TACVerificationMethod")
    @Expose
    private String tACVerificationMethod;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public boolean isFullView() {
        return fullView;
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }

    public String getMaintainEnd() {
        return maintainEnd;
    }

    public void setMaintainEnd(String maintainEnd) {
        this.maintainEnd = maintainEnd;
    }

    public String getMaintainNotice() {
        return maintainNotice;
    }

    public void setMaintainNotice(String maintainNotice) {
        this.maintainNotice = maintainNotice;
    }

    public String getMaintainStart() {
        return maintainStart;
    }

    public void setMaintainStart(String maintainStart) {
        this.maintainStart = maintainStart;
    }

    public boolean isMinView() {
        return minView;
    }

    public void setMinView(boolean minView) {
        this.minView = minView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns "" when the code is null or has length zero, so callers can compare or concatenate
     * it without a null check. The field itself keeps its null, and writeToParcel passes that null
     * on unchanged.
     */
    public String getTransTypeCode() {

        if (!TextUtils.isEmpty(transTypeCode)) {
            return transTypeCode;
        } else {
            return "";
        }

    }

    public void setTransTypeCode(String transTypeCode) {
        this.transTypeCode = transTypeCode;
    }

    public String gettACVerificationMethod() {
        return tACVerificationMethod;
    }

    public void settACVerificationMethod(String tACVerificationMethod) {
        this.tACVerificationMethod = tACVerificationMethod;
    }

    /**
     * Leaves every string null and both flags false. Gson can then set the fields on this instance
     * through reflection.
     */
    public Announcement() {
    }

    /**
     * Sets only title and transTypeCode and leaves the rest null or false. compareTo works on such
     * an instance as long as the title is non-null.
     */
    public Announcement(String title, String transTypeCode) {
        this.title = title;
        this.transTypeCode = transTypeCode;
    }

    public Announcement(String imageIcon, String title, String details, boolean fullView, boolean minView, String maintainStart, String maintainEnd, String maintainNotice, String transTypeCode, String tACVerificationMethod) {
        this.imageIcon = imageIcon;
        this.title = title;
        this.details = details;
        this.fullView = fullView;
        this.minView = minView;
        this.maintainStart = maintainStart;
        this.maintainEnd = maintainEnd;
        this.maintainNotice = maintainNotice;
        this.transTypeCode = transTypeCode;
        this.tACVerificationMethod = tACVerificationMethod;
    }

    /**
     * Reads three strings, two bytes, then five strings, the same sequence writeToParcel writes.
     * Any non-zero byte becomes true.
     */
    protected Announcement(Parcel in) {
        imageIcon = in.readString();
        title = in.readString();
        details = in.readString();
        fullView = in.readByte() != 0;
        minView = in.readByte() != 0;
        maintainStart = in.readString();
        maintainEnd = in.readString();
        maintainNotice = in.readString();
        transTypeCode = in.readString();
        tACVerificationMethod = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel. newArray returns a typed array of
     * the requested size with every element null.
     */
    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Adding a field means adding a write here and a read at the same position in the Parcel
     * constructor. A mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageIcon);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeByte((byte) (fullView ? 1 : 0));
        dest.writeByte((byte) (minView ? 1 : 0));
        dest.writeString(maintainStart);
        dest.writeString(maintainEnd);
        dest.writeString(maintainNotice);
        dest.writeString(transTypeCode);
        dest.writeString(tACVerificationMethod);
    }

    @Override
    public int compareTo(Announcement announcement) {
        // Compares titles with String.compareTo, which is case-sensitive and works by UTF-16 code
        // unit. For example, "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97. Both
        // titles must be non-null, or a NullPointerException is thrown.
        return this.getTitle().compareTo(announcement.getTitle());
    }
}
