/*
 * Lets the user pick a new security image from a swipeable pager and save it to the server.
 * bindViews shows the current image held in AppSingleton and starts loading the choices through
 * ApiRequests, and they arrive in onImagesLoaded. That method hides the progress bar, fills the
 * pager once and tracks the visible page in selectedImage. The save button sends the selected
 * image's id, and the public applySelectedImage stores that image's string in AppSingleton and
 * shows it as the current image.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.adapter.ImagePagerAdapter;
import com.norvefen.app.hlmt360.model.SecurityImage;

import java.util.ArrayList;

public class SecurityImageFragment extends Fragment implements View.OnClickListener, ImagePagerAdapter.ImageClickListener {

    private View saveButton;
    private ImageView securityImageView;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private FadingIndicatorV2 indicator;
    private ImagePagerAdapter imageAdapter;
    /**
     * Null until images arrive; while it is null, a save tap shows a toast instead of sending a
     * request.
     */
    private SecurityImage selectedImage = null;

    private void bindViews(View view){
        saveButton = view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        securityImageView = (ImageView) view.findViewById(R.id.curSecurityImage);
        progressBar = (ProgressBar) view.findViewById(R.id.circleProgress);
        viewPager = (ViewPager) view.findViewById(R.id.securityImageList);
        indicator = (FadingIndicatorV2) view.findViewById(R.id.circleIndicator);
        ImageView image = (ImageView) view.findViewById(R.id.ticker);

        // The stored image is a string that AppUtils.decodeBase64Bitmap turns into a bitmap. With none
        // stored, the layout's own image stays.
        if(AppSingleton.getInstance().getSecurityImage() != null){
            securityImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(getActivity(), AppSingleton.getInstance().getSecurityImage()));
        }
        // Runs on every view creation, so the choices are requested again whenever the view is
        // rebuilt.
        ApiRequests.loadSecurityImages(this, AppSingleton.getInstance().getAuthorizationHeader());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.saveBtn:{
                if(selectedImage != null) {
                    // The id is sent as its decimal string, so id 7 becomes "7".
                    ApiRequests.updateSecurityImage(getActivity(), this, AppSingleton.getInstance().getAuthorizationHeader(), String.valueOf(selectedImage.getId()));
                } else {
                    Toast.makeText(getActivity(), "Please select one security image", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Does nothing without a selection. Otherwise the same base64 string is kept in AppSingleton,
     * where bindViews reads it the next time the view is built, and is decoded for display.
     */
    public void applySelectedImage(){
        if(selectedImage != null) {
            AppSingleton.getInstance().setSecurityImage(selectedImage.getIamgeBase64String());
            securityImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(getActivity(), selectedImage.getIamgeBase64String()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_security_image_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void onImagesLoaded(final ArrayList<SecurityImage> images){
        // The spinner is hidden even when the list comes back empty.
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
        if(images.size() > 0){
            // The adapter and page listener are created only once for each view. On later calls the first
            // adapter stays, and the listener keeps reading from the list passed on that first
            // call.
            if(viewPager.getAdapter() == null) {
                imageAdapter = new ImagePagerAdapter(getActivity(), images, this);
                viewPager.setAdapter(imageAdapter);
                // Keeping as many off-screen pages as there are images holds every page in memory,
                // so swiping back and forth never rebuilds one.
                viewPager.setOffscreenPageLimit(imageAdapter.getCount());
                indicator.setViewPager(viewPager);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        selectedImage = images.get(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
            // Each call resets the selection to the first image, which is the pager's first page
            // when the adapter is new.
            selectedImage = images.get(0);
        }
    }

    @Override
    public void onItemClick(int pos, SecurityImage image) {

    }
}
