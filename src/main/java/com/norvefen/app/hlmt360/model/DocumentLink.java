/*
 * Describes one document link entry that Gson deserializes: a title, a description, a
 * Base64-encoded icon, a URL, two display flags, a login marker and a document GUID, each mapped
 * to a server key. The two flags are primitive booleans, so keys missing from the JSON leave them
 * false. Their accessors box and unbox them to and from Boolean.
 */
package com.norvefen.app.hlmt360.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentLink {

    @SerializedName("LinkTitle")
    @Expose
    private String linkTitle;

    @SerializedName("LinkIconBase64")
    @Expose
    private String linkIconBase64;

    @SerializedName("LinkDescription")
    @Expose
    private String linkDescription;

    @SerializedName("LinkUrl")
    @Expose
    private String linkUrl;

    @SerializedName("FullViewMB")
    @Expose
    private boolean fullViewMB;

    @SerializedName("MinViewMB")
    @Expose
    private boolean minViewMB;

    /**
     * Kept as text rather than a boolean. Nothing in this class interprets its value.
     */
    @SerializedName("RequiredLoginYN")
    @Expose
    private String requiredLoginYN;

    @SerializedName("DocumentGUID")
    @Expose
    private String documentGUID;

    /**
     * fullViewMB and minViewMB are unboxed into primitive fields, so passing null for either
     * throws NullPointerException.
     */
    public DocumentLink(String linkTitle, String linkIconBase64, String linkDescription, String linkUrl, Boolean fullViewMB,
                        Boolean minViewMB, String requiredLoginYN, String documentGUID) {
        this.linkTitle = linkTitle;
        this.linkIconBase64 = linkIconBase64;
        this.linkDescription = linkDescription;
        this.linkUrl = linkUrl;
        this.fullViewMB = fullViewMB;
        this.minViewMB = minViewMB;
        this.requiredLoginYN = requiredLoginYN;
        this.documentGUID = documentGUID;

    }

    public String getDocumentGUID() {
        return this.documentGUID;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Boolean getFullViewMB() {
        return this.fullViewMB;
    }

    public String getLinkDescription() {
        return this.linkDescription;
    }

    public String getLinkIconBase64() {
        return this.linkIconBase64;
    }

    public String getLinkTitle() {
        return this.linkTitle;
    }

    /**
     * Normalizes an absent URL. TextUtils.isEmpty is true for both null and "", so a null linkUrl
     * comes back as "" and this getter never returns null. A non-empty value is returned
     * unchanged.
     */
    public String getLinkUrl() {
        return (TextUtils.isEmpty(linkUrl)) ? "" : this.linkUrl;
    }

    public Boolean getMinViewMB() {
        return this.minViewMB;
    }
    public String getRequiredLoginYN() {
        return this.requiredLoginYN;
    }

    public void setDocumentGUID(String documentGUID) {
        this.documentGUID = documentGUID;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setFullViewMB(Boolean fullViewMB) {
        this.fullViewMB = fullViewMB;
    }

    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }

    public void setLinkIconBase64(String linkIconBase64) {
        this.linkIconBase64 = linkIconBase64;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Same unboxing rule as setFullViewMB: a null argument throws NullPointerException.
     */
    public void setMinViewMB(Boolean minViewMB) {
        this.minViewMB = minViewMB;
    }

    public void setRequiredLoginYN(String requiredLoginYN) {
        this.requiredLoginYN = requiredLoginYN;
    }
}
