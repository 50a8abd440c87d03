/*
 * Describes one policy in a payment listing: policy number, plan, life assured, bank account
 * details, cash payment and dividend amounts, direct-credit and trust flags, product line, edit
 * permission and agent email, all mapped from JSON keys by Gson. The amount getters return "0.00"
 * for anything that is not a plain unsigned decimal. The bank getters return "" for null, empty or
 * a lone "-". A separate isSelected flag is changed through setSelected. It is not parcelled, so
 * an item rebuilt through CREATOR starts with it false.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyPaymentItem implements Parcelable {
    /**
     * Gson matches keys such as "V_POLICY_NO" exactly; the Java names and their getters can be
     * renamed freely, but the key strings must keep matching the JSON.
     */
    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICYNO;
    @SerializedName("V_PLAN_NAME")
    @Expose
    private String vPLANNAME;
    @SerializedName("LIFE_ASSURED_NAME")
    @Expose
    private String lIFEASSUREDNAME;
    @SerializedName("V_Bank_AccNumber")
    @Expose
    private String vBankAccNumber;
    @SerializedName("V_Bank_Name")
    @Expose
    private String vBankName;
    @SerializedName("V_Bank_IdentityNumber")
    @Expose
    private String vBankIdentityNumber;
    @SerializedName("CashPaymentAmount")
    @Expose
    private String cashPaymentAmount;
    @SerializedName("CashDividendAmount")
    @Expose
    private String cashDividendAmount;
    @SerializedName("DirectCreditYN")
    @Expose
    private String directCreditYN;
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;
    @SerializedName("V_PROD_LINE")
    @Expose
    private String vPRODLINE;
    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;
    @SerializedName("AgentEmail")
    @Expose
    private String agentEmail;

    /**
     * Has no Gson annotations and is left out of writeToParcel and the Parcel constructor, so
     * instances made by either constructor start with false.
     */
    private boolean isSelected;

    /**
     * The 13 String parameters are positional and follow the field declaration order, so two
     * swapped arguments compile without error; isSelected is not among them and stays false.
     */
    public PolicyPaymentItem(String vPOLICYNO, String vPLANNAME, String lIFEASSUREDNAME,
                             String vBankAccNumber, String vBankName, String vBankIdentityNumber,
                             String cashPaymentAmount, String cashDividendAmount,
                             String directCreditYN, String isTrustPolicy, String vPRODLINE,
                             String allowEdit, String agentEmail) {
        super();
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.vBankAccNumber = vBankAccNumber;
        this.vBankName = vBankName;
        this.vBankIdentityNumber = vBankIdentityNumber;
        this.cashPaymentAmount = cashPaymentAmount;
        this.cashDividendAmount = cashDividendAmount;
        this.directCreditYN = directCreditYN;
        this.isTrustPolicy = isTrustPolicy;
        this.vPRODLINE = vPRODLINE;
        this.allowEdit = allowEdit;
        this.agentEmail = agentEmail;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public String getAllowEdit() {
        return allowEdit;
    }

    public String getCashDividendAmount() {
        // String.matches needs the whole text to fit the pattern. "125.50", "12." and ".5" pass,
        // while "1,250.00", "-5", " 5" or "N/A" fail and read as "0.00". A passing value is
        // returned as stored, not reformatted, so "12" stays "12" rather than "12.00".
        if (!TextUtils.isEmpty(cashDividendAmount) && cashDividendAmount.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return cashDividendAmount;
        } else {
            return "0.00";
        }
    }

    public String getCashPaymentAmount() {
        // Same rule as the dividend amount: anything that is not an unsigned decimal with at most
        // one dot, including null and "", becomes "0.00".
        if (!TextUtils.isEmpty(cashPaymentAmount) && cashPaymentAmount.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return cashPaymentAmount;
        } else {
            return "0.00";
        }
    }

    public String getDirectCreditYN() {
        return directCreditYN;
    }

    public String getIsTrustPolicy() {
        return isTrustPolicy;
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    public String getvBankAccNumber() {
        // A lone "-" counts as no account and yields "". Unlike the phone getters in ContactInfo,
        // hyphens inside a real value are kept.
        if (!TextUtils.isEmpty(vBankAccNumber) && !vBankAccNumber.equals("-")) {
            return vBankAccNumber;
        } else {
            return "";
        }
    }

    public String getvBankIdentityNumber() {
        if (!TextUtils.isEmpty(vBankIdentityNumber) && !vBankIdentityNumber.equals("-")) {
            return vBankIdentityNumber;
        } else {
            return "";
        }
    }

    public String getvBankName() {
        if (!TextUtils.isEmpty(vBankName) && !vBankName.equals("-")) {
            return vBankName;
        } else {
            return "";
        }
    }

    public String getvPLANNAME() {
        return vPLANNAME;
    }

    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public String getvPRODLINE() {
        return vPRODLINE;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setCashDividendAmount(String cashDividendAmount) {
        this.cashDividendAmount = cashDividendAmount;
    }

    public void setCashPaymentAmount(String cashPaymentAmount) {
        this.cashPaymentAmount = cashPaymentAmount;
    }

    public void setDirectCreditYN(String directCreditYN) {
        this.directCreditYN = directCreditYN;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }

    public void setvBankAccNumber(String vBankAccNumber) {
        this.vBankAccNumber = vBankAccNumber;
    }

    public void setvBankIdentityNumber(String vBankIdentityNumber) {
        this.vBankIdentityNumber = vBankIdentityNumber;
    }

    public void setvBankName(String vBankName) {
        this.vBankName = vBankName;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLANNAME = vPLANNAME;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public void setvPRODLINE(String vPRODLINE) {
        this.vPRODLINE = vPRODLINE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Thirteen strings go out in field-declaration order and must be read back in the same
        // order; isSelected is not written. Raw amounts are written, so a non-numeric amount
        // reaches the copy unchanged and is replaced by "0.00" only when its getter runs.
        parcel.writeString(vPOLICYNO);
        parcel.writeString(vPLANNAME);
        parcel.writeString(lIFEASSUREDNAME);
        parcel.writeString(vBankAccNumber);
        parcel.writeString(vBankName);
        parcel.writeString(vBankIdentityNumber);
        parcel.writeString(cashPaymentAmount);
        parcel.writeString(cashDividendAmount);
        parcel.writeString(directCreditYN);
        parcel.writeString(isTrustPolicy);
        parcel.writeString(vPRODLINE);
        parcel.writeString(allowEdit);
        parcel.writeString(agentEmail);
    }

    /**
     * Android rebuilds items through CREATOR; newArray returns an array of nulls for the caller to
     * fill.
     */
    public static final Creator<PolicyPaymentItem> CREATOR = new Creator<PolicyPaymentItem>() {
        @Override
        public PolicyPaymentItem createFromParcel(Parcel parcel) {
            return new PolicyPaymentItem(parcel);
        }

        @Override
        public PolicyPaymentItem[] newArray(int i) {
            return new PolicyPaymentItem[i];
        }
    };

    /**
     * Reads back exactly the 13 values writeToParcel wrote, in the same order; isSelected is not
     * read and keeps its default of false.
     */
    protected PolicyPaymentItem(Parcel parcel) {
        vPOLICYNO = parcel.readString();
        vPLANNAME = parcel.readString();
        lIFEASSUREDNAME = parcel.readString();
        vBankAccNumber = parcel.readString();
        vBankName = parcel.readString();
        vBankIdentityNumber = parcel.readString();
        cashPaymentAmount = parcel.readString();
        cashDividendAmount = parcel.readString();
        directCreditYN = parcel.readString();
        isTrustPolicy = parcel.readString();
        vPRODLINE = parcel.readString();
        allowEdit = parcel.readString();
        agentEmail = parcel.readString();
    }
}
