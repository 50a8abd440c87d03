/*
 * Holds one policy record decoded by Gson from a JSON object whose keys are given in each field's
 * @SerializedName, plus a local selection flag that is not one of those keys. Data enters either
 * through Gson's reflection or through the all-fields constructor. It is then read and changed
 * only through plain accessors, which do no conversion or checking. Every JSON value except the
 * net contribution is kept as a raw String, so dates, codes and flag values stay in whatever text
 * form the server sends.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no no-argument constructor, so Gson creates instances without running the constructor
 * below and fills the fields directly. Field initializers are skipped on that path, which is
 * harmless for isSelected because false is also the JVM default.
 */
public class Policy {

    @SerializedName("V_Policy_No")
    @Expose
    private String vPolicyNo;

    @SerializedName("V_Plan_Name")
    @Expose
    private String vPlanName;

    @SerializedName("Life_Assured_Name")
    @Expose
    private String lifeAssuredName;

    @SerializedName("V_Status_Desc")
    @Expose
    private String vStatusDesc;

    /**
     * Stored as the unparsed text from the JSON; no date parsing happens here, so callers that
     * compare or format due dates must parse it themselves.
     */
    @SerializedName("D_Prem_Due_Date")
    @Expose
    private String dPremDueDate;

    /**
     * A boxed Double, so a missing or null JSON value stays null rather than becoming 0.0;
     * unboxing it without a null check throws NullPointerException.
     */
    @SerializedName("N_Net_Contribution")
    @Expose
    private Double nNetContribution;

    @SerializedName("V_Pymt_Desc")
    @Expose
    private String vPymtDesc;

    @SerializedName("V_Pmt_Method_Name")
    @Expose
    private String vPmtMethodName;

    @SerializedName("V_Prod_Line")
    @Expose
    private String vProdLine;

    @SerializedName("Display")
    @Expose
    private String display;

    @SerializedName("ClientCode")
    @Expose
    private String clientCode;

    @SerializedName("PO_Assg")
    @Expose
    private String pOAssg;

    @SerializedName("V_AGENT_CODE")
    @Expose
    private String vAGENTCODE;

    /**
     * The fields ending in YN are plain Strings; nothing here limits them to particular values, so
     * comparisons should tolerate null and unexpected text.
     */
    @SerializedName("PolicyError_YN")
    @Expose
    private String policyErrorYN;

    @SerializedName("Pymt_YN")
    @Expose
    private String pymtYN;

    @SerializedName("Pymt_CCSI_AD_YN")
    @Expose
    private String pymtCCSIADYN;

    @SerializedName("V_PLAN_CODE")
    @Expose
    private String vPLANCODE;

    @SerializedName("V_EMP_ACCT_NO")
    @Expose
    private String vEMPACCTNO;

    @SerializedName("V_CARD_TYPE")
    @Expose
    private String vCARDTYPE;

    @SerializedName("V_CCSI_AD_MESSAGE")
    @Expose
    private String vCCSIADMESSAGE;

    private boolean isSelected = false;

