/*
 * Holds one row of plan data as Gson reads it from JSON, with each field bound to an upper-case
 * key by @SerializedName. Every value is kept as a String, including those under keys that start
 * with N_ or D_. Any parsing of those values falls to the caller, and a key absent from the JSON
 * leaves its field null. Beyond the all-argument constructor, the class has only plain getters and
 * setters and a toString that prints every field.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanDetail {

    /**
     * Bound to V_Policy_No in mixed case, whereas PremiumHistory binds V_POLICY_NO. Gson matches
     * key names exactly, so JSON that uses the other spelling leaves this field null.
     */
    @Expose
    @SerializedName("V_Policy_No")
    private String vPolicyNo;

    /**
     * N_SEQ_NO arrives as a String, so sorting rows by it compares text: "10" sorts before "9"
     * under String.compareTo.
     */
    @Expose
    @SerializedName("N_SEQ_NO")
    private String nSEQNO;

    @Expose
    @SerializedName("N_IND_SA")
    private String nINDSA;

    @Expose
    @SerializedName("WOP")
    private String wOP;

    @Expose
    @SerializedName("N_TERM")
    private String nTERM;

    @Expose
    @SerializedName("N_IND_BASIC_PREM")
    private String nINDBASICPREM;

    @Expose
    @SerializedName("N_IND_LOADING")
    private String nINDLOADING;

    @Expose
    @SerializedName("N_IND_DISCOUNT")
    private String nINDDISCOUNT;

    @Expose
    @SerializedName("N_IND_NET_BASIC_PREM")
    private String nINDNETBASICPREM;

    @Expose
    @SerializedName("V_PLAN_NAME")
    private String vPLANNAME;

    @Expose
    @SerializedName("V_CNTR_STAT_CODE")
    private String vCNTRSTATCODE;

    @Expose
    @SerializedName("V_CNTR_PREM_STAT_CODE")
    private String vCNTRPREMSTATCODE;

    @Expose
    @SerializedName("V_PLAN_CODE")
    private String vPLANCODE;

    @Expose
    @SerializedName("N_PREM_PAY_TERM")
    private String nPREMPAYTERM;

    @Expose
    @SerializedName("N_AMT_CALLED")
    private String nAMTCALLED;

    /**
     * N_TOTAL_PAYABLE is kept as delivered. Nothing in this class derives it from the other
     * values, so it is not recomputed when a setter changes them.
     */
    @Expose
    @SerializedName("N_TOTAL_PAYABLE")
    private String nTOTALPAYABLE;

    @Expose
    @SerializedName("V_BILL_NO")
    private String vBILLNO;

    /**
     * D_DUE_DATE is also a key in PremiumHistory. Each class keeps its own string, and nothing
     * here links the two.
     */
    @Expose
    @SerializedName("D_DUE_DATE")
    private String dDUEDATE;

    @Expose
    @SerializedName("D_COMMENCEMENT")
    private String dCOMMENCEMENT;

    @Expose
    @SerializedName("V_STATUS_DESC")
    private String vSTATUSDESC;

    /**
     * Takes twenty Strings in the order the fields are declared, from vPolicyNo to vSTATUSDESC.
     * Every parameter has the same type, so swapping two arguments still compiles and stores
     * values in the wrong fields; callers must match this order exactly. Gson sets the fields by
     * reflection from their annotated names.
     */
    public PlanDetail(String vPolicyNo,
                      String nSEQNO,
                      String nINDSA,
                      String wOP,
                      String nTERM,
                      String nINDBASICPREM,
                      String nINDLOADING,
                      String nINDDISCOUNT,
                      String nINDNETBASICPREM,
                      String vPLANNAME,
                      String vCNTRSTATCODE,
                      String vCNTRPREMSTATCODE,
                      String vPLANCODE,
                      String nPREMPAYTERM,
                      String nAMTCALLED,
                      String nTOTALPAYABLE,
                      String vBILLNO,
                      String dDUEDATE,
                      String dCOMMENCEMENT,
                      String vSTATUSDESC) {
        this.vPolicyNo = vPolicyNo;
        this.nSEQNO = nSEQNO;
        this.nINDSA = nINDSA;
        this.wOP = wOP;
        this.nTERM = nTERM;
        this.nINDBASICPREM = nINDBASICPREM;
        this.nINDLOADING = nINDLOADING;
        this.nINDDISCOUNT = nINDDISCOUNT;
        this.nINDNETBASICPREM = nINDNETBASICPREM;
        this.vPLANNAME = vPLANNAME;
        this.vCNTRSTATCODE = vCNTRSTATCODE;
        this.vCNTRPREMSTATCODE = vCNTRPREMSTATCODE;
        this.vPLANCODE = vPLANCODE;
        this.nPREMPAYTERM = nPREMPAYTERM;
        this.nAMTCALLED = nAMTCALLED;
        this.nTOTALPAYABLE = nTOTALPAYABLE;
        this.vBILLNO = vBILLNO;
        this.dDUEDATE = dDUEDATE;
        this.dCOMMENCEMENT = dCOMMENCEMENT;
        this.vSTATUSDESC = vSTATUSDESC;
    }

    /**
     * Getters and setters follow the field names, keeping the lowercase first letter, as in
     * getdCOMMENCEMENT and setnTERM. They are listed alphabetically rather than in declaration
     * order. Each one returns or stores the reference as is, with no null handling.
     */
    public String getdCOMMENCEMENT() {
        return dCOMMENCEMENT;
    }

    public String getdDUEDATE() {
        return dDUEDATE;
    }

    public String getnAMTCALLED() {
        return nAMTCALLED;
    }

    public String getnINDBASICPREM() {
        return nINDBASICPREM;
    }

    public String getnINDDISCOUNT() {
        return nINDDISCOUNT;
    }

    public String getnINDLOADING() {
        return nINDLOADING;
    }

    public String getnINDNETBASICPREM() {
        return nINDNETBASICPREM;
    }

    public String getnINDSA() {
        return nINDSA;
    }

    public String getnPREMPAYTERM() {
        return nPREMPAYTERM;
    }

    public String getnSEQNO() {
        return nSEQNO;
    }

    public String getnTERM() {
        return nTERM;
    }

    public String getnTOTALPAYABLE() {
        return nTOTALPAYABLE;
    }

    public String getvBILLNO() {
        return vBILLNO;
    }

    public String getvCNTRPREMSTATCODE() {
        return vCNTRPREMSTATCODE;
    }

    public String getvCNTRSTATCODE() {
        return vCNTRSTATCODE;
    }

    public String getvPLANCODE() {
        return vPLANCODE;
    }

    public String getvPLANNAME() {
        return vPLANNAME;
    }

    /**
     * This is the only getter that keeps the mixed case of its field, getvPolicyNo.
     * PremiumHistory's counterpart is getvPOLICYNO.
     */
    public String getvPolicyNo() {
        return vPolicyNo;
    }

    public String getvSTATUSDESC() {
        return vSTATUSDESC;
    }

    public String getwOP() {
        return wOP;
    }

    /**
     * Setters overwrite a single field and do no checks, so null or any text is accepted.
     */
    public void setdCOMMENCEMENT(String dCOMMENCEMENT) {
        this.dCOMMENCEMENT = dCOMMENCEMENT;
    }

    public void setdDUEDATE(String dDUEDATE) {
        this.dDUEDATE = dDUEDATE;
    }

    public void setnAMTCALLED(String nAMTCALLED) {
        this.nAMTCALLED = nAMTCALLED;
    }

    public void setnINDBASICPREM(String nINDBASICPREM) {
        this.nINDBASICPREM = nINDBASICPREM;
    }

    public void setnINDDISCOUNT(String nINDDISCOUNT) {
        this.nINDDISCOUNT = nINDDISCOUNT;
    }

    public void setnINDLOADING(String nINDLOADING) {
        this.nINDLOADING = nINDLOADING;
    }

    public void setnINDNETBASICPREM(String nINDNETBASICPREM) {
        this.nINDNETBASICPREM = nINDNETBASICPREM;
    }

    public void setnINDSA(String nINDSA) {
        this.nINDSA = nINDSA;
    }

    public void setnPREMPAYTERM(String nPREMPAYTERM) {
        this.nPREMPAYTERM = nPREMPAYTERM;
    }

    public void setnSEQNO(String nSEQNO) {
        this.nSEQNO = nSEQNO;
    }

    public void setnTERM(String nTERM) {
        this.nTERM = nTERM;
    }

    public void setnTOTALPAYABLE(String nTOTALPAYABLE) {
        this.nTOTALPAYABLE = nTOTALPAYABLE;
    }

    public void setvBILLNO(String vBILLNO) {
        this.vBILLNO = vBILLNO;
    }

    public void setvCNTRPREMSTATCODE(String vCNTRPREMSTATCODE) {
        this.vCNTRPREMSTATCODE = vCNTRPREMSTATCODE;
    }

    public void setvCNTRSTATCODE(String vCNTRSTATCODE) {
        this.vCNTRSTATCODE = vCNTRSTATCODE;
    }

    public void setvPLANCODE(String vPLANCODE) {
        this.vPLANCODE = vPLANCODE;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLANNAME = vPLANNAME;
    }

    public void setvPolicyNo(String vPolicyNo) {
        this.vPolicyNo = vPolicyNo;
    }

    public void setvSTATUSDESC(String vSTATUSDESC) {
        this.vSTATUSDESC = vSTATUSDESC;
    }

    public void setwOP(String wOP) {
        this.wOP = wOP;
    }

    /**
     * Prints every field in declaration order, each value wrapped in single quotes. A null field
     * appears as the bare text null inside the quotes, for example nTERM='null', so a missing
     * value and the literal string "null" look the same.
     */
    @Override
    public String toString() {
        return "PlanDetail{" +
                "vPolicyNo='" + vPolicyNo + '\'' +
                ", nSEQNO='" + nSEQNO + '\'' +
                ", nINDSA='" + nINDSA + '\'' +
                ", wOP='" + wOP + '\'' +
                ", nTERM='" + nTERM + '\'' +
                ", nINDBASICPREM='" + nINDBASICPREM + '\'' +
                ", nINDLOADING='" + nINDLOADING + '\'' +
                ", nINDDISCOUNT='" + nINDDISCOUNT + '\'' +
                ", nINDNETBASICPREM='" + nINDNETBASICPREM + '\'' +
                ", vPLANNAME='" + vPLANNAME + '\'' +
                ", vCNTRSTATCODE='" + vCNTRSTATCODE + '\'' +
                ", vCNTRPREMSTATCODE='" + vCNTRPREMSTATCODE + '\'' +
                ", vPLANCODE='" + vPLANCODE + '\'' +
                ", nPREMPAYTERM='" + nPREMPAYTERM + '\'' +
                ", nAMTCALLED='" + nAMTCALLED + '\'' +
                ", nTOTALPAYABLE='" + nTOTALPAYABLE + '\'' +
                ", vBILLNO='" + vBILLNO + '\'' +
                ", dDUEDATE='" + dDUEDATE + '\'' +
                ", dCOMMENCEMENT='" + dCOMMENCEMENT + '\'' +
                ", vSTATUSDESC='" + vSTATUSDESC + '\'' +
                '}';
    }
}
