/*
 * Holds one policy row that Gson parses from JSON. The @SerializedName keys map the upper-case
 * server fields onto the string members, and two client-side values sit beside them: a selection
 * flag and a stored integer. Identity is the policy number alone, because equals and hashCode both
 * read only that field. So two rows for the same policy with different riders or plans count as
 * equal in sets and maps. Instances travel through a Parcel: writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR is how the platform rebuilds them.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PolicyInfo3 implements Parcelable {

    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICY_NO;
    @SerializedName("V_PLAN_CODE")
    @Expose
    private String vPLAN_CODE;
    @SerializedName("V_PLAN_NAME")
    @Expose
    private String vPLAN_NAME;
    @SerializedName("LIFE_ASSURED_NAME")
    @Expose
    private String lIFE_ASSURED_NAME;
    @SerializedName("RIDER_CODE")
    @Expose
    private String rIDER_CODE;
    @SerializedName("RIDER_NAME")
    @Expose
    private String rIDER_NAME;
    @SerializedName("IsTrustPolicy")
    @Expose
    private String isTrustPolicy;
    @SerializedName("V_PROD_LINE")
    @Expose
    private String vPROD_LINE;
    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;
    @SerializedName("AgentEmail")
    @Expose
    private String agentEmail;
    @SerializedName("V_ADDRESS")
    @Expose
    private String vADDRESS;

    @SerializedName("EffectiveDate")
    @Expose
    private String effectiveDate;

    /**
     * Has no Gson annotation; it is kept through setSelected and crosses a Parcel as a single
     * byte.
     */
    private boolean isSelected;

    /**
     * Stored value with its own getter and setter, and it is written to and read from the Parcel.
     * hashCode() below does not read it, so changing it has no effect on equality or hashing.
     */
    private int hashCode;

    /**
     * Assigns every field directly, with no checks. The product line is the eighth parameter,
     * between the trust flag and allowEdit, so callers must pass arguments in exactly this
     * sequence.
     */
    public PolicyInfo3(String vPOLICY_NO, String vPLAN_CODE, String vPLAN_NAME, String lIFE_ASSURED_NAME, String rIDER_CODE, String rIDER_NAME, String isTrustPolicy, String vprod_line, String allowEdit, String agentEmail, String vADDRESS, String effectiveDate, boolean isSelected, int hashCode) {
        this.vPOLICY_NO = vPOLICY_NO;
        this.vPLAN_CODE = vPLAN_CODE;
        this.vPLAN_NAME = vPLAN_NAME;
        this.lIFE_ASSURED_NAME = lIFE_ASSURED_NAME;
        this.rIDER_CODE = rIDER_CODE;
        this.rIDER_NAME = rIDER_NAME;
        this.isTrustPolicy = isTrustPolicy;
        this.vPROD_LINE = vprod_line;
        this.allowEdit = allowEdit;
        this.agentEmail = agentEmail;
        this.vADDRESS = vADDRESS;
        this.effectiveDate = effectiveDate;
        this.isSelected = isSelected;
        this.hashCode = hashCode;
    }

    /**
     * Two objects are equal when their policy numbers are equal by String.equals; a null or
     * non-PolicyInfo3 argument gives false. The receiver's policy number is dereferenced first, so
     * it must be non-null or this throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PolicyInfo3))
            return false;

        return this.getvPOLICYNO().equals(((PolicyInfo3) obj).getvPOLICYNO());
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public String getAllowEdit() {
        return allowEdit;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public int getHashCode() {
        return hashCode;
    }

    public String getIsTrustPolicy() {
        return isTrustPolicy;
    }

    public String getlIFEASSUREDNAME() {
        return lIFE_ASSURED_NAME;
    }

    public String getrIDERCODE() {
        return rIDER_CODE;
    }

    public String getrIDERNAME() {
        return rIDER_NAME;
    }

    public String getvADDRESS() {
        return vADDRESS;
    }

    public String getvPLANCODE() {
        return vPLAN_CODE;
    }

    public String getvPLANNAME() {
        return vPLAN_NAME;
    }

    public String getvPOLICYNO() {
        return vPOLICY_NO;
    }

    public String getvPRODLINE() {
        return vPROD_LINE;
    }

    /**
     * Agrees with equals by hashing only the policy number. Objects.hash wraps it in a one-element
     * array, which gives 31 plus the string's hash code, or 31 when the number is null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(vPOLICY_NO);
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

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFE_ASSURED_NAME = lIFEASSUREDNAME;
    }

    public void setrIDERCODE(String rIDERCODE) {
        this.rIDER_CODE = rIDERCODE;
    }

    public void setrIDERNAME(String rIDERNAME) {
        this.rIDER_NAME = rIDERNAME;
    }

    public void setvADDRESS(String vADDRESS) {
        this.vADDRESS = vADDRESS;
    }

    public void setvPLANCODE(String vPLANCODE) {
        this.vPLAN_CODE = vPLANCODE;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLAN_NAME = vPLANNAME;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICY_NO = vPOLICYNO;
    }

    public void setvPRODLINE(String vPRODLINE) {
        this.vPROD_LINE = vPRODLINE;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel via the protected constructor and
     * to size typed arrays.
     */
    public static final Parcelable.Creator<PolicyInfo3> CREATOR = new Parcelable.Creator<PolicyInfo3>() {
        @Override
        public PolicyInfo3 createFromParcel(Parcel source) {
            return new PolicyInfo3(source);
        }

        @Override
        public PolicyInfo3[] newArray(int size) {
            return new PolicyInfo3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twelve strings in declaration order, then the selection flag as byte 1 or 0, then
     * the stored integer. The Parcel constructor reads the same sequence, so adding or reordering
     * a field here needs the same change there, or values land in the wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vPOLICY_NO);
        dest.writeString(this.vPLAN_CODE);
        dest.writeString(this.vPLAN_NAME);
        dest.writeString(this.lIFE_ASSURED_NAME);
        dest.writeString(this.rIDER_CODE);
        dest.writeString(this.rIDER_NAME);
        dest.writeString(this.isTrustPolicy);
        dest.writeString(this.vPROD_LINE);
        dest.writeString(this.allowEdit);
        dest.writeString(this.agentEmail);
        dest.writeString(this.vADDRESS);
        dest.writeString(this.effectiveDate);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hashCode);
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them; any nonzero byte restores the
     * selection flag as true.
     */
    protected PolicyInfo3(Parcel in) {
        this.vPOLICY_NO = in.readString();
        this.vPLAN_CODE = in.readString();
        this.vPLAN_NAME = in.readString();
        this.lIFE_ASSURED_NAME = in.readString();
        this.rIDER_CODE = in.readString();
        this.rIDER_NAME = in.readString();
        this.isTrustPolicy = in.readString();
        this.vPROD_LINE = in.readString();
        this.allowEdit = in.readString();
        this.agentEmail = in.readString();
        this.vADDRESS = in.readString();
        this.effectiveDate = in.readString();
        this.isSelected = in.readByte() != 0;
        this.hashCode = in.readInt();
    }
}
