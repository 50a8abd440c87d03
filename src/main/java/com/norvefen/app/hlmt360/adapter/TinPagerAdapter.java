/*
 * Backs a ViewPager of tax identification entries, one page per CrsTinInfo in tinItems. The list
 * is shared by reference with the caller through the constructor and getItems. Each page's form is
 * filled from its entry, and text watchers and the mode buttons enable the Add button only when
 * the form is complete. Taps on the country and reason fields go to the TinItemListener so it can
 * supply values. Add copies the form into the entry and reports it; Delete either clears a saved
 * entry in place or removes it from the list. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.Address;
import com.norvefen.app.hlmt360.model.CrsTinInfo;

import java.util.ArrayList;

public class TinPagerAdapter extends PagerAdapter {

    private ArrayList<CrsTinInfo> tinItems;
    private ArrayList<Address> countries;
    private Context context;
    private TinItemListener listener;

    public TinPagerAdapter(Context context, ArrayList<CrsTinInfo> tinItems, ArrayList<Address> countries, TinItemListener listener) {
        this.context = context;
        this.tinItems = tinItems;
        this.listener = listener;
        this.countries = countries;
        // An empty list gets one blank entry, so the pager always has at least one page to show.
        // The entry is added to the caller's list.
        if(tinItems.size() == 0)
            this.tinItems.add(new CrsTinInfo());

            // This block runs on every construction; only the add above depends on the empty
            // check. Each entry with a non-empty code takes the name from the first Address with
            // an equal code. Entries with no match keep their current name.
            if(this.countries != null) {
                for (CrsTinInfo item : this.tinItems){
                    if(!TextUtils.isEmpty(item.getCountryCode())){
                        for(Address address : this.countries){
                            if(item.getCountryCode().equals(address.getCountryCode())){
                                item.setCountryName(address.getCountry());
                                break;
                            }
                        }
                    }
                }
            }
    }

    /**
     * Leaves exactly one blank entry. With POSITION_NONE, the notify rebuilds every page so no old
     * form stays on screen.
     */
    public void reset(){
        tinItems.clear();
        tinItems.add(new CrsTinInfo());
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller sees every change made by Add, Delete and reset.
     */
    public ArrayList<CrsTinInfo> getItems(){
        return this.tinItems;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Every view and listener below belongs to this one page. The handlers capture position,
        // which stays valid because the pages are recreated whenever the data set is notified.
        final ViewGroup rowView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tin_item_layout, container, false);

        final AppCompatEditText countryForm = (AppCompatEditText) rowView.findViewById(R.id.countryForm);
        final AppCompatEditText tinForm = (AppCompatEditText) rowView.findViewById(R.id.tinForm);
        final AppCompatEditText reasonForm = (AppCompatEditText) rowView.findViewById(R.id.reasonForm);
        final AppCompatEditText reasonDesc = (AppCompatEditText) rowView.findViewById(R.id.reasonDesc);
        final ImageView dropDown1Btn = (ImageView) rowView.findViewById(R.id.dropDown1Btn);
        final ImageView dropDown2Btn = (ImageView) rowView.findViewById(R.id.dropDown2Btn);
        final Button availableBtn = (Button) rowView.findViewById(R.id.availableBtn);
        final Button notAvailableBtn = (Button) rowView.findViewById(R.id.notAvailbleBtn);
        final RelativeLayout tinPlaceholder = (RelativeLayout) rowView.findViewById(R.id.tinPlaceholder);
        final LinearLayout notAvailablePlaceholder = (LinearLayout) rowView.findViewById(R.id.notAvailablePlaceholder);

        final Button deleteBtn = (Button) rowView.findViewById(R.id.deleteBtn);
        final Button addBtn = (Button) rowView.findViewById(R.id.addBtn);

        // Available mode is the default before binding. The entry's stored flag below can switch
        // it to not-available.
        availableBtn.setSelected(true);

        // The watchers are registered before the entry's values are filled in, so the setText
        // calls during binding run them. The Add state is then settled at the end of binding.
        tinForm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher acts only in available mode, where Add needs both a country and a
                // TIN. For example, country filled and TIN empty leaves Add disabled.
                if(availableBtn.isSelected()){
                    if(!TextUtils.isEmpty(countryForm.getText()) && !TextUtils.isEmpty(tinForm.getText())){
                        addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                        addBtn.setEnabled(true);
                    }else{
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        countryForm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Country changes apply the rule of the current mode. Available mode needs a TIN.
                // Not-available mode needs a reason, and "Reason 3" also needs a description.
                if(availableBtn.isSelected()){
                    if(!TextUtils.isEmpty(countryForm.getText()) && !TextUtils.isEmpty(tinForm.getText())){
                        addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                        addBtn.setEnabled(true);
                    }else{
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    }
                }else{
                    if(!TextUtils.isEmpty(reasonForm.getText())){

                        if(reasonForm.getText().toString().contains("Reason 3")){
                            if(!TextUtils.isEmpty(reasonDesc.getText())){
                                addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                                addBtn.setEnabled(true);
                            }else{
                                addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                                addBtn.setEnabled(false);
                            }
                        }else{
                            addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                            addBtn.setEnabled(true);
                        }
                    }else{
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any change to the reason text sets Add by the not-available rule: country, reason,
                // and a description for "Reason 3".
                if(!TextUtils.isEmpty(countryForm.getText()) && !TextUtils.isEmpty(reasonForm.getText())
                        && (!reasonForm.getText().toString().contains("Reason 3") || !TextUtils.isEmpty(reasonDesc.getText()))){
                    addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                    addBtn.setEnabled(true);
                }else{
                    addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    addBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        reasonForm.addTextChangedListener(textWatcher);

        reasonDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unlike the other watchers, this one ignores the mode. With a country set, a
                // description enables Add, and so does "Reason 1" or "Reason 2" with no
                // description. An empty description under any other reason leaves Add as it was.
                if(!TextUtils.isEmpty(countryForm.getText().toString())) {
                    if (!TextUtils.isEmpty(reasonDesc.getText().toString())) {
                        addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                        addBtn.setEnabled(true);
                    } else {
                        if (reasonForm.getText().toString().contains("Reason 1") || reasonForm.getText().toString().contains("Reason 2")) {
                            addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                            addBtn.setEnabled(true);
                        }
                    }
                }else{
                    addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    addBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The field itself goes to the listener. Add later reads the country code from its tag, so
        // whatever fills the text must set the tag too.
        countryForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onCountryClicked(countryForm);
            }
        });

        dropDown1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onCountryClicked(countryForm);
            }
        });

        notAvailableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to not-available clears and locks the TIN, so a TIN typed earlier is
                // not saved with an "N" entry.
                notAvailableBtn.setSelected(true);
                availableBtn.setSelected(false);

                tinForm.setEnabled(false);
                tinForm.setText("");
                notAvailablePlaceholder.setVisibility(View.VISIBLE);
                tinPlaceholder.setBackgroundResource(R.drawable.term_bg_unselected);

                if(TextUtils.isEmpty(countryForm.getText())){
                    addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    addBtn.setEnabled(false);
                }else {
                    if(TextUtils.isEmpty(reasonForm.getText())){
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    }else{
                        if(reasonForm.getText().toString().contains("Reason 3")){

                            if(!TextUtils.isEmpty(reasonDesc.getText())){
                                addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                                addBtn.setEnabled(true);
                            }else{
                                addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                                addBtn.setEnabled(false);
                            }
                        }else{
                            addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                            addBtn.setEnabled(true);
                        }
                    }
                }
            }
        });

        availableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back does not clear the reason fields. They are saved only when Add
                // runs in not-available mode.
                tinForm.setEnabled(true);

                notAvailableBtn.setSelected(false);
                availableBtn.setSelected(true);

                notAvailablePlaceholder.setVisibility(View.GONE);
                tinPlaceholder.setBackgroundResource(R.drawable.login_form_bg);

                // Add stays disabled when either the country or the TIN is empty.
                if(TextUtils.isEmpty(countryForm.getText()) || TextUtils.isEmpty(tinForm.getText())){
                    addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    addBtn.setEnabled(false);
                }else{
                    addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                    addBtn.setEnabled(true);
                }
            }
        });

        // Both the reason and description fields are handed over. Add reads the reason code from
        // the reason field's tag, so the picker's choice must land there.
        reasonForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onReasonClicked(reasonForm, reasonDesc);
            }
        });

        dropDown2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onReasonClicked(reasonForm, reasonDesc);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is filled field by field. A null tag on either picker field throws
                // NullPointerException, which is caught and printed. The fields written before the
                // failure keep their new values, and the listener is still told below.
                try{
                    tinItems.get(position).setCountryName(countryForm.getText().toString());
                    tinItems.get(position).setCountryCode(countryForm.getTag().toString());
                    tinItems.get(position).settINAvailableYText(tinForm.getText().toString());

                    if(availableBtn.isSelected()) {
                        tinItems.get(position).settINAvailableYN("Y");
                    }else{
                        tinItems.get(position).settINAvailableYN("N");
                        tinItems.get(position).settINAvailableNReasonCode(reasonForm.getTag().toString());
                        tinItems.get(position).settINAvailableNReasonText(reasonDesc.getText().toString());
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                // The flag false marks this as an edit, not a removal.
                if(listener != null)
                    listener.onEntryUpdated(tinItems.get(position), false);
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete has three cases. A lone entry is cleared only if saved; an unsaved lone
                // entry is left alone. The last of several entries is cleared if saved, or
                // reported as onEntryUpdated(null, true) if not. Any other entry is removed from
                // the list.
                if(tinItems.size() == 1){

                    // onEntryRemoved gets the entry before its fields are blanked, so the receiver
                    // can still read the saved values.
                    if(tinItems.get(position).isUpdated()){
                        if(listener != null)
                            listener.onEntryRemoved(tinItems.get(position));

                        tinItems.get(0).setUpdated(false);
                        tinItems.get(0).setTransCOACRSID("");
                        tinItems.get(0).setCountryCode("");
                        tinItems.get(0).setCountryName("");
                        // A cleared entry returns to available mode with every text empty, the
                        // same state a blank page shows.
                        tinItems.get(0).settINAvailableYN("Y");
                        tinItems.get(0).settINAvailableYText("");
                        tinItems.get(0).settINAvailableNReasonCode("");
                        tinItems.get(0).settINAvailableNReasonText("");

                        notifyDataSetChanged();
                    }
                }else{

                    if(position == tinItems.size() - 1){

                        if(tinItems.get(position).isUpdated()){

                            if(listener != null)
                                listener.onEntryRemoved(tinItems.get(position));

                            tinItems.get(position).setUpdated(false);
                            tinItems.get(position).setTransCOACRSID("");
                            tinItems.get(position).setCountryCode("");
                            tinItems.get(position).setCountryName("");
                            tinItems.get(position).settINAvailableYN("Y");
                            tinItems.get(position).settINAvailableYText("");
                            tinItems.get(position).settINAvailableNReasonCode("");
                            tinItems.get(position).settINAvailableNReasonText("");

                            notifyDataSetChanged();
                        }
                        else {

                            if(listener != null)
                                listener.onEntryUpdated(null, true);
                        }
                    }else{
                        // For example, deleting index 1 of 3 entries leaves 2, and the removed
                        // entry goes to the listener. Nothing is notified here, so the pages stay
                        // as they are until a notify rebuilds them.
                        CrsTinInfo tinEntry = tinItems.remove(position);
                        if(listener != null)
                            listener.onEntryUpdated(tinEntry, true);
                    }
                }
            }
        });

        // A lone unsaved entry shows the unselected look, because Delete does nothing for it.
        // Every other case shows the selected look.
        if(tinItems.size() == 1){
            if(tinItems.get(position).isUpdated())
                deleteBtn.setBackgroundResource(R.drawable.delete_btn_selected);
            else
                deleteBtn.setBackgroundResource(R.drawable.term_bg_unselected);

        }else{
         deleteBtn.setBackgroundResource(R.drawable.delete_btn_selected);
        }

        if(tinItems.get(position) != null){

            String countryCode = tinItems.get(position).getCountryCode();

            // The tag carries the code alongside the visible name, because Add reads the code back
            // from here.
            countryForm.setTag(countryCode);
            countryForm.setText(tinItems.get(position).getCountryName());

            // An empty flag is treated like "Y": available mode is selected and the reason area
            // stays hidden.
            if(!TextUtils.isEmpty(tinItems.get(position).gettINAvailableYN())){
                if(tinItems.get(position).gettINAvailableYN().equals("Y")){
                    availableBtn.setSelected(true);
                    notAvailableBtn.setSelected(false);

                    notAvailablePlaceholder.setVisibility(View.GONE);

                    tinForm.setEnabled(true);
                    tinPlaceholder.setBackgroundResource(R.drawable.login_form_bg);
                }else{

                    availableBtn.setSelected(false);
                    notAvailableBtn.setSelected(true);
                    tinForm.setEnabled(false);
                    tinForm.setText("");
                    notAvailablePlaceholder.setVisibility(View.VISIBLE);
                    tinPlaceholder.setBackgroundResource(R.drawable.term_bg_unselected);
                }
            }else{

                availableBtn.setSelected(true);
                notAvailableBtn.setSelected(false);

                notAvailablePlaceholder.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(tinItems.get(position).gettINAvailableYText())){
                tinForm.setText(tinItems.get(position).gettINAvailableYText());
            }

            // Codes "1" and "2" show their labels and lock the description; "3" unlocks it. Any
            // other non-empty code sets only the tag and leaves the label and description
            // untouched.
            if(!TextUtils.isEmpty(tinItems.get(position).gettINAvailableNReasonCode())){

                reasonForm.setTag(tinItems.get(position).gettINAvailableNReasonCode());

                switch (tinItems.get(position).gettINAvailableNReasonCode()){

                    case "1":
                        reasonForm.setText("Reason 1");
                        reasonDesc.setEnabled(false);
                        reasonDesc.setBackgroundResource(R.drawable.reason_form_bg_disabled);
                        break;
                    case "2":
                        reasonForm.setText("Reason 2");
                        reasonDesc.setEnabled(false);
                        reasonDesc.setBackgroundResource(R.drawable.reason_form_bg_disabled);
                        break;
                    case "3" :
                        reasonForm.setText("Reason 3");
                        reasonDesc.setEnabled(true);
                        reasonDesc.setBackgroundResource(R.drawable.reason_form_bg);
                        break;
                }
            }

            if(!TextUtils.isEmpty(tinItems.get(position).gettINAvailableNReasonText())){
                reasonDesc.setText(tinItems.get(position).gettINAvailableNReasonText());
            }

            // A saved entry is read-only. Every input, both mode buttons and Add are disabled
            // until Delete clears it.
            if(tinItems.get(position).isUpdated()){

                countryForm.setEnabled(false);
                reasonDesc.setEnabled(false);
                tinForm.setEnabled(false);
                reasonForm.setEnabled(false);
                dropDown2Btn.setEnabled(false);
                dropDown1Btn.setEnabled(false);
                availableBtn.setEnabled(false);
                notAvailableBtn.setEnabled(false);
                addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                addBtn.setEnabled(false);

                if(tinItems.get(position).gettINAvailableNReasonCode().equals("3")){
                    reasonDesc.setEnabled(false);
                }
            }else{

                // Every input is enabled here, including the description whatever was set above for
                // the reason. The TIN is enabled only in available mode.
                countryForm.setEnabled(true);
                reasonDesc.setEnabled(true);
                tinForm.setEnabled(availableBtn.isSelected());
                reasonForm.setEnabled(true);
                dropDown2Btn.setEnabled(true);
                dropDown1Btn.setEnabled(true);
                availableBtn.setEnabled(true);
                notAvailableBtn.setEnabled(true);
                reasonDesc.setEnabled(true);

                // The Add state is computed again after all values are filled in, replacing
                // whatever the watchers set during binding. Not-available mode uses the country,
                // reason and "Reason 3" description rule; available mode needs a country and a
                // TIN.
                if(notAvailableBtn.isSelected()){
                    if(TextUtils.isEmpty(countryForm.getText())){
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    }else if(TextUtils.isEmpty(reasonForm.getText())){
                            addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                            addBtn.setEnabled(false);
                    }else if(reasonForm.getText().toString().contains("Reason 3")){
                        if(!TextUtils.isEmpty(reasonDesc.getText())){
                            addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                            addBtn.setEnabled(true);
                        }else{
                            addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                            addBtn.setEnabled(false);
                        }
                    }else{
                        addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                        addBtn.setEnabled(true);
                    }
                }else {
                    if (TextUtils.isEmpty(countryForm.getText()) || TextUtils.isEmpty(tinForm.getText())) {
                        addBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                        addBtn.setEnabled(false);
                    } else {
                        addBtn.setBackgroundResource(R.drawable.add_rounded_btn);
                        addBtn.setEnabled(true);
                    }
                }

                if(tinItems.get(position).gettINAvailableNReasonCode().equals("3")){
                    reasonDesc.setEnabled(true);
                }
            }

        }

        // The same view is added and returned as the page key, which is why isViewFromObject
        // compares by identity.
        container.addView(rowView);

        return rowView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes every notify destroy and re-instantiate all pages. This is
        // what refreshes the pages after reset or a cleared entry, and it keeps the positions the
        // handlers capture in step with the list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tinItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Names are filled the same way as in the constructor. Nothing is notified here, so pages
     * already shown keep their text until they are rebuilt.
     */
    public void setCountries(ArrayList<Address> countries){
        this.countries = countries;

        for(CrsTinInfo info : tinItems){

            if(!TextUtils.isEmpty(info.getCountryCode()) ){

                for(Address address : this.countries){
                    if(info.getCountryCode().equals(address.getCountryCode())){
                        info.setCountryName(address.getCountry());
                        break;
                    }
                }
            }
        }
    }

    public interface TinItemListener {

        /**
         * Receives the country field itself so that the chosen name and code can be written into
         * it.
         */
        void onCountryClicked(AppCompatEditText countryForm);

        /**
         * The first argument is the reason field and the second the description field, in that
         * order as passed by the page.
         */
        void onReasonClicked(AppCompatEditText reasonText, AppCompatEditText reasonForm);

        /**
         * Called only for an entry that is saved, before Delete clears it in place.
         */
        void onEntryRemoved(CrsTinInfo tinInfo);

        /**
         * Add passes the edited entry with false. Delete passes true with either the removed entry
         * or null for an unsaved last entry.
         */
        void onEntryUpdated(CrsTinInfo tinInfo, boolean isRemoved);

    }
}
