/*
 * Shows the name and address of one hospital or branch and offers to call it, open it in a maps
 * app, or open ViewMapActivity. newInstance stores the place as a Parcelable argument, and
 * onCreate reads it back into the place field as a plain Object. Every later step branches on
 * whether place is a HospitalInfo and treats anything else as a Branch. onCreateDialog inflates
 * the layout and calls bindViews, which sends all four click targets to onClick and fills the two
 * text views. When place is null, only cancel does anything.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.Activity.ViewMapActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PhoneUtils;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.HospitalInfo;

public class LocationActionDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView addressView;
    private Button cancelButton;
    private LinearLayout callLayout;
    private LinearLayout navigateLayout;
    private Object place;
    private String title = null;
    private LinearLayout viewMapLayout;

    public static LocationActionDialog newInstance(Object location, String title, boolean
                                                           isFromMarker) {

        LocationActionDialog fragment = new LocationActionDialog();
        Bundle bundle = new Bundle();
        // Anything that is not a HospitalInfo is cast to Branch, so callers must pass one of the
        // two types. Null passes the cast and is stored as null, which later leaves the text views
        // unfilled and the actions inert.
        if (location instanceof HospitalInfo) {
            bundle.putParcelable("object",(HospitalInfo) location);
        } else {
            bundle.putParcelable("object",(Branch) location);
        }
        bundle.putBoolean("is_from_marker", isFromMarker);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title);
        addressView = view.findViewById(R.id.address);
        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        callLayout = view.findViewById(R.id.callPlaceholder);
        callLayout.setOnClickListener(this);
        navigateLayout = view.findViewById(R.id.navigatePlaceholder);
        navigateLayout.setOnClickListener(this);
        viewMapLayout = view.findViewById(R.id.viewMapPlaceholder);
        viewMapLayout.setOnClickListener(this);

        // Views the layout starts as GONE are shown only when there is a place to fill them with.
        if (place != null) {
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (addressView.getVisibility() == View.GONE) {
                addressView.setVisibility(View.VISIBLE);
            }

            if (place instanceof HospitalInfo) {
                titleView.setText(((HospitalInfo) place).getName());
                // Each part is upper-cased and the parts are joined with spaces, with the postcode
                // on a new line. Empty or null parts become empty strings, but their separators
                // stay. For example, address1 "main st", address2 null, address3 "", postcode
                // "50000" and state "north" give MAIN ST, three spaces, a line break, then 50000,
                // NORTH.
                addressView.setText(formatAddressPart(false, ((HospitalInfo) place).getAddress1())
                        + " " +
                        formatAddressPart(false, ((HospitalInfo) place).getAddress2()) + " " +
                        formatAddressPart(false, ((HospitalInfo) place).getAddress3()) + " " +
                        formatAddressPart(true, ((HospitalInfo) place).getPostcode()) + ", " +
                        formatAddressPart(false, ((HospitalInfo) place).getState()));
            } else {
                titleView.setText(((Branch) place).getName());
                addressView.setText(formatAddressPart(false, ((Branch) place).getAddress1())
                        + " " +
                        formatAddressPart(false, ((Branch) place).getAddress2()) + " " +
                        formatAddressPart(false, ((Branch) place).getAddress3()) + " " +
                        formatAddressPart(true, ((Branch) place).getPostcode()) + ", " +
                        formatAddressPart(false, ((Branch) place).getState()));
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The title argument is only passed on to ViewMapActivity. The heading in the dialog
            // comes from the place's own name.
            place = getArguments().getParcelable("object");
            title = getArguments().getString("title");
            getArguments().getBoolean("is_from_marker");
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.location_action_dialog_layout,null);
        bindViews(view);
        // With cancelling off, the dialog closes only through cancelBtn.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Only cancelBtn closes the dialog. Call, navigate and view map start another activity and
        // leave the dialog showing behind it.
        switch (v.getId()) {
            case R.id.callPlaceholder:
                if (place != null) {
                    // Devices without the telephony feature get a toast and no intent. On other
                    // devices the number goes to whatever app handles tel: URIs with ACTION_VIEW.
                    if (getActivity().getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data = null;
                        try {
                            if (place instanceof HospitalInfo) {
                                // Hyphens are stripped before PhoneUtils.formatPhoneNumber sees the number.
                                data = Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(
                                        ((HospitalInfo) place).getTel().replace("-", "")));
                                callIntent.setData(data);
                            } else {
                                data = Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(((Branch)
                                        place).getTel().replace("-", "")));
                                callIntent.setData(data);
                            }
                            // If no installed app handles the tel: URI, startActivity throws and a
                            // toast is shown instead.
                            startActivity(callIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "No available app to handle the request", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getActivity(), "Your device does not support phone calls",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.navigatePlaceholder:
                if (place != null) {

                    try {
                        Uri data;
                        if (place instanceof HospitalInfo) {
                            // The query places latitude,longitude first and the place name in
                            // parentheses after them, for example geo:0,0?q=3.1,101.6(Name), so a
                            // maps app can show the point with that label.
                            data = Uri.parse("geo:0,0?q=" + ((HospitalInfo) place).getLatitude()
                                    + "," +
                                    ((HospitalInfo) place).getLongitude() + "(" + ((HospitalInfo)
                                    place).getName() + ")");
                        } else {
                            data = Uri.parse("geo:0,0?q=" + ((Branch) place).getLatitude() + ","
                                    + ((Branch) place).getLongitude() + "(" + ((Branch) place)
                                    .getName() + ")");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, data);
                        // A missing maps app raises ActivityNotFoundException here, which the
                        // catch below turns into a toast.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "No available app to handle the request", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.viewMapPlaceholder:
                if (place != null) {
                    if (place instanceof HospitalInfo) {
                        // Both branches send the place under the same "object" key. They also pass
                        // the title argument from newInstance, not the place's name.
                        Intent p = new Intent(getActivity(), ViewMapActivity.class);
                        p.putExtra("object",(HospitalInfo) place);
                        p.putExtra("title", title);
                        startActivity(p);
                    } else {
                        Intent p = new Intent(getActivity(), ViewMapActivity.class);
                        p.putExtra("object",(Branch) place);
                        p.putExtra("title", title);
                        startActivity(p);
                    }
                }
                break;
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it returns the text upper-cased in the default
     * locale, with a line break in front when newLine is true. For example, (true, "ab1") gives a
     * line break followed by AB1, and (false, "ab1") gives AB1.
     */
    private String formatAddressPart(boolean newLine, String str) {
        if (str == null || str.length() <= 0) {
            return "";
        }
        if (!newLine) {
            return str.toUpperCase();
        }
        return "\n" + str.toUpperCase();
    }
}
