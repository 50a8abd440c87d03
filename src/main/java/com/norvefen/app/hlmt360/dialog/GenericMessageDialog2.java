package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.h_2;

import com.norvefen.app.hlmt360.R;

/**
 * Single-button dialog that shows an HTML message taken from its arguments.
 */
public class GenericMessageDialog2 extends h_2 implements View.OnClickListener {

    private TextView messageText;
    private Button cancelButton;
    private String message = null;



    private void setupViews(View v) {
        messageText = (TextView) v.findViewById(R.id.msgTxt);
        cancelButton = (Button) v.findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(this);

        // The message is parsed as HTML, so tags like <b> are rendered. A literal '<' or '&' in
        // plain text is read as markup.
        if (message != null)
            messageText.setText(Html.fromHtml(message));
    }

    public static GenericMessageDialog2 newInstance(String message) {

        GenericMessageDialog2 f = new GenericMessageDialog2();
        Bundle args = new Bundle();
        args.putString("msg", message);

        f.m(args);

        return f;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (k() != null) {
            message = k().getString("msg");
        }
    }


    @Override
    public Dialog n(Bundle savedInstanceState) {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(d());
        LayoutInflater i = d().getLayoutInflater();
        final View v = i.inflate(R.layout.generic_dialog_fragment_layout,null);
        setupViews(v);
        n(false);
        builder.b(v);
        return builder.a();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                w0();
                break;
        }
    }
}
