/*
 * Lets a signed-in user send a message about a chosen product and subject. Tapping a placeholder
 * records selectionType 0 for products or 1 for subjects and asks ApiRequests for the list,
 * passing this activity. showCustomList displays such a list in a CustomListDialog tagged with the
 * type, and onItemSelected stores the chosen name and code in the matching field. Submit sends
 * only when both codes are set, and showThankYouDialog resets the form and closes the screen.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.joda.time.DateTime;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.model.DropdownItem;

import java.util.ArrayList;

/**
 * Activity to handle page to drop message to insurance.
 */
public class DropMessageActivity extends AppCompatActivity implements View.OnClickListener, CustomListDialog.OnItemSelectedListener {
    private Button submitButton;
    private LinearLayout submitLayout;
    private EditText descriptionInput;
    private TextView productNameText, subjectText;
    private RelativeLayout productPlaceholder, subjectPlaceholder;

    /**
     * 0 means the product list and 1 the subject list; the same number travels to the dialog and
     * comes back to onItemSelected.
     */
    private int selectionType = 0;

    /**
     * Codes of the chosen product and subject. They are null until picked and again after the
     * thank-you dialog, and submit requires both.
     */
    private String productId = null;
    private String subjectId = null;

    private void initViews() {
        productPlaceholder = findViewById(R.id.productPlaceholder);
        subjectPlaceholder = findViewById(R.id.subjectPlaceholder);
        productPlaceholder.setOnClickListener(this);
        subjectPlaceholder.setOnClickListener(this);

        descriptionInput = findViewById(R.id.description);
        productNameText = findViewById(R.id.productName);
        subjectText = findViewById(R.id.subject);

        // The submit view shares one id but is a Button in portrait layouts and a LinearLayout in
        // landscape, so it is looked up by type per layout. The landscape listener repeats the
        // checks that onClick makes for the portrait button.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            submitButton = findViewById(R.id.submitBtn);
            submitButton.setOnClickListener(this);
        }
        else {
            submitLayout = findViewById(R.id.submitBtn);
            submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productId != null && subjectId != null) {
                        ApiRequests.submitDropMessage(DropMessageActivity.this, AppSingleton.getInstance().getAuthorizationHeader(),
                                productId, subjectId, descriptionInput.getText().toString());
                    }
                    else {
                        // With both codes missing, one combined message is shown; with one
                        // missing, only its own message is shown.
                        if (productId == null && subjectId == null) {
                            Toast.makeText(DropMessageActivity.this, "Please select a product and subject", Toast.LENGTH_LONG).show();
                        }
                        else {
                            if (productId == null)
                                Toast.makeText(DropMessageActivity.this, "Please select a product", Toast.LENGTH_LONG).show();

                            if (subjectId == null)
                                Toast.makeText(DropMessageActivity.this, "Please select a subject", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Display Thank You Dialog after drop message.
     */
    public void showThankYouDialog() {
        // Only the OK handler clears the form and finishes. Dismissing the dialog another way
        // leaves the selections in place and the screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Thank you for contacting Acme Insurance Co. We will attend to your request as soon as possible.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                descriptionInput.setText("");
                productNameText.setText("Select a product");
                subjectText.setText("Select a subject");

                productId = null;
                subjectId = null;

                dialog.dismiss();

                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void logout() {
        // The session is cleared before returning to login. CLEAR_TASK removes the earlier screens
        // of the task.
        AppSingleton.getInstance().clearSession();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // selectionType is set before each list request and passed along with it, so the list and
        // the later selection refer to the same field.
        switch (v.getId()) {
            case R.id.productPlaceholder :
                selectionType = 0;

                ApiRequests.getProductList(this, selectionType, AppSingleton.getInstance().getAuthorizationHeader());
                break;
            case R.id.subjectPlaceholder :
                selectionType = 1;

                ApiRequests.getSubjectList(this, selectionType, AppSingleton.getInstance().getAuthorizationHeader());
                break;
            case R.id.submitBtn :
                // The message is sent only with both codes set. The description text is sent as
                // typed, with no emptiness check.
                if (productId != null && subjectId != null) {
                    ApiRequests.submitDropMessage(this, AppSingleton.getInstance().getAuthorizationHeader(), productId, subjectId, descriptionInput.getText().toString());
                }
                else {
                    if (productId == null && subjectId == null) {
                        Toast.makeText(DropMessageActivity.this, "Please select a product and subject", Toast.LENGTH_LONG).show();
                    }
                    else {
                        if (productId == null)
                            Toast.makeText(DropMessageActivity.this, "Please select a product", Toast.LENGTH_LONG).show();

                        if (subjectId == null)
                            Toast.makeText(DropMessageActivity.this, "Please select a subject", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested from portrait_only before super.onCreate and before the layout
        // is set.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupBackButton(toolbar);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, handing the stored login time and refresh token to
        // validateSession.
        AppUtils.validateSession(this,
                new DateTime(AppSingleton.getInstance().getLoginTimestamp()),
                AppSingleton.getInstance().getRefreshToken());
    }

    private void setupBackButton(Toolbar toolbar) {
        ImageButton backBtn = toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies the items into an ArrayList<Object>, since a list of DropdownItem is not an
     * ArrayList<Object> under Java generics, then shows the dialog tagged with the given type.
     */
    public void showCustomList(int selectionType, ArrayList<DropdownItem> items) {
        ArrayList<Object> objects = new ArrayList<>();

        for (DropdownItem item : items) {
            objects.add(item);
        }

        CustomListDialog.newInstance(selectionType, objects).show(getSupportFragmentManager(), "CustomList");
    }

    @Override
    public void onItemSelected(int selectionType, String name, String code) {
        // The type passed back by the dialog picks which label and code to set; values other than
        // 0 and 1 change nothing.
        switch (selectionType) {
            case 0 :
                productNameText.setText(name);
                productId = code;
                break;
            case 1 :
                subjectText.setText(name);
                subjectId = code;
                break;
        }
    }

    public void onEmptyAction() {

    }
}
