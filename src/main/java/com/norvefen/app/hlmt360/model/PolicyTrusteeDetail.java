/*
 * Carries one trustee record for a policy as seven strings that Gson maps from upper-case JSON
 * keys such as "D_FROM_DATE" and "V_NAME". It offers getters, setters and a toString that prints
 * every field.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyTrusteeDetail {

    /**
     * The date fields hold whatever text the payload sends; no date parsing or range check links
     * fromDate and toDate.
     */
    @Expose @SerializedName("D_FROM_DATE") private String fromDate;
    @Expose @SerializedName("D_TO_DATE") private String toDate;
    @Expose @SerializedName("V_STATUS") private String status;
    @Expose @SerializedName("V_IND_COMP") private String identComp;
    @Expose @SerializedName("V_IDEN_DESC") private String identDesc;
    @Expose @SerializedName("V_IDEN_NO") private String identNo;
    @Expose @SerializedName("V_NAME") private String name;

    /**
     * Takes all seven values by position with no validation; because every parameter is a String,
     * the compiler cannot catch arguments passed in the wrong order.
     */
    public PolicyTrusteeDetail(final String fromDate, final String toDate, final String status, final String identComp, final String identDesc, final String identNo, final String name) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.identComp = identComp;
        this.identDesc = identDesc;
        this.identNo = identNo;
        this.name = name;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getIdentComp() {
        return identComp;
    }

    public String getIdentDesc() {
        return identDesc;
    }

    public String getIdentNo() {
        return identNo;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setIdentComp(String identComp) {
        this.identComp = identComp;
    }

    public void setIdentDesc(String identDesc) {
        this.identDesc = identDesc;
    }

    public void setIdentNo(String identNo) {
        this.identNo = identNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Puts every field inside single quotes, including the identification number and the name. A
     * null field prints as the word null, so a record with no end date yields toDate='null'.
     */
    @Override
    public String toString() {
        return "PolicyTrusteeDetail{" +
                "fromDate='" + fromDate + '\'' +
                ", toDate='" + toDate + '\'' +
                ", status='" + status + '\'' +
                ", identComp='" + identComp + '\'' +
                ", identDesc='" + identDesc + '\'' +
                ", identNo='" + identNo + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
