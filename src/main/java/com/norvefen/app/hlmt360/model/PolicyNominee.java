/*
 * Maps one JSON record of nominee data onto string fields through Gson annotations: date range,
 * identification description and number, name, benefit share, relationship, status and trust.
 * Values enter through Gson, the constructor or setters and leave through getters. Unlike the two
 * other models, it does not implement Parcelable. toString renders every field by name.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyNominee {

    /**
     * D_FROM_DATE and D_TO_DATE are kept as raw strings in whatever format the JSON carries.
     * Nothing here parses or compares them.
     */
    @Expose
    @SerializedName("D_FROM_DATE")
    private String fromDate;
    @Expose
    @SerializedName("D_TO_DATE")
    private String toDate;
    @Expose
    @SerializedName("V_IDEN_DESC")
    private String identDesc;
    @Expose
    @SerializedName("V_IDEN_NO")
    private String identNo;
    @Expose
    @SerializedName("V_NAME")
    private String name;
    /**
     * The benefit share is held as text, not a number. Arithmetic on it needs parsing first, and
     * non-numeric text is stored unchanged.
     */
    @Expose
    @SerializedName("N_BENEFIT_SHARE")
    private String benefitShare;
    @Expose
    @SerializedName("V_REL_DESC")
    private String relationshipDesc;
    @Expose
    @SerializedName("V_STATUS")
    private String status;
    @Expose
    @SerializedName("V_TRUST")
    private String trust;

    /**
     * Assigns all nine fields in parameter order. Because every parameter is a String, swapping
     * two arguments compiles silently.
     */
    public PolicyNominee(String fromDate, String toDate, String identDesc, String identNo, String name, String benefitShare, String relationshipDesc, String status, String trust) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.identDesc = identDesc;
        this.identNo = identNo;
        this.name = name;
        this.benefitShare = benefitShare;
        this.relationshipDesc = relationshipDesc;
        this.status = status;
        this.trust = trust;
    }

    public String getBenefitShare() {
        return benefitShare;
    }

    public String getFromDate() {
        return fromDate;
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

    public String getRelationshipDesc() {
        return relationshipDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTrust() {
        return trust;
    }

    public void setBenefitShare(String benefitShare) {
        this.benefitShare = benefitShare;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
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

    public void setRelationshipDesc(String relationshipDesc) {
        this.relationshipDesc = relationshipDesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setTrust(String trust) {
        this.trust = trust;
    }

    /**
     * The label reads "PolicyNomineeDetail", not the class name. Null fields print as the text
     * null inside the quotes, so a missing name shows as name='null'.
     */
    @Override
    public String toString() {
        return "PolicyNomineeDetail{" +
                "fromDate='" + fromDate + '\'' +
                ", toDate='" + toDate + '\'' +
                ", identDesc='" + identDesc + '\'' +
                ", identNo='" + identNo + '\'' +
                ", name='" + name + '\'' +
                ", benefitShare='" + benefitShare + '\'' +
                ", relationshipDesc='" + relationshipDesc + '\'' +
                ", status='" + status + '\'' +
                ", trust='" + trust + '\'' +
                '}';
    }
}
