/*
 * Holds one country entry of a tax-residence record that Gson reads from or writes to JSON, with
 * each mapped field tied to its server key by @SerializedName and flagged by @Expose. Six getters
 * turn a null or empty value into "" through TextUtils.isEmpty, while the other four return the
 * stored value as is. countryName and isUpdated carry neither annotation and are set through their
 * setters, the flag starting at false.
 */
package com.norvefen.app.hlmt360.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrsTinInfo {
    @SerializedName("TransCOAID")
    @Expose
    private String transCOAID;
    @SerializedName("TransCOACRSID")
    @Expose
    private String transCOACRSID;
    @SerializedName("CMSUsername")
    @Expose
    private String cMSUsername;
    @SerializedName("CRS")
    @Expose
    private String cRS;
    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("TINAvailableYN")
    @Expose
    private String tINAvailableYN;
    @SerializedName("TINAvailableYText")
    @Expose
    private String tINAvailableYText;
    @SerializedName("TINAvailableNReasonCode")
    @Expose
    private String tINAvailableNReasonCode;
    @SerializedName("TINAvailableNReasonText")
    @Expose
    private String tINAvailableNReasonText;
    private String countryName;
    private boolean isUpdated = false;

    /**
     * Leaves every String field null and isUpdated false; Gson can build the object through this
     * constructor before filling fields from JSON.
     */
    public CrsTinInfo() {
    }

    // Getters below return "" instead of null or empty values.

    public String getCountryCode() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so null and "" both
        // come back as ""; a value of " " is not empty and is returned unchanged.
        if (!TextUtils.isEmpty(this.countryCode)) {
            return this.countryCode;
        } else {
            return "";
        }
    }

    /**
     * Neither constructor sets countryName, so this returns "" until setCountryName stores a
     * non-empty value.
     */
    public String getCountryName() {
        if (!TextUtils.isEmpty(this.countryName)) {
            return this.countryName;
        } else {
            return "";
        }
    }

    /**
     * Unlike the country and TIN getters, this one and the next three return the raw field, so a
     * caller can get null from them.
     */
    public String getTransCOACRSID() {
        return transCOACRSID;
    }

    public String getTransCOAID() {
        return transCOAID;
    }

    public String getcMSUsername() {
        return cMSUsername;
    }

    public String getcRS() {
        return cRS;
    }

    /**
     * Uses the same null-to-"" rule as getCountryCode, so callers can call equals on the result
     * without a null check.
     */
    public String gettINAvailableNReasonCode() {
        if (!TextUtils.isEmpty(this.tINAvailableNReasonCode)) {
            return this.tINAvailableNReasonCode;
        } else {
            return "";
        }
    }

    public String gettINAvailableNReasonText() {
        if (!TextUtils.isEmpty(this.tINAvailableNReasonText)) {
            return this.tINAvailableNReasonText;
        } else {
            return "";
        }
    }

    public String gettINAvailableYN() {
        if (!TextUtils.isEmpty(this.tINAvailableYN)) {
            return this.tINAvailableYN;
        } else {
            return "";
        }
    }

    public String gettINAvailableYText() {
        if (!TextUtils.isEmpty(this.tINAvailableYText)) {
            return this.tINAvailableYText;
        } else {
            return "";
        }
    }

    /**
     * The flag changes only through setUpdated; no constructor takes it.
     */
    public boolean isUpdated() {
        return isUpdated;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setTransCOACRSID(String transCOACRSID) {
        this.transCOACRSID = transCOACRSID;
    }

    public void setTransCOAID(String transCOAID) {
        this.transCOAID = transCOAID;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public void setcMSUsername(String cMSUsername) {
        this.cMSUsername = cMSUsername;
    }

    public void setcRS(String cRS) {
        this.cRS = cRS;
    }

    public void settINAvailableNReasonCode(String tINAvailableNReasonCode) {
        this.tINAvailableNReasonCode = tINAvailableNReasonCode;
    }

    public void settINAvailableNReasonText(String tINAvailableNReasonText) {
        this.tINAvailableNReasonText = tINAvailableNReasonText;
    }

    public void settINAvailableYN(String tINAvailableYN) {
        this.tINAvailableYN = tINAvailableYN;
    }

    public void settINAvailableYText(String tINAvailableYText) {
        this.tINAvailableYText = tINAvailableYText;
    }

    /**
     * Fills the nine JSON-mapped fields in parameter order; countryName stays null, so
     * getCountryName returns "", and isUpdated stays false.
     */
    public CrsTinInfo(String transCOAID, String transCOACRSID, String cMSUsername, String cRS, String countryCode, String tINAvailableYN, String tINAvailableYText, String tINAvailableNReasonCode, String tINAvailableNReasonText) {
        this.transCOAID = transCOAID;
        this.transCOACRSID = transCOACRSID;
        this.cMSUsername = cMSUsername;
        this.cRS = cRS;
        this.countryCode = countryCode;
        this.tINAvailableYN = tINAvailableYN;
        this.tINAvailableYText = tINAvailableYText;
        this.tINAvailableNReasonCode = tINAvailableNReasonCode;
        this.tINAvailableNReasonText = tINAvailableNReasonText;
    }
}
