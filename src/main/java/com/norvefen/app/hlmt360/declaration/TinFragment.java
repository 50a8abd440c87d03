/*
 * Lets the user enter one or more tax-residency entries, each a country plus a TIN or a reason for
 * having none. Each entry is a CrsTinInfo page in a ViewPager built by TinPagerAdapter, which
 * calls back through TinItemListener. Country picking opens a BankListDialog over the list stored
 * by setCountries, and the chosen Address fills the remembered countryField. Saving a page sends
 * its fields, plus coaId and crs, through ApiRequests.insertCrs and then appends a blank page;
 * deleting a saved page calls deleteCrs. The host must implement OnEnableNextListener, and after
 * each save or delete the Next state is set from whether any entry is marked updated.
 */
package com.norvefen.app.hlmt360.declaration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.adapter.TinPagerAdapter;
import com.norvefen.app.hlmt360.dialog.BankListDialog;
import com.norvefen.app.hlmt360.model.Address;
import com.norvefen.app.hlmt360.model.CrsTinInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TinFragment extends Fragment implements TinPagerAdapter.TinItemListener, BankListDialog.OnBankSelectedListener {
    private FadingIndicatorV2 indicator;
    private ViewPager viewPager;
    private TinPagerAdapter adapter;

    /**
     * Starts empty and is handed to the adapter when it is built in onViewCreated.
     */
    private ArrayList<CrsTinInfo> tins = new ArrayList<>();
    /**
     * Null until setCountries is called; while it is null, onCountryClicked opens no dialog.
     */
    private ArrayList<Address> countries;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every use checks for null because
     * network callbacks can arrive after detach.
     */
    private OnEnableNextListener nextListener;
    /**
     * The field whose country dialog was opened most recently; onBankSelected writes the choice
     * into it.
     */
    private AppCompatEditText countryField;
    /**
     * coaId and crs stay null until their setters run, and they go into every insert request as
     * TransCOAID and CRS.
     */
    private String coaId = null;
    private String crs = null;

    public static TinFragment newInstance() {
        return new TinFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        nextListener = null;
    }

    public void setCrs(String crs){
        this.crs = crs;
    }

    public void setCoaId(String coaId){
        this.coaId = coaId;
    }

    public void refreshPages() {
        // Does nothing until the view and the adapter exist; otherwise it resets the adapter's
        // pages and redraws the indicator.
        if(indicator != null && viewPager != null){
            if(adapter != null) {
                adapter.reset();
                indicator.refresh();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds the pager and its indicator here; the adapter is attached in onViewCreated.
        View v = inflater.inflate(R.layout.fragment_tin, container, false);
        indicator = v.findViewById(R.id.tinPagerIndicator);
        viewPager = v.findViewById(R.id.tinPager);
        return v;
    }

    @Override
    public void onBankSelected(Object data) {
        // Only Address results are used; the visible text is the country name while the tag holds
        // the country code, so name and code are kept apart on the same field.
        if(data instanceof Address) {
            Address address = (Address)data;
            if(countryField != null){
                countryField.setText(address.getCountry());
                countryField.setTag(address.getCountryCode());
            }
        }
    }

    public void setCountries(ArrayList<Address> addresses){
        // Can be called before or after the view exists; if the adapter is not built yet, the
        // stored list goes to its constructor in onViewCreated.
        countries = addresses;
        if(adapter != null)
            adapter.setCountries(countries);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is only built when getActivity() is a MyTransactionFragmentActivity; otherwise it
        // stays null and onEntryUpdated and refreshPages do nothing.
        if(getActivity() != null){
            if(getActivity() instanceof MyTransactionFragmentActivity){
                adapter = new TinPagerAdapter(getActivity(), tins, countries,this);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
            }

        }
        // The country list is requested on every view creation, even when no adapter was built.
        ApiRequests.loadCountries(this, AppSingleton.getInstance().getApiService(), "");
    }

    @Override
    public void onCountryClicked(AppCompatEditText countryField) {
        if(countries != null && countryField != null) {
            // The field is stored before the dialog opens so that onBankSelected knows where to
            // put the selection; the field's current text is passed to the dialog along with the
            // list.
            this.countryField = countryField;
            BankListDialog dialog = BankListDialog.newInstance(countries, countryField.getText().toString(), this);
            dialog.show(getChildFragmentManager(), "CountryList");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here at attach time, instead of later
        // at the first enableNext call.
        if (!(context instanceof OnEnableNextListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
        nextListener = (OnEnableNextListener) context;
    }

    @Override
    public void onReasonClicked(AppCompatEditText reasonField, AppCompatEditText detailField) {
        if(reasonField != null) {
            if(getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select reason");
                // The list position maps to a 1-based tag: tapping the third entry gives which = 2
                // and tag "3".
                final String[] reasons = {
                        "Reason 1 - The country/ jurisdiction of tax residence does not issue TIN to its residents.",
                        "Reason 2 - No TIN is required. (Note: Only select this reason if the domestic law of the relevant jurisdiction does not require the collection of TIN issued by such jurisdiction)",
                        "Reason 3 - No TIN because of other reasons."
                };
                builder.setItems(reasons, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reasonField.setText(reasons[which]);
                        reasonField.setTag(String.valueOf(which + 1));

                        // Only reason 3 enables the detail field for typing; reasons 1 and 2
                        // disable it and clear any text already entered, so no stale detail
                        // remains.
                        if(String.valueOf(3).equals(reasonField.getTag())){
                            detailField.setEnabled(true);
                            detailField.setInputType(InputType.TYPE_CLASS_TEXT);
                            detailField.setBackgroundResource(R.drawable.reason_form_bg);
                        } else {
                            detailField.setEnabled(false);
                            detailField.setInputType(InputType.TYPE_NULL);
                            detailField.setText("");
                            detailField.setBackgroundResource(R.drawable.reason_form_bg_disabled);
                        }
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onEntryUpdated(CrsTinInfo info, boolean isLast) {
        // All three views must exist because both branches use the adapter, the indicator and the
        // pager.
        if(indicator == null) return;
        if(viewPager == null) return;
        if(adapter == null) return;
        // When isLast is false the page is being saved or stepped past; when it is true the entry
        // is being deleted.
        if(!isLast) {
            // An entry not yet saved is inserted on the server first; one already saved only gets
            // a new blank page after it, with no request.
            if (!info.isUpdated()) {
                // Update CRS via API
                ProgressDialog mProgressDialog = new ProgressDialog(getActivity(), 0);
                mProgressDialog.setMessage("Updating TIN...");
                // The dialog cannot be cancelled, so input stays blocked until one of the
                // callbacks dismisses it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // Keys are the server's field names; any value can be null if the setter or the
                // entry never filled it.
                Map<String, String> args = new HashMap<>();
                args.put("TransCOAID", coaId);
                args.put("CRS", crs);
                args.put("CountryCode", info.getCountryCode());
                args.put("TINAvailableYN", info.gettINAvailableYN());
                args.put("TINAvailableYText", info.gettINAvailableYText());
                args.put("TINAvailableNReasonCode", info.gettINAvailableNReasonCode());
                args.put("TINAvailableNReasonText", info.gettINAvailableNReasonText());
                ApiRequests.insertCrs(AppSingleton.getInstance().getApiService(), args, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        mProgressDialog.dismiss();
                        // If checkResponse rejects the body, only the progress dialog closes and
                        // nothing else changes.
                        if (AppUtils.checkResponse("InsertCRS", response.body())) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                int error = object.getInt("error");
                                // An error of 0 means success, but the entry is marked only when
                                // Data holds a non-null TransCOACRSID; without it nothing happens
                                // and no message is shown.
                                if(error == 0){
                                    JSONObject data = object.getJSONObject("Data");
                                    if(data.has("TransCOACRSID") && !data.isNull("TransCOACRSID")){
                                        // The stored id is what the delete paths later send to
                                        // deleteCrs, and isUpdated is what they check when
                                        // deciding whether Next stays on.
                                        info.setUpdated(true);
                                        info.setTransCOACRSID(data.getString("TransCOACRSID"));
                                        // A blank entry is appended as the next page, so saving
                                        // page 2 of 2 leaves 3 pages and the OK button then moves
                                        // to page 3.
                                        adapter.getItems().add(new CrsTinInfo());
                                        adapter.notifyDataSetChanged();
                                        indicator.refresh();
                                        if(getActivity() != null){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage("Succesfully added");
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The pager moves and Next is enabled only after the
                                                    // user taps OK on the success dialog.
                                                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
                                                    if(nextListener != null){
                                                        nextListener.enableNext(true);
                                                    }
                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            // Without getActivity(), the same advance and Next enable run at
                                            // once, with a toast in place of the dialog.
                                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
                                            if(nextListener != null){
                                                nextListener.enableNext(true);
                                            }
                                            Toast.makeText(mProgressDialog.getContext().getApplicationContext(), "Succesfully added", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // A nonzero error shows the server's error_description; the
                                    // entry stays unsaved and no page is added.
                                    Toast.makeText(mProgressDialog.getContext().getApplicationContext(), object.getString("error_description"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged, and the entry stays unsaved.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        mProgressDialog.dismiss();
                        // On a network failure the error text is shown; the entry stays unsaved
                        // and no page is added.
                        Toast.makeText(mProgressDialog.getContext().getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                // Example: with 2 pages and the first already saved, this adds a third page and
                // moves from the current page to the next one.
                adapter.getItems().add(new CrsTinInfo());
                adapter.notifyDataSetChanged();
                indicator.refresh();
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        } else {
            // is last delete
            adapter.notifyDataSetChanged();
            indicator.refresh();
            // Only entries that carry a server id need deleting on the server; the others just
            // step the pager back one page.
            if(info != null && !TextUtils.isEmpty(info.getTransCOACRSID())) {
                ProgressDialog mProgressDialog = new ProgressDialog(getActivity(), 0);
                mProgressDialog.setMessage("Updating TIN...");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                ApiRequests.deleteCrs(AppSingleton.getInstance().getApiService(), info.getTransCOACRSID(), new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        mProgressDialog.dismiss();
                        if (AppUtils.checkResponse("DeleteCRS", response.body())) {
                            // Next is first turned off and then turned back on if any remaining
                            // item is saved; for example, deleting one of two saved entries keeps
                            // Next enabled.
                            if (nextListener != null) {
                                nextListener.enableNext(false);
                            }
                            for (CrsTinInfo nfo : adapter.getItems()) {
                                if (nfo.isUpdated()) {
                                    if (nextListener != null) {
                                        nextListener.enableNext(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mProgressDialog.getContext().getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        // The Next state is recomputed the same way after a failed delete, with
                        // the error shown as well.
                        if (nextListener != null) {
                            nextListener.enableNext(false);
                        }
                        for (CrsTinInfo nfo : adapter.getItems()) {
                            if (nfo.isUpdated()) {
                                if (nextListener != null) {
                                    nextListener.enableNext(true);
                                }
                                break;
                            }
                        }
                    }
                });
            } else {
                // An unsaved entry has nothing on the server, so the pager only moves back one
                // page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void onEntryRemoved(CrsTinInfo info) {
        // Unlike onEntryUpdated, this method has no null checks on the views or the adapter before
        // using them.
        indicator.refresh();
        // A server delete is made only for entries that carry a TransCOACRSID; others just step
        // the pager back.
        if(!TextUtils.isEmpty(info.getTransCOACRSID())) {
            ProgressDialog mProgressDialog = new ProgressDialog(getActivity(), 0);
            mProgressDialog.setMessage("Updating TIN...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            ApiRequests.deleteCrs(AppSingleton.getInstance().getApiService(), info.getTransCOACRSID(), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    mProgressDialog.dismiss();
                    if (AppUtils.checkResponse("DeleteCRS", response.body())) {
                        // After a successful delete, Next is turned off and then back on if any
                        // item in the adapter is still saved.
                        if (nextListener != null) {
                            nextListener.enableNext(false);
                        }
                        for (CrsTinInfo nfo : adapter.getItems()) {
                            if (nfo.isUpdated()) {
                                if (nextListener != null) {
                                    nextListener.enableNext(true);
                                }
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    mProgressDialog.dismiss();
                    Toast.makeText(mProgressDialog.getContext().getApplicationContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    // On failure Next is not turned off first; it keeps its current state unless a
                    // saved item switches it on.
                    for (CrsTinInfo nfo : adapter.getItems()) {
                        if (nfo.isUpdated()) {
                            if (nextListener != null) {
                                nextListener.enableNext(true);
                            }
                            break;
                        }
                    }
                }
            });
        } else {
            // With no server id there is nothing to delete remotely, so the pager moves back one
            // page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * The host activity implements this interface to switch its Next control; true enables it and
     * false disables it.
     */
    public interface OnEnableNextListener {
        void enableNext(boolean isEnabled);
    }

}
