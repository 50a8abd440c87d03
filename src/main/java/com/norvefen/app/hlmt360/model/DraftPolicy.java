/*
 * Holds one policy record that Gson reads from JSON, with each key mapped by @SerializedName to a
 * String field, and lets it pass between Android components as a Parcelable. Most getters return
 * fields unchanged. The bank name and bank number getters turn null, empty or "-" into "", and the
 * trust flag getter turns any value into "true" or "false". The Parcel constructor must read the
 * twelve strings in the exact order writeToParcel writes them. The isSelected flag is neither
 * exposed to Gson nor parceled, so it lives only in the current object.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DraftPolicy implements Parcelable{

    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICYNO;

    @SerializedName(value = "V_PLAN_NAME")
    @Expose
    private String vPLANNAME;

    @SerializedName(value = "LIFE_ASSURED_NAME")
    @Expose
    private String lIFEASSUREDNAME;

    @SerializedName("V_Bank_Code")
    @Expose
    private String vBankCode;

    @SerializedName("V_Bank_Name")
    @Expose
    private String vBankName;

    @SerializedName("V_Bank_Number")
    @Expose
    private String vBankNumber;

    @SerializedName("V_PROD_LINE")
    @Expose
    private String vPRODLINE;

    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;

    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;

    @SerializedName("AgentEmail")
    @Expose
    private String agentEmail;

    @SerializedName("PolAssign")
    @Expose
    private String polAssign;

    @SerializedName("DirectCreditYN")
    @Expose
    private String directCreditYN;

    private boolean isSelected;

    /**
     * Fields are read by position, not by name, so this order has to match writeToParcel line for
     * line or values land in the wrong fields. A null written by writeString comes back as null.
     */
    protected DraftPolicy(Parcel in) {
        this.vPOLICYNO = in.readString();
        this.vPLANNAME = in.readString();
        this.lIFEASSUREDNAME = in.readString();
        this.vBankCode = in.readString();
        this.vBankName = in.readString();
        this.vBankNumber = in.readString();
        this.vPRODLINE = in.readString();
        this.isTrustPolicy = in.readString();
        this.allowEdit = in.readString();
        this.agentEmail = in.readString();
        this.polAssign = in.readString();
        this.directCreditYN = in.readString();
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public String getAllowEdit() {
        return allowEdit;
    }

    public String getDirectCreditYN() {
        return directCreditYN;
    }

    /**
     * Example: "TRUE" gives "true", "yes" gives "false", and null or "" gives "false" without
     * reaching equalsIgnoreCase, so callers never get null.
     */
    public String getIsTrustPolicy() {
        // Normalizes the value to "true" or "false"
        return TextUtils.isEmpty(isTrustPolicy) ? false+"" : (isTrustPolicy.equalsIgnoreCase("true") ? "true" : "false");
    }

    public String getPolAssign() {
        return polAssign;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    public String getvBankCode() {
        return vBankCode;
    }

    /**
     * Treats "-" like a missing value: null, "" and "-" all come back as "", and anything else is
     * returned unchanged, so callers can show the result directly.
     */
    public String getvBankName() {
        return (TextUtils.isEmpty(vBankName) || vBankName.equals("-")) ?
                "" : vBankName;
    }

    /**
     * Follows the same rule as getvBankName: "-" gives "", while "12345" gives "12345".
     */
    public String getvBankNumber() {
        return (TextUtils.isEmpty(vBankNumber) || vBankNumber.equals("-")) ?
                "" : vBankNumber;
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

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setDirectCreditYN(String directCreditYN) {
        this.directCreditYN = directCreditYN;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setPolAssign(String polAssign) {
        this.polAssign = polAssign;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }

    public void setvBankCode(String vBankCode) {
        this.vBankCode = vBankCode;
    }

    public void setvBankName(String vBankName) {
        this.vBankName = vBankName;
    }

    public void setvBankNumber(String vBankNumber) {
        this.vBankNumber = vBankNumber;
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

    /**
     * Writes the raw stored values, so isTrustPolicy keeps its original text and vBankName keeps a
     * "-" instead of the normalized getter results.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vPOLICYNO);
        dest.writeString(this.vPLANNAME);
        dest.writeString(this.lIFEASSUREDNAME);
        dest.writeString(this.vBankCode);
        dest.writeString(this.vBankName);
        dest.writeString(this.vBankNumber);
        dest.writeString(this.vPRODLINE);
        dest.writeString(this.isTrustPolicy);
        dest.writeString(this.allowEdit);
        dest.writeString(this.agentEmail);
        dest.writeString(this.polAssign);
        dest.writeString(this.directCreditYN);
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<DraftPolicy> CREATOR = new Creator<DraftPolicy>() {
        @Override
        public DraftPolicy createFromParcel(Parcel source) {
            return new DraftPolicy(source);
        }

        @Override
        public DraftPolicy[] newArray(int size) {
            return new DraftPolicy[size];
        }
    };
}
