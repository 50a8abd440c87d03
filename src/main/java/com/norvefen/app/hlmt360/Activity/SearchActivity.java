package com.norvefen.app.hlmt360.Activity;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.dialog.LocationActionDialog;

/**
 * Searches forms or panel hospitals by the text typed. The "context" extra names the home page
 * it came from: HospitalListFragment searches hospitals, anything else forms. Results are listed
 * by LocationListAdapter, which calls back startFileDownload for a form and showLocationDialog
 * for a hospital.
 */
public class SearchActivity extends BaseSearchActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    public void showLocationDialog(Object location) {
        LocationActionDialog dialog = LocationActionDialog.newInstance(location, "Panel Hospitals", false);
        dialog.show(getSupportFragmentManager(), "LocationAction");
    }
}
