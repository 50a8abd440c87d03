/*
 * Holds one product entry read from JSON through Gson and lets it act as an expandable tree node
 * whose children are ProductNode objects. The child list is filled through the constructor,
 * addDataSub2 or setDataSub2s, and the tree reads it back through getChildList. The same fields
 * can travel between Android components as a Parcel, which requires writeToParcel and the Parcel
 * constructor to keep one fixed field order.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvefen.app.hlmt360.Utils.expandable.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class DataSub implements Parcelable, TreeNode<ProductNode> {

    @Expose
    @SerializedName("ProductCategoryId") private int productCategoryId;
    @Expose
    @SerializedName("ProductSub1Id") private int productSub1Id;
    @Expose
    @SerializedName("ProductSub2Id") private String productSub2Id;
    @Expose
    @SerializedName("ProductTitle") private String productTitle;
    @Expose
    @SerializedName("ProductSubTitle") private String productSubTitle;
    @Expose
    @SerializedName("ProductDescription") private String productDescription;
    @Expose
    @SerializedName("ProductDownload") private String productDownload;
    @Expose
    @SerializedName("ViewDetail") private String viewDetail;
    @Expose
    @SerializedName("NodeOrder") private int nodeOrder;
    private ArrayList<ProductNode> dataSub2s;

    public DataSub(int productCategoryId, int productSub1Id, String productSub2Id, String productTitle,
                   String productSubTitle, String productDescription, String productDownload, String viewDetail,
                   int nodeOrder, ArrayList<ProductNode> dataSub2s) {
        this.productCategoryId = productCategoryId;
        this.productSub1Id = productSub1Id;
        this.productSub2Id = productSub2Id;
        this.productTitle = productTitle;
        this.productSubTitle = productSubTitle;
        this.productDescription = productDescription;
        this.productDownload = productDownload;
        this.viewDetail = viewDetail;
        this.nodeOrder = nodeOrder;
        // A null argument leaves this empty list in place, so an object built here starts with a
        // usable child list; a non-null list is stored as given, not copied, so later changes the
        // caller makes to it show up here.
        this.dataSub2s = new ArrayList<>();
        if (dataSub2s != null) {
            this.dataSub2s = dataSub2s;
        }
    }

    public void addDataSub2(ProductNode dataSub2) {
        // The list can still be null after setDataSub2s(null) or after reading a Parcel written
        // with a null list, so it is created on first add.
        if (this.dataSub2s == null) {
            this.dataSub2s = new ArrayList<>();
        }
        dataSub2s.add(dataSub2);
    }

    @Override
    public List<ProductNode> getChildList() {
        // Returns the live list, so the tree sees later additions; when the list is null a new
        // empty list is returned each time and not stored, so adding to that result does not
        // change this node.
        if (dataSub2s != null) {
            return dataSub2s;
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every DataSub tells the tree to start collapsed.
        return false;
    }

    /**
     * Unlike getChildList, this can return null.
     */
    public ArrayList<ProductNode> getDataSub2s() {
        return dataSub2s;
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

    public String getProductDownload() {
        return productDownload;
    }

    public int getProductSub1Id() {
        return productSub1Id;
    }

    public String getProductSub2Id() {
        return productSub2Id;
    }

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getViewDetail() {
        return viewDetail;
    }

    public void setDataSub2s(ArrayList<ProductNode> dataSub2s) {
        this.dataSub2s = dataSub2s;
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

    public void setProductDownload(String productDownload) {
        this.productDownload = productDownload;
    }

    public void setProductSub1Id(int productSub1Id) {
        this.productSub1Id = productSub1Id;
    }

    public void setProductSub2Id(String productSub2Id) {
        this.productSub2Id = productSub2Id;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setViewDetail(String viewDetail) {
        this.viewDetail = viewDetail;
    }

    /**
     * The child list is printed through each ProductNode's own toString.
     */
    @Override
    public String toString() {
        return "DataSub{" +
                "productCategoryId=" + productCategoryId +
                ", productSub1Id=" + productSub1Id +
                ", productSub2Id='" + productSub2Id + '\'' +
                ", productTitle='" + productTitle + '\'' +
                ", productSubTitle='" + productSubTitle + '\'' +
                ", productDescription='" + productDescription + '\'' +
                ", productDownload='" + productDownload + '\'' +
                ", viewDetail='" + viewDetail + '\'' +
                ", nodeOrder=" + nodeOrder +
                ", dataSub2s=" + dataSub2s +
                '}';
    }

    /* Parcelable Methods */
    protected DataSub(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them: two ints, six strings, an
        // int, then the typed list; changing the order on one side only shifts every later read,
        // e.g. swapping productTitle and productSubTitle in one method swaps their values.
        productCategoryId = in.readInt();
        productSub1Id = in.readInt();
        productSub2Id = in.readString();
        productTitle = in.readString();
        productSubTitle = in.readString();
        productDescription = in.readString();
        productDownload = in.readString();
        viewDetail = in.readString();
        nodeOrder = in.readInt();
        // Uses ProductNode.CREATOR to rebuild each child; a list written as null comes back as
        // null here.
        dataSub2s = in.createTypedArrayList(ProductNode.CREATOR);
    }

    public static final Creator<DataSub> CREATOR = new Creator<DataSub>() {
        @Override
        public DataSub createFromParcel(Parcel in) {
            return new DataSub(in);
        }

        @Override
        public DataSub[] newArray(int size) {
            return new DataSub[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productCategoryId);
        dest.writeInt(productSub1Id);
        dest.writeString(productSub2Id);
        dest.writeString(productTitle);
        dest.writeString(productSubTitle);
        dest.writeString(productDescription);
        dest.writeString(productDownload);
        dest.writeString(viewDetail);
        dest.writeInt(nodeOrder);
        dest.writeTypedList(dataSub2s);
    }

}
