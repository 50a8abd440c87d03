/*
 * Groups a list of FormItem entries under a category name, id and order value, and passes the
 * group between Android components as a Parcelable. The parcel holds the name, the two ints and
 * the item list in that order. Each item is written and rebuilt through FormItem's own parcel
 * code.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormCategory implements Parcelable {

    @SerializedName("FormCategoryName")
    @Expose
    private String formCategoryName;
    @SerializedName("FormCategoryID")
    @Expose
    private int formCategoryID;
    @SerializedName("NodeOrder")
    @Expose
    private int nodeOrder;

    private ArrayList<FormItem> formResultArray = null;

    public FormCategory(String formCategoryName, int formCategoryID, int nodeOrder, ArrayList<FormItem> formResultArray) {
        this.formCategoryName = formCategoryName;
        this.formCategoryID = formCategoryID;
        this.nodeOrder = nodeOrder;
        this.formResultArray = formResultArray;
    }

    public int getFormCategoryID() {
        return formCategoryID;
    }

    public String getFormCategoryName() {
        return formCategoryName;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this
     * category.
     */
    public ArrayList<FormItem> getFormResultArray() {
        return formResultArray;
    }

    public int getNodeOrder() {
        return nodeOrder;
    }

    public void setFormCategoryID(int formCategoryID) {
        this.formCategoryID = formCategoryID;
    }

    public void setFormCategoryName(String formCategoryName) {
        this.formCategoryName = formCategoryName;
    }

    public void setFormResultArray(ArrayList<FormItem> formResultArray) {
        this.formResultArray = formResultArray;
    }

    public void setNodeOrder(int nodeOrder) {
        this.nodeOrder = nodeOrder;
    }

    @Override
    public String toString() {
        return "Form{" +
                "formCategoryName='" + formCategoryName + '\'' +
                ", formCategoryID=" + formCategoryID +
                ", nodeOrder=" + nodeOrder +
                ", formResultArray=" + formResultArray +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formCategoryName);
        dest.writeInt(this.formCategoryID);
        dest.writeInt(this.nodeOrder);
        dest.writeTypedList(this.formResultArray);
    }

    /**
     * Must mirror the order in writeToParcel: one string, two ints, then the typed list read with
     * FormItem.CREATOR.
     */
    protected FormCategory(Parcel in) {
        this.formCategoryName = in.readString();
        this.formCategoryID = in.readInt();
        this.nodeOrder = in.readInt();
        this.formResultArray = in.createTypedArrayList(FormItem.CREATOR);
    }

    /**
     * Lets Android rebuild a category from a parcel, with its items included.
     */
    public static final Creator<FormCategory> CREATOR = new Creator<FormCategory>() {
        @Override
        public FormCategory createFromParcel(Parcel source) {
            return new FormCategory(source);
        }

        @Override
        public FormCategory[] newArray(int size) {
            return new FormCategory[size];
        }
    };
}
