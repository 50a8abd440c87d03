/*
 * Carries one policy replacement record: policy and rider details, the replacement reason, payment
 * fields, create and update stamps, fields prefixed PENTA, agent emails and a DB_Return_Status
 * value, all mapped from JSON by Gson through the @SerializedName keys. Every value except one int
 * and two booleans is kept as a String, including dates and the pay amount, so nothing is parsed
 * or formatted here. The object crosses Android component boundaries as a Parcelable.
 * writeToParcel writes all 33 fields in a fixed order, and CREATOR hands the Parcel to the
 * protected constructor that reads them back in that order. getStatus is the only accessor that
 * changes what it returns.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyReplacementRecord implements Parcelable {


    /**
     * Takes all 33 values positionally, in the same order that writeToParcel uses. With this many
     * adjacent String parameters, a swapped argument still compiles, so callers must match
     * positions carefully.
     */
    public PolicyReplacementRecord(String transMCID, int cMSUserID, String cMSUsername,
                                   String policyNumber, String lifeAssuredName, String riderCode,
                                   String riderName, String replacementReasonCode, String address,
                                   String replacementReason, String paymentReferenceNumber,
                                   String paymentDate, String paymentStatus,
                                   String paymentDescription, String backEndPaymentCode,
                                   String payAmount, boolean isSubmitToPENTA,
                                   boolean withFileUpload, String status,
                                   String createBy, String createDate,
                                   String updateBy, String updateDate,
                                   String lastPrintFormDate, String tNCAgreeDate, String email,
                                   String pENTACustomerName, String pENTAIDType,
                                   String pENTAIDNumber, String pENTADOB, String pENTAMobileNumber,
                                   String agentEmails, String dBReturnStatus) {

        this.transMCID = transMCID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.lifeAssuredName = lifeAssuredName;
        this.riderCode = riderCode;
        this.riderName = riderName;
        this.replacementReasonCode = replacementReasonCode;
        this.address = address;
        this.replacementReason = replacementReason;
        this.paymentReferenceNumber = paymentReferenceNumber;
        this.paymentDate = paymentDate;
        this.paymentStatus = paymentStatus;
        this.paymentDescription = paymentDescription;
        this.backEndPaymentCode = backEndPaymentCode;
        this.payAmount = payAmount;
        this.isSubmitToPENTA = isSubmitToPENTA;
        this.withFileUpload = withFileUpload;
        this.status = status;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.lastPrintFormDate = lastPrintFormDate;
        this.tNCAgreeDate = tNCAgreeDate;
        this.email = email;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTADOB = pENTADOB;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.agentEmails = agentEmails;
        this.dBReturnStatus = dBReturnStatus;
    }

    @Expose
    @SerializedName("TransMCID")
    private String transMCID;

    /**
     * The only int field. It goes through the parcel with writeInt and readInt, and it holds 0,
     * not null, whenever nothing has set it.
     */
    @Expose
    @SerializedName("CMSUserID")
    private int cMSUserID;

    @Expose
    @SerializedName("CMSUsername")
    private String cMSUsername;

    @Expose
    @SerializedName("PolicyNumber")
    private String policyNumber;

    @Expose
    @SerializedName("LifeAssuredName")
    private String lifeAssuredName;

    @Expose
    @SerializedName("RiderCode")
    private String riderCode;

    @Expose
    @SerializedName("RiderName")
    private String riderName;

    @Expose
    @SerializedName("ReplacementReasonCode")
    private String replacementReasonCode;

    @Expose
    @SerializedName("Address")
    private String address;

    @Expose
    @SerializedName("ReplacementReason")
    private String replacementReason;

    @Expose
    @SerializedName("PaymentReferenceNumber")
    private String paymentReferenceNumber;

    @Expose
    @SerializedName("PaymentDate")
    private String paymentDate;

    @Expose
    @SerializedName("PaymentStatus")
    private String paymentStatus;

    @Expose
    @SerializedName("PaymentDescription")
    private String paymentDescription;

    @Expose
    @SerializedName("BackEndPaymentCode")
    private String backEndPaymentCode;

    /**
     * Kept as a String, so any numeric handling belongs to the caller; this class never parses it.
     */
    @Expose
    @SerializedName("PayAmount")
    private String payAmount;

    /**
     * This flag and withFileUpload travel through the parcel as one byte each: true is written as
     * 1 and false as 0, and on reading any non-zero byte counts as true.
     */
    @Expose
    @SerializedName("IsSubmitToPENTA")
    private boolean isSubmitToPENTA;

    @Expose
    @SerializedName("WithFileUpload")
    private boolean withFileUpload;

    /**
     * May hold null or an empty string. getStatus hides both behind "", while writeToParcel still
     * sends the raw value.
     */
    @Expose
    @SerializedName("Status")
    private String status;

    @Expose
    @SerializedName("CreateBy")
    private String createBy;

    /**
     * Like paymentDate, updateDate, lastPrintFormDate, tNCAgreeDate and pENTADOB, this is kept as
     * the raw string, with no format checked or enforced.
     */
    @Expose
    @SerializedName("CreateDate")
    private String createDate;

    @Expose
    @SerializedName("UpdateBy")
    private String updateBy;

    @Expose
    @SerializedName("UpdateDate")
    private String updateDate;

    @Expose
    @SerializedName("LastPrintFormDate")
    private String lastPrintFormDate;

    @Expose
    @SerializedName("TNCAgreeDate")
    private String tNCAgreeDate;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("PENTA_CustomerName")
    private String pENTACustomerName;

    @Expose
    @SerializedName("PENTA_IDType")
    private String pENTAIDType;

    @Expose
    @SerializedName("PENTA_IDNumber")
    private String pENTAIDNumber;

    @Expose
    @SerializedName("PENTA_DOB")
    private String pENTADOB;

    @Expose
    @SerializedName("PENTA_MobileNumber")
    private String pENTAMobileNumber;

    @Expose
    @SerializedName("AgentEmails")
    private String agentEmails;

    /**
     * Stored as text like status but without the empty-string substitution, so getdBReturnStatus
     * can return null.
     */
    @Expose
    @SerializedName("DB_Return_Status")
    private String dBReturnStatus;

    /**
     * With no arguments, every String starts null, cMSUserID starts at 0 and both flags start
     * false. Gson uses a no-argument constructor like this when one exists, and the fields are
     * then filled one by one.
     */
    public PolicyReplacementRecord() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one string, one int, fourteen strings, two
     * bytes, then fifteen strings. A type mismatch, such as readInt where a string was written,
     * corrupts every later field, and a mismatch between two string positions silently swaps their
     * values.
     */
    protected PolicyReplacementRecord(Parcel in) {
        transMCID = in.readString();
        cMSUserID = in.readInt();
        cMSUsername = in.readString();
        policyNumber = in.readString();
        lifeAssuredName = in.readString();
        riderCode = in.readString();
        riderName = in.readString();
        replacementReasonCode = in.readString();
        address = in.readString();
        replacementReason = in.readString();
        paymentReferenceNumber = in.readString();
        paymentDate = in.readString();
        paymentStatus = in.readString();
        paymentDescription = in.readString();
        backEndPaymentCode = in.readString();
        payAmount = in.readString();
        // Mirror of the byte encoding in writeToParcel: 1 becomes true and 0 becomes false.
        isSubmitToPENTA = in.readByte() != 0;
        withFileUpload = in.readByte() != 0;
        status = in.readString();
        createBy = in.readString();
        createDate = in.readString();
        updateBy = in.readString();
        updateDate = in.readString();
        lastPrintFormDate = in.readString();
        tNCAgreeDate = in.readString();
        email = in.readString();
        pENTACustomerName = in.readString();
        pENTAIDType = in.readString();
        pENTAIDNumber = in.readString();
        pENTADOB = in.readString();
        pENTAMobileNumber = in.readString();
        agentEmails = in.readString();
        dBReturnStatus = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparceling.
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<PolicyReplacementRecord> CREATOR = new Creator<PolicyReplacementRecord>() {
        @Override
        public PolicyReplacementRecord createFromParcel(Parcel in) {
            return new PolicyReplacementRecord(in);
        }

        @Override
        public PolicyReplacementRecord[] newArray(int size) {
            return new PolicyReplacementRecord[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAgentEmails() {
        return agentEmails;
    }

    public String getBackEndPaymentCode() {
        return backEndPaymentCode;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getLastPrintFormDate() {
        return lastPrintFormDate;
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public String getPaymentReferenceNumber() {
        return paymentReferenceNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getReplacementReason() {
        return replacementReason;
    }

    public String getReplacementReasonCode() {
        return replacementReasonCode;
    }

    public String getRiderCode() {
        return riderCode;
    }

    public String getRiderName() {
        return riderName;
    }

    /**
     * Returns "" instead of null or an empty value, so callers can use equals or length on the
     * result without a null check. For example, a null status and an empty status both yield "",
     * while "X" is returned as is. Every other getter returns its field unchanged.
     */
    public String getStatus() {
        if (!TextUtils.isEmpty(status)) {
            return status;
        } else {
            return "";
        }
    }

    public String getTransMCID() {
        return transMCID;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getcMSUserID() {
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

    public String gettNCAgreeDate() {
        return tNCAgreeDate;
    }

    /**
     * Plain read of the flag, whether it came from JSON, a constructor, the setter or a parcel; it
     * is false when never set.
     */
    public boolean isSubmitToPENTA() {
        return isSubmitToPENTA;
    }

    public boolean isWithFileUpload() {
        return withFileUpload;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLastPrintFormDate(String lastPrintFormDate) {
        this.lastPrintFormDate = lastPrintFormDate;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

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

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setReplacementReason(String replacementReason) {
        this.replacementReason = replacementReason;
    }

    public void setReplacementReasonCode(String replacementReasonCode) {
        this.replacementReasonCode = replacementReasonCode;
    }

    public void setRiderCode(String riderCode) {
        this.riderCode = riderCode;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    /**
     * Accepts null and stores the value as given; only getStatus substitutes "".
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitToPENTA(boolean submitToPENTA) {
        isSubmitToPENTA = submitToPENTA;
    }

    public void setTransMCID(String transMCID) {
        this.transMCID = transMCID;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setWithFileUpload(boolean withFileUpload) {
        this.withFileUpload = withFileUpload;
    }

    public void setcMSUserID(int cMSUserID) {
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

    public void settNCAgreeDate(String tNCAgreeDate) {
        this.tNCAgreeDate = tNCAgreeDate;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * describeContents reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel layout that the Parcel constructor depends on. A new field must be added
     * here and there at the same position, or every read after it shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transMCID);
        dest.writeInt(cMSUserID);
        dest.writeString(cMSUsername);
        dest.writeString(policyNumber);
        dest.writeString(lifeAssuredName);
        dest.writeString(riderCode);
        dest.writeString(riderName);
        dest.writeString(replacementReasonCode);
        dest.writeString(address);
        dest.writeString(replacementReason);
        dest.writeString(paymentReferenceNumber);
        dest.writeString(paymentDate);
        dest.writeString(paymentStatus);
        dest.writeString(paymentDescription);
        dest.writeString(backEndPaymentCode);
        dest.writeString(payAmount);
        // Booleans are encoded as single bytes, and the Parcel constructor reads them back with
        // readByte at the same two positions.
        dest.writeByte((byte) (isSubmitToPENTA ? 1 : 0));
        dest.writeByte((byte) (withFileUpload ? 1 : 0));
        // Fifteen strings follow from here. status is written raw, so a null status arrives as
        // null on the other side even though getStatus would have shown "".
        dest.writeString(status);
        dest.writeString(createBy);
        dest.writeString(createDate);
        dest.writeString(updateBy);
        dest.writeString(updateDate);
        dest.writeString(lastPrintFormDate);
        dest.writeString(tNCAgreeDate);
        dest.writeString(email);
        dest.writeString(pENTACustomerName);
        dest.writeString(pENTAIDType);
        dest.writeString(pENTAIDNumber);
        dest.writeString(pENTADOB);
        dest.writeString(pENTAMobileNumber);
        dest.writeString(agentEmails);
        dest.writeString(dBReturnStatus);
    }

}
