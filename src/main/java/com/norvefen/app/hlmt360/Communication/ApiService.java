/*
 * Declares the app's HTTP contract as a Retrofit interface: each method maps to one POST endpoint
 * relative to the Retrofit base URL and returns an unexecuted Call<String> holding the raw
 * response text for the caller to parse. Nothing is sent until the caller runs execute() or
 * enqueue() on the returned Call, and a Call runs only once, so a retry needs clone(). Each
 * request body takes one of three shapes: form-encoded fields (@Field or @FieldMap), a
 * caller-built RequestBody passed through untouched, or no body at all. Apart from the two token
 * calls, requestTac, validateUser, forgetUsername, forgetPassword and getVersion, every method
 * needs an Authorization header value that the caller must already hold. Turning each response
 * into a String relies on a String converter such as PlainTextConverterFactory.
 */
package com.norvefen.app.hlmt360.Communication;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from the annotations alone, so each method's path,
 * body annotation and parameter annotations are the whole wire format, and renaming a Java method
 * or parameter changes nothing the server sees; the JavaDoc suppression only silences an IDE
 * inspection.
 */
@SuppressWarnings("JavaDoc")
public interface ApiService {

    /**
     * Posts the caller's form map to the relative path token, with no api/ prefix and no
     * Authorization header, so the map must carry every field the server needs. Retrofit rejects a
     * null map, or a null key or value inside it, with IllegalArgumentException when the request
     * is built, not at compile time.
     */
    @FormUrlEncoded
    @POST("token")
    Call<String> requestAccessToken(
            @FieldMap Map<String, String> param
    );

    /**
     * Same path, body shape and missing header as requestAccessToken, so for an identical map the
     * two calls produce identical requests; only the fields the caller puts in the map tell the
     * server which operation is meant.
     */
    @FormUrlEncoded
    @POST("token")
    Call<String> refreshAccessToken(
            @FieldMap Map<String, String> param
    );

    // region AccountController

    @FormUrlEncoded
    @POST("api/account/RequestTAC")
    Call<String> requestTac(
            @FieldMap Map<String, String> param
    );

