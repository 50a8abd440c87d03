/*
 * Holds one claim record as 35 string fields that Gson fills from JSON by the key in each
 * @SerializedName, and that Android can pass between components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel in a fixed sequence. The Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence, so the two lists must always be changed
 * together. No value is parsed or checked here: dates, times and flags stay as the strings
 * received, and any field never set is null.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every getter and setter is a plain pass-through, so the class keeps no invariants of its own.
 * Callers must handle null in any field, since neither Gson nor the setters supply defaults.
 */
public class ClaimDetail implements Parcelable {

    @SerializedName("IsSubmitToPENTA")
    @Expose
    private String isSubmitToPENTA;
    @SerializedName("CreateBy")
    @Expose
    private String createBy;
    @SerializedName("EventPersonType")
    @Expose
    private String eventPersonType;
    @SerializedName("TNCAgreeDate")
    @Expose
    private String tNCAgreeDate;
    @SerializedName("Diagnosis")
    @Expose
    private String diagnosis;
    @SerializedName("UpdateBy")
    @Expose
    private String updateBy;
    @SerializedName("EventTime")
    @Expose
    private String eventTime;
    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;
    @SerializedName("CauseOfEventType")
    @Expose
    private String causeOfEventType;
    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;
    /**
     * Like the other date and time fields, kept as the raw string from JSON with no format
     * enforced, so comparing or sorting these values needs parsing elsewhere.
     */
    @SerializedName("UpdateDate")
    @Expose
    private String updateDate;
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("ClaimTypeMain")
    @Expose
    private String claimTypeMain;
    @SerializedName("ClaimTypeSub")
    @Expose
    private String claimTypeSub;
    @SerializedName("EventDate")
    @Expose
    private String eventDate;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("PlaceOfEvent")
    @Expose
    private String placeOfEvent;
    @SerializedName("AccidentOccur")
    @Expose
    private String accidentOccur;
    @SerializedName("EventAMPM")
    @Expose
    private String eventAMPM;
    @SerializedName("Relationship")
    @Expose
    private String relationship;
    @SerializedName("ReasonOfDelay")
    @Expose
    private String reasonOfDelay;
    @SerializedName("TransCNID")
    @Expose
    private String transCNID;
    @SerializedName("LifeAssuredIdentityNumber")
    @Expose
    private String lifeAssuredIdentityNumber;
    @SerializedName("LifeAssuredIdentityType")
    @Expose
    private String lifeAssuredIdentityType;
    @SerializedName("DiagnosisCode")
    @Expose
    private String diagnosisCode;

    /**
     * Separate from isSubmitToPENTA above: the keys differ in wording and case ("IsPassToPenta"
     * versus "IsSubmitToPENTA"), and each maps to its own field.
     */
    @SerializedName("IsPassToPenta")
    @Expose
    private String isPassToPenta;

    @SerializedName("CMS_Email")
    @Expose
    private String cMSEmail;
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
    @SerializedName("AgentEmails")
    @Expose
    private String agentEmails;
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    /**
     * The key "CMSUsername" is distinct from "CMSUserID"; both fields are kept, and both travel
     * through the Parcel, with cmsUsername written and read last.
     */
    @SerializedName("CMSUsername")
    @Expose
    private String cmsUsername;

    /**
     * Getters return the stored reference as it is, which is null for any key absent from the JSON
     * and not set afterwards.
     */
    public String getAccidentOccur() {
        return accidentOccur;
    }

    public String getAgentEmails() {
        return agentEmails;
    }

    public String getCauseOfEventType() {
        return causeOfEventType;
    }

    public String getClaimTypeMain() {
        return claimTypeMain;
    }

    public String getClaimTypeSub() {
        return claimTypeSub;
    }

