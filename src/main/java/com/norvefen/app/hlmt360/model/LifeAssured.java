/*
 * Carries one person's details: name, birth date, occupation description, NRIC, and the OTHERS and
 * OTHERS_TYPE values. Gson binds each field to the upper-case JSON key in its @SerializedName.
 * Renaming a Java field therefore leaves the mapping intact, but changing an annotation value
 * breaks it. Every value, birth date included, stays a plain string, and nothing is validated.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LifeAssured {
    @Expose
    @SerializedName("V_NAME")
    private String vNAME;
    @Expose
    @SerializedName("D_BIRTH_DATE")
    private String dBIRTHDATE;
    @Expose
    @SerializedName("V_OCCUP_DESC")
    private String vOCCUPDESC;
    @Expose
    @SerializedName("NRIC")
    private String nRIC;
    @Expose
    @SerializedName("OTHERS")
    private String oTHERS;
    @Expose
    @SerializedName("OTHERS_TYPE")
    private String oTHERSTYPE;

    /**
     * Takes six strings in field order without checking them, so a swapped pair compiles and lands
     * in the wrong fields.
     */
    public LifeAssured(String vNAME, String dBIRTHDATE, String vOCCUPDESC, String nRIC, String oTHERS, String oTHERSTYPE) {
        this.vNAME = vNAME;
        this.dBIRTHDATE = dBIRTHDATE;
        this.vOCCUPDESC = vOCCUPDESC;
        this.nRIC = nRIC;
        this.oTHERS = oTHERS;
        this.oTHERSTYPE = oTHERSTYPE;
    }

    public String getdBIRTHDATE() {
        return dBIRTHDATE;
    }

    public String getnRIC() {
        return nRIC;
    }

    public String getoTHERS() {
        return oTHERS;
    }

    public String getoTHERSTYPE() {
        return oTHERSTYPE;
    }

    public String getvNAME() {
        return vNAME;
    }

    public String getvOCCUPDESC() {
        return vOCCUPDESC;
    }

    public void setdBIRTHDATE(String dBIRTHDATE) {
        this.dBIRTHDATE = dBIRTHDATE;
    }

    public void setnRIC(String nRIC) {
        this.nRIC = nRIC;
    }

    public void setoTHERS(String oTHERS) {
        this.oTHERS = oTHERS;
    }

    public void setoTHERSTYPE(String oTHERSTYPE) {
        this.oTHERSTYPE = oTHERSTYPE;
    }

    public void setvNAME(String vNAME) {
        this.vNAME = vNAME;
    }

    public void setvOCCUPDESC(String vOCCUPDESC) {
        this.vOCCUPDESC = vOCCUPDESC;
    }

    @Override
    public String toString() {
        return "LifeAssured{" +
                "vNAME='" + vNAME + '\'' +
                ", dBIRTHDATE='" + dBIRTHDATE + '\'' +
                ", vOCCUPDESC='" + vOCCUPDESC + '\'' +
                ", nRIC='" + nRIC + '\'' +
                ", oTHERS='" + oTHERS + '\'' +
                ", oTHERSTYPE='" + oTHERSTYPE + '\'' +
                '}';
    }
}
