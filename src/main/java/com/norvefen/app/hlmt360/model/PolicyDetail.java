/*
 * Maps one JSON record of policy data onto string fields: number, plan, assured name, delivery
 * method and code, five delivery address lines, several flag strings, product line and agent
 * email. A local isSelected flag with no JSON key sits alongside them. Gson fills the annotated
 * fields, the constructor and setters give other ways in, and Parcelable lets a record travel
 * between Android components. writeToParcel and the Parcel constructor handle the fifteen string
 * fields in one fixed order, and isSelected is not among them.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyDetail implements Parcelable {

    @Expose
    @SerializedName("V_POLICY_NO")
    private String vPOLICYNO;
    @Expose
    @SerializedName("V_PLAN_NAME")
    private String vPLANNAME;
    @Expose
    @SerializedName("LIFE_ASSURED_NAME")
    private String lIFEASSUREDNAME;
    @Expose
    @SerializedName("V_Delivery_Method")
    private String vDeliveryMethod;
    @Expose
    @SerializedName("V_Delivery_MethodCode")
    private String vDeliveryMethodCode;
    /**
     * The five delivery lines are separate keys, each of which may be absent and so null. Any
     * joining into one address is left to callers.
     */
    @Expose
    @SerializedName("V_Deliver_To_Line1")
    private String vDeliverToLine1;
    @Expose
    @SerializedName("V_Deliver_To_Line2")
    private String vDeliverToLine2;
    @Expose
    @SerializedName("V_Deliver_To_Line3")
    private String vDeliverToLine3;
    @Expose
    @SerializedName("V_Deliver_To_Line4")
    private String vDeliverToLine4;
    @Expose
    @SerializedName("V_Deliver_To_Line5")
    private String vDeliverToLine5;
    /**
     * IsPrintedContract, IsTrustPolicy and AllowEdit are stored as Strings exactly as received.
     * This class does no conversion to boolean, so callers must compare their text values
     * themselves.
     */
    @Expose
    @SerializedName("IsPrintedContract")
    private String isPrintedContract;
    @Expose
    @SerializedName("IsTrustPolicy")
    private String isTrustPolicy;
    @Expose
    @SerializedName("V_PROD_LINE")
    private String vPRODLINE;
    @Expose
    @SerializedName("AllowEdit")
    private String allowEdit;
    @Expose
    @SerializedName("AgentEmail")
    private String agentEmail;

    /**
     * isSelected has no annotations and is not parceled. It starts false in every new instance,
     * whether built by the constructor, by Gson or from a Parcel, and only setSelected changes it.
     */
    private boolean isSelected;

    /**
     * Assigns the fifteen data fields in parameter order. isSelected is not a parameter, so it
     * keeps its default of false.
     */
    public PolicyDetail(String vPOLICYNO, String vPLANNAME, String lIFEASSUREDNAME, String vDeliveryMethod, String vDeliveryMethodCode, String vDeliverToLine1, String vDeliverToLine2, String vDeliverToLine3, String vDeliverToLine4, String vDeliverToLine5, String isPrintedContract, String isTrustPolicy, String vPRODLINE, String allowEdit, String agentEmail) {
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.vDeliveryMethod = vDeliveryMethod;
        this.vDeliveryMethodCode = vDeliveryMethodCode;
        this.vDeliverToLine1 = vDeliverToLine1;
        this.vDeliverToLine2 = vDeliverToLine2;
        this.vDeliverToLine3 = vDeliverToLine3;
        this.vDeliverToLine4 = vDeliverToLine4;
        this.vDeliverToLine5 = vDeliverToLine5;
        this.isPrintedContract = isPrintedContract;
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

    public String getIsPrintedContract() {
        return isPrintedContract;
    }

    public String getIsTrustPolicy() {
        return isTrustPolicy;
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    public String getvDeliverToLine1() {
        return vDeliverToLine1;
    }

    public String getvDeliverToLine2() {
        return vDeliverToLine2;
    }

    public String getvDeliverToLine3() {
        return vDeliverToLine3;
    }

    public String getvDeliverToLine4() {
        return vDeliverToLine4;
    }

    public String getvDeliverToLine5() {
        return vDeliverToLine5;
    }

    public String getvDeliveryMethod() {
        return vDeliveryMethod;
    }

    public String getvDeliveryMethodCode() {
        return vDeliveryMethodCode;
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

    public void setIsPrintedContract(String isPrintedContract) {
        this.isPrintedContract = isPrintedContract;
    }

    public void setIsTrustPolicy(String isTrustPolicy) {
        this.isTrustPolicy = isTrustPolicy;
    }

    /**
     * This is the only way isSelected changes. The value is held in this instance only and does
     * not survive parceling.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }

    public void setvDeliverToLine1(String vDeliverToLine1) {
        this.vDeliverToLine1 = vDeliverToLine1;
    }

    public void setvDeliverToLine2(String vDeliverToLine2) {
        this.vDeliverToLine2 = vDeliverToLine2;
    }

    public void setvDeliverToLine3(String vDeliverToLine3) {
        this.vDeliverToLine3 = vDeliverToLine3;
    }

    public void setvDeliverToLine4(String vDeliverToLine4) {
        this.vDeliverToLine4 = vDeliverToLine4;
    }

    public void setvDeliverToLine5(String vDeliverToLine5) {
        this.vDeliverToLine5 = vDeliverToLine5;
    }

    public void setvDeliveryMethod(String vDeliveryMethod) {
        this.vDeliveryMethod = vDeliveryMethod;
    }

    public void setvDeliveryMethodCode(String vDeliveryMethodCode) {
        this.vDeliveryMethodCode = vDeliveryMethodCode;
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


    /**
     * Returns 0 because only strings are written and there are no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, and the Parcel constructor below must read in the
        // same order. Inserting a field in only one of the two methods shifts every later string
        // into the wrong field.
        dest.writeString(vPOLICYNO);
        dest.writeString(vPLANNAME);
        dest.writeString(lIFEASSUREDNAME);
        dest.writeString(vDeliveryMethod);
        dest.writeString(vDeliveryMethodCode);
        dest.writeString(vDeliverToLine1);
        dest.writeString(vDeliverToLine2);
        dest.writeString(vDeliverToLine3);
        dest.writeString(vDeliverToLine4);
        dest.writeString(vDeliverToLine5);
        dest.writeString(isPrintedContract);
        dest.writeString(isTrustPolicy);
        dest.writeString(vPRODLINE);
        dest.writeString(allowEdit);
        dest.writeString(agentEmail);
    }

    /**
     * Android looks up this public static final field by name to rebuild a PolicyDetail. newArray
     * returns an array of the given size with every slot null.
     */
    public static final Parcelable.Creator<PolicyDetail> CREATOR = new Parcelable.Creator<PolicyDetail>() {
        @Override
        public PolicyDetail createFromParcel(Parcel in) {
            return new PolicyDetail(in);
        }

        @Override
        public PolicyDetail[] newArray(int size) {
            return new PolicyDetail[size];
        }
    };

    /**
     * Reads the fifteen strings in the order writeToParcel wrote them. isSelected is not read, so
     * a record that was selected before parceling comes back unselected.
     */
    protected PolicyDetail(Parcel in) {
        vPOLICYNO = in.readString();
        vPLANNAME = in.readString();
        lIFEASSUREDNAME = in.readString();
        vDeliveryMethod = in.readString();
        vDeliveryMethodCode = in.readString();
        vDeliverToLine1 = in.readString();
        vDeliverToLine2 = in.readString();
        vDeliverToLine3 = in.readString();
        vDeliverToLine4 = in.readString();
        vDeliverToLine5 = in.readString();
        isPrintedContract = in.readString();
        isTrustPolicy = in.readString();
        vPRODLINE = in.readString();
        allowEdit = in.readString();
        agentEmail = in.readString();
    }
}
