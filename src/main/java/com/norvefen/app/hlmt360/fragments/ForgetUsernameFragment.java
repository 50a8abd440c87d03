/*
 * Collects an ID type, ID number and TAC code to recover a username, and sends them through
 * ApiRequests. Tapping the ID type field opens a popup list backed by IdTypeAdapter, whose
 * selection callback shows the chosen name in the field and keeps its code in selectedIdType. The
 * request-TAC button checks the first two fields and calls requestTac. The next placeholder checks
 * all three and calls verifyForgetUsername. All views are bound in onViewCreated, so the popup,
 * the callbacks and showCountdown need the view to exist first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.IdTypeAdapter;

public class ForgetUsernameFragment extends Fragment implements IdTypeAdapter.OnIdTypeSelectedListener {
    private LinearLayout nextLayout;

    private AppCompatEditText idTypeInput = null;
    private AppCompatEditText idNumberInput = null;
    private AppCompatEditText tacInput = null;

    private PopupWindow idTypePopup = null;
    private TextView securityText = null;
    private Button requestTacButton = null;

    /**
     * Holds the code from the adapter, not the display name, and stays null until a selection is
     * made. The validation below checks the field's text, not this value.
     */
    private String selectedIdType = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_username, container, false);


        return view;
    }

    /**
     * Builds a new PopupWindow on every call and overwrites idTypePopup, so onIdTypeSelected only
     * dismisses the most recent one. Being focusable and outside-touchable lets a tap outside
     * close it. The adapter is attached after the popup is already showing.
     */
    public void showIdTypePopup(View anchorView) {
        idTypePopup = new PopupWindow(getActivity());
        View popupView =  getActivity().getLayoutInflater().inflate(R.layout.popup_id_type_layout, null);
        idTypePopup.setContentView(popupView);

        idTypePopup.setOutsideTouchable(true);
        idTypePopup.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            idTypePopup.setElevation(10);
        }

        idTypePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Both branches match the anchor's measured width, which is set because this runs from a
        // click after layout. Only the older branch fixes the height, at six field heights: a 48px
        // field gives a 288px popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idTypePopup.setWidth(anchorView.getMeasuredWidth());
            idTypePopup.showAsDropDown(anchorView,0, 0);
        } else {
            idTypePopup.setWidth(anchorView.getMeasuredWidth());
            idTypePopup.setHeight(anchorView.getMeasuredHeight() * 6);
            idTypePopup.showAsDropDown(anchorView);
        }

        RecyclerView dropDownList = popupView.findViewById(R.id.dropDownList);

        IdTypeAdapter idTypeAdapter = new IdTypeAdapter(getActivity(), this);
        dropDownList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dropDownList.setHasFixedSize(true);
        dropDownList.setAdapter(idTypeAdapter);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        idTypeInput = view.findViewById(R.id.idTypeForm);
        idTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdTypePopup(v);
            }
        });

        securityText = view.findViewById(R.id.securityTxt);
        tacInput = view.findViewById(R.id.tacForm);
        idNumberInput = view.findViewById(R.id.idNumberForm);

        requestTacButton = view.findViewById(R.id.requestTacBtn);
        requestTacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries start true and are cleared when a field is empty, so true here means the
                // field is filled. The loop checks every field rather than stopping at the first,
                // so each empty one shows its own error.
                boolean isError[] = {true, true};

                EditText[] inputArr = new EditText[] {idTypeInput, idNumberInput};

                for (int i = 0; i < inputArr.length; i++) {
                    if (TextUtils.isEmpty(inputArr[i].getText().toString())) {
                        switch (inputArr[i].getId()) {
                            case R.id.idTypeForm:
                                inputArr[i].setError("Please select Id Type");
                                isError[0] = false;
                                break;
                            case R.id.idNumberForm:
                                inputArr[i].setError("Please enter your Id");
                                isError[1] = false;
                                break;
                        }
                    }
                }

                if (isError[0] && isError[1]) {
                    // Sends the stored code rather than the displayed name, with an empty second
                    // argument and the tag "TAC_ForgetUsername".
                    ApiRequests.requestTac(getActivity(), "", selectedIdType, idNumberInput.getText().toString(), "TAC_ForgetUsername");
                }
            }
        });

        AppCompatEditText passwordInput = view.findViewById(R.id.securityForm);

        nextLayout = view.findViewById(R.id.nextPlaceholder);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the TAC button with a third flag for the TAC field. All three
                // must be filled before verification is sent.
                boolean isError[] = {true, true, true};

                EditText[] inputArr = new EditText[] {idTypeInput, idNumberInput, tacInput};

                for (int i = 0; i < inputArr.length; i++) {
                    if (TextUtils.isEmpty(inputArr[i].getText().toString())) {
                        switch (inputArr[i].getId()) {
                            case R.id.idTypeForm:
                                inputArr[i].setError("Please select Id Type");
                                isError[0] = false;
                                break;
                            case R.id.idNumberForm:
                                inputArr[i].setError("Please enter your Id");
                                isError[1] = false;
                                break;
                            case R.id.tacForm:
                                inputArr[i].setError("Please enter TAC code");
                                isError[2] = false;
                                break;
                        }
                    }
                }

                if (isError[0] && isError[1] && isError[2]) {
                    ApiRequests.verifyForgetUsername(getActivity(), selectedIdType, idNumberInput.getText().toString(), tacInput.getText().toString());
                }
            }
        });


    }

    /**
     * Receives the pick from IdTypeAdapter, which was given this fragment as its listener. The
     * null check covers a call before any popup was created.
     */
    @Override
    public void onIdTypeSelected(String code, String name) {
        idTypeInput.setText(name);
        selectedIdType = code;

        if (idTypePopup != null) {
            idTypePopup.dismiss();
        }
    }

    /**
     * Only the countdown number is written to securityText; the message argument is not shown.
     */
    public void showCountdown(String message, int countdown) {
        securityText.setText(String.valueOf(countdown));
    }

}
