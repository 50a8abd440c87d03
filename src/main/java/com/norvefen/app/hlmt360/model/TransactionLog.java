/*
 * Holds one transaction log entry that Gson decodes from JSON, and passes it between Android
 * components as a Parcelable. The record is made of nineteen string fields, a list of strings
 * under eDocURL and a boolean under shouldFetchEDoc, and the one public constructor takes all
 * twenty-one. writeToParcel and the Parcel constructor move them in one fixed order: the nineteen
 * strings, then the list, then the boolean as a byte. Two getters soften missing data,
 * getStatusCode with an empty string and geteDocUrl with an empty list. The other getters return
 * fields as stored.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransactionLog implements Parcelable {

    @SerializedName("TransLogID")
    @Expose
    private String transLogID;

    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;

    @SerializedName("TransTypeID")
    @Expose
    private String transTypeID;

    @SerializedName("PENTA_RefNo")
    @Expose
    private String pENTARefNo;

    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;

    @SerializedName("EnumTransactionType")
    @Expose
    private String enumTransactionType;

    @SerializedName("EnumTransactionType_MB")
    @Expose
    private String enumTransactionTypeMB;

    @SerializedName("NameInTransactionLog")
    @Expose
    private String nameInTransactionLog;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("StatusCode")
    @Expose
    private String statusCode;

    @SerializedName("Remarks")
    @Expose
    private String remarks;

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

    @SerializedName("PENTA_NewRequest")
    @Expose
    private String pENTANewRequest;

    @SerializedName("eDoc_RefNo")
    @Expose
    private String eDocRefNo;

    @SerializedName("ClaimNumber")
    @Expose
    private String claimNumber;

    /**
     * HasErrorLog is kept as a string, and nothing in this class converts it to a boolean.
     */
    @SerializedName("HasErrorLog")
    @Expose
    private String hasErrorLog;

    /**
     * The key eDocURL differs in case from the field name eDocUrl, and Gson follows the
     * annotation. A missing key leaves the field null, which geteDocUrl covers.
     */
    @SerializedName("eDocURL")
    @Expose
    private ArrayList<String> eDocUrl;

    /**
     * Unlike the other keys, this one starts lower-case. The initial value false is also the Java
     * default, so the field is false unless the JSON or a caller sets it.
     */
    @SerializedName("shouldFetchEDoc")
    @Expose
    private boolean shouldFetchEDoc = false;


    /**
     * Stores the eDocUrl reference itself, so later changes to the caller's list show up in this
     * object and the other way round.
     */
    public TransactionLog(String transLogID, String cMSUserID, String transTypeID, String pENTARefNo, String policyNumber, String enumTransactionType, String enumTransactionTypeMB, String nameInTransactionLog, String status, String statusCode, String remarks, String createBy, String createDate, String updateBy, String updateDate, String pENTANewRequest, String eDocRefNo, String claimNumber, String hasErrorLog, ArrayList<String> eDocUrl, boolean shouldFetchEDoc) {
        this.transLogID = transLogID;
        this.cMSUserID = cMSUserID;
        this.transTypeID = transTypeID;
        this.pENTARefNo = pENTARefNo;
        this.policyNumber = policyNumber;
        this.enumTransactionType = enumTransactionType;
        this.enumTransactionTypeMB = enumTransactionTypeMB;
        this.nameInTransactionLog = nameInTransactionLog;
        this.status = status;
        this.statusCode = statusCode;
        this.remarks = remarks;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.pENTANewRequest = pENTANewRequest;
        this.eDocRefNo = eDocRefNo;
        this.claimNumber = claimNumber;
        this.hasErrorLog = hasErrorLog;
        this.eDocUrl = eDocUrl;
        this.shouldFetchEDoc = shouldFetchEDoc;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEnumTransactionType() {
        return enumTransactionType;
    }

    public void setEnumTransactionType(String enumTransactionType) {
        this.enumTransactionType = enumTransactionType;
    }

    public String getEnumTransactionTypeMB() {
        return enumTransactionTypeMB;
    }

    public void setEnumTransactionTypeMB(String enumTransactionTypeMB) {
        this.enumTransactionTypeMB = enumTransactionTypeMB;
    }

    public String getHasErrorLog() {
        return hasErrorLog;
    }

    public void setHasErrorLog(String hasErrorLog) {
        this.hasErrorLog = hasErrorLog;
    }

    public String getNameInTransactionLog() {
        return nameInTransactionLog;
    }

    public void setNameInTransactionLog(String nameInTransactionLog) {
        this.nameInTransactionLog = nameInTransactionLog;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns "" for a null or zero-length code. The field keeps its null, so writeToParcel still
     * writes null for it.
     */
    public String getStatusCode() {

        if (!TextUtils.isEmpty(statusCode)) {
            return statusCode;
        } else {
            return "";
        }
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getTransLogID() {
        return transLogID;
    }

    public void setTransLogID(String transLogID) {
        this.transLogID = transLogID;
    }

    public String getTransTypeID() {
        return transTypeID;
    }

    public void setTransTypeID(String transTypeID) {
        this.transTypeID = transTypeID;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getcMSUserID() {
        return cMSUserID;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
    }

    public String geteDocRefNo() {
        return eDocRefNo;
    }

    public void seteDocRefNo(String eDocRefNo) {
        this.eDocRefNo = eDocRefNo;
    }

    /**
     * When the field is null, each call returns a new empty list that is not stored, so adding to
     * it leaves this object unchanged. When the field is non-null, the stored list itself is
     * returned, so changes to the returned list do change this object.
     */
    public ArrayList<String> geteDocUrl() {
        if(eDocUrl != null){
            return eDocUrl;
        }
        return new ArrayList<>();
    }

    /**
     * Stores the reference as given. Passing null brings back the empty-list fallback in
     * geteDocUrl.
     */
    public void seteDocUrl(ArrayList<String> eDocUrl) {
        this.eDocUrl = eDocUrl;
    }

    public String getpENTANewRequest() {
        return pENTANewRequest;
    }

    public void setpENTANewRequest(String pENTANewRequest) {
        this.pENTANewRequest = pENTANewRequest;
    }

    public String getpENTARefNo() {
        return pENTARefNo;
    }

    public void setpENTARefNo(String pENTARefNo) {
        this.pENTARefNo = pENTARefNo;
    }

    public boolean isShouldFetchEDoc() {
        return shouldFetchEDoc;
    }

    public void setShouldFetchEDoc(boolean shouldFetchEDoc) {
        this.shouldFetchEDoc = shouldFetchEDoc;
    }

    /**
     * Reads the nineteen strings, the list and the byte in exactly the order writeToParcel writes
     * them. A string added to only one side would be read as the start of the list and shift every
     * value after it.
     */
    protected TransactionLog(Parcel in) {
        transLogID = in.readString();
        cMSUserID = in.readString();
        transTypeID = in.readString();
        pENTARefNo = in.readString();
        policyNumber = in.readString();
        enumTransactionType = in.readString();
        enumTransactionTypeMB = in.readString();
        nameInTransactionLog = in.readString();
        status = in.readString();
        statusCode = in.readString();
        remarks = in.readString();
        createBy = in.readString();
        createDate = in.readString();
        updateBy = in.readString();
        updateDate = in.readString();
        pENTANewRequest = in.readString();
        eDocRefNo = in.readString();
        claimNumber = in.readString();
        hasErrorLog= in.readString();
        // createStringArrayList reads the list that writeStringList wrote. A null list comes back
        // as null, which geteDocUrl then turns into an empty list.
        eDocUrl = in.createStringArrayList();
        // Any non-zero byte reads as true, matching the 1 or 0 written for shouldFetchEDoc.
        shouldFetchEDoc= in.readByte() != 0;
    }

    /**
     * Android calls CREATOR to rebuild a TransactionLog from a Parcel. newArray returns a typed
     * array of the requested size with all elements null.
     */
    public static final Creator<TransactionLog> CREATOR = new Creator<TransactionLog>() {
        @Override
        public TransactionLog createFromParcel(Parcel in) {
            return new TransactionLog(in);
        }

        @Override
        public TransactionLog[] newArray(int size) {
            return new TransactionLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getters, so a null statusCode or eDocUrl is written as null
     * rather than as an empty value. A new field needs a write here and a read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transLogID);
        dest.writeString(cMSUserID);
        dest.writeString(transTypeID) ;
        dest.writeString(pENTARefNo) ;
        dest.writeString(policyNumber);
        dest.writeString(enumTransactionType) ;
        dest.writeString(enumTransactionTypeMB);
        dest.writeString(nameInTransactionLog) ;
        dest.writeString(status) ;
        dest.writeString(statusCode) ;
        dest.writeString(remarks) ;
        dest.writeString(createBy) ;
        dest.writeString(createDate) ;
        dest.writeString(updateBy) ;
        dest.writeString(updateDate) ;
        dest.writeString(pENTANewRequest) ;
        dest.writeString(eDocRefNo) ;
        dest.writeString(claimNumber);
        dest.writeString(hasErrorLog);
        dest.writeStringList(eDocUrl);
        dest.writeByte((byte) (shouldFetchEDoc ? 1 : 0));
    }
}