    public String getCmsUsername() {
        return cmsUsername;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public String getEventAMPM() {
        return eventAMPM;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventPersonType() {
        return eventPersonType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getIsPassToPenta() {
        return isPassToPenta;
    }

    public String getIsSubmitToPENTA() {
        return isSubmitToPENTA;
    }

    public String getLifeAssuredIdentityNumber() {
        return lifeAssuredIdentityNumber;
    }

    public String getLifeAssuredIdentityType() {
        return lifeAssuredIdentityType;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getPlaceOfEvent() {
        return placeOfEvent;
    }

    public String getReasonOfDelay() {
        return reasonOfDelay;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getStatus() {
        return status;
    }

    public String getTransCNID() {
        return transCNID;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Accessor names from here on follow their field names with the lowercase first letter kept,
     * such as getcMSEmail for cMSEmail; renaming them changes the methods callers invoke.
     */
    public String getcMSEmail() {
        return cMSEmail;
    }

    public String getcMSUserID() {
        return cMSUserID;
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

    public String gettNCAgreeDate() {
        return tNCAgreeDate;
    }

    /**
     * Setters overwrite without checks, and a value set after writeToParcel has run is not seen by
     * the copy already written into that Parcel.
     */
    public void setAccidentOccur(String accidentOccur) {
        this.accidentOccur = accidentOccur;
    }

    public void setAgentEmails(String agentEmails) {
        this.agentEmails = agentEmails;
    }

    public void setCauseOfEventType(String causeOfEventType) {
        this.causeOfEventType = causeOfEventType;
    }

    public void setClaimTypeMain(String claimTypeMain) {
        this.claimTypeMain = claimTypeMain;
    }

    public void setClaimTypeSub(String claimTypeSub) {
        this.claimTypeSub = claimTypeSub;
    }

    public void setCmsUsername(String cmsUsername) {
        this.cmsUsername = cmsUsername;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public void setEventAMPM(String eventAMPM) {
        this.eventAMPM = eventAMPM;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventPersonType(String eventPersonType) {
        this.eventPersonType = eventPersonType;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setIsPassToPenta(String isPassToPenta) {
        this.isPassToPenta = isPassToPenta;
    }

    public void setIsSubmitToPENTA(String isSubmitToPENTA) {
        this.isSubmitToPENTA = isSubmitToPENTA;
    }

    public void setLifeAssuredIdentityNumber(String lifeAssuredIdentityNumber) {
        this.lifeAssuredIdentityNumber = lifeAssuredIdentityNumber;
    }

    public void setLifeAssuredIdentityType(String lifeAssuredIdentityType) {
        this.lifeAssuredIdentityType = lifeAssuredIdentityType;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setPlaceOfEvent(String placeOfEvent) {
        this.placeOfEvent = placeOfEvent;
    }

    public void setReasonOfDelay(String reasonOfDelay) {
        this.reasonOfDelay = reasonOfDelay;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransCNID(String transCNID) {
        this.transCNID = transCNID;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setcMSEmail(String cMSEmail) {
        this.cMSEmail = cMSEmail;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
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

    public void settNCAgreeDate(String tNCAgreeDate) {
        this.tNCAgreeDate = tNCAgreeDate;
    }

    /**
     * Returns 0 because every field is a String and none is a file descriptor, the only content
     * flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 35 fields as strings in one fixed sequence, from transCNID to cmsUsername, which
     * differs from the declaration order above. The Parcel carries no field names, so
     * ClaimDetail(Parcel) must read in exactly this sequence: if relationship and eventDate were
     * swapped here only, each value would come back in the other's field. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip as null.
        dest.writeString(this.transCNID);
        dest.writeString(this.cMSUserID);
        dest.writeString(this.eventPersonType);
        dest.writeString(this.lifeAssuredName);
        dest.writeString(this.relationship);
        dest.writeString(this.eventDate);
        dest.writeString(this.eventTime);
        dest.writeString(this.eventAMPM);
        dest.writeString(this.reasonOfDelay);
        dest.writeString(this.placeOfEvent);
        dest.writeString(this.causeOfEventType);
        dest.writeString(this.accidentOccur);
        dest.writeString(this.diagnosis);
        dest.writeString(this.claimTypeMain);
        dest.writeString(this.claimTypeSub);
        dest.writeString(this.tNCAgreeDate);
        dest.writeString(this.isSubmitToPENTA);
        dest.writeString(this.status);
        dest.writeString(this.createBy);
        dest.writeString(this.createDate);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateDate);
        dest.writeString(this.lifeAssuredIdentityNumber);
        dest.writeString(this.lifeAssuredIdentityType);
        dest.writeString(this.diagnosisCode);
        // Fields from isPassToPenta onward follow diagnosisCode in both the write and the read
        // sequence; a field added to one method has to go in at the same position in the other.
        dest.writeString(this.isPassToPenta);
        dest.writeString(this.cMSEmail);
        dest.writeString(this.pENTACustomerName);
        dest.writeString(this.pENTAIDType);
        dest.writeString(this.pENTAIDNumber);
        dest.writeString(this.pENTADOB);
        dest.writeString(this.pENTAMobileNumber);
        dest.writeString(this.agentEmails);
        dest.writeString(this.dBReturnStatus);
        dest.writeString(this.cmsUsername);
    }

    /**
     * Leaves every field null. Gson uses this no-argument constructor when deserializing, then
     * sets only the fields whose keys appear in the JSON.
     */
    public ClaimDetail() {
    }

    /**
     * Takes all 35 values in the Parcel sequence, not the declaration order. Every parameter is a
     * String, so two arguments passed in swapped positions still compile and are silently stored
     * in the wrong fields; callers must follow this exact order.
     */
    public ClaimDetail(String transCNID, String cMSUserID, String eventPersonType, String lifeAssuredName, String relationship, String eventDate, String eventTime, String eventAMPM, String reasonOfDelay, String placeOfEvent, String causeOfEventType, String accidentOccur, String diagnosis, String claimTypeMain, String claimTypeSub, String tNCAgreeDate, String isSubmitToPENTA, String status, String createBy, String createDate, String updateBy, String updateDate, String lifeAssuredIdentityNumber, String lifeAssuredIdentityType, String diagnosisCode, String isPassToPenta, String cMSEmail, String pENTACustomerName, String pENTAIDType, String pENTAIDNumber, String pENTADOB, String pENTAMobileNumber, String agentEmails, String dBReturnStatus, String cmsUsername) {
        this.transCNID = transCNID;
        this.cMSUserID = cMSUserID;
        this.eventPersonType = eventPersonType;
        this.lifeAssuredName = lifeAssuredName;
        this.relationship = relationship;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.eventAMPM = eventAMPM;
        this.reasonOfDelay = reasonOfDelay;
        this.placeOfEvent = placeOfEvent;
        this.causeOfEventType = causeOfEventType;
        this.accidentOccur = accidentOccur;
        this.diagnosis = diagnosis;
        this.claimTypeMain = claimTypeMain;
        this.claimTypeSub = claimTypeSub;
        this.tNCAgreeDate = tNCAgreeDate;
        this.isSubmitToPENTA = isSubmitToPENTA;
        this.status = status;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.lifeAssuredIdentityNumber = lifeAssuredIdentityNumber;
        this.lifeAssuredIdentityType = lifeAssuredIdentityType;
        this.diagnosisCode = diagnosisCode;
        this.isPassToPenta = isPassToPenta;
        this.cMSEmail = cMSEmail;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTADOB = pENTADOB;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.agentEmails = agentEmails;
        this.dBReturnStatus = dBReturnStatus;
        this.cmsUsername = cmsUsername;
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, reading the strings back in
     * the order they were written. Each readString consumes the next value, so a skipped or extra
     * read shifts every later field. Because the constructor is protected, code outside the
     * package that is not a subclass reaches it through CREATOR.
     */
    protected ClaimDetail(Parcel in) {
        this.transCNID = in.readString();
        this.cMSUserID = in.readString();
        this.eventPersonType = in.readString();
        this.lifeAssuredName = in.readString();
        this.relationship = in.readString();
        this.eventDate = in.readString();
        this.eventTime = in.readString();
        this.eventAMPM = in.readString();
        this.reasonOfDelay = in.readString();
        this.placeOfEvent = in.readString();
        this.causeOfEventType = in.readString();
        this.accidentOccur = in.readString();
        this.diagnosis = in.readString();
        this.claimTypeMain = in.readString();
        this.claimTypeSub = in.readString();
        this.tNCAgreeDate = in.readString();
        this.isSubmitToPENTA = in.readString();
        this.status = in.readString();
        this.createBy = in.readString();
        this.createDate = in.readString();
        this.updateBy = in.readString();
        this.updateDate = in.readString();
        this.lifeAssuredIdentityNumber = in.readString();
        this.lifeAssuredIdentityType = in.readString();
        this.diagnosisCode = in.readString();
        this.isPassToPenta = in.readString();
        this.cMSEmail = in.readString();
        this.pENTACustomerName = in.readString();
        this.pENTAIDType = in.readString();
        this.pENTAIDNumber = in.readString();
        this.pENTADOB = in.readString();
        this.pENTAMobileNumber = in.readString();
        this.agentEmails = in.readString();
        this.dBReturnStatus = in.readString();
        this.cmsUsername = in.readString();
    }

    /**
     * Android looks up this public static final field by the exact name CREATOR when unparcelling;
     * without it, reading a ClaimDetail back from a Parcel or Bundle fails at runtime.
     */
    public static final Creator<ClaimDetail> CREATOR = new Creator<ClaimDetail>() {
        @Override
        public ClaimDetail createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which assumes the Parcel is positioned at the
            // first of this object's 35 strings.
            return new ClaimDetail(source);
        }

        @Override
        public ClaimDetail[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill afterwards.
            return new ClaimDetail[size];
        }
    };
}
