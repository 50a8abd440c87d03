/*
 * Lets the user pick a radius of 10, 20 or 30 from three buttons, saves the choice in AppSingleton
 * and reports it to the host activity. onAttach requires the activity to implement both
 * OnRadiusSelectedListener and OnShowListener. onCreateDialog inflates the layout, highlights the
 * stored radius in bindViews and sends onShow(true). Each radius button saves the value, calls
 * onRadiusSelected, then onShow(false), then dismisses. Cancel sends only onShow(false) before
 * dismissing.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;

public class RadiusDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private Button radius10Button;
    private Button radius20Button;
    private Button radius30Button;
    private Button cancelButton;
    private RadiusDialog.OnRadiusSelectedListener radiusListener;
    private RadiusDialog.OnShowListener showListener;

    public interface OnRadiusSelectedListener {
        void onRadiusSelected(String radius);
    }

    public interface OnShowListener {
        void onShow(boolean show);
    }

    private void bindViews(View view) {
        radius10Button = view.findViewById(R.id.radius10);
        radius20Button = view.findViewById(R.id.radius20);
        radius30Button = view.findViewById(R.id.radius30);
        cancelButton = view.findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(this);
        radius10Button.setOnClickListener(this);
        radius20Button.setOnClickListener(this);
        radius30Button.setOnClickListener(this);

        // Highlight the button matching the currently stored radius.
        for (Button button : new Button[]{radius10Button, radius20Button, radius30Button}) {
            // The match is a substring test on the button's label. A stored "20" therefore
            // highlights any label that contains 20 anywhere in its text, and buttons that do not
            // match keep their layout colours.
            if (button.getText().toString().contains(AppSingleton.getInstance().getRadius())) {
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_blue));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks either interface fails here with a ClassCastException naming the
        // missing interface, before the dialog is built.
        try {
            radiusListener = (RadiusDialog.OnRadiusSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnRadiusSelectedListener");
        }

        try {
            showListener = (RadiusDialog.OnShowListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnShowListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners are dropped so that a later click cannot call into an activity the
        // fragment has left. The null checks in onClick depend on this.
        radiusListener = null;
        showListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.radius_dialog_fragment_layout, null);
        bindViews(view);
        // With cancelling off, no back press or outside tap can close the dialog without going
        // through onClick, which always sends onShow(false) when a show listener is set.
        setCancelable(false);
        // onShow(true) is sent while the dialog is being built, before it appears on screen. Every
        // button path in onClick sends the matching onShow(false).
        if (showListener != null) {
            showListener.onShow(true);
        }
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radius10:
                // AppSingleton is updated before the listener is told, so a listener that reads
                // AppSingleton.getRadius() during the callback sees the chosen value.
                AppSingleton.getInstance().setRadius("10");
                if (radiusListener != null) {
                    radiusListener.onRadiusSelected("10");
                }
                if (showListener != null) {
                    showListener.onShow(false);
                }
                dismiss();
                break;
            case R.id.radius20:
                AppSingleton.getInstance().setRadius("20");
                if (radiusListener != null) {
                    radiusListener.onRadiusSelected("20");
                }
                if (showListener != null) {
                    showListener.onShow(false);
                }
                dismiss();
                break;
            case R.id.radius30:
                AppSingleton.getInstance().setRadius("30");
                if (radiusListener != null) {
                    radiusListener.onRadiusSelected("30");
                }
                if (showListener != null) {
                    showListener.onShow(false);
                }
                dismiss();

                break;
            // Cancel leaves the stored radius unchanged and does not call the radius listener.
            case R.id.cancelBtn:
                if (showListener != null) {
                    showListener.onShow(false);
                }
                dismiss();
                break;
        }
    }
}
