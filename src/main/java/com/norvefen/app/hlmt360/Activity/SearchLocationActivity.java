package com.norvefen.app.hlmt360.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.fragments.LocationDetailFragment;

/**
 * The tablet's search for panel hospitals (or forms) by the text typed. The "context" extra names
 * the home page it came from: HospitalListFragment searches hospitals, anything else forms.
 * Results are listed by LocationListAdapter; a hospital's details show in a LocationDetailFragment
 * beside the list (showDetail), and a form is downloaded (downloadFile).
 */
public class SearchLocationActivity extends BaseSearchActivity {

    private FrameLayout detailContainer;
    private LocationDetailFragment detailFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_location;
    }

    /**
     * Shows the place beside the list. The detail page is added in onCreate, so its map is ready
     * by the time search results arrive.
     */
    public void showDetail(Object location) {
        if (detailFragment == null) {
            return;
        }
        detailContainer.setVisibility(View.VISIBLE);
        detailFragment.showLocation(location);
    }

    private void closeDetail() {
        detailContainer.setVisibility(View.GONE);
    }

    private void rebindDetailCloser() {
        Bundle args = detailFragment.getArguments();
        if (args == null) {
            return;
        }
        for (String key : args.keySet()) {
            Object value = args.get(key);
            if (value instanceof DetailCloser) {
                ((DetailCloser) value).activity = this;
            }
        }
    }

    public void downloadFile(String fileName, String fileUrl) {
        startFileDownload(fileName, fileUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailContainer = findViewById(R.id.detailContainer);

        detailFragment = (LocationDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detailContainer);
        if (detailFragment != null) {
            rebindDetailCloser();
        }
        if (detailFragment == null) {
            detailFragment = LocationDetailFragment.newInstance(new DetailCloser(this));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detailContainer, detailFragment)
                    .commit();
        }
    }

    /**
     * The close button of the detail page. It travels in the page's arguments, so it must be
     * Serializable: the screen is held in a transient field and is not written out with it.
     */
    private static class DetailCloser implements LocationDetailFragment.CloseListener {
        private transient SearchLocationActivity activity;

        DetailCloser(SearchLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClose() {
            if (activity != null) {
                activity.closeDetail();
            }
        }
    }
}
