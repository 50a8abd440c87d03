/*
 * Lets the user page through security images and shows the current one, then on save sends the
 * chosen image's id through ApiRequests.updateSecurityImage. initViews wires the buttons, decodes
 * the current Base64 image held in AppSingleton, and calls ApiRequests.loadSecurityImages with
 * this dialog. setImages takes a list of images, builds the pager on its first non-empty call, and
 * tracks the visible page in selectedImage. updateSelectedImage writes that selection into
 * AppSingleton and shows it; both it and setImages are public so outside callers can invoke them.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.adapter.ImagePagerAdapter;
import com.norvefen.app.hlmt360.model.SecurityImage;

import java.util.ArrayList;

public class SecurityImageDialog extends AppCompatDialogFragment implements View.OnClickListener, ImagePagerAdapter.ImageClickListener {

    private Button cancelButton, saveButton;
    private ImageView currentImageView;
    private ProgressBar progressBar;
    private ImagePagerAdapter imageAdapter;
    private ViewPager imagePager;
    private FadingIndicatorV2 pageIndicator;
    /**
     * Null until setImages gets a non-empty list; after that it follows the page shown in the
     * pager. Save shows a toast instead of sending while it is null.
     */
    private SecurityImage selectedImage = null;

    private void initViews(View view){

        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        saveButton = (Button) view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);

        currentImageView = (ImageView) view.findViewById(R.id.curSecurityImage);
        progressBar = (ProgressBar) view.findViewById(R.id.circleProgress);
        imagePager = (ViewPager) view.findViewById(R.id.securityImageList);
        pageIndicator = (FadingIndicatorV2) view.findViewById(R.id.circleIndicator);
        ImageView ivTickerL = (ImageView) view.findViewById(R.id.ticker);

        if (AppSingleton.getInstance().getSecurityImage() != null){

            // The stored value is a Base64 string, the same form that updateSelectedImage writes
            // back.
            currentImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(getActivity(), AppSingleton.getInstance().getSecurityImage()));

        }

        // Runs each time the dialog view is built, passing this dialog and the stored
        // authorization header; the progress bar stays as laid out until setImages hides it.
        ApiRequests.loadSecurityImages(this, AppSingleton.getInstance().getAuthorizationHeader());

    }

    /**
     * Stores the selected image's Base64 string in AppSingleton and shows it as the current image.
     * It does nothing when no image is selected, and it needs initViews to have run so that
     * currentImageView is set.
     */
    public void updateSelectedImage(){

        if (null != selectedImage) {

            AppSingleton.getInstance().setSecurityImage(selectedImage.getIamgeBase64String());
            currentImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(getActivity(), selectedImage.getIamgeBase64String()));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.change_security_image_dialog_layout,null);
        initViews(view);

        setCancelable(false);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.cancelBtn){

            dismiss();
        }else if (id == R.id.saveBtn){

            if (null != selectedImage){

                // The id is sent as a string; this branch neither closes the dialog nor changes
                // the stored image.
                ApiRequests.updateSecurityImage(getActivity(), this, AppSingleton.getInstance().getAuthorizationHeader(), String.valueOf(selectedImage.getId()));
            }else{

                Toast.makeText(getActivity(), "Please select one security image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onItemClick(int position, SecurityImage image) {


    }

    /**
     * Hides the progress bar first, so an empty list only removes the spinner. On the first
     * non-empty list it builds the adapter, the indicator and the page listener; later calls keep
     * them, and that listener still reads from the first list. Each non-empty call resets the
     * selection to index 0.
     */
    public void setImages(final ArrayList<SecurityImage> images) {

        if (progressBar.getVisibility() == View.VISIBLE){

            progressBar.setVisibility(View.GONE);
        }

        if (images.size() > 0){

            if (null == imageAdapter){

                imageAdapter = new ImagePagerAdapter(getActivity(), images, SecurityImageDialog.this);
                imagePager.setAdapter(imageAdapter);
                // The offscreen limit equals the page count, so every page stays built once
                // created; for example, 5 images keep all 5 pages.
                imagePager.setOffscreenPageLimit(imageAdapter.getCount());

                pageIndicator.setViewPager(imagePager);

                imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Indexes the images list captured when this listener was created.
                        selectedImage = images.get(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            selectedImage = images.get(0);
        }
    }
}
