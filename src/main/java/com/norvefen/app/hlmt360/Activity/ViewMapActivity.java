/*
 * Shows one place, either a HospitalInfo or a Branch passed in the launching intent, as name,
 * address, phone, fax and hours text, and offers buttons to dial it or start navigation to it. The
 * object is read once in onCreate into the place field, and the click handlers, showDetails and
 * onMapReady all branch on its runtime type. showDetails both fills the text views and asks the
 * map fragment for its map; the map then arrives in onMapReady, which drops a marker and centres
 * on the place's coordinates. Every resume first passes the stored login timestamp and refresh
 * token to AppUtils.validateSession.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.PhoneUtils;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.HospitalInfo;

import org.joda.time.DateTime;

public class ViewMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private TextView locationNameView, addressView, contactView, faxView, timeView;
    private String title;
    private RelativeLayout closeIconLayout, faqLayout, callLayout;
    private LinearLayout timeLayout;
    /**
     * Holds the parcelable extra "object"; anything that is not a HospitalInfo is treated as a
     * Branch. It stays null when the intent has no extras, and then every handler that reads it
     * does nothing.
     */
    private Object place = null;
    private GoogleMap googleMap;

    private void initViews() {
        locationNameView = findViewById(R.id.locationNameTxt);
        addressView = findViewById(R.id.addressTxt);
        contactView = findViewById(R.id.contactTxt);
        faxView = findViewById(R.id.faxTxt);
        timeView = findViewById(R.id.timeTxt);
        timeLayout = findViewById(R.id.timePlaceholder);
        faqLayout = findViewById(R.id.faqPlaceholder);

        /* Close icon is hidden on this screen */
        closeIconLayout = findViewById(R.id.closeIconPlaceholder);
        // This is the only looked-up view checked for null; callLayout and the text views are used
        // without a check.
        if (closeIconLayout != null) {
            closeIconLayout.setVisibility(View.GONE);
        }

        callLayout = findViewById(R.id.callPlaceholder);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // place is read when the button is tapped, not when the listener is set, so it
                // always uses the current value.
                if (place != null) {
                    // On a device without telephony, a toast is shown instead of an intent.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        if (place instanceof HospitalInfo) {
                            // ACTION_VIEW with a tel: URI opens the dialer with the formatted
                            // number filled in and leaves the user to place the call.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(((HospitalInfo) place).getTel())));
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(((Branch) place).getTel())));
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(ViewMapActivity.this, "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    private void setupToolbar(Toolbar toolbar) {
        TextView titleView = toolbar.findViewById(R.id.title);
        // title is read from the intent before this runs, so the toolbar text is set once here; a
        // null title leaves the layout's default text.
        if (title != null) {
            titleView.setText(title);
        }

        /* Back */
        ImageButton backBtn = toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewMapActivity.this.finish();
            }
        });

        ImageButton navigateBtn = toolbar.findViewById(R.id.navigateBtn);
        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (place != null) {
                    Uri navUri;

                    if (place instanceof HospitalInfo) {
                        // The google.navigation:q=lat,lng URI asks for turn-by-turn directions to
                        // the place's stored coordinate strings.
                        navUri = Uri.parse("google.navigation:q=" + ((HospitalInfo) place).getLatitude() + "," + ((HospitalInfo) place).getLongitude());
                    } else {
                        navUri = Uri.parse("google.navigation:q=" + ((Branch) place).getLatitude() + "," + ((Branch) place).getLongitude());
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, navUri);
                    // setPackage limits the intent to the Google Maps app, so no other navigation
                    // app is offered.
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }
            }
        });
    }

    public void showDetails() {
        /* Google Maps */
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, so the marker is added only after the
        // text below has been filled.
        mapFragment.getMapAsync(this);

        if (place != null) {
            if (place instanceof HospitalInfo) {
                locationNameView.setText(((HospitalInfo) place).getName());

                // Empty or null parts become "", and the postcode alone gets a leading newline.
                // For example, address1 "a", address2 and address3 null, postcode "123" and state
                // "b" give "A   \n123, B".
                addressView.setText(formatAddressPart(false, ((HospitalInfo) place).getAddress1()) +
                        " " + formatAddressPart(false, ((HospitalInfo) place).getAddress2()) +
                        " " + formatAddressPart(false, ((HospitalInfo) place).getAddress3()) +
                        " " + formatAddressPart(true, ((HospitalInfo) place).getPostcode()) +
                        ", " + formatAddressPart(false, ((HospitalInfo) place).getState())
                );

                if (((HospitalInfo) place).getTel() != null) {
                    contactView.setText(((HospitalInfo) place).getTel());
                } else {
                    contactView.setText("-");
                }
                // Fax is always shown as "-" for a hospital, because only the Branch branch reads
                // a fax value.
                faxView.setText("-");

                if (((HospitalInfo) place).getOperatingHours() != null) {
                    timeView.setText(((HospitalInfo) place).getOperatingHours());
                } else {
                    timeView.setText("-");
                }
                // Hours are still written to timeView here, but the row holding them and the FAQ
                // row are hidden for hospitals and shown only for branches.
                timeLayout.setVisibility(View.GONE);
                faqLayout.setVisibility(View.GONE);
            } else {
                locationNameView.setText(((Branch) place).getName());

                addressView.setText(formatAddressPart(false, ((Branch) place).getAddress1()) +
                        " " + formatAddressPart(false, ((Branch) place).getAddress2()) +
                        " " + formatAddressPart(false, ((Branch) place).getAddress3()) +
                        " " + formatAddressPart(true, ((Branch) place).getPostcode()) +
                        ", "  + formatAddressPart(false, ((Branch) place).getState())
                );

                if (((Branch) place).getTel() != null) {
                    contactView.setText(((Branch) place).getTel());
                } else {
                    contactView.setText("-");
                }
                if (((Branch) place).getFax() != null) {
                    faxView.setText(((Branch) place).getFax());
                } else {
                    faxView.setText("-");
                }
                if (((Branch) place).getBusinessHours() != null) {
                    timeView.setText(((Branch) place).getBusinessHours());
                } else {
                    timeView.setText("-");
                }
                timeLayout.setVisibility(View.VISIBLE);
                faqLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the stored session before opening login. CLEAR_TASK with NEW_TASK closes the earlier
     * screens of the task. finish() removes this screen as well.
     */
    public void logoutAndRedirect() {
        AppSingleton.getInstance().clearSession();
        Intent loginIntent = new Intent(ViewMapActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // R.bool.portrait_only chooses sensor-driven portrait when true and sensor-driven
        // landscape otherwise, so the screen may turn 180 degrees but never switches between the
        // two.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The extras are read before initViews and setupToolbar, because setupToolbar applies
        // title right away.
        if (getIntent().getExtras() != null) {
            place = getIntent().getParcelableExtra("object");
            title = getIntent().getStringExtra("title");
        }

        initViews();
        setupToolbar(toolbar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every return to the screen, with the login timestamp
        // wrapped in a Joda DateTime.
        AppUtils.validateSession(this,
                new DateTime(AppSingleton.getInstance().getLoginTimestamp()),
                AppSingleton.getInstance().getRefreshToken()
        );

        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored in a field so that it holds the map once the fragment hands it over.
        googleMap = map;

        if (place != null) {
            if (place instanceof HospitalInfo) {
                // The coordinates are stored as strings; a null string makes parseDouble throw
                // NullPointerException and a non-numeric one NumberFormatException.
                Double latitude = Double.parseDouble(((HospitalInfo) place).getLatitude());
                Double longitude = Double.parseDouble(((HospitalInfo) place).getLongitude());

                LatLng location = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(location);
                markerOptions.title(((HospitalInfo) place).getName());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));
                googleMap.addMarker(markerOptions);

                // Centres on the marker at zoom level 10 without animation.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10.0f));
            } else {
                Double latitude = Double.parseDouble(((Branch) place).getLatitude());
                Double longitude = Double.parseDouble(((Branch) place).getLongitude());

                LatLng location = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(location);
                markerOptions.title(((Branch) place).getName());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_96));
                googleMap.addMarker(markerOptions);

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10.0f));
            }
        }
    }

    /**
     * Returns "" for null or empty input, and otherwise the value in upper case, with a newline in
     * front when crlf is true.
     */
    private String formatAddressPart(boolean crlf, String value) {
        if (value != null && value.length() > 0) {
            if (crlf) {
                return "\n" + value.toUpperCase();
            } else {
                return value.toUpperCase();
            }
        }

        return "";
    }
}
