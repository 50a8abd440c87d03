/*
 * Maps one JSON object onto String fields through Gson's @SerializedName keys. The fields cover
 * the policy and plan, an old payment mode and method, a new payment frequency and premium,
 * per-frequency mode factors, effective-day details, create and update stamps, and a group of
 * PENTA-prefixed customer fields. Every value, including dates, premiums and factors, stays a
 * String: nothing here parses, validates or computes, so callers convert as they need. Gson can
 * build an instance through the no-argument constructor and set fields directly, while code can
 * use the 33-argument constructor. Accessors read and write the fields unchanged.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements neither Parcelable nor Serializable, so it cannot go into an Intent or Bundle as it
 * is, unlike Address and ContactInfo2.
 */
public class PolicyChangeRecord {

    @SerializedName("TransPMOID")
    @Expose
    private String transPMOID;
    /**
     * Gson matches each key exactly as written in the annotation, case included. A payload key
     * "CMSUserID" fills this field, while "cmsUserId" would leave it null.
     */
    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;
    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;
    /**
     * Independent of policyNo below: each is filled from its own JSON key, neither is copied to
     * the other, and either can be null when the payload lacks that key.
     */
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;
    /**
     * The four old-payment values are stored as sent. Nothing checks that the method code and
     * method name agree.
     */
    @SerializedName("OldPaymentModeDesc")
    @Expose
    private String oldPaymentModeDesc;
    @SerializedName("OldPaymentModeFrequency")
    @Expose
    private String oldPaymentModeFrequency;
    @SerializedName("OldPaymentMethodCode")
    @Expose
    private String oldPaymentMethodCode;
    @SerializedName("OldPaymentMethodName")
    @Expose
    private String oldPaymentMethodName;
    @SerializedName("NewPaymentModeFrequency")
    @Expose
    private String newPaymentModeFrequency;
    /**
     * Kept as text, so any arithmetic needs parsing first. For example, "120.50" must become a
     * number before it can be compared or summed.
     */
    @SerializedName("NewPaymentModePremium")
    @Expose
    private String newPaymentModePremium;
    @SerializedName("OldModeFactor")
    @Expose
    private String oldModeFactor;
    /**
     * The four NewModeFactor_ keys contain an underscore that the field names drop. Gson matches
     * on the annotation string, so renaming a field is harmless, while editing the annotation text
     * breaks the mapping.
     */
    @SerializedName("NewModeFactor_Monthly")
    @Expose
    private String newModeFactorMonthly;
    @SerializedName("NewModeFactor_Quarterly")
    @Expose
    private String newModeFactorQuarterly;
    @SerializedName("NewModeFactor_HalfYearly")
    @Expose
    private String newModeFactorHalfYearly;
    @SerializedName("NewModeFactor_Yearly")
    @Expose
    private String newModeFactorYearly;
    /**
     * A raw string with no format check. The same holds for the create and update dates and the
     * PENTA date of birth.
     */
    @SerializedName("EffectiveDate")
    @Expose
    private String effectiveDate;
    /**
     * No set of allowed values is enforced here, so any comparison against expected statuses
     * happens in callers, on the exact text.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("CreateBy")
    @Expose
    private String createBy;
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("UpdateBy")
    @Expose
    private String updateBy;
    @SerializedName("UpdateDate")
    @Expose
    private String updateDate;
    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;
    /**
     * Held as one String. Nothing here splits it into separate addresses.
     */
    @SerializedName("AgentEmails")
    @Expose
    private String agentEmails;
    /**
     * Comes from a separate key from the display variant below. Neither is derived from the other,
     * and both stay text even when the content is numeric.
     */
    @SerializedName("BackEndEffectiveDays")
    @Expose
    private String backEndEffectiveDays;
    @SerializedName("BackEndEffectiveDaysToDisplay")
    @Expose
    private String backEndEffectiveDaysToDisplay;

