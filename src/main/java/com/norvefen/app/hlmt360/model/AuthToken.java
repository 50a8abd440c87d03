/*
 * Maps a JSON object onto plain fields using the keys named in the @SerializedName annotations:
 * token strings, user identity, version and update links, and several payment, success and cancel
 * URLs. Values come in through Gson field mapping, the full constructor or the setters, and go out
 * through the getters. The class is Parcelable so an instance can pass between Android components.
 * writeToParcel flattens the fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A field added to one of those two
 * methods must be added at the same position in the other, or every later value lands in the wrong
 * field.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthToken implements Parcelable {

    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("token_type")
    private String tokenType;
    /**
     * expiresIn is a boxed Integer, so a missing or null JSON value leaves it null rather than 0.
     * The parcel code carries that null through with a marker byte.
     */
    @Expose
    @SerializedName("expires_in")
    private Integer expiresIn;
    @Expose
    @SerializedName("UserID")
    private String userID;
    @Expose
    @SerializedName("UserGUID")
    private String userGUID;
    @Expose
    @SerializedName("UserName")
    private String userName;
    @Expose
    @SerializedName("FullName")
    private String fullName;
    @Expose
    @SerializedName("PayNowURL")
    private String payNowUrl;
    @Expose
    @SerializedName("FundURL")
    private String fundUrl;
    @Expose
    @SerializedName("ContactUsPhone")
    private String contactUsPhone;
    @Expose
    @SerializedName("api_version")
    private String apiVersion;
    @Expose
    @SerializedName("android_version")
    private String androidVersion;
    @Expose
    @SerializedName("ios_version")
    private String iosVersion;
    @Expose
    @SerializedName("androidupdate_url")
    private String androidupdateUrl;
    @Expose
    @SerializedName("iosupdate_url")
    private String iosupdateUrl;
    /**
     * The keys ".issued" and ".expires" begin with a dot and are not valid Java identifiers, so
     * the annotation is the only way to map them. Both values are kept as raw strings; nothing in
     * this class parses them as dates.
     */
    @Expose
    @SerializedName(".issued")
    private String issued;
    @Expose
    @SerializedName(".expires")
    private String expires;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;
    @Expose
    @SerializedName("duplicate_Contract_Printing_Payment_URL")
    private String duplicateContractPrintingPaymentURL;
    @Expose
    @SerializedName("duplicate_Contract_Printing_Success_URL")
    private String duplicateContractPrintingSuccessURL;
    @Expose
    @SerializedName("duplicate_Contract_Printing_Cancel_URL")
    private String duplicateContractPrintingCancelURL;
    @Expose
    @SerializedName("medical_Contract_Printing_Payment_URL")
    private String medicalContractPrintingPaymentURL;
    @Expose
    @SerializedName("medical_Contract_Printing_Success_URL")
    private String medicalContractPrintingSuccessURL;
    @Expose
    @SerializedName("medical_Contract_Printing_Cancel_URL")
    private String medicalContractPrintingCancelURL;
    @Expose
    @SerializedName("service_guide_URL")
    private String serviceGuideURL;
    @SerializedName("FullAccess")
    private boolean fullAccess;

    /**
     * Assigns every field one-to-one from the parameters in declaration order. Because many String
     * parameters sit next to each other, swapping two arguments still compiles but stores each
     * value under the wrong field.
     */
    public AuthToken(String accessToken, String tokenType, Integer expiresIn, String userID, String
            userGUID, String userName, String fullName, String payNowUrl, String fundUrl, String contactUsPhone,
                     String apiVersion, String androidVersion, String iosVersion, String androidupdateUrl,
                     String iosupdateUrl, String issued, String expires, String password, String
                             refreshToken, String duplicateContractPrintingPaymentURL, String
                             duplicateContractPrintingSuccessURL, String duplicateContractPrintingCancelURL,
                     String medicalContractPrintingPaymentURL, String medicalContractPrintingSuccessURL,
                     String medicalContractPrintingCancelURL, String serviceGuideURL, boolean fullAccess) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.userID = userID;
        this.userGUID = userGUID;
        this.userName = userName;
        this.fullName = fullName;
        this.payNowUrl = payNowUrl;
        this.fundUrl = fundUrl;
        this.contactUsPhone = contactUsPhone;
        this.apiVersion = apiVersion;
        this.androidVersion = androidVersion;
        this.iosVersion = iosVersion;
        this.androidupdateUrl = androidupdateUrl;
        this.iosupdateUrl = iosupdateUrl;
        this.issued = issued;
        this.expires = expires;
        this.password = password;
        this.refreshToken = refreshToken;
        this.duplicateContractPrintingPaymentURL = duplicateContractPrintingPaymentURL;
        this.duplicateContractPrintingSuccessURL = duplicateContractPrintingSuccessURL;
        this.duplicateContractPrintingCancelURL = duplicateContractPrintingCancelURL;
        this.medicalContractPrintingPaymentURL = medicalContractPrintingPaymentURL;
        this.medicalContractPrintingSuccessURL = medicalContractPrintingSuccessURL;
        this.medicalContractPrintingCancelURL = medicalContractPrintingCancelURL;
        this.serviceGuideURL = serviceGuideURL;
        this.fullAccess = fullAccess;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidupdateUrl() {
        return androidupdateUrl;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getContactUsPhone() {
        return contactUsPhone;
    }

    public String getDuplicateContractPrintingCancelURL() {
        return duplicateContractPrintingCancelURL;
    }

    public String getDuplicateContractPrintingPaymentURL() {
        return duplicateContractPrintingPaymentURL;
    }

    public String getDuplicateContractPrintingSuccessURL() {
        return duplicateContractPrintingSuccessURL;
    }

    public String getExpires() {
        return expires;
    }

    /**
     * May return null when the source JSON had no expires_in. Unboxing the result straight into an
     * int then throws NullPointerException.
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFundUrl() {
        return fundUrl;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public String getIosupdateUrl() {
        return iosupdateUrl;
    }

    public String getIssued() {
        return issued;
    }

    public String getMedicalContractPrintingCancelURL() {
        return medicalContractPrintingCancelURL;
    }

    public String getMedicalContractPrintingPaymentURL() {
        return medicalContractPrintingPaymentURL;
    }

    public String getMedicalContractPrintingSuccessURL() {
        return medicalContractPrintingSuccessURL;
    }

    public String getPassword() {
        return password;
    }

    public String getPayNowUrl() {
        return payNowUrl;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getServiceGuideURL() {
        return serviceGuideURL;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFullAccess() {
        return fullAccess;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAndroidupdateUrl(String androidupdateUrl) {
        this.androidupdateUrl = androidupdateUrl;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setContactUsPhone(String contactUsPhone) {
        this.contactUsPhone = contactUsPhone;
    }

    public void setDuplicateContractPrintingCancelURL(String duplicateContractPrintingCancelURL) {
        this.duplicateContractPrintingCancelURL = duplicateContractPrintingCancelURL;
    }

    public void setDuplicateContractPrintingPaymentURL(String duplicateContractPrintingPaymentURL) {
        this.duplicateContractPrintingPaymentURL = duplicateContractPrintingPaymentURL;
    }

    public void setDuplicateContractPrintingSuccessURL(String duplicateContractPrintingSuccessURL) {
        this.duplicateContractPrintingSuccessURL = duplicateContractPrintingSuccessURL;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setFullAccess(boolean fullAccess) {
        this.fullAccess = fullAccess;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFundUrl(String fundUrl) {
        this.fundUrl = fundUrl;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public void setIosupdateUrl(String iosupdateUrl) {
        this.iosupdateUrl = iosupdateUrl;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setMedicalContractPrintingCancelURL(String medicalContractPrintingCancelURL) {
        this.medicalContractPrintingCancelURL = medicalContractPrintingCancelURL;
    }

    public void setMedicalContractPrintingPaymentURL(String medicalContractPrintingPaymentURL) {
        this.medicalContractPrintingPaymentURL = medicalContractPrintingPaymentURL;
    }

    public void setMedicalContractPrintingSuccessURL(String medicalContractPrintingSuccessURL) {
        this.medicalContractPrintingSuccessURL = medicalContractPrintingSuccessURL;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayNowUrl(String payNowUrl) {
        this.payNowUrl = payNowUrl;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setServiceGuideURL(String serviceGuideURL) {
        this.serviceGuideURL = serviceGuideURL;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 because the parcel holds only strings, bytes and one int, and no file descriptors
     * that would need the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format, and the Parcel constructor must read in the
        // same order. A parcel stores values by position only, not by name.
        dest.writeString(this.accessToken);
        dest.writeString(this.tokenType);
        // A Parcel cannot hold a null int, so a presence byte goes first. For example, null writes
        // just byte 0, while 3600 writes byte 1 followed by the int 3600.
        if (this.expiresIn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.expiresIn);
        }
        dest.writeString(this.userID);
        dest.writeString(this.userGUID);
        dest.writeString(this.userName);
        dest.writeString(this.fullName);
        dest.writeString(this.payNowUrl);
        dest.writeString(this.fundUrl);
        dest.writeString(this.contactUsPhone);
        dest.writeString(this.apiVersion);
        dest.writeString(this.androidVersion);
        dest.writeString(this.iosVersion);
        dest.writeString(this.androidupdateUrl);
        dest.writeString(this.iosupdateUrl);
        dest.writeString(this.issued);
        dest.writeString(this.expires);
        dest.writeString(this.password);
        dest.writeString(this.refreshToken);
        dest.writeString(this.duplicateContractPrintingPaymentURL);
        dest.writeString(this.duplicateContractPrintingSuccessURL);
        dest.writeString(this.duplicateContractPrintingCancelURL);
        dest.writeString(this.medicalContractPrintingPaymentURL);
        dest.writeString(this.medicalContractPrintingSuccessURL);
        dest.writeString(this.medicalContractPrintingCancelURL);
        dest.writeString(this.serviceGuideURL);
        // A boolean is stored as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.fullAccess ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. It is
     * protected, so code outside the package and subclasses obtains instances through CREATOR.
     */
    protected AuthToken(Parcel in) {
        this.accessToken = in.readString();
        this.tokenType = in.readString();
        // Checks the presence byte before reading the int. Skipping this check would read the flag
        // as data and shift every later field by one position.
        if (in.readByte() == 0) {
            this.expiresIn = null;
        } else {
            this.expiresIn = in.readInt();
        }
        this.userID = in.readString();
        this.userGUID = in.readString();
        this.userName = in.readString();
        this.fullName = in.readString();
        this.payNowUrl = in.readString();
        this.fundUrl = in.readString();
        this.contactUsPhone = in.readString();
        this.apiVersion = in.readString();
        this.androidVersion = in.readString();
        this.iosVersion = in.readString();
        this.androidupdateUrl = in.readString();
        this.iosupdateUrl = in.readString();
        this.issued = in.readString();
        this.expires = in.readString();
        this.password = in.readString();
        this.refreshToken = in.readString();
        this.duplicateContractPrintingPaymentURL = in.readString();
        this.duplicateContractPrintingSuccessURL = in.readString();
        this.duplicateContractPrintingCancelURL = in.readString();
        this.medicalContractPrintingPaymentURL = in.readString();
        this.medicalContractPrintingSuccessURL = in.readString();
        this.medicalContractPrintingCancelURL = in.readString();
        this.serviceGuideURL = in.readString();
        // Any nonzero byte is read as true, so the 1 written for true round-trips correctly.
        this.fullAccess = in.readByte() != 0;
    }

    /**
     * Android finds this public static final field by name when it rebuilds an AuthToken from a
     * parcel. createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AuthToken> CREATOR = new Parcelable.Creator<AuthToken>() {
        @Override
        public AuthToken createFromParcel(Parcel source) {
            return new AuthToken(source);
        }

        @Override
        public AuthToken[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Android fills it when
            // it reads a typed array of these objects.
            return new AuthToken[size];
        }
    };
}
