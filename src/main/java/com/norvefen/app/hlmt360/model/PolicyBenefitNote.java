/*
 * Holds three text notes read from JSON by Gson. When the two numbered notes are read, their line
 * breaks become HTML break tags so the text can be shown as HTML. The benefit note is returned
 * exactly as stored.
 */
package com.norvefen.app.hlmt360.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyBenefitNote {

    @SerializedName("BenefitNote")
    @Expose
    private String benefitNote;
    @SerializedName("Note_1")
    @Expose
    private String note1;
    @SerializedName("Note_2")
    @Expose
    private String note2;

    public PolicyBenefitNote(String benefitNote, String note1, String note2) {
        this.benefitNote = benefitNote;
        this.note1 = note1;
        this.note2 = note2;
    }

    public String getBenefitNote() {
        return benefitNote;
    }

    public String getNote1() {
        // The alternation tries \r\n before \n, so a Windows line-break pair becomes one tag
        // rather than leaving a stray \r: "a\r\nb\nc" gives "a<br/>b<br/>c". A lone \r is left as
        // it is. A null or empty note yields "" instead of null.
        return !TextUtils.isEmpty(note1) ? note1.replaceAll("(\r\n|\n)", "<br/>") : "";
    }

    public String getNote2() {
        // Same conversion and empty-string fallback as getNote1.
        return !TextUtils.isEmpty(note2) ? note2.replaceAll("(\r\n|\n)", "<br/>") : "";
    }

    public void setBenefitNote(String benefitNote) {
        this.benefitNote = benefitNote;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    @Override
    public String toString() {
        return "PolicyBenefitNote{" +
                "benefitNote='" + benefitNote + '\'' +
                ", note1='" + note1 + '\'' +
                ", note2='" + note2 + '\'' +
                '}';
    }
}
