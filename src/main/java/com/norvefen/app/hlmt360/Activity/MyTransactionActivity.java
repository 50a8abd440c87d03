/*
 * Shows a searchable transaction history loaded from the server with the session's authorization
 * header. The activity is its own Retrofit callback: onResponse maps each Data element to an
 * Announcement, appends it to transactions and calls updateTransactionList, which puts a header
 * record first and then builds or refreshes the adapter. A toolbar search button swaps the title
 * for a search field whose text filters the adapter, and back closes that field before it closes
 * the screen. loadTransactionsIfNeeded fetches only while no adapter exists, and asks for the user
 * profile first when none is cached.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.TransactionAdapter;
import com.norvefen.app.hlmt360.model.Announcement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTransactionActivity extends AppCompatActivity implements Callback<String> {
    private RecyclerView transactionList = null;
    private TransactionAdapter transactionAdapter = null;
    private TextView titleView = null;
    private EditText searchField = null;
    private ProgressBar loadingBar = null;
    private Call<String> pendingCall = null;
    /**
     * Backing list for the adapter; each response appends to it rather than replacing it.
     */
    private ArrayList<Announcement> transactions = new ArrayList<>();

    private void initViews() {
        AppUtils.setupStatusBar(this);

        transactionList = (RecyclerView)findViewById(R.id.transactionListing);
        titleView = (TextView)findViewById(R.id.title);
        searchField = (EditText)findViewById(R.id.searchForm);
        loadingBar = (ProgressBar)findViewById(R.id.circleProgress);

        TextView messageLabel = (TextView)findViewById(R.id.noLbl);

        // Filters on every keystroke; a field that becomes empty passes null to clear the filter.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(searchField.getText())) {
                    if(transactionAdapter != null)
                        transactionAdapter.filter(searchField.getText().toString());
                } else {
                    if(transactionAdapter != null)
                        transactionAdapter.filter(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the Done action as handled; any other action falls through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }

                return false;
            }
        });
    }

    private void updateTransactionList() {
        // A header record with title "Transaction History" and code "TRH" goes in at index 0, so
        // three fetched records become four rows with the header first.
        Announcement headerRecord = new Announcement("Transaction History", "TRH");
        transactions.add(0, headerRecord);
        if(transactions.size() > 0) {
            // The adapter, a vertical LinearLayoutManager and the fixed-size flag are set up once;
            // later calls hand the list to setItems.
            if(transactionAdapter == null) {
                transactionAdapter = new TransactionAdapter(this, transactions);
                transactionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                transactionList.setHasFixedSize(true);
                transactionList.setAdapter(transactionAdapter);
            } else {
                transactionAdapter.setItems(transactions);
            }
        } else {
            if(transactionAdapter != null)
                transactionAdapter.setItems(transactions);
        }
    }

    public void fetchTransactions() {
        // fetchNotices is given this activity as its callback, so the results arrive in onResponse
        // and onFailure.
        ApiRequests.fetchNotices(AppSingleton.getInstance().getAuthorizationHeader(), this);
    }

    public void loadTransactionsIfNeeded() {
        // A non-null adapter means data is already shown, so nothing is fetched again; otherwise
        // the loading bar stays visible until a response or a failure hides it.
        if(transactionAdapter == null) {
            loadingBar.setVisibility(View.VISIBLE);
            if(AppSingleton.getInstance().getProfile() != null) {
                fetchTransactions();
            } else {
                ApiRequests.fetchUserProfile(pendingCall, this, AppSingleton.getInstance().getAuthorizationHeader());
            }
        }
    }

    public void logout() {
        AppSingleton.getInstance().clearSession();

        Intent loginScreen = new Intent(this, LoginActivity.class);
        loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginScreen);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search field, restores the title and clears the filter; it
        // finishes the activity only when the field is already hidden.
        if(searchField.getVisibility() == View.VISIBLE) {
            searchField.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            if(transactionAdapter != null)
                transactionAdapter.filter(null);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_my_transaction);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setupToolbar(myToolbar);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pendingCall when it is set, then asks ApiRequests to cancel its own pending
        // requests.
        if(pendingCall != null)
            pendingCall.cancel();

        ApiRequests.cancelPending();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Hides the loading bar and hands the error message to checkResponse; transactions stay as
        // they were.
        loadingBar.setVisibility(View.GONE);
        AppUtils.checkResponse("Transaction", t.getLocalizedMessage());
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The loading bar is hidden before the body is checked, so a rejected or unparsable
        // response also ends the loading state.
        loadingBar.setVisibility(View.GONE);
        if (AppUtils.checkResponse("Transaction", response.body())) {
            try {
                JSONObject record = new JSONObject(response.body());

                // A missing, JSON-null or empty Data array leaves the list untouched, and
                // updateTransactionList is not called.
                if (record.has("Data") && !record.isNull("Data")) {
                    JSONArray dataArray = record.getJSONArray("Data");
                    if (dataArray.length() > 0) {

                        Gson gson = new Gson();
                        for (int i = 0; i < dataArray.length(); i++) {
                            Announcement transactionRecord = gson.fromJson(dataArray.getString(i), Announcement.class);
                            transactions.add(transactionRecord);
                        }

                        updateTransactionList();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the login timestamp and refresh token to AppUtils.validateSession each time the
        // activity resumes.
        AppUtils.validateSession(MyTransactionActivity.this, new DateTime(AppSingleton.getInstance().getLoginTimestamp()), AppSingleton.getInstance().getRefreshToken());
    }

    private void setupToolbar(Toolbar toolbar) {
        final ImageButton backBtn = (ImageButton)toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the toolbar back button closes search the same
                // way the system back does.
                onBackPressed();
            }
        });

        ImageButton searchBtn = (ImageButton)toolbar.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the search field and the title; hiding the field here leaves any
                // active filter applied, unlike onBackPressed.
                if(searchField.getVisibility() == View.VISIBLE) {
                    searchField.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    searchField.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
            }
        });
    }
}
