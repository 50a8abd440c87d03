/*
 * Inflates a panel of contact rows, sets its label text, and makes this fragment the click
 * listener of the rows once the view exists. Taps arrive in onClick, which chooses a fixed phone
 * number by the tapped row's id and passes it to the dialer. onViewCreated has to run before any
 * tap can reach onClick, because it is the only place the listener is attached.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.R;

/**
 * Implements OnClickListener so that one onClick serves every row. The tapped row is identified by
 * its view id.
 */
public class EmergencyCallFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onViewCreated and null until then.
     */
    private LinearLayout thirdCallPlaceholder, fourthPlaceholder, lastCallPlaceholder;
    private TextView emergencyLabel;

    public EmergencyCallFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.panel_hospital_sub_container_layout, container, false);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Devices without telephony get a toast instead of the dialer. ACTION_VIEW with a tel: URI
        // opens the dialer with the number filled in but does not place the call. The dialer opens
        // 300 ms after the tap, unless the screen has been left by then.
        PackageManager manager = getActivity().getPackageManager();
            // An id with no matching case here falls out of the switch with no effect.
            switch (v.getId()){
                case R.id.lastCallPlaceholder:
                    if(manager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
                        // The Handler is built inside a click callback on the main thread, so it
                        // binds to the main looper and the delayed runnable runs there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:+60000000001"));
                                if (isAdded()) startActivity(intent);
                            }
                        }, 300);
                    }else{
                        Toast.makeText(getActivity(), "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.thirdCallPlaceholder:
                    if(manager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:+60000000002"));
                                if (isAdded()) startActivity(intent);
                            }
                        }, 300);
                    }else{
                        Toast.makeText(getActivity(), "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emergencyLabel = (TextView)view.findViewById(R.id.emergencyLabel);
        // Html.fromHtml parses the string as HTML. This text has no tags, so it appears as
        // written.
        emergencyLabel.setText(Html.fromHtml("To contact our Third Party Administrators for the following medical services"));

        thirdCallPlaceholder = (LinearLayout)view.findViewById(R.id.thirdCallPlaceholder);
        fourthPlaceholder = (LinearLayout)view.findViewById(R.id.fourthPlaceholder);
        lastCallPlaceholder = (LinearLayout)view.findViewById(R.id.lastCallPlaceholder);

        // All three rows share this fragment as their listener, and onClick tells them apart by
        // id.
        thirdCallPlaceholder.setOnClickListener(this);
        fourthPlaceholder.setOnClickListener(this);
        lastCallPlaceholder.setOnClickListener(this);
    }

}
