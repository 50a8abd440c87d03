/*
 * Describes one form entry, filled by Gson from JSON and passed between Android components as a
 * Parcelable. An entry has a name, file URL, category id, order value, an int field keyed
 * BinaryBase64String and three visibility flags. The parcel stores the three booleans as bytes of
 * 1 or 0 and reads any nonzero byte as true. The read order in the Parcel constructor has to match
 * the write order in writeToParcel exactly.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormItem implements Parcelable {
    @SerializedName("FormName")
    @Expose
    private String formName;
    @SerializedName("BinaryBase64String")
    @Expose
    private int binaryBase64String;
    @SerializedName("ShowInCorp")
    @Expose
    private boolean showInCorp;
    @SerializedName("ShowInCust")
    @Expose
    private boolean showInCust;
    @SerializedName("ShowInAgency")
    @Expose
    private boolean showInAgency;
    /**
     * Read from the same FormCategoryID key that FormCategory uses.
     */
    @SerializedName("FormCategoryID")
    @Expose
    private int formCategoryID;
    @SerializedName("NodeOrder")
    @Expose
    private int nodeOrder;
    @SerializedName("FormFileUrl")
    @Expose
    private String formFileUrl;

    /**
     * Parameters run in alphabetical order, not field order, and the three trailing booleans are
     * positional. Passing showInCorp where showInAgency is expected compiles without complaint, so
     * check the argument order carefully.
     */
    public FormItem(int binaryBase64String, int formCategoryID, String formFileUrl, String formName, int nodeOrder, boolean showInAgency, boolean showInCorp, boolean showInCust) {
        this.binaryBase64String = binaryBase64String;
        this.formCategoryID = formCategoryID;
        this.formFileUrl = formFileUrl;
        this.formName = formName;
        this.nodeOrder = nodeOrder;
        this.showInAgency = showInAgency;
        this.showInCorp = showInCorp;
        this.showInCust = showInCust;
    }

    public int getBinaryBase64String() {
        return binaryBase64String;
    }

    public int getFormCategoryID() {
        return formCategoryID;
    }

    public String getFormFileUrl() {
        return formFileUrl;
    }

    public String getFormName() {
        return formName;
    }

    public int getNodeOrder() {
        return nodeOrder;
    }

    /**
     * The visibility flags are false when the JSON omits them, because an unset boolean field
     * keeps its Java default.
     */
    public boolean isShowInAgency() {
        return showInAgency;
    }

    public boolean isShowInCorp() {
        return showInCorp;
    }

    public boolean isShowInCust() {
        return showInCust;
    }

    public void setBinaryBase64String(int binaryBase64String) {
        this.binaryBase64String = binaryBase64String;
    }

    public void setFormCategoryID(int formCategoryID) {
        this.formCategoryID = formCategoryID;
    }

    public void setFormFileUrl(String formFileUrl) {
        this.formFileUrl = formFileUrl;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    public void setShowInAgency(boolean showInAgency) {
        this.showInAgency = showInAgency;
    }

    public void setShowInCorp(boolean showInCorp) {
        this.showInCorp = showInCorp;
    }

    public void setShowInCust(boolean showInCust) {
        this.showInCust = showInCust;
    }

    @Override
    public String toString() {
        return "FormResult{" +
                "binaryBase64String=" + binaryBase64String +
                ", formName='" + formName + '\'' +
                ", showInCorp=" + showInCorp +
                ", showInCust=" + showInCust +
                ", showInAgency=" + showInAgency +
                ", formCategoryID=" + formCategoryID +
                ", nodeOrder=" + nodeOrder +
                ", formFileUrl='" + formFileUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is formName, binaryBase64String, showInCorp, showInCust, showInAgency,
     * formCategoryID, nodeOrder, formFileUrl. Each flag takes one byte, with true as 1 and false
     * as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formName);
        dest.writeInt(this.binaryBase64String);
        dest.writeByte(this.showInCorp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showInCust ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showInAgency ? (byte) 1 : (byte) 0);
        dest.writeInt(this.formCategoryID);
        dest.writeInt(this.nodeOrder);
        dest.writeString(this.formFileUrl);
    }

    /**
     * Reads values back in the order writeToParcel uses. Swapping two readByte lines would
     * silently swap two visibility flags, since all three have the same type. A stored byte of 1
     * becomes true and 0 becomes false.
     */
    protected FormItem(Parcel in) {
        this.formName = in.readString();
        this.binaryBase64String = in.readInt();
        this.showInCorp = in.readByte() != 0;
        this.showInCust = in.readByte() != 0;
        this.showInAgency = in.readByte() != 0;
        this.formCategoryID = in.readInt();
        this.nodeOrder = in.readInt();
        this.formFileUrl = in.readString();
    }

    /**
     * createFromParcel runs once for each element when FormCategory reads its list with
     * createTypedArrayList(FormItem.CREATOR).
     */
    public static final Creator<FormItem> CREATOR = new Creator<FormItem>() {
        @Override
        public FormItem createFromParcel(Parcel source) {
            return new FormItem(source);
        }

        @Override
        public FormItem[] newArray(int size) {
            return new FormItem[size];
        }
    };
}
