/*
 * Holds one policy's details as they come in JSON: number, commencement and end dates, status,
 * premium due date, lapse value, agent name fields and contact, payment method name and code, and
 * deposit and next premium values. Every field is a String kept exactly as received, so no date
 * parsing or number arithmetic happens here and null passes straight through. Unlike the
 * Parcelable models, this class is filled by Gson or by its constructor and read through its
 * getters.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyData {

    @SerializedName("V_POLICY_NO")
    @Expose
    private String policyNo;

    @SerializedName("D_COMMENCEMENT")
    @Expose
    private String commentmentDate;

    @SerializedName("D_POLICY_END_DATE")
    @Expose
    private String policyExpireDate;

    @SerializedName("V_STATUS_DESC")
    @Expose
    private String policyStatus;

    /**
     * Dates such as this one stay as the server's text, so any formatting or comparison is up to
     * the caller.
     */
    @SerializedName("D_PREM_DUE_DATE")
    @Expose
    private String premiumDueDate;

    @SerializedName("D_LAPSED")
    @Expose
    private String dlapsed;

    /**
     * The agent name, preferred name and contact number come from separate keys and are stored
     * independently. A missing key leaves its field null.
     */
    @SerializedName("V_NAME")
    @Expose
    private String agentName;

    @SerializedName("V_PREFER_ENGLISH_NAME")
    @Expose
    private String agentPrefereedName;

    @SerializedName("V_CONTACT_NUMBER")
    @Expose
    private String agentContactNumber;

    @SerializedName("V_PMT_METHOD_NAME")
    @Expose
    private String paymentMethod;

    /**
     * This value is kept as text, so a value like "1200.50" must be parsed by the caller before
     * any calculation.
     */
    @SerializedName("N_PremDep")
    @Expose
    private String premiumDeposit;

    @SerializedName("NEXT_PREM")
    @Expose
    private String nextPremiumWitHgst;

    /**
     * Holds the V_PMT_METHOD_CODE value while paymentMethod holds V_PMT_METHOD_NAME. Nothing here
     * keeps the two consistent.
     */
    @SerializedName("V_PMT_METHOD_CODE")
    @Expose
    private String paymentMethodCode;

    /**
     * Takes thirteen Strings by position, in field order. Because all of them share one type,
     * swapping two arguments, for example premiumDueDate and dlapsed, compiles without error and
     * stores the wrong values.
     */
    public PolicyData(String policyNo, String commentmentDate, String policyExpireDate, String policyStatus, String premiumDueDate, String dlapsed, String agentName, String agentPrefereedName, String agentContactNumber, String paymentMethod, String premiumDeposit, String nextPremiumWitHgst, String paymentMethodCode) {
        this.policyNo = policyNo;
        this.commentmentDate = commentmentDate;
        this.policyExpireDate = policyExpireDate;
        this.policyStatus = policyStatus;
        this.premiumDueDate = premiumDueDate;
        this.dlapsed = dlapsed;
        this.agentName = agentName;
        this.agentPrefereedName = agentPrefereedName;
        this.agentContactNumber = agentContactNumber;
        this.paymentMethod = paymentMethod;
        this.premiumDeposit = premiumDeposit;
        this.nextPremiumWitHgst = nextPremiumWitHgst;
        this.paymentMethodCode = paymentMethodCode;
    }

    public String getAgentContactNumber() {
        return agentContactNumber;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAgentPrefereedName() {
        return agentPrefereedName;
    }

    public String getCommentmentDate() {
        return commentmentDate;
    }

    public String getDlapsed() {
        return dlapsed;
    }

    public String getNextPremiumWitHgst() {
        return nextPremiumWitHgst;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public String getPolicyExpireDate() {
        return policyExpireDate;
    }

    /**
     * Getters return the stored reference directly, so null is possible whenever the JSON lacked
     * the key.
     */
    public String getPolicyNo() {
        return policyNo;
    }

    public String getPolicyStatus() {
        return policyStatus;
    }

    public String getPremiumDeposit() {
        return premiumDeposit;
    }

    public String getPremiumDueDate() {
        return premiumDueDate;
    }

    public void setAgentContactNumber(String agentContactNumber) {
        this.agentContactNumber = agentContactNumber;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAgentPrefereedName(String agentPrefereedName) {
        this.agentPrefereedName = agentPrefereedName;
    }

    public void setCommentmentDate(String commentmentDate) {
        this.commentmentDate = commentmentDate;
    }

    public void setDlapsed(String dlapsed) {
        this.dlapsed = dlapsed;
    }

    public void setNextPremiumWitHgst(String nextPremiumWitHgst) {
        this.nextPremiumWitHgst = nextPremiumWitHgst;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodCode(String paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    public void setPolicyExpireDate(String policyExpireDate) {
        this.policyExpireDate = policyExpireDate;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }

    public void setPremiumDeposit(String premiumDeposit) {
        this.premiumDeposit = premiumDeposit;
    }

    public void setPremiumDueDate(String premiumDueDate) {
        this.premiumDueDate = premiumDueDate;
    }

    /**
     * Prints every field under its Java name; a null field appears as the text null, for example
     * policyNo='null'.
     */
    @Override
    public String toString() {
        return "PolicyDetail{" +
                "policyNo='" + policyNo + '\'' +
                ", commentmentDate='" + commentmentDate + '\'' +
                ", policyExpireDate='" + policyExpireDate + '\'' +
                ", policyStatus='" + policyStatus + '\'' +
                ", premiumDueDate='" + premiumDueDate + '\'' +
                ", dlapsed='" + dlapsed + '\'' +
                ", agentName='" + agentName + '\'' +
                ", agentPrefereedName='" + agentPrefereedName + '\'' +
                ", agentContactNumber='" + agentContactNumber + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", premiumDeposit='" + premiumDeposit + '\'' +
                ", nextPremiumWitHgst='" + nextPremiumWitHgst + '\'' +
                ", paymentMethodCode='" + paymentMethodCode + '\'' +
                '}';
    }
}
