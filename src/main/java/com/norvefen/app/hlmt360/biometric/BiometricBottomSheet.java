/*
 * A Material bottom sheet that shows a title, subtitle, description, status line, the app's icon
 * and a cancel button. The constructor inflates and binds every view, so the text setters can be
 * called right after construction. A tap on cancel closes the sheet and then calls the listener's
 * onCancel. If the icon lookup fails, the error is printed and the image keeps whatever the layout
 * set.
 */
package com.norvefen.app.hlmt360.biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvefen.app.hlmt360.R;

public class BiometricBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private Button cancelButton;
    private ImageView logoImage;
    private TextView statusText, titleText, subtitleText, descriptionText;

    private BiometricListener listener;
    private Context appContext;

    public BiometricBottomSheet(Context context, BiometricListener listener) {
        super(context, R.style.BottomSheetDialogTheme);
        // Only the application context is kept, and it is used only for the package name in
        // loadAppIcon.
        appContext = context.getApplicationContext();
        this.listener = listener;
        // Must run in the constructor: every setter below writes to a view bound here.
        initViews();
    }

    private void initViews() {
        View content = getLayoutInflater().inflate(R.layout.biometric_bottom_dialog_layout, null);
        setContentView(content);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        logoImage = findViewById(R.id.img_logo);
        titleText = findViewById(R.id.item_title);
        statusText = findViewById(R.id.item_status);
        subtitleText = findViewById(R.id.item_subtitle);
        descriptionText = findViewById(R.id.item_description);
        loadAppIcon();
    }

    private void loadAppIcon() {
        try {
            PackageManager pm = getContext().getPackageManager();
            // Any exception from the lookup, such as an unknown package name, is caught below and
            // leaves logoImage unchanged.
            Drawable icon = pm.getApplicationIcon(appContext.getPackageName());
            logoImage.setImageDrawable(icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCancelText(String btnTxt) {
        cancelButton.setText(btnTxt);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed before the listener hears onCancel. The clicked view is not checked,
        // because cancelButton is the only view wired to this handler.
        dismiss();
        listener.onCancel();
    }
}
