package com.norvefen.app.hlmt360.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norvefen.app.hlmt360.Activity.DropMessageActivity;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.MyPolicyActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.Activity.ProductConsiderationDetailActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Activity.TransactionHistoryActivity;
import com.norvefen.app.hlmt360.Activity.ViewMapActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.AuthToken;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: reply checking, the session check, permissions, download
 * files, images, number and text formatting.
 */
public class AppUtils {

    /** Longest side, in pixels, of a photo prepared for upload. */
    private static final int MAX_PHOTO_SIZE = 1280;

    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Phone fields take only what a phone number is written with: digits, "+", "-", spaces and
     * brackets.
     */
    public static final InputFilter PHONE_INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, true);
        }
    };

    /**
     * Free-text address fields refuse emoji and other pictographic symbols.
     */
    public static final InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keepOnly(source, start, end, false);
        }
    };

    /**
     * Returns null (accept as typed) when every character is allowed, otherwise the allowed ones.
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean phone) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean allowed;
            if (phone) {
                allowed = Character.isDigit(c) || c == '+' || c == '-' || c == ' ' || c == '(' || c == ')';
            } else {
                int type = Character.getType(c);
                allowed = type != Character.SURROGATE && type != Character.OTHER_SYMBOL
                        && type != Character.PRIVATE_USE;
            }
            if (allowed) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }

    //region Replies

    /**
     * Logs a line under tag.
     */
    public static void record(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * A reply body is usable when it is JSON text (an object or an array); the callers then read
     * its "error"/"Data" fields themselves. Anything else (no body, an HTTP status line, an error
     * message from onFailure) is logged under tag and gives false.
     */
    public static boolean checkResponse(String tag, String body) {
        String trimmed = body == null ? "" : body.trim();
        boolean usable = trimmed.startsWith("{") || trimmed.startsWith("[");
        if (usable) {
            record(tag, "reply received (" + trimmed.length() + " characters)");
        } else {
            Log.e(tag, TextUtils.isEmpty(body) ? "empty reply" : body);
        }
        return usable;
    }

    //endregion

    //region Session

    /**
     * The session rule, in one place: a login is live until its login time plus the token
     * lifetime the server gave with it (expires_in, in seconds, kept in the saved login). Without
     * a saved login or a lifetime the session counts as expired.
     */
    public static DateTime getSessionExpiry(DateTime loginTime) {
        AuthToken savedLogin = AppSingleton.getInstance().getSaveLogin();
        if (loginTime == null || savedLogin == null || savedLogin.getExpiresIn() == null) {
            return null;
        }
        return loginTime.plusSeconds(savedLogin.getExpiresIn());
    }

    public static boolean isSessionLive(DateTime loginTime) {
        DateTime expiry = getSessionExpiry(loginTime);
        return expiry != null && expiry.isAfterNow();
    }

    /**
     * Called by the screens on resume (or post-create) with the login time and the refresh token.
     * A live session goes on to the screen's data load. An expired one is renewed with the refresh
     * token through the token endpoint and then loads; when it cannot be renewed the screen sends
     * the user back to login.
     */
    public static void validateSession(final Activity activity, DateTime loginTime, String refreshToken) {
        if (isSessionLive(loginTime)) {
            loadScreen(activity);
            return;
        }
        if (TextUtils.isEmpty(refreshToken)) {
            logout(activity);
            return;
        }

        Map<String, String> fields = new HashMap<>();
        fields.put("grant_type", "refresh_token");
        fields.put("refresh_token", refreshToken);
        AppSingleton.getInstance().getApiService().refreshAccessToken(fields).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (activity.isFinishing()) {
                    return;
                }
                String body = response.isSuccessful() ? response.body() : null;
                if (body != null && checkResponse("Token", body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.has("access_token") && !json.isNull("access_token")) {
                            ApiRequests.storeToken(new Gson().fromJson(body, AuthToken.class), body);
                            loadScreen(activity);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()) {
                    checkResponse("Token", "HTTP " + response.code());
                }
                logout(activity);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                checkResponse("Token", t.getLocalizedMessage());
                if (!activity.isFinishing()) {
                    logout(activity);
                }
            }
        });
    }

    /**
     * Each screen's data load, reached only through a live session.
     */
    private static void loadScreen(Activity activity) {
        if (activity instanceof MyPolicyActivity) {
            ((MyPolicyActivity) activity).fetchPolicies();
        } else if (activity instanceof MyTransactionActivity) {
            ((MyTransactionActivity) activity).loadTransactionsIfNeeded();
        } else if (activity instanceof PolicyDetailActivity) {
            ((PolicyDetailActivity) activity).setupTabs();
        } else if (activity instanceof ViewMapActivity) {
            ((ViewMapActivity) activity).showDetails();
        } else if (activity instanceof DropMessageActivity) {
            ((DropMessageActivity) activity).onEmptyAction();
        } else if (activity instanceof TransactionHistoryActivity) {
            ((TransactionHistoryActivity) activity).loadTransactions();
        } else if (activity instanceof MyTransactionFragmentActivity) {
            ((MyTransactionFragmentActivity) activity).setupPagerAdapter();
        } else if (activity instanceof LocateUsActivity) {
            ((LocateUsActivity) activity).doNothing();
        } else if (activity instanceof ProductConsiderationDetailActivity) {
            ((ProductConsiderationDetailActivity) activity).showProduct();
        } else if (activity instanceof HomeLandingActivity) {
            ((HomeLandingActivity) activity).reloadContent();
        } else if (activity instanceof HomeTabletLandingActivity) {
            ((HomeTabletLandingActivity) activity).refreshUserProfile();
        }
    }

    /**
     * Each screen's own way back to login.
     */
    private static void logout(Activity activity) {
        if (activity instanceof MyPolicyActivity) {
            ((MyPolicyActivity) activity).logout();
        } else if (activity instanceof MyTransactionActivity) {
            ((MyTransactionActivity) activity).logout();
        } else if (activity instanceof PolicyDetailActivity) {
            ((PolicyDetailActivity) activity).logout();
        } else if (activity instanceof ViewMapActivity) {
            ((ViewMapActivity) activity).logoutAndRedirect();
        } else if (activity instanceof DropMessageActivity) {
            ((DropMessageActivity) activity).logout();
        } else if (activity instanceof TransactionHistoryActivity) {
            ((TransactionHistoryActivity) activity).logoutToLogin();
        } else if (activity instanceof MyTransactionFragmentActivity) {
            ((MyTransactionFragmentActivity) activity).logoutToLogin();
        } else if (activity instanceof LocateUsActivity) {
            ((LocateUsActivity) activity).logoutAndOpenLogin();
        } else if (activity instanceof ProductConsiderationDetailActivity) {
            ((ProductConsiderationDetailActivity) activity).redirectToLogin();
        } else if (activity instanceof HomeLandingActivity) {
            ((HomeLandingActivity) activity).navigateToLogin();
        } else if (activity instanceof HomeTabletLandingActivity) {
            ((HomeTabletLandingActivity) activity).logoutAndOpenLogin();
        }
    }

    //endregion

    //region OS version and permissions

    /**
     * The app runs on Android 5.0 and above.
     */
    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Compares two versions segment by segment, using the leading digits of each dot-separated
     * part and treating missing parts as 0: negative when a is older than b, 0 when equal.
     */
    public static int compareVersions(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            String sa = i < partsA.length ? partsA[i].replaceAll("\\D.*", "") : "";
            String sb = i < partsB.length ? partsB[i].replaceAll("\\D.*", "") : "";
            long x = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long y = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Dangerous permissions are granted at run time from Android 6.0 on.
     */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE; the answer arrives in the screen's
     * onRequestPermissionsResult under requestCode.
     */
    public static void requestStoragePermission(Context context, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Asks for ACCESS_FINE_LOCATION; the answer arrives in the screen's
     * onRequestPermissionsResult under requestCode.
     */
    public static void requestLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //endregion

    //region Files and images

    /**
     * The file a download or a decoded document is written to, in the app's download folder on
     * external storage (shared through the FileProvider). A name without an extension gets ".jpg"
     * for an image and ".pdf" otherwise. Returns null when the folder is not available.
     */
    public static File getDownloadFile(String fileName, boolean isImage) {
        File folder = AppSingleton.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        String name = TextUtils.isEmpty(fileName) ? "document" : fileName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        String lower = name.toLowerCase(Locale.ENGLISH);
        if (isImage) {
            if (!lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".png") && !lower.endsWith(".gif")) {
                name = name + ".jpg";
            }
        } else if (!lower.endsWith(".pdf")) {
            name = name + ".pdf";
        }
        return new File(folder, name);
    }

    /**
     * Decodes a base64 image as the server sends it; null when there is none or it is not an
     * image.
     */
    public static Bitmap decodeBase64Bitmap(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the picture at uri scaled down so its longer side is at most MAX_PHOTO_SIZE pixels.
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) in.close();
        }

        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_PHOTO_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Writes bitmap as a JPEG over the file at path and returns that file; without a bitmap the
     * file is left as it is.
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (bitmap != null) {
            OutputStream out = new FileOutputStream(file, false);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        }
        return file;
    }

    /**
     * The file path behind a picked picture, or null when the provider does not give one.
     */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                return cursor.getString(column);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static DisplayImageOptions getImageDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    //endregion

    //region Formatting

    /**
     * Amounts as "1,234.50". The text may already hold grouping commas; text that is not a number
     * is returned as it is.
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount == null ? "" : amount;
        }
        try {
            double value = Double.parseDouble(amount.replace(",", "").trim());
            return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * Shows a server date ("yyyy-MM-dd" with an optional "T..." time) as "dd MMM yyyy". A date
     * that does not parse leaves the view as it is.
     */
    public static void setFormattedDate(String date, TextView textView) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        int index = date.lastIndexOf("T");
        if (index > 0) {
            date = date.substring(0, index);
        }
        java.text.SimpleDateFormat input = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        java.text.SimpleDateFormat output = new java.text.SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        try {
            textView.setText(output.format(input.parse(date)));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole calendar days from start to end (negative when end comes first).
     */
    public static int daysBetween(Date start, Date end) {
        return Days.daysBetween(new DateTime(start).toLocalDate(), new DateTime(end).toLocalDate()).getDays();
    }

    /**
     * Server messages may arrive with their markup escaped ("&lt;p&gt;..."); such a message is
     * decoded one level, giving the markup that HtmlFormatter then renders. Markup that is not
     * escaped is returned as it is.
     */
    public static String formatHtml(String message) {
        if (message == null) {
            return "";
        }
        if (message.contains("&lt;")) {
            return Html.fromHtml(message).toString().trim();
        }
        return message;
    }

    /**
     * A message as plain text on one line, for labels: markup is dropped and runs of whitespace
     * become one space.
     */
    public static String cleanMessage(String message) {
        if (message == null) {
            return "";
        }
        return Html.fromHtml(message).toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * A new id for a transaction draft (TransXXID fields).
     */
    public static String generateTransactionId() {
        return UUID.randomUUID().toString();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The screen size class (Configuration.SCREENLAYOUT_SIZE_*: 1 small, 2 normal, 3 large,
     * 4 xlarge).
     */
    public static int getScreenType(Resources resources) {
        return resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    //endregion

    //region Views and window

    /**
     * Makes each occurrence of linkText in the view's text a link that runs action.
     */
    public static void makeLinkClickable(TextView textView, String linkText, Callbacks.ClickAction action) {
        CharSequence text = textView.getText();
        if (text == null || TextUtils.isEmpty(linkText)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        int start = plain.indexOf(linkText);
        while (start >= 0) {
            spannable.setSpan(new ClickableTextSpan(action), start, start + linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = plain.indexOf(linkText, start + linkText.length());
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The app's status bar: the dark primary colour.
     */
    public static void setupStatusBar(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    //endregion
}
