/*
 * Shows one location, either a HospitalInfo or a Branch, as name, address, phone, fax and hours,
 * with a single marker on an embedded map. showLocation fills the views and the map, so it needs
 * onViewCreated to have bound the views and onMapReady to have stored the map. The chosen location
 * is kept in selectedLocation, which the navigate and call handlers read later. The close icon
 * returns to the tablet hospital list, or calls the CloseListener passed through newInstance.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.SearchLocationActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PhoneUtils;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.HospitalInfo;

import java.io.Serializable;

public class LocationDetailFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Bound in onViewCreated and filled by showLocation.
     */
    private TextView nameText, addressText, contactText, faxText, timeText;
    /**
     * Read from the arguments in onCreateView; it is used only when the host is a
     * SearchLocationActivity.
     */
    private CloseListener closeListener;
    private GoogleMap googleMap;
    private RelativeLayout callPlaceholder, navigatePlaceholder, faqPlaceholder, closeIconPlaceholder;
    private LinearLayout timePlaceholder;
    /**
     * Null until showLocation runs, and until then the navigate and call taps do nothing.
     */
    private Object selectedLocation = null;
    private ImageView closeIcon;

    /**
     * A null location is ignored and the previous content stays; any object that is not a
     * HospitalInfo is cast to Branch.
     */
    public void showLocation(final Object location){
        if (location != null){
            // Removes the previous marker so that only the current location is shown.
            googleMap.clear();
            selectedLocation = location;

            if (location instanceof HospitalInfo){
                nameText.setText(((HospitalInfo) location).getName());
                // Parts are uppercased and joined with spaces, and an empty part leaves a double
                // space. For example, "12 Jalan A", null, "Petaling", "47300", "Selangor" becomes
                // "12 JALAN A  PETALING \n47300, SELANGOR".
                addressText.setText(formatAddressPart(false, ((HospitalInfo) location).getAddress1()) + " " + formatAddressPart(false, ((HospitalInfo) location).getAddress2()) + " " + formatAddressPart(false, ((HospitalInfo) location).getAddress3()) + " " + formatAddressPart(true, ((HospitalInfo) location).getPostcode()) + ", " + formatAddressPart(false, ((HospitalInfo) location).getState()));
                if (((HospitalInfo) location).getTel() != null){
                    contactText.setText(((HospitalInfo) location).getTel());
                }else{
                    contactText.setText("-");
                }
                // Hospitals have no fax value here, so the field always shows "-".
                faxText.setText("-");
                if (((HospitalInfo) location).getOperatingHours() != null){
                    timeText.setText(((HospitalInfo) location).getOperatingHours());
                }else{
                    timeText.setText("-");
                }

                // The hours and FAQ rows are hidden for hospitals and shown again for branches, so
                // switching types resets them each time.
                timePlaceholder.setVisibility(View.GONE);
                faqPlaceholder.setVisibility(View.GONE);

                Double latitude = Double.parseDouble(((HospitalInfo) location).getLatitude());
                Double longitude = Double.parseDouble(((HospitalInfo) location).getLongitude());
                LatLng sydney = new LatLng(latitude, longitude);

                MarkerOptions marker = new MarkerOptions();
                marker.position(sydney);
                marker.title(((HospitalInfo) location).getName());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));
                googleMap.addMarker(marker);
                // Zoom 10 is used for both hospitals and branches.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 10));
            }else{
                nameText.setText(((Branch) location).getName());
                addressText.setText(formatAddressPart(false, ((Branch) location).getAddress1()) + " " + formatAddressPart(false, ((Branch) location).getAddress2()) + " " + formatAddressPart(false, ((Branch) location).getAddress3()) + " " + formatAddressPart(true, ((Branch) location).getPostcode()) + ", " + formatAddressPart(false, ((Branch) location).getState()));
                if (((Branch) location).getTel() != null){
                    contactText.setText(((Branch) location).getTel());
                }else{
                    contactText.setText("-");
                }

                if (((Branch) location).getFax() != null){
                    faxText.setText(((Branch) location).getFax());
                }else{
                    faxText.setText("-");
                }

                if (((Branch) location).getBusinessHours() != null){
                    timeText.setText(((Branch) location).getBusinessHours());
                }else{
                    timeText.setText("-");
                }

                timePlaceholder.setVisibility(View.VISIBLE);
                faqPlaceholder.setVisibility(View.VISIBLE);

                Double latitude = Double.parseDouble(((Branch) location).getLatitude());
                Double longitude = Double.parseDouble(((Branch) location).getLongitude());
                LatLng sydney = new LatLng(latitude, longitude);

                MarkerOptions marker = new MarkerOptions();
                marker.position(sydney);
                marker.title(((Branch) location).getName());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));
                googleMap.addMarker(marker);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 10));
            }
        }
    }

    public static LocationDetailFragment newInstance(CloseListener closeListener) {
        LocationDetailFragment fragment = new LocationDetailFragment();
        Bundle args = new Bundle();
        // CloseListener extends Serializable so it can be stored in the arguments Bundle.
        args.putSerializable("close_listener", closeListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            closeListener = (CloseListener) getArguments().getSerializable("close_listener");
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.content_view_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map fragment is declared in the layout under R.id.map, so it is found by id and not
        // added in code.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        nameText = (TextView) view.findViewById(R.id.locationNameTxt);
        addressText = (TextView) view.findViewById(R.id.addressTxt);
        contactText = (TextView) view.findViewById(R.id.contactTxt);
        faxText = (TextView) view.findViewById(R.id.faxTxt);
        timeText = (TextView) view.findViewById(R.id.timeTxt);
        closeIconPlaceholder = (RelativeLayout) view.findViewById(R.id.closeIconPlaceholder);

        // The close control is hidden when the host is LocateUsActivity.
        if (getActivity() instanceof LocateUsActivity){
            closeIconPlaceholder.setVisibility(View.GONE);
        }

        closeIcon = (ImageView) view.findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the tablet landing activity the close icon returns to the hospital list page;
                // on any other host besides SearchLocationActivity it does nothing.
                if (getActivity() instanceof HomeTabletLandingActivity) {
                    ((HomeTabletLandingActivity) getActivity()).showHospitalListPage();
                } else if (getActivity() instanceof SearchLocationActivity){
                    if (closeListener != null){
                        closeListener.onClose();
                    }
                }
            }
        });

        timePlaceholder = (LinearLayout) view.findViewById(R.id.timePlaceholder);
        faqPlaceholder = (RelativeLayout) view.findViewById(R.id.faqPlaceholder);
        navigatePlaceholder = (RelativeLayout) view.findViewById(R.id.navigatePlaceholder);
        navigatePlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLocation != null) {
                    Uri gmmIntentUri;
                    if (selectedLocation instanceof HospitalInfo) {
                        // The URI takes the raw latitude and longitude strings, joined by a comma.
                        gmmIntentUri = Uri.parse("google.navigation:q=" + ((HospitalInfo) selectedLocation).getLatitude() + "," + ((HospitalInfo) selectedLocation).getLongitude());
                    }else{
                        gmmIntentUri = Uri.parse("google.navigation:q=" + ((Branch) selectedLocation).getLatitude() + "," + ((Branch) selectedLocation).getLongitude());
                    }

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricts the intent to the Google Maps app; if that app is not installed,
                    // startActivity throws ActivityNotFoundException.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            }
        });
        callPlaceholder = (RelativeLayout) view.findViewById(R.id.callPlaceholder);
        callPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedLocation != null) {
                    // Devices without telephony get a toast instead of an intent.
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        if (selectedLocation instanceof HospitalInfo) {
                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in, not a direct call.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(((HospitalInfo) selectedLocation).getTel())));
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(((Branch) selectedLocation).getTel())));
                            startActivity(intent);
                        }
                    }else{
                        Toast.makeText(getActivity(), "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map; nothing is drawn until showLocation is called.
        this.googleMap = googleMap;
    }

    // Uppercases one part of the address, optionally starting it on a new line
    private String formatAddressPart(boolean break_after, String part){
        // A null or empty part gives "", so it adds no text of its own to the joined address.
        String contents = "";
        if (part != null && part.length() > 0){
            if (break_after){
                contents += "\n";
            }
            contents += part.toUpperCase();
        }

        return contents;
    }

    /**
     * Extends Serializable so newInstance can pass an implementation through the fragment
     * arguments.
     */
    public interface CloseListener extends Serializable {
        void onClose();
    }
}
