/*
 * Edits one postal address in either local or overseas mode and keeps the host activity told
 * whether its Next step may be enabled. In local mode the postcode is capped at five characters,
 * and a five-digit postcode starts a lookup; setLocation then fills the city, state and country
 * labels and selectedLocation. In overseas mode the city is typed freely and the country is picked
 * from a list dialog: the list is fetched once, arrives through setCountries, and the choice
 * returns through onBankSelected. showAddress must run before getAddress or setLocation, because
 * both write into the ChangeOfAddressDetails record it stores, and getAddress returns that same
 * object.
 */
package com.norvefen.app.hlmt360.declaration;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.dialog.BankListDialog;
import com.norvefen.app.hlmt360.model.Address;
import com.norvefen.app.hlmt360.model.AuthToken;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;

import java.util.ArrayList;

/**
 * Acts as the click listener for the two mode buttons and the country picker, and as the listener
 * that receives the country chosen in BankListDialog.
 */
public class AddressFormFragment extends Fragment implements View.OnClickListener, BankListDialog.OnBankSelectedListener {

    /**
     * Host callback, called each time the required fields for the current mode become complete or
     * incomplete.
     */
    public interface OnEnableNextListener {
        void onEnableNext(boolean enabled);
    }

    private OnEnableNextListener listener;
    private AuthToken userInfo;
    private AppCompatEditText address1Input, address2Input, address3Input, poBoxInput, postcodeInput, otherCountryInput, cityInput;
    private TextView cityText, stateText, countryText;
    private Button localAddButton, overseaAddButton;
    private ImageView dropDownButton;
    private LinearLayout overseaPlaceholder, localPlaceholder;
    /**
     * Result of the last postcode lookup. It is cleared on every postcode edit in local mode and
     * by reset, and only setLocation sets it again.
     */
    private Address selectedLocation;
    /**
     * Record passed in by showAddress; getAddress and setLocation write into it in place.
     */
    private ChangeOfAddressDetails address;
    /**
     * Cached country list; null means it has not been fetched yet, so the next tap fetches it.
     */
    private ArrayList<Address> countries;