    /**
     * Combines a header with form fields. Retrofit sends the Authorization value exactly as given,
     * so any scheme prefix must already be in the string, and a null value makes Retrofit omit the
     * header rather than fail.
     */
    @FormUrlEncoded
    @POST("api/account/UpdateSecurityImage")
    Call<String> updateSecurityImage(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/account/ValidateUser")
    Call<String> validateUser(
            @Field("Username") String request
    );

    /**
     * Has no body parameter. Retrofit still issues a POST with an empty body because OkHttp
     * requires one for POST, so the only request-specific data is the header.
     */
    @POST("api/account/GetSecurityImages")
    Call<String> getSecurityImages(
            @Header("Authorization") String value
    );

    @POST("api/Account/ValidateTACForRegistration")
    Call<String> validateTacForRegistration(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Takes no Authorization header, like forgetPassword below, so it can be called before any
     * token exists.
     */
    @FormUrlEncoded
    @POST("api/Account/ForgetUsername")
    Call<String> forgetUsername(
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/Account/ForgetPassword")
    Call<String> forgetPassword(
            @FieldMap Map<String, String> param
    );

    /**
     * Needs both the header and a form map; a map of null values triggers the same
     * IllegalArgumentException described for requestAccessToken.
     */
    @FormUrlEncoded
    @POST("api/Account/ChangePassword")
    Call<String> changePassword(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * Sends neither fields nor body, so the Authorization header is the only thing identifying
     * whose setting changes.
     */
    @POST("api/Account/SetBiometricEnabled")
    Call<String> setBiometricEnabled(
            @Header("Authorization") String value
    );

    /**
     * Lookup calls such as this one and getPostcode take a caller-built body; what the body must
     * contain is decided entirely by the caller.
     */
    @POST("api/Account/GetCountry")
    Call<String> getCountry(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Naming the parameter token rather than value has no effect; both fill the Authorization
     * header the same way.
     */
    @POST("api/Account/GetPostcode")
    Call<String> getPostcode(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Header-only, like getSurvey and getUserProfile that follow, so the response can depend only
     * on the identity behind the Authorization value.
     */
    @POST("api/Account/GetModuleList")
    Call<String> getModuleList(
            @Header("Authorization") String value
    );

    @POST("api/Account/GetSurvey")
    Call<String> getSurvey(
            @Header("Authorization") String value
    );

    @POST("api/Account/GetBankList")
    Call<String> getBankList(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/Account/GetUserProfile")
    Call<String> getUserProfile(
            @Header("Authorization") String value
    );

    // endregion

    // region BranchController

    @POST("api/account/GetCustomMessage")
    Call<String> getCustomMessage(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Sends one form key, State; a null state drops the key entirely and leaves an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("api/Branch/GetBranch")
    Call<String> getBranch(
            @Header("Authorization") String token,
            @Field("State") String state
    );

    /**
     * Uses a form map, whereas the branch custom-message lookup above uses a RequestBody; the two
     * shapes are not interchangeable for a given path.
     */
    @FormUrlEncoded
    @POST("api/Branch/GetNearbyBranch")
    Call<String> getNearbyBranch(
            @Header("Authorization") String token,
            @FieldMap Map<String, String> param
    );

    // endregion

    // region Direct Credit

    @POST("api/History/GetDirectCreditEDocURL")
    Call<String> getDirectCreditEdocUrl(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Direct Credit, Duplicate, Claim, Payment, Payment Mode, Address, Withdrawal, Medical and
     * email each repeat a similar set of endpoint names, such as GetDraft, Insert, TACValidate,
     * SubmitBackend, UpdateTNCDate and GetLogListing, with the path prefix picking the family; the
     * body shape for the same name is not uniform across families, so copy it from this file, not
     * from another family.
     */
    @POST("api/direct/GetDraft")
    Call<String> getDirectDraft(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/direct/Insert")
    Call<String> insertDirect(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Submits through the family's SubmitBackend path; the RequestBody is passed through
     * unchanged, so its content is entirely up to the caller.
     */
    @POST("api/direct/SubmitBackend")
    Call<String> submitDirectBackend(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/direct/TACValidate")
    Call<String> validateDirectTac(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/direct/GetLogListing")
    Call<String> getDirectLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * The Java name drops the 2 from GetPolicyListing2; callers see only the Java name, the server
     * sees only the path.
     */
    @POST("api/direct/GetPolicyListing2")
    Call<String> getDirectPolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Only the Direct Credit family has a declaration-date update; it uses form fields, as does
     * the TNC-date update right after it.
     */
    @FormUrlEncoded
    @POST("api/direct/UpdateDeclarationDate")
    Call<String> updateDirectDeclarationDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/direct/UpdateTNCDate")
    Call<String> updateDirectTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * Uses lowercase delete where Duplicate, Payment and Address use Delete; the string is sent
     * exactly as written.
     */
    @POST("api/direct/delete")
    Call<String> deleteDirect(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region Duplicate

    @POST("api/History/GetDuplicateEDocURL")
    Call<String> getDuplicateEdocUrl(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/duplicate/Delete")
    Call<String> deleteDuplicate(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Unlike getDirectDraft, the Duplicate draft is requested with form fields, so a RequestBody
     * cannot be passed here.
     */
    @FormUrlEncoded
    @POST("api/duplicate/GetDraft")
    Call<String> getDuplicateDraft(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @POST("api/duplicate/GetLogListing")
    Call<String> getDuplicateLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/duplicate/GetPolicyListing2")
    Call<String> getDuplicatePolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Header-only: no body, fields or identifiers are sent, unlike most other Duplicate calls.
     */
    @POST("api/duplicate/GetPaymentCode")
    Call<String> getDuplicatePaymentCode(
            @Header("Authorization") String value
    );

    @POST("api/duplicate/GetRemittanceAmount")
    Call<String> getDuplicateRemittanceAmount(
            @Header("Authorization") String value
    );

    @POST("api/duplicate/Insert")
    Call<String> insertDuplicate(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Posts a caller-built body to PaymentCheckStatus; the Medical family has a matching call,
     * checkMedicalPaymentStatus.
     */
    @POST("api/duplicate/PaymentCheckStatus")
    Call<String> checkDuplicatePaymentStatus(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/duplicate/UpdatePaymentDetails")
    Call<String> updateDuplicatePaymentDetails(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/duplicate/UpdateTNCDate")
    Call<String> updateDuplicateTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @POST("api/duplicate/SubmitBackend")
    Call<String> submitDuplicateBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Validates the TAC for this family; like the other TACValidate calls it takes a RequestBody,
     * not form fields.
     */
    @POST("api/duplicate/TACValidate")
    Call<String> validateDuplicateTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region Claim

    @POST("api/claim/GetClaimTypeMain")
    Call<String> getClaimTypeMain(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/claim/GetClaimTypeSub")
    Call<String> getClaimTypeSub(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/claim/GetLogListing")
    Call<String> getClaimLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/claim/GetPolicyListing2")
    Call<String> getClaimPolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/claim/Insert")
    Call<String> insertClaim(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/claim/SubmitBackend")
    Call<String> submitClaimBackend(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Claim's TNC-date update takes a RequestBody, while every other family's UpdateTNCDate here
     * is form-encoded.
     */
    @POST("api/claim/UpdateTNCDate")
    Call<String> updateClaimTncDate(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/claim/GetDraft")
    Call<String> getClaimDraft(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/claim/delete")
    Call<String> deleteClaim(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/claim/TACValidate")
    Call<String> validateClaimTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * ValidateClaim exists only in the Claim family; it follows the same header-plus-RequestBody
     * shape.
     */
    @POST("api/claim/ValidateClaim")
    Call<String> validateClaim(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region Payment

    @POST("api/payment/Delete")
    Call<String> deletePayment(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/GetDraft")
    Call<String> getPaymentDraft(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/GetLogListing")
    Call<String> getPaymentLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/GetPolicyListing2")
    Call<String> getPaymentPolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/Insert")
    Call<String> insertPayment(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/SubmitBackend")
    Call<String> submitPaymentBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/payment/TACValidate")
    Call<String> validatePaymentTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Form-encoded TNC-date update, the same shape as Payment Mode's, Withdrawal's, Medical's and
     * email's.
     */
    @FormUrlEncoded
    @POST("api/payment/UpdateTNCDate")
    Call<String> updatePaymentTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    // endregion

    // region Payment Mode

    @POST("api/History/GetPaymentModeEDocURL")
    Call<String> getPaymentModeEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/delete")
    Call<String> deletePaymentMode(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/GetDraft")
    Call<String> getPaymentModeDraft(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Effective-date lookup exists only for Payment Mode and takes a caller-built body.
     */
    @POST("api/PaymentMode/GetEffectiveDate")
    Call<String> getPaymentModeEffectiveDate(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/GetLogListing")
    Call<String> getPaymentModeLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/GetPolicyListing2")
    Call<String> getPaymentModePolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/Insert")
    Call<String> insertPaymentMode(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/SubmitBackend")
    Call<String> submitPaymentModeBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/PaymentMode/TACValidate")
    Call<String> validatePaymentModeTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/PaymentMode/UpdateTNCDate")
    Call<String> updatePaymentModeTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    // endregion

    // region Address

    @POST("api/Address/GetPolicyListing2")
    Call<String> getAddressPolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Address drafts, like Duplicate drafts, are fetched with form fields, whereas the other
     * families send a RequestBody.
     */
    @FormUrlEncoded
    @POST("api/address/GetDraft")
    Call<String> getAddressDraft(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @POST("api/Address/SubmitBackend")
    Call<String> submitAddressBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/Address/GetLogListing")
    Call<String> getAddressLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * The Address family fetches its terms through GetTNC before recording acceptance via
     * updateAddressTncDate.
     */
    @POST("api/address/GetTNC")
    Call<String> getAddressTnc(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/address/UpdateTNCDate")
    Call<String> updateAddressTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * FATCA and CRS updates exist only in the Address family; each posts a caller-built body.
     */
    @POST("api/address/UpdateFATCA")
    Call<String> updateAddressFatca(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/address/InsertCRS")
    Call<String> insertAddressCrs(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/address/DeleteCRS")
    Call<String> deleteAddressCrs(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Although grouped with Address calls, this and the email-contact e-document call post under
     * api/History; region comments are only source grouping and never affect paths.
     */
    @POST("api/History/GetChangeOfAddressEDocURL")
    Call<String> getChangeOfAddressEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );


    @POST("api/address/Delete")
    Call<String> deleteAddress(
            @Header("Authorization") String value,
            @Body RequestBody input
    );


    @POST("api/address/Insert")
    Call<String> insertAddress(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/address/TACValidate")
    Call<String> validateAddressTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/History/GetChangeOfEmailContactEDocURL")
    Call<String> getChangeOfEmailContactEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region History

    @POST("api/History/GetClaimNotificationEDocURL")
    Call<String> getClaimNotificationEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * History calls mix api/history and api/History prefixes; each is sent exactly as spelled.
     */
    @POST("api/history/GetHistoryErrorListing")
    Call<String> getHistoryErrorListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/history/GetHistoryListing")
    Call<String> getHistoryListing(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/History/GetMedicalEDocURL")
    Call<String> getMedicalEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Header-only: no body or parameters are sent.
     */
    @POST("api/history/GetTransactionType")
    Call<String> getTransactionType(
            @Header("Authorization") String value
    );

    @POST("api/History/GetWithdrawalCPCDEDocURL")
    Call<String> getWithdrawalCpcdEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/history/GetPaymentMethodEDocURL")
    Call<String> getPaymentMethodEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );


    // endregion

    // region Hospital

    @POST("api/Hospital/GetHospital")
    Call<String> getHospital(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Nearby hospitals use a form map while getHospital above uses a RequestBody, the same split
     * as the branch calls.
     */
    @FormUrlEncoded
    @POST("api/Hospital/GetNearbyHospital")
    Call<String> getNearbyHospital(
            @Header("Authorization") String token,
            @FieldMap Map<String, String> param
    );

    // endregion

    // region Enquiry
    @POST("api/enquiry/GetSubjectSetup")
    Call<String> getSubjectSetup(
            @Header("Authorization") String token
    );

    /**
     * Subject and product setup for enquiries are both header-only; submitEnquiry then posts the
     * caller's body.
     */
    @POST("api/enquiry/GetProductSetup")
    Call<String> getProductSetup(
            @Header("Authorization") String token
    );

    @POST("api/enquiry/SubmitEnquiry")
    Call<String> submitEnquiry(
            @Header("Authorization") String token,
            @Body RequestBody input
    );
    // endregion

    // region Withdrawal

    @POST("api/withdrawal/delete")
    Call<String> deleteWithdrawal(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/withdrawal/GetDraft")
    Call<String> getWithdrawalDraft(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/withdrawal/GetLogListing")
    Call<String> getWithdrawalLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/withdrawal/GetPolicyListing2")
    Call<String> getWithdrawalPolicyListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Header-only, so no policy or transaction identifier is sent.
     */
    @POST("api/withdrawal/GetTransTypeRunningNumber")
    Call<String> getTransTypeRunningNumber(
            @Header("Authorization") String value
    );

    @POST("api/withdrawal/Insert")
    Call<String> insertWithdrawal(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/withdrawal/SubmitBackend")
    Call<String> submitWithdrawalBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/withdrawal/TACValidate")
    Call<String> validateWithdrawalTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * The path contains an underscore, Upload_Delete, sent verbatim; Medical has the same path
     * under its own prefix.
     */
    @POST("api/withdrawal/Upload_Delete")
    Call<String> uploadDeleteWithdrawal(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/withdrawal/UpdateTNCDate")
    Call<String> updateWithdrawalTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @POST("api/withdrawal/GetUploadedFiles")
    Call<String> getWithdrawalUploadedFiles(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Unlike getWithdrawalCpcdEdocUrl, which posts under api/History, this trustee variant posts
     * under api/withdrawal.
     */
    @POST("api/withdrawal/GetWithdrawalCPCDEDocURLTrustee")
    Call<String> getWithdrawalCpcdEdocUrlTrustee(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region version

    @POST("api/version")
    Call<String> getVersion();

    // endregion

    // region Medical

    @POST("api/Medical/GetMedicalCardEdocUrl")
    Call<String> getMedicalCardEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Medical calls below use api/medical, while the medical-card e-document call above uses
     * api/Medical.
     */
    @POST("api/medical/Delete")
    Call<String> deleteMedical(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/medical/Insert")
    Call<String> insertMedical(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/medical/GetDraft")
    Call<String> getMedicalDraft(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Despite its generic Java name, this posts to the Medical path; the Duplicate counterpart is
     * getDuplicatePaymentCode.
     */
    @POST("api/medical/GetPaymentCode")
    Call<String> getPaymentCode(
            @Header("Authorization") String token
    );

    @POST("api/medical/SubmitBackend")
    Call<String> submitMedicalBackend(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/medical/TACValidate")
    Call<String> validateMedicalTac(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/medical/PaymentCheckStatus")
    Call<String> checkMedicalPaymentStatus(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/medical/UpdateTNCDate")
    Call<String> updateMedicalTncDate(
            @Header("Authorization") String token,
            @FieldMap Map<String, String> param
    );

    @POST("api/medical/GetLogListing")
    Call<String> getMedicalLogListing(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    @POST("api/medical/GetPolicyListing2")
    Call<String> getMedicalPolicyListing(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    /**
     * Payment-detail updates exist only for Duplicate and Medical, each with a caller-built body.
     */
    @POST("api/medical/UpdatePaymentDetails")
    Call<String> updateMedicalPaymentDetails(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/medical/GetUploadedFiles")
    Call<String> getMedicalUploadedFiles(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/medical/Upload_Delete")
    Call<String> uploadDeleteMedical(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    /**
     * Header-only: no body, fields or identifiers are sent.
     */
    @POST("api/medical/GetMisplacedAmount")
    Call<String> getMisplacedAmount(
            @Header("Authorization") String value
    );

    @POST("api/medical/GetReplacementReason")
    Call<String> getReplacementReason(
            @Header("Authorization") String value,
            @Body RequestBody input
    );


    // endregion

    // region FAQ

    @POST("api/FAQ/GetFAQCategory")
    Call<String> getFaqCategory(
            @Header("Authorization") String value
    );

    // endregion

    // region Forms

    @POST("api/Forms/GetFormCategory")
    Call<String> getFormCategory(
            @Header("Authorization") String value
    );

    /**
     * Form search takes a caller-built body, while getFormCategory above is header-only.
     */
    @POST("api/Forms/FormSearch")
    Call<String> searchForms(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region Product

    @FormUrlEncoded
    @POST("api/Products/GetProductCategory")
    Call<String> getProductCategory(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * Header-only, whereas getProductCategory above needs a non-empty form map.
     */
    @POST("api/Products/GetProductForConsideration")
    Call<String> getProductForConsideration(
            @Header("Authorization") String value
    );

    // endregion

    // region Quick Link

    @POST("api/QuickLink/GetQuickLinks")
    Call<String> getQuickLinks(
            @Header("Authorization") String value
    );

    // endregion

    // region email

    @POST("api/email/GetDetails")
    Call<String> getEmailDetails(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/email/Insert")
    Call<String> insertEmail(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/email/SubmitBackend")
    Call<String> submitEmailBackend(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/email/TACValidate")
    Call<String> validateEmailTac(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/email/UpdateTNCDate")
    Call<String> updateEmailTncDate(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * Email uses Delete with a capital D, matching Duplicate and Payment.
     */
    @POST("api/email/Delete")
    Call<String> deleteEmail(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @POST("api/email/GetLogListing")
    Call<String> getEmailLogListing(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region Policy

    @POST("api/Policy/GetPolicyListing")
    Call<String> getPolicyListing(
            @Header("Authorization") String value
    );

    /**
     * The policyNumber argument is sent under the form key encrypt; a null value drops the key and
     * leaves an empty form.
     */
    @FormUrlEncoded
    @POST("api/Policy/GetPolicyDetail2")
    Call<String> getPolicyDetail(
            @Header("Authorization") String token,
            @Field("encrypt") String policyNumber
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyBenefits")
    Call<String> getPolicyBenefits(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyBenefitNote")
    Call<String> getPolicyBenefitNote(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyStatementDetails")
    Call<String> getPolicyStatementDetails(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * The path keeps the lowercase get as written, and unlike the form-encoded policy calls around
     * it this one takes a RequestBody.
     */
    @POST("api/Policy/getPolicyStmtAckEdocUrl")
    Call<String> getPolicyStmtAckEdocUrl(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyPremium")
    Call<String> getPolicyPremium(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyNominee")
    Call<String> getPolicyNominee(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("api/Policy/GetPolicyClaimListing")
    Call<String> getPolicyClaimListing(
            @Header("Authorization") String value,
            @FieldMap Map<String, String> param
    );

    /**
     * Sends one form key, ClaimNumber; a null claimNumber drops it, leaving an empty form body.
     */
    @FormUrlEncoded
    @POST("api/Policy/GetPolicyClaimGross")
    Call<String> getPolicyClaimGross(
            @Header("Authorization") String value,
            @Field("ClaimNumber") String claimNumber
    );

    /**
     * Records a statement download with a caller-built body; it is the only Policy call that posts
     * an Insert-style operation.
     */
    @POST("api/Policy/PolicyStatementDownloadInsert")
    Call<String> insertPolicyStatementDownload(
            @Header("Authorization") String value,
            @Body RequestBody input
    );

    // endregion

    // region PN

    @POST("api/PN/Subscribe")
    Call<String> subscribePn(
            @Header("Authorization") String token,
            @Body RequestBody input
    );

    // endregion

}
