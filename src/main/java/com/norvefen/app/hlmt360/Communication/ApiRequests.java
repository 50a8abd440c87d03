/*
 * Turns each screen action into one Retrofit call on ApiService, built with the shared body, form
 * or recordBody helpers and the authorization held in AppSingleton, and sends it through send.
 * send records every call in pendingCalls so cancelPending can drop their answers, and routes any
 * TransactionReply through a single-thread queue, so a transaction's draft, acceptance, TAC and
 * submit requests reach the server one after another; all other calls are enqueued at once and may
 * overlap. Replies are read by a small family of callbacks: Reply checks and parses the JSON
 * envelope, MessageReply adds closing the spinner and showing a message dialog, and
 * TransactionReply adds a finishing check and a return to login on HTTP 401. Results then go back
 * to the asking screen by direct method calls, often after the raw body has been cached in
 * AppSingleton.
 */
package com.norvefen.app.hlmt360.Communication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.BaseSearchActivity;
import com.norvefen.app.hlmt360.Activity.DropMessageActivity;
import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Activity.TransactionHistoryActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode.ChangePaymentModeFragment;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.contact.TacFragment;
import com.norvefen.app.hlmt360.contractprint.DuplicateContractPrintingFragment;
import com.norvefen.app.hlmt360.declaration.AddressFormFragment;
import com.norvefen.app.hlmt360.declaration.PolicyListFragment;
import com.norvefen.app.hlmt360.declaration.TinFragment;
import com.norvefen.app.hlmt360.dialog.ChangePasswordDialog;
import com.norvefen.app.hlmt360.dialog.FileListDialog;
import com.norvefen.app.hlmt360.dialog.GenericMessageDialog2;
import com.norvefen.app.hlmt360.dialog.SecurityImageDialog;
import com.norvefen.app.hlmt360.fragments.ChangePasswordFragment;
import com.norvefen.app.hlmt360.fragments.ClaimListingFragment;
import com.norvefen.app.hlmt360.fragments.FormContentFragment;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.PolicyBenefitsFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment2;
import com.norvefen.app.hlmt360.fragments.PolicyNomineeFragment;
import com.norvefen.app.hlmt360.fragments.PremiumDetailFragment;
import com.norvefen.app.hlmt360.fragments.SecurityImageFragment;
import com.norvefen.app.hlmt360.model.Address;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;
import com.norvefen.app.hlmt360.model.ClaimDetail;
import com.norvefen.app.hlmt360.model.ContactInfo;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.DropdownItem;
import com.norvefen.app.hlmt360.model.Faq;
import com.norvefen.app.hlmt360.model.FormCategory;
import com.norvefen.app.hlmt360.model.FormInfo;
import com.norvefen.app.hlmt360.model.FormItem;
import com.norvefen.app.hlmt360.model.HospitalInfo;
import com.norvefen.app.hlmt360.model.PaymentChangeRequest;
import com.norvefen.app.hlmt360.model.Policy;
import com.norvefen.app.hlmt360.model.PolicyAccountInfo;
import com.norvefen.app.hlmt360.model.PolicyChangeRecord;
import com.norvefen.app.hlmt360.model.PolicyPayment;
import com.norvefen.app.hlmt360.model.PolicyPaymentDetail;
import com.norvefen.app.hlmt360.model.PolicyReplacementRecord;
import com.norvefen.app.hlmt360.model.Product;
import com.norvefen.app.hlmt360.model.ProductNode;
import com.norvefen.app.hlmt360.model.SecurityImage;
import com.norvefen.app.hlmt360.model.TransactionLog;
import com.norvefen.app.hlmt360.model.TransactionType;
import com.norvefen.app.hlmt360.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's one way to the server. Every method builds the request for its ApiService endpoint,
 * sends it with enqueue and hands the reply either to the Callback the caller gives or, when the
 * caller passes itself, to the screen's own result method.
 *
 * Replies are JSON objects of the form {"error": 0, "error_description": "...", "Data": ...};
 * an "error" other than 0 is a refusal whose error_description is shown. The token endpoint
 * answers in the OAuth form instead (access_token ... or error/error_description).
 */
public class ApiRequests {

    /**
     * The one setting every server address comes from: the system property "hlmt360.server",
     * which defaults to the backend on this machine. It always ends with "/", as Retrofit needs.
     */
    public static final String baseUrl = serverSetting();

    /**
     * The REST base of ApiService; "~/..." document paths are relative to it.
     */
    public static final String BASE_URL = baseUrl;

    /**
     * The web pages (legal pages, registration, FAQ, forms, product images) under the same server.
     */
    public static final String secondaryUrl = baseUrl + "web/";

    /**
     * Content type of every JSON body built here; the form() maps are handed to ApiService as they
     * are and never pass through this type.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shown wherever a reply brings no message of its own: a network failure, a body
     * AppUtils.checkResponse rejects, or a body that is not valid JSON all reach onError with
     * null, and the message-showing replies turn that null into this text.
     */
    private static final String CONNECTION_ERROR = "Unable to connect to the server. Please check your connection and try again.";
    /**
     * Used by Reply.onUnauthorized when the server answers HTTP 401; TransactionReply replaces
     * that with a direct return to the login screen, and tokenReply never uses it.
     */
    private static final String SESSION_EXPIRED = "Your session has expired. Please login again.";

    /**
     * Calls still in flight, so a screen that goes away can cancel them.
     */
    private static final List<Call<String>> pendingCalls = new ArrayList<>();

    private static String serverSetting() {
        String url = System.getProperty("hlmt360.server", "http://127.0.0.1:8360/");
        return url.endsWith("/") ? url : url + "/";
    }

    // region plumbing

    private static ApiService service() {
        // Fetched from AppSingleton on each call, so every method here shares that one service;
        // the overloads that take an ApiService argument send through the caller's instead.
        return AppSingleton.getInstance().getApiService();
    }

    private static String authorization() {
        // Read at call time rather than kept here, so a token written by storeToken after login is
        // used by the very next request; methods that take an auth argument send that value
        // instead.
        return AppSingleton.getInstance().getAuthorizationHeader();
    }

