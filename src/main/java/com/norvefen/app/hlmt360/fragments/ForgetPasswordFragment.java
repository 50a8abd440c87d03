/*
 * Runs a recovery form: the user picks an ID type from a popup list, enters an ID number, requests
 * a TAC code, then submits the code to recover the username. The ID type field opens a dropdown
 * whose adapter calls back onIdTypeSelected. That method shows the chosen name in the field and
 * keeps its code in idTypeCode for both requests. The request-TAC button checks only the ID type
 * and number, while the next button also needs the TAC. Both send the username text, the ID type
 * code and the ID number through ApiRequests.
 */
package com.norvefen.app.hlmt360.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.IdTypeAdapter;

public class ForgetPasswordFragment extends Fragment implements IdTypeAdapter.OnIdTypeSelectedListener {

    private PopupWindow popupWindow;
    private AppCompatEditText idTypeField;
    private AppCompatEditText idNumberField;
    private AppCompatEditText tacField;
    private TextView usernameField;
    private TextView securityTextView;
    private Button requestTacButton;
    private LinearLayout nextButton;
    /**
     * The code sent in requests, kept apart from the display name written into idTypeField; null
     * until the first pick in the dropdown.
     */
    private String idTypeCode = null;

    public void clearFields(){
        idTypeField.setText("");
        idNumberField.setText("");
        tacField.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_password, container, false);
    }

    /**
     * Each call builds a new popup and replaces the stored reference, so onIdTypeSelected
     * dismisses only the latest one. With a background set and outside touches enabled, a tap
     * outside closes it.
     */
    public void showIdTypeDropdown(View view){
        popupWindow = new PopupWindow(getActivity());
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_id_type_layout, null);
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10f);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // On API 23 and later only the width is set, matching the anchor. Older versions also get
        // a height of six anchor heights, so a 48-pixel field gives a 288-pixel list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            popupWindow.setWidth(view.getMeasuredWidth());
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            popupWindow.setWidth(view.getMeasuredWidth());
            popupWindow.setHeight(view.getMeasuredHeight() * 6);
            popupWindow.showAsDropDown(view);
        }
        // The list is filled after the popup is shown, and the adapter gets this fragment as its
        // selection listener.
        RecyclerView idTypeList  = (RecyclerView) popupView.findViewById(R.id.dropDownList);
        IdTypeAdapter adapter = new IdTypeAdapter(getActivity(), this);
        idTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        idTypeList.setHasFixedSize(true);
        idTypeList.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameField = (TextView) view.findViewById(R.id.usernameForm);
        tacField = (AppCompatEditText) view.findViewById(R.id.tacForm);
        idTypeField = (AppCompatEditText) view.findViewById(R.id.idTypeForm);
        // Clicking the ID type field opens the dropdown anchored below that field.
        idTypeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showIdTypeDropdown(v);
            }
        });
        securityTextView = (TextView) view.findViewById(R.id.securityTxt);
        idNumberField = (AppCompatEditText) view.findViewById(R.id.idNumberForm);
        requestTacButton = (Button) view.findViewById(R.id.requestTacBtn);
        requestTacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validity[0] is the ID type and validity[1] the ID number. Only emptiness is
                // checked, and the ID type is judged by its displayed name, not by idTypeCode.
                boolean[] validity = {true, true};
                EditText[] editTexts = {idTypeField, idNumberField};
                for(int i = 0; i< editTexts.length; i++){
                    if(TextUtils.isEmpty(editTexts[i].getText().toString())){
                        switch (editTexts[i].getId()){
                            case R.id.idNumberForm: {
                                editTexts[i].setError("Please enter your Id");
                                validity[1] = false;
                            }
                            break;
                            case R.id.idTypeForm: {
                                editTexts[i].setError("Please select Id Type");
                                validity[0] = false;
                            }
                            break;
                        }
                    }
                }

                if(validity[0] && validity[1]){
                    // The username comes from usernameField, whose text is set by
                    // showUsernameAndSecurity; the last argument is a fixed string.
                    ApiRequests.requestTac(getActivity(), usernameField.getText().toString(), idTypeCode, idNumberField.getText().toString(), "TAC_ForgetPassword");
                }
            }
        });
        AppCompatEditText securityField = (AppCompatEditText) view.findViewById(R.id.securityForm);
        nextButton = (LinearLayout) view.findViewById(R.id.nextPlaceholder);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same emptiness checks as the TAC request, with the TAC code added as
                // validity[2]; all three fields get their prompts in one tap.
                boolean[] validity = {true, true, true};
                EditText[] editTexts = {idTypeField, idNumberField, tacField};
                for(int i = 0; i < editTexts.length; i++){
                    if(TextUtils.isEmpty(editTexts[i].getText().toString())){
                        switch (editTexts[i].getId()){
                            case R.id.tacForm: {
                                editTexts[i].setError("Please enter TAC code");
                                validity[2] = false;
                            }
                            break;
                            case R.id.idNumberForm: {
                                editTexts[i].setError("Please enter your ID Number");
                                validity[1] = false;
                            }
                            break;
                            case R.id.idTypeForm: {
                                editTexts[i].setError("Please select Id Type");
                                validity[0] = false;
                            }
                            break;
                        }
                    }
                }
                if(validity[0] && validity[1] && validity[2]){
                    ApiRequests.recoverUsername(getActivity(), usernameField.getText().toString(), idTypeCode, idNumberField.getText().toString(), tacField.getText().toString());
                }
            }
        });
    }

    @Override
    public void onIdTypeSelected(String idTypeCode, String idName) {
        // The name is for display and the code is for requests; dismissing the popup closes the
        // list after a pick.
        idTypeField.setText(idName);
        this.idTypeCode = idTypeCode;
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * The int is shown as its decimal text, so 3 appears as "3".
     */
    public void showUsernameAndSecurity(String name, int securityImage){
        usernameField.setText(name);
        securityTextView.setText(String.valueOf(securityImage));
    }
}
