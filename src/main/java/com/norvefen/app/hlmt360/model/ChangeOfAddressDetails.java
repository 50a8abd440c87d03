/*
 * Holds one change-of-address record as forty string fields: policy and customer references, new
 * address lines, location codes and names, several flags, audit stamps and identity details. Gson
 * maps each field to and from its JSON key through @SerializedName, and @Expose marks every one
 * for a Gson setup that only handles exposed fields. For passing between Android components,
 * writeToParcel writes all forty fields in one fixed order and the Parcel constructor reads them
 * back in that same order, so the two lists must always change together. Some getters turn null or
 * empty text into "" or "false" on read, while the rest return the raw field, which may be null.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements Parcelable through the usual trio: writeToParcel, the protected Parcel constructor,
 * and the static CREATOR that Android looks up to rebuild instances.
 */
public class ChangeOfAddressDetails implements Parcelable {

    /**
     * Read through getTransCOAID, which returns "" instead of null or empty text, so callers can
     * build requests without a null check.
     */
    @SerializedName("TransCOAID")
    @Expose
    private String transCOAID;
    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;
    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("AddressType")
    @Expose
    private String addressType;
    /**
     * The three address lines share one rule: their getters return "" for null or empty, so
     * callers can join them without printing "null".
     */
    @SerializedName("Address1")
    @Expose
    private String address1;
    @SerializedName("Address2")
    @Expose
    private String address2;
    @SerializedName("Address3")
    @Expose
    private String address3;
    /**
     * getpOBox turns null or empty into "", like the address lines, although postcode and the
     * town, state and country fields next to it are returned raw.
     */
    @SerializedName("POBox")
    @Expose
    private String pOBox;
    @SerializedName("Postcode")
    @Expose
    private String postcode;
    @SerializedName("TownOrCityCode")
    @Expose
    private String townOrCityCode;
    @SerializedName("TownOrCity")
    @Expose
    private String townOrCity;
    @SerializedName("StateCode")
    @Expose
    private String stateCode;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("CRS")
    @Expose
    private String cRS;
    @SerializedName("FATCA")
    @Expose
    private String fATCA;
    @SerializedName("TNCAgreeDate")
    @Expose
    private String tNCAgreeDate;
    /**
     * The three flags default to the text "false" and are never parsed into booleans. Any
     * non-empty string, such as "False" or "0", is kept and returned exactly as stored.
     */
    @SerializedName("IsSubmitToPENTA")
    @Expose
    private String isSubmitToPENTA = "false";
    /**
     * The "false" default survives a Gson read whose JSON lacks this key, because Gson builds the
     * object through the no-argument constructor and only overwrites the keys it finds.
     */
    @SerializedName("WithFileUpload")
    @Expose
    private String withFileUpload = "false";
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy = "false";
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
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;
    @SerializedName("CurrentAddress")
    @Expose
    private String currentAddress;
    @SerializedName("CustType")
    @Expose
    private String custType;
    @SerializedName("CustRefNo")
    @Expose
    private String custRefNo;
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
    /**
     * Besides its getter and setter, this field only appears in toString and in the parcel write
     * and read.
     */
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    /**
     * Leaves every field null except the three flag fields, which keep their "false" initializers.
     * Gson uses this constructor, so those defaults stay in place for any JSON that omits the flag
     * keys.
     */
    public ChangeOfAddressDetails()
    {
    }

    /**
     * TextUtils.isEmpty is true for null and for length zero, so both give "". A single space is
     * not empty and is returned as is, so " " stays " ".
     */
    public String getAddress1() {
        if(!TextUtils.isEmpty(address1)) {
            return address1;
        }else{
            return "";
        }
    }

    public String getAddress2() {
        if(!TextUtils.isEmpty(address2)) {
            return address2;
        }else{
            return "";
        }
    }

    public String getAddress3() {
        if(!TextUtils.isEmpty(address3)) {
            return address3;
        }else{
            return "";
        }
    }

    /**
     * Plain getters like this one return the field unchanged, so the result can be null when the
     * JSON or parcel lacked the value. Only the address lines, pOBox, policy number, transCOAID,
     * cMSUserID and the three flags are normalized.
     */
    public String getAddressType() {
        return addressType;
    }

