package com.norvefen.app.hlmt360.Utils;

import android.text.TextUtils;

/**
 * Phone numbers as listed (e.g. "03-2345 6789", several numbers split by "/" or ",") made fit for
 * a "tel:" URI.
 */
public class PhoneUtils {

    /**
     * The first listed number, with only its digits and a leading "+" kept. Null or empty gives "".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String first = phoneNumber.split("[/,;]")[0].trim();
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < first.length(); i++) {
            char c = first.charAt(i);
            if (Character.isDigit(c) || (c == '+' && number.length() == 0)) {
                number.append(c);
            }
        }
        return number.toString();
    }
}
