/*
 * Shows a message dialog whose text, buttons and reply to the host depend on the transaction code
 * and message code passed to newInstance. onCreate reads those arguments, onCreateDialog inflates
 * the layout, and setupViews starts the Retrofit request for that code; the callbacks fill
 * messageText and enable the OK button. For code 8, two requests run at once and share
 * runningNumber and messageText, so OK is enabled by whichever response arrives second. onClick
 * reports the choice to the host activity, which onAttach requires to implement OnOkClickListener,
 * then dismisses.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.model.ErrorLogItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomMessageDialog extends AppCompatDialogFragment implements View.OnClickListener, Callback<String> {

    private TextView messageText;
    private TextView titleText;
    private Button okButton;
    private Button cancelButton;
    private String code = null;
    private String title = null;
    private int transactionCode;
    /**
     * Starts as "" rather than null so the isEmpty checks work before the running number arrives,
     * and so onOkClick gets "" if it never does.
     */
    private String runningNumber = "";

    public interface OnOkClickListener {
        void onOkClick(int transactionCode, String code);
        void onCancelClick(int requestCode);
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnOkClickListener listener = null;

    /**
     * Runs from onCreateDialog, after onCreate has read code, title and transactionCode from the
     * arguments. A null or empty title keeps the layout's own title text.
     */
    private void setupViews(View v) {

        messageText = (TextView) v.findViewById(R.id.msgTxt);
        titleText = (TextView) v.findViewById(R.id.titleTxt);
        okButton = (Button) v.findViewById(R.id.okBtn);
        cancelButton = (Button) v.findViewById(R.id.cancelBtn);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        switch (transactionCode) {

            // Also fetches the running number that is passed on when OK is pressed
            case 8:
                // onCreateDialog calls setCancelable(false) before setupViews, so this later call
                // makes only code 8 dismissable by back or an outside touch.
                setCancelable(true);
                ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(),
                        code, this);
                // Runs in parallel with the message request. onResponse enables OK only if
                // runningNumber is already set, and transTypeCallback enables it only if
                // messageText is already filled, so the later of the two responses does the
                // enabling.
                ApiRequests.getTransTypeNumber(AppSingleton.getInstance().getAuthorizationHeader(), transTypeCallback);
                okButton.setText("View");
                break;

            // Without a message code, shows the fixed authorization text
            case 7:

                if (!TextUtils.isEmpty(code)) {

                    ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(),
                            code, this);
                } else {
                    // No request is made on this path, so the text is set here and OK is enabled
                    // at once.
                    titleText.setText("Authorization");
                    messageText.setText("I authorize Examplo Health to charge my credit card and the amount of " +
                            "premium due for such amount as advised by Examplo Health from time to time. " +
                            "I understand that all renewal premiums will be automatically charged " +
                            "to my credit card until further notice from me.");
                    okButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    okButton.setEnabled(true);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            okButton.getLayoutParams();
                    // A weight of 0.5 on each button splits the button row evenly once the cancel
                    // button is made visible.
                    params.weight = 0.5f;
                    okButton.setLayoutParams(params);

                    params = (LinearLayout.LayoutParams)
                            cancelButton.getLayoutParams();
                    params.weight = 0.5f;
                    cancelButton.setLayoutParams(params);

                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;

            // Shows the error log for the given code
            case -98:
                // OK is enabled before the log loads, so the dialog can still be closed if the
                // code is empty or the request fails.
                okButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                okButton.setEnabled(true);
                if (!TextUtils.isEmpty(code))
                    ApiRequests.getErrorLog(AppSingleton.getInstance().getAuthorizationHeader(),
                            code, errorLogCallback);
                break;

            default:
                // OK is enabled later by onResponse. If the request fails, onFailure makes the
                // dialog cancelable instead.
                ApiRequests.getCustomMessage(AppSingleton.getInstance().getAuthorizationHeader(),
                        code, this);
        }
    }

    /**
     * Builds the error-log text from Data.HistoryErrorData, joining each entry as a bold code and
     * its message with a blank line between. For two items this gives "<b>A</b> -
     * x<br><br><b>B</b> - y". An empty array sets empty text.
     */
    private Callback<String> errorLogCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            if (AppUtils.checkResponse("GetErrorLog", response.body())) {
                try {

                    JSONObject jsonObject = new JSONObject(response.body());

                    if (jsonObject.has("Data") && !jsonObject.isNull("Data")) {

                        JSONObject dataObject = jsonObject.getJSONObject("Data");

                        if (dataObject.has("HistoryErrorData") && !dataObject.isNull("HistoryErrorData")) {

                            JSONArray dataArray = dataObject.getJSONArray("HistoryErrorData");
                            Gson gson = new Gson();
                            StringBuilder formattedCodes = new StringBuilder();
                            ErrorLogItem item;

                            for (int i = 0; i < dataArray.length(); i++) {
                                // getString returns the element's JSON text, which Gson then maps
                                // onto ErrorLogItem.
                                item = gson.fromJson(dataArray.getString(i), ErrorLogItem.class);
                                if (i == 0) {
                                    formattedCodes.append("<b>")
                                            .append(item.getErrorCode())
                                            .append("</b> - ")
                                            .append(item.getErrorMessage());
                                } else {
                                    formattedCodes.append("<br><br><b>")
                                            .append(item.getErrorCode())
                                            .append("</b> - ")
                                            .append(item.getErrorMessage());
                                }
                            }
                            messageText.setText(Html.fromHtml(formattedCodes.toString()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Nothing is done on failure, because OK was already enabled when the request started.
        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }

    };

    /**
     * Stores the running number that onClick hands to the host for code 8.
     */
    private Callback<String> transTypeCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            if (AppUtils.checkResponse("GetTransTypeNumber", response.body())) {
                try {

                    JSONObject object = new JSONObject(response.body());

                    if (object.has("Data") && !object.isNull("Data")) {
                        JSONObject dataObject = object.getJSONObject("Data");
                        if (dataObject.has("RunningNumberString")
                                && !dataObject.isNull("RunningNumberString")) {
                            runningNumber = dataObject.getString("RunningNumberString");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Checks only that the message is already showing, not that a number was found.
                // The getActivity check avoids using a null context when the response arrives
                // after the fragment has detached.
                if (!TextUtils.isEmpty(messageText.getText().toString()) && getActivity() != null) {
                    okButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    okButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            AppUtils.checkResponse("GetTransTypeNumber", t.getLocalizedMessage());
        }
    };

    /**
     * The regex matches a literal backslash followed by n, not a newline character, so the text
     * "a\nb" with those two characters becomes "a<br />b".
     */
    private String convertNewlines(String msg) {
        return msg.replaceAll("\\\\n", "<br />");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, and code and title stay null.
        if (getArguments() != null) {
            code = getArguments().getString("code");
            transactionCode = getArguments().getInt("transaction_code");
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater i = getActivity().getLayoutInflater();
        final View v = i.inflate(R.layout.custom_message_dialog_layout,null);
        // Set before setupViews so that the code-8 branch can override it.
        setCancelable(false);
        setupViews(v);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                switch (transactionCode) {
                    case 8:
                        // For code 8, the running number goes in the code argument.
                        listener.onOkClick(transactionCode, runningNumber);
                        break;
                    case 7:
                        // Code 7 without a message code reports -99 instead of 7, so the host can
                        // tell the built-in authorization text from a server message.
                        if (!TextUtils.isEmpty(code))
                            listener.onOkClick(transactionCode, null);
                        else
                            listener.onOkClick(-99, null);
                        break;
                    default:
                        listener.onOkClick(transactionCode, null);
                }
                // The listener is called before dismiss.
                dismiss();
                break;

            case R.id.cancelBtn:
                // transactionCode is passed as the requestCode argument.
                listener.onCancelClick(transactionCode);
                dismiss();
                break;
        }
    }

    /**
     * Handles getCustomMessage for every branch that requests it. It fills the text only when
     * "error" is 0 and Data is non-null. The text is converted by convertNewlines, then
     * AppUtils.formatHtml, then HtmlFormatter with HtmlTagHandler.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        String errMsg = "GetCustomMessage";

        if (AppUtils.checkResponse(errMsg, response.body())) {

            try {

                JSONObject object = new JSONObject(response.body());
                String data;
                Context context = getActivity();
                // The response can arrive after the fragment detaches, and ContextCompat below
                // needs a live context.
                if (context == null)
                    return;

                if (object.has("error") && (object.getInt("error") == 0)) {

                    if (object.has("Data") && !object.isNull("Data")) {
                        data = object.getString("Data");
                        data = convertNewlines(data);
                        CharSequence formatted = HtmlFormatter.fromHtml(AppUtils.formatHtml(data), null, new HtmlTagHandler());

                        messageText.setText(formatted);
                        // For code 8, this waits for the running number. transTypeCallback enables
                        // OK if the number arrives later.
                        if (transactionCode == 8) {
                            if (!TextUtils.isEmpty(runningNumber)) {
                                okButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                                okButton.setEnabled(true);
                            }
                        } else {
                            okButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                            okButton.setEnabled(true);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the user leave with back or an outside touch when the message request fails.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        setCancelable(true);
    }

    /**
     * The values travel in the arguments Bundle and are read back in onCreate.
     */
    public static CustomMessageDialog newInstance(String title, String code, int transactionCode) {

        CustomMessageDialog f = new CustomMessageDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putString("code", code);
        args.putInt("transaction_code", transactionCode);
        args.putString("title", title);

        f.setArguments(args);

        return f;
    }

    /**
     * Throws unless the host implements OnOkClickListener, so listener is set for the whole span
     * between onAttach and onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        if (!(context instanceof OnOkClickListener)) {
            // The context doesn't implement the interface, throw exception
            throw new RuntimeException(context.toString() + " must implement OnOkClickListener");
        }
        // Instantiate the OnOkClickListener so we can send events to the host
        listener = (OnOkClickListener) context;
    }
}
