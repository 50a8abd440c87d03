/*
 * Holds one notice entry tied to a policy number: a code, a description, a path, a downloaded flag
 * kept as raw text, and an item ID, all as strings that Gson maps from JSON through the
 * @SerializedName keys. Instances travel between Android components as Parcelables. writeToParcel
 * flattens the six fields, and CREATOR rebuilds them through the protected Parcel constructor,
 * which must read in the same order. The public constructor takes its arguments in that same
 * order.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeRecord implements Parcelable {

    public NoticeRecord(String policyNo, String noticeCode, String noticeDesc, String noticePath,
                        String isDownloadedYN, String itemId) {

        this.policyNo = policyNo;
        this.noticeCode = noticeCode;
        this.noticeDesc = noticeDesc;
        this.noticePath = noticePath;
        this.isDownloadedYN = isDownloadedYN;
        this.itemId = itemId;
    }

    @Expose
    @SerializedName("PolicyNo")
    private String policyNo;

    @Expose
    @SerializedName("NoticeCode")
    private String noticeCode;

    @Expose
    @SerializedName("NoticeDesc")
    private String noticeDesc;

    @Expose
    @SerializedName("NoticePath")
    private String noticePath;

    /**
     * The flag is stored as text rather than a boolean, so whatever string arrives is kept
     * unchanged; with no initializer, it stays null until something sets it.
     */
    @Expose
    @SerializedName("IsDownloadedYN")
    private String isDownloadedYN;

    @Expose
    @SerializedName("ItemID")
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public String getNoticeCode() {
        return noticeCode;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public String getNoticePath() {
        return noticePath;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    /**
     * Returns the raw String, and it may be null. Callers have to interpret its text themselves.
     */
    public String getDownloadedYN() {
        return isDownloadedYN;
    }

    public void setDownloadedYN(String downloadedYN) {
        isDownloadedYN = downloadedYN;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setNoticeDesc(String noticeDesc) {
        this.noticeDesc = noticeDesc;
    }

    public void setNoticePath(String noticePath) {
        this.noticePath = noticePath;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The six writes fix the parcel order: policyNo, noticeCode, noticeDesc, noticePath,
     * isDownloadedYN, itemId. A field added later needs a matching write here and a read at the
     * same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(policyNo);
        out.writeString(noticeCode);
        out.writeString(noticeDesc);
        out.writeString(noticePath);
        out.writeString(isDownloadedYN);
        out.writeString(itemId);
    }

    public static final Parcelable.Creator<NoticeRecord> CREATOR = new Parcelable.Creator<NoticeRecord>() {
        @Override
        public NoticeRecord createFromParcel(Parcel in) {
            return new NoticeRecord(in);
        }

        @Override
        public NoticeRecord[] newArray(int size) {
            return new NoticeRecord[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. Since every field is a String, an ordering slip would
     * not throw but would shift values, for example the path landing in the description.
     */
    protected NoticeRecord(Parcel in) {
        policyNo = in.readString();
        noticeCode = in.readString();
        noticeDesc = in.readString();
        noticePath = in.readString();
        isDownloadedYN = in.readString();
        itemId = in.readString();
    }
}
