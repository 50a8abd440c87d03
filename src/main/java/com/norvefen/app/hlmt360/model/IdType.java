/*
 * Holds a description and an id-type string as a mutable pair, with getters, setters and a
 * toString that prints both.
 */
package com.norvefen.app.hlmt360.model;

public class IdType {
    private String desc;
    private String idType;

    /**
     * Both values are stored unchecked, and a null prints as the text null in toString.
     */
    public IdType(String desc, String idType) {
        this.desc = desc;
        this.idType = idType;
    }

    public String getDesc() {
        return desc;
    }

    public String getIdType() {
        return idType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    @Override
    public String toString() {
        return "IdType{" +
                "desc='" + desc + '\'' +
                ", idType='" + idType + '\'' +
                '}';
    }
}
