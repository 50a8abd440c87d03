/*
 * Lists the documents already uploaded for one transaction and uploads new files, choosing
 * endpoints by transaction code. newInstance stores the code in the arguments; onCreate reads it,
 * and onAttach requires the host Context to implement EnableNextListener. uploadFile posts a file
 * with Ion behind a progress dialog and, on a non-empty reply, calls fetchUploadedFiles, whose
 * Retrofit response is parsed into the shared files list before refreshList redraws it.
 * refreshList and the adapter's count callback both set the host's Next button from whether any
 * files exist. fetchUploadedFiles, setTitle and refreshList touch views from setupViews, so they
 * need onCreateView to have run.
 */
package com.norvefen.app.hlmt360.dialog2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.DocUploadAdapter;
import com.norvefen.app.hlmt360.model.PolicyFileUpload;
import com.norvefen.app.hlmt360.model.UserProfile;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFragment extends Fragment
        implements View.OnClickListener,
        Callback<String>,
        DocUploadAdapter.DocumentCountListener
{
    private RelativeLayout cameraButton;
    /**
     * 3 selects the medical card endpoints; any other value, including the 0 default when no
     * arguments exist, selects the withdrawal endpoints.
     */
    private int transactionCode;
    /**
     * The host Context must implement this; onAttach throws RuntimeException otherwise.
     */
    public interface EnableNextListener {
        void setNextEnabled(boolean nextEnabled);
        void openCamera();
    }

    private EnableNextListener listener;
    private RecyclerView fileList;

    /**
     * The same list instance is given to DocUploadAdapter, so clearing and refilling it in
     * onResponse changes the adapter's data in place before notifyDataSetChanged.
     */
    private ArrayList<PolicyFileUpload> files = new ArrayList<>();
    /**
     * Assigned in onCreateView; the withdrawal branch of uploadFile reads its user name, so that
     * upload needs the view created first.
     */
    private UserProfile user;
    /**
     * Built by the first refreshList call and reused afterwards.
     */
    private DocUploadAdapter adapter;
    private ProgressBar progressBar;
    private TextView titleView;

    private void setupViews(View fragmentView)
    {
        cameraButton = fragmentView.findViewById(R.id.cameraBtn);
        cameraButton.setOnClickListener(this);
        fileList = fragmentView.findViewById(R.id.fileListing);
        progressBar = (ProgressBar)fragmentView.findViewById(R.id.progressBar);
        titleView = fragmentView.findViewById(R.id.uploadTitleTxt);
    }

    /**
     * Storing the code in the arguments lets it be read again in onCreate when the fragment is
     * recreated.
     */
    public static UploadFragment newInstance(int transactionCode) {
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();

        args.putInt("transaction_code", transactionCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        user = AppSingleton.getInstance().getProfile();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_upload_card, container, false);
        setupViews(fragmentView);

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            transactionCode = getArguments().getInt("transaction_code");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With listener null, refreshList returns before touching the Next button state.
        listener = null;
    }

    public void fetchUploadedFiles(String id)
    {
        // Shown here and hidden again in both onResponse and onFailure.
        progressBar.setVisibility(View.VISIBLE);
        // Transaction code 3 is the medical card; anything else is a withdrawal of CP/CD
        if(transactionCode==3)
            ApiRequests.fetchTransMc(AppSingleton.getInstance().getAuthorizationHeader(), id, this);
        else ApiRequests.getTransWoccDetails(AppSingleton.getInstance().getAuthorizationHeader(), id, this);

    }

    public void setTitle(String title)
    {
        // titleView is found in setupViews, so this needs onCreateView to have run first.
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cameraBtn)
        {
            // Capturing is delegated to the host through EnableNextListener.
            listener.openCamera();
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // A network failure leaves the file list and Next state unchanged; only the message goes
        // to AppUtils.checkResponse.
        progressBar.setVisibility(View.GONE);
        AppUtils.checkResponse("GetUploadedFiles", t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        progressBar.setVisibility(View.GONE);
        // The body is parsed only when checkResponse returns true.
        if(AppUtils.checkResponse("GetUploadedFiles", response.body())) {
            try {
                JSONObject mainObj = new JSONObject(response.body());
                if (mainObj.has("Data") && !mainObj.isNull("Data")) {
                    JSONObject dataObj = mainObj.getJSONObject("Data");
                    if (dataObj.has("UploadedListingData") && !dataObj.isNull("UploadedListingData")) {
                        JSONArray arr = dataObj.getJSONArray("UploadedListingData");
                        // An empty array clears the previous files.
                        // refreshList still runs whenever Data is present, but a missing Data
                        // skips it entirely.
                        files.clear();
                        if (arr.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < arr.length(); i++) {
                                // getString returns the element's JSON text, which Gson then maps
                                // onto PolicyFileUpload.
                                PolicyFileUpload file = gson.fromJson(arr.getString(i), PolicyFileUpload.class);
                                files.add(file);
                            }

                         }
                    }

                    refreshList();
                }
            } catch (JSONException e) {
                // A JSONException is only printed; refreshList does not run on this path.
                e.printStackTrace();
            }
        }
    }

    public void refreshList() {
        // Later calls only notify, since the adapter already holds the files list that onResponse
        // updated.
        if(adapter==null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            fileList.setLayoutManager(layoutManager);
            adapter = new DocUploadAdapter(getActivity(), files, transactionCode, this);
            fileList.setHasFixedSize(true);
            fileList.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }

        if(listener == null) {
            return;
        }
        // For example, two parsed files enable Next, while an empty UploadedListingData array
        // disables it.
        if(files.size() > 0) {
            listener.setNextEnabled(true);
        }
        else {
            listener.setNextEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without EnableNextListener throws, so the fragment never runs
        // without a listener while attached.
        if(!(context instanceof EnableNextListener)) {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
        else {
            listener = (EnableNextListener)context;
        }


    }

    public void uploadFile(String filePath, String policyId) {
        // Cancelable false keeps the dialog up until the callback dismisses it; Ion feeds upload
        // progress into it through uploadProgressDialog.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if(transactionCode==3)
            dialog.setMessage("Uploading Medical Card ...");
        else dialog.setMessage("Uploading Withdrawal of CP/CD ...");
        dialog.show();

        if(transactionCode==3) {
            // The medical card upload sends the id as TransMCID and the file as multipart part
            // "file", with no user name.
            Ion.with(this)
                    .load(ApiRequests.baseUrl + "api/file/UploadMedicalCard")
                    .setHeader("Authorization", AppSingleton.getInstance().getAuthorizationHeader())
                    .uploadProgressDialog(dialog)
                    .setMultipartParameter("TransMCID", policyId)
                    .setMultipartFile("file", new File(filePath))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // isShowing guards the dismiss in case the dialog is already gone.
                            if (dialog.isShowing()) dialog.dismiss();

                            // Any exception yields a generic toast and no refresh of the list.
                            if (e != null) {
                                Toast.makeText(getActivity(), "An error has occurred", Toast.LENGTH_LONG).show();
                            } else {
                                // Only emptiness of the reply is checked; an empty reply gives
                                // neither a toast nor a refresh.
                                if (!TextUtils.isEmpty(result)) {
                                    // Re-fetching for the same id reloads the list from the server
                                    // so the new file appears.
                                    fetchUploadedFiles(policyId);
                                }
                            }
                        }
                    });
        }
        else {
            // The withdrawal upload sends the id as TransWOCCID plus CMSUsername from the profile
            // read in onCreateView.
            Ion.with(this)
                    .load(ApiRequests.baseUrl + "api/file/UploadWithdrawalCPCD")
                    .setHeader("Authorization", AppSingleton.getInstance().getAuthorizationHeader())
                    .uploadProgressDialog(dialog)
                    .setMultipartParameter("TransWOCCID", policyId)
                    .setMultipartParameter("CMSUsername", user.getUserName())
                    .setMultipartFile("file", new File(filePath))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (dialog.isShowing()) dialog.dismiss();

                            if (e != null) {
                                Toast.makeText(getActivity(), "An error has occurred", Toast.LENGTH_LONG).show();
                            } else {
                                if (!TextUtils.isEmpty(result)) {
                                    fetchUploadedFiles(policyId);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The adapter-reported count drives Next: 0 disables it, any positive count enables it.
     */
    @Override
    public void onCountChanged(int count) {
        if(count>0) {
            listener.setNextEnabled(true);
        }
        else {
            listener.setNextEnabled(false);
        }
    }
}