    public String getAgentEmails() {
        return agentEmails;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getCustRefNo() {
        return custRefNo;
    }

    public String getCustType() {
        return custType;
    }

    /**
     * Returns the stored text unchanged when it is non-empty. Only null or "" falls back to
     * "false", so a stored "true" gives "true" and a stored "" gives "false".
     */
    public String getIsSubmitToPENTA() {
        if(!TextUtils.isEmpty(isSubmitToPENTA)) {
            return isSubmitToPENTA;
        }else{
            return "false";
        }
    }

    /**
     * Same fallback as getIsSubmitToPENTA: null or "" gives "false", and any other text is
     * returned untouched.
     */
    public String getIsTrustPolicy() {
        if(!TextUtils.isEmpty(isTrustPolicy)) {
            return isTrustPolicy;
        }else{
            return "false";
        }
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getPlanName() {
        return planName;
    }

    /**
     * Null or "" comes back as "", so string concatenation or comparisons on the policy number
     * never see null.
     */
    public String getPolicyNumber() {
        if(!TextUtils.isEmpty(policyNumber)) {
            return policyNumber;
        }else{
            return "";
        }
    }

    public String getPostcode() {
        return postcode;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStatus() {
        return status;
    }

    public String getTownOrCity() {
        return townOrCity;
    }

    public String getTownOrCityCode() {
        return townOrCityCode;
    }

    /**
     * A missing or empty id reads as "". Callers therefore cannot tell an absent id from an empty
     * one through this getter.
     */
    public String getTransCOAID() {
        if(!TextUtils.isEmpty(transCOAID)) {
            return transCOAID;
        }else{
            return "";
        }
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Null or "" gives "false"; any other stored text, including unexpected values, is returned as
     * is.
     */
    public String getWithFileUpload() {
        if(!TextUtils.isEmpty(withFileUpload)) {
            return withFileUpload;
        }else{
            return "false";
        }
    }

    public String getcMSEmail() {
        return cMSEmail;
    }

    /**
     * Normalized to "" like the policy number, while the neighbouring getcMSUsername returns its
     * field raw.
     */
    public String getcMSUserID() {
        if(!TextUtils.isEmpty(cMSUserID)) {
            return cMSUserID;
        }else{
            return "";
        }
    }

    public String getcMSUsername() {
        return cMSUsername;
    }

    public String getcRS() {
        return cRS;
    }

    public String getdBReturnStatus() {
        return dBReturnStatus;
    }

    public String getfATCA() {
        return fATCA;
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

    public String getpOBox() {
        if(!TextUtils.isEmpty(pOBox)) {
            return pOBox;
        }else{
            return "";
        }
    }

    public String gettNCAgreeDate() {
        return tNCAgreeDate;
    }

    /**
     * Setters store exactly what they receive, including null or "". The getter defaults above
     * apply only on read, so the field itself still holds the raw value.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setAgentEmails(String agentEmails) {
        this.agentEmails = agentEmails;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public void setCustRefNo(String custRefNo) {
        this.custRefNo = custRefNo;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    /**
     * Passing null here replaces the "false" initializer. getIsSubmitToPENTA still reports
     * "false", but toString and the parcel carry null.
     */
    public void setIsSubmitToPENTA(String isSubmitToPENTA) {
        this.isSubmitToPENTA = isSubmitToPENTA;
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

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTownOrCity(String townOrCity) {
        this.townOrCity = townOrCity;
    }

    public void setTownOrCityCode(String townOrCityCode) {
        this.townOrCityCode = townOrCityCode;
    }

    public void setTransCOAID(String transCOAID) {
        this.transCOAID = transCOAID;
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

    public void setcMSEmail(String cMSEmail) {
        this.cMSEmail = cMSEmail;
    }

    public void setcMSUserID(String cMSUserID) {
        this.cMSUserID = cMSUserID;
    }

    public void setcMSUsername(String cMSUsername) {
        this.cMSUsername = cMSUsername;
    }

    public void setcRS(String cRS) {
        this.cRS = cRS;
    }

    public void setdBReturnStatus(String dBReturnStatus) {
        this.dBReturnStatus = dBReturnStatus;
    }

    public void setfATCA(String fATCA) {
        this.fATCA = fATCA;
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

    public void setpOBox(String pOBox) {
        this.pOBox = pOBox;
    }

    public void settNCAgreeDate(String tNCAgreeDate) {
        this.tNCAgreeDate = tNCAgreeDate;
    }

    /**
     * Builds the text from the raw fields, not from the getters, so unset values print as null
     * instead of the getter defaults. The output includes every identity and contact field.
     */
    @Override
    public String toString() {
        // Most values are wrapped in single quotes, for example transCOAID='null' when unset. The
        // three flag fields are appended without quotes, giving isSubmitToPENTA=false.
        return "ChangeOfAddressDetailsData{" +
                "transCOAID='" + transCOAID + '\'' +
                ", cMSUserID='" + cMSUserID + '\'' +
                ", cMSUsername='" + cMSUsername + '\'' +
                ", policyNumber='" + policyNumber + '\'' +
                ", addressType='" + addressType + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", pOBox='" + pOBox + '\'' +
                ", postcode='" + postcode + '\'' +
                ", townOrCityCode='" + townOrCityCode + '\'' +
                ", townOrCity='" + townOrCity + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", state='" + state + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", country='" + country + '\'' +
                ", cRS='" + cRS + '\'' +
                ", fATCA='" + fATCA + '\'' +
                ", tNCAgreeDate='" + tNCAgreeDate + '\'' +
                ", isSubmitToPENTA=" + isSubmitToPENTA +
                ", withFileUpload=" + withFileUpload +
                ", isTrustPolicy=" + isTrustPolicy +
                ", status='" + status + '\'' +
                ", createBy='" + createBy + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateBy='" + updateBy + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", planName='" + planName + '\'' +
                ", lifeAssuredName='" + lifeAssuredName + '\'' +
                ", currentAddress='" + currentAddress + '\'' +
                ", custType='" + custType + '\'' +
                ", custRefNo='" + custRefNo + '\'' +
                ", cMSEmail='" + cMSEmail + '\'' +
                ", pENTACustomerName='" + pENTACustomerName + '\'' +
                ", pENTAIDType='" + pENTAIDType + '\'' +
                ", pENTAIDNumber='" + pENTAIDNumber + '\'' +
                ", pENTADOB='" + pENTADOB + '\'' +
                ", pENTAMobileNumber='" + pENTAMobileNumber + '\'' +
                ", agentEmails='" + agentEmails + '\'' +
                ", dBReturnStatus='" + dBReturnStatus + '\'' +
                '}';
    }

    /**
     * flags is not used. Each field goes out with writeString, which also accepts null, and the
     * order here is the contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first string written here must be the first one read in the Parcel constructor.
        // Swapping or inserting a line on only one side shifts every later field into the wrong
        // slot.
        dest.writeString(transCOAID);
        dest.writeString(cMSUserID);
        dest.writeString(cMSUsername);
        dest.writeString(policyNumber);
        dest.writeString(addressType);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(pOBox);
        dest.writeString(postcode);
        dest.writeString(townOrCityCode);
        dest.writeString(townOrCity);
        dest.writeString(stateCode);
        dest.writeString(state);
        dest.writeString(countryCode);
        dest.writeString(country);
        dest.writeString(cRS);
        dest.writeString(fATCA);
        dest.writeString(tNCAgreeDate);
        // The flags are written raw, so a null flag arrives as null on the other side. The getters
        // then fall back to "false" again.
        dest.writeString(isSubmitToPENTA);
        dest.writeString(withFileUpload);
        dest.writeString(isTrustPolicy);
        dest.writeString(status);
        dest.writeString(createBy);
        dest.writeString(createDate);
        dest.writeString(updateBy);
        dest.writeString(updateDate);
        dest.writeString(planName);
        dest.writeString(lifeAssuredName);
        dest.writeString(currentAddress);
        dest.writeString(custType);
        dest.writeString(custRefNo);
        dest.writeString(cMSEmail);
        dest.writeString(pENTACustomerName);
        dest.writeString(pENTAIDType);
        dest.writeString(pENTAIDNumber);
        dest.writeString(pENTADOB);
        dest.writeString(pENTAMobileNumber);
        dest.writeString(agentEmails);
        dest.writeString(dBReturnStatus);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which is true because only
     * strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The arguments follow the same order as the parcel layout. Every field is assigned directly,
     * so passing null for a flag overrides its "false" default.
     */
    public ChangeOfAddressDetails(String transCOAID, String cMSUserID, String cMSUsername, String policyNumber, String addressType, String address1, String address2, String address3, String pOBox, String postcode, String townOrCityCode, String townOrCity, String stateCode, String state, String countryCode, String country, String cRS, String fATCA, String tNCAgreeDate, String isSubmitToPENTA, String withFileUpload, String isTrustPolicy, String status, String createBy, String createDate, String updateBy, String updateDate, String planName, String lifeAssuredName, String currentAddress, String custType, String custRefNo, String cMSEmail, String pENTACustomerName, String pENTAIDType, String pENTAIDNumber, String pENTADOB, String pENTAMobileNumber, String agentEmails, String dBReturnStatus) {
        this.transCOAID = transCOAID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.addressType = addressType;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.pOBox = pOBox;
        this.postcode = postcode;
        this.townOrCityCode = townOrCityCode;
        this.townOrCity = townOrCity;
        this.stateCode = stateCode;
        this.state = state;
        this.countryCode = countryCode;
        this.country = country;
        this.cRS = cRS;
        this.fATCA = fATCA;
        this.tNCAgreeDate = tNCAgreeDate;
        this.isSubmitToPENTA = isSubmitToPENTA;
        this.withFileUpload = withFileUpload;
        this.isTrustPolicy = isTrustPolicy;
        this.status = status;
        this.createBy = createBy;
        this.createDate = createDate;
        this.updateBy = updateBy;
        this.updateDate = updateDate;
        this.planName = planName;
        this.lifeAssuredName = lifeAssuredName;
        this.currentAddress = currentAddress;
        this.custType = custType;
        this.custRefNo = custRefNo;
        this.cMSEmail = cMSEmail;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTADOB = pENTADOB;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.agentEmails = agentEmails;
        this.dBReturnStatus = dBReturnStatus;
    }

    /**
     * Reached through CREATOR.createFromParcel. It reads exactly forty strings in the order
     * writeToParcel wrote them, and each readString returns null where a null was written.
     */
    protected ChangeOfAddressDetails(Parcel in) {
        transCOAID = in.readString();
        cMSUserID = in.readString();
        cMSUsername = in.readString();
        policyNumber = in.readString();
        addressType = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        pOBox = in.readString();
        postcode = in.readString();
        townOrCityCode = in.readString();
        townOrCity = in.readString();
        stateCode = in.readString();
        state = in.readString();
        countryCode = in.readString();
        country = in.readString();
        cRS = in.readString();
        fATCA = in.readString();
        tNCAgreeDate = in.readString();
        // The "false" initializers run before this body, but these reads overwrite them with
        // whatever was parcelled, including null.
        isSubmitToPENTA = in.readString();
        withFileUpload = in.readString();
        isTrustPolicy = in.readString();
        status = in.readString();
        createBy = in.readString();
        createDate = in.readString();
        updateBy = in.readString();
        updateDate = in.readString();
        planName = in.readString();
        lifeAssuredName = in.readString();
        currentAddress = in.readString();
        custType = in.readString();
        custRefNo = in.readString();
        cMSEmail = in.readString();
        pENTACustomerName = in.readString();
        pENTAIDType = in.readString();
        pENTAIDNumber = in.readString();
        pENTADOB = in.readString();
        pENTAMobileNumber = in.readString();
        agentEmails = in.readString();
        dBReturnStatus = in.readString();
    }

    /**
     * Android finds this public static field by its exact name CREATOR when unparcelling, so
     * renaming or making it non-static breaks rebuilding this type from a Parcel.
     */
    public static final Creator<ChangeOfAddressDetails> CREATOR = new Creator<ChangeOfAddressDetails>() {
        @Override
        public ChangeOfAddressDetails createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the next forty strings from
            // the parcel's current read position.
            return new ChangeOfAddressDetails(in);
        }

        @Override
        public ChangeOfAddressDetails[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, which the framework then
            // fills while reading parcelled arrays of this type.
            return new ChangeOfAddressDetails[size];
        }
    };
}
