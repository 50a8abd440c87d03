/*
 * Holds one payment record for a policy. It carries a TransWOCCID value, CMS user id and name,
 * policy, plan and life-assured details, and bank account data. It also carries cash payment and
 * dividend amounts with before, after and full-or-partial values, a total and an e-document
 * reference. Gson maps each field to the JSON key in its @SerializedName, and the class is
 * Parcelable so a record can move between Android components. All nineteen values are strings;
 * getTotalAmount is the only getter that can return something other than the stored value.
 * writeToParcel and the Parcel constructor must list the fields in one order, because the Parcel
 * keeps values by position only.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyPaymentDetail implements Parcelable {
    /**
     * JSON keys are matched exactly, so the mixed case of names such as TransWOCCID and
     * CMSUsername must be kept in the annotation values.
     */
    @Expose
    @SerializedName("TransWOCCID")
    private String transWOCCID;
    @Expose
    @SerializedName("CMSUserID")
    private String cMSUserID;
    @Expose
    @SerializedName("CMSUsername")
    private String cMSUsername;
    @Expose
    @SerializedName("PolicyNumber")
    private String policyNumber;
    @Expose
    @SerializedName("PlanName")
    private String planName;
    @Expose
    @SerializedName("LifeAssuredName")
    private String lifeAssuredName;
    @Expose
    @SerializedName("ProdLine")
    private String prodLine;
    @Expose
    @SerializedName("BankName")
    private String bankName;
    @Expose
    @SerializedName("BankAccountNumber")
    private String bankAccountNumber;
    @Expose
    @SerializedName("BankAccountHolderIdentityNumber")
    private String bankAccountHolderIdentityNumber;
    /**
     * Arrives and stays as a string, not a boolean; this class does no conversion, so whatever
     * text the JSON holds is kept.
     */
    @Expose
    @SerializedName("IsTrustPolicy")
    private String isTrustPolicy;
    /**
     * The amounts in this group have no fallback. Unlike totalAmount, their getters may return
     * null, empty or non-numeric text.
     */
    @Expose
    @SerializedName("CashPaymentAmount_Before")
    private String cashPaymentAmountBefore;
    @Expose
    @SerializedName("CashPaymentFullPartial")
    private String cashPaymentFullPartial;
    @Expose
    @SerializedName("CashPaymentAmount_After")
    private String cashPaymentAmountAfter;
    @Expose
    @SerializedName("CashDividendAmount_Before")
    private String cashDividendAmountBefore;
    @Expose
    @SerializedName("CashDividendFullPartial")
    private String cashDividendFullPartial;
    @Expose
    @SerializedName("CashDividendAmount_After")
    private String cashDividendAmountAfter;
    /**
     * This is the only field whose getter checks its content, but any string can still be stored
     * in it.
     */
    @Expose
    @SerializedName("TotalAmount")
    private String totalAmount;
    /**
     * The key mixes a lower-case prefix with an underscore; changing either breaks the match with
     * the JSON.
     */
    @Expose
    @SerializedName("eDoc_RefNo")
    private String eDocRefNo;

    /**
     * Rebuilds a record through the protected Parcel constructor; the framework finds it by the
     * public static name CREATOR.
     */
    public static final Creator<PolicyPaymentDetail> CREATOR = new Creator<PolicyPaymentDetail>() {
        @Override
        public PolicyPaymentDetail createFromParcel(Parcel in) {
            return new PolicyPaymentDetail(in);
        }

        @Override
        public PolicyPaymentDetail[] newArray(int size) {
            // The slots start as null and are filled by the framework.
            return new PolicyPaymentDetail[size];
        }
    };



    public String getBankAccountHolderIdentityNumber() {
        return bankAccountHolderIdentityNumber;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Returns the stored text unchanged, null included, with no amount check.
     */
    public String getCashDividendAmountAfter() {
        return cashDividendAmountAfter;
    }
    public String getCashDividendAmountBefore() {
        return cashDividendAmountBefore;
    }

    public String getCashDividendFullPartial() {
        return cashDividendFullPartial;
    }

    public String getCashPaymentAmountAfter() {
        return cashPaymentAmountAfter;
    }

    public String getCashPaymentAmountBefore() {
        return cashPaymentAmountBefore;
    }


    public String getCashPaymentFullPartial() {
        return cashPaymentFullPartial;
    }

    public String getIsTrustPolicy() {
        return isTrustPolicy;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getProdLine() {
        return prodLine;
    }



    // Falls back to "0.00" when the amount is empty or not a plain amount.
    public String getTotalAmount() {
        // For example, "1500", "12.50" and "1,500.00" are returned unchanged, but "-5", "abc" and
        // null give "0.00".
        return (!TextUtils.isEmpty(totalAmount) && totalAmount.replace(",", "").matches("\\d+(\\.\\d+)?")) ? totalAmount : "0.00";
    }

    public String getTransWOCCID() {
        return transWOCCID;
    }

    public String getcMSUserID() {
        return cMSUserID;
    }

    public String getcMSUsername() {
        return cMSUsername;
    }



    /**
     * Returns null when the JSON had no eDoc_RefNo key, or when the no-argument constructor was
     * used and no setter ran.
     */
    public String geteDocRefNo() {
        return eDocRefNo;
    }



    public void setBankAccountHolderIdentityNumber(String bankAccountHolderIdentityNumber) {
        this.bankAccountHolderIdentityNumber = bankAccountHolderIdentityNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCashDividendAmountAfter(String cashDividendAmountAfter) {
        this.cashDividendAmountAfter = cashDividendAmountAfter;
    }

    public void setCashDividendAmountBefore(String cashDividendAmountBefore) {
        this.cashDividendAmountBefore = cashDividendAmountBefore;
    }

    public void setCashDividendFullPartial(String cashDividendFullPartial) {
        this.cashDividendFullPartial = cashDividendFullPartial;
    }

    public void setCashPaymentAmountAfter(String cashPaymentAmountAfter) {
        this.cashPaymentAmountAfter = cashPaymentAmountAfter;
    }

    public void setCashPaymentAmountBefore(String cashPaymentAmountBefore) {
        this.cashPaymentAmountBefore = cashPaymentAmountBefore;
    }



    public void setCashPaymentFullPartial(String cashPaymentFullPartial) {
        this.cashPaymentFullPartial = cashPaymentFullPartial;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setProdLine(String prodLine) {
        this.prodLine = prodLine;
    }

    /**
     * There is no check here: setTotalAmount("-5") stores "-5" as is, and getTotalAmount then
     * returns "0.00".
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransWOCCID(String transWOCCID) {
        this.transWOCCID = transWOCCID;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
    }

    public void setcMSUsername(String cMSUsername) {
        this.cMSUsername = cMSUsername;
    }



    public void seteDocRefNo(String eDocRefNo) {
        this.eDocRefNo = eDocRefNo;
    }

    /**
     * Leaves all nineteen fields null, so getTotalAmount returns "0.00" and every other getter
     * returns null until setters run. Gson can also use this constructor when it builds records
     * from JSON.
     */
    public PolicyPaymentDetail() {}



    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nineteen strings in a fixed order that the Parcel constructor reads back
        // position by position. Inserting or reordering a field here without the same change there
        // shifts every later value into the wrong field.
        dest.writeString(this.transWOCCID);
        dest.writeString(this.cMSUserID);
        dest.writeString(this.cMSUsername);
        dest.writeString(this.policyNumber);
        dest.writeString(this.planName);
        dest.writeString(this.lifeAssuredName);
        dest.writeString(this.prodLine);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccountNumber);
        dest.writeString(this.bankAccountHolderIdentityNumber);
        dest.writeString(this.isTrustPolicy);
        dest.writeString(this.cashPaymentAmountBefore);
        dest.writeString(this.cashPaymentFullPartial);
        dest.writeString(this.cashPaymentAmountAfter);
        dest.writeString(this.cashDividendAmountBefore);
        dest.writeString(this.cashDividendFullPartial);
        dest.writeString(this.cashDividendAmountAfter);
        // The raw total is written here, not getTotalAmount(). A value that is not an amount
        // therefore survives a parcel round trip and is replaced by "0.00" only when read through
        // the getter.
        dest.writeString(this.totalAmount);
        // eDocRefNo comes last both here and in the Parcel constructor.
        dest.writeString(this.eDocRefNo);
    }

    public PolicyPaymentDetail(String transWOCCID, String cMSUserID, String cMSUsername, String policyNumber, String planName,
                               String lifeAssuredName, String prodLine, String bankName, String bankAccountNumber, String bankAccountHolderIdentityNumber,
                               String isTrustPolicy, String cashPaymentAmountBefore, String cashPaymentFullPartial, String cashPaymentAmountAfter,
                               String cashDividendAmountBefore, String cashDividendFullPartial, String cashDividendAmountAfter, String totalAmount, String eDocRefNo) {
        // The constructor takes nineteen positional arguments of one type, so a swapped pair
        // compiles and silently lands in the wrong fields. The assignments keep the parameter
        // order.
        this.transWOCCID = transWOCCID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.planName = planName;
        this.lifeAssuredName = lifeAssuredName;
        this.prodLine = prodLine;
        this.bankName = bankName;
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountHolderIdentityNumber = bankAccountHolderIdentityNumber;
        this.isTrustPolicy = isTrustPolicy;
        this.cashPaymentAmountBefore = cashPaymentAmountBefore;
        this.cashPaymentFullPartial = cashPaymentFullPartial;
        this.cashPaymentAmountAfter = cashPaymentAmountAfter;
        this.cashDividendAmountBefore = cashDividendAmountBefore;
        this.cashDividendFullPartial = cashDividendFullPartial;
        this.cashDividendAmountAfter = cashDividendAmountAfter;
        this.totalAmount = totalAmount;
        this.eDocRefNo = eDocRefNo;
    }

    protected PolicyPaymentDetail(Parcel in) {
        // Reads in exactly the write order of writeToParcel. readString returns null where null
        // was written, so absent values stay null after the round trip.
        this.transWOCCID = in.readString();
        this.cMSUserID = in.readString();
        this.cMSUsername = in.readString();
        this.policyNumber = in.readString();
        this.planName = in.readString();
        this.lifeAssuredName = in.readString();
        this.prodLine = in.readString();
        this.bankName = in.readString();
        this.bankAccountNumber = in.readString();
        this.bankAccountHolderIdentityNumber = in.readString();
        this.isTrustPolicy = in.readString();
        this.cashPaymentAmountBefore = in.readString();
        this.cashPaymentFullPartial = in.readString();
        this.cashPaymentAmountAfter = in.readString();
        this.cashDividendAmountBefore = in.readString();
        this.cashDividendFullPartial = in.readString();
        this.cashDividendAmountAfter = in.readString();
        this.totalAmount = in.readString();
        this.eDocRefNo = in.readString();
    }
}
