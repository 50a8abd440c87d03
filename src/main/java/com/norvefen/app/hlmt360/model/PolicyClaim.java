/*
 * Holds one claim record that Gson deserializes, with the claim number, client, plan, event,
 * status and reason fields bound to upper-case server keys. Every value, including those under the
 * D_-prefixed keys, is stored as the string received, so no date parsing or validation happens
 * here. Unlike the Parcelable models alongside it, this class has only accessors and toString, so
 * it cannot be put into a Bundle as a Parcelable.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyClaim {

    @SerializedName("D_CLAIM_DATE")
    @Expose
    private String claimDate;

    @SerializedName("V_CLAIM_NO")
    @Expose
    private String claimNo;

    @SerializedName("V_CLIENT_NAME")
    @Expose
    private String clientName;

    @SerializedName("D_EVENT_DATE")
    @Expose
    private String eventDate;

    @SerializedName("V_EVENT_DESC")
    @Expose
    private String eventDesc;

    /**
     * Bound to a key with the same D_ prefix as the date fields, and kept as an unparsed string
     * just like them.
     */
    @SerializedName("D_FROM_STATUS")
    @Expose
    private String fromStatus;

    @SerializedName("V_PLAN_NAME")
    @Expose
    private String planName;

    @SerializedName("V_REASON_DESC")
    @Expose
    private String reasonDesc;

    @SerializedName("V_STATUS_DESC")
    @Expose
    private String statusDesc;

    /**
     * Stores all nine values as given, nulls included, with no checks. Gson does not call this
     * constructor, so when Gson builds an instance, fields for missing keys stay null.
     */
    public PolicyClaim(String claimDate, String claimNo, String clientName, String eventDate, String eventDesc, String fromStatus, String planName, String reasonDesc, String statusDesc) {
        this.claimDate = claimDate;
        this.claimNo = claimNo;
        this.clientName = clientName;
        this.eventDate = eventDate;
        this.eventDesc = eventDesc;
        this.fromStatus = fromStatus;
        this.planName = planName;
        this.reasonDesc = reasonDesc;
        this.statusDesc = statusDesc;
    }

    public String getClaimDate() {
        return this.claimDate;
    }

    public String getClaimNo() {
        return this.claimNo;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getEventDate() {
        return this.eventDate;
    }

    public String getEventDesc() {
        return this.eventDesc;
    }

    public String getFromStatus() {
        return this.fromStatus;
    }

    public String getPlanName() {
        return this.planName;
    }

    public String getReasonDesc() {
        return this.reasonDesc;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public void setClaimDate(String claimDate) {
        this.claimDate = claimDate;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setFromStatus(String fromStatus) {
        this.fromStatus = fromStatus;
    }

    /**
     * Written on one line, but it works the same way as the other setters.
     */
    public void setPlanName(String planName) { this.planName = planName; }

    public void setReasonDesc(String reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }



    /**
     * Output order differs from declaration order: eventDesc comes before eventDate, and
     * statusDesc and reasonDesc come before fromStatus. A null field prints as null.
     */
    @Override
    public String toString() {
        return "PolicyClaim{" +
                "claimDate='" + claimDate + '\'' +
                ", claimNo='" + claimNo + '\'' +
                ", clientName='" + clientName + '\'' +
                ", eventDesc='" + eventDesc + '\'' +
                ", eventDate='" + eventDate + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", fromStatus='" + fromStatus + '\'' +
                ", planName='" + planName + '\'' +
                '}';
    }
}