    @Override
    public void onDetach() {
        super.onDetach();
        // Most uses of listener check for null, so callbacks fired after detaching reach no host.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.localAddBtn:
                // The postcode is cleared only when the mode actually changes, so tapping the mode
                // that is already active keeps what was typed.
                if (!localAddButton.isSelected()) {
                    postcodeInput.setText("");
                    postcodeInput.setError(null);
                }
                // The five-character cap applies only in local mode; the overseas branch sets the
                // filters without it.
                postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter, new InputFilter.LengthFilter(5)});
                localAddButton.setSelected(true);
                overseaAddButton.setSelected(false);
                localPlaceholder.setVisibility(View.VISIBLE);
                overseaPlaceholder.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(address1Input.getText().toString()) &&
                        !TextUtils.isEmpty(postcodeInput.getText().toString()) &&
                        TextUtils.isDigitsOnly(postcodeInput.getText().toString())) {
                    if (listener != null)
                        listener.onEnableNext(true);
                } else {
                    // A non-empty postcode with non-digits is flagged. An empty postcode only
                    // disables Next.
                    if (!TextUtils.isEmpty(postcodeInput.getText().toString()) &&
                            !TextUtils.isDigitsOnly(postcodeInput.getText().toString()))
                        postcodeInput.setError("Invalid Postcode");
                    if (listener != null)
                        listener.onEnableNext(false);
                }
                break;
            case R.id.overseaAddBtn:
                if (!overseaAddButton.isSelected()) {
                    postcodeInput.setText("");
                    postcodeInput.setError(null);
                }
                postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter});
                overseaAddButton.setSelected(true);
                localAddButton.setSelected(false);
                localPlaceholder.setVisibility(View.GONE);
                overseaPlaceholder.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(address1Input.getText().toString()) &&
                        !TextUtils.isEmpty(otherCountryInput.getText().toString())
                ) {
                    if (listener != null)
                        listener.onEnableNext(true);
                } else {
                    if (listener != null)
                        listener.onEnableNext(false);
                }
                break;
            // Tapping either the country field or its arrow opens the same picker.
            case R.id.otherForm:
            case R.id.dropDownBtn:
                // Countries are fetched first; setCountries then opens the picker
                if (countries == null) {
                    ApiRequests.getCountries(this, AppSingleton.getInstance().getAuthorizationHeader(), "");
                } else
                    BankListDialog.newInstance(countries, otherCountryInput.getText().toString(), this).show(getChildFragmentManager(), "CountryList");
                break;
        }
    }

    /**
     * Copies the free-text fields into the stored record, then sets the type and location fields.
     * The "N" branch runs only in local mode with a lookup result; every other case takes the "Y"
     * branch.
     */
    public ChangeOfAddressDetails getAddress() {
        address.setAddress1(address1Input.getText().toString());
        address.setAddress2(address2Input.getText().toString());
        address.setAddress3(address3Input.getText().toString());
        address.setpOBox(poBoxInput.getText().toString());
        address.setPostcode(postcodeInput.getText().toString());
        // Example: local mode with postcode "5045", so no lookup has run and selectedLocation is
        // null, falls to the "Y" branch with state "OTHERS".
        if (localAddButton.isSelected() && selectedLocation != null) {
            address.setAddressType("N");

            // Names come from the labels that setLocation filled, and the codes come from the same
            // lookup result.
            address.setCountry(countryText.getText().toString());
            address.setCountryCode(selectedLocation.getCountryCode());

            address.setState(stateText.getText().toString());
            address.setStateCode(selectedLocation.getStateCode());

            address.setTownOrCity(selectedLocation.getTownOrCity());
            address.setTownOrCityCode(selectedLocation.getTownOrCityCode());
        } else {
            address.setAddressType("Y");

            address.setCountry(otherCountryInput.getText().toString());
            // The tag holds the country code stored by onBankSelected or showAddress. reset clears
            // it, leaving an empty code.
            if (otherCountryInput.getTag() != null)
                address.setCountryCode(otherCountryInput.getTag().toString());
            else
                address.setCountryCode("");

            address.setTownOrCity(cityInput.getText().toString());
            address.setTownOrCityCode("");

            // Overseas addresses always carry this fixed state name and code.
            address.setState("OTHERS");
            address.setStateCode("OT");
        }

        return address;
    }

    public boolean isValid() {
        boolean isValid = true;
        AppCompatEditText[] mandatoryFields;
        if (localAddButton.isSelected()) {
            mandatoryFields = new AppCompatEditText[]{address1Input, postcodeInput};
            for (AppCompatEditText field : mandatoryFields) {
                if (TextUtils.isEmpty(field.getText())) {
                    field.setError("Mandatory field");
                    isValid = false;
                }
            }
        } else {
            mandatoryFields = new AppCompatEditText[]{address1Input, otherCountryInput};
            for (AppCompatEditText field : mandatoryFields) {
                if (TextUtils.isEmpty(field.getText())) {
                    field.setError("Mandatory field");
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * The mode is switched before the fields are cleared, so the text watchers fired by these
     * setText calls take their local-mode branch. The postcode clear then resets the labels and
     * disables Next.
     */
    public void reset() {
        localAddButton.setSelected(true);
        overseaAddButton.setSelected(false);
        localPlaceholder.setVisibility(View.VISIBLE);
        overseaPlaceholder.setVisibility(View.GONE);
        postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter, new InputFilter.LengthFilter(5)});
        selectedLocation = null;
        otherCountryInput.setTag(null);
        address1Input.setText("");
        address2Input.setText("");
        address3Input.setText("");
        poBoxInput.setText("");
        postcodeInput.setText("");
        otherCountryInput.setText("");
        cityInput.setText("");
        cityText.setText("City");
        stateText.setText("State");
        countryText.setText("Country");
    }

    /**
     * Must run from onCreateView before any other method, since every view field used elsewhere is
     * bound here.
     */
    private void bindViews(View fragmentView) {
        address1Input = (AppCompatEditText) fragmentView.findViewById(R.id.address1Form);
        address2Input = (AppCompatEditText) fragmentView.findViewById(R.id.address2Form);
        address3Input = (AppCompatEditText) fragmentView.findViewById(R.id.address3Form);
        poBoxInput = (AppCompatEditText) fragmentView.findViewById(R.id.poBoxForm);
        postcodeInput = (AppCompatEditText) fragmentView.findViewById(R.id.postCodeForm);
        otherCountryInput = (AppCompatEditText) fragmentView.findViewById(R.id.otherForm);
        cityInput = (AppCompatEditText) fragmentView.findViewById(R.id.cityForm);
        cityText = (TextView) fragmentView.findViewById(R.id.cityTxt);
        stateText = (TextView) fragmentView.findViewById(R.id.stateTxt);
        countryText = (TextView) fragmentView.findViewById(R.id.countryTxt);
        dropDownButton = (ImageView) fragmentView.findViewById(R.id.dropDownBtn);
        overseaPlaceholder = (LinearLayout) fragmentView.findViewById(R.id.overseaPlaceholder);
        localPlaceholder = (LinearLayout) fragmentView.findViewById(R.id.localPlaceholder);

        // Address lines, PO box and city are typed in capitals and capped at 32 characters. The
        // postcode's filters depend on the mode and are set elsewhere.
        for (EditText field : new AppCompatEditText[]{address1Input, address2Input, address3Input, poBoxInput, cityInput}) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            field.setFilters(new InputFilter[]{AppUtils.inputFilter, new InputFilter.LengthFilter(32)});
        }

        localAddButton = (Button) fragmentView.findViewById(R.id.localAddBtn);
        overseaAddButton = (Button) fragmentView.findViewById(R.id.overseaAddBtn);
        localAddButton.setOnClickListener(this);
        overseaAddButton.setOnClickListener(this);
        otherCountryInput.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);

        // Recomputes Next on each postcode keystroke. In local mode it also drives the lookup.
        postcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In overseas mode the postcode has no effect on whether Next is enabled.
                if (overseaAddButton.isSelected()) {
                    if (!TextUtils.isEmpty(otherCountryInput.getText().toString()) &&
                            !TextUtils.isEmpty(address1Input.getText().toString())
                    ) {
                        if (listener != null)
                            listener.onEnableNext(true);
                    } else {
                        if (listener != null)
                            listener.onEnableNext(false);
                    }
                } else {
                    // Any edit drops the earlier lookup until a new one succeeds.
                    selectedLocation = null;
                    if (!TextUtils.isEmpty(postcodeInput.getText().toString())) {
                        // A complete local postcode is looked up to fill city, state and country
                        if (localAddButton.isSelected() && postcodeInput.length() == 5) {
                            if (TextUtils.isDigitsOnly(postcodeInput.getText().toString()))
                                ApiRequests.searchPostCode(AddressFormFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), postcodeInput.getText().toString());
                            else {
                                postcodeInput.setError("Invalid Postcode");
                                listener.onEnableNext(false);
                            }
                        } else {
                            cityText.setText("City");
                            stateText.setText("State");
                            countryText.setText("Country");
                            if (listener != null)
                                listener.onEnableNext(false);
                        }
                    } else {
                        cityText.setText("City");
                        stateText.setText("State");
                        countryText.setText("Country");
                        if (listener != null)
                            listener.onEnableNext(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        address1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (overseaAddButton.isSelected()) {
                    if (!TextUtils.isEmpty(otherCountryInput.getText().toString()) &&
                            !TextUtils.isEmpty(address1Input.getText().toString())
                    ) {
                        if (listener != null)
                            listener.onEnableNext(true);
                    } else {
                        if (listener != null)
                            listener.onEnableNext(false);
                    }
                } else {
                    // Local mode enables Next on an all-digit postcode alone, whether or not a
                    // lookup result is held.
                    if (!TextUtils.isEmpty(postcodeInput.getText().toString()) &&
                            TextUtils.isDigitsOnly(postcodeInput.getText().toString())) {
                        if (listener != null)
                            listener.onEnableNext(true);
                    } else {
                        if (listener != null)
                            listener.onEnableNext(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * userInfo is read from the shared login state before the views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = AppSingleton.getInstance().getSaveLogin();
        View brokerFragment = inflater.inflate(R.layout.fragment_new_address, container, false);
        bindViews(brokerFragment);
        return brokerFragment;
    }

    /**
     * The dialog hands back an Object, and only Address values are used. The country name is
     * shown, and its code is kept in the field's tag for getAddress.
     */
    @Override
    public void onBankSelected(Object bank) {
        if (bank instanceof Address) {
            Address country = (Address) bank;
            otherCountryInput.setText(country.getCountry());
            otherCountryInput.setTag(country.getCountryCode());
            if (!TextUtils.isEmpty(address1Input.getText())) {
                if (listener != null)
                    listener.onEnableNext(true);
            } else {
                if (listener != null)
                    listener.onEnableNext(false);
            }
        }
    }

    /**
     * Caches the list and opens the picker right away. A null list leaves countries null, so the
     * next tap fetches it again.
     */
    public void setCountries(ArrayList<Address> countries) {
        this.countries = countries;
        if (countries != null)
            BankListDialog.newInstance(countries, otherCountryInput.getText().toString(), AddressFormFragment.this).show(getChildFragmentManager(), "CountryList");
    }

    /**
     * The host activity must implement OnEnableNextListener, or attaching throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnableNextListener) {
            listener = (OnEnableNextListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
    }

    public void setLocation(Address address) {
        if (address != null) {
            postcodeInput.setError(null);
            selectedLocation = address;
            cityText.setText(address.getTownOrCity());
            stateText.setText(address.getState());
            countryText.setText(address.getCountry());

            // Writes into the record that showAddress stored, so showAddress must have run first.
            this.address.setTownOrCity(address.getTownOrCity());
            this.address.setTownOrCityCode(address.getTownOrCityCode());
            this.address.setState(address.getState());
            this.address.setStateCode(address.getStateCode());
            this.address.setCountry(address.getCountry());
            this.address.setCountryCode(address.getCountryCode());
            if (!TextUtils.isEmpty(address1Input.getText())) {
                if (listener != null)
                    listener.onEnableNext(true);
            }
        } else {
            cityText.setText("City");
            stateText.setText("State");
            countryText.setText("Country");
            postcodeInput.setError("Invalid Postcode");
            if (listener != null)
                listener.onEnableNext(false);
        }
    }

    /**
     * Stores the record that getAddress will later fill, copies its text into the inputs, then
     * restores the mode from its address type.
     */
    public void showAddress(ChangeOfAddressDetails address) {
        this.address = address;
        address1Input.setText(address.getAddress1());
        address2Input.setText(this.address.getAddress2());
        address3Input.setText(this.address.getAddress3());
        poBoxInput.setText(this.address.getpOBox());
        postcodeInput.setText(this.address.getPostcode());

        // A record with no address type is shown in local mode, and no lookup is started.
        if (!TextUtils.isEmpty(this.address.getAddressType())) {
            if (this.address.getAddressType().equalsIgnoreCase("N")) {
                localAddButton.setSelected(true);
                overseaAddButton.setSelected(false);
                localPlaceholder.setVisibility(View.VISIBLE);
                overseaPlaceholder.setVisibility(View.GONE);
                postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter, new InputFilter.LengthFilter(5)});
                // Only the postcode is restored, not the earlier lookup, so a stored five-digit
                // postcode is looked up again to rebuild selectedLocation. Any other length is
                // flagged invalid.
                if (!TextUtils.isEmpty(this.address.getPostcode()) && this.address.getPostcode().length() == 5) {
                    if (TextUtils.isDigitsOnly(this.address.getPostcode()))
                        ApiRequests.searchPostCode(AddressFormFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), this.address.getPostcode());
                    else {
                        postcodeInput.setError("Invalid Postcode");
                        listener.onEnableNext(false);
                    }
                } else {
                    postcodeInput.setError("Invalid Postcode");
                    listener.onEnableNext(false);
                }
            } else {
                localAddButton.setSelected(false);
                overseaAddButton.setSelected(true);
                localPlaceholder.setVisibility(View.GONE);
                overseaPlaceholder.setVisibility(View.VISIBLE);
                postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter});

                // City and country are copied only when present; an empty value leaves the field
                // as it was.
                if (!TextUtils.isEmpty(this.address.getTownOrCity()))
                    cityInput.setText(this.address.getTownOrCity());

                if (!TextUtils.isEmpty(this.address.getCountry())) {
                    otherCountryInput.setText(this.address.getCountry());
                    otherCountryInput.setTag(this.address.getCountryCode());
                }
                if (!TextUtils.isEmpty(address1Input.getText()) && !TextUtils.isEmpty(otherCountryInput.getText()))
                    listener.onEnableNext(true);
                else
                    listener.onEnableNext(false);
            }
        } else {
            postcodeInput.setFilters(new InputFilter[]{AppUtils.inputFilter, new InputFilter.LengthFilter(5)});
            localAddButton.setSelected(true);
            overseaAddButton.setSelected(false);
            localPlaceholder.setVisibility(View.VISIBLE);
            overseaPlaceholder.setVisibility(View.GONE);
        }
    }
}
