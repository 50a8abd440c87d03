/*
 * Lists the signed-in user's policies, fetched with the session's authorization header, and lets
 * the user select some of them to pay for online. The network callback parses the reply into
 * Policy objects and hands them to populateList, which waits one second, builds the adapter the
 * first time it runs and subscribes this activity to selection changes. onSelectionChanged keeps
 * selectedPolicies in step with the adapter and shows the checkout button while any policy is
 * selected. Checkout shows a note dialog, and its OK callback opens the pay-now URL with that
 * selection. The minimal_view extra switches to a reduced layout with a verify row and a pay
 * button that opens the pay-now URL without a selection.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.PolicyListAdapter;
import com.norvefen.app.hlmt360.dialog.GenericMessageDialog;
import com.norvefen.app.hlmt360.model.Policy;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPolicyActivity extends AppCompatActivity implements PolicyListAdapter.SelectionListener, GenericMessageDialog.OnOkClickListener {
    private PolicyListAdapter policyAdapter = null;
    private TextView dateText = null;
    private RecyclerView policyList = null;
    private ProgressBar progressBar = null;
    private Button payButton = null;
    private Button checkoutButton = null;
    /**
     * Rebuilt from scratch on each selection change, and it is the list that onOkClick sends to
     * the pay-now page.
     */
    private ArrayList<Policy> selectedPolicies = new ArrayList<>();
    private LinearLayout dateLayout = null;
    private LinearLayout verifyLayout = null;
    private Button verifyButton = null;
    /**
     * Set from the minimal_view and pre_selection intent extras in onCreate before any view setup
     * reads them; both stay false when the intent has no extras.
     */
    private boolean minimalView = false;
    private boolean preSelection = false;

    /**
     * Must run after setContentView and after the extras are read, since it looks up views and
     * branches on minimalView.
     */
    private void initViews() {
        policyList = (RecyclerView)findViewById(R.id.policyList);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        dateText = (TextView)findViewById(R.id.dateTxt);
        checkoutButton = (Button)findViewById(R.id.checkoutBtn);
        dateLayout = (LinearLayout)findViewById(R.id.datePlaceholder);
        verifyLayout = (LinearLayout)findViewById(R.id.verifyPlaceholder2);
        verifyButton = (Button)findViewById(R.id.verifyBtn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent verifierIntent = new Intent(MyPolicyActivity.this, MyProfileActivity.class);
                startActivity(verifierIntent);
            }
        });
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "<b>Note:</b> Policy listing will be updated within 2 working days upon successful online payment.";
                final GenericMessageDialog messageDialog = GenericMessageDialog.newInstance(message);
                messageDialog.show(getSupportFragmentManager(), "CheckoutDialog");
            }
        });

        // Minimal view shows the verify row and hides checkout, and the full view hides the verify
        // row; each visibility is changed only when it differs from the wanted state.
        if(minimalView) {
            if(verifyLayout.getVisibility() == View.GONE)
                verifyLayout.setVisibility(View.VISIBLE);

            if(checkoutButton.getVisibility() == View.VISIBLE)
                checkoutButton.setVisibility(View.GONE);

            UserProfile profile = AppSingleton.getInstance().getProfile();
            // A profile with an uploaded bill puts the pending label on the verify button; with no
            // profile the button keeps the text from the layout.
            if(profile != null && profile.isUploadedBill()) {
                verifyButton.setText(R.string.pending_lbl);
            }
        } else {
            if(verifyLayout.getVisibility() == View.VISIBLE)
                verifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the adapter's selection; does nothing until the first populateList run has built the
     * adapter.
     */
    public void refreshAdapter() {
        if(policyAdapter != null)
            policyAdapter.clearSelection();
    }

    /**
     * Results arrive in responseCallback, which always ends by passing a list, possibly empty, to
     * populateList.
     */
    public void fetchPolicies() {
        ApiRequests.fetchData(this, AppSingleton.getInstance().getAuthorizationHeader(), responseCallback);
    }

    private Callback<String> responseCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Starts empty so that a rejected body or a parse error still reaches populateList,
            // which is what hides the progress bar.
            ArrayList<Policy> policies = new ArrayList<>();

            if (AppUtils.checkResponse("PolicyListingAPI", response.body())) {
                Gson gson = new Gson();

                try {
                    JSONObject record = new JSONObject(response.body());
                    if(record.has("SyncDate")) {
                        // The SyncDate value is shown verbatim after the "As at " prefix.
                        dateText.setText("As at " + record.getString("SyncDate"));
                    }

                    if (record.has("Data")) {
                        JSONArray dataArray = record.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped onto
                            // Policy by Gson; a JSONException ends the loop, but the policies
                            // already added are still displayed.
                            Policy policyRecord = gson.fromJson(dataArray.getString(i), Policy.class);
                            policies.add(policyRecord);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            populateList(policies);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A failed call shows an empty list so the progress bar still goes away, then hands
            // the error message to checkResponse.
            populateList(new ArrayList<Policy>());
            AppUtils.checkResponse("PolicyListingAPI", t.getLocalizedMessage());
        }
    };

    public void logout() {
        AppSingleton.getInstance().clearSession();

        Intent loginScreen = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK plus finish() keeps the user from navigating back into this
        // session after logout.
        loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginScreen);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed from the portrait_only resource, sensor portrait when true and
        // sensor landscape otherwise; populateList reads the same flag to choose between a list
        // and a three-column grid.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_policy);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Extras are read before setupToolbar and initViews because both branch on minimalView and
        // preSelection.
        if(getIntent().getExtras() != null) {
            minimalView = getIntent().getBooleanExtra("minimal_view", false);
            preSelection = getIntent().getBooleanExtra("pre_selection", false);
        }

        setupToolbar(myToolbar);
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the login timestamp and refresh token to AppUtils.validateSession each time the
        // activity comes back to the foreground.
        AppUtils.validateSession(MyPolicyActivity.this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()), AppSingleton.getInstance().getRefreshToken());
    }

    @Override
    public void onOkClick() {
        // As the GenericMessageDialog OK listener, opens the pay-now URL with the policies
        // currently in selectedPolicies.
        ApiRequests.openCertificate(this, AppSingleton.getInstance().getPayNowUrl(), selectedPolicies);
    }

    private void setupToolbar(Toolbar myToolbar) {
        payButton = (Button) myToolbar.findViewById(R.id.payBtn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In minimal view the pay button opens the pay-now URL directly with no policy
                // list; otherwise it toggles selection mode.
                if(minimalView) {
                    ApiRequests.openCertificate(MyPolicyActivity.this, AppSingleton.getInstance().getPayNowUrl(), null);
                } else {
                    // The pay button's text color tells whether selection mode is on
                    if(payButton.getCurrentTextColor() == ContextCompat.getColor(MyPolicyActivity.this, android.R.color.darker_gray)) {
                        payButton.setTextColor(ContextCompat.getColor(MyPolicyActivity.this, R.color.dark_blue));

                        if(policyAdapter != null)
                            policyAdapter.setSelectionMode(true);

                        // Turning selection on shows checkout again if policies are still held
                        // from before; turning it off hides checkout, but this activity does not
                        // empty selectedPolicies.
                        if(selectedPolicies.size() > 0) {
                            if(checkoutButton.getVisibility() == View.GONE)
                                checkoutButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        payButton.setTextColor(ContextCompat.getColor(MyPolicyActivity.this, android.R.color.darker_gray));
                        if(policyAdapter != null)
                            policyAdapter.setSelectionMode(false);

                        if(checkoutButton.getVisibility() == View.VISIBLE)
                            checkoutButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Starting color is dark blue, which the click handler reads as selection on, in minimal
        // view or with pre_selection; otherwise the layout's own color stands.
        if(minimalView) {
            payButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        } else {
            if(preSelection) {
                payButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
            }
        }

        ImageButton backBtn = (ImageButton)myToolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSelectionChanged(ArrayList<Policy> policies) {
        // Rebuilds the selection from the adapter's full list: five policies with two marked
        // selected leave those two here and show checkout, while none selected hides it.
        if(selectedPolicies.size() > 0)
            selectedPolicies.clear();

        for(Policy policy: policies) {
            if(policy.isSelected())
                selectedPolicies.add(policy);
        }

        if(selectedPolicies.size() > 0) {
            if(checkoutButton.getVisibility() == View.GONE)
                checkoutButton.setVisibility(View.VISIBLE);
        } else {
            if(checkoutButton.getVisibility() == View.VISIBLE)
                checkoutButton.setVisibility(View.GONE);
        }
    }

    private void populateList(final ArrayList<Policy> policies) {
        // The Handler is bound to the calling thread's looper, and the runnable that updates the
        // views runs 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.GONE);

                if(dateLayout.getVisibility() == View.INVISIBLE)
                    dateLayout.setVisibility(View.VISIBLE);

                // Only the first call builds the adapter and layout manager; later calls hide the
                // progress bar and show the date row, and their policies go nowhere.
                if(policyAdapter == null) {
                    policyList.setHasFixedSize(false);
                    // portrait_only picks a vertical list, otherwise a three-column grid; the
                    // fourth adapter argument follows that choice, false for the list and true for
                    // the grid.
                    if(getResources().getBoolean(R.bool.portrait_only)){
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MyPolicyActivity.this);
                        policyList.setLayoutManager(layoutManager);
                        policyAdapter = new PolicyListAdapter(MyPolicyActivity.this, policies, minimalView, false, preSelection, layoutManager);
                    } else{
                        GridLayoutManager layoutManager = new GridLayoutManager(MyPolicyActivity.this, 3);
                        policyList.setLayoutManager(layoutManager);
                        policyAdapter = new PolicyListAdapter(MyPolicyActivity.this, policies, minimalView, true, preSelection, layoutManager);
                    }

                    policyList.setAdapter(policyAdapter);
                    // The listener is attached after the adapter is set, so onSelectionChanged
                    // calls can only start from here.
                    policyAdapter.setOnSelectionListener(MyPolicyActivity.this);
                }
            }
        }, 1000);
    }
}
