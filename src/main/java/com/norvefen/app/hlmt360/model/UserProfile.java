/*
 * Models a user's account and profile data as Gson reads it from JSON, with each JSON key given by
 * @SerializedName, plus several flags named for the results of operations. As a Parcelable, it
 * also lets Android pass the object between components. The JSON side and the Parcel side are
 * independent: field order here follows the JSON keys, while writeToParcel and the Parcel
 * constructor use their own sequence, starting at userID and ending with the client id list. Plain
 * booleans travel as single bytes, and the boxed isValidUserName as a three-value byte.
 * getClientIds shields callers from a null list. Adding a field means touching the constructor,
 * both Parcel methods and toString together.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserProfile implements Parcelable {

    /**
     * Starts as an empty list, but only constructors run this initializer. Gson may allocate the
     * object without any constructor because there is no no-arg one, and a JSON null or a null
     * constructor argument also leaves the field null. That is why getClientIds guards against
     * null.
     */
    @SerializedName("ClientIds")
    @Expose
    private ArrayList<String> clientIds = new ArrayList<>();
    /**
     * Primitive fields such as this one stay at 0 or false when the JSON omits their key, so a
     * missing value cannot be told apart from a real 0 or false.
     */
    @SerializedName("UserID")
    @Expose
    private int userID;
    @SerializedName("UserGUID")
    @Expose
    private String userGUID;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("IsFirstTimeLogin")
    @Expose
    private boolean isFirstTimeLogin;
    @SerializedName("LastLogon")
    @Expose
    private String lastLogon;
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
    @SerializedName("PENTA_FullAccessFlag")
    @Expose
    private boolean pENTAFullAccessFlag;
    @SerializedName("PENTA_VIPFlag")
    @Expose
    private boolean pENTAVIPFlag;
    @SerializedName("PENTA_SendRegisterFlag")
    @Expose
    private boolean pENTASendRegisterFlag;
    @SerializedName("IsUploadedBill")
    @Expose
    private boolean isUploadedBill;
    @SerializedName("UploadBillFilePath")
    @Expose
    private String uploadBillFilePath;
    @SerializedName("SecurityImageId")
    @Expose
    private int securityImageId;
    @SerializedName("SecurityImage")
    @Expose
    private String securityImage;
    /**
     * Both base64 strings are written into every Parcel and printed in full by toString, like the
     * other strings.
     */
    @SerializedName("SecurityImageBase64String")
    @Expose
    private String securityImageBase64String;
    @SerializedName("UserProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("UserProfileImageBase64String")
    @Expose
    private String userProfileImageBase64String;
    @SerializedName("CP_MobileNumber")
    @Expose
    private String cPMobileNumber;
    @SerializedName("IsResetPassword")
    @Expose
    private boolean isResetPassword;
    @SerializedName("Module")
    @Expose
    private int module;
    @SerializedName("PENTA_IDTypeName")
    @Expose
    private String pENTAIDTypeName;
    @SerializedName("PENTA_DOB_DDMMYY")
    @Expose
    private String pENTADOBDDMMYY;
    /**
     * Declared as a boxed Boolean, unlike the other flags, so it keeps a third state, null, when
     * the JSON omits the key or sends null. writeToParcel encodes that state separately.
     */
    @SerializedName("IsValidUserName")
    @Expose
    private Boolean isValidUserName;
    @SerializedName("IsExistsUser")
    @Expose
    private boolean isExistsUser;
    @SerializedName("RoleCode")
    @Expose
    private String roleCode;
    @SerializedName("UpdateProfileSuccess")
    @Expose
    private boolean updateProfileSuccess;
    @SerializedName("CSAdminUsername")
    @Expose
    private String cSAdminUsername;
    @SerializedName("MB_IsPasswordChangedSuccess")
    @Expose
    private boolean mBIsPasswordChangedSuccess;

    /**
     * Parameters run roughly in name order, not in field or JSON order. Many neighbours share a
     * type, such as the runs of booleans and of strings, so a positional mix-up still compiles.
     * The clientIds reference is kept as given, including null, so later changes to the caller's
     * list show up here.
     */
    public UserProfile(ArrayList<String> clientIds, String cPMobileNumber, String cSAdminUsername, String email, String fullName, boolean isExistsUser, boolean isFirstTimeLogin, boolean isResetPassword, boolean isUploadedBill, Boolean isValidUserName, String lastLogon, boolean mBIsPasswordChangedSuccess, int module, String pENTACustomerName, String pENTADOB, String pENTADOBDDMMYY, boolean pENTAFullAccessFlag, String pENTAIDNumber, String pENTAIDType, String pENTAIDTypeName, String pENTAMobileNumber, boolean pENTASendRegisterFlag, boolean pENTAVIPFlag, String roleCode, String securityImage, String securityImageBase64String, int securityImageId, boolean updateProfileSuccess, String uploadBillFilePath, String userGUID, int userID, String userName, String userProfileImage, String userProfileImageBase64String) {
        this.clientIds = clientIds;
        this.cPMobileNumber = cPMobileNumber;
        this.cSAdminUsername = cSAdminUsername;
        this.email = email;
        this.fullName = fullName;
        this.isExistsUser = isExistsUser;
        this.isFirstTimeLogin = isFirstTimeLogin;
        this.isResetPassword = isResetPassword;
        this.isUploadedBill = isUploadedBill;
        this.isValidUserName = isValidUserName;
        this.lastLogon = lastLogon;
        this.mBIsPasswordChangedSuccess = mBIsPasswordChangedSuccess;
        this.module = module;
        this.pENTACustomerName = pENTACustomerName;
        this.pENTADOB = pENTADOB;
        this.pENTADOBDDMMYY = pENTADOBDDMMYY;
        this.pENTAFullAccessFlag = pENTAFullAccessFlag;
        this.pENTAIDNumber = pENTAIDNumber;
        this.pENTAIDType = pENTAIDType;
        this.pENTAIDTypeName = pENTAIDTypeName;
        this.pENTAMobileNumber = pENTAMobileNumber;
        this.pENTASendRegisterFlag = pENTASendRegisterFlag;
        this.pENTAVIPFlag = pENTAVIPFlag;
        this.roleCode = roleCode;
        this.securityImage = securityImage;
        this.securityImageBase64String = securityImageBase64String;
        this.securityImageId = securityImageId;
        this.updateProfileSuccess = updateProfileSuccess;
        this.uploadBillFilePath = uploadBillFilePath;
        this.userGUID = userGUID;
        this.userID = userID;
        this.userName = userName;
        this.userProfileImage = userProfileImage;
        this.userProfileImageBase64String = userProfileImageBase64String;
    }

    public ArrayList<String> getClientIds() {
        // When the field is null, a new empty list is returned but not stored, so items added to
        // it are lost. Otherwise the stored list itself is returned, and changes made through it
        // go straight into this object.
        return clientIds != null ? clientIds : new ArrayList<String>();
    }

    /**
     * Like the other String getters, this returns the field as stored, which is null when the JSON
     * omitted the key and no setter was called.
     */
    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLastLogon() {
        return lastLogon;
    }

    public int getModule() {
        return module;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getSecurityImage() {
        return securityImage;
    }

    public String getSecurityImageBase64String() {
        return securityImageBase64String;
    }

    public int getSecurityImageId() {
        return securityImageId;
    }

    public String getUploadBillFilePath() {
        return uploadBillFilePath;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getUserProfileImageBase64String() {
        return userProfileImageBase64String;
    }

    /**
     * May return null. Unboxing it in a condition without a null check throws
     * NullPointerException.
     */
    public Boolean getValidUserName() {
        return isValidUserName;
    }

    public String getcPMobileNumber() {
        return cPMobileNumber;
    }

    public String getcSAdminUsername() {
        return cSAdminUsername;
    }

    public String getpENTACustomerName() {
        return pENTACustomerName;
    }


    public String getpENTADOB() {
        return pENTADOB;
    }

    public String getpENTADOBDDMMYY() {
        return pENTADOBDDMMYY;
    }

    public String getpENTAIDNumber() {
        return pENTAIDNumber;
    }

    public String getpENTAIDType() {
        return pENTAIDType;
    }

    public String getpENTAIDTypeName() {
        return pENTAIDTypeName;
    }

    public String getpENTAMobileNumber() {
        return pENTAMobileNumber;
    }

    public boolean isExistsUser() {
        return isExistsUser;
    }

    public boolean isFirstTimeLogin() {
        return isFirstTimeLogin;
    }

    public boolean isResetPassword() {
        return isResetPassword;
    }

    public boolean isUpdateProfileSuccess() {
        return updateProfileSuccess;
    }

    public boolean isUploadedBill() {
        return isUploadedBill;
    }

    /**
     * Names for the m- and p-prefixed fields keep the field's own spelling after is, get or set,
     * as in ismBIsPasswordChangedSuccess and getpENTADOB.
     */
    public boolean ismBIsPasswordChangedSuccess() {
        return mBIsPasswordChangedSuccess;
    }

    public boolean ispENTAFullAccessFlag() {
        return pENTAFullAccessFlag;
    }

    public boolean ispENTASendRegisterFlag() {
        return pENTASendRegisterFlag;
    }

    public boolean ispENTAVIPFlag() {
        return pENTAVIPFlag;
    }

    /**
     * Accepts null. getClientIds then hands out fresh empty lists, while writeToParcel still
     * records the null, so the reading side gets null back.
     */
    public void setClientIds(ArrayList<String> clientIds) {
        this.clientIds = clientIds;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Setters for the is-prefixed flags drop the prefix, so the boolean field isExistsUser is
     * changed through setExistsUser.
     */
    public void setExistsUser(boolean existsUser) {
        isExistsUser = existsUser;
    }

    public void setFirstTimeLogin(boolean firstTimeLogin) {
        isFirstTimeLogin = firstTimeLogin;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastLogon(String lastLogon) {
        this.lastLogon = lastLogon;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setResetPassword(boolean resetPassword) {
        isResetPassword = resetPassword;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public void setSecurityImage(String securityImage) {
        this.securityImage = securityImage;
    }

    public void setSecurityImageBase64String(String securityImageBase64String) {
        this.securityImageBase64String = securityImageBase64String;
    }

    public void setSecurityImageId(int securityImageId) {
        this.securityImageId = securityImageId;
    }

    public void setUpdateProfileSuccess(boolean updateProfileSuccess) {
        this.updateProfileSuccess = updateProfileSuccess;
    }

    public void setUploadBillFilePath(String uploadBillFilePath) {
        this.uploadBillFilePath = uploadBillFilePath;
    }

    public void setUploadedBill(boolean uploadedBill) {
        isUploadedBill = uploadedBill;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public void setUserProfileImageBase64String(String userProfileImageBase64String) {
        this.userProfileImageBase64String = userProfileImageBase64String;
    }

    /**
     * Passing null restores the unknown state, which the Parcel encoding keeps as byte 0.
     */
    public void setValidUserName(Boolean validUserName) {
        isValidUserName = validUserName;
    }

    public void setcPMobileNumber(String cPMobileNumber) {
        this.cPMobileNumber = cPMobileNumber;
    }

    public void setcSAdminUsername(String cSAdminUsername) {
        this.cSAdminUsername = cSAdminUsername;
    }

    public void setmBIsPasswordChangedSuccess(boolean mBIsPasswordChangedSuccess) {
        this.mBIsPasswordChangedSuccess = mBIsPasswordChangedSuccess;
    }

    public void setpENTACustomerName(String pENTACustomerName) {
        this.pENTACustomerName = pENTACustomerName;
    }


    public void setpENTADOB(String pENTADOB) {
        this.pENTADOB = pENTADOB;
    }

    public void setpENTADOBDDMMYY(String pENTADOBDDMMYY) {
        this.pENTADOBDDMMYY = pENTADOBDDMMYY;
    }

    public void setpENTAFullAccessFlag(boolean pENTAFullAccessFlag) {
        this.pENTAFullAccessFlag = pENTAFullAccessFlag;
    }

    public void setpENTAIDNumber(String pENTAIDNumber) {
        this.pENTAIDNumber = pENTAIDNumber;
    }

    public void setpENTAIDType(String pENTAIDType) {
        this.pENTAIDType = pENTAIDType;
    }

    public void setpENTAIDTypeName(String pENTAIDTypeName) {
        this.pENTAIDTypeName = pENTAIDTypeName;
    }

    public void setpENTAMobileNumber(String pENTAMobileNumber) {
        this.pENTAMobileNumber = pENTAMobileNumber;
    }

    public void setpENTASendRegisterFlag(boolean pENTASendRegisterFlag) {
        this.pENTASendRegisterFlag = pENTASendRegisterFlag;
    }

    public void setpENTAVIPFlag(boolean pENTAVIPFlag) {
        this.pENTAVIPFlag = pENTAVIPFlag;
    }

    @Override
    public String toString() {
        // The output contains every field, including email, pENTAIDNumber, both mobile numbers and
        // the two base64 strings in full.
        return "Profile{" +
                "clientIds=" + clientIds +
                ", userID=" + userID +
                ", userGUID='" + userGUID + '\'' +
                ", userName='" + userName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", email='" + email + '\'' +
                ", isFirstTimeLogin=" + isFirstTimeLogin +
                ", lastLogon='" + lastLogon + '\'' +
                ", pENTACustomerName='" + pENTACustomerName + '\'' +
                ", pENTAIDType='" + pENTAIDType + '\'' +
                ", pENTAIDNumber='" + pENTAIDNumber + '\'' +
                ", pENTADOB='" + pENTADOB + '\'' +
                ", pENTAMobileNumber='" + pENTAMobileNumber + '\'' +
                ", pENTAFullAccessFlag=" + pENTAFullAccessFlag +
                ", pENTAVIPFlag=" + pENTAVIPFlag +
                ", pENTASendRegisterFlag=" + pENTASendRegisterFlag +
                ", isUploadedBill=" + isUploadedBill +
                ", uploadBillFilePath='" + uploadBillFilePath + '\'' +
                ", securityImageId=" + securityImageId +
                ", securityImage='" + securityImage + '\'' +
                ", securityImageBase64String='" + securityImageBase64String + '\'' +
                ", userProfileImage='" + userProfileImage + '\'' +
                ", userProfileImageBase64String='" + userProfileImageBase64String + '\'' +
                ", cPMobileNumber='" + cPMobileNumber + '\'' +
                ", isResetPassword=" + isResetPassword +
                ", module=" + module +
                ", pENTAIDTypeName='" + pENTAIDTypeName + '\'' +
                ", pENTADOBDDMMYY='" + pENTADOBDDMMYY + '\'' +
                ", isValidUserName=" + isValidUserName +
                ", isExistsUser=" + isExistsUser +
                ", roleCode='" + roleCode + '\'' +
                ", updateProfileSuccess=" + updateProfileSuccess +
                ", cSAdminUsername='" + cSAdminUsername + '\'' +
                ", mBIsPasswordChangedSuccess=" + mBIsPasswordChangedSuccess +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero: none of the values written by writeToParcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel format and differs from the field declaration order: it
        // starts at userID and writes clientIds last. Each line pairs with the read at the same
        // position in UserProfile(Parcel). A new field has to go in at the same place in both, or
        // every later value shifts.
        dest.writeInt(this.userID);
        dest.writeString(this.userGUID);
        dest.writeString(this.userName);
        dest.writeString(this.fullName);
        dest.writeString(this.email);
        // Plain booleans become byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isFirstTimeLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastLogon);
        dest.writeString(this.pENTACustomerName);
        dest.writeString(this.pENTAIDType);
        dest.writeString(this.pENTAIDNumber);
        dest.writeString(this.pENTADOB);
        dest.writeString(this.pENTAMobileNumber);
        dest.writeByte(this.pENTAFullAccessFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pENTAVIPFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pENTASendRegisterFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUploadedBill ? (byte) 1 : (byte) 0);
        dest.writeString(this.uploadBillFilePath);
        dest.writeInt(this.securityImageId);
        dest.writeString(this.securityImage);
        dest.writeString(this.securityImageBase64String);
        dest.writeString(this.userProfileImage);
        dest.writeString(this.userProfileImageBase64String);
        dest.writeString(this.cPMobileNumber);
        dest.writeByte(this.isResetPassword ? (byte) 1 : (byte) 0);
        dest.writeInt(this.module);
        dest.writeString(this.pENTAIDTypeName);
        dest.writeString(this.pENTADOBDDMMYY);
        // Three states fit in one byte: null becomes 0, true becomes 1, false becomes 2. Reading
        // maps 0 to null and otherwise compares with 1, so 2 gives false and null is kept rather
        // than collapsing to false.
        dest.writeByte(this.isValidUserName == null ? (byte) 0 : this.isValidUserName ? (byte) 1 : (byte) 2);
        dest.writeByte(this.isExistsUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.roleCode);
        dest.writeByte(this.updateProfileSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.cSAdminUsername);
        dest.writeByte(this.mBIsPasswordChangedSuccess ? (byte) 1 : (byte) 0);
        // Written last. A null list is recorded as null and comes back as null from
        // createStringArrayList.
        dest.writeStringList(this.clientIds);
    }

    /**
     * Restores fields strictly in the writeToParcel order. The field initializer's empty list for
     * clientIds is replaced by whatever the final read returns, which may be null.
     */
    protected UserProfile(Parcel in) {
        this.userID = in.readInt();
        this.userGUID = in.readString();
        this.userName = in.readString();
        this.fullName = in.readString();
        this.email = in.readString();
        this.isFirstTimeLogin = in.readByte() != 0;
        this.lastLogon = in.readString();
        this.pENTACustomerName = in.readString();
        this.pENTAIDType = in.readString();
        this.pENTAIDNumber = in.readString();
        this.pENTADOB = in.readString();
        this.pENTAMobileNumber = in.readString();
        this.pENTAFullAccessFlag = in.readByte() != 0;
        this.pENTAVIPFlag = in.readByte() != 0;
        this.pENTASendRegisterFlag = in.readByte() != 0;
        this.isUploadedBill = in.readByte() != 0;
        this.uploadBillFilePath = in.readString();
        // securityImageId, like userID and module, must be read with readInt exactly where it was
        // written with writeInt, since the Parcel holds no type tags to catch a mismatch.
        this.securityImageId = in.readInt();
        this.securityImage = in.readString();
        this.securityImageBase64String = in.readString();
        this.userProfileImage = in.readString();
        this.userProfileImageBase64String = in.readString();
        this.cPMobileNumber = in.readString();
        this.isResetPassword = in.readByte() != 0;
        this.module = in.readInt();
        this.pENTAIDTypeName = in.readString();
        this.pENTADOBDDMMYY = in.readString();
        // The byte goes into a temporary because it is tested twice. For 2, the first test (2 ==
        // 0) fails, so the result is (2 == 1), which is false. A 0 gives null, and a 1 gives true.
        byte tmpIsValidUserName = in.readByte();
        this.isValidUserName = tmpIsValidUserName == 0 ? null : tmpIsValidUserName == 1;
        this.isExistsUser = in.readByte() != 0;
        this.roleCode = in.readString();
        this.updateProfileSuccess = in.readByte() != 0;
        this.cSAdminUsername = in.readString();
        this.mBIsPasswordChangedSuccess = in.readByte() != 0;
        // Builds a new ArrayList from the written strings, or returns null when a null list was
        // written.
        this.clientIds = in.createStringArrayList();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild UserProfile objects from a
     * Parcel, including inside typed arrays through newArray.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UserProfile[size];
        }
    };
}
