/*
 * Carries a request to change a policy's payment method. It holds the current method and bank, the
 * old and new method, card holder and card details, a terms-agreement date, several flag values
 * and a status field, all as strings mapped to JSON keys by Gson. As a Parcelable it can be handed
 * between Android components; writeToParcel and the Parcel constructor move all 24 fields in the
 * same fixed order. Most getters return the field as stored, possibly null. Policy number, old and
 * new method and the sole-card-holder value fall back to "" when null or empty, and the three
 * flags fall back to the text "false".
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentChangeRequest implements Parcelable {

    @SerializedName("TransPMID")
    @Expose
    private String transPMID;
    @SerializedName("CMSUserID")
    @Expose
    private String cMSUserID;
    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("LifeAssuredName")
    @Expose
    private String lifeAssuredName;
    @SerializedName("CurrentPaymentMethodName")
    @Expose
    private String currentPaymentMethodName;
    @SerializedName("CurrentBankName")
    @Expose
    private String currentBankName;
    @SerializedName("CurrentBankAccountNumber")
    @Expose
    private String currentBankAccountNumber;
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("OldMethod")
    @Expose
    private String oldMethod;
    @SerializedName("NewMethod")
    @Expose
    private String newMethod;
    /**
     * Yes/no style values are held as String, not boolean, so Gson copies whatever text the JSON
     * carries and no parsing happens in this class; any test on them has to compare the text.
     */
    @SerializedName("IsSoleCardHolder")
    @Expose
    private String isSoleCardHolder;
    @SerializedName("CardNumber")
    @Expose
    private String cardNumber;
    @SerializedName("CardType")
    @Expose
    private String cardType;
    @SerializedName("BankID")
    @Expose
    private String bankID;
    @SerializedName("CardHolderName")
    @Expose
    private String cardHolderName;
    @SerializedName("CardHolderICNumber")
    @Expose
    private String cardHolderICNumber;
    @SerializedName("CardExpiryDate")
    @Expose
    private String cardExpiryDate;
    @SerializedName("CardRelationship")
    @Expose
    private String cardRelationship;
    @SerializedName("TNCAgreeDate")
    @Expose
    private String tNCAgreeDate;
    @SerializedName("IsSubmitToPENTA")
    @Expose
    private String isSubmitToPENTA;
    @SerializedName("WithFileUpload")
    @Expose
    private String withFileUpload;
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;
    /**
     * The status is stored as given and its getter has no default, so it stays null until a
     * setter, the full constructor or deserialization assigns it.
     */
    @SerializedName("DB_Return_Status")
    @Expose
    private String dBReturnStatus;

    public String getBankID() {
        return bankID;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardHolderICNumber() {
        return cardHolderICNumber;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardRelationship() {
        return cardRelationship;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCurrentBankAccountNumber() {
        return currentBankAccountNumber;
    }

    public String getCurrentBankName() {
        return currentBankName;
    }

    public String getCurrentPaymentMethodName() {
        return currentPaymentMethodName;
    }

    /**
     * Unlike the three flag getters below, a missing value here yields "" rather than "false", so
     * an unset value can be told apart from an explicit "false".
     */
    public String getIsSoleCardHolder() {
        if (!TextUtils.isEmpty(isSoleCardHolder)) {
            return isSoleCardHolder;
        } else {
            return "";
        }
    }

    public String getIsSubmitToPENTA() {
        // Null or empty becomes the literal text "false". Any non-empty text, even "0" or a single
        // space, is returned as is, because only emptiness is checked.
        if (!TextUtils.isEmpty(isSubmitToPENTA)) {
            return isSubmitToPENTA;
        } else {
            return "false";
        }
    }

    public String getIsTrustPolicy() {
        // Same rule as getIsSubmitToPENTA: null or "" reads as "false", and anything else passes
        // through.
        if (!TextUtils.isEmpty(isTrustPolicy)) {
            return isTrustPolicy;
        } else {
            return "false";
        }
    }

    public String getLifeAssuredName() {
        return lifeAssuredName;
    }

    public String getNewMethod() {
        // Null and empty both come back as "", so a caller never receives null here. Unlike the
        // getters in ContactInfo, a lone "-" is not filtered out.
        if (!TextUtils.isEmpty(newMethod)) {
            return newMethod;
        } else {
            return "";
        }
    }

    public String getOldMethod() {
        if (!TextUtils.isEmpty(oldMethod)) {
            return oldMethod;
        } else {
            return "";
        }
    }

    public String getPlanName() {
        return planName;
    }

    public String getPolicyNumber() {
        // The policy number falls back to "" when null or empty, while identifiers such as
        // getTransPMID and getcMSUserID have no fallback and may return null.
        if (!TextUtils.isEmpty(policyNumber)) {
            return policyNumber;
        } else {
            return "";
        }
    }

    public String getTransPMID() {
        return transPMID;
    }

    public String getWithFileUpload() {
        // Defaults to "false" like the other flag getters, so a request built with the no-argument
        // constructor reports "false" until the value is set.
        if (!TextUtils.isEmpty(withFileUpload)) {
            return withFileUpload;
        } else {
            return "false";
        }
    }

    public String getcMSUserID() {
        return cMSUserID;
    }

    public String getcMSUsername() {
        return cMSUsername;
    }

    public String getdBReturnStatus() {
        return dBReturnStatus;
    }

    public String gettNCAgreeDate() {
        return tNCAgreeDate;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public void setCardHolderICNumber(String cardHolderICNumber) {
        this.cardHolderICNumber = cardHolderICNumber;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardRelationship(String cardRelationship) {
        this.cardRelationship = cardRelationship;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCurrentBankAccountNumber(String currentBankAccountNumber) {
        this.currentBankAccountNumber = currentBankAccountNumber;
    }

    public void setCurrentBankName(String currentBankName) {
        this.currentBankName = currentBankName;
    }

    public void setCurrentPaymentMethodName(String currentPaymentMethodName) {
        this.currentPaymentMethodName = currentPaymentMethodName;
    }

    public void setIsSoleCardHolder(String isSoleCardHolder) {
        this.isSoleCardHolder = isSoleCardHolder;
    }

    public void setIsSubmitToPENTA(String isSubmitToPENTA) {
        this.isSubmitToPENTA = isSubmitToPENTA;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setLifeAssuredName(String lifeAssuredName) {
        this.lifeAssuredName = lifeAssuredName;
    }

    public void setNewMethod(String newMethod) {
        this.newMethod = newMethod;
    }

    public void setOldMethod(String oldMethod) {
        this.oldMethod = oldMethod;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setTransPMID(String transPMID) {
        this.transPMID = transPMID;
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

    public void settNCAgreeDate(String tNCAgreeDate) {
        this.tNCAgreeDate = tNCAgreeDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must mirror the read order in the Parcel constructor exactly, since
        // values are matched by position only. The list follows the field declarations, which
        // makes a dropped or doubled line easier to spot. Raw fields are written, so a null flag
        // stays null in the copy and its getter supplies "false" again on the other side.
        parcel.writeString(transPMID);
        parcel.writeString(cMSUserID);
        parcel.writeString(cMSUsername);
        parcel.writeString(policyNumber);
        parcel.writeString(lifeAssuredName);
        parcel.writeString(currentPaymentMethodName);
        parcel.writeString(currentBankName);
        parcel.writeString(currentBankAccountNumber);
        parcel.writeString(planName);
        parcel.writeString(oldMethod);
        parcel.writeString(newMethod);
        parcel.writeString(isSoleCardHolder);
        parcel.writeString(cardNumber);
        parcel.writeString(cardType);
        parcel.writeString(bankID);
        parcel.writeString(cardHolderName);
        parcel.writeString(cardHolderICNumber);
        parcel.writeString(cardExpiryDate);
        parcel.writeString(cardRelationship);
        parcel.writeString(tNCAgreeDate);
        parcel.writeString(isSubmitToPENTA);
        parcel.writeString(withFileUpload);
        parcel.writeString(isTrustPolicy);
        parcel.writeString(dBReturnStatus);
    }

    /**
     * Leaves every field null, so until setters run each defaulting getter returns "" or "false"
     * and the others return null.
     */
    public PaymentChangeRequest() {
    }

    /**
     * The 24 parameters are positional and all of type String, so the compiler cannot catch two
     * arguments passed in swapped order; they follow the field declaration order.
     */
    public PaymentChangeRequest(String transPMID, String cMSUserID, String cMSUsername,
                                String policyNumber, String lifeAssuredName,
                                String currentPaymentMethodName, String currentBankName,
                                String currentBankAccountNumber, String planName, String oldMethod,
                                String newMethod, String isSoleCardHolder, String cardNumber,
                                String cardType, String bankID, String cardHolderName,
                                String cardHolderICNumber, String cardExpiryDate,
                                String cardRelationship, String tNCAgreeDate, String isSubmitToPENTA,
                                String withFileUpload, String isTrustPolicy, String dBReturnStatus) {
        super();
        this.transPMID = transPMID;
        this.cMSUserID = cMSUserID;
        this.cMSUsername = cMSUsername;
        this.policyNumber = policyNumber;
        this.lifeAssuredName = lifeAssuredName;
        this.currentPaymentMethodName = currentPaymentMethodName;
        this.currentBankName = currentBankName;
        this.currentBankAccountNumber = currentBankAccountNumber;
        this.planName = planName;
        this.oldMethod = oldMethod;
        this.newMethod = newMethod;
        this.isSoleCardHolder = isSoleCardHolder;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.bankID = bankID;
        this.cardHolderName = cardHolderName;
        this.cardHolderICNumber = cardHolderICNumber;
        this.cardExpiryDate = cardExpiryDate;
        this.cardRelationship = cardRelationship;
        this.tNCAgreeDate = tNCAgreeDate;
        this.isSubmitToPENTA = isSubmitToPENTA;
        this.withFileUpload = withFileUpload;
        this.isTrustPolicy = isTrustPolicy;
        this.dBReturnStatus = dBReturnStatus;
    }

    /**
     * CREATOR is the factory Android looks up to rebuild this class from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<PaymentChangeRequest> CREATOR = new Creator<PaymentChangeRequest>() {
        @Override
        public PaymentChangeRequest createFromParcel(Parcel parcel) {
            return new PaymentChangeRequest(parcel);
        }

        @Override
        public PaymentChangeRequest[] newArray(int i) {
            return new PaymentChangeRequest[i];
        }
    };

    /**
     * Reads the 24 strings back in the order writeToParcel wrote them; reading one extra or one
     * fewer value shifts every later field.
     */
    protected PaymentChangeRequest(Parcel parcel) {
        transPMID = parcel.readString();
        cMSUserID = parcel.readString();
        cMSUsername = parcel.readString();
        policyNumber = parcel.readString();
        lifeAssuredName = parcel.readString();
        currentPaymentMethodName = parcel.readString();
        currentBankName = parcel.readString();
        currentBankAccountNumber = parcel.readString();
        planName = parcel.readString();
        oldMethod = parcel.readString();
        newMethod = parcel.readString();
        isSoleCardHolder = parcel.readString();
        cardNumber = parcel.readString();
        cardType = parcel.readString();
        bankID = parcel.readString();
        cardHolderName = parcel.readString();
        cardHolderICNumber = parcel.readString();
        cardExpiryDate = parcel.readString();
        cardRelationship = parcel.readString();
        tNCAgreeDate = parcel.readString();
        isSubmitToPENTA = parcel.readString();
        withFileUpload = parcel.readString();
        isTrustPolicy = parcel.readString();
        dBReturnStatus = parcel.readString();
    }
}
