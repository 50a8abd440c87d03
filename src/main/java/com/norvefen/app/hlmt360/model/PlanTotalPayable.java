/*
 * Carries a show flag and two note texts read from JSON by Gson. The getters turn a missing note
 * into an empty string, so callers can display the notes without null checks.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanTotalPayable {

    /**
     * A JSON value of false and a missing key both leave this false.
     */
    @Expose
    @SerializedName("IsShowTotalPayable")
    private boolean isShowTotalPayable;

    @Expose
    @SerializedName("Note_1")
    private String note1;

    @Expose
    @SerializedName("Note_2")
    private String note2;


    public PlanTotalPayable(boolean isShowTotalPayable, String note1, String note2) {
        this.isShowTotalPayable = isShowTotalPayable;
        this.note1 = note1;
        this.note2 = note2;
    }

    /**
     * Returns note1, or "" when it is null. For example, a JSON object without a Note_1 key yields
     * "", while toString still prints note1='null'.
     */
    public String getNote1() {

        String title = "";

        if (this.note1 != null) {
            title = this.note1;
        }

        return title;
    }

    /**
     * Applies the same null-to-empty rule as getNote1, here to Note_2.
     */
    public String getNote2() {

        String title = "";

        if (this.note2 != null) {
            title = this.note2;
        }

        return title;
    }

    public boolean isShowTotalPayable() {
        return isShowTotalPayable;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public void setShowTotalPayable(boolean showTotalPayable) {
        isShowTotalPayable = showTotalPayable;
    }

    @Override
    public String toString() {
        return "PlanTotalPayable{" +
                "isShowTotalPayable=" + isShowTotalPayable +
                ", note1='" + note1 + '\'' +
                ", note2='" + note2 + '\'' +
                '}';
    }
}