    /**
     * Assigns all twenty-one fields in declaration order. Nearly every parameter is a String, so
     * passing two arguments in swapped positions still compiles and silently mixes up fields.
     */
    public Policy(String vPolicyNo, String vPlanName, String lifeAssuredName, String vStatusDesc, String dPremDueDate, Double nNetContribution, String vPymtDesc, String vPmtMethodName, String vProdLine, String display, String clientCode, String pOAssg, String vAGENTCODE, String policyErrorYN, String pymtYN, String pymtCCSIADYN, String vPLANCODE, String vEMPACCTNO, String vCARDTYPE, String vCCSIADMESSAGE, boolean isSelected) {
        this.vPolicyNo = vPolicyNo;
        this.vPlanName = vPlanName;
        this.lifeAssuredName = lifeAssuredName;
        this.vStatusDesc = vStatusDesc;
        this.dPremDueDate = dPremDueDate;
        this.nNetContribution = nNetContribution;
        this.vPymtDesc = vPymtDesc;
        this.vPmtMethodName = vPmtMethodName;
        this.vProdLine = vProdLine;
        this.display = display;
        this.clientCode = clientCode;
        this.pOAssg = pOAssg;
        this.vAGENTCODE = vAGENTCODE;
        this.policyErrorYN = policyErrorYN;
        this.pymtYN = pymtYN;
        this.pymtCCSIADYN = pymtCCSIADYN;
        this.vPLANCODE = vPLANCODE;
        this.vEMPACCTNO = vEMPACCTNO;
        this.vCARDTYPE = vCARDTYPE;
        this.vCCSIADMESSAGE = vCCSIADMESSAGE;
        this.isSelected = isSelected;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getDisplay() {
        return display;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getPolicyErrorYN() {
        return policyErrorYN;
    }

    public String getPymtCCSIADYN() {
        return pymtCCSIADYN;
    }

    public String getPymtYN() {
        return pymtYN;
    }

    public String getdPremDueDate() {
        return dPremDueDate;
    }

    /**
     * May return null when the JSON lacked the value, so check before unboxing.
     */
    public Double getnNetContribution() {
        return nNetContribution;
    }

    public String getpOAssg() {
        return pOAssg;
    }

    public String getvAGENTCODE() {
        return vAGENTCODE;
    }

    public String getvCARDTYPE() {
        return vCARDTYPE;
    }

    public String getvCCSIADMESSAGE() {
        return vCCSIADMESSAGE;
    }

    public String getvEMPACCTNO() {
        return vEMPACCTNO;
    }

    public String getvPLANCODE() {
        return vPLANCODE;
    }

    public String getvPlanName() {
        return vPlanName;
    }

    public String getvPmtMethodName() {
        return vPmtMethodName;
    }

    public String getvPolicyNo() {
        return vPolicyNo;
    }

    public String getvProdLine() {
        return vProdLine;
    }

    public String getvPymtDesc() {
        return vPymtDesc;
    }

    public String getvStatusDesc() {
        return vStatusDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setPolicyErrorYN(String policyErrorYN) {
        this.policyErrorYN = policyErrorYN;
    }

    public void setPymtCCSIADYN(String pymtCCSIADYN) {
        this.pymtCCSIADYN = pymtCCSIADYN;
    }

    public void setPymtYN(String pymtYN) {
        this.pymtYN = pymtYN;
    }

    /**
     * The setter is named setSelected while the field is isSelected, matching the isSelected()
     * getter so bean-style tools see one property named selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setdPremDueDate(String dPremDueDate) {
        this.dPremDueDate = dPremDueDate;
    }

    public void setnNetContribution(Double nNetContribution) {
        this.nNetContribution = nNetContribution;
    }

    public void setpOAssg(String pOAssg) {
        this.pOAssg = pOAssg;
    }

    public void setvAGENTCODE(String vAGENTCODE) {
        this.vAGENTCODE = vAGENTCODE;
    }

    public void setvCARDTYPE(String vCARDTYPE) {
        this.vCARDTYPE = vCARDTYPE;
    }

    public void setvCCSIADMESSAGE(String vCCSIADMESSAGE) {
        this.vCCSIADMESSAGE = vCCSIADMESSAGE;
    }

    public void setvEMPACCTNO(String vEMPACCTNO) {
        this.vEMPACCTNO = vEMPACCTNO;
    }

    public void setvPLANCODE(String vPLANCODE) {
        this.vPLANCODE = vPLANCODE;
    }

    public void setvPlanName(String vPlanName) {
        this.vPlanName = vPlanName;
    }

    public void setvPmtMethodName(String vPmtMethodName) {
        this.vPmtMethodName = vPmtMethodName;
    }

    public void setvPolicyNo(String vPolicyNo) {
        this.vPolicyNo = vPolicyNo;
    }

    public void setvProdLine(String vProdLine) {
        this.vProdLine = vProdLine;
    }

    public void setvPymtDesc(String vPymtDesc) {
        this.vPymtDesc = vPymtDesc;
    }

    public void setvStatusDesc(String vStatusDesc) {
        this.vStatusDesc = vStatusDesc;
    }

    @Override
    public String toString() {
        // Lists every field, including isSelected; null values print as the text null.
        // nNetContribution and isSelected are the only ones written without surrounding quotes.
        return "Policy{" +
                "vPolicyNo='" + vPolicyNo + '\'' +
                ", vPlanName='" + vPlanName + '\'' +
                ", lifeAssuredName='" + lifeAssuredName + '\'' +
                ", vStatusDesc='" + vStatusDesc + '\'' +
                ", dPremDueDate='" + dPremDueDate + '\'' +
                ", nNetContribution=" + nNetContribution +
                ", vPymtDesc='" + vPymtDesc + '\'' +
                ", vPmtMethodName='" + vPmtMethodName + '\'' +
                ", vProdLine='" + vProdLine + '\'' +
                ", display='" + display + '\'' +
                ", clientCode='" + clientCode + '\'' +
                ", pOAssg='" + pOAssg + '\'' +
                ", vAGENTCODE='" + vAGENTCODE + '\'' +
                ", policyErrorYN='" + policyErrorYN + '\'' +
                ", pymtYN='" + pymtYN + '\'' +
                ", pymtCCSIADYN='" + pymtCCSIADYN + '\'' +
                ", vPLANCODE='" + vPLANCODE + '\'' +
                ", vEMPACCTNO='" + vEMPACCTNO + '\'' +
                ", vCARDTYPE='" + vCARDTYPE + '\'' +
                ", vCCSIADMESSAGE='" + vCCSIADMESSAGE + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
