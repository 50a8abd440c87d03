/*
 * Represents one policy entry read from JSON by Gson, plus a selection flag that is not part of
 * the JSON mapping. String fields pass through unchanged except IsTrustPolicy, whose getter turns
 * a missing or empty value into "false".
 */
package com.norvefen.app.hlmt360.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyInfo2 {

    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICYNO;
    @SerializedName("V_PLAN_NAME")
    @Expose
    private String vPLANNAME;
    @SerializedName("LIFE_ASSURED_NAME")
    @Expose
    private String lIFEASSUREDNAME;

    private boolean isSelected;
    @SerializedName("V_PROD_LINE")
    @Expose
    private String vPRODLINE;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;
    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;
    @SerializedName("AgentEmail")
    @Expose
    private String agentEmail;

    @SerializedName("CustType")
    @Expose
    private String custType;

    @SerializedName("CustRefNo")
    @Expose
    private String custRefNo;

    /**
     * Sets every mapped field but not isSelected, which therefore starts false. All arguments are
     * Strings, so their order must match the parameter list exactly or values land in the wrong
     * fields without any error.
     */
    public PolicyInfo2(String vPOLICYNO, String vPLANNAME, String lIFEASSUREDNAME, String vPRODLINE, String address, String isTrustPolicy, String allowEdit, String agentEmail, String custType, String custRefNo) {
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.vPRODLINE = vPRODLINE;

        this.address = address;
        this.isTrustPolicy = isTrustPolicy;
        this.allowEdit = allowEdit;
        this.agentEmail = agentEmail;
        this.custType = custType;
        this.custRefNo = custRefNo;
    }

    public String getAddress() {
        return address;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public String getAllowEdit() {
        return allowEdit;
    }

    public String getCustRefNo() {
        return custRefNo;
    }

    public String getCustType() {
        return custType;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both cases return
     * "false". Any other value, including "true" or a string of spaces, is returned unchanged, so
     * this getter never returns null.
     */
    public String getIsTrustPolicy() {

        if (!TextUtils.isEmpty(isTrustPolicy))
            return isTrustPolicy;
        else
            return "false";
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    public String getvPLANNAME() {
        return vPLANNAME;
    }

    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public String getvPRODLINE() {
        return vPRODLINE;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    /**
     * Stores the raw value, because the "false" default is applied only when reading; setting null
     * or "" makes getIsTrustPolicy report "false".
     */
    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLANNAME = vPLANNAME;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public void setvPRODLINE(String vPRODLINE) {
        this.vPRODLINE = vPRODLINE;
    }
}
