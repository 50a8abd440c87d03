/*
 * Holds a product record read from JSON by Gson: two int fields, four strings, and a list of
 * DataSub children that has no Gson annotations. The list grows through addDataSub or is replaced
 * through setDataSubs. The whole object, children included, goes through a Parcel; writeToParcel
 * writes it and the Parcel constructor rebuilds it in the same field order. The list may still be
 * null after setDataSubs(null) or after unparcelling a null list, which is why addDataSub and
 * getDataSubs check it.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product implements Parcelable {

    @Expose
    @SerializedName("ProductCategoryId")
    private int productCategoryId;

    @Expose
    @SerializedName("ProductTitle")
    private String productTitle;

    @Expose
    @SerializedName("ImageBase64String")
    private String imageBase64String;

    @Expose
    @SerializedName("ProductDescription")
    private String productDescription;

    @Expose
    @SerializedName("NodeOrder")
    private int nodeOrder;

    @Expose
    @SerializedName("ImageUrl")
    private String imageUrl;

    private ArrayList<DataSub> dataSubs = new ArrayList<>();

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here. A
     * null argument keeps the empty default instead.
     */
    public Product(int productCategoryId,
                   String productTitle,
                   String imageBase64String,
                   String productDescription,
                   int nodeOrder,
                   String imageUrl,
                   ArrayList<DataSub> dataSub) {
        this.productCategoryId = productCategoryId;
        this.productTitle = productTitle;
        this.imageBase64String = imageBase64String;
        this.productDescription = productDescription;
        this.nodeOrder = nodeOrder;
        this.imageUrl = imageUrl;

        if (dataSub != null) {
            this.dataSubs = dataSub;
        }

    }

    /**
     * Recreates the list if it was set to null, so adding does not fail on a missing list.
     * Duplicates are kept.
     */
    public void addDataSub(DataSub dataSub) {
        if (this.dataSubs == null) {
            this.dataSubs = new ArrayList<>();
        }
        this.dataSubs.add(dataSub);
    }

    /**
     * Returns the stored list when present, so edits to the result change this product. When the
     * field is null, it returns a new empty list that is not kept, so items added to that list are
     * lost.
     */
    public ArrayList<DataSub> getDataSubs() {

        ArrayList<DataSub> dataSubs = new ArrayList<>();

        if (this.dataSubs != null) {
            dataSubs = this.dataSubs;
        }

        return dataSubs;
    }

    public String getImageBase64String() {
        return imageBase64String;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNodeOrder() {
        return nodeOrder;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setDataSubs(ArrayList<DataSub> dataSubs) {
        this.dataSubs = dataSubs;
    }

    public void setImageBase64String(String imageBase64String) {
        this.imageBase64String = imageBase64String;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    @Override
    public String toString() {
        return "Product{" +
                "productCategoryId=" + productCategoryId +
                ", productTitle='" + productTitle + '\'' +
                ", imageBase64String='" + imageBase64String + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", nodeOrder=" + nodeOrder +
                ", imageUrl='" + imageUrl + '\'' +
                ", dataSubs=" + dataSubs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productCategoryId);
        dest.writeString(this.productTitle);
        dest.writeString(this.imageBase64String);
        dest.writeString(this.productDescription);
        dest.writeInt(this.nodeOrder);
        dest.writeString(this.imageUrl);
        // Written last. DataSub must be Parcelable, and the Parcel constructor reads the list with
        // DataSub.CREATOR in the same position. A null list is written as a marker that reads back
        // as null.
        dest.writeTypedList(this.dataSubs);
    }

    protected Product(Parcel in) {
        this.productCategoryId = in.readInt();
        this.productTitle = in.readString();
        this.imageBase64String = in.readString();
        this.productDescription = in.readString();
        this.nodeOrder = in.readInt();
        this.imageUrl = in.readString();
        this.dataSubs = in.createTypedArrayList(DataSub.CREATOR);
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
