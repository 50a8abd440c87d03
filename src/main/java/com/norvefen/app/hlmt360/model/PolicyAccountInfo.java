/*
 * Carries a policy holder's bank, identity, contact, plan and policy details, all as strings.
 * Instances are filled by Gson from JSON keys via @SerializedName, or built through the no-arg or
 * all-field constructor and the setters. The class implements Parcelable so instances can be
 * passed between Android components. writeToParcel and the Parcel constructor form a pair that
 * stores the 18 fields as a fixed positional sequence of strings, and CREATOR is the entry point
 * Android uses to rebuild an instance from that sequence.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyAccountInfo implements Parcelable {

    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;

    @SerializedName("BankAccountType")
    @Expose
    private String bankAccountType;

    @SerializedName("BankID")
    @Expose
    private String bankID;

    @SerializedName("BankName")
    @Expose
    private String bankName;

    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;

    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;

    @SerializedName("CurrentBankAccountNumber")
    @Expose
    private String currentBankAccountNumber;

    @SerializedName("CurrentBankName")
    @Expose
    private String currentBankName;

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("IdentityNumber")
    @Expose
    private String identityNumber;

    /**
     * A flag held as text, like the other fields. Its values are not interpreted anywhere in this
     * class.
     */
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;

    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;

    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;

    @SerializedName("PlanName")
    @Expose
    private String planName;

    @SerializedName("PolicyAssign")
    @Expose
    private String policyAssign;

    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;

    @SerializedName("SoleOrPrimary")
    @Expose
    private String soleOrPrimary;

    @SerializedName("TransDCID")
    @Expose
    private String transDCID;

    /**
     * Leaves every field null. Gson uses this no-arg constructor and then sets fields from the
     * JSON, so keys absent from the response stay null.
     */
    public PolicyAccountInfo() {

    }

    /**
     * Static accessor that returns the same CREATOR instance declared below. It adds nothing
     * beyond direct access to that field.
     */
    public static Parcelable.Creator<PolicyAccountInfo> getCREATOR() {
        return CREATOR;
    }

    public String getBankAccountNumber() {
        return this.bankAccountNumber;
    }

    public String getBankAccountType() {
        return this.bankAccountType;
    }

    public String getBankID() {
        return this.bankID;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getCurrentBankAccountNumber() {
        return this.currentBankAccountNumber;
    }

    public String getCurrentBankName() {
        return this.currentBankName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getIdentityNumber() {
        return this.identityNumber;
    }

    public String getIsTrustPolicy() {
        return this.isTrustPolicy;
    }

    public String getLifeAssuredName() {
        return this.lifeAssuredName;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getPlanName() {
        return this.planName;
    }

    public String getPolicyAssign() {
        return this.policyAssign;
    }

    public String getPolicyNumber() {
        return this.policyNumber;
    }

    public String getSoleOrPrimary() {
        return this.soleOrPrimary;
    }

    public String getTransDCID() {
        return this.transDCID;
    }

    public String getcMSUserID() {
        return this.cMSUserID;
    }

    public String getcMSUsername() {
        return this.cMSUsername;
    }

    public void setBankAccountNumber(String str) {
        this.bankAccountNumber = str;
    }

    public void setBankAccountType(String str) {
        this.bankAccountType = str;
    }

    public void setBankID(String str) {
        this.bankID = str;
    }

    public void setBankName(String str) {
        this.bankName = str;
    }

    public void setCurrentBankAccountNumber(String str) {
        this.currentBankAccountNumber = str;
    }

    public void setCurrentBankName(String str) {
        this.currentBankName = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setIdentityNumber(String str) {
        this.identityNumber = str;
    }

    public void setIsTrustPolicy(String str) {
        this.isTrustPolicy = str;
    }

    public void setLifeAssuredName(String str) {
        this.lifeAssuredName = str;
    }

    public void setMobileNumber(String str) {
        this.mobileNumber = str;
    }

    public void setPlanName(String str) {
        this.planName = str;
    }

    public void setPolicyAssign(String str) {
        this.policyAssign = str;
    }

    public void setPolicyNumber(String str) {
        this.policyNumber = str;
    }

    public void setSoleOrPrimary(String str) {
        this.soleOrPrimary = str;
    }

    public void setTransDCID(String str) {
        this.transDCID = str;
    }

    public void setcMSUserID(String str) {
        this.cMSUserID = str;
    }

    public void setcMSUsername(String str) {
        this.cMSUsername = str;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which fits because only
     * strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields one after another with no names or count, so a reader knows each value
     * only by its position. The flags argument is not used. Null fields are written as null
     * strings and read back as null.
     */
    @Override
    public void writeToParcel(Parcel pl, int i) {
        // This order is the contract with the Parcel constructor. Adding, removing or reordering a
        // write without the matching change there shifts every later value into the wrong field.
        // For example, swapping the email and identityNumber writes alone would return each value
        // in the other's field.
        pl.writeString(bankAccountNumber);
        pl.writeString(bankAccountType);
        pl.writeString(bankID);
        pl.writeString(bankName);
        pl.writeString(cMSUserID);
        pl.writeString(cMSUsername);
        pl.writeString(currentBankAccountNumber);
        pl.writeString(currentBankName);
        pl.writeString(email);
        pl.writeString(identityNumber);
        pl.writeString(isTrustPolicy);
        pl.writeString(lifeAssuredName);
        pl.writeString(mobileNumber);
        pl.writeString(planName);
        pl.writeString(policyAssign);
        pl.writeString(policyNumber);
        pl.writeString(soleOrPrimary);
        pl.writeString(transDCID);
    }

    /**
     * Android's Parcelable contract requires a public static CREATOR field. This one rebuilds
     * instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PolicyAccountInfo> CREATOR = new Parcelable.Creator<PolicyAccountInfo>() {
        @Override
        public PolicyAccountInfo createFromParcel(Parcel in) {
            return new PolicyAccountInfo(in);
        }

        @Override
        public PolicyAccountInfo[] newArray(int size) {
            return new PolicyAccountInfo[size];
        }
    };

    /**
     * Takes all 18 fields in declaration order, which is also the parcel order. With so many
     * adjacent String parameters, the compiler cannot catch two swapped arguments.
     */
    public PolicyAccountInfo(String bankAccountNumber, String bankAccountType, String bankID, String bankName, String cMSUserID, String cMSUsername, String currentBankAccountNumber, String currentBankName, String email, String identityNumber, String isTrustPolicy, String lifeAssuredName, String mobileNumber, String planName, String policyAssign, String policyNumber, String soleOrPrimary, String transDCID) {
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountType = bankAccountType;
        this.bankID = bankID;
        this.bankName = bankName;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.currentBankAccountNumber = currentBankAccountNumber;
        this.currentBankName = currentBankName;
        this.email = email;
        this.identityNumber = identityNumber;
        this.isTrustPolicy = isTrustPolicy;
        this.lifeAssuredName = lifeAssuredName;
        this.mobileNumber = mobileNumber;
        this.planName = planName;
        this.policyAssign = policyAssign;
        this.policyNumber = policyNumber;
        this.soleOrPrimary = soleOrPrimary;
        this.transDCID = transDCID;
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. It is protected, so
     * outside code goes through CREATOR while subclasses can still chain to it.
     */
    protected PolicyAccountInfo(Parcel in) {
        bankAccountNumber = in.readString();
        bankAccountType = in.readString();
        bankID = in.readString();
        bankName = in.readString();
        cMSUserID = in.readString();
        cMSUsername = in.readString();
        currentBankAccountNumber = in.readString();
        currentBankName = in.readString();
        email = in.readString();
        identityNumber= in.readString();
        isTrustPolicy = in.readString();
        lifeAssuredName = in.readString();
        mobileNumber = in.readString();
        planName = in.readString();
        policyAssign = in.readString();
        policyNumber = in.readString();
        soleOrPrimary = in.readString();
        transDCID = in.readString();
    }



}
