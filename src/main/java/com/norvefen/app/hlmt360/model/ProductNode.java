/*
 * Carries one product entry that Gson fills from JSON through the @SerializedName keys. It is also
 * a Parcelable, so Android components can pass it between each other. writeToParcel and the Parcel
 * constructor move the five fields in one fixed order: two strings, then three ints. CREATOR is
 * what the platform calls to rebuild the object from that stream.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductNode implements Parcelable {


    @SerializedName("ProductTitle")
    @Expose
    private String productTitle;
    @SerializedName("ViewDetail")
    @Expose
    private String viewDetail;
    @SerializedName("ProductSub1Id")
    @Expose
    private int productSub1Id;
    @SerializedName("ProductSub2Id")
    @Expose
    private int productSub2Id;
    @SerializedName("NodeOrder")
    @Expose
    private int nodeOrder;

    public ProductNode(String productTitle, String viewDetail, int productSub1Id, int productSub2Id, int nodeOrder) {
        this.productTitle = productTitle;
        this.viewDetail = viewDetail;
        this.productSub1Id = productSub1Id;
        this.productSub2Id = productSub2Id;
        this.nodeOrder = nodeOrder;
    }

    public int getNodeOrder() {
        return nodeOrder;
    }

    public int getProductSub1Id() {
        return productSub1Id;
    }

    public int getProductSub2Id() {
        return productSub2Id;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getViewDetail() {
        return viewDetail;
    }

    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public void setProductSub1Id(int productSub1Id) {
        this.productSub1Id = productSub1Id;
    }

    public void setProductSub2Id(int productSub2Id) {
        this.productSub2Id = productSub2Id;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setViewDetail(String viewDetail) {
        this.viewDetail = viewDetail;
    }

    @Override
    public String toString() {
        return "DataSub2{" +
                "productTitle='" + productTitle + '\'' +
                ", viewDetail='" + viewDetail + '\'' +
                ", productSub1Id=" + productSub1Id +
                ", productSub2Id=" + productSub2Id +
                ", nodeOrder=" + nodeOrder +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcel machinery that none of the written values is a file descriptor or
        // other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. Each write must match the read at the same position
        // in ProductNode(Parcel), because a Parcel stores no field names or type tags. For
        // example, swapping the two writeString calls silently exchanges title and detail on the
        // reading side, and moving an int between the strings misreads every later field.
        dest.writeString(this.productTitle);
        dest.writeString(this.viewDetail);
        dest.writeInt(this.productSub1Id);
        dest.writeInt(this.productSub2Id);
        dest.writeInt(this.nodeOrder);
    }

    /**
     * Reads the two strings, then the three ints, in exactly the order writeToParcel wrote them. A
     * null title or detail comes back as null, because readString returns null for a null that
     * writeString recorded.
     */
    protected ProductNode(Parcel in) {
        this.productTitle = in.readString();
        this.viewDetail = in.readString();
        this.productSub1Id = in.readInt();
        this.productSub2Id = in.readInt();
        this.nodeOrder = in.readInt();
    }

    /**
     * Android looks this public static field up by the name CREATOR when unparcelling, so the name
     * and the static modifier must stay.
     */
    public static final Parcelable.Creator<ProductNode> CREATOR = new Parcelable.Creator<ProductNode>() {
        @Override
        public ProductNode createFromParcel(Parcel source) {
            return new ProductNode(source);
        }

        @Override
        public ProductNode[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, as the Creator
            // contract expects when a typed array of these nodes is read.
            return new ProductNode[size];
        }
    };
}
