/*
 * Carries one selectable security image from the server, namely its id and its Base64 text, plus a
 * selection flag that has no @Expose or serialized name and is changed through setSelected.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecurityImage {

    @Expose
    @SerializedName("SecurityImageId")
    private int id;

    @Expose
    @SerializedName("ImageBase64String")
    private String iamgeBase64String;

    private boolean isSelected=false;

    public SecurityImage(int id, String iamgeBase64String, boolean isSelected) {
        this.id = id;
        this.iamgeBase64String = iamgeBase64String;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }



    public void setId(int id) {
        this.id = id;
    }

    public String getIamgeBase64String() {
        return iamgeBase64String;
    }

    public void setIamgeBase64String(String iamgeBase64String) {
        this.iamgeBase64String = iamgeBase64String;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "SecurityImage{" +
                "id=" + id +
                ", iamgeBase64String='" + iamgeBase64String + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
