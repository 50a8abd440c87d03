/*
 * Lets the user pick a mobile prefix from eleven fixed text options plus one extra text view, and
 * highlights the option whose text matches the code passed in. newInstance puts the current code
 * in the arguments and sets the listener directly. onCreate reads the code back and, if no
 * listener was set, falls back to a parent fragment that implements the listener. Each tap on an
 * option sends that view's displayed text to the listener and dismisses, while cancel sends an
 * empty string, so the caller gets exactly one callback for each tap that closes the dialog.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

import java.io.Serializable;

/**
 * @name ChangeMobilePrefixDialog
 * <p/>
 * @desc UI container for letting the user select their mobile prefix
 * <p/>
 */
public class ChangeMobilePrefixDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * The listener is held in a field, not in the arguments; a recreated dialog takes the
     * fragment that shows it.
     */
    public static ChangeMobilePrefixDialog newInstance(String selectedCode, OnPrefixSelectedListener listener) {

        ChangeMobilePrefixDialog instance = new ChangeMobilePrefixDialog();

        Bundle instanceArgs = new Bundle();
        instanceArgs.putString("code_selected", selectedCode);
        // Set on the instance before it is shown, so onCreate finds it non-null and skips the
        // parent fragment lookup.
        instance.prefixListener = listener;
        instance.setArguments(instanceArgs);

        return instance;
    }


    private Button cancelButton;
    private TextView selection1View, selection2View, selection3View, selection4View, selection5View,
            selection6View, selection7View, selection8View, selection9View, selection10View,
            selection11View, selectTxt;

    /**
     * Filled from the "code_selected" argument in onCreate. That runs before onCreateDialog, so
     * the value is in place when bindViews compares against it.
     */
    private String selectedCode = null;

    private OnPrefixSelectedListener prefixListener;

    private void bindViews(View view) {

        selectTxt = view.findViewById(R.id.selectTxt);
        selection1View = view.findViewById(R.id.txtSelection1);
        selection2View = view.findViewById(R.id.txtSelection2);
        selection3View = view.findViewById(R.id.txtSelection3);
        selection4View = view.findViewById(R.id.txtSelection4);
        selection5View = view.findViewById(R.id.txtSelection5);
        selection6View = view.findViewById(R.id.txtSelection6);
        selection7View = view.findViewById(R.id.txtSelection7);
        selection8View = view.findViewById(R.id.txtSelection8);
        selection9View = view.findViewById(R.id.txtSelection9);
        selection10View = view.findViewById(R.id.txtSelection10);
        selection11View = view.findViewById(R.id.txtSelection11);


        // selectTxt is wired the same way as the numbered options, so tapping it also reports its
        // own text as the chosen prefix.
        selectTxt.setOnClickListener(this);
        selection1View.setOnClickListener(this);
        selection2View.setOnClickListener(this);
        selection3View.setOnClickListener(this);
        selection4View.setOnClickListener(this);
        selection5View.setOnClickListener(this);
        selection6View.setOnClickListener(this);
        selection7View.setOnClickListener(this);
        selection8View.setOnClickListener(this);
        selection9View.setOnClickListener(this);
        selection10View.setOnClickListener(this);
        selection11View.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Gathering the eleven options into an array lets one loop set every highlight state.
        // selectTxt is not in the array, so it is never highlighted.
        TextView[] selectionViewArr = new TextView[]{selection1View, selection2View, selection3View,
                selection4View, selection5View, selection6View, selection7View,
                selection8View, selection9View, selection10View, selection11View};

        for (int i=0; i < selectionViewArr.length; i++) {

            TextView curView = selectionViewArr[i];

            // The stored code is compared with the text each view displays, so the code given to
            // newInstance must equal an option's text exactly. The matching option is selected and
            // every other option is explicitly cleared, so a code that matches nothing leaves all
            // eleven unselected.
            if (selectedCode.equals(curView.getText())) {

                curView.setSelected(true);
            } else {

                curView.setSelected(false);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener fallback sits inside this check, so it only runs when arguments exist;
        // newInstance always sets them.
        if (getArguments() != null) {
            selectedCode = getArguments().getString("code_selected");
            // A recreated dialog takes the fragment that shows it as its listener.
            if (prefixListener == null && getParentFragment() instanceof OnPrefixSelectedListener) {
                prefixListener = (OnPrefixSelectedListener) getParentFragment();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create the builder and inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View addressListDialogView = inflater.inflate(R.layout.change_mobile_prefix_item_layout, null);

        // bind views
        bindViews(addressListDialogView);

        // Set whether the dialog is cancelable or not
        setCancelable(false);

        // setCancelable(false) above means only a tap on an option or on cancel closes the dialog,
        // and each of those taps calls the listener first.
        builder.setView(addressListDialogView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Each case reads the tapped view's current text rather than a stored value, so the
            // reported prefix is whatever the layout shows.
            case R.id.selectTxt:

                // prefixListener must be set here; it comes either from newInstance or from the
                // parent fragment lookup in onCreate.
                prefixListener.onPrefixSelected(selectTxt.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection1:

                prefixListener.onPrefixSelected(selection1View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection2:

                prefixListener.onPrefixSelected(selection2View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection3:

                prefixListener.onPrefixSelected(selection3View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection4:

                prefixListener.onPrefixSelected(selection4View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection5:

                prefixListener.onPrefixSelected(selection5View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection6:

                prefixListener.onPrefixSelected(selection6View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection7:

                prefixListener.onPrefixSelected(selection7View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection8:

                prefixListener.onPrefixSelected(selection8View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection9:

                prefixListener.onPrefixSelected(selection9View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection10:

                prefixListener.onPrefixSelected(selection10View.getText().toString());
                dismiss();
                break;
            case R.id.txtSelection11:

                prefixListener.onPrefixSelected(selection11View.getText().toString());
                dismiss();
                break;
            case R.id.cancelBtn:

                // Allow passing of empty string for this case
                prefixListener.onPrefixSelected("");
                // The dialog is dismissed only after the listener returns, so the caller sees the
                // result before the dialog goes away.
                dismiss();
                break;
        }
    }


    /**
     * Implemented by the fragment that shows the dialog.
     */
    public interface OnPrefixSelectedListener extends Serializable {

        /**
         * Receives the displayed text of the chosen option, or an empty string when the user
         * cancels.
         */
        void onPrefixSelected(String prefix);
    }
}
