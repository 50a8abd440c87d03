/*
 * Offers five fixed payment choices, each mapped to a comma-separated pair of codes, and reports
 * the chosen one to the hosting activity. newInstance stores the current pair under
 * "code_selected", onCreate reads it back, and bindViews highlights the matching option. A tap
 * splits that option's pair into two codes, hands them to the listener with the option's title
 * from string resources, then dismisses; cancel only dismisses. onAttach requires the activity to
 * implement OnOkClickListener, and onDetach clears the reference.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

/**
 * @name ChangePaymentMethodDialog
 * <p/>
 * @desc To show pick account option for changing payment method
 * <p/>
 */
public class ChangePaymentMethodDialog extends AppCompatDialogFragment implements View.OnClickListener {

    public static ChangePaymentMethodDialog newInstance(String selectedCode) {

        ChangePaymentMethodDialog instance = new ChangePaymentMethodDialog();

        Bundle instanceArgs = new Bundle();
        instanceArgs.putString("code_selected", selectedCode);
        instance.setArguments(instanceArgs);

        return instance;
    }

    private TextView selection1View, selection2View,selection3View,selection4View,selection5View;
    private Button cancelButton;

    // comma separated code pair of each option
    private final String[] options = new String[]{"03,05", "04,05",  "05,05", "05,03", "04,03"};

    /**
     * Holds the full pair, such as "04,03", so that it can equal an entry of options; a single
     * code on its own matches nothing.
     */
    private String selectedCode = null;

    private OnOkClickListener optionListener;

    private void bindViews(View view) {

        selection1View = view.findViewById(R.id.txtSelection1);
        selection2View = view.findViewById(R.id.txtSelection2);
        selection3View = view.findViewById(R.id.txtSelection3);
        selection4View = view.findViewById(R.id.txtSelection4);
        selection5View = view.findViewById(R.id.txtSelection5);

        selection1View.setOnClickListener(this);
        selection2View.setOnClickListener(this);
        selection3View.setOnClickListener(this);
        selection4View.setOnClickListener(this);
        selection5View.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // An empty or null code skips the loop and leaves every option in its default selection
        // state.
        if (!TextUtils.isEmpty(selectedCode)) {

            // The index of the matching pair decides which view is selected. For example, a stored
            // code of "05,05" matches index 2, so the third option is selected and the other four
            // are cleared.
            for (int i = 0; i < options.length; i++) {

                if (options[i].equals(selectedCode)) {
                    switch (i) {
                        case 0:
                            selection1View.setSelected(true);
                            selection2View.setSelected(false);
                            selection3View.setSelected(false);
                            selection4View.setSelected(false);
                            selection5View.setSelected(false);
                            break;
                        case 1:
                            selection1View.setSelected(false);
                            selection2View.setSelected(true);
                            selection3View.setSelected(false);
                            selection4View.setSelected(false);
                            selection5View.setSelected(false);
                            break;
                        case 2:
                            selection1View.setSelected(false);
                            selection2View.setSelected(false);
                            selection3View.setSelected(true);
                            selection4View.setSelected(false);
                            selection5View.setSelected(false);
                            break;
                        case 3:
                            selection1View.setSelected(false);
                            selection2View.setSelected(false);
                            selection3View.setSelected(false);
                            selection4View.setSelected(true);
                            selection5View.setSelected(false);
                            break;
                        case 4:
                            selection1View.setSelected(false);
                            selection2View.setSelected(false);
                            selection3View.setSelected(false);
                            selection4View.setSelected(false);
                            selection5View.setSelected(true);
                            break;
                    }

                    // Stops at the first match, so no later entry is compared.
                    return;
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time when the hosting activity does not implement the listener, so
        // onClick can call it without a null check.
        if (context instanceof OnOkClickListener) {
            optionListener = (OnOkClickListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOkClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedCode = getArguments().getString("code_selected");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        optionListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create the builder and inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View addressListDialogView = inflater.inflate(R.layout.change_payment_method_dialog_layout, null);

        // bind views
        bindViews(addressListDialogView);

        // Set whether the dialog is cancelable or not
        setCancelable(false);

        builder.setView(addressListDialogView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtSelection1:

                // Splitting "03,05" on the comma gives methodCode "03" and subCode "05". Each
                // entry must keep exactly one comma for index 1 to exist.
                String[] dataArr1 = options[0].split(",");
                // The title comes from string resources while the codes come from options, so the
                // two lists must stay in the same order for a tap to report a matching title and
                // pair.
                optionListener.onOptionSelected(getString(R.string.change_payment_method_option_1), dataArr1[0], dataArr1[1]);
                dismiss();
                break;

            case R.id.txtSelection2:

                String[] dataArr2 = options[1].split(",");
                optionListener.onOptionSelected(getString(R.string.change_payment_method_option_2), dataArr2[0], dataArr2[1]);
                dismiss();
                break;

            case R.id.txtSelection3:

                String[] dataArr3 = options[2].split(",");
                optionListener.onOptionSelected(getString(R.string.change_payment_method_option_3), dataArr3[0], dataArr3[1]);
                dismiss();
                break;

            case R.id.txtSelection4:

                String[] dataArr4 = options[3].split(",");
                optionListener.onOptionSelected(getString(R.string.change_payment_method_option_4), dataArr4[0], dataArr4[1]);
                dismiss();
                break;
            case R.id.txtSelection5:

                String[] dataArr5 = options[4].split(",");
                optionListener.onOptionSelected(getString(R.string.change_payment_method_option_5), dataArr5[0], dataArr5[1]);
                dismiss();
                break;
            // Cancel closes the dialog without any callback, unlike a selection.
            case R.id.cancelBtn:

                dismiss();
                break;
        }
    }


    public interface OnOkClickListener {

        /**
         * methodCode and subCode are the first and second halves of the chosen entry in options.
         */
        void onOptionSelected(String optionTitle, String methodCode, String subCode);
    }
}
