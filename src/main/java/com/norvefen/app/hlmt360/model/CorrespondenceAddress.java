/*
 * Carries one postal address as seven string fields that Gson fills from JSON keys such as
 * V_ADD_ONE, with plain getters and setters and a toString that prints every field.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorrespondenceAddress {

    /**
     * The three address lines, postcode and town are kept as raw strings; no field is trimmed,
     * joined or checked here.
     */
    @SerializedName("V_ADD_ONE")
    @Expose
    private String vADDONE;
    @SerializedName("V_ADD_TWO")
    @Expose
    private String vADDTWO;
    @SerializedName("V_ADD_THREE")
    @Expose
    private String vADDTHREE;
    @SerializedName("V_POSTCODE")
    @Expose
    private String vPOSTCODE;
    @SerializedName("V_TOWN")
    @Expose
    private String vTOWN;
    @SerializedName("V_STATE_DESC")
    @Expose
    private String vSTATEDESC;
    @SerializedName("V_COUNTRY_DESC")
    @Expose
    private String vCOUNTRYDESC;

    public String getvADDONE() {
        return vADDONE;
    }

    public void setvADDONE(String vADDONE) {
        this.vADDONE = vADDONE;
    }

    public String getvADDTHREE() {
        return vADDTHREE;
    }

    public void setvADDTHREE(String vADDTHREE) {
        this.vADDTHREE = vADDTHREE;
    }

    public String getvADDTWO() {
        return vADDTWO;
    }

    public void setvADDTWO(String vADDTWO) {
        this.vADDTWO = vADDTWO;
    }

    public String getvCOUNTRYDESC() {
        return vCOUNTRYDESC;
    }

    public void setvCOUNTRYDESC(String vCOUNTRYDESC) {
        this.vCOUNTRYDESC = vCOUNTRYDESC;
    }

    public String getvPOSTCODE() {
        return vPOSTCODE;
    }

    public void setvPOSTCODE(String vPOSTCODE) {
        this.vPOSTCODE = vPOSTCODE;
    }

    public String getvSTATEDESC() {
        return vSTATEDESC;
    }

    public void setvSTATEDESC(String vSTATEDESC) {
        this.vSTATEDESC = vSTATEDESC;
    }

    public String getvTOWN() {
        return vTOWN;
    }

    public void setvTOWN(String vTOWN) {
        this.vTOWN = vTOWN;
    }

    /**
     * This is the only constructor. With no no-argument constructor, Gson does not run it when
     * deserializing and sets the fields directly, so any defaulting added here would not apply to
     * parsed objects.
     */
    public CorrespondenceAddress(String vADDONE, String vADDTWO, String vADDTHREE, String vPOSTCODE, String vTOWN, String vSTATEDESC, String vCOUNTRYDESC) {
        this.vADDONE = vADDONE;
        this.vADDTWO = vADDTWO;
        this.vADDTHREE = vADDTHREE;
        this.vPOSTCODE = vPOSTCODE;
        this.vTOWN = vTOWN;
        this.vSTATEDESC = vSTATEDESC;
        this.vCOUNTRYDESC = vCOUNTRYDESC;
    }

    /**
     * Quotes each value, and a null field prints as the text null inside the quotes, for example
     * vTOWN='null', while an empty field prints as vTOWN=''.
     */
    @Override
    public String toString() {
        return "CorrespondenceAddress{" +
                "vADDONE='" + vADDONE + '\'' +
                ", vADDTWO='" + vADDTWO + '\'' +
                ", vADDTHREE='" + vADDTHREE + '\'' +
                ", vPOSTCODE='" + vPOSTCODE + '\'' +
                ", vTOWN='" + vTOWN + '\'' +
                ", vSTATEDESC='" + vSTATEDESC + '\'' +
                ", vCOUNTRYDESC='" + vCOUNTRYDESC + '\'' +
                '}';
    }
}
