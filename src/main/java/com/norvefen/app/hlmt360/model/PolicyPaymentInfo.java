/*
 * Holds one policy's payment-method record as Gson parses it from JSON, with @SerializedName
 * mapping each server key onto a field, plus a client-side selection flag. A few getters fill in
 * missing values: allowEdit, the card bank and the in-progress marker come back as an empty
 * string, and the trust flag as the string "false". Every other String getter returns the raw
 * value, which can be null. It defines no equals, hashCode or Parcelable support, so instances
 * compare by reference.
 */
package com.norvefen.app.hlmt360.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyPaymentInfo {


    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICYNO;

    @SerializedName("V_PLAN_NAME")
    @Expose
    private String vPLANNAME;
    @SerializedName("LIFE_ASSURED_NAME")
    @Expose
    private String lIFEASSUREDNAME;
    @SerializedName("V_PMT_METHOD_CODE")
    @Expose
    private String vPMTMETHODCODE;
    @SerializedName("V_PMT_METHOD_NAME")
    @Expose
    private String vPMTMETHODNAME;
    @SerializedName("V_CARD_BANK")
    @Expose
    private String vCARDBANK;
    @SerializedName("V_EMP_ACCT_NO")
    @Expose
    private String vEMPACCTNO;
    @SerializedName("V_CARD_TYPE")
    @Expose
    private String vCARDTYPE;

    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;

    @SerializedName("V_PROD_LINE")
    @Expose
    private String vPRODLINE;
    @SerializedName("V_Payor_Name")
    @Expose
    private String vPayorName;

    @SerializedName("V_Payor_Identity_Number")
    @Expose
    private String vPayorIdentityNumber;

    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;

    @SerializedName("AgentEmail")
    @Expose
    private String agentEmail;
    @SerializedName("CCSI_In_Progrss")
    @Expose
    private String cCSIInProgrss;

    /**
     * Primitive boolean from the server; when the JSON lacks this key the field stays false.
     */
    @SerializedName("Display_Remarks_Column")
    @Expose
    private boolean displayRemarksColumn;

    /**
     * Has no Gson annotation and is not a constructor parameter, so it is set only through
     * setSelected and starts false.
     */
    private boolean isSelected;

    /**
     * Copies all sixteen arguments with no checks or normalisation. Empty or null strings passed
     * here are replaced only later, at read time, by the defaulting getters.
     */
    public PolicyPaymentInfo(String vPOLICYNO, String vPLANNAME, String lIFEASSUREDNAME, String vPMTMETHODCODE, String vPMTMETHODNAME, String vCARDBANK, String vEMPACCTNO, String vCARDTYPE, String isTrustPolicy, String vPRODLINE, String vPayorName, String vPayorIdentityNumber, String allowEdit, String agentEmail, String cCSIInProgrss, boolean displayRemarksColumn) {
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.vPMTMETHODCODE = vPMTMETHODCODE;
        this.vPMTMETHODNAME = vPMTMETHODNAME;
        this.vCARDBANK = vCARDBANK;
        this.vEMPACCTNO = vEMPACCTNO;
        this.vCARDTYPE = vCARDTYPE;
        this.isTrustPolicy = isTrustPolicy;
        this.vPRODLINE = vPRODLINE;
        this.vPayorName = vPayorName;
        this.vPayorIdentityNumber = vPayorIdentityNumber;
        this.allowEdit = allowEdit;
        this.agentEmail = agentEmail;
        this.cCSIInProgrss = cCSIInProgrss;
        this.displayRemarksColumn = displayRemarksColumn;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either case returns an
     * empty string. For example, a missing AllowEdit key yields "" and callers can compare without
     * a null check.
     */
    public String getAllowEdit() {
        if(!TextUtils.isEmpty(allowEdit)){
            return allowEdit;
        }else{
            return "";
        }
    }

    /**
     * Defaults to the string "false" rather than to empty text, so a missing IsTrustPolicy key
     * reads the same as an explicit false. Any non-empty value, including unexpected text, passes
     * through unchanged.
     */
    public String getIsTrustPolicy() {
        if(!TextUtils.isEmpty(isTrustPolicy)){
            return isTrustPolicy;
        }else{
            return "false";
        }
    }

    /**
     * Follows the same null-or-empty to empty-string rule as getAllowEdit.
     */
    public String getcCSIInProgrss() {
        if(!TextUtils.isEmpty(cCSIInProgrss)){
            return cCSIInProgrss;
        }else{
            return "";
        }
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    /**
     * Returns an empty string for a null or empty card bank. The card type and account number
     * getters below return their raw values, so those can still be null.
     */
    public String getvCARDBANK() {
        if(!TextUtils.isEmpty(vCARDBANK)){
            return vCARDBANK;
        }else{
            return "";
        }
    }

    public String getvCARDTYPE() {
        return vCARDTYPE;
    }

    public String getvEMPACCTNO() {
        return vEMPACCTNO;
    }

    public String getvPLANNAME() {
        return vPLANNAME;
    }

    public String getvPMTMETHODCODE() {
        return vPMTMETHODCODE;
    }

    public String getvPMTMETHODNAME() {
        return vPMTMETHODNAME;
    }

    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public String getvPRODLINE() {
        return vPRODLINE;
    }

    public String getvPayorIdentityNumber() {
        return vPayorIdentityNumber;
    }

    public String getvPayorName() {
        return vPayorName;
    }

    public boolean isDisplayRemarksColumn() {
        return displayRemarksColumn;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    /**
     * Setters store values as given; a null or empty value stored here is still reported by the
     * matching defaulting getter as its default.
     */
    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setDisplayRemarksColumn(boolean displayRemarksColumn) {
        this.displayRemarksColumn = displayRemarksColumn;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setcCSIInProgrss(String cCSIInProgrss) {
        this.cCSIInProgrss = cCSIInProgrss;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }

    public void setvCARDBANK(String vCARDBANK) {
        this.vCARDBANK = vCARDBANK;
    }

    public void setvCARDTYPE(String vCARDTYPE) {
        this.vCARDTYPE = vCARDTYPE;
    }

    public void setvEMPACCTNO(String vEMPACCTNO) {
        this.vEMPACCTNO = vEMPACCTNO;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLANNAME = vPLANNAME;
    }

    public void setvPMTMETHODCODE(String vPMTMETHODCODE) {
        this.vPMTMETHODCODE = vPMTMETHODCODE;
    }

    public void setvPMTMETHODNAME(String vPMTMETHODNAME) {
        this.vPMTMETHODNAME = vPMTMETHODNAME;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public void setvPRODLINE(String vPRODLINE) {
        this.vPRODLINE = vPRODLINE;
    }

    public void setvPayorIdentityNumber(String vPayorIdentityNumber) {
        this.vPayorIdentityNumber = vPayorIdentityNumber;
    }

    public void setvPayorName(String vPayorName) {
        this.vPayorName = vPayorName;
    }
}
