/*
 * Shows a non-cancelable list of choices whose element kind is picked by an integer code: a plain
 * string array when the code is negative, or one of several Parcelable list types otherwise.
 * newInstance packs the items under the single "array" key and the code under "custom_code".
 * onCreate reads the code and unpacks the list into the matching field, then onCreateDialog builds
 * the view through initViews, which copies that field into a ChoiceListAdapter that is given this
 * dialog. The host Context must implement OnItemSelectedListener; onAttach checks this and
 * onDetach releases it. The cancel button only closes the dialog.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.ChoiceListAdapter;
import com.norvefen.app.hlmt360.model.DocumentType;
import com.norvefen.app.hlmt360.model.DropdownItem;
import com.norvefen.app.hlmt360.model.PolicyDocumentMonthYear;
import com.norvefen.app.hlmt360.model.PolicyDocumentType;

import java.util.ArrayList;

public class CustomListDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Implemented by the host Context, which onAttach casts to this type.
     */
    public interface OnItemSelectedListener{
        void onItemSelected(int item, String code, String label);
    }

    /**
     * Set from the host context in onAttach and nulled in onDetach, so it points at the host only
     * while attached, unless outside code assigns it.
     */
    public OnItemSelectedListener listener;

    private RecyclerView itemRecycler;
    private ChoiceListAdapter itemAdapter;
    private TextView noLabel;
    private Button cancelButton;
    /**
     * Only one of these list fields is filled for a given dialog, chosen by customCode in
     * onCreate; the others stay null.
     */
    private String[] stringItems;
    private ArrayList<DocumentType> typeYItems, typeYItemsB, typeYItemsC;
    private ArrayList<DropdownItem> profileItems;
    private ArrayList<PolicyDocumentType> typeUItems;
    private ArrayList<PolicyDocumentMonthYear> typeTItems;

    // A negative code means a plain string array was passed
    private int customCode = -1;

    /**
     * Stores no custom_code, so onCreate falls back to -1 and reads the string array.
     */
    public static CustomListDialog newInstance(String[] items) {

        CustomListDialog dialog = new CustomListDialog();

        Bundle bundle = new Bundle();
        bundle.putStringArray("array", items);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * customCode selects the element type: 3 is PolicyDocumentType, 4 is PolicyDocumentMonthYear,
     * 5 to 7 are DocumentType, and any other non-negative value is DropdownItem. Every element
     * must be of that type, or the cast throws ClassCastException. A negative code stores no list,
     * so onCreate later finds no string array under "array" and stringItems stays null.
     */
    public static CustomListDialog newInstance(int customCode, ArrayList<Object> items) {

        CustomListDialog dialog = new CustomListDialog();

        Bundle bundle = new Bundle();

        // Every kind shares the "array" key. Reading it back with the right type depends on onCreate
        // seeing the same code.
        if (customCode >= 0) {
            switch (customCode) {

                case 3: {

                    // Each element is cast into a typed list because putParcelableArrayList needs
                    // an ArrayList of a Parcelable type, not of Object.
                    ArrayList<PolicyDocumentType> typeUItems = new ArrayList<>();
                    for (Object item : items) {

                        typeUItems.add((PolicyDocumentType) item);
                    }
                    // For example, code 3 with two PolicyDocumentType items stores a two-element
                    // list under "array", and 3 is stored under "custom_code" below.
                    bundle.putParcelableArrayList("array", typeUItems);

                    break;
                }
                case 4: {

                    ArrayList<PolicyDocumentMonthYear> typeTItems = new ArrayList<>();
                    for (Object item : items) {

                        typeTItems.add((PolicyDocumentMonthYear) item);
                    }
                    bundle.putParcelableArrayList("array", typeTItems);

                    break;
                }
                case 5: {

                    ArrayList<DocumentType> typeYItems = new ArrayList<>();
                    for (Object item : items) {

                        typeYItems.add((DocumentType) item);
                    }
                    bundle.putParcelableArrayList("array", typeYItems);

                    break;
                }

                // Cases 5, 6 and 7 are packed identically, but onCreate reads them into separate
                // fields: typeYItems, typeYItemsB and typeYItemsC.
                case 6: {

                    ArrayList<DocumentType> typeYItems = new ArrayList<>();
                    for (Object item : items) {

                        typeYItems.add((DocumentType) item);
                    }
                    bundle.putParcelableArrayList("array", typeYItems);

                    break;
                }

                case 7: {

                    ArrayList<DocumentType> typeYItems = new ArrayList<>();
                    for (Object item : items) {

                        typeYItems.add((DocumentType) item);
                    }
                    bundle.putParcelableArrayList("array", typeYItems);

                    break;
                }

                default: {

                    // Codes 0, 1 and 2, and any value above 7, land here and are packed as
                    // DropdownItem lists.
                    ArrayList<DropdownItem> profileItems = new ArrayList<>();
                    for (Object item : items) {

                        profileItems.add((DropdownItem) item);
                    }
                    bundle.putParcelableArrayList("array", profileItems);

                    break;
                }
            }
        }

        // Always stored, including negative values, so onCreate can tell the kinds apart.
        bundle.putInt("custom_code", customCode);

        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {

        noLabel = (TextView) view.findViewById(R.id.noLbl);

        itemRecycler = (RecyclerView) view.findViewById(R.id.customList);

        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Declares that item changes do not resize the RecyclerView itself.
        itemRecycler.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        itemRecycler.setLayoutManager(manager);

        // This switch must mirror the one in onCreate(). Each case iterates the field that onCreate() filled for
        // that code; any other field is still null.
        if (customCode >= 0) {

            switch (customCode) {

                case 3: {

                    ArrayList<Object> objItems = new ArrayList<>();
                    // Copying into a list of Object lets one ChoiceListAdapter constructor serve
                    // every typed kind; customCode is passed along with the items.
                    for (PolicyDocumentType item : typeUItems) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    // The empty-state label changes only when there are no items and it is
                    // currently GONE: zero items and GONE gives VISIBLE, while a label left
                    // INVISIBLE by the layout is untouched.
                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case 4: {

                    ArrayList<Object> objItems = new ArrayList<>();
                    for (PolicyDocumentMonthYear item : typeTItems) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case 5: {
                    ArrayList<Object> objItems = new ArrayList<>();
                    for (DocumentType item : typeYItems) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }

                case 6: {
                    ArrayList<Object> objItems = new ArrayList<>();
                    // Code 6 reads typeYItemsB and code 7 reads typeYItemsC; iterating typeYItems
                    // here would hit a null field, because onCreate fills only the field for this
                    // code.
                    for (DocumentType item : typeYItemsB) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }

                case 7: {
                    ArrayList<Object> objItems = new ArrayList<>();
                    for (DocumentType item : typeYItemsC) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }

                default: {

                    ArrayList<Object> objItems = new ArrayList<>();
                    for (DropdownItem item : profileItems) {

                        objItems.add(item);
                    }

                    itemAdapter = new ChoiceListAdapter(getActivity(), customCode, CustomListDialog.this, objItems);

                    if (objItems.size() == 0 && noLabel.getVisibility() == View.GONE) {
                        noLabel.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }
        } else {

            // Negative codes use the string-array constructor, which takes no code, and the
            // empty-state label is not checked on this path.
            itemAdapter = new ChoiceListAdapter(getActivity(), CustomListDialog.this, stringItems);
        }

        itemRecycler.setAdapter(itemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {

            // Because the arguments survive recreation, this runs the same way after a restore;
            // the switch below must agree with newInstance on which field each code fills.
            customCode = getArguments().getInt("custom_code", -1);

            if (customCode >= 0) {

                switch (customCode) {

                    case 3: {

                        typeUItems = getArguments().getParcelableArrayList("array");

                        break;
                    }
                    case 4:{

                        typeTItems = getArguments().getParcelableArrayList("array");

                        break;
                    }
                    case 5:{

                        typeYItems = getArguments().getParcelableArrayList("array");

                        break;
                    }
                    case 6:{

                        typeYItemsB = getArguments().getParcelableArrayList("array");

                        break;
                    }
                    case 7:{

                        typeYItemsC = getArguments().getParcelableArrayList("array");

                        break;
                    }

                    default: {

                        profileItems = getArguments().getParcelableArrayList("array");
                        break;
                    }
                }
            } else {

                stringItems = getArguments().getStringArray("array");
            }

        }

    }

    /**
     * Clears the reference taken in onAttach. listener is public, so outside code may also read or
     * replace it.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.custom_list_dialog_layout, null);
        initViews(view);

        // Back presses and outside taps are ignored, so within this class the dialog closes
        // through the cancel button.
        setCancelable(false);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.cancelBtn) {

            dismiss();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Only the Context is checked, not a parent fragment, so a host that does not
            // implement the interface makes attach fail.
            listener = (OnItemSelectedListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the host's name, so the message says which class lacks the interface;
            // the original exception is not chained.
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }

    }
}
