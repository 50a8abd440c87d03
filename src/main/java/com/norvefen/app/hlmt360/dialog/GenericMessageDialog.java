/*
 * Shows a non-cancelable message dialog whose text comes from the arguments and is rendered as
 * HTML, with one button that reports OK to the host and then closes the dialog. newInstance stores
 * the message and onCreate reads it back. onAttach requires the host Context to implement
 * OnOkClickListener, and onDetach drops that reference. onCreateDialog inflates the layout and
 * fills it through initViews.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

public class GenericMessageDialog extends AppCompatDialogFragment implements View.OnClickListener {

    public interface OnOkClickListener{
        void onOkClick();
    }

    private OnOkClickListener listener;
    private Button cancelButton;
    private TextView messageView;
    /**
     * Null until onCreate reads it; if it stays null, the TextView keeps whatever text the layout
     * gave it.
     */
    private String message = null;

    private void initViews(View view){

        messageView = (TextView) view.findViewById(R.id.msgTxt);
        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        if (null != message){
            // Html.fromHtml turns markup in the message into styled text, so tags such as <b> show
            // as styling rather than as literal text.
            messageView.setText(Html.fromHtml(message));
        }


    }

    public static GenericMessageDialog newInstance(String message){

        GenericMessageDialog dialog = new GenericMessageDialog();

        Bundle bundle = new Bundle();
        bundle.putString("msg", message);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // Throws at attach time when the host lacks the interface, so the dialog cannot be
            // attached to such a host.
            listener = (OnOkClickListener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnOkClickListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()){

            message = getArguments().getString("msg");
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

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.generic_dialog_fragment_layout,null);
        initViews(view);

        // Back presses and outside taps are ignored, so the button is the only way this class
        // closes the dialog.
        setCancelable(false);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        // The button with id cancelBtn acts as OK: it notifies the host, then calls dismiss() even if
        // the listener is null.
        if (view.getId() == R.id.cancelBtn){

            if (null != listener){

                listener.onOkClick();
            }

            dismiss();
        }

    }
}
