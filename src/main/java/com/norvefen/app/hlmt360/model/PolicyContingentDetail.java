/*
 * Carries one row of name, identification, relationship, status and date-range values that Gson
 * maps to upper-case JSON keys through @SerializedName. Every value is kept as a String except
 * toDate, which is typed Object. toString joins all seven fields into one line.
 */
package com.norvefen.app.hlmt360.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyContingentDetail {
    @SerializedName("D_FROM_DATE")
    @Expose
    private String fromDate;
    /**
     * Because this field is declared as Object, Gson fills it with whatever the JSON holds: null,
     * a String, a Double for a number, or a map or list for nested values. Callers must check the
     * type before casting.
     */
    @SerializedName("D_TO_DATE")
    @Expose
    private Object toDate;
    @SerializedName("V_IDEN_DESC")
    @Expose
    private String identDesc;
    @SerializedName("V_IDEN_NO")
    @Expose
    private String idnetno;
    @SerializedName("V_NAME")
    @Expose
    private String name;
    @SerializedName("V_REL_DESC")
    @Expose
    private String relationshipDesc;
    @SerializedName("V_STATUS")
    @Expose
    private String status;

    /**
     * The only constructor, and it takes all seven fields; the class has no empty constructor.
     */
    public PolicyContingentDetail(String fromDate, Object toDate, String identDesc, String idnetno, String name, String relationshipDesc, String status) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.identDesc = identDesc;
        this.idnetno = idnetno;
        this.name = name;
        this.relationshipDesc = relationshipDesc;
        this.status = status;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getIdentDesc() {
        return identDesc;
    }

    public String getIdnetno() {
        return idnetno;
    }

    public String getName() {
        return name;
    }

    public String getRelationshipDesc() {
        return relationshipDesc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the Object exactly as stored, so its runtime type depends on the JSON value
     * described at the field.
     */
    public Object getToDate() {
        return toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setIdentDesc(String identDesc) {
        this.identDesc = identDesc;
    }

    public void setIdnetno(String idnetno) {
        this.idnetno = idnetno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelationshipDesc(String relationshipDesc) {
        this.relationshipDesc = relationshipDesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(Object toDate) {
        this.toDate = toDate;
    }

    @Override
    public String toString() {
        // Quotes every value except toDate, which string concatenation appends through
        // String.valueOf. A null therefore prints as null, and a nested map prints its own
        // toString.
        return "PolicyContingentDetail{" +
                "fromDate='" + fromDate + '\'' +
                ", toDate=" + toDate +
                ", identDesc='" + identDesc + '\'' +
                ", idnetno='" + idnetno + '\'' +
                ", name='" + name + '\'' +
                ", relationshipDesc='" + relationshipDesc + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
