/*
 * Carries one FAQ category entry that Gson decodes from keys such as FAQCategoryName and
 * NodeOrder, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the six fields in one fixed order and type sequence: string, int,
 * string, string, string, int. toString gives a readable dump of every field.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Faq implements Parcelable {

    @SerializedName("FAQCategoryName")
    @Expose
    private String fAQCategoryName;

    /**
     * fAQCategoryID and nodeOrder are ints, so the JSON values for them must be numeric. A missing
     * key leaves the field at 0.
     */
    @SerializedName("FAQCategoryID")
    @Expose
    private int fAQCategoryID;

    @SerializedName("FAQType")
    @Expose
    private String fAQType;

    @SerializedName("FAQDetailUrl")
    @Expose
    private String fAQDetailUrl;

    @SerializedName("FAQFileUrl")
    @Expose
    private String fAQFileUrl;

    @SerializedName("NodeOrder")
    @Expose
    private int nodeOrder;

    /**
     * Stores every argument as given, nulls included. This is the only public constructor, and the
     * class has no no-argument constructor.
     */
    public Faq(String fAQCategoryName, int fAQCategoryID, String fAQType, String fAQDetailUrl, String fAQFileUrl, int nodeOrder) {
        this.fAQCategoryName = fAQCategoryName;
        this.fAQCategoryID = fAQCategoryID;
        this.fAQType = fAQType;
        this.fAQDetailUrl = fAQDetailUrl;
        this.fAQFileUrl = fAQFileUrl;
        this.nodeOrder = nodeOrder;
    }

    public int getNodeOrder() {
        return nodeOrder;
    }

    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public int getfAQCategoryID() {
        return fAQCategoryID;
    }

    public void setfAQCategoryID(int fAQCategoryID) {
        this.fAQCategoryID = fAQCategoryID;
    }

    public String getfAQCategoryName() {
        return fAQCategoryName;
    }

    public void setfAQCategoryName(String fAQCategoryName) {
        this.fAQCategoryName = fAQCategoryName;
    }

    public String getfAQDetailUrl() {
        return fAQDetailUrl;
    }

    public void setfAQDetailUrl(String fAQDetailUrl) {
        this.fAQDetailUrl = fAQDetailUrl;
    }

    public String getfAQFileUrl() {
        return fAQFileUrl;
    }

    public void setfAQFileUrl(String fAQFileUrl) {
        this.fAQFileUrl = fAQFileUrl;
    }

    public String getfAQType() {
        return fAQType;
    }

    public void setfAQType(String fAQType) {
        this.fAQType = fAQType;
    }

    /**
     * Wraps string fields in single quotes and prints null ones as the text null, so a null
     * fAQType gives fAQType='null'. The output starts with FAQ{ rather than the class name.
     */
    @Override
    public String toString() {
        return "FAQ{" +
                "fAQCategoryName='" + fAQCategoryName + '\'' +
                ", fAQCategoryID=" + fAQCategoryID +
                ", fAQType='" + fAQType + '\'' +
                ", fAQDetailUrl='" + fAQDetailUrl + '\'' +
                ", fAQFileUrl='" + fAQFileUrl + '\'' +
                ", nodeOrder=" + nodeOrder +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two ints use writeInt and the rest use writeString. Changing the type or position of any
     * write without the same change in the Parcel constructor would misread every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fAQCategoryName);
        dest.writeInt(this.fAQCategoryID);
        dest.writeString(this.fAQType);
        dest.writeString(this.fAQDetailUrl);
        dest.writeString(this.fAQFileUrl);
        dest.writeInt(this.nodeOrder);
    }

    protected Faq(Parcel in) {
        this.fAQCategoryName = in.readString();
        this.fAQCategoryID = in.readInt();
        this.fAQType = in.readString();
        this.fAQDetailUrl = in.readString();
        this.fAQFileUrl = in.readString();
        this.nodeOrder = in.readInt();
    }

    /**
     * Android calls CREATOR to rebuild a Faq from a Parcel through the protected constructor.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<Faq> CREATOR = new Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel source) {
            return new Faq(source);
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };
}
