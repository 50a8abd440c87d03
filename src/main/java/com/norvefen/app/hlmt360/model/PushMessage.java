/*
 * Represents a message with a subject, body, link, image, validity dates and display flags, filled
 * from JSON by Gson and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the twelve fields in one shared order and write booleans as single
 * bytes. getClickurl is the only getter that changes its value: it normalises the link on each
 * read while the stored field stays raw.
 */
package com.norvefen.app.hlmt360.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushMessage implements Parcelable {

    @Expose @SerializedName("guid") private String guid;
    @Expose @SerializedName("subject") private String subject;
    @Expose @SerializedName("message") private String message;
    @Expose @SerializedName("clickurl") private String clickurl;
    @Expose @SerializedName("imageurl") private String imageurl;
    @Expose @SerializedName("startdate") private String startdate;
    @Expose @SerializedName("enddate") private String enddate;
    /**
     * Primitive fields cannot be null, so a key missing from the JSON leaves false or 0 in place.
     */
    @Expose @SerializedName("showAfterLogon") private boolean showAfterLogon;
    @Expose @SerializedName("isLockOutDevice") private boolean isLockOutDevice;
    @Expose @SerializedName("messageType") private int messageType;
    @Expose @SerializedName("isPN") private boolean isPN;
    @Expose @SerializedName("isPNSent") private boolean isPNSent;



    /**
     * Lets Gson create an empty instance and then fill only the keys present in the JSON, so
     * absent strings stay null.
     */
    public PushMessage() {
    }

    public String getClickurl() {
        String clickUrl;
        if (clickurl != null && !TextUtils.isEmpty(clickurl)) {
            // With ignoreCase set to true, regionMatches compares only the first 7 or 8
            // characters, and a value shorter than the prefix just returns false rather than
            // throwing.
            if (clickurl.regionMatches(true, 0, "http://", 0, 7) || clickurl.regionMatches(true, 0, "https://", 0, 8)) {
                clickUrl = clickurl;
            }else {
                clickUrl = "https://" + clickurl;
            }
        }else {
            clickUrl = "";
        }

        return clickUrl;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getGuid() {
        return guid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isLockOutDevice() {
        return isLockOutDevice;
    }

    public boolean isPN() {
        return isPN;
    }

    public boolean isPNSent() {
        return isPNSent;
    }

    public boolean isShowAfterLogon() {
        return showAfterLogon;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setLockOutDevice(boolean lockOutDevice) {
        isLockOutDevice = lockOutDevice;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPN(boolean PN) {
        isPN = PN;
    }

    public void setPNSent(boolean PNSent) {
        isPNSent = PNSent;
    }

    public void setShowAfterLogon(boolean showAfterLogon) {
        this.showAfterLogon = showAfterLogon;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(guid);
        dest.writeString(subject);
        dest.writeString(message);
        // Parcels the raw clickurl rather than the normalised form, so the receiver applies
        // getClickurl's rule again when it reads.
        dest.writeString(clickurl);
        dest.writeString(imageurl);
        dest.writeString(startdate);
        dest.writeString(enddate);
        // Each boolean becomes byte 1 or 0, and the Parcel constructor turns any nonzero byte back
        // into true. The int messageType sits between these bytes and must be read at the same
        // position.
        dest.writeByte((byte) (showAfterLogon ? 1:0));
        dest.writeByte((byte) (isLockOutDevice ? 1:0));
        dest.writeInt(messageType);
        dest.writeByte((byte) (isPN ? 1:0));
        dest.writeByte((byte) (isPNSent ? 1:0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(final Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(final int size) {
            return new PushMessage[size];
        }
    };

    public PushMessage(String guid, String subject, String message, String clickurl, String imageurl, String startdate, String enddate, boolean showAfterLogon, boolean isLockOutDevice, int messageType, boolean isPN, boolean isPNSent) {
        this.guid = guid;
        this.subject = subject;
        this.message = message;
        this.clickurl = clickurl;
        this.imageurl = imageurl;
        this.startdate = startdate;
        this.enddate = enddate;
        this.showAfterLogon = showAfterLogon;
        this.isLockOutDevice = isLockOutDevice;
        this.messageType = messageType;
        this.isPN = isPN;
        this.isPNSent = isPNSent;
    }

    /**
     * Reads the seven strings, two flag bytes, the int and the last two flag bytes in exactly the
     * order writeToParcel wrote them; any mismatch misassigns every later field.
     */
    protected PushMessage(final Parcel in) {
        guid = in.readString();
        subject = in.readString();
        message = in.readString();
        clickurl = in.readString();
        imageurl = in.readString();
        startdate = in.readString();
        enddate = in.readString();
        showAfterLogon = in.readByte()!=0;
        isLockOutDevice = in.readByte()!=0;
        messageType = in.readInt();
        isPN = in.readByte()!=0;
        isPNSent = in.readByte()!=0;
    }
}
