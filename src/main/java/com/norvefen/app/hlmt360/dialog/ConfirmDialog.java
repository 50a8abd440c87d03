package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.app.h_2;

import com.norvefen.app.hlmt360.R;

/**
 * Two-button prompt. In survey mode it shows the given title and HTML description. Otherwise it
 * shows a fixed medical-card message with no title.
 */
public class ConfirmDialog extends h_2 {

    private TextView titleView;
    private boolean isSurvey = false;
    private String title;
    private String description;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private OnOkClickListener listener;

    public interface OnOkClickListener {
        // Receives false from the OK button and true from the cancel button.
        void onOkClicked(boolean confirm);
    }

    /**
     * Nothing is put in a Bundle here. isSurvey is read only from the Bundle in c and defaults to
     * false, so this instance takes the non-survey path.
     */
    public static ConfirmDialog newEmptyInstance() {
        ConfirmDialog fragment = new ConfirmDialog();
        return fragment;
    }

    public static ConfirmDialog newInstance(boolean isSurvey, String title, String
            description) {
        ConfirmDialog fragment = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_survey", isSurvey);
        bundle.putString("title", title);
        bundle.putString("description", description);
        fragment.m(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.titleTxt);
        messageView = (TextView) view.findViewById(R.id.msgTxt);
        okButton = (Button) view.findViewById(R.id.OKBtn);
        cancelButton = (Button) view.findViewById(R.id.cancelBtn);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, neither button does anything, not even close the dialog.
                if (listener != null) {
                    listener.onOkClicked(false);
                    w0();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClicked(true);
                    w0();
                }
            }
        });



        if (isSurvey) {
            // The title view is made visible only for a non-empty title. Otherwise it keeps the
            // layout's visibility.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(description)) {
                // The description is parsed as HTML, so markup in it is rendered rather than shown
                // as text.
                messageView.setText(Html.fromHtml(description));
            }
            okButton.setText("Ok, go on then");
            cancelButton.setText("Skip");
        } else {
            titleView.setVisibility(View.GONE);
            messageView.setText("E-Medical Card is available. Please proceed to My Medical Card to download.\n\nDo you wish to proceed with Reprint / Replacement of Medical Card?");
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // The hosting context must implement OnOkClickListener. Any other host fails at once with
        // RuntimeException.
        if (context instanceof OnOkClickListener) {
            listener = (OnOkClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOkClickListener");
        }
    }
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (k() != null) {
            isSurvey = k().getBoolean("is_survey", false);
            title = k().getString("title");
            description = k().getString("description");
        }
    }
    /**
     * Clears the listener. The button handlers check for null before using it.
     */
    @Override
    public void c0() {
        super.c0();
        listener = null;
    }


    @Override
    public Dialog n(Bundle savedInstanceState) {
        b_2.a_2 builder = new b_2.a_2(d());

        LayoutInflater inflater = d().getLayoutInflater();
        View view = inflater.inflate(R.layout.medical_card_popup_dialog, null);
        bindViews(view);
        n(false);
        builder.b(view);
        return builder.a();
    }
}
