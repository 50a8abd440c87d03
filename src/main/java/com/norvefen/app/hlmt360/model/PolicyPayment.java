/*
 * Holds one payment record for a policy, mapped to JSON keys by Gson and made Parcelable so it can
 * be put into a Bundle or Intent. Every value, including amounts, dates and flags, is kept as a
 * String, so no parsing or formatting happens here. writeToParcel and the protected Parcel
 * constructor must handle the same fields in the same order, because a Parcel stores values by
 * position. CREATOR links that constructor to Android's unmarshalling. custRefNo is the one field
 * left out of both the JSON annotations and the parcel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyPayment implements Parcelable {

    /**
     * Field declaration order matches the order that writeToParcel and the Parcel constructor use,
     * except that custRefNo is skipped there. A new field needs a matching write and read at the
     * same position in both.
     */
    @SerializedName("TransDCPID")
    @Expose
    private String transDCPID;

    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;

    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;

    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;

    @SerializedName("DeliveryMethodCode")
    @Expose
    private String deliveryMethodCode;

    @SerializedName("DeliveryMethod")
    @Expose
    private String deliveryMethod;

    /**
     * The five address lines stay separate; this class never joins or trims them, and any of them
     * can be null.
     */
    @SerializedName("DeliverToLine1")
    @Expose
    private String deliverToLine1;

    @SerializedName("DeliverToLine2")
    @Expose
    private String deliverToLine2;

    @SerializedName("DeliverToLine3")
    @Expose
    private String deliverToLine3;

    @SerializedName("DeliverToLine4")
    @Expose
    private String deliverToLine4;

    @SerializedName("DeliverToLine5")
    @Expose
    private String deliverToLine5;

    @SerializedName("PaymentReferenceNumber")
    @Expose
    private String paymentReferenceNumber;

    @SerializedName("PaymentDate")
    @Expose
    private String paymentDate;

    @SerializedName("PaymentDescription")
    @Expose
    private String paymentDescription;

    @SerializedName("PaymentStatus")
    @Expose
    private String paymentStatus;

    @SerializedName("BackEndPaymentCode")
    @Expose
    private String backEndPaymentCode;

    /**
     * The amount stays the String sent in JSON, so sums or comparisons need parsing by the caller,
     * and nothing here catches a null or non-numeric value.
     */
    @SerializedName("PayAmount")
    @Expose
    private String payAmount;

    @SerializedName("TNCAgreeDate")
    @Expose
    private String tNCAgreeDate;

    /**
     * Flags such as this one and withFileUpload are Strings rather than booleans, so callers
     * compare them as text and nothing here limits their values.
     */
    @SerializedName("IsSubmitToPENTA")
    @Expose
    private String isSubmitToPENTA;

    @SerializedName("WithFileUpload")
    @Expose
    private String withFileUpload;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("CreateBy")
    @Expose
    private String createBy;

    /**
     * Like paymentDate, tNCAgreeDate, updateDate and lastPrintFormDate, this date is plain text,
     * and no format is checked or converted.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    @SerializedName("UpdateBy")
    @Expose
    private String updateBy;

    @SerializedName("UpdateDate")
    @Expose
    private String updateDate;

    @SerializedName("LastPrintFormDate")
    @Expose
    private String lastPrintFormDate;

    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;

    @SerializedName("PlanName")
    @Expose
    private String planName;

    @SerializedName("Email")
    @Expose
    private String email;

    /**
     * The five PENTA_ keys map to fields whose Java names start with a lower-case p. Their getters
     * and setters keep that spelling, for example getpENTAIDType.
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

    @SerializedName("eDocRunningNumber")
    @Expose
    private String eDocRunningNumber;

    @SerializedName("AgentEmails")
    @Expose
    private String agentEmails;

    private String custRefNo;

    /**
     * Last field in the parcel order, written and read right after agentEmails.
     */
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    /**
     * Leaves all 38 fields null; Gson can build the object through this constructor and then set
     * fields from JSON.
     */
    public PolicyPayment() {
    }

    /**
     * Getters return fields as stored, with no "" substitution, so any of them may return null
     * when the JSON lacked that key.
     */
    public String getAgentEmails() {
        return this.agentEmails;
    }

    public String getBackEndPaymentCode() {
        return this.backEndPaymentCode;
    }

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    /**
     * custRefNo is the only value whose getter returns null after a parcel round trip, even if it
     * was set before writing.
     */
    public String getCustRefNo() {
        return this.custRefNo;
    }

    public String getDeliverToLine1() {
        return this.deliverToLine1;
    }

    public String getDeliverToLine2() {
        return this.deliverToLine2;
    }

    public String getDeliverToLine3() {
        return this.deliverToLine3;
    }

    public String getDeliverToLine4() {
        return this.deliverToLine4;
    }

    public String getDeliverToLine5() {
        return this.deliverToLine5;
    }

    public String getDeliveryMethod() {
        return this.deliveryMethod;
    }

    public String getDeliveryMethodCode() {
        return this.deliveryMethodCode;
    }

    public String getEmail() {
        return this.email;
    }

    public String getIsSubmitToPENTA() {
        return this.isSubmitToPENTA;
    }

    public String getLastPrintFormDate() {
        return this.lastPrintFormDate;
    }

    public String getLifeAssuredName() {
        return this.lifeAssuredName;
    }

    /**
     * Returns the amount as text; callers must parse it and handle null themselves.
     */
    public String getPayAmount() {
        return this.payAmount;
    }

    public String getPaymentDate() {
        return this.paymentDate;
    }

    public String getPaymentDescription() {
        return this.paymentDescription;
    }

    public String getPaymentReferenceNumber() {
        return this.paymentReferenceNumber;
    }

    public String getPaymentStatus() {
        return this.paymentStatus;
    }

    public String getPlanName() {
        return this.planName;
    }

    public String getPolicyNumber() {
        return this.policyNumber;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTransDCPID() {
        return this.transDCPID;
    }

    public String getUpdateBy() {
        return this.updateBy;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public String getWithFileUpload() {
        return this.withFileUpload;
    }

    /**
     * Accessor names keep the field's lower-case first letter, such as getcMSUserID; Gson maps the
     * fields themselves, not these method names.
     */
    public String getcMSUserID() {
        return this.cMSUserID;
    }

    public String getcMSUsername() {
        return this.cMSUsername;
    }

    /**
     * Returns the last value read from the parcel; see the ordering rule at the Parcel
     * constructor.
     */
    public String getdBReturnStatus() {
        return this.dBReturnStatus;
    }

    public String geteDocRunningNumber() {
        return this.eDocRunningNumber;
    }

    public String getpENTACustomerName() {
        return this.pENTACustomerName;
    }

    public String getpENTADOB() {
        return this.pENTADOB;
    }

    public String getpENTAIDNumber() {
        return this.pENTAIDNumber;
    }

    public String getpENTAIDType() {
        return this.pENTAIDType;
    }

    public String getpENTAMobileNumber() {
        return this.pENTAMobileNumber;
    }

    public String gettNCAgreeDate() {
        return this.tNCAgreeDate;
    }

    /**
     * Setters store the given reference without validation or trimming, and none of them changes
     * another field.
     */
    public void setAgentEmails(String agentEmails) {
        this.agentEmails = agentEmails;
    }

    public void setBackEndPaymentCode(String backEndPaymentCode) {
        this.backEndPaymentCode = backEndPaymentCode;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Setting this affects only the current instance, because writeToParcel does not include
     * custRefNo.
     */
    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setDeliverToLine1(String deliverToLine1) {
        this.deliverToLine1 = deliverToLine1;
    }

    public void setDeliverToLine2(String deliverToLine2) {
        this.deliverToLine2 = deliverToLine2;
    }

    public void setDeliverToLine3(String deliverToLine3) {
        this.deliverToLine3 = deliverToLine3;
    }

    public void setDeliverToLine4(String deliverToLine4) {
        this.deliverToLine4 = deliverToLine4;
    }

    public void setDeliverToLine5(String deliverToLine5) {
        this.deliverToLine5 = deliverToLine5;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setDeliveryMethodCode(String deliveryMethodCode) {
        this.deliveryMethodCode = deliveryMethodCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsSubmitToPENTA(String isSubmitToPENTA) {
        this.isSubmitToPENTA = isSubmitToPENTA;
    }

    public void setLastPrintFormDate(String lastPrintFormDate) {
        this.lastPrintFormDate = lastPrintFormDate;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    /**
     * Stores the amount as text; no check is made that it is numeric.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public void setPaymentReferenceNumber(String paymentReferenceNumber) {
        this.paymentReferenceNumber = paymentReferenceNumber;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransDCPID(String transDCPID) {
        this.transDCPID = transDCPID;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setWithFileUpload(String withFileUpload) {
        this.withFileUpload = withFileUpload;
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

    public void seteDocRunningNumber(String eDocRunningNumber) {
        this.eDocRunningNumber = eDocRunningNumber;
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
     * Returning 0 tells Android the parcel holds no file descriptors; every value written below is
     * a String.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 37 Strings in a fixed order, matched one for one by the Parcel constructor; custRefNo
     * is not written and the flags argument i is not read. writeString accepts null, so a null
     * paymentDate is written as null in the thirteenth slot and read back as null into the same
     * field.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.transDCPID);
        parcel.writeString(this.cMSUserID);
        parcel.writeString(this.cMSUsername);
        parcel.writeString(this.policyNumber);
        parcel.writeString(this.deliveryMethodCode);
        parcel.writeString(this.deliveryMethod);
        parcel.writeString(this.deliverToLine1);
        parcel.writeString(this.deliverToLine2);
        parcel.writeString(this.deliverToLine3);
        parcel.writeString(this.deliverToLine4);
        parcel.writeString(this.deliverToLine5);
        parcel.writeString(this.paymentReferenceNumber);
        parcel.writeString(this.paymentDate);
        parcel.writeString(this.paymentDescription);
        parcel.writeString(this.paymentStatus);
        parcel.writeString(this.backEndPaymentCode);
        parcel.writeString(this.payAmount);
        parcel.writeString(this.tNCAgreeDate);
        parcel.writeString(this.isSubmitToPENTA);
        parcel.writeString(this.withFileUpload);
        parcel.writeString(this.status);
        parcel.writeString(this.createBy);
        parcel.writeString(this.createDate);
        parcel.writeString(this.updateBy);
        parcel.writeString(this.updateDate);
        parcel.writeString(this.lastPrintFormDate);
        parcel.writeString(this.lifeAssuredName);
        parcel.writeString(this.planName);
        parcel.writeString(this.email);
        parcel.writeString(this.pENTACustomerName);
        parcel.writeString(this.pENTAIDType);
        parcel.writeString(this.pENTAIDNumber);
        parcel.writeString(this.pENTADOB);
        parcel.writeString(this.pENTAMobileNumber);
        parcel.writeString(this.eDocRunningNumber);
        parcel.writeString(this.agentEmails);
        parcel.writeString(this.dBReturnStatus);
    }

    /**
     * Android looks up this public static final field named CREATOR by reflection when
     * unmarshalling. Renaming it or making it non-static stops PolicyPayment from being read out
     * of a Parcel or Bundle.
     */
    public static final Creator<PolicyPayment> CREATOR = new Creator<PolicyPayment>() {
        @Override // android.os.Parcelable.Creator
        public PolicyPayment createFromParcel(Parcel parcel) {
            // Hands the parcel to the protected constructor, which reads from the parcel's current
            // position.
            return new PolicyPayment(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PolicyPayment[] newArray(int i) {
            // Returns an array of i null slots for Android to fill when it reads an array of
            // PolicyPayment.
            return new PolicyPayment[i];
        }
    };

    /**
     * Takes the 37 values in the same order as the parcel layout; custRefNo has no parameter, so
     * it stays null after this constructor.
     */
    public PolicyPayment(String transDCPID, String cMSUserID, String cMSUsername, String policyNumber, String deliveryMethodCode, String deliveryMethod, String deliverToLine1, String deliverToLine2, String deliverToLine3, String deliverToLine4, String deliverToLine5, String paymentReferenceNumber, String paymentDate, String paymentDescription, String paymentStatus, String backEndPaymentCode, String payAmount, String tNCAgreeDate, String isSubmitToPENTA, String withFileUpload, String status, String createBy, String createDate, String updateBy, String updateDate, String lastPrintFormDate, String lifeAssuredName, String planName, String email, String pENTACustomerName, String pENTAIDType, String pENTAIDNumber, String pENTADOB, String pENTAMobileNumber, String eDocRunningNumber, String agentEmails, String dBReturnStatus) {
        this.transDCPID = transDCPID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.deliveryMethodCode = deliveryMethodCode;
        this.deliveryMethod = deliveryMethod;
        this.deliverToLine1 = deliverToLine1;
        this.deliverToLine2 = deliverToLine2;
        this.deliverToLine3 = deliverToLine3;
        this.deliverToLine4 = deliverToLine4;
        this.deliverToLine5 = deliverToLine5;
        this.paymentReferenceNumber = paymentReferenceNumber;
        this.paymentDate = paymentDate;
        this.paymentDescription = paymentDescription;
        this.paymentStatus = paymentStatus;
        this.backEndPaymentCode = backEndPaymentCode;
        this.payAmount = payAmount;
        this.tNCAgreeDate = tNCAgreeDate;
        this.isSubmitToPENTA = isSubmitToPENTA;
        this.withFileUpload = withFileUpload;
        this.status = status;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.lastPrintFormDate = lastPrintFormDate;
        this.lifeAssuredName = lifeAssuredName;
        this.planName = planName;
        this.email = email;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTADOB = pENTADOB;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.eDocRunningNumber = eDocRunningNumber;
        this.agentEmails = agentEmails;
        this.dBReturnStatus = dBReturnStatus;
    }

    /**
     * Reads the Strings back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering one read without the same change to writeToParcel shifts every later value into
     * the wrong field. For example, dropping the cMSUserID read would put the cMSUsername value
     * into cMSUserID. custRefNo is not read and stays null.
     */
    protected PolicyPayment(Parcel parcel) {
        this.transDCPID = parcel.readString();
        this.cMSUserID = parcel.readString();
        this.cMSUsername = parcel.readString();
        this.policyNumber = parcel.readString();
        this.deliveryMethodCode = parcel.readString();
        this.deliveryMethod = parcel.readString();
        this.deliverToLine1 = parcel.readString();
        this.deliverToLine2 = parcel.readString();
        this.deliverToLine3 = parcel.readString();
        this.deliverToLine4 = parcel.readString();
        this.deliverToLine5 = parcel.readString();
        this.paymentReferenceNumber = parcel.readString();
        this.paymentDate = parcel.readString();
        this.paymentDescription = parcel.readString();
        this.paymentStatus = parcel.readString();
        this.backEndPaymentCode = parcel.readString();
        this.payAmount = parcel.readString();
        this.tNCAgreeDate = parcel.readString();
        this.isSubmitToPENTA = parcel.readString();
        this.withFileUpload = parcel.readString();
        this.status = parcel.readString();
        this.createBy = parcel.readString();
        this.createDate = parcel.readString();
        this.updateBy = parcel.readString();
        this.updateDate = parcel.readString();
        this.lastPrintFormDate = parcel.readString();
        this.lifeAssuredName = parcel.readString();
        this.planName = parcel.readString();
        this.email = parcel.readString();
        this.pENTACustomerName = parcel.readString();
        this.pENTAIDType = parcel.readString();
        this.pENTAIDNumber = parcel.readString();
        this.pENTADOB = parcel.readString();
        this.pENTAMobileNumber = parcel.readString();
        this.eDocRunningNumber = parcel.readString();
        this.agentEmails = parcel.readString();
        // This must stay the last read, matching the last write of dBReturnStatus in
        // writeToParcel.
        this.dBReturnStatus = parcel.readString();
    }
}
