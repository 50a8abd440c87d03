/*
 * Holds one benefit payment record that Gson reads from JSON. Each field is bound to an upper-case
 * server key by @SerializedName, and @Expose keeps it included when Gson is built to skip
 * unexposed fields. Every value is kept as the string received, so amounts, dates and statuses are
 * not parsed or checked in this class.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BenefitPayment {

    /**
     * The amount stays as text, so comparing or adding amounts needs an explicit parse first.
     */
    @SerializedName("N_AMOUNT")
    @Expose
    private String amount;

    @SerializedName("V_DESC")
    @Expose
    private String desc;

    @SerializedName("EPayStatus")
    @Expose
    private String ePayStatus;

    @SerializedName("D_INST_DATE")
    @Expose
    private String instDate;

    @SerializedName("V_POLICY_NO")
    @Expose
    private String policyNo;

    @SerializedName("V_VOU_DESC")
    @Expose
    private String vouDesc;

    @SerializedName("V_VOU_NO")
    @Expose
    private String vouNo;

    /**
     * Gson does not need this constructor. With no no-arg constructor present, Gson allocates the
     * object without running one, so any key missing from the JSON leaves its field null.
     */
    public BenefitPayment(String amount, String desc, String ePayStatus, String instDate, String policyNo, String vouDesc, String vouNo) {
        this.amount = amount;
        this.desc = desc;
        this.ePayStatus = ePayStatus;
        this.instDate = instDate;
        this.policyNo = policyNo;
        this.vouDesc = vouDesc;
        this.vouNo = vouNo;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getInstDate() {
        return this.instDate;
    }

    public String getPolicyNo() {
        return this.policyNo;
    }

    public String getVouDesc() {
        return this.vouDesc;
    }

    public String getVouNo() {
        return this.vouNo;
    }

    public String getePayStatus() { return this.ePayStatus; }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInstDate(String instDate) {
        this.instDate = instDate;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setVouDesc(String vouDesc) {
        this.vouDesc = vouDesc;
    }

    public void setVouNo(String vouNo) {
        this.vouNo = vouNo;
    }
    public void setePayStatus(String ePayStatus) {
        this.ePayStatus = ePayStatus;
    }

    /**
     * Prints the fields in a different order from their declaration, under the label
     * PolicyBenefitPayment. A null field appears as the word null.
     */
    @Override
    public String toString() {
        return "PolicyBenefitPayment{" +
                "amount='" + amount + '\'' +
                ", policyNo='" + policyNo + '\'' +
                ", vouNo='" + vouNo + '\'' +
                ", vouDesc='" + vouDesc + '\'' +
                ", instDate='" + instDate + '\'' +
                ", desc='" + desc + '\'' +
                ", ePayStatus='" + ePayStatus + '\'' +
                '}';
    }
}
