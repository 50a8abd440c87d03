/*
 * Shows a non-cancelable announcement dialog built from a PushMessage passed in the arguments.
 * onCreate reads the message, then onCreateDialog inflates the layout and lets the message type (1
 * to 5) decide which of title, text, web content and read-more are visible and what the button
 * says. The host activity must implement AnnouncementDismissListener. OK reports a lock-out flag
 * to it, and both buttons close the dialog. The dialog also closes whenever the fragment pauses.
 */
package com.norvefen.app.hlmt360.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.PushMessage;

import java.io.Serializable;

public class AnnouncementDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private Button okButton;
    private TextView messageText, titleText;
    private WebView contentWebView;
    private LinearLayout readMoreLayout, contentLayout;
    private ImageView backgroundImage;

    /**
     * Stays null when no message was passed. initViews then hides read-more and the background
     * image, and OK closes without reporting.
     */
    private PushMessage announcement;
    private AnnouncementDismissListener listener;

    public static AnnouncementDialogFragment newInstance(PushMessage announcement) {
        AnnouncementDialogFragment f = new AnnouncementDialogFragment();
        Bundle args = new Bundle();
        // The key "m" must match the key read back in onCreate.
        args.putParcelable("m", announcement);
        f.setArguments(args);
        return f;
    }

    /**
     * Runs from onCreateDialog, after onCreate has read announcement. A type outside 1 to 5 leaves
     * every view as inflated.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews(View v) {
        messageText = v.findViewById(R.id.msgTxt);
        titleText = v.findViewById(R.id.titleTxt);
        backgroundImage = v.findViewById(R.id.bgImg);
        contentWebView = v.findViewById(R.id.webContent);
        contentLayout = v.findViewById(R.id.content);
        readMoreLayout = v.findViewById(R.id.readMoreBtn);
        readMoreLayout.setOnClickListener(this);
        okButton = v.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        if (announcement != null) {
            // Types 1 to 3 set title and message only when they are non-empty, otherwise keeping
            // the layout's text. They differ only in that type 2's button reads Close App and type
            // 3 shows read-more.
            switch (announcement.getMessageType()) {
                case 1:
                    if (!TextUtils.isEmpty(announcement.getSubject())) {
                        titleText.setText(announcement.getSubject());
                    }
                    if (!TextUtils.isEmpty(announcement.getMessage())) {
                        messageText.setText(announcement.getMessage());
                    }
                    contentWebView.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    readMoreLayout.setVisibility(View.GONE);
                    okButton.setText("OK");
                    break;
                case 2:
                    if (!TextUtils.isEmpty(announcement.getSubject())) {
                        titleText.setText(announcement.getSubject());
                    }
                    if (!TextUtils.isEmpty(announcement.getMessage())) {
                        messageText.setText(announcement.getMessage());
                    }
                    contentWebView.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    readMoreLayout.setVisibility(View.GONE);
                    // Here only the label marks type 2; onClick reports lock-out as true for it,
                    // whatever isLockOutDevice says.
                    okButton.setText("Close App");
                    break;
                case 3:
                    if (!TextUtils.isEmpty(announcement.getSubject())) {
                        titleText.setText(announcement.getSubject());
                    }
                    if (!TextUtils.isEmpty(announcement.getMessage())) {
                        messageText.setText(announcement.getMessage());
                    }
                    contentWebView.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    readMoreLayout.setVisibility(View.VISIBLE);
                    okButton.setText("OK");
                    break;
                case 4:
                    // Type 4 hides the text area and shows the web view, but only if an image URL
                    // is given. Read-more appears only when a click URL exists.
                    contentWebView.getSettings().setJavaScriptEnabled(true);
                    contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    contentWebView.setWebChromeClient(new WebChromeClient());
                    // Scale 1 with overview mode and a wide viewport zooms the loaded page out to
                    // fit the view's width.
                    contentWebView.setInitialScale(1);
                    contentWebView.getSettings().setLoadWithOverviewMode(true);
                    contentWebView.getSettings().setUseWideViewPort(true);
                    contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                    // With no image URL, the web view keeps the visibility the layout gave it.
                    if (!TextUtils.isEmpty(announcement.getImageurl())) {
                        contentWebView.setVisibility(View.VISIBLE);
                        contentWebView.loadUrl(announcement.getImageurl());
                    }
                    backgroundImage.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(announcement.getClickurl())) {
                        readMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        readMoreLayout.setVisibility(View.GONE);
                    }
                    okButton.setText("OK");
                    break;
                case 5:
                    // Type 5 loads the click URL itself into the web view, so read-more is hidden.
                    // Unlike the image URL in type 4, this URL is loaded without an emptiness
                    // check.
                    contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    contentWebView.getSettings().setJavaScriptEnabled(true);
                    contentWebView.setWebChromeClient(new WebChromeClient());
                    contentWebView.loadUrl(announcement.getClickurl());
                    contentWebView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    readMoreLayout.setVisibility(View.GONE);
                    okButton.setText("OK");
                    break;
            }
        } else {
            readMoreLayout.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments Bundle is emptied right after reading, so a later read of the
            // arguments finds no message.
            announcement = (PushMessage) getArguments().getParcelable("m");
            getArguments().clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach. Clicks after this report no dismissal.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, so leaving the screen removes the announcement rather than
        // keeping it for return.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.annoucement_dialog_layout, null);
        // Must run here, after onCreate, because the views depend on announcement.
        initViews(view);

        // Back press and outside taps cannot close the dialog; only the buttons or a pause can.
        setCancelable(false);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // Type 2 always reports lock-out as true, and other types pass the message's own
                // flag. Nothing is reported when the listener is detached or no message was given,
                // but dismiss still runs.
                if (listener != null && announcement != null) {
                    switch (announcement.getMessageType()) {
                        case 2:
                            listener.onDismiss(true);
                            break;
                        default:
                            listener.onDismiss(announcement.isLockOutDevice());
                            break;
                    }
                }
                dismiss();
                break;
            case R.id.readMoreBtn:
                // Without a message or a click URL, this button just closes the dialog.
                if (announcement != null && !TextUtils.isEmpty(announcement.getClickurl())) {
                    // Opens the click URL in whatever app handles ACTION_VIEW, then dismiss() runs as it
                    // does for OK.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(announcement.getClickurl()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the link; the dialog still closes.
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes listener non-null from attach until onDetach.
        if (context instanceof AnnouncementDismissListener) {
            this.listener = (AnnouncementDismissListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAnnoucementDismissListener");
        }
    }

    /**
     * The hosting activity must implement this, as checked in onAttach. Each OK click calls it at
     * most once, before the dialog closes.
     */
    public interface AnnouncementDismissListener extends Serializable {
        void onDismiss(boolean lockOutDevice);
    }
}
