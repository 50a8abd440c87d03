/*
 * Displays a local file whose path arrives in the extra_data extra, drawing images with Universal
 * Image Loader and anything else with PDFView, under the title from the title extra. onCreate
 * binds the views and then stores the extras; onPostCreate runs afterwards and shows the file, so
 * every view it touches is already bound. The toolbar save button offers the file's location in a
 * snackbar with an Open With action, or a share chooser, and both pass a FileProvider content URI
 * with a read grant.
 */
package com.norvefen.app.hlmt360.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.ImageFileFilter;
import com.pdfview.PDFView;

import java.io.File;

public class PDFViewerActivity extends AppCompatActivity {
    private PDFView pdfView = null;
    private ImageView imageView = null;
    private TextView titleText = null;
    private String filePath = null;
    private String title = null;

    private void initViews() {
        pdfView = (PDFView)findViewById(R.id.pdfView);
        TextView messageLabel = (TextView)findViewById(R.id.noLbl);
        titleText = (TextView)findViewById(R.id.title);
        imageView = (ImageView)findViewById(R.id.imageView);
    }

    private void setupToolbar(Toolbar myToolbar) {
        final ImageButton backBtn = (ImageButton)myToolbar.findViewById(R.id.backBtn);
        ImageView saveButton = (ImageView) myToolbar.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order matters: indexes 0, 1 and 2 select the switch cases below, so
                // reordering the array changes what each item does.
                CharSequence colors[] = new CharSequence[] {"File Location", "Share", "Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(PDFViewerActivity.this);
                builder.setTitle("Action");
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path becomes a content URI under the app's provider authority; it is
                        // built before the switch, so even Cancel creates it.
                        final Uri uri = FileProvider.getUriForFile(PDFViewerActivity.this, "com.norvefen.app.hlmt360.provider", new File(filePath));
                        switch(which) {
                            case 0: {
                                // Strips the primary storage prefix for display, so
                                // /storage/emulated/0/Download/a.pdf shows as Download/a.pdf;
                                // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or
                                // its action is tapped.
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.rootView), filePath.replace("/storage/emulated/0/", ""), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction("Open With", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int dot = filePath.lastIndexOf(".");
                                        String type = dot >= 0 ? filePath.substring(dot).toLowerCase() : "";
                                        if (type.contains("pdf")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "application/pdf");
                                            // NO_HISTORY keeps the launched viewer out of the back
                                            // stack once the user leaves it, and the read grant
                                            // lets it open the content URI.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "image/*");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                snackbar.show();
                                break;
                            }

                            case 1: {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                // Sharing uses the image type when the file shown is an image, and
                                // the PDF type otherwise.
                                share.setType(new ImageFileFilter().accept(new File(filePath)) ? "image/*" : "application/pdf");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, "Share With"));

                                break;
                            }

                            case 2: {
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                });

                builder.show();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setupToolbar(myToolbar);
        initViews();

        if(getIntent().getExtras() != null) {
            filePath = getIntent().getStringExtra("extra_data");
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);

        // Without an extra_data path nothing is displayed; the title is set only when it is
        // non-empty.
        if(filePath != null)
            showFile(new File(filePath));

        if(!TextUtils.isEmpty(title))
            titleText.setText(title);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 42042) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    /**
     * ImageFileFilter chooses how the file is shown: files it accepts go to the ImageView and the
     * PDF view is hidden, and all others load into PDFView.
     */
    private void showFile(File file) {
        ImageFileFilter fileFilter = new ImageFileFilter();
        if(fileFilter.accept(file)) {
            imageView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
            pdfView.fromFile(file).show();
        }
    }
}
