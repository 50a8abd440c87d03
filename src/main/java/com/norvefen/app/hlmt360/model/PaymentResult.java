/*
 * Holds one payment outcome as seven strings that Gson fills from JSON keys such as "SuccessInd"
 * and "PayAmount", and exposes them through plain getters and setters. Nothing is parsed or
 * checked, so callers receive amounts, dates and statuses exactly as the payload spelled them.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentResult {

    @Expose @SerializedName("SuccessInd") private String successInd;
    @Expose @SerializedName("Message") private String message;
    /**
     * Kept as text, so any arithmetic or formatting needs the caller to parse it first.
     */
    @Expose @SerializedName("PayAmount") private String payAmount;
    @Expose @SerializedName("PaymentDate") private String paymentDate;
    @Expose @SerializedName("PaymentDescription") private String paymentDescription;
    @Expose @SerializedName("PaymentReferenceNumber") private String paymentReferenceNumber;
    @Expose @SerializedName("PaymentStatus") private String paymentStatus;

    /**
     * Assigns the arguments with no null checks; every parameter is a String, so swapping two of
     * them compiles but silently mislabels the values.
     */
    public PaymentResult(final String successInd, final String message, final String payAmount, final String paymentDate, final String paymentDescription, final String paymentReferenceNumber, final String paymentStatus) {
        this.successInd = successInd;
        this.message = message;
        this.payAmount = payAmount;
        this.paymentDate = paymentDate;
        this.paymentDescription = paymentDescription;
        this.paymentReferenceNumber = paymentReferenceNumber;
        this.paymentStatus = paymentStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public String getPaymentReferenceNumber() {
        return paymentReferenceNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getSuccessInd() {
        return successInd;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public void setPaymentReferenceNumber(String paymentReferenceNumber) {
        this.paymentReferenceNumber = paymentReferenceNumber;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setSuccessInd(String successInd) {
        this.successInd = successInd;
    }
}
