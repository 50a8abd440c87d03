/*
 * Carries one policy assignee record parsed by Gson from JSON with upper-case keys such as
 * V_POLICY_NO, storing every value as a String and exposing each through a plain getter and
 * setter. Beyond field access, it only offers a toString that prints all twelve values.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyAssigneeDetail {

    @Expose
    @SerializedName("V_IND_COMP") private String indentComp;
    @Expose
    @SerializedName("V_ASSIGN_TYPE") private String assignType;
    @Expose
    @SerializedName("V_COND_ABS") private String condAbs;
    @Expose
    @SerializedName("V_ASSIGN_DEGREE") private String assignDegree;
    @Expose
    @SerializedName("V_IMPOSE_ST") private String imposeSt;
    @Expose
    @SerializedName("V_POLICY_NO") private String policyNo;
    /**
     * Stored as a String; Gson's String handling also accepts a JSON number here and keeps its
     * text, e.g. 1234 becomes "1234".
     */
    @Expose
    @SerializedName("N_CUST_REF_NO") private String custRefNo;
    @Expose
    @SerializedName("V_STATUS") private String status;
    @Expose
    @SerializedName("D_TRANS") private String trans;
    @Expose
    @SerializedName("V_VOUCHER_NO") private String voucherNo;
    @Expose
    @SerializedName("V_NAME") private String name;
    @Expose
    @SerializedName("V_REL_DESC") private String relationshipDesc;

    /**
     * All twelve parameters are Strings in field order, so a call that swaps two arguments still
     * compiles and silently stores values in the wrong fields; the values are stored as given,
     * with no null or format check.
     */
    public PolicyAssigneeDetail(String indentComp, String assignType, String condAbs, String assignDegree,
                                String imposeSt, String policyNo, String custRefNo, String status, String trans,
                                String voucherNo, String name, String relationshipDesc) {
        this.indentComp = indentComp;
        this.assignType = assignType;
        this.condAbs = condAbs;
        this.assignDegree = assignDegree;
        this.imposeSt = imposeSt;
        this.policyNo = policyNo;
        this.custRefNo = custRefNo;
        this.status = status;
        this.trans = trans;
        this.voucherNo = voucherNo;
        this.name = name;
        this.relationshipDesc = relationshipDesc;
    }

    public String getAssignDegree() {
        return assignDegree;
    }

    public String getAssignType() {
        return assignType;
    }

    public String getCondAbs() {
        return condAbs;
    }

    public String getCustRefNo() {
        return custRefNo;
    }

    public String getImposeSt() {
        return imposeSt;
    }

    public String getIndentComp() {
        return indentComp;
    }

    public String getName() {
        return name;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getRelationshipDesc() {
        return relationshipDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getTrans() {
        return trans;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    /**
     * Each setter replaces one field with no validation, and null is accepted.
     */
    public void setAssignDegree(String assignDegree) {
        this.assignDegree = assignDegree;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public void setCondAbs(String condAbs) {
        this.condAbs = condAbs;
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setImposeSt(String imposeSt) {
        this.imposeSt = imposeSt;
    }

    public void setIndentComp(String indentComp) {
        this.indentComp = indentComp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setRelationshipDesc(String relationshipDesc) {
        this.relationshipDesc = relationshipDesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints the same as the text
        // "null"; e.g. a null status gives status='null'.
        return "PolicyAssigneeDetail{" +
                "indentComp='" + indentComp + '\'' +
                ", assignType='" + assignType + '\'' +
                ", condAbs='" + condAbs + '\'' +
                ", assignDegree='" + assignDegree + '\'' +
                ", imposeSt='" + imposeSt + '\'' +
                ", policyNo='" + policyNo + '\'' +
                ", custRefNo='" + custRefNo + '\'' +
                ", status='" + status + '\'' +
                ", trans='" + trans + '\'' +
                ", voucherNo='" + voucherNo + '\'' +
                ", name='" + name + '\'' +
                ", relationshipDesc='" + relationshipDesc + '\'' +
                '}';
    }
}
