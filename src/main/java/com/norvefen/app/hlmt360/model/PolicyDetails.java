/*
 * Holds one insurance policy row that Gson maps from server keys such as "V_POLICY_NO", plus two
 * client-only values: a selection flag and a stored int. Neither of those two is annotated for
 * Gson or written to a Parcel. Instances move between Android components as Parcelables, with
 * writeToParcel and the Parcel constructor walking the fourteen strings and the step-one flag in
 * the same fixed order. Equality and hashCode look only at the life assured name, so policies for
 * the same person collapse into one entry in a set or one key in a map.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyDetails implements Parcelable {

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
    @SerializedName("Relationship")
    private String relationship;


    @Expose
    @SerializedName("V_PROD_LINE")
    private String vPRODLINE;

    @Expose
    @SerializedName("N_CUST_REF_NO")
    private String nCUSTREFNO;
    @Expose
    @SerializedName("N_SEQ_NO")
    private String nSEQNO;

    @Expose
    @SerializedName("AgentEmail")
    private String agentEmail;

    @Expose
    @SerializedName("V_IDEN_CODE")
    private String vIDENCODE;


    @Expose
    @SerializedName("LifeAssuredIdentityNumber")
    private String lifeAssuredIdentityNumber;

    @Expose
    @SerializedName("V_IDEN_NO")
    private String vIDENNO;

    @Expose
    @SerializedName("LifeAssuredIdentityType")
    private String lifeAssuredIdentityType;

    @Expose
    @SerializedName("LifeAssuredNameDropDown")
    private String lifeAssuredNameDropDown;

    @Expose
    @SerializedName("LifeAssuredRelationshipDropDown")
    private String lifeAssuredRelationshipDropDown;

    /**
     * Read from the "Step1_AllowProceed" key; when the key is absent, the field keeps the default
     * false from the no-argument constructor.
     */
    @Expose
    @SerializedName("Step1_AllowProceed")
    private boolean step1AllowProceed;


    /**
     * Not exposed to Gson and not parcelled, so after a Parcel round trip this flag is always
     * false until a caller sets it again.
     */
    private boolean isSelected;
    /**
     * A plain stored value returned by getHashCode; it is separate from hashCode(), which is
     * computed from the life assured name.
     */
    private int hashCode;


    /**
     * Gson can build instances through this constructor and then fill fields from JSON keys,
     * leaving any missing key at its default of null or false.
     */
    public PolicyDetails() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout and must match the reads in the Parcel
        // constructor one for one, so a new field has to go in at the same position in both.
        dest.writeString(this.vPOLICYNO);
        dest.writeString(this.vPLANNAME);
        dest.writeString(this.lIFEASSUREDNAME);
        dest.writeString(this.relationship);
        dest.writeString(this.vPRODLINE);
        dest.writeString(this.nCUSTREFNO);
        dest.writeString(this.nSEQNO);
        dest.writeString(this.agentEmail);
        dest.writeString(this.vIDENCODE);
        dest.writeString(this.lifeAssuredIdentityNumber);
        dest.writeString(this.vIDENNO);
        dest.writeString(this.lifeAssuredIdentityType);
        dest.writeString(this.lifeAssuredNameDropDown);
        dest.writeString(this.lifeAssuredRelationshipDropDown);
        // The boolean is stored as a single byte, 1 for true and 0 for false, and read back by the
        // Parcel constructor with != 0.
        dest.writeByte(this.step1AllowProceed ? (byte) 1 : (byte) 0);
    }

    public PolicyDetails(String vPOLICYNO, String vPLANNAME, String lIFEASSUREDNAME, String relationship, String vPRODLINE, String nCUSTREFNO, String nSEQNO, String agentEmail, String vIDENCODE, String lifeAssuredIdentityNumber, String vIDENNO, String lifeAssuredIdentityType, String lifeAssuredNameDropDown, String lifeAssuredRelationshipDropDown, boolean step1AllowProceed) {
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.relationship = relationship;
        this.vPRODLINE = vPRODLINE;
        this.nCUSTREFNO = nCUSTREFNO;
        this.nSEQNO = nSEQNO;
        this.agentEmail = agentEmail;
        this.vIDENCODE = vIDENCODE;
        this.lifeAssuredIdentityNumber = lifeAssuredIdentityNumber;
        this.vIDENNO = vIDENNO;
        this.lifeAssuredIdentityType = lifeAssuredIdentityType;
        this.lifeAssuredNameDropDown = lifeAssuredNameDropDown;
        this.lifeAssuredRelationshipDropDown = lifeAssuredRelationshipDropDown;
        this.step1AllowProceed = step1AllowProceed;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a one-step shift would, for
     * example, put the plan name into the policy number. The selection flag and the stored int are
     * not restored, so they come back as false and 0.
     */
    protected PolicyDetails(Parcel in) {
        this.vPOLICYNO = in.readString();
        this.vPLANNAME = in.readString();
        this.lIFEASSUREDNAME = in.readString();
        this.relationship = in.readString();
        this.vPRODLINE = in.readString();
        this.nCUSTREFNO = in.readString();
        this.nSEQNO = in.readString();
        this.agentEmail = in.readString();
        this.vIDENCODE = in.readString();
        this.lifeAssuredIdentityNumber = in.readString();
        this.vIDENNO = in.readString();
        this.lifeAssuredIdentityType = in.readString();
        this.lifeAssuredNameDropDown = in.readString();
        this.lifeAssuredRelationshipDropDown = in.readString();
        this.step1AllowProceed = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild PolicyDetails instances, including elements of lists and arrays, from a
     * Parcel.
     */
    public static final Parcelable.Creator<PolicyDetails> CREATOR = new Parcelable.Creator<PolicyDetails>() {
        @Override
        public PolicyDetails createFromParcel(Parcel source) {
            return new PolicyDetails(source);
        }

        @Override
        public PolicyDetails[] newArray(int size) {
            return new PolicyDetails[size];
        }
    };

    public boolean isStep1AllowProceed() {
        return step1AllowProceed;
    }

    public void setStep1AllowProceed(boolean step1AllowProceed) {
        this.step1AllowProceed = step1AllowProceed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLifeAssuredIdentityNumber() {
        return lifeAssuredIdentityNumber;
    }

    public void setLifeAssuredIdentityNumber(String lifeAssuredIdentityNumber) {
        this.lifeAssuredIdentityNumber = lifeAssuredIdentityNumber;
    }

    public String getLifeAssuredIdentityType() {
        return lifeAssuredIdentityType;
    }

    public void setLifeAssuredIdentityType(String lifeAssuredIdentityType) {
        this.lifeAssuredIdentityType = lifeAssuredIdentityType;
    }

    public String getLifeAssuredNameDropDown() {
        return lifeAssuredNameDropDown;
    }

    public void setLifeAssuredNameDropDown(String lifeAssuredNameDropDown) {
        this.lifeAssuredNameDropDown = lifeAssuredNameDropDown;
    }

    public String getLifeAssuredRelationshipDropDown() {
        return lifeAssuredRelationshipDropDown;
    }

    public void setLifeAssuredRelationshipDropDown(String lifeAssuredRelationshipDropDown) {
        this.lifeAssuredRelationshipDropDown = lifeAssuredRelationshipDropDown;
    }

    public String getAgentEmail() {
        return agentEmail;
    }

    public void setAgentEmail(String agentEmail) {
        this.agentEmail = agentEmail;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getvIDENCODE() {
        return vIDENCODE;
    }

    public void setvIDENCODE(String vIDENCODE) {
        this.vIDENCODE = vIDENCODE;
    }

    /**
     * Returns the stored field, not the result of hashCode().
     */
    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public String getvPLANNAME() {
        return vPLANNAME;
    }

    public void setvPLANNAME(String vPLANNAME) {
        this.vPLANNAME = vPLANNAME;
    }

    public String getlIFEASSUREDNAME() {
        return lIFEASSUREDNAME;
    }

    public void setlIFEASSUREDNAME(String lIFEASSUREDNAME) {
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
    }


    public String getvPRODLINE() {
        return vPRODLINE;
    }

    public void setvPRODLINE(String vPRODLINE) {
        this.vPRODLINE = vPRODLINE;
    }

    public String getnCUSTREFNO() {
        return nCUSTREFNO;
    }

    public void setnCUSTREFNO(String nCUSTREFNO) {
        this.nCUSTREFNO = nCUSTREFNO;
    }

    public String getvIDENNO() {
        return vIDENNO;
    }

    public void setvIDENNO(String vIDENNO) {
        this.vIDENNO = vIDENNO;
    }

    public String getnSEQNO() {
        return nSEQNO;
    }

    public void setnSEQNO(String nSEQNO) {
        this.nSEQNO = nSEQNO;
    }

    @Override
    public boolean equals(Object o) {
        // Any other type, and null (which instanceof rejects), falls through to false.
        if (o instanceof PolicyDetails) {
            PolicyDetails policyDetails = (PolicyDetails) o;
            // Only the life assured name is compared, so two policies with different numbers but
            // the same name are equal; the receiver's name must be non-null because it is
            // dereferenced here.
            if (lIFEASSUREDNAME.equals(policyDetails.getlIFEASSUREDNAME()))
                return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal objects get equal hash codes; this also
        // requires a non-null name.
        return lIFEASSUREDNAME.hashCode();
    }
}