    /**
     * The five PENTA_ fields keep the prefix in their names, so their accessors read getpENTA and
     * setpENTA with a lowercase p.
     */
    @SerializedName("PENTA_CustomerName")
    @Expose
    private String pENTACustomerName;
    @SerializedName("PENTA_IDType")
    @Expose
    private String pENTAIDType;
    @SerializedName("PENTA_IDNumber")
    @Expose
    private String pENTAIDNumber;
    @SerializedName("PENTA_DOB")
    @Expose
    private String pENTADOB;
    @SerializedName("PENTA_MobileNumber")
    @Expose
    private String pENTAMobileNumber;
    /**
     * Filled only from the DB_Return_Status key. Like every other field, it is null when the
     * payload omits that key.
     */
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    /**
     * Leaves every field null. Gson can use this constructor and then set only the keys present in
     * the JSON, so absent keys stay null rather than empty.
     */
    public PolicyChangeRecord() {
    }

    /**
     * Each getter returns the field as stored, null included. No defaulting or trimming happens,
     * unlike ContactInfo2.
     */
    public String getAgentEmails() {
        return agentEmails;
    }

    public String getBackEndEffectiveDays() {
        return backEndEffectiveDays;
    }

    public String getBackEndEffectiveDaysToDisplay() {
        return backEndEffectiveDaysToDisplay;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getNewModeFactorHalfYearly() {
        return newModeFactorHalfYearly;
    }

    public String getNewModeFactorMonthly() {
        return newModeFactorMonthly;
    }

    public String getNewModeFactorQuarterly() {
        return newModeFactorQuarterly;
    }

    public String getNewModeFactorYearly() {
        return newModeFactorYearly;
    }

    public String getNewPaymentModeFrequency() {
        return newPaymentModeFrequency;
    }

    public String getNewPaymentModePremium() {
        return newPaymentModePremium;
    }

    public String getOldModeFactor() {
        return oldModeFactor;
    }

    public String getOldPaymentMethodCode() {
        return oldPaymentMethodCode;
    }

    public String getOldPaymentMethodName() {
        return oldPaymentMethodName;
    }

    public String getOldPaymentModeDesc() {
        return oldPaymentModeDesc;
    }

    public String getOldPaymentModeFrequency() {
        return oldPaymentModeFrequency;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getTransPMOID() {
        return transPMOID;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Accessor names follow the field spelling with a lowercase letter after get or set, for
     * example getcMSUserID. Searching for getCMSUserID will not find them.
     */
    public String getcMSUserID() {
        return cMSUserID;
    }

    public String getcMSUsername() {
        return cMSUsername;
    }

    public String getdBReturnStatus() {
        return dBReturnStatus;
    }

    public String getpENTACustomerName() {
        return pENTACustomerName;
    }

    public String getpENTADOB() {
        return pENTADOB;
    }

    public String getpENTAIDNumber() {
        return pENTAIDNumber;
    }

    public String getpENTAIDType() {
        return pENTAIDType;
    }

    public String getpENTAMobileNumber() {
        return pENTAMobileNumber;
    }

    /**
     * Setters overwrite without any check. Gson sets fields directly rather than through setters,
     * so logic added here would not run while parsing.
     */
    public void setAgentEmails(String agentEmails) {
        this.agentEmails = agentEmails;
    }

    public void setBackEndEffectiveDays(String backEndEffectiveDays) {
        this.backEndEffectiveDays = backEndEffectiveDays;
    }

    public void setBackEndEffectiveDaysToDisplay(String backEndEffectiveDaysToDisplay) {
        this.backEndEffectiveDaysToDisplay = backEndEffectiveDaysToDisplay;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setNewModeFactorHalfYearly(String newModeFactorHalfYearly) {
        this.newModeFactorHalfYearly = newModeFactorHalfYearly;
    }

    public void setNewModeFactorMonthly(String newModeFactorMonthly) {
        this.newModeFactorMonthly = newModeFactorMonthly;
    }

    public void setNewModeFactorQuarterly(String newModeFactorQuarterly) {
        this.newModeFactorQuarterly = newModeFactorQuarterly;
    }

    public void setNewModeFactorYearly(String newModeFactorYearly) {
        this.newModeFactorYearly = newModeFactorYearly;
    }

    public void setNewPaymentModeFrequency(String newPaymentModeFrequency) {
        this.newPaymentModeFrequency = newPaymentModeFrequency;
    }

    public void setNewPaymentModePremium(String newPaymentModePremium) {
        this.newPaymentModePremium = newPaymentModePremium;
    }

    public void setOldModeFactor(String oldModeFactor) {
        this.oldModeFactor = oldModeFactor;
    }

    public void setOldPaymentMethodCode(String oldPaymentMethodCode) {
        this.oldPaymentMethodCode = oldPaymentMethodCode;
    }

    public void setOldPaymentMethodName(String oldPaymentMethodName) {
        this.oldPaymentMethodName = oldPaymentMethodName;
    }

    public void setOldPaymentModeDesc(String oldPaymentModeDesc) {
        this.oldPaymentModeDesc = oldPaymentModeDesc;
    }

    public void setOldPaymentModeFrequency(String oldPaymentModeFrequency) {
        this.oldPaymentModeFrequency = oldPaymentModeFrequency;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * Updates policyNo only. policyNumber keeps its own value.
     */
    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransPMOID(String transPMOID) {
        this.transPMOID = transPMOID;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
    }

    public void setcMSUsername(String cMSUsername) {
        this.cMSUsername = cMSUsername;
    }

    public void setdBReturnStatus(String dBReturnStatus) {
        this.dBReturnStatus = dBReturnStatus;
    }

    public void setpENTACustomerName(String pENTACustomerName) {
        this.pENTACustomerName = pENTACustomerName;
    }

    public void setpENTADOB(String pENTADOB) {
        this.pENTADOB = pENTADOB;
    }

    public void setpENTAIDNumber(String pENTAIDNumber) {
        this.pENTAIDNumber = pENTAIDNumber;
    }

    public void setpENTAIDType(String pENTAIDType) {
        this.pENTAIDType = pENTAIDType;
    }

    public void setpENTAMobileNumber(String pENTAMobileNumber) {
        this.pENTAMobileNumber = pENTAMobileNumber;
    }

    /**
     * Takes 33 String parameters in the same order as the field declarations. Because all of them
     * share one type, swapping two neighbours such as policyNumber and planName still compiles and
     * silently stores each value in the other's field.
     */
    public PolicyChangeRecord(String transPMOID, String cMSUserID, String cMSUsername, String policyNumber, String planName,
                              String lifeAssuredName, String oldPaymentModeDesc, String oldPaymentModeFrequency, String oldPaymentMethodCode,
                              String oldPaymentMethodName, String newPaymentModeFrequency, String newPaymentModePremium, String oldModeFactor,
                              String newModeFactorMonthly, String newModeFactorQuarterly, String newModeFactorHalfYearly,
                              String newModeFactorYearly, String effectiveDate, String status, String createBy, String createDate,
                              String updateBy, String updateDate, String policyNo, String agentEmails,
                              String backEndEffectiveDays, String backEndEffectiveDaysToDisplay, String pENTACustomerName,
                              String pENTAIDType, String pENTAIDNumber, String pENTADOB, String pENTAMobileNumber, String dBReturnStatus) {
        // Assigns each argument by reference with no null or empty check, so an absent value is
        // passed in as null.
        this.transPMOID = transPMOID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.planName = planName;
        this.lifeAssuredName = lifeAssuredName;
        this.oldPaymentModeDesc = oldPaymentModeDesc;
        this.oldPaymentModeFrequency = oldPaymentModeFrequency;
        this.oldPaymentMethodCode = oldPaymentMethodCode;
        this.oldPaymentMethodName = oldPaymentMethodName;
        this.newPaymentModeFrequency = newPaymentModeFrequency;
        this.newPaymentModePremium = newPaymentModePremium;
        this.oldModeFactor = oldModeFactor;
        this.newModeFactorMonthly = newModeFactorMonthly;
        this.newModeFactorQuarterly = newModeFactorQuarterly;
        this.newModeFactorHalfYearly = newModeFactorHalfYearly;
        this.newModeFactorYearly = newModeFactorYearly;
        this.effectiveDate = effectiveDate;
        this.status = status;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.policyNo = policyNo;
        this.agentEmails = agentEmails;
        this.backEndEffectiveDays = backEndEffectiveDays;
        this.backEndEffectiveDaysToDisplay = backEndEffectiveDaysToDisplay;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTADOB = pENTADOB;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.dBReturnStatus = dBReturnStatus;
    }
}
