/*
 * Holds one policy record as 34 flat String fields mapped from JSON keys by Gson, plus an
 * in-memory selection flag, and moves it between Android components as a Parcelable. Premiums,
 * dates and factors stay as the text received; nothing here parses or checks them. Seven getters
 * turn a null or empty value into an empty string, while the rest return the stored value, which
 * may be null. writeToParcel and the Parcel constructor walk the same 34 fields in the order of
 * the public constructor's parameters. isSelected is left out of both JSON and the parcel.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyPlan implements Parcelable {

    /**
     * Assigns each of the 34 arguments to the field of the same name with no checks, so nulls and
     * empty strings are stored as given. The parameter order matches the parcel order, not the
     * order in which the fields are declared below. With 34 String parameters in a row, a swapped
     * argument still compiles, so callers must follow this list exactly.
     */
    public PolicyPlan(String vPOLICYNO, String vPLANCODE, String vPLANNAME, String lIFEASSUREDNAME, String dCOMMENCEMENT, String dPREMDUEDATE, String newModeFactorMonthly, String vPMTMETHODCODE, String vPMTMETHODNAME, String vPYMTDESC, String vPYMTFREQ, String billingStatusYN, String newModeFactorQuarterly, String monthlyPrem, String newModeFactorHalfYearly, String newModeFactorYearly, String quarterlyPrem, String halfYearlyPrem, String outstandingAmtYN, String monthlyHalfYearlyDue, String yearlyPrem, String monthlyHalfYearlyComm6, String monthlyLessThanMinYN, String monthlyQuarterlyDue, String quarterlyLessThanMinYN, String allowEdit, String halfYearlyLessThanMinYN, String monthlyQuarterlyComm6, String monthlyQuarterlyComm3, String yearlyLessThanMinYN, String monthlyQuarterlyComm9, String oldModeFactor, String effectiveDate, String policyNo) {
        this.vPOLICYNO = vPOLICYNO;
        this.vPLANCODE = vPLANCODE;
        this.vPLANNAME = vPLANNAME;
        this.lIFEASSUREDNAME = lIFEASSUREDNAME;
        this.dCOMMENCEMENT = dCOMMENCEMENT;
        this.dPREMDUEDATE = dPREMDUEDATE;
        this.newModeFactorMonthly = newModeFactorMonthly;
        this.vPMTMETHODCODE = vPMTMETHODCODE;
        this.vPMTMETHODNAME = vPMTMETHODNAME;
        this.vPYMTDESC = vPYMTDESC;
        this.vPYMTFREQ = vPYMTFREQ;
        this.billingStatusYN = billingStatusYN;
        this.newModeFactorQuarterly = newModeFactorQuarterly;
        this.monthlyPrem = monthlyPrem;
        this.newModeFactorHalfYearly = newModeFactorHalfYearly;
        this.newModeFactorYearly = newModeFactorYearly;
        this.quarterlyPrem = quarterlyPrem;
        this.halfYearlyPrem = halfYearlyPrem;
        this.outstandingAmtYN = outstandingAmtYN;
        this.monthlyHalfYearlyDue = monthlyHalfYearlyDue;
        this.yearlyPrem = yearlyPrem;
        this.monthlyHalfYearlyComm6 = monthlyHalfYearlyComm6;
        this.monthlyLessThanMinYN = monthlyLessThanMinYN;
        this.monthlyQuarterlyDue = monthlyQuarterlyDue;
        this.quarterlyLessThanMinYN = quarterlyLessThanMinYN;
        this.allowEdit = allowEdit;
        this.halfYearlyLessThanMinYN = halfYearlyLessThanMinYN;
        this.monthlyQuarterlyComm6 = monthlyQuarterlyComm6;
        this.monthlyQuarterlyComm3 = monthlyQuarterlyComm3;
        this.yearlyLessThanMinYN = yearlyLessThanMinYN;
        this.monthlyQuarterlyComm9 = monthlyQuarterlyComm9;
        this.oldModeFactor = oldModeFactor;
        this.effectiveDate = effectiveDate;
        this.policyNo = policyNo;
    }

    /**
     * Each SerializedName gives the exact JSON key Gson matches for the field below it. A Java
     * field can be renamed without changing what Gson reads, but editing a key changes which JSON
     * value lands there. Expose only takes effect when the Gson instance is built to require it;
     * in that case fields without it, such as isSelected, are skipped in both directions.
     */
    @SerializedName("V_POLICY_NO")
    @Expose
    private String vPOLICYNO;
    @SerializedName("V_PLAN_CODE")
    @Expose
    private String vPLANCODE;
    @SerializedName("V_PLAN_NAME")
    @Expose
    private String vPLANNAME;
    @SerializedName("LIFE_ASSURED_NAME")
    @Expose
    private String lIFEASSUREDNAME;
    @SerializedName("D_COMMENCEMENT")
    @Expose
    private String dCOMMENCEMENT;
    /**
     * Dates such as dCOMMENCEMENT, dPREMDUEDATE and effectiveDate are kept as the JSON text, and
     * no format is enforced here.
     */
    @SerializedName("D_PREM_DUE_DATE")
    @Expose
    private String dPREMDUEDATE;
    /**
     * Read through getNewModeFactorMonthly, which maps null or empty to an empty string. The other
     * three new-mode factors and oldModeFactor follow the same rule.
     */
    @SerializedName("NewModeFactor_Monthly")
    @Expose
    private String newModeFactorMonthly;
    @SerializedName("V_PMT_METHOD_CODE")
    @Expose
    private String vPMTMETHODCODE;
    @SerializedName("V_PMT_METHOD_NAME")
    @Expose
    private String vPMTMETHODNAME;

    @SerializedName("V_PYMT_DESC")
    @Expose
    private String vPYMTDESC;

    /**
     * Returns allowEdit as stored, so it may be null; unlike the seven normalizing getters, it
     * does no empty check.
     */
    public String getAllowEdit() {
        return allowEdit;
    }

    @SerializedName("V_PYMT_FREQ")
    @Expose
    private String vPYMTFREQ;
    @SerializedName("BillingStatusYN")
    @Expose
    private String billingStatusYN;
    @SerializedName("NewModeFactor_Quarterly")
    @Expose
    private String newModeFactorQuarterly;
    /**
     * Premium amounts for all four modes are held as strings. Any arithmetic needs a parse by the
     * caller, and getMonthlyPrem and its siblings can return null.
     */
    @SerializedName("Monthly_Prem")
    @Expose
    private String monthlyPrem;
    @SerializedName("NewModeFactor_HalfYearly")
    @Expose
    private String newModeFactorHalfYearly;
    @SerializedName("NewModeFactor_Yearly")
    @Expose
    private String newModeFactorYearly;
    @SerializedName("Quarterly_Prem")
    @Expose
    private String quarterlyPrem;
    @SerializedName("HalfYearly_Prem")
    @Expose
    private String halfYearlyPrem;
    @SerializedName("OutstandingAmtYN")
    @Expose
    private String outstandingAmtYN;
    @SerializedName("Monthly_HalfYearly_Due")
    @Expose
    private String monthlyHalfYearlyDue;
    @SerializedName("Yearly_Prem")
    @Expose
    private String yearlyPrem;
    @SerializedName("Monthly_HalfYearly_Comm6")
    @Expose
    private String monthlyHalfYearlyComm6;
    @SerializedName("Monthly_LessThanMinYN")
    @Expose
    private String monthlyLessThanMinYN;
    @SerializedName("Monthly_Quarterly_Due")
    @Expose
    private String monthlyQuarterlyDue;
    @SerializedName("Quarterly_LessThanMinYN")
    @Expose
    private String quarterlyLessThanMinYN;
    /**
     * Its position after getAllowEdit has no effect on Gson or the parcel. In the parcel it sits
     * between quarterlyLessThanMinYN and halfYearlyLessThanMinYN.
     */
    @SerializedName("AllowEdit")
    @Expose
    private String allowEdit;
    @SerializedName("HalfYearly_LessThanMinYN")
    @Expose
    private String halfYearlyLessThanMinYN;
    @SerializedName("Monthly_Quarterly_Comm6")
    @Expose
    private String monthlyQuarterlyComm6;
    @SerializedName("Monthly_Quarterly_Comm3")
    @Expose
    private String monthlyQuarterlyComm3;
    @SerializedName("Yearly_LessThanMinYN")
    @Expose
    private String yearlyLessThanMinYN;
    @SerializedName("Monthly_Quarterly_Comm9")
    @Expose
    private String monthlyQuarterlyComm9;
    @SerializedName("OldModeFactor")
    @Expose
    private String oldModeFactor;

    /**
     * Returns the raw effectiveDate, which is null when the JSON lacked the key or the constructor
     * was given null.
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    @SerializedName("EffectiveDate")
    @Expose
    private String effectiveDate;

    /**
     * Kept apart from vPOLICYNO. The two come from different JSON keys, are set by their own
     * setters and are parceled separately, so nothing here keeps them equal.
     */
    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;


    /**
     * An in-memory selection flag with no SerializedName or Expose annotation. writeToParcel skips
     * it, so a copy made through CREATOR always starts false even if the source was selected.
     */
    private boolean isSelected;


    public String getvPOLICYNO() {
        return vPOLICYNO;
    }

    public void setvPOLICYNO(String vPOLICYNO) {
        this.vPOLICYNO = vPOLICYNO;
    }

    public String getvPLANCODE() {
        return vPLANCODE;
    }

    public void setvPLANCODE(String vPLANCODE) {
        this.vPLANCODE = vPLANCODE;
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

    public String getdCOMMENCEMENT() {
        return dCOMMENCEMENT;
    }

    public void setdCOMMENCEMENT(String dCOMMENCEMENT) {
        this.dCOMMENCEMENT = dCOMMENCEMENT;
    }

    public String getdPREMDUEDATE() {
        return dPREMDUEDATE;
    }

    public void setdPREMDUEDATE(String dPREMDUEDATE) {
        this.dPREMDUEDATE = dPREMDUEDATE;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both return an empty
     * string. A value such as a single space has length 1 and is returned unchanged.
     */
    public String getNewModeFactorMonthly() {
        if (!TextUtils.isEmpty(newModeFactorMonthly))
            return newModeFactorMonthly;
        return "";
    }

    public void setNewModeFactorMonthly(String newModeFactorMonthly) {
        this.newModeFactorMonthly = newModeFactorMonthly;
    }

    public String getvPMTMETHODCODE() {
        return vPMTMETHODCODE;
    }

    public void setvPMTMETHODCODE(String vPMTMETHODCODE) {
        this.vPMTMETHODCODE = vPMTMETHODCODE;
    }

    public String getvPMTMETHODNAME() {
        return vPMTMETHODNAME;
    }

    public void setvPMTMETHODNAME(String vPMTMETHODNAME) {
        this.vPMTMETHODNAME = vPMTMETHODNAME;
    }

    public String getvPYMTDESC() {
        return vPYMTDESC;
    }

    public void setvPYMTDESC(String vPYMTDESC) {
        this.vPYMTDESC = vPYMTDESC;
    }

    public String getvPYMTFREQ() {
        return vPYMTFREQ;
    }

    public void setvPYMTFREQ(String vPYMTFREQ) {
        this.vPYMTFREQ = vPYMTFREQ;
    }

    /**
     * Uses the same null-to-empty rule as getNewModeFactorMonthly, so callers comparing the result
     * with equals never get null from this getter.
     */
    public String getBillingStatusYN() {
        if (!TextUtils.isEmpty(billingStatusYN))
            return billingStatusYN;
        return "";
    }

    public void setBillingStatusYN(String billingStatusYN) {
        this.billingStatusYN = billingStatusYN;
    }

    /**
     * Applies the same rule. setNewModeFactorQuarterly still stores null as given; only this read
     * path substitutes the empty string.
     */
    public String getNewModeFactorQuarterly() {
        if (!TextUtils.isEmpty(newModeFactorQuarterly))
            return newModeFactorQuarterly;
        return "";
    }

    public void setNewModeFactorQuarterly(String newModeFactorQuarterly) {
        this.newModeFactorQuarterly = newModeFactorQuarterly;
    }

    /**
     * Unlike the factor getters, this returns the raw field, so a missing premium comes back as
     * null rather than an empty string.
     */
    public String getMonthlyPrem() {
        return monthlyPrem;
    }

    public void setMonthlyPrem(String monthlyPrem) {
        this.monthlyPrem = monthlyPrem;
    }

    public String getNewModeFactorHalfYearly() {
        if (!TextUtils.isEmpty(newModeFactorHalfYearly))
            return newModeFactorHalfYearly;
        return "";
    }

    public void setNewModeFactorHalfYearly(String newModeFactorHalfYearly) {
        this.newModeFactorHalfYearly = newModeFactorHalfYearly;
    }

    public String getNewModeFactorYearly() {
        if (!TextUtils.isEmpty(newModeFactorYearly))
            return newModeFactorYearly;
        return "";
    }

    public void setNewModeFactorYearly(String newModeFactorYearly) {
        this.newModeFactorYearly = newModeFactorYearly;
    }

    public String getQuarterlyPrem() {
        return quarterlyPrem;
    }

    public void setQuarterlyPrem(String quarterlyPrem) {
        this.quarterlyPrem = quarterlyPrem;
    }

    public String getHalfYearlyPrem() {
        return halfYearlyPrem;
    }

    public void setHalfYearlyPrem(String halfYearlyPrem) {
        this.halfYearlyPrem = halfYearlyPrem;
    }

    /**
     * Normalized like getBillingStatusYN. The four LessThanMinYN getters below are not normalized
     * and can return null.
     */
    public String getOutstandingAmtYN() {
        if (!TextUtils.isEmpty(outstandingAmtYN))
            return outstandingAmtYN;
        return "";
    }

    public void setOutstandingAmtYN(String outstandingAmtYN) {
        this.outstandingAmtYN = outstandingAmtYN;
    }

    public String getMonthlyHalfYearlyDue() {
        return monthlyHalfYearlyDue;
    }

    public void setMonthlyHalfYearlyDue(String monthlyHalfYearlyDue) {
        this.monthlyHalfYearlyDue = monthlyHalfYearlyDue;
    }

    public String getYearlyPrem() {
        return yearlyPrem;
    }

    public void setYearlyPrem(String yearlyPrem) {
        this.yearlyPrem = yearlyPrem;
    }

    public String getMonthlyHalfYearlyComm6() {
        return monthlyHalfYearlyComm6;
    }

    public void setMonthlyHalfYearlyComm6(String monthlyHalfYearlyComm6) {
        this.monthlyHalfYearlyComm6 = monthlyHalfYearlyComm6;
    }

    public String getMonthlyLessThanMinYN() {
        return monthlyLessThanMinYN;
    }

    public void setMonthlyLessThanMinYN(String monthlyLessThanMinYN) {
        this.monthlyLessThanMinYN = monthlyLessThanMinYN;
    }

    public String getMonthlyQuarterlyDue() {
        return monthlyQuarterlyDue;
    }

    public void setMonthlyQuarterlyDue(String monthlyQuarterlyDue) {
        this.monthlyQuarterlyDue = monthlyQuarterlyDue;
    }

    public String getQuarterlyLessThanMinYN() {
        return quarterlyLessThanMinYN;
    }

    public void setQuarterlyLessThanMinYN(String quarterlyLessThanMinYN) {
        this.quarterlyLessThanMinYN = quarterlyLessThanMinYN;
    }

    public String getHalfYearlyLessThanMinYN() {
        return halfYearlyLessThanMinYN;
    }

    public void setHalfYearlyLessThanMinYN(String halfYearlyLessThanMinYN) {
        this.halfYearlyLessThanMinYN = halfYearlyLessThanMinYN;
    }

    public String getMonthlyQuarterlyComm6() {
        return monthlyQuarterlyComm6;
    }

    public void setMonthlyQuarterlyComm6(String monthlyQuarterlyComm6) {
        this.monthlyQuarterlyComm6 = monthlyQuarterlyComm6;
    }

    public String getMonthlyQuarterlyComm3() {
        return monthlyQuarterlyComm3;
    }

    public void setMonthlyQuarterlyComm3(String monthlyQuarterlyComm3) {
        this.monthlyQuarterlyComm3 = monthlyQuarterlyComm3;
    }

    public String getYearlyLessThanMinYN() {
        return yearlyLessThanMinYN;
    }

    public void setYearlyLessThanMinYN(String yearlyLessThanMinYN) {
        this.yearlyLessThanMinYN = yearlyLessThanMinYN;
    }

    public String getMonthlyQuarterlyComm9() {
        return monthlyQuarterlyComm9;
    }

    public void setMonthlyQuarterlyComm9(String monthlyQuarterlyComm9) {
        this.monthlyQuarterlyComm9 = monthlyQuarterlyComm9;
    }

    /**
     * The last of the seven normalizing getters. The parcel still carries the raw field, so a null
     * written out is read back as null, and only this getter turns it into an empty string.
     */
    public String getOldModeFactor() {
        if (!TextUtils.isEmpty(oldModeFactor))
            return oldModeFactor;
        return "";
    }

    public void setOldModeFactor(String oldModeFactor) {
        this.oldModeFactor = oldModeFactor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this instance's flag. The flag is neither parceled nor given a JSON key, so a
     * selection made here does not travel with the object.
     */
    public void setSelected(boolean valueIs) {
        isSelected = valueIs;
    }

    public void setAllowEdit(String allowEdit) {
        this.allowEdit = allowEdit;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }


    /**
     * Android looks up this static field by name to rebuild objects from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<PolicyPlan> CREATOR = new Creator<PolicyPlan>() {
        @Override
        public PolicyPlan createFromParcel(Parcel in) {
            return new PolicyPlan(in);
        }

        @Override
        public PolicyPlan[] newArray(int size) {
            return new PolicyPlan[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no field written to the parcel is a file descriptor; every value
        // written is a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 34 strings in constructor parameter order. Parcel has no field names, so
        // PolicyPlan(Parcel) must read in exactly this order, and a new field must be added at the
        // same position in both methods. For example, swapping the writes for quarterlyPrem and
        // halfYearlyPrem would make a rebuilt plan report each mode's premium under the other.
        dest.writeString(vPOLICYNO);
        dest.writeString(vPLANCODE);
        dest.writeString(vPLANNAME);
        dest.writeString(lIFEASSUREDNAME);
        dest.writeString(dCOMMENCEMENT);
        dest.writeString(dPREMDUEDATE);
        dest.writeString(newModeFactorMonthly);
        dest.writeString(vPMTMETHODCODE);
        dest.writeString(vPMTMETHODNAME);
        dest.writeString(vPYMTDESC);
        dest.writeString(vPYMTFREQ);
        dest.writeString(billingStatusYN);
        dest.writeString(newModeFactorQuarterly);
        dest.writeString(monthlyPrem);
        dest.writeString(newModeFactorHalfYearly);
        dest.writeString(newModeFactorYearly);
        dest.writeString(quarterlyPrem);
        dest.writeString(halfYearlyPrem);
        dest.writeString(outstandingAmtYN);
        dest.writeString(monthlyHalfYearlyDue);
        dest.writeString(yearlyPrem);
        dest.writeString(monthlyHalfYearlyComm6);
        dest.writeString(monthlyLessThanMinYN);
        dest.writeString(monthlyQuarterlyDue);
        dest.writeString(quarterlyLessThanMinYN);
        // allowEdit is written 26th here and read 26th in PolicyPlan(Parcel), matching its place
        // in the constructor rather than its field declaration.
        dest.writeString(allowEdit);
        dest.writeString(halfYearlyLessThanMinYN);
        dest.writeString(monthlyQuarterlyComm6);
        dest.writeString(monthlyQuarterlyComm3);
        dest.writeString(yearlyLessThanMinYN);
        dest.writeString(monthlyQuarterlyComm9);
        dest.writeString(oldModeFactor);
        dest.writeString(effectiveDate);
        // policyNo is the last value. Any field appended to the class goes after it here and after
        // it in the Parcel constructor.
        dest.writeString(policyNo);
    }

    /**
     * Reads back the 34 strings in write order. readString returns null where null was written, so
     * nulls survive the round trip, and isSelected keeps its default of false.
     */
    protected PolicyPlan(Parcel in) {
        vPOLICYNO = in.readString();
        vPLANCODE = in.readString();
        vPLANNAME = in.readString();
        lIFEASSUREDNAME = in.readString();
        dCOMMENCEMENT = in.readString();
        dPREMDUEDATE = in.readString();
        newModeFactorMonthly = in.readString();
        vPMTMETHODCODE = in.readString();
        vPMTMETHODNAME = in.readString();
        vPYMTDESC = in.readString();
        vPYMTFREQ = in.readString();
        billingStatusYN = in.readString();
        newModeFactorQuarterly = in.readString();
        monthlyPrem = in.readString();
        newModeFactorHalfYearly = in.readString();
        newModeFactorYearly = in.readString();
        quarterlyPrem = in.readString();
        halfYearlyPrem = in.readString();
        outstandingAmtYN = in.readString();
        monthlyHalfYearlyDue = in.readString();
        yearlyPrem = in.readString();
        monthlyHalfYearlyComm6 = in.readString();
        monthlyLessThanMinYN = in.readString();
        monthlyQuarterlyDue = in.readString();
        quarterlyLessThanMinYN = in.readString();
        allowEdit = in.readString();
        halfYearlyLessThanMinYN = in.readString();
        monthlyQuarterlyComm6 = in.readString();
        monthlyQuarterlyComm3 = in.readString();
        yearlyLessThanMinYN = in.readString();
        monthlyQuarterlyComm9 = in.readString();
        oldModeFactor = in.readString();
        effectiveDate = in.readString();
        policyNo = in.readString();
    }

}
