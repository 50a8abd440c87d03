/*
 * Carries one product's text fields, filled by Gson from the JSON keys named in the annotations
 * and passed between Android components as a Parcelable. Writing to a Parcel and reading back must
 * visit the six fields in the same order. writeToParcel appends them, and CREATOR hands the Parcel
 * to the protected constructor, which reads them back in that sequence. The getters and setters do
 * no checking, and any field may be null.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductConsideration implements Parcelable {
    @SerializedName("ProductTitle")
    @Expose
    private String productTitle;

    @SerializedName("ProductSummary")
    @Expose
    private String productSummary;

    @SerializedName("ProductSubTitle")
    @Expose
    private String productSubTitle;

    @SerializedName("ProductDescription")
    @Expose
    private String productDescription;

    @SerializedName("ViewDetail")
    @Expose
    private String viewDetail;

    @SerializedName("ProductDownload")
    @Expose
    private String productDownload;

    public ProductConsideration(String productTitle, String productSummary, String productSubTitle, String productDescription, String viewDetail, String productDownload) {
        this.productTitle = productTitle;
        this.productSummary = productSummary;
        this.productSubTitle = productSubTitle;
        this.productDescription = productDescription;
        this.viewDetail = viewDetail;
        this.productDownload = productDownload;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductDownload() {
        return productDownload;
    }

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public String getProductSummary() {
        return productSummary;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getViewDetail() {
        return viewDetail;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductDownload(String productDownload) {
        this.productDownload = productDownload;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public void setProductSummary(String productSummary) {
        this.productSummary = productSummary;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setViewDetail(String viewDetail) {
        this.viewDetail = viewDetail;
    }

    @Override
    public String toString() {
        return "ProductConsideration{" +
                "productTitle='" + productTitle + '\'' +
                ", productSummary='" + productSummary + '\'' +
                ", productSubTitle='" + productSubTitle + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", viewDetail='" + viewDetail + '\'' +
                ", productDownload='" + productDownload + '\'' +
                '}';
    }

    /**
     * Returns 0 because only Strings are written, with no file descriptors that would need the
     * CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int argument is the Parcelable write-flags value despite its name, and it is ignored.
     * writeString accepts null and readString gives null back, so null fields survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int position) {
        parcel.writeString(productTitle);
        parcel.writeString(productSummary);
        parcel.writeString(productSubTitle);
        parcel.writeString(productDescription);
        parcel.writeString(viewDetail);
        parcel.writeString(productDownload);
    }

    /**
     * Android finds this public static field by the exact name CREATOR when rebuilding instances;
     * newArray lets it unparcel arrays of this type.
     */
    public static final Parcelable.Creator<ProductConsideration> CREATOR = new Parcelable.Creator<ProductConsideration>() {
        public ProductConsideration createFromParcel(Parcel in) {
            return new ProductConsideration(in);
        }

        public ProductConsideration[] newArray(int size) {
            return new ProductConsideration[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes. Every field is a String, so swapping
     * two reads would, for example, put the summary into productTitle with no error. Adding a
     * field means adding it at the same position in both methods.
     */
    protected ProductConsideration(Parcel in) {
        this.productTitle = in.readString();
        this.productSummary = in.readString();
        this.productSubTitle = in.readString();
        this.productDescription = in.readString();
        this.viewDetail = in.readString();
        this.productDownload = in.readString();
    }
}
