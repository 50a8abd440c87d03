/*
 * Holds one premium history entry as Gson reads it from JSON, each field bound by @SerializedName
 * to an upper-case key. All eight values are Strings, including those under D_ and N_ keys, with
 * no parsing or checks. A missing key leaves its field null, and any conversion happens in
 * callers. The constructor, getters, setters and toString only move or print these values.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PremiumHistory {

    /**
     * Bound to V_POLICY_NO in upper case, unlike PlanDetail's V_Policy_No. Gson matches key names
     * exactly.
     */
    @Expose
    @SerializedName("V_POLICY_NO")
    private String vPOLICYNO;

    @Expose
    @SerializedName("V_ADJUSTED_FROM")
    private String vADJUSTEDFROM;

    @Expose
    @SerializedName("D_DUE_DATE")
    private String dDUEDATE;

    @Expose
    @SerializedName("D_RECEIPT_DATE")
    private String dRECEIPTDATE;

    /**
     * D_DUE_DATE_SORT is a separate key from D_DUE_DATE and is stored as given. Comparing these
     * Strings orders them as text, so "10" would come before "9". Nothing here keeps the two
     * fields in step.
     */
    @Expose
    @SerializedName("D_DUE_DATE_SORT")
    private String dDUEDATESORT;

    @Expose
    @SerializedName("N_PREM_AMOUNT")
    private String nPREMAMOUNT;

    @Expose
    @SerializedName("V_REC_STATUS")
    private String vRECSTATUS;

    @Expose
    @SerializedName("V_RECEIPT_NO")
    private String vRECEIPTNO;

    /**
     * Takes eight Strings in declaration order. Since all share one type, a swapped argument still
     * compiles and lands in the wrong field.
     */
    public PremiumHistory(String vPOLICYNO, String vADJUSTEDFROM, String dDUEDATE, String dRECEIPTDATE, String dDUEDATESORT, String nPREMAMOUNT, String vRECSTATUS, String vRECEIPTNO) {
        this.vPOLICYNO = vPOLICYNO;
        this.vADJUSTEDFROM = vADJUSTEDFROM;
        this.dDUEDATE = dDUEDATE;
        this.dRECEIPTDATE = dRECEIPTDATE;
        this.dDUEDATESORT = dDUEDATESORT;
        this.nPREMAMOUNT = nPREMAMOUNT;
        this.vRECSTATUS = vRECSTATUS;
        this.vRECEIPTNO = vRECEIPTNO;
    }

    public String getdDUEDATE() {
        return dDUEDATE;
    }

    public String getdDUEDATESORT() {
        return dDUEDATESORT;
    }

    public String getdRECEIPTDATE() {
        return dRECEIPTDATE;
    }

    public String getnPREMAMOUNT() {
        return nPREMAMOUNT;
    }

    public String getvADJUSTEDFROM() {
        return vADJUSTEDFROM;
    }

    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public String getvRECEIPTNO() {
        return vRECEIPTNO;
    }

    public String getvRECSTATUS() {
        return vRECSTATUS;
    }

    public void setdDUEDATE(String dDUEDATE) {
        this.dDUEDATE = dDUEDATE;
    }

    public void setdDUEDATESORT(String dDUEDATESORT) {
        this.dDUEDATESORT = dDUEDATESORT;
    }

    public void setdRECEIPTDATE(String dRECEIPTDATE) {
        this.dRECEIPTDATE = dRECEIPTDATE;
    }

    public void setnPREMAMOUNT(String nPREMAMOUNT) {
        this.nPREMAMOUNT = nPREMAMOUNT;
    }

    public void setvADJUSTEDFROM(String vADJUSTEDFROM) {
        this.vADJUSTEDFROM = vADJUSTEDFROM;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public void setvRECEIPTNO(String vRECEIPTNO) {
        this.vRECEIPTNO = vRECEIPTNO;
    }

    public void setvRECSTATUS(String vRECSTATUS) {
        this.vRECSTATUS = vRECSTATUS;
    }

    /**
     * Prints each field in declaration order inside single quotes; a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "PremiumHistory{" +
                "vPOLICYNO='" + vPOLICYNO + '\'' +
                ", vADJUSTEDFROM='" + vADJUSTEDFROM + '\'' +
                ", dDUEDATE='" + dDUEDATE + '\'' +
                ", dRECEIPTDATE='" + dRECEIPTDATE + '\'' +
                ", dDUEDATESORT='" + dDUEDATESORT + '\'' +
                ", nPREMAMOUNT='" + nPREMAMOUNT + '\'' +
                ", vRECSTATUS='" + vRECSTATUS + '\'' +
                ", vRECEIPTNO='" + vRECEIPTNO + '\'' +
                '}';
    }
}
