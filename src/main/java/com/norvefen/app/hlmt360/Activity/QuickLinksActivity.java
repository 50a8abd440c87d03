/*
 * Lists quick links, taken from the copy held in AppSingleton when there is one and fetched from
 * the server otherwise. onPostCreate picks the source. The Retrofit callback stores the response's
 * Data array through setQuickLink and converts each element to a DocumentLink with Gson. Both
 * paths end in showLinks, which builds the list with the minimal-view flag read from the intent in
 * onCreate, and a failed request shows an empty list.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.LinkAdapter;
import com.norvefen.app.hlmt360.model.DocumentLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickLinksActivity extends AppCompatActivity {

    @BindView(R.id.quickLinkListing)
    RecyclerView quickLinkListing;
    private boolean isMinimalView = false;

    /**
     * Every outcome ends in showLinks, so the list appears even when the request fails or the body
     * can't be parsed.
     */
    private Callback<String> responseCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            showLinks(new ArrayList<>());
            AppUtils.checkResponse("QuickLins", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            ArrayList<DocumentLink> links = new ArrayList<>();
            // Elements are parsed only after checkResponse accepts the body; otherwise an empty
            // list is shown.
            if(AppUtils.checkResponse("QuickLins",response.body())){
                try {
                    JSONObject object = new JSONObject(response.body());
                    // A missing or JSON-null Data key leaves the list empty; a JSONException
                    // partway through the loop keeps the links parsed so far.
                    if(object.has("Data") && !object.isNull("Data")) {
                        JSONArray dataArray = object.getJSONArray("Data");
                        // The raw array is stored before the elements are parsed.
                        AppSingleton.getInstance().setQuickLink(dataArray.toString());

                        Gson gson = new Gson();
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                String objString = dataArray.getString(i);
                                links.add(gson.fromJson(objString, DocumentLink.class));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showLinks(links);
        }
    };
    /**
     * Creates a fresh layout manager and adapter on each call.
     */
    private void showLinks(ArrayList<DocumentLink> links){
        quickLinkListing.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        quickLinkListing.setLayoutManager(manager);
        LinkAdapter linkAdapter = new LinkAdapter(this,links, isMinimalView);
        quickLinkListing.setAdapter(linkAdapter);
    }

    @OnClick(R.id.backBtn)
    public void back(View view){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Binding must follow setContentView so that the views it looks up exist.
        ButterKnife.bind(this);

        // Without extras, isMinimalView stays false.
        if(getIntent().getExtras() != null){
            isMinimalView  = getIntent().getBooleanExtra("IS_MINIMAL_VIEW",false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so quickLinkListing is bound and isMinimalView is set before any
        // list is shown.
        super.onPostCreate(savedInstanceState);

        if(AppSingleton.getInstance().getQuickLinks() != null) {
            showLinks(AppSingleton.getInstance().getQuickLinks());
        }
        else {
            ApiRequests.getQuickLinks(AppSingleton.getInstance().getAuthorizationHeader(), responseCallback);
        }
    }
}
