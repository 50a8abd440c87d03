/*
 * Shows one image from the "image_url" intent extra in a zoomable view, with a progress bar
 * visible while it loads. onCreate only reads the extra and looks up the views, and onPostCreate
 * starts the load through the shared Universal Image Loader instance. A listener on that load
 * hides the bar on success or failure and shows a toast naming the failure type.
 */
package com.norvefen.app.hlmt360.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.ZoomImageView;

public class ZoomableImageViewActivity extends AppCompatActivity {
    private ZoomImageView zoomImageView;
    private String imageUrl = null;

    private ProgressBar loadingBar;

    /**
     * A leading "~" is swapped for ApiRequests.secondaryUrl, so "~/img/a.png" becomes secondaryUrl
     * + "/img/a.png"; any other value is returned unchanged. The string must not be empty, because
     * substring(0, 1) needs one character.
     */
    private String resolveUrl(String string) {
        StringBuilder stringBuilder = new StringBuilder(string);
        if (stringBuilder.substring(0, 1).equals("~")) {
            stringBuilder.replace(0, 1, "");
            return ApiRequests.secondaryUrl + stringBuilder;
        } else {
            return stringBuilder.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zoomable_image_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /* Intent */
        if (getIntent().getExtras() != null) {
            imageUrl = getIntent().getStringExtra("image_url");
        }

        /* Views */
        zoomImageView = findViewById(R.id.zoomImageView);
        loadingBar = findViewById(R.id.loading);

        // Sets a black status bar behind the image.
        AppUtils.setStatusBarColor(ZoomableImageViewActivity.this, Color.BLACK);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This guard comes before resolveUrl, so an empty URL never reaches its substring call;
        // the user gets a toast and the bar is hidden.
        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(this, "Image not available", Toast.LENGTH_SHORT).show();
            loadingBar.setVisibility(View.GONE);
            return;
        }

        ImageLoader.getInstance().displayImage(resolveUrl(imageUrl), zoomImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;

                // The text depends on the loader's failure type, and the same toast call follows
                // for every case.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }

                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }
}
