/*
 * Shows three mutually exclusive declaration options with a server-supplied note. When its view is
 * created, it requests a custom message by key, with itself as the Retrofit callback. onResponse
 * renders that message as HTML and makes two phrases open a browser. Clicks select one option,
 * report true to the host, and for two of the options show a notice dialog. applyTransaction
 * restores a saved answer and records the transaction id, which getRequestParams later returns
 * together with the code of the selected option.
 */
package com.norvefen.app.hlmt360.declaration;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.Callbacks;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FatcaFragment extends Fragment implements View.OnClickListener, Callback<String> {

    /**
     * Selection lives only in these buttons' selected flags, which getRequestParams reads.
     */
    private Button usCitizenButton, nonUsCitizenButton, nonUsWithIndiciaButton;
    private TextView noteText, noteLabel;

    private OnEnableNextListener listener;

    /**
     * Stays null until applyTransaction runs, and is put into the request map as is.
     */
    private String transCoaId;

    public static FatcaFragment getInstance() {
        FatcaFragment fragment = new FatcaFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View view) {
        usCitizenButton = (Button) view.findViewById(R.id.usCitizenBtn);
        nonUsCitizenButton = (Button) view.findViewById(R.id.nonUsCitizenBtn);
        nonUsWithIndiciaButton = (Button) view.findViewById(R.id.nonUsWithIndiciaBtn);

        usCitizenButton.setOnClickListener(this);
        nonUsCitizenButton.setOnClickListener(this);
        nonUsWithIndiciaButton.setOnClickListener(this);

        noteText = (TextView) view.findViewById(R.id.importantNoteTxt);
        noteLabel = (TextView) view.findViewById(R.id.importantNoteLbl);

        // The label is shown before the response arrives; onResponse hides it again if the reply
        // has no Data.
        noteLabel.setVisibility(View.VISIBLE);

        // A new request is sent each time the view is created, and the reply goes to onResponse or
        // onFailure of this fragment.
        ApiRequests.verifyCode(
                AppSingleton.getInstance().getAuthorizationHeader(),
                "MyTrans_COA_FATCA_Note",
                FatcaFragment.this
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fatcaragment, container, false);

        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Each case selects one button and clears the other two, as in applyTransaction. The US
        // and indicia options also open a notice dialog, tagged "Notice", in the child fragment
        // manager.
        switch (v.getId()) {
            case R.id.usCitizenBtn:
                usCitizenButton.setSelected(true);
                nonUsCitizenButton.setSelected(false);
                nonUsWithIndiciaButton.setSelected(false);
                if (listener != null) listener.onEnableNextChanged(true);
                CustomMessageDialog.newInstance("Notice", "MyTrans_COA_FATCA_US", 4).show(getChildFragmentManager(), "Notice");
                break;

            case R.id.nonUsCitizenBtn:
                usCitizenButton.setSelected(false);
                nonUsCitizenButton.setSelected(true);
                nonUsWithIndiciaButton.setSelected(false);
                if (listener != null) listener.onEnableNextChanged(true);
                break;

            case R.id.nonUsWithIndiciaBtn:
                usCitizenButton.setSelected(false);
                nonUsCitizenButton.setSelected(false);
                nonUsWithIndiciaButton.setSelected(true);
                if (listener != null) listener.onEnableNextChanged(true);

                CustomMessageDialog.newInstance("Notice", "MyTrans_COA_FATCA_US", 4).show(getChildFragmentManager(), "Notice");
                break;
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The note changes only when the body passes checkResponse and "error" is exactly 0. Any
        // other result leaves the label and text unchanged, and parse errors are only printed.
        if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
            try {
                JSONObject jsonResponse = new JSONObject(response.body());
                if (jsonResponse.has("error") && jsonResponse.getInt("error") == 0) {
                    // A successful reply whose Data is absent or JSON null hides the label and
                    // leaves the note text unchanged.
                    if (jsonResponse.has("Data") && !jsonResponse.isNull("Data")) {
                        noteLabel.setVisibility(View.VISIBLE);

                        String html = jsonResponse.getString("Data");
                        // The HTML is passed through AppUtils.formatHtml first and then parsed
                        // with the custom tag handler.
                        html = AppUtils.formatHtml(html);
                        noteText.setText(HtmlFormatter.fromHtml(html, null, new HtmlTagHandler()));

                        AppUtils.makeLinkClickable(noteText, "FATCA Declaration Form", new Callbacks.ClickAction() {
                            @Override
                            public void onClick() {
                                // The form address is built from ApiRequests.secondaryUrl plus a
                                // fixed path and opened with an ACTION_VIEW intent.
                                String url = ApiRequests.secondaryUrl + "/HLMT360/Others/FATCA_HLMT360.aspx";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                        });
                        AppUtils.makeLinkClickable(noteText, "http://www.irs.gov/", new Callbacks.ClickAction() {
                            @Override
                            public void onClick() {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://www.irs.gov/"));
                                startActivity(i);
                            }
                        });
                    } else {
                        noteLabel.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * A failed call does nothing, so the label stays visible and the note keeps its layout text.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }

    /**
     * Always holds TransCOAID, and holds FATCA only when a button is selected. Each later check
     * would overwrite an earlier one. Because selection is kept to one button, at most one
     * applies. For example, with nonUsWithIndiciaBtn selected the map is TransCOAID mapped to the
     * stored id and FATCA mapped to "NUSI".
     */
    public Map<String, String> getRequestParams() {
        Map<String, String> data = new HashMap<>();
        data.put("TransCOAID", transCoaId);

        if (usCitizenButton.isSelected()) {
            data.put("FATCA", "US");
        }
        if (nonUsCitizenButton.isSelected()) {
            data.put("FATCA", "NUS");
        }
        if (nonUsWithIndiciaButton.isSelected()) {
            data.put("FATCA", "NUSI");
        }

        return data;
    }

    /**
     * GONE removes the button from the layout; resetSelection or showNonUsCitizenOption brings it
     * back.
     */
    public void hideNonUsCitizenOption() {
        nonUsCitizenButton.setVisibility(View.GONE);
    }

    /**
     * Clears all three selections and restores the hidden option. It does not call the listener,
     * so the host's Next state is left as it was.
     */
    public void resetSelection() {
        usCitizenButton.setSelected(false);
        nonUsCitizenButton.setSelected(false);
        nonUsWithIndiciaButton.setSelected(false);
        if (nonUsCitizenButton.getVisibility() == View.GONE) {
            nonUsCitizenButton.setVisibility(View.VISIBLE);
        }
    }

    public void showNonUsCitizenOption() {
        nonUsCitizenButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnableNextListener) listener = (OnEnableNextListener) context;
        else throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
    }

    /**
     * Needs the view to be bound, since it touches the buttons. The id is stored before the code
     * is checked. A known code selects the matching button and reports true, without the notice
     * dialog that onClick shows. An empty or unknown code reports false and leaves the current
     * selections untouched. For example, "NUS" selects nonUsCitizenBtn, while "" only disables
     * Next.
     */
    public void applyTransaction(ChangeOfAddressDetails changeOfAddressDetails) {
        transCoaId = changeOfAddressDetails.getTransCOAID();

        if (!TextUtils.isEmpty(changeOfAddressDetails.getfATCA())) {
            switch (changeOfAddressDetails.getfATCA()) {
                case "US":
                    usCitizenButton.setSelected(true);
                    nonUsCitizenButton.setSelected(false);
                    nonUsWithIndiciaButton.setSelected(false);
                    if (this.listener != null) {
                        this.listener.onEnableNextChanged(true);
                    }
                    break;

                case "NUS":
                    usCitizenButton.setSelected(false);
                    nonUsCitizenButton.setSelected(true);
                    nonUsWithIndiciaButton.setSelected(false);
                    if (this.listener != null) {
                        this.listener.onEnableNextChanged(true);
                    }
                    break;

                case "NUSI":
                    usCitizenButton.setSelected(false);
                    nonUsCitizenButton.setSelected(false);
                    nonUsWithIndiciaButton.setSelected(true);
                    if (this.listener != null) {
                        this.listener.onEnableNextChanged(true);
                    }
                    break;

                default:
                    if (this.listener != null) {
                        this.listener.onEnableNextChanged(false);
                    }
                    break;
            }
        } else {
            if (this.listener != null) {
                this.listener.onEnableNextChanged(false);
            }
        }
    }

    /**
     * Implemented by the host activity; it receives true after a choice and false when
     * applyTransaction gets no usable code.
     */
    public interface OnEnableNextListener {
        void onEnableNextChanged(boolean enabled);
    }
}