    /**
     * Sends the call and keeps it until its answer arrives. A cancelled call reports nothing.
     */
    private static void send(Call<String> call, final Callback<String> callback) {
        // The type of the callback chooses the path: any TransactionReply, including those built
        // by store, verify, submit and the payment checks, goes to the serial step queue, while
        // every other callback has its call enqueued at once.
        if (callback instanceof TransactionReply) {
            sendStep(call, callback);
            return;
        }
        synchronized (pendingCalls) {
            // Registered before the call starts so that cancelPending can reach it while its
            // answer is still on the way; the lock is needed because the list is also changed from
            // the answer callbacks and from cancelPending.
            pendingCalls.add(call);
        }
        // The wrapper callback sits between Retrofit and the caller so that every answer, good or
        // bad, first removes the call from pendingCalls and then passes the cancellation check.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The call leaves the list before anything else, so finished calls do not pile up;
                // the caller then hears only if the call was not cancelled, and a null callback
                // simply drops the answer.
                forget(call);
                if (!call.isCanceled() && callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // When cancelPending cancels an enqueued call, Retrofit reports the cancellation
                // through onFailure; the isCanceled check keeps that from reaching the caller as a
                // connection error.
                forget(call);
                if (!call.isCanceled() && callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * A transaction's steps (draft saves, acceptances, TAC checks, submission) reach the server in
     * the order they were made: one at a time, each once the one before it has its answer.
     */
    private static final ExecutorService steps = Executors.newSingleThreadExecutor();

    private static void sendStep(final Call<String> call, final Callback<String> callback) {
        // Tracked like any other call, so cancelPending also reaches steps still waiting their
        // turn in the queue or running on the step thread.
        synchronized (pendingCalls) {
            pendingCalls.add(call);
        }
        // Only one thread runs the steps and execute blocks it until the server answers, so a
        // later step cannot start before the earlier one has its reply. Example: a draft save
        // followed by an acceptance are sent in that order even when the user taps through the
        // pages quickly.
        steps.execute(new Runnable() {
            @Override
            public void run() {
                Response<String> response = null;
                IOException failure = null;
                try {
                    // A blocking call, acceptable here because it runs on the step thread and
                    // never on the main thread; a network failure arrives as an IOException and is
                    // kept for the main thread to report.
                    response = call.execute();
                } catch (IOException e) {
                    failure = e;
                }
                final Response<String> answer = response;
                final IOException error = failure;
                // The answer is posted to the main looper because the callbacks touch views and
                // dialogs; post returns at once, so the step thread moves to the next queued step
                // without waiting for this callback to run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        forget(call);
                        // A step cancelled while it waited or ran is dropped here, the same rule
                        // send applies to enqueued calls, so cancelled steps never reach their
                        // callback.
                        if (call.isCanceled() || callback == null) {
                            return;
                        }
                        // When execute returned, answer holds its Response; otherwise error holds
                        // the IOException it threw, and the caller sees it through onFailure.
                        if (answer != null) {
                            callback.onResponse(call, answer);
                        } else {
                            callback.onFailure(call, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Called from every answer path; removing a call that is no longer in the list, for example
     * after cancelPending cleared it, leaves the list as it is.
     */
    private static void forget(Call<String> call) {
        synchronized (pendingCalls) {
            pendingCalls.remove(call);
        }
    }

    /**
     * Cancels every call still in flight; their callers hear nothing more.
     */
    public static void cancelPending() {
        List<Call<String>> calls;
        // The list is copied and emptied under the lock, and the calls are cancelled only after
        // the lock is released, so answer callbacks calling forget on other threads are not kept
        // waiting on a lock held here.
        synchronized (pendingCalls) {
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        // Each cancelled call may still produce a callback in send or sendStep, but the isCanceled
        // checks there keep it from the caller. Calls started after this method returns are
        // tracked afresh.
        for (Call<String> call : calls) {
            call.cancel();
        }
    }

    /**
     * A JSON body from name/value pairs. Null values go out as JSON null.
     */
    private static RequestBody body(Object... pairs) {
        // Pairs are read two at a time, name then value, and a trailing name with no value is
        // ignored. Example: body("UserID", "12", "FullAccessFlag", true) gives
        // {"UserID":"12","FullAccessFlag":true}, and body("A", 1, "B") gives {"A":1}.
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // Each name is cast to String, so names must be Strings; booleans and numbers keep
                // their JSON type, which is why listingBody's FullAccessFlag goes out as true or
                // false rather than as text.
                object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A put that throws stops the loop here, and the pairs already added are still sent in
            // the body built below.
            e.printStackTrace();
        }
        return RequestBody.create(JSON_TYPE, object.toString());
    }

    private static RequestBody body(JSONObject object) {
        // A null object is sent as an empty JSON object, so withUser(null) in the update methods
        // still produces a request, with body {}.
        return RequestBody.create(JSON_TYPE, object == null ? "{}" : object.toString());
    }

    private static RequestBody recordBody(Object record, Object... extraPairs) {
        try {
            // The record is written by Gson and parsed back into a JSONObject so extra pairs can
            // be added on top; an extra pair replaces a field of the same name. Example: if the
            // record's JSON already holds UserID, recordBody(record, "UserID", "12") sends it as
            // "12".
            JSONObject object = new JSONObject(new Gson().toJson(record));
            for (int i = 0; i + 1 < extraPairs.length; i += 2) {
                object.put((String) extraPairs[i], extraPairs[i + 1] == null ? JSONObject.NULL : extraPairs[i + 1]);
            }
            return body(object);
        } catch (JSONException e) {
            e.printStackTrace();
            // A record that does not become a JSON object, for instance a null record that Gson
            // writes as null, goes out as an empty body {} instead of failing the request.
            return body(new JSONObject());
        }
    }

    /**
     * Form fields from name/value pairs. ApiService refuses null values, so a null is sent empty.
     */
    private static Map<String, String> form(String... pairs) {
        // A LinkedHashMap keeps the fields in the order given, and a repeated name keeps only its
        // last value. Example: form("PolicyNo", "P1", "CustomerID", null) gives PolicyNo=P1 and an
        // empty CustomerID.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    /**
     * The value at the path ("Data", "X", ...), or null when a step is missing or JSON null.
     */
    private static Object at(JSONObject json, String... path) {
        // Walks one key at a time. Example: with {"Data":{"StatusMessage":"Sent"}}, the path Data,
        // StatusMessage gives "Sent"; with {"Data":"Sent"} the same path gives null, because
        // "Sent" is not an object to look into. An empty path returns json itself.
        Object current = json;
        for (String key : path) {
            if (!(current instanceof JSONObject)) {
                return null;
            }
            JSONObject object = (JSONObject) current;
            // A missing key and a JSON null are treated alike, so every caller of text, object and
            // list needs just one null check.
            if (!object.has(key) || object.isNull(key)) {
                return null;
            }
            current = object.opt(key);
        }
        return current;
    }

    private static String text(JSONObject json, String... path) {
        Object value = at(json, path);
        // Any value comes back as text: a number 5 becomes "5" and a nested object becomes its
        // JSON text, which is how describeData and the payment checks can read Data fields
        // whatever their JSON type.
        return value == null ? null : value.toString();
    }

    private static <T> T object(JSONObject json, Class<T> type, String... path) {
        Object value = at(json, path);
        if (value == null) {
            return null;
        }
        // The value is written back to JSON text and read by Gson into the given class; a missing
        // or JSON-null value gives null, which the screens receive as it is.
        return new Gson().fromJson(value.toString(), type);
    }

    private static <T> ArrayList<T> list(JSONObject json, Class<T> type, String... path) throws JSONException {
        // Always returns a list and never null: a missing Data, or a Data that is not an array,
        // gives an empty list, so the screens show nothing rather than fail.
        ArrayList<T> items = new ArrayList<>();
        Object value = at(json, path);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                // getString yields the JSON text of an object element, which Gson then maps to the
                // type; the JSONException this method declares can only escape into onSuccess,
                // where Reply turns it into onError(null).
                items.add(gson.fromJson(array.getString(i), type));
            }
        }
        return items;
    }

    /**
     * A reply is accepted when "error" is absent or the number 0.
     */
    private static boolean isAccepted(JSONObject json) {
        // Only a number counts as the code: an absent key or JSON null is accepted, while a string
        // "0" is not a Number and so is a refusal. Example: {"error":0} and {"Data":[]} are
        // accepted; {"error":1} and {"error":"0"} are not.
        Object error = json.opt("error");
        return error == null || error == JSONObject.NULL || (error instanceof Number && ((Number) error).intValue() == 0);
    }

    private static String describe(JSONObject json) {
        // Looks in three places in turn: error_description, then Message, then Data when Data is a
        // plain string; the generic sentence is used only when all three are missing or empty.
        // Example: {"error":1,"Data":"Invalid TAC"} gives "Invalid TAC".
        String message = text(json, "error_description");
        if (TextUtils.isEmpty(message)) {
            message = text(json, "Message");
        }
        if (TextUtils.isEmpty(message) && at(json, "Data") instanceof String) {
            message = text(json, "Data");
        }
        return TextUtils.isEmpty(message) ? "The request could not be completed. Please try again." : message;
    }

    private static String errorText(Response<String> response) {
        try {
            // The error body is a one-shot stream, so its text is read once into raw and that copy
            // serves both the JSON attempt and the plain-text fallback.
            if (response.errorBody() != null) {
                String raw = response.errorBody().string();
                if (!TextUtils.isEmpty(raw)) {
                    try {
                        // A JSON error body is described like an ordinary refusal; a body that is
                        // not JSON, such as an HTML error page, is returned as its raw text.
                        return describe(new JSONObject(raw));
                    } catch (JSONException e) {
                        return raw;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Used when there is no error body, when it is empty, or when reading it failed. Example:
        // an empty HTTP 503 answer gives "The server answered 503. Please try again."
        return "The server answered " + response.code() + ". Please try again.";
    }

    private static void dismiss(ProgressDialog pd) {
        // Does nothing for null or for a dialog already closed, so a reply may dismiss in
        // onSuccess and MessageReply may dismiss again in onError without an error.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private static ProgressDialog showProgress(Context context, String message) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancellable, so the user cannot close it with back; the reply that received it must
        // close it, either in onSuccess or through MessageReply.onError or TransactionReply.
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    /**
     * Shows a message in the app's message dialog, or as a toast where no activity can host it.
     */
    private static void showMessage(Context context, String message) {
        // A null context, for example the activity of a fragment that was already detached when
        // its error arrived, or an empty message shows nothing at all.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // A finishing activity gets no dialog; commitAllowingStateLoss lets the dialog be
            // added even after the activity has saved its state, where a plain commit would throw.
            if (!activity.isFinishing()) {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(GenericMessageDialog2.newInstance(message), "ApiMessage")
                        .commitAllowingStateLoss();
            }
        } else {
            // A Context that is not a FragmentActivity cannot host the dialog fragment, so a short
            // toast carries the message instead.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A "~/path" document reference made absolute against BASE_URL; anything else is returned as
     * it is.
     */
    private static String resolve(String path) {
        if (path != null && path.startsWith("~")) {
            String relative = path.substring(1);
            while (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            return BASE_URL + relative;
        }
        // Full URLs, plain text and null come back unchanged.
        return path;
    }

    /**
     * Reads a reply the way the screens do: checked by AppUtils.checkResponse, parsed as JSON and
     * accepted when "error" is absent or 0. Everything else arrives in onError with the message to
     * show (null for a network failure).
     */
    private abstract static class Reply implements Callback<String> {
        /**
         * The endpoint's name, passed with every log entry to AppUtils.checkResponse so the log
         * shows which request answered.
         */
        private final String tag;

        Reply(String tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // A non-2xx answer is logged by its status code, not its body; 401 is split off so
            // subclasses can treat an expired session differently from other refusals.
            if (!response.isSuccessful()) {
                AppUtils.checkResponse(tag, "HTTP " + response.code());
                if (response.code() == 401) {
                    onUnauthorized();
                } else {
                    // Other refused statuses show the server's own error text, as errorText reads
                    // it, rather than the connection message.
                    onError(errorText(response));
                }
                return;
            }
            String body = response.body();
            // A body that AppUtils.checkResponse rejects is reported like a network failure, with
            // a null message.
            if (!AppUtils.checkResponse(tag, body)) {
                onError(null);
                return;
            }
            // A JSONException thrown by onSuccess itself, for instance from list or getJSONObject,
            // lands in the same catch as a body that is not JSON, so the screen gets onError(null)
            // instead of a crash.
            try {
                JSONObject json = new JSONObject(body);
                if (isAccepted(json)) {
                    onSuccess(json, body);
                } else {
                    // A parsed reply whose error is not 0 is refused with the text describe finds
                    // in it.
                    onError(describe(json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(null);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            AppUtils.checkResponse(tag, t.getLocalizedMessage());
            // A network failure brings no server message, so onError gets null and each subclass
            // picks its own wording.
            onError(null);
        }

        /**
         * Runs on the main thread for both enqueued calls and steps; json is the parsed reply and
         * body its raw text, which several screens cache and parse again themselves.
         */
        abstract void onSuccess(JSONObject json, String body) throws JSONException;

        /**
         * The default does nothing, so a plain Reply that does not override this drops its errors
         * without a word; MessageReply overrides it to show them.
         */
        void onError(String message) {
        }

        void onUnauthorized() {
            // By default an expired session is just one more error, carrying the fixed session
            // message.
            onError(SESSION_EXPIRED);
        }
    }

    /**
     * A Reply whose errors are shown in a message dialog: the progress dialog, if any, is closed
     * and the message (the connection error where there is none) shown over the screen, or over
     * the fragment's activity as it is when the error arrives.
     */
    private abstract static class MessageReply extends Reply {
        /**
         * The constructor used decides which of context and fragment is set, and the other stays
         * null; pd is null for replies with no progress dialog.
         */
        private final Context context;
        private final Fragment fragment;
        private final ProgressDialog pd;

        MessageReply(String tag, Context context, ProgressDialog pd) {
            super(tag);
            this.context = context;
            this.fragment = null;
            this.pd = pd;
        }

        MessageReply(String tag, Fragment fragment) {
            super(tag);
            this.context = null;
            // The fragment is kept rather than its activity, so the activity is looked up only
            // when an error arrives; a fragment no longer attached gives null and no message.
            this.fragment = fragment;
            this.pd = null;
        }

        @Override
        void onError(String message) {
            dismiss(pd);
            // A null message becomes the connection message, so a network failure is never silent
            // here, unlike in a plain Reply.
            showMessage(fragment != null ? fragment.getActivity() : context, message == null ? CONNECTION_ERROR : message);
        }
    }

    /**
     * A MessageReply for the transaction screens: an expired session goes back to login, and the
     * progress dialog, if any, is closed either way.
     */
    private abstract static class TransactionReply extends MessageReply {
        /**
         * Kept as the transaction screen's own type so the finishing check and logoutToLogin can
         * be called; the same activity and pd also reach MessageReply for showing errors.
         */
        final MyTransactionFragmentActivity activity;
        final ProgressDialog pd;

        TransactionReply(String tag, MyTransactionFragmentActivity activity, ProgressDialog pd) {
            super(tag, activity, pd);
            this.activity = activity;
            this.pd = pd;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // An answer that arrives after the screen started finishing is dropped, closing only
            // the spinner, so no next step, dialog or page change runs on a closing screen.
            if (activity.isFinishing()) {
                dismiss(pd);
                return;
            }
            // A live screen gets the normal Reply handling: status check, envelope check, then
            // onSuccess or onError.
            super.onResponse(call, response);
        }

        @Override
        void onUnauthorized() {
            // Replaces the session message: the spinner is closed and the user goes straight back
            // to login instead of seeing a dialog.
            dismiss(pd);
            activity.logoutToLogin();
        }
    }

    /**
     * Logs a reply nobody waits for.
     */
    private static Callback<String> logOnly(final String tag) {
        // A plain Callback, not a Reply: the body is only logged, never parsed, and nothing is
        // shown to the user.
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A successful answer logs its body, any other logs "HTTP" and the status, for
                // example "HTTP 500".
                AppUtils.checkResponse(tag, response.isSuccessful() ? response.body() : "HTTP " + response.code());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppUtils.checkResponse(tag, t.getLocalizedMessage());
            }
        };
    }

    private static String userId() {
        // Read from the stored profile at call time; with no profile the UserID fields go out
        // empty. Example: a profile with user ID 42 gives "42".
        UserProfile profile = AppSingleton.getInstance().getProfile();
        return profile == null ? "" : String.valueOf(profile.getUserID());
    }

    // endregion

    // region login and account

    /**
     * Password login. The tokens, login time and login details are stored, then the result goes
     * to LoginActivity.handleLoginResult; a refusal shows the server's description.
     */
    public static void login(Activity activity, String username, final String password) {
        // The cast makes a LoginActivity a precondition; the reply reports the outcome to its
        // handleLoginResult.
        final LoginActivity loginActivity = (LoginActivity) activity;
        // The OAuth password grant, sent as form fields; a null username or password goes out as
        // an empty value, as form does for any null.
        Map<String, String> fields = form(
                "grant_type", "password",
                "username", username,
                "password", password);
        // The typed password travels with tokenReply so handleLoginResult receives it together
        // with the token on every outcome.
        send(service().requestAccessToken(fields), tokenReply(loginActivity, password));
    }

    /**
     * Renews the session from the stored refresh token (biometric login).
     */
    public static void refreshSession(LoginActivity activity, String refreshToken) {
        Map<String, String> fields = form(
                "grant_type", "refresh_token",
                "refresh_token", refreshToken);
        // The refresh-token grant; handleLoginResult receives null as the password for this
        // renewal.
        send(service().refreshAccessToken(fields), tokenReply(activity, null));
    }

    private static Callback<String> tokenReply(final LoginActivity activity, final String password) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 2xx answer is read as a token reply; any other status falls to the else
                // branch with the server's error text.
                String body = response.isSuccessful() ? response.body() : null;
                if (body != null && AppUtils.checkResponse("Token", body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // Success is judged by a non-null access_token, not by the error number
                        // Reply uses, because the token endpoint answers in the OAuth shape.
                        if (json.has("access_token") && !json.isNull("access_token")) {
                            AuthToken token = new Gson().fromJson(body, AuthToken.class);
                            // The old session is cleared before the new token is stored, so
                            // clearSession cannot wipe what storeToken writes.
                            AppSingleton.getInstance().clearSession();
                            storeToken(token, body);
                            activity.handleLoginResult(password, token);
                            return;
                        }
                        // A reply without access_token is a refusal: the screen is told first,
                        // then the server's error_description is shown through describe.
                        activity.handleLoginResult(password, null);
                        showMessage(activity, describe(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activity.handleLoginResult(password, null);
                        showMessage(activity, CONNECTION_ERROR);
                    }
                } else {
                    // A 2xx answer reaches here only with an empty body or one that checkResponse
                    // rejected, so it gets the connection message; a refused status gets
                    // errorText.
                    String message = response.isSuccessful() ? CONNECTION_ERROR : errorText(response);
                    AppUtils.checkResponse("Token", message);
                    activity.handleLoginResult(password, null);
                    showMessage(activity, message);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppUtils.checkResponse("Token", t.getLocalizedMessage());
                // A network failure is handled like a refusal: the screen hears of a failed login,
                // then the connection message is shown.
                activity.handleLoginResult(password, null);
                showMessage(activity, CONNECTION_ERROR);
            }
        };
    }

    /**
     * Keeps a login reply (password login or renewal): tokens, a new login time, the reply itself.
     */
    public static void storeToken(AuthToken token, String json) {
        AppSingleton app = AppSingleton.getInstance();
        // Renewals go through the same method, so the refresh token and the pay-now and fund URLs
        // are replaced each time the session is renewed.
        app.setAccessToken(token.getAccessToken());
        app.setRefreshToken(token.getRefreshToken());
        // The login time is System.currentTimeMillis written as a decimal string.
        app.setLoginTimestamp(String.valueOf(System.currentTimeMillis()));
        // The whole reply is kept as it came; openPayPage later reads the user ID from it through
        // getSaveLogin.
        app.setSaveLogin(json);
        app.setPayNowUrl(token.getPayNowUrl());
        app.setFundUrl(token.getFundUrl());
    }

    /**
     * Step one of login: the server names the account behind an identity number or e-mail and
     * returns its security image, which the password page shows.
     */
    public static void submitLoginId(Context context, String loginId) {
        final LoginActivity activity = (LoginActivity) context;
        // The spinner is closed in onSuccess or, on any error, by MessageReply.
        final ProgressDialog pd = showProgress(activity, "Loading...");
        send(service().validateUser(loginId), new MessageReply("ValidateUser", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // Data is mapped to a UserProfile; only a profile with a user name moves on to the
                // password step, taking its Base64 security image along.
                UserProfile user = object(json, UserProfile.class, "Data");
                if (user != null && !TextUtils.isEmpty(user.getUserName())) {
                    activity.submitRegistration(user.getSecurityImageBase64String(), user.getUserName());
                } else {
                    // An accepted reply without a user shows whatever describe finds, falling back
                    // to the generic sentence.
                    showMessage(activity, describe(json));
                }
            }
        });
    }

    /**
     * Loads the profile of the logged-in user for the screen that asks. previousCall, if still
     * running, is cancelled first.
     */
    public static void fetchUserProfile(Call<String> previousCall, final Activity activity, String auth) {
        // Cancelling means the old call's answer is dropped by send, so an older profile reply
        // cannot reach the screen after a newer request was made.
        if (previousCall != null) {
            previousCall.cancel();
        }
        send(service().getUserProfile(auth), new Reply("UserProfile") {
            @Override
            void onSuccess(JSONObject json, String body) {
                // A reply without Data is handled as an error even though its error number was
                // accepted.
                Object data = at(json, "Data");
                if (data == null) {
                    onError(describe(json));
                    return;
                }
                // The raw Data text is stored before dispatch, so the screen called next can
                // already read the profile from AppSingleton.
                AppSingleton.getInstance().setProfile(data.toString());
                UserProfile profile = new Gson().fromJson(data.toString(), UserProfile.class);
                // The screen decides what follows: the phone home binds the profile, the
                // transactions screen loads its list, the login screen asks for the TAC, the
                // tablet home shows it; any other activity only gets the stored profile.
                if (activity instanceof HomeLandingActivity) {
                    ((HomeLandingActivity) activity).bindUserProfile(profile);
                } else if (activity instanceof MyTransactionActivity) {
                    ((MyTransactionActivity) activity).fetchTransactions();
                } else if (activity instanceof LoginActivity) {
                    // An account without full access is offered the registration TAC; skipping
                    // it goes on to home with minimum access.
                    ((LoginActivity) activity).requestTac(profile.getUserName(), String.valueOf(profile.getUserID()));
                } else if (activity instanceof HomeTabletLandingActivity) {
                    ((HomeTabletLandingActivity) activity).populateProfile(profile);
                }
            }

            @Override
            void onError(String message) {
                // The login screen is told the login failed on every error, including a network
                // failure, before any message appears.
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).handleLoginResult(null, null);
                }
                // A null message, from a network failure or a rejected body, shows no dialog here.
                if (message != null) {
                    showMessage(activity, message);
                }
            }
        });
    }

    /**
     * The tablet home's profile refresh; the profile goes to populateProfile.
     */
    public static void refreshProfile(Call<String> previousCall, HomeTabletLandingActivity activity, String auth) {
        // Sends the same request and reply as fetchUserProfile; the reply's type checks route the
        // profile to populateProfile for the tablet home.
        fetchUserProfile(previousCall, activity, auth);
    }

    /**
     * The app version check on the login screen; needs no login.
     */
    public static void fetchVersion(Callback<String> callback) {
        // The caller's callback reads the raw reply itself; no authorization is sent.
        send(service().getVersion(), callback);
    }

    /**
     * TAC for the registration dialog; the dialog itself reads the reply.
     */
    public static void requestTac(String username, String idType, String userId, String tacEnum, Callback<String> callback) {
        // The registration TAC sends UserID, whereas the login-screen and transaction versions
        // below send IDNumber.
        send(service().requestTac(form(
                "UserName", username,
                "IDType", idType,
                "UserID", userId,
                "TACEnum", tacEnum)), callback);
    }

    /**
     * TAC for forgotten user name or password, requested from the login screen.
     */
    public static void requestTac(Context context, String username, String idType, String idNumber, final String tacEnum) {
        final LoginActivity activity = (LoginActivity) context;
        // The spinner is closed in onSuccess or by MessageReply on an error.
        final ProgressDialog pd = showProgress(activity, "Loading...");
        send(service().requestTac(form(
                "UserName", username,
                "IDType", idType,
                "IDNumber", idNumber,
                "TACEnum", tacEnum)), new MessageReply("RequestTACAPI", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // StatusMessage may be missing: for the forgotten-user-name page that null is
                // passed on, and for other TAC kinds showMessage shows nothing.
                String status = text(json, "Data", "StatusMessage");
                // The forgotten-user-name TAC moves the login screen to page 2; any other TAC kind
                // stays on its page and shows the status in a dialog.
                if ("TAC_ForgetUsername".equals(tacEnum)) {
                    activity.showPage(2, status);
                } else {
                    showMessage(activity, status);
                }
            }
        });
    }

    /**
     * TAC for a transaction, requested from its TAC page.
     */
    public static void requestTac(final TacFragment fragment, String username, String idType, String idNumber, String tacEnum) {
        send(service().requestTac(form(
                "UserName", username,
                "IDType", idType,
                "IDNumber", idNumber,
                "TACEnum", tacEnum)), new Reply("RequestTACAPI") {
            @Override
            void onSuccess(JSONObject json, String body) {
                // The status text goes to the TAC page, which starts its countdown with it.
                fragment.startCountdown(text(json, "Data", "StatusMessage"));
            }

            @Override
            void onError(String message) {
                // Errors stay on the TAC page rather than opening a dialog; a network failure gets
                // the connection message.
                fragment.showError(message == null ? CONNECTION_ERROR : message);
            }
        });
    }

    public static void verifyTac(String auth, String username, String idType, String userId, String tac, Callback<String> callback) {
        // Sent as a JSON body, unlike requestTac's form fields, and with the caller's auth value.
        send(service().validateTacForRegistration(auth, body(
                "UserName", username,
                "IDType", idType,
                "UserID", userId,
                "TAC", tac)), callback);
    }

    /**
     * Tells the user name of an identity number once its TAC is confirmed (page 3 of login).
     */
    public static void verifyForgetUsername(Context context, String idType, String idNumber, String tac) {
        final LoginActivity activity = (LoginActivity) context;
        final ProgressDialog pd = showProgress(activity, "Loading...");
        // Form fields with the identity and the TAC; the spinner closes in onSuccess or through
        // MessageReply.
        send(service().forgetUsername(form(
                "IDType", idType,
                "IDNumber", idNumber,
                "TAC", tac)), new MessageReply("ForgetUsername", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // Page 3 receives the message describeData finds in the reply, which may be null.
                activity.showPage(3, describeData(json));
            }
        });
    }

    /**
     * Resets a forgotten password once its TAC is confirmed (page 5 of login).
     */
    public static void recoverUsername(Context context, String username, String idType, String idNumber, String tac) {
        final LoginActivity activity = (LoginActivity) context;
        final ProgressDialog pd = showProgress(activity, "Loading...");
        // Sent to the forgetPassword endpoint with the user name as well as the identity; page 5
        // receives the reply's message.
        send(service().forgetPassword(form(
                "UserName", username,
                "IDType", idType,
                "IDNumber", idNumber,
                "TAC", tac)), new MessageReply("ForgetPassword", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                activity.showPage(5, describeData(json));
            }
        });
    }

    /**
     * The message a success reply carries: Data.StatusMessage, a Data string, or the description.
     */
    private static String describeData(JSONObject json) {
        // Looks first for Data.StatusMessage, then Data as a plain string, then error_description,
        // and returns null when none is present. Example: {"error":0,"Data":"Password reset"}
        // gives "Password reset"; changePassword replaces a null with its own sentence.
        String message = text(json, "Data", "StatusMessage");
        if (TextUtils.isEmpty(message) && at(json, "Data") instanceof String) {
            message = text(json, "Data");
        }
        if (TextUtils.isEmpty(message)) {
            message = text(json, "error_description");
        }
        return message;
    }

    public static void changePassword(final Context context, final Object host, String auth, String oldPassword, String newPassword, String confirmPassword) {
        // A plain Reply is used so errors reach the host's own error field instead of a dialog;
        // the spinner is closed on both outcomes.
        final ProgressDialog pd = showProgress(context, "Loading...");
        send(service().changePassword(auth, form(
                "OldPassword", oldPassword,
                "NewPassword", newPassword,
                "ConfirmPassword", confirmPassword)), new Reply("ChangePassword") {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // host is typed Object so either the dialog or the full-page fragment can ask: the
                // dialog closes itself, the fragment clears its fields, and any other host only
                // sees the message.
                if (host instanceof ChangePasswordDialog) {
                    ((ChangePasswordDialog) host).dismissAllowingStateLoss();
                } else if (host instanceof ChangePasswordFragment) {
                    ((ChangePasswordFragment) host).clearFields();
                }
                String message = describeData(json);
                // An empty message falls back to a fixed confirmation.
                showMessage(context, TextUtils.isEmpty(message) ? "Your password has been changed." : message);
            }

            @Override
            void onError(String message) {
                dismiss(pd);
                // On an error the host shows the text itself, null becoming the connection
                // message; another host type shows nothing.
                String text = message == null ? CONNECTION_ERROR : message;
                if (host instanceof ChangePasswordDialog) {
                    ((ChangePasswordDialog) host).showError(text);
                } else if (host instanceof ChangePasswordFragment) {
                    ((ChangePasswordFragment) host).setExistingPasswordError(text);
                }
            }
        });
    }

    public static void loadSecurityImages(final Object host, String auth) {
        // No spinner; the host is called back with a list on every outcome.
        send(service().getSecurityImages(auth), new Reply("SecurityImages") {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                // Images are built by hand from each Data element: a missing SecurityImageId gives
                // 0, a missing ImageBase64String an empty string, and none starts out selected.
                ArrayList<SecurityImage> images = new ArrayList<>();
                Object data = at(json, "Data");
                if (data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element throws JSONException here, which Reply turns into
                        // onError and so into an empty list.
                        JSONObject item = array.getJSONObject(i);
                        images.add(new SecurityImage(item.optInt("SecurityImageId"), item.optString("ImageBase64String"), false));
                    }
                }
                deliver(images);
            }

            @Override
            void onError(String message) {
                // Any error, including a network failure, delivers an empty list, so the host is
                // called back whatever happens.
                deliver(new ArrayList<SecurityImage>());
            }

            private void deliver(ArrayList<SecurityImage> images) {
                // Hosts other than these two types are ignored.
                if (host instanceof SecurityImageDialog) {
                    ((SecurityImageDialog) host).setImages(images);
                } else if (host instanceof SecurityImageFragment) {
                    ((SecurityImageFragment) host).onImagesLoaded(images);
                }
            }
        });
    }

    public static void updateSecurityImage(final Context context, final Object host, String auth, String imageId) {
        // No spinner is passed; errors still show through MessageReply over the given context.
        send(service().updateSecurityImage(auth, form("SecurityImageId", imageId)), new MessageReply("UpdateSecurityImage", context, null) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // The host marks the image as selected only after the server accepted it.
                if (host instanceof SecurityImageDialog) {
                    ((SecurityImageDialog) host).updateSelectedImage();
                } else if (host instanceof SecurityImageFragment) {
                    ((SecurityImageFragment) host).applySelectedImage();
                }
            }
        });
    }

    public static void enableBiometric(String auth, Callback<String> callback) {
        // These account calls hand the raw reply to the caller's callback without any parsing
        // here.
        send(service().setBiometricEnabled(auth), callback);
    }

    public static void registerDeviceToken(String auth, String deviceToken, Callback<String> callback) {
        send(service().subscribePn(auth, body("DeviceToken", deviceToken)), callback);
    }

    public static void subscribePushNotification(String auth, String deviceToken, Callback<String> callback) {
        // Sends the same request as registerDeviceToken: the device token as DeviceToken in a JSON
        // body.
        registerDeviceToken(auth, deviceToken, callback);
    }

    /**
     * Asks for the exit survey at sign-out; the caller ends the session.
     */
    public static void signOut(String auth, Callback<String> callback) {
        // The survey endpoint serves as the sign-out request; the callback reads the reply.
        send(service().getSurvey(auth), callback);
    }

    // endregion

    // region home, products, forms, FAQ

    public static void fetchData(Context context, String auth, Callback<String> callback) {
        // fetchData and getPolicyListing send the same policy listing request; the context is not
        // sent, and the callback reads the reply.
        send(service().getPolicyListing(auth), callback);
    }

    public static void getPolicyListing(Context context, String auth, Callback<String> callback) {
        send(service().getPolicyListing(auth), callback);
    }

    public static void getProductConsideration(Context context, String auth, Callback<String> callback) {
        send(service().getProductForConsideration(auth), callback);
    }

    public static void getQuickLinks(String auth, Callback<String> callback) {
        send(service().getQuickLinks(auth), callback);
    }

    public static void fetchNotices(String auth, Callback<String> callback) {
        // Notices come from the module list endpoint.
        send(service().getModuleList(auth), callback);
    }

    /**
     * Products with their sub-levels, cached in AppSingleton and shown by the phone home.
     */
    public static void getProductCategory(final HomeLandingActivity activity, String auth, String userName) {
        // Errors show through MessageReply over the phone home; there is no spinner to close.
        send(service().getProductCategory(auth, form("UserName", userName)), new MessageReply("ProductCategory", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<Product> products = cacheProducts(json);
                // The products go over directly, while the sub-levels are read back from
                // AppSingleton, where cacheProducts has just stored them.
                activity.showProducts(products, AppSingleton.getInstance().getSolutionsDataSub1(), AppSingleton.getInstance().getSolutionsDataSub2());
            }
        });
    }

    /**
     * The tablet home's products.
     */
    public static void getSolutions(final HomeTabletLandingActivity activity, String auth, String userName) {
        send(service().getProductCategory(auth, form("UserName", userName)), new MessageReply("ProductCategory", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<Product> products = cacheProducts(json);
                // The tablet home gets the same three parts as the phone home, through
                // showSolutions.
                activity.showSolutions(products, AppSingleton.getInstance().getSolutionsDataSub1(), AppSingleton.getInstance().getSolutionsDataSub2());
            }
        });
    }

    private static ArrayList<Product> cacheProducts(JSONObject json) throws JSONException {
        // Three parallel lists under Data are read and stored as Gson JSON in AppSingleton; a
        // missing list is stored as "[]". Example: a reply with only ProductCategoryData still
        // clears both sub-level caches to empty lists.
        ArrayList<Product> products = list(json, Product.class, "Data", "ProductCategoryData");
        ArrayList<DataSub> dataSubs = list(json, DataSub.class, "Data", "ProductSub1Data");
        ArrayList<ProductNode> nodes = list(json, ProductNode.class, "Data", "ProductSub2Data");
        Gson gson = new Gson();
        AppSingleton.getInstance().setSolutions(gson.toJson(products));
        AppSingleton.getInstance().setSolutionsDataSub1(gson.toJson(dataSubs));
        AppSingleton.getInstance().setSolutionsDataSub2(gson.toJson(nodes));
        return products;
    }

    public static void getFaqs(final HomeTabletLandingActivity activity, String auth) {
        send(service().getFaqCategory(auth), new MessageReply("FAQ", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<Faq> faqs = list(json, Faq.class, "Data");
                // The list is cached in AppSingleton as JSON before the tablet home shows it.
                AppSingleton.getInstance().setFaqCategory(new Gson().toJson(faqs));
                activity.showFaqs(faqs);
            }
        });
    }

    public static void getFormCategories(final HomeTabletLandingActivity activity, String auth) {
        // On success the spinner is handed to handleFormCategories, which then owns closing it; on
        // an error MessageReply closes it.
        final ProgressDialog pd = showProgress(activity, "Loading...");
        send(service().getFormCategory(auth), new MessageReply("FormCategory", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<FormCategory> categories = list(json, FormCategory.class, "Data");
                AppSingleton.getInstance().setFormCategory(new Gson().toJson(categories));
                activity.handleFormCategories(categories, pd);
            }
        });
    }

    public static void getForms(final HomeTabletLandingActivity activity, String auth, final String categoryId, String keyword) {
        // Sent as JSON; categoryId is passed back with the results so the tablet home can tell
        // which category a reply belongs to.
        send(service().searchForms(auth, body("FormCategoryID", categoryId, "Keyword", keyword)), new Reply("FormSearch") {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<FormItem> items = list(json, FormItem.class, "Data");
                // Results are cached per category id before the screen is told.
                AppSingleton.getInstance().saveFormResult(categoryId, new Gson().toJson(items));
                activity.handleFormResults(categoryId, new ArrayList<Object>(items));
            }

            @Override
            void onError(String message) {
                // An error calls the same method with an empty list and shows no message.
                activity.handleFormResults(categoryId, new ArrayList<Object>());
            }
        });
    }

    /**
     * A search screen's answer: the items of the given type in Data, none on an error.
     */
    private static Reply searchReply(String tag, final Activity activity, final String keyword, final Class<?> type) {
        // Shared by the hospital and form searches; type picks the class each Data element is read
        // into.
        return new Reply(tag) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                // The keyword is passed back with the results; an activity that is not a
                // BaseSearchActivity receives nothing.
                showSearchResults(activity, keyword, new ArrayList<Object>(list(json, type, "Data")));
            }

            @Override
            void onError(String message) {
                // Errors appear as an empty result for the same keyword, with no dialog.
                showSearchResults(activity, keyword, new ArrayList<Object>());
            }
        };
    }

    private static void showSearchResults(Activity activity, String keyword, ArrayList<Object> results) {
        if (activity instanceof BaseSearchActivity) {
            ((BaseSearchActivity) activity).showResults(keyword, results);
        }
    }

    /**
     * The search screen's keyword search of forms in every category.
     */
    public static void searchForms(final Activity activity, String auth, final String keyword) {
        // An empty FormCategoryID is what spreads the search across all categories; each result is
        // read as a FormItem.
        send(service().searchForms(auth, body("FormCategoryID", "", "Keyword", keyword)), searchReply("FormSearch", activity, keyword, FormItem.class));
    }

    public static void requestFormItems(final FormContentFragment fragment, String auth, final String categoryId, String keyword) {
        // The same search as getForms, answered to a fragment: results cached by category, errors
        // shown as an empty list.
        send(service().searchForms(auth, body("FormCategoryID", categoryId, "Keyword", keyword)), new Reply("FormSearch") {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                ArrayList<FormItem> items = list(json, FormItem.class, "Data");
                AppSingleton.getInstance().saveFormResult(categoryId, new Gson().toJson(items));
                fragment.showForms(items);
            }

            @Override
            void onError(String message) {
                fragment.showForms(new ArrayList<FormItem>());
            }
        });
    }

    /**
     * Opens the pay-now page (PayNowURL of the login) for the given policies, or for all when the
     * list is null.
     */
    public static void openCertificate(Context context, String url, ArrayList<Policy> policies) {
        ArrayList<String> numbers = new ArrayList<>();
        if (policies != null) {
            for (Policy policy : policies) {
                // Each policy contributes its number; a null list leaves the numbers empty and
                // PolicyNo goes out blank.
                numbers.add(policy.getvPolicyNo());
            }
        }
        openPayPage(context, url, numbers);
    }

    /**
     * The tablet's restricted-access policy button: the pay-now page for the stored policy.
     */
    public static void getPolicyDetails(Context context, String policyNumber, ArrayList<Policy> policies) {
        // A given list wins over policyNumber; with neither, PolicyNo goes out blank.
        ArrayList<String> numbers = new ArrayList<>();
        if (policies != null) {
            for (Policy policy : policies) {
                numbers.add(policy.getvPolicyNo());
            }
        } else if (!TextUtils.isEmpty(policyNumber)) {
            numbers.add(policyNumber);
        }
        openPayPage(context, AppSingleton.getInstance().getPayNowUrl(), numbers);
    }

    private static void openPayPage(Context context, String url, ArrayList<String> policyNumbers) {
        // Without a pay-now URL, stored by storeToken from the login reply, the user is asked to
        // log in again and nothing opens.
        if (TextUtils.isEmpty(url)) {
            showMessage(context, "Some of the information are missing. Please re-login.");
            return;
        }
        AuthToken login = AppSingleton.getInstance().getSaveLogin();
        // The payload is a form-style string. Example: user 12 with policies P1 and P2 gives
        // "UserID=12&PolicyNo=P1,P2"; with no stored login, UserID is blank.
        String payload = "UserID=" + (login == null ? "" : login.getUserID())
                + "&PolicyNo=" + TextUtils.join(",", policyNumbers);
        // The page opens in RegistrationActivity, which gets the title, the resolved URL and the
        // payload as extras.
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra("title", "Pay Now");
        intent.putExtra("url", resolve(url));
        intent.putExtra("payload", payload);
        context.startActivity(intent);
    }

    // endregion

    // region policy details

    /**
     * GetPolicyDetail2 takes its values packed in one "encrypt" field: number, assignment and
     * product line joined by "|".
     */
    public static void getPolicyDetail(final PolicyDetailFragment fragment, String auth, final String policyNumber, String policyAssign, String productCode) {
        // Joined by string concatenation, so a null part becomes the text "null". Example: P123, A
        // and LP give "P123|A|LP".
        String packed = policyNumber + "|" + policyAssign + "|" + productCode;
        send(service().getPolicyDetail(auth, packed), new Reply("PolicyDetail") {
            @Override
            void onSuccess(JSONObject json, String body) {
                // The raw reply is cached under the policy number, then passed to the fragment
                // with false for no error.
                AppSingleton.getInstance().setPolicyDetail(policyNumber, body);
                fragment.handlePolicyResponse(false, body);
            }

            @Override
            void onError(String message) {
                // On an error the message, null for a network failure, goes to the same method
                // with true, so the fragment handles both outcomes in one place.
                fragment.handlePolicyResponse(true, message);
            }
        });
    }

    public static void loadPolicyNominee(final PolicyNomineeFragment fragment, String auth, final String policyNumber, String customerId) {
        // Same pattern as getPolicyDetail: cache the raw reply under the policy number, then call
        // the fragment with an error flag.
        send(service().getPolicyNominee(auth, form("PolicyNo", policyNumber, "CustomerID", customerId)), new Reply("PolicyNominee") {
            @Override
            void onSuccess(JSONObject json, String body) {
                AppSingleton.getInstance().setPolicyNominee(policyNumber, body);
                fragment.showPolicyDetails(false, body);
            }

            @Override
            void onError(String message) {
                fragment.showPolicyDetails(true, message);
            }
        });
    }

    public static void requestPremiumDetails(final PremiumDetailFragment fragment, String auth, final String policyNumber, String clientNumber, String productCode) {
        // Form fields PolicyNo, ClientNo and ProductCode; cached per policy number like the other
        // policy pages.
        send(service().getPolicyPremium(auth, form("PolicyNo", policyNumber, "ClientNo", clientNumber, "ProductCode", productCode)), new Reply("PolicyPremium") {
            @Override
            void onSuccess(JSONObject json, String body) {
                AppSingleton.getInstance().setPolicyPremium(policyNumber, body);
                fragment.populateDetails(false, body);
            }

            @Override
            void onError(String message) {
                fragment.populateDetails(true, message);
            }
        });
    }

    public static void requestClaimListing(final ClaimListingFragment fragment, String auth, final String policyNo, String customerId, String planCode) {
        // Claims follow the same cache-then-flag pattern, keyed by policy number.
        send(service().getPolicyClaimListing(auth, form("PolicyNo", policyNo, "CustomerID", customerId, "PlanCode", planCode)), new Reply("PolicyClaimListing") {
            @Override
            void onSuccess(JSONObject json, String body) {
                AppSingleton.getInstance().setPolicyClaim(policyNo, body);
                fragment.showClaims(false, body);
            }

            @Override
            void onError(String message) {
                fragment.showClaims(true, message);
            }
        });
    }

    public static void requestPolicyBenefits(final PolicyBenefitsFragment fragment, String auth, final String policyNo, String customerId, String planCode) {
        send(service().getPolicyBenefits(auth, form("PolicyNo", policyNo, "CustomerID", customerId, "PlanCode", planCode)), new Reply("PolicyBenefits") {
            @Override
            void onSuccess(JSONObject json, String body) {
                AppSingleton.getInstance().setPolicyBenefit(policyNo, body);
                fragment.showPaymentList(false, body);
            }

            @Override
            void onError(String message) {
                fragment.showPaymentList(true, message);
            }
        });
    }

    public static void requestPolicyBenefitNote(final PolicyBenefitsFragment fragment, String auth, final String policyNo) {
        // The benefit note has its own cache entry and fragment method, so the note and the
        // benefit list arrive separately and in either order.
        send(service().getPolicyBenefitNote(auth, form("PolicyNo", policyNo)), new Reply("PolicyBenefitNote") {
            @Override
            void onSuccess(JSONObject json, String body) {
                AppSingleton.getInstance().setPolicyBenefitNote(policyNo, body);
                fragment.showNote(false, body);
            }

            @Override
            void onError(String message) {
                fragment.showNote(true, message);
            }
        });
    }

    public static void loadPolicyStatement(final PolicyDetailFragment2 fragment, Context context, String policyNumber, String productCode, String policyId) {
        // Uses the stored authorization rather than a passed token; the context is not part of the
        // request.
        send(service().getPolicyStatementDetails(authorization(), form(
                "PolicyNo", policyNumber,
                "ProductCode", productCode,
                "PolicyID", policyId)), new Reply("PolicyStatement") {
            @Override
            void onSuccess(JSONObject json, String body) {
                fragment.parsePolicyDetails(body);
            }

            @Override
            void onError(String message) {
                // Every error, including an expired session, reaches the fragment as null rather
                // than as a message.
                fragment.parsePolicyDetails(null);
            }
        });
    }

    /**
     * Records a document download; nobody waits for the answer.
     */
    public static void recordStatementDownload(Context context, String policyNo, String typeCode, String date, String userId,
                                               String downloadDateTime, String category, String sessionToken, String deviceId, String itemId) {
        // sessionToken is passed where the other calls pass their authorization; with logOnly the
        // result is only logged and the user sees nothing.
        send(service().insertPolicyStatementDownload(sessionToken, body(
                "PolicyNo", policyNo,
                "TypeCode", typeCode,
                "StatementDate", date,
                "UserID", userId,
                "DownloadDateTime", downloadDateTime,
                "Category", category,
                "DeviceID", deviceId,
                "ItemID", itemId)), logOnly("PolicyStatementDownload"));
    }

    // endregion

    // region locations, enquiry

    public static void getBranchesByState(final LocateUsActivity activity, ApiService api, String state, final int category) {
        // These two take the caller's ApiService but still use the stored authorization.
        send(api.getBranch(authorization(), state), branchReply(activity, category));
    }

    public static void getNearbyBranches(final LocateUsActivity activity, ApiService api, double latitude, double longitude, String radius, final int category) {
        // Coordinates go out as decimal text, for example 3.139 becomes "3.139", with the radius
        // as given.
        send(api.getNearbyBranch(authorization(), form(
                "Latitude", String.valueOf(latitude),
                "Longitude", String.valueOf(longitude),
                "Radius", radius)), branchReply(activity, category));
    }

    private static Reply branchReply(final LocateUsActivity activity, final int category) {
        // category is passed back so the screen knows which list the branches belong to.
        return new MessageReply("Branch", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                activity.showLocations(list(json, Branch.class, "Data"), category);
            }

            @Override
            void onError(String message) {
                // The list is emptied before the message is shown, so the screen is not left with
                // results from an earlier search.
                activity.showLocations(new ArrayList<Branch>(), category);
                super.onError(message);
            }
        };
    }

    public static void searchHospitals(final HospitalListFragment fragment, String auth, String state, String keyword, final int stateIndex) {
        // The same reply serves the state search and the nearby search, both answering through
        // showResults with the state index passed in.
        send(service().getHospital(auth, body("State", state, "Keyword", keyword)), hospitalReply(fragment, stateIndex));
    }

    /**
     * The search screen's keyword search of panel hospitals in every state.
     */
    public static void searchHospitals(final Activity activity, String auth, final String keyword) {
        // An empty State searches every state, as an empty FormCategoryID does for forms.
        send(service().getHospital(auth, body("State", "", "Keyword", keyword)), searchReply("Hospital", activity, keyword, HospitalInfo.class));
    }

    public static void searchNearbyHospitals(final HospitalListFragment fragment, String auth, double latitude, double longitude, String radius, final int stateIndex) {
        send(service().getNearbyHospital(auth, form(
                "Latitude", String.valueOf(latitude),
                "Longitude", String.valueOf(longitude),
                "Radius", radius)), hospitalReply(fragment, stateIndex));
    }

    private static Reply hospitalReply(final HospitalListFragment fragment, final int stateIndex) {
        // MessageReply is given the fragment, so an error dialog goes to whatever activity holds
        // it when the error arrives.
        return new MessageReply("Hospital", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                fragment.showResults(list(json, HospitalInfo.class, "Data"), stateIndex);
            }

            @Override
            void onError(String message) {
                // As with branches, the results are cleared before the message is shown.
                fragment.showResults(new ArrayList<HospitalInfo>(), stateIndex);
                super.onError(message);
            }
        };
    }

    public static void getProductList(final DropMessageActivity activity, final int selectionType, String auth) {
        // Product and subject lists share one reply; selectionType tells the screen which
        // drop-down to fill.
        send(service().getProductSetup(auth), dropdownReply(activity, selectionType));
    }

    public static void getSubjectList(final DropMessageActivity activity, final int selectionType, String auth) {
        send(service().getSubjectSetup(auth), dropdownReply(activity, selectionType));
    }

    private static Reply dropdownReply(final DropMessageActivity activity, final int selectionType) {
        return new MessageReply("EnquirySetup", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                // Both lists are read as DropdownItem from Data.
                activity.showCustomList(selectionType, list(json, DropdownItem.class, "Data"));
            }
        };
    }

    public static void submitDropMessage(final DropMessageActivity activity, String auth, String productId, String subjectId, String description) {
        // The spinner stays up until the reply: closed before the thank-you dialog, or by
        // MessageReply on an error.
        final ProgressDialog pd = showProgress(activity, "Submitting...");
        send(service().submitEnquiry(auth, body(
                "ProductID", productId,
                "SubjectID", subjectId,
                "Description", description)), new MessageReply("SubmitEnquiry", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                activity.showThankYouDialog();
            }
        });
    }

    // endregion

    // region transaction history and e-documents

    public static void getTransactionHistory(final TransactionHistoryActivity activity, String auth, String userId, String dateFrom, String dateTo, String transTypeCode) {
        // Dates and the type code go as given; the reply is a list of TransactionLog under Data.
        send(service().getHistoryListing(auth, body(
                "UserID", userId,
                "DateFrom", dateFrom,
                "DateTo", dateTo,
                "TransactionLogCode", transTypeCode)), new MessageReply("HistoryListing", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                activity.showTransactions(list(json, TransactionLog.class, "Data"));
            }

            @Override
            void onError(String message) {
                // The screen is emptied before the message, as with the branch search.
                activity.showTransactions(new ArrayList<TransactionLog>());
                super.onError(message);
            }
        });
    }

    public static void getTransactionTypes(final TransactionHistoryActivity activity, String auth) {
        send(service().getTransactionType(auth), new MessageReply("TransactionType", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                // Only success is handled here; errors show through MessageReply.
                activity.setTransactionTypes(list(json, TransactionType.class, "Data"));
            }
        });
    }

    public static void getErrorLog(String auth, String transLogId, Callback<String> callback) {
        // The error-log listing returns its raw reply to the caller's callback.
        send(service().getHistoryErrorListing(auth, body("TransLogID", transLogId)), callback);
    }

    /**
     * An e-document reply: Data.EDocBase64String holds the PDF in Base64 or a "~/..." URL; the
     * history screen opens either.
     */
    private static Reply eDocReply(final Context context, final String title) {
        return new MessageReply("EDocURL", context, null) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // Data.EDocBase64String holds either Base64 PDF data or a link; an empty or
                // missing value means the document is not ready.
                String document = text(json, "Data", "EDocBase64String");
                if (TextUtils.isEmpty(document)) {
                    // The history screen opens documents itself, the transaction screen goes
                    // through openPdf, and any other context gets nothing.
                    showMessage(context, "The document is not available yet.");
                } else if (context instanceof TransactionHistoryActivity) {
                    ((TransactionHistoryActivity) context).openDocument(title, title + ".pdf", document);
                } else if (context instanceof MyTransactionFragmentActivity) {
                    openPdf((MyTransactionFragmentActivity) context, title + ".pdf", document);
                }
            }
        };
    }

    /**
     * Opens a document given as Base64 PDF in the app's viewer, or a "~/..." or full URL in the
     * browser.
     */
    private static void openPdf(MyTransactionFragmentActivity activity, String fileName, String document) {
        if (TextUtils.isEmpty(document)) {
            return;
        }
        // Links are told apart from Base64 data by how they start: "~" for server-relative paths,
        // "http" for full ones. Example: "~/EDoc/x.pdf" opens BASE_URL + "EDoc/x.pdf" in a
        // browser.
        if (document.startsWith("~") || document.startsWith("http")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(resolve(document))));
            } catch (android.content.ActivityNotFoundException e) {
                // With no app able to view the link, nothing is shown to the user.
                e.printStackTrace();
            }
        } else {
            // Anything else is handed over as Base64 PDF data under the given file name.
            activity.openBase64Pdf(fileName, document);
        }
    }

    private static RequestBody eDocBody(String transTypeId, String transLogId, String pentaRefNo) {
        // Shared by the e-document fetches below; each picks its own endpoint, and the reply
        // handling through eDocReply is the same.
        return body("TransTypeID", transTypeId, "TransLogID", transLogId, "PENTARefNo", pentaRefNo);
    }

    public static void fetchMedicalCardEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        // title becomes both the viewer title and, with ".pdf" added, the file name.
        send(service().getMedicalEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchDirectCreditEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getDirectCreditEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchChangeOfAddressEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getChangeOfAddressEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchWithdrawalEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getWithdrawalCpcdEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchChangeOfEmailContactEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getChangeOfEmailContactEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchDuplicateContractPrintingEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getDuplicateEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchPaymentModeEForms(Context context, String title, String auth, String transTypeId, String transLogId, String transTypeId2, String pentaRefNo) {
        send(service().getPaymentModeEdocUrl(auth, eDocBody(transTypeId, transLogId, pentaRefNo)), eDocReply(context, title));
    }

    public static void fetchPaymentMethodEForms(Context context, String title, String auth, String transTypeId, String transLogId, String eDocRefNo) {
        // The payment-method e-document is keyed by EDocRefNo instead of PENTARefNo.
        send(service().getPaymentMethodEdocUrl(auth, body(
                "TransTypeID", transTypeId,
                "TransLogID", transLogId,
                "EDocRefNo", eDocRefNo)), eDocReply(context, title));
    }

    /**
     * A claim has several forms: Data is a list of {FormName, FormPath}, shown in the file list.
     */
    public static void fetchClaimNotificationEForms(final Context context, String auth, TransactionLog log, final ArrayList<FormInfo> forms) {
        // The claim's own ids and claim number come from the TransactionLog.
        send(service().getClaimNotificationEdocUrl(auth, body(
                "TransTypeID", log.getTransTypeID(),
                "TransLogID", log.getTransLogID(),
                "PENTARefNo", log.getpENTARefNo(),
                "ClaimNumber", log.getClaimNumber())), new MessageReply("ClaimEDocURL", context, null) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                // The results are added to the caller's list, so any entries already in it stay
                // and are shown with them.
                forms.addAll(list(json, FormInfo.class, "Data"));
                // An empty list gives the not-available message; otherwise the file list dialog
                // opens, provided the screen is not finishing.
                if (forms.isEmpty()) {
                    showMessage(context, "The document is not available yet.");
                } else if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .add(FileListDialog.newInstance(forms), "ClaimForms")
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    public static void loadClaimEDocs(Context context, String auth, TransactionLog log, ArrayList<FormInfo> forms) {
        // The same request and dialog as fetchClaimNotificationEForms.
        fetchClaimNotificationEForms(context, auth, log, forms);
    }

    private static RequestBody logBody(String userId, String transId) {
        // The log listings below all send this body and return the raw reply; they differ only in
        // endpoint.
        return body("UserID", userId, "TransID", transId);
    }

    public static void getClaimLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getClaimLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getDuplicateLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getDuplicateLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getMedicalLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getMedicalLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getAddressLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getAddressLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getDirectLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getDirectLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getEmailLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getEmailLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getPaymentLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getPaymentLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getWithdrawalLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getWithdrawalLogListing(auth, logBody(userId, transId)), callback);
    }

    public static void getPaymentModeLogListing(String auth, String userId, String transId, Callback<String> callback) {
        send(service().getPaymentModeLogListing(auth, logBody(userId, transId)), callback);
    }

    // endregion

    // region look-ups and messages used by the transaction pages

    public static void getCustomMessage(String auth, String code, Callback<String> callback) {
        // The code goes as MessageCode; the overload below takes an ApiService and uses the stored
        // authorization.
        send(service().getCustomMessage(auth, body("MessageCode", code)), callback);
    }

    public static void getCustomMessage(ApiService api, String code, Callback<String> callback) {
        send(api.getCustomMessage(authorization(), body("MessageCode", code)), callback);
    }

    public static void verifyCode(String auth, String code, Callback<String> callback) {
        // verifyCode sends the same custom-message request as getCustomMessage.
        getCustomMessage(auth, code, callback);
    }

    public static void verifyCode(ApiService api, String code, Callback<String> callback) {
        getCustomMessage(api, code, callback);
    }

    public static void fetchByCategory(String auth, String categoryCode, Callback<String> callback) {
        // These look-ups send their fields as JSON and return the raw reply to the caller.
        send(service().getAddressTnc(auth, body("CategoryCode", categoryCode)), callback);
    }

    public static void searchByText(String auth, String keyword, Callback<String> callback) {
        send(service().getClaimTypeMain(auth, body("Keyword", keyword)), callback);
    }

    public static void fetchByMainCode(String auth, String mainCode, Callback<String> callback) {
        send(service().getClaimTypeSub(auth, body("MainCode", mainCode)), callback);
    }

    public static void getBankList(String auth, String keyword, String bankType, Callback<String> callback) {
        send(service().getBankList(auth, body("Keyword", keyword, "BankType", bankType)), callback);
    }

    public static void getReplacementReasons(String auth, String keyword, Callback<String> callback) {
        send(service().getReplacementReason(auth, body("Keyword", keyword)), callback);
    }

    public static void getTransTypeNumber(String auth, Callback<String> callback) {
        // No body: only the authorization is sent.
        send(service().getTransTypeRunningNumber(auth), callback);
    }

    public static void getRemainingAmount(ApiService api, Callback<String> callback) {
        send(api.getDuplicateRemittanceAmount(authorization()), callback);
    }

    public static void getMedicalCardAmount(String auth, Callback<String> callback) {
        send(service().getMisplacedAmount(auth), callback);
    }

    public static void getCountries(final AddressFormFragment fragment, String auth, String keyword) {
        // Country lists are read as Address items under Data; errors show over the fragment's
        // activity.
        send(service().getCountry(auth, body("Keyword", keyword)), new MessageReply("Country", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                fragment.setCountries(list(json, Address.class, "Data"));
            }
        });
    }

    public static void loadCountries(final TinFragment fragment, ApiService api, String keyword) {
        // The TIN page's version uses the caller's ApiService and the stored authorization.
        send(api.getCountry(authorization(), body("Keyword", keyword)), new MessageReply("Country", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) throws JSONException {
                fragment.setCountries(list(json, Address.class, "Data"));
            }
        });
    }

    public static void searchPostCode(final AddressFormFragment fragment, String auth, String postcode) {
        send(service().getPostcode(auth, body("Postcode", postcode)), new MessageReply("Postcode", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // A postcode answers with one Address under Data; without it, the reply's
                // description is shown over the fragment's activity.
                Address address = object(json, Address.class, "Data");
                if (address != null) {
                    fragment.setLocation(address);
                } else {
                    showMessage(fragment.getActivity(), describe(json));
                }
            }
        });
    }

    public static void insertCrs(ApiService api, Map<String, String> crs, Callback<String> callback) {
        // The map becomes a JSON object of strings, one field per entry.
        send(api.insertAddressCrs(authorization(), body(new JSONObject(crs))), callback);
    }

    public static void deleteCrs(ApiService api, String transCoaCrsId, Callback<String> callback) {
        send(api.deleteAddressCrs(authorization(), body("TransCOACRSID", transCoaCrsId)), callback);
    }

    // endregion

    // region policy listings and drafts loaded by the transaction pages

    private static RequestBody listingBody(String clientIds, boolean fullAccess) {
        // FullAccessFlag goes out as a JSON boolean, not text. Example: listingBody("C1,C2", true)
        // gives {"ClientIds":"C1,C2","FullAccessFlag":true}.
        return body("ClientIds", clientIds, "FullAccessFlag", fullAccess);
    }

    public static void getFullOrMinimumPolicy(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        // Each listing below sends listingBody to a different transaction's policy listing and
        // returns the raw reply.
        send(service().getClaimPolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void getFullOrMinimumQuote(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getAddressPolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void getPaymentPolicy(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getDirectPolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void getPolicyListing(ApiService api, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(api.getDuplicatePolicyListing(authorization(), listingBody(clientIds, fullAccess)), callback);
    }

    public static void getMedicalCardListing(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getMedicalPolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void sendFullOrMinimum(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        // Sends the medical-card listing request, the same as getMedicalCardListing.
        getMedicalCardListing(auth, clientIds, fullAccess, callback);
    }

    public static void getEmailContactDetail(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getEmailDetails(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void fetchFullOrMinimum(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getPaymentPolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void fetchPlanSummary(ApiService api, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(api.getWithdrawalPolicyListing(authorization(), listingBody(clientIds, fullAccess)), callback);
    }

    public static void submitTncFullOrMinimum(String auth, String clientIds, boolean fullAccess, Callback<String> callback) {
        send(service().getPaymentModePolicyListing(auth, listingBody(clientIds, fullAccess)), callback);
    }

    public static void searchLifeAssured(String auth, String userId, String eventPersonType, String lifeAssuredIdNumber, Callback<String> callback) {
        // Drafts are looked up by user and, for some transactions, by policy or life assured; the
        // callbacks read the raw reply.
        send(service().getClaimDraft(auth, body(
                "UserID", userId,
                "EventPersonType", eventPersonType,
                "LifeAssuredIdentityNumber", lifeAssuredIdNumber)), callback);
    }

    public static void getDraft(String auth, String userId, Callback<String> callback) {
        send(service().getDirectDraft(auth, body("UserID", userId)), callback);
    }

    public static void fetchPolicy(ApiService api, String userId, String policyNumber, Callback<String> callback) {
        send(api.getWithdrawalDraft(authorization(), body("UserID", userId, "PolicyNumber", policyNumber)), callback);
    }

    public static void getReplacementDraft(String auth, String userId, String policyNumber, String lifeAssuredName, Callback<String> callback) {
        send(service().getMedicalDraft(auth, body(
                "UserID", userId,
                "PolicyNumber", policyNumber,
                "LifeAssuredName", lifeAssuredName)), callback);
    }

    public static void fetchTransMc(String auth, String transMcId, Callback<String> callback) {
        // Uploaded files of a medical card or withdrawal transaction, looked up by its transaction
        // id.
        send(service().getMedicalUploadedFiles(auth, body("TransMCID", transMcId)), callback);
    }

    public static void getTransWoccDetails(String auth, String transWoccId, Callback<String> callback) {
        send(service().getWithdrawalUploadedFiles(auth, body("TransWOCCID", transWoccId)), callback);
    }

    public static void submitPolicyChange(String auth, String policyNumbers, String lifeAssuredNames, String planNames, String effectiveDates, Callback<String> callback) {
        // The joined policy values go as given to the medical card e-document endpoint.
        send(service().getMedicalCardEdocUrl(auth, body(
                "PolicyNumber", policyNumbers,
                "LifeAssuredName", lifeAssuredNames,
                "PlanName", planNames,
                "EffectiveDate", effectiveDates)), callback);
    }

    public static void getContractPrintingDetails(final DuplicateContractPrintingFragment fragment, ApiService api, String userId, String policyNumber) {
        // Sent as form fields; the fragment receives the draft's details, or null when Data lacks
        // them.
        send(api.getDuplicateDraft(authorization(), form("UserID", userId, "PolicyNumber", policyNumber)), new MessageReply("DuplicateDraft", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                fragment.fillTransactionDetails(object(json, PolicyPayment.class, "Data", "DuplicateContractPrintingDetailsData"));
            }
        });
    }

    public static void loadDraft(final PolicyListFragment fragment, String auth, String userId) {
        send(service().getAddressDraft(auth, form("UserID", userId)), new MessageReply("AddressDraft", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // A missing address draft reaches the fragment as null.
                fragment.setAddress(object(json, ChangeOfAddressDetails.class, "Data", "ChangeOfAddressDetailsData"));
            }
        });
    }

    public static void loadPaymentModeDraft(final ChangePaymentModeFragment fragment, String auth, String userId, String policyNumber) {
        send(service().getPaymentModeDraft(auth, body("UserID", userId, "PolicyNumber", policyNumber)), new MessageReply("PaymentModeDraft", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                fragment.applyPaymentModeRequest(object(json, PolicyChangeRecord.class, "Data", "PaymentModeDetailsData"));
            }
        });
    }

    public static void changeEffectiveDate(final ChangePaymentModeFragment fragment, String auth, String clientIds, boolean fullAccess, String paymentMode, String policyNumber) {
        send(service().getPaymentModeEffectiveDate(auth, body(
                "ClientIds", clientIds,
                "FullAccessFlag", fullAccess,
                "PaymentMode", paymentMode,
                "PolicyNumber", policyNumber)), new MessageReply("EffectiveDate", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // Data.EffectiveDate and Data.EndorseMessage go to the fragment; either may be
                // null.
                fragment.setEffectiveDate(text(json, "Data", "EffectiveDate"), text(json, "Data", "EndorseMessage"));
            }

            @Override
            void onError(String message) {
                // On any error the date is cleared before the message is shown.
                fragment.setEffectiveDate("", null);
                super.onError(message);
            }
        });
    }

    public static void changePaymentMethod(final com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment fragment, String auth, String userId, String oldMethod, String newMethod) {
        send(service().getPaymentDraft(auth, body("UserID", userId, "OldMethod", oldMethod, "NewMethod", newMethod)), new MessageReply("PaymentDraft", fragment) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // The fragment may have been removed by the time the reply arrives, so the details
                // are applied only while it is added.
                if (fragment.isAdded()) fragment.applyPaymentDetails(object(json, PaymentChangeRequest.class, "Data", "PaymentMethodDetailsData"));
            }
        });
    }

    /**
     * Removes an uploaded medical card document; the transaction screen reloads its uploads.
     */
    public static void deleteUploadedFile(final Context context, String auth, String transMcFileUploadId) {
        // A MessageReply, not a TransactionReply, so the delete is enqueued at once instead of
        // waiting in the step queue.
        send(service().uploadDeleteMedical(auth, body("TransMCFileUploadID", transMcFileUploadId)), uploadDeleteReply(context));
    }

    /**
     * Removes an uploaded withdrawal document.
     */
    public static void deleteFile(final Context context, String auth, String transWoccFileUploadId) {
        send(service().uploadDeleteWithdrawal(auth, body("TransWOCCFileUploadID", transWoccFileUploadId)), uploadDeleteReply(context));
    }

    private static Reply uploadDeleteReply(final Context context) {
        return new MessageReply("UploadDelete", context, null) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // Only the transaction screen reloads its uploads; other contexts see only errors.
                if (context instanceof MyTransactionFragmentActivity) {
                    ((MyTransactionFragmentActivity) context).refreshUploads();
                }
            }
        };
    }

    // endregion

    // region transaction steps (MyTransactionFragmentActivity)

    /**
     * Saves a transaction's draft; with keep false (the user cancelled the submission) the draft
     * is removed instead. A saved draft goes back to the screen's next step, if it names one.
     */
    private static void saveDraft(MyTransactionFragmentActivity activity, boolean keep, Call<String> insert,
                                  Call<String> delete, Runnable next) {
        // The callers build only the call for the chosen branch; the other argument is null and is
        // never sent.
        if (keep) {
            // The save goes through store, a TransactionReply, so it waits its turn in the step
            // queue and runs next only once accepted.
            store(activity, insert, "SaveDraft", next);
        } else {
            // The delete goes to sendStep directly: logOnly is not a TransactionReply, so send
            // would have enqueued it outside the order of the other steps.
            sendStep(delete, logOnly("DeleteDraft"));
        }
    }

    public static void saveClaimDraft(final MyTransactionFragmentActivity activity, ApiService api, String userId, final ClaimDetail claim, boolean keep) {
        if (claim == null) {
            return;
        }
        String auth = authorization();
        // Claim drafts have no next step: the record's JSON plus UserID is saved, or the draft is
        // removed by TransCNID.
        saveDraft(activity, keep,
                keep ? api.insertClaim(auth, recordBody(claim, "UserID", userId)) : null,
                keep ? null : api.deleteClaim(auth, body("TransCNID", claim.getTransCNID(), "UserID", userId)),
                null);
    }

    public static void saveDuplicateContractDraft(final MyTransactionFragmentActivity activity, ApiService api, int userId, final PolicyPayment payment, boolean keep) {
        if (payment == null) {
            return;
        }
        String auth = authorization();
        // The int user id is written as text in both the save and the delete body.
        saveDraft(activity, keep,
                keep ? api.insertDuplicate(auth, recordBody(payment, "UserID", String.valueOf(userId))) : null,
                keep ? null : api.deleteDuplicate(auth, body("TransDCPID", payment.getTransDCPID(), "UserID", String.valueOf(userId))),
                null);
    }

    public static void saveMedicalCardDraft(final MyTransactionFragmentActivity activity, ApiService api, String userId, final PolicyReplacementRecord record, boolean keep) {
        if (record == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertMedical(auth, recordBody(record, "UserID", userId)) : null,
                keep ? null : api.deleteMedical(auth, body("TransMCID", record.getTransMCID(), "UserID", userId)),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save is accepted, the screen fills the riders from the record
                        // it saved.
                        activity.populateMedicalRiders(record);
                    }
                });
    }

    public static void saveAddressDraft(final MyTransactionFragmentActivity activity, ApiService api, int userId, final ChangeOfAddressDetails address, boolean keep) {
        if (address == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertAddress(auth, recordBody(address, "UserID", String.valueOf(userId))) : null,
                keep ? null : api.deleteAddress(auth, body("TransCOAID", address.getTransCOAID(), "UserID", String.valueOf(userId))),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save, the address fields are filled from the saved record.
                        activity.populateCoaFields(address);
                    }
                });
    }

    public static void saveDirectCreditDraft(final MyTransactionFragmentActivity activity, ApiService api, String userId, final PolicyAccountInfo account, boolean keep) {
        if (account == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertDirect(auth, recordBody(account, "UserID", userId)) : null,
                keep ? null : api.deleteDirect(auth, body("TransDCID", account.getTransDCID(), "UserID", userId)),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save, the policy assignment is shown from the saved account.
                        activity.populatePolicyAssign(account);
                    }
                });
    }

    public static void saveContactDraft(final MyTransactionFragmentActivity activity, ApiService api, String userId, final ContactInfo contact, boolean keep) {
        if (contact == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertEmail(auth, recordBody(contact, "UserID", userId)) : null,
                keep ? null : api.deleteEmail(auth, body("TransCOECID", contact.getTransCOECID(), "UserID", userId)),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save, the screen goes on with the contact change it saved.
                        activity.submitCoec(contact);
                    }
                });
    }

    public static void savePaymentMethodDraft(final MyTransactionFragmentActivity activity, ApiService api, int userId, final PaymentChangeRequest request, boolean keep) {
        if (request == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertPayment(auth, recordBody(request, "UserID", String.valueOf(userId))) : null,
                keep ? null : api.deletePayment(auth, body("TransPMID", request.getTransPMID(), "UserID", String.valueOf(userId))),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save, the payment method fields are filled from the saved
                        // request.
                        activity.populatePaymentMethod(request);
                    }
                });
    }

    public static void saveWithdrawalDraft(final MyTransactionFragmentActivity activity, ApiService api, String userId, final PolicyPaymentDetail detail, boolean keep) {
        if (detail == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertWithdrawal(auth, recordBody(detail, "UserID", userId)) : null,
                keep ? null : api.deleteWithdrawal(auth, body("TransWOCCID", detail.getTransWOCCID(), "UserID", userId)),
                new Runnable() {
                    @Override
                    public void run() {
                        // After the save, the screen checks the trust policy on the saved detail.
                        activity.checkTrustPolicy(detail);
                    }
                });
    }

    public static void savePaymentModeDraft(final MyTransactionFragmentActivity activity, ApiService api, int userId, final PolicyChangeRecord record, boolean keep) {
        if (record == null) {
            return;
        }
        String auth = authorization();
        saveDraft(activity, keep,
                keep ? api.insertPaymentMode(auth, recordBody(record, "UserID", String.valueOf(userId))) : null,
                keep ? null : api.deletePaymentMode(auth, body("TransPMOID", record.getTransPMOID(), "UserID", String.valueOf(userId))),
                new Runnable() {
                    @Override
                    public void run() {
                        // The next step opens a "Saving..." spinner and hands it to
                        // submitPaymentMode, which then owns closing it.
                        activity.submitPaymentMode(record, showProgress(activity, "Saving..."));
                    }
                });
    }

    /**
     * Checks the claim on page 0; an accepted claim goes on to the declaration page.
     */
    public static void saveClaimDetails(final MyTransactionFragmentActivity activity, ApiService api, final ClaimDetail claim) {
        if (claim == null) {
            return;
        }
        // An id is made before the first request, so this claim keeps the same TransCNID in every
        // later step; the claim object itself is changed.
        if (TextUtils.isEmpty(claim.getTransCNID())) {
            claim.setTransCNID(AppUtils.generateTransactionId());
        }
        final ProgressDialog pd = showProgress(activity, "Loading...");
        // Sent as a TransactionReply, so it joins the step queue behind any save still waiting.
        send(api.validateClaim(authorization(), recordBody(claim, "UserID", userId())), new TransactionReply("ValidateClaim", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // The claim, now carrying its id, goes back to the screen.
                activity.onClaimLoaded(claim);
            }
        });
    }

    /**
     * Stores the checked claim (claim Insert).
     */
    public static void updateClaimNotification(MyTransactionFragmentActivity activity, ApiService api, JSONObject claim) {
        // withUser adds UserID only when it is missing, unlike recordBody, which always overwrites
        // it.
        store(activity, api.insertClaim(authorization(), body(withUser(claim))), "ClaimInsert", null);
    }

    public static void updateDuplicateContract(final MyTransactionFragmentActivity activity, ApiService api, JSONObject payment) {
        send(api.updateDuplicatePaymentDetails(authorization(), body(withUser(payment))), new TransactionReply("DuplicatePaymentDetails", activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // Once the payment details are stored, the contract is submitted with no spinner.
                activity.submitDuplicateContract(null);
            }
        });
    }

    public static void updateMedicalCard(MyTransactionFragmentActivity activity, ApiService api, JSONObject record) {
        store(activity, api.insertMedical(authorization(), body(withUser(record))), "MedicalInsert", null);
    }

    public static void saveAddressDetails(MyTransactionFragmentActivity activity, ApiService api, ChangeOfAddressDetails address) {
        if (address == null) {
            return;
        }
        // recordBody sets UserID from the stored profile, replacing any value in the address.
        store(activity, api.insertAddress(authorization(), recordBody(address, "UserID", userId())), "AddressInsert", null);
    }

    public static void updateDirectCredit(MyTransactionFragmentActivity activity, ApiService api, JSONObject account) {
        store(activity, api.insertDirect(authorization(), body(withUser(account))), "DirectInsert", null);
    }

    public static void updateContactDetails(MyTransactionFragmentActivity activity, ApiService api, JSONObject contact) {
        store(activity, api.insertEmail(authorization(), body(withUser(contact))), "EmailInsert", null);
    }

    public static void updatePaymentMethod(MyTransactionFragmentActivity activity, ApiService api, JSONObject request) {
        store(activity, api.insertPayment(authorization(), body(withUser(request))), "PaymentInsert", null);
    }

    public static void updateWithdrawal(MyTransactionFragmentActivity activity, ApiService api, JSONObject detail) {
        store(activity, api.insertWithdrawal(authorization(), body(withUser(detail))), "WithdrawalInsert", null);
    }

    /**
     * Stores the chosen payment mode; once stored, the terms page follows.
     */
    public static void updatePaymentMode(final MyTransactionFragmentActivity activity, ApiService api, JSONObject record, final ProgressDialog pd) {
        send(api.insertPaymentMode(authorization(), body(withUser(record))), new TransactionReply("PaymentModeInsert", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // The spinner passed in is closed here on success and by MessageReply on an error.
                activity.goToNextPage();
            }
        });
    }

    private static JSONObject withUser(JSONObject record) {
        // The caller's object itself is changed; a null record stays null and is later sent as {}.
        if (record != null && !record.has("UserID")) {
            try {
                record.put("UserID", userId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    /**
     * Records that the terms or the declaration of a step were accepted; the screen has already
     * moved on, so only a refusal is shown.
     */
    private static void accept(MyTransactionFragmentActivity activity, Call<String> call, Runnable next) {
        // An acceptance is stored like any other step: queued in order, errors shown, next run
        // only on success.
        store(activity, call, "AcceptDeclaration", next);
    }

    /**
     * Sends a step whose answer matters only when refused; next, if any, runs once it is accepted.
     */
    private static void store(MyTransactionFragmentActivity activity, Call<String> call, String tag, final Runnable next) {
        send(call, new TransactionReply(tag, activity, null) {
            @Override
            void onSuccess(JSONObject json, String body) {
                // next runs on the main thread once accepted; a refusal shows its message and next
                // never runs.
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private static Map<String, String> acceptForm(String transIdName, String transId) {
        // Form fields with the transaction's id under its own name plus UserID. Example:
        // acceptForm("TransMCID", "M1") gives TransMCID=M1 and UserID from the profile.
        return form(transIdName, transId, "UserID", userId());
    }

    public static void acceptClaimDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        // The claim's acceptance is sent as JSON rather than acceptForm's form fields.
        accept(activity, api.updateClaimTncDate(authorization(), body("TransCNID", transId, "UserID", userId())), null);
    }

    /**
     * The duplicate contract's declaration page moves on only once the acceptance is recorded.
     */
    public static void acceptDuplicateContractDeclaration(final MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateDuplicateTncDate(authorization(), acceptForm("TransDCPID", transId)), new Runnable() {
            @Override
            public void run() {
                // Submitted with no spinner once the acceptance is stored.
                activity.submitWithDialog(null);
            }
        });
    }

    public static void acceptMedicalCardDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateMedicalTncDate(authorization(), acceptForm("TransMCID", transId)), null);
    }

    public static void acceptAddressDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateAddressTncDate(authorization(), acceptForm("TransCOAID", transId)), null);
    }

    public static void acceptDirectCreditTerms(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        // Direct credit records its terms and its declaration separately, through two endpoints
        // for the same TransDCID.
        accept(activity, api.updateDirectTncDate(authorization(), acceptForm("TransDCID", transId)), null);
    }

    public static void acceptDirectCreditDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateDirectDeclarationDate(authorization(), acceptForm("TransDCID", transId)), null);
    }

    public static void acceptContactDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateEmailTncDate(authorization(), acceptForm("TransCOECID", transId)), null);
    }

    public static void acceptPaymentMethodDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updatePaymentTncDate(authorization(), acceptForm("TransPMID", transId)), null);
    }

    public static void acceptWithdrawalDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updateWithdrawalTncDate(authorization(), acceptForm("TransWOCCID", transId)), null);
    }

    public static void acceptPaymentModeDeclaration(MyTransactionFragmentActivity activity, ApiService api, String transId) {
        accept(activity, api.updatePaymentModeTncDate(authorization(), acceptForm("TransPMOID", transId)), null);
    }

    /**
     * Checks the TAC the user typed; a good one submits the transaction, a wrong one is shown on
     * the TAC page.
     */
    private static void verify(final MyTransactionFragmentActivity activity, Call<String> call, final Runnable submit) {
        // The spinner is closed here on success and error, and by TransactionReply when the screen
        // is finishing or the session expired.
        final ProgressDialog pd = showProgress(activity, "Verifying...");
        send(call, new TransactionReply("TACValidate", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                // The submit requests started by the verify methods are TransactionReplies too, so
                // they queue behind any steps still waiting.
                submit.run();
            }

            @Override
            void onError(String message) {
                dismiss(pd);
                // Errors, including a network failure, are written on the TAC page instead of in a
                // dialog; an expired session still returns to login through TransactionReply.
                activity.setPageNote(message == null ? CONNECTION_ERROR : message);
            }
        });
    }

    private static RequestBody tacBody(UserProfile profile, String tac, String transIdName, String transId) {
        // Without a profile, UserID and UserName go out empty. Example: user ID 42, user name
        // user1, TAC 123456 and TransMCID M1 give
        // {"TransMCID":"M1","UserID":"42","UserName":"user1","TAC":"123456"}.
        return body(
                transIdName, transId,
                "UserID", profile == null ? "" : String.valueOf(profile.getUserID()),
                "UserName", profile == null ? "" : profile.getUserName(),
                "TAC", tac);
    }

    public static void verifyClaimTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validateClaimTac(authorization(), tacBody(profile, tac, "TransCNID", transId)), new Runnable() {
            @Override
            public void run() {
                // A new "Submitting..." spinner is opened for the submission, and submit's reply
                // closes it.
                submitClaimNotification(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyDuplicateContractTac(final MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String tac, String transId) {
        verify(activity, api.validateDuplicateTac(authorization(), tacBody(profile, tac, "TransDCPID", transId)), new Runnable() {
            @Override
            public void run() {
                // The duplicate contract and medical card submissions go through the screen rather
                // than through submit here.
                activity.submitDuplicateContract(null);
            }
        });
    }

    public static void verifyMedicalCardTac(final MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String tac, String transId) {
        verify(activity, api.validateMedicalTac(authorization(), tacBody(profile, tac, "TransMCID", transId)), new Runnable() {
            @Override
            public void run() {
                activity.submitMedicalCard(null);
            }
        });
    }

    public static void verifyAddressTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validateAddressTac(authorization(), tacBody(profile, tac, "TransCOAID", transId)), new Runnable() {
            @Override
            public void run() {
                submitChangeOfAddress(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyDirectCreditTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validateDirectTac(authorization(), tacBody(profile, tac, "TransDCID", transId)), new Runnable() {
            @Override
            public void run() {
                submitDirectCredit(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyContactTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validateEmailTac(authorization(), tacBody(profile, tac, "TransCOECID", transId)), new Runnable() {
            @Override
            public void run() {
                submitContactChange(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyPaymentMethodTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validatePaymentTac(authorization(), tacBody(profile, tac, "TransPMID", transId)), new Runnable() {
            @Override
            public void run() {
                submitPaymentMethod(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyWithdrawalTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validateWithdrawalTac(authorization(), tacBody(profile, tac, "TransWOCCID", transId)), new Runnable() {
            @Override
            public void run() {
                submitWithdrawal(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    public static void verifyPaymentModeTac(final MyTransactionFragmentActivity activity, final ApiService api, final UserProfile profile, String tac, final String transId) {
        verify(activity, api.validatePaymentModeTac(authorization(), tacBody(profile, tac, "TransPMOID", transId)), new Runnable() {
            @Override
            public void run() {
                submitPaymentMode(activity, api, profile, transId, showProgress(activity, "Submitting..."));
            }
        });
    }

    /**
     * Hands the transaction to the back end; a submitted one opens the completion screen.
     */
    private static void submit(final MyTransactionFragmentActivity activity, Call<String> call, final ProgressDialog pd) {
        // The spinner passed in is closed on success before the completion screen opens, and on an
        // error by MessageReply.
        send(call, new TransactionReply("SubmitBackend", activity, pd) {
            @Override
            void onSuccess(JSONObject json, String body) {
                dismiss(pd);
                activity.openCompleteTransaction();
            }
        });
    }

    private static RequestBody submitBody(UserProfile profile, String transIdName, String transId) {
        // The same fields as tacBody without the TAC.
        return body(
                transIdName, transId,
                "UserID", profile == null ? "" : String.valueOf(profile.getUserID()),
                "UserName", profile == null ? "" : profile.getUserName());
    }

    public static void submitClaimNotification(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        // Each submit below sends submitBody with its transaction's id name to its own backend
        // endpoint.
        submit(activity, api.submitClaimBackend(authorization(), submitBody(profile, "TransCNID", transId)), pd);
    }

    public static void submitDuplicateContract(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitDuplicateBackend(authorization(), submitBody(profile, "TransDCPID", transId)), pd);
    }

    public static void submitMedicalCard(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitMedicalBackend(authorization(), submitBody(profile, "TransMCID", transId)), pd);
    }

    public static void submitChangeOfAddress(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitAddressBackend(authorization(), submitBody(profile, "TransCOAID", transId)), pd);
    }

    public static void submitDirectCredit(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitDirectBackend(authorization(), submitBody(profile, "TransDCID", transId)), pd);
    }

    public static void submitContactChange(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitEmailBackend(authorization(), submitBody(profile, "TransCOECID", transId)), pd);
    }

    public static void submitPaymentMethod(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitPaymentBackend(authorization(), submitBody(profile, "TransPMID", transId)), pd);
    }

    public static void submitWithdrawal(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitWithdrawalBackend(authorization(), submitBody(profile, "TransWOCCID", transId)), pd);
    }

    public static void submitPaymentMode(MyTransactionFragmentActivity activity, ApiService api, UserProfile profile, String transId, ProgressDialog pd) {
        submit(activity, api.submitPaymentModeBackend(authorization(), submitBody(profile, "TransPMOID", transId)), pd);
    }

    /**
     * Asks whether the duplicate contract's fee is paid: a paid one has its payment details stored
     * and is submitted, an unpaid one opens the payment page.
     */
    public static void checkDuplicateContractPayment(final MyTransactionFragmentActivity activity, ApiService api, String transId, final ProgressDialog pd) {
        send(api.checkDuplicatePaymentStatus(authorization(), body("TransDCPID", transId, "UserID", userId())),
                new TransactionReply("DuplicatePaymentStatus", activity, pd) {
                    @Override
                    void onSuccess(JSONObject json, String body) {
                        // The spinner is closed before any branch, since each one hands over to
                        // another step or page.
                        dismiss(pd);
                        PolicyPayment payment = object(json, PolicyPayment.class, "Data", "DuplicateContractPrintingDetailsData");
                        // Paid with details: they are saved through the screen; paid without
                        // details: submitted at once; unpaid: the payment page opens.
                        if (isPaid(json)) {
                            if (payment != null) {
                                activity.saveDuplicateContract(payment);
                            } else {
                                activity.submitDuplicateContract(null);
                            }
                        } else {
                            activity.openDuplicatePrinting();
                        }
                    }
                });
    }

    /**
     * The same for the medical card replacement fee.
     */
    public static void checkMedicalCardPayment(final MyTransactionFragmentActivity activity, ApiService api, String transId, final ProgressDialog pd) {
        send(api.checkMedicalPaymentStatus(authorization(), body("TransMCID", transId, "UserID", userId())),
                new TransactionReply("MedicalPaymentStatus", activity, pd) {
                    @Override
                    void onSuccess(JSONObject json, String body) {
                        // Paid: the spinner is left open and handed to submitMedicalCard; unpaid:
                        // it is closed and the payment page opens.
                        if (isPaid(json)) {
                            activity.submitMedicalCard(pd);
                        } else {
                            dismiss(pd);
                            activity.openDuplicatePrinting();
                        }
                    }
                });
    }

    private static boolean isPaid(JSONObject json) {
        // Case is ignored. Example: "Paid", "y" and "TRUE" count as paid; "N", an empty string or
        // a missing PaymentStatus do not.
        String status = text(json, "Data", "PaymentStatus");
        return status != null && (status.equalsIgnoreCase("PAID") || status.equalsIgnoreCase("Y") || status.equalsIgnoreCase("true"));
    }

    /**
     * After a trust policy's upload step: the withdrawal form for the trustee, opened as a PDF.
     */
    public static void notifyWithdrawalUpload(final MyTransactionFragmentActivity activity, ApiService api, String transWoccId) {
        // Sent as a step, so it runs after any steps queued before it.
        send(api.getWithdrawalCpcdEdocUrlTrustee(authorization(), body("TransWOCCID", transWoccId, "UserID", userId())),
                new TransactionReply("WithdrawalEDocTrustee", activity, null) {
                    @Override
                    void onSuccess(JSONObject json, String body) {
                        String document = text(json, "Data", "EDocBase64String");
                        // openPdf opens a link in the browser or Base64 data in the viewer, and
                        // does nothing when the document is empty.
                        openPdf(activity, "WithdrawalCPCD.pdf", document);
                    }
                });
    }

    // endregion
}
