/*
 * Shows the details of one policy and lets the user download and open or share its documents. The
 * bool resource portrait_only picks one of two layouts. In portrait, six tab headers sit above a
 * ViewPager. Otherwise six clickable placeholders act as a side menu, and each click swaps a
 * fragment into R.id.subContainer and highlights the chosen entry. A download first stores the
 * file name and link so it can resume after a storage permission prompt. Ion then writes the file
 * while a progress dialog runs, and a finished download offers open, share or cancel through a
 * content URI.
 */
package com.norvefen.app.hlmt360.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.PolicyPagerAdapter;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.fragments.PolicyBenefitsFragment;
import com.norvefen.app.hlmt360.fragments.ClaimListingFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment;
import com.norvefen.app.hlmt360.fragments.PolicyNomineeFragment;
import com.norvefen.app.hlmt360.fragments.PremiumDetailFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment2;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Acts as its own click listener for the side-menu placeholders and as the CustomListDialog item
 * listener, forwarding selections to the statement fragment. Only one of the two view sets is ever
 * bound, so fields for the other layout stay null.
 */
public class PolicyDetailActivity extends AppCompatActivity implements CustomListDialog.OnItemSelectedListener, View.OnClickListener

{

    /**
     * Filled from the "title" intent extra in onCreate and shown in the toolbar; it stays null
     * when the intent carries no extras.
     */
    private String title = null;
    /**
     * fileName and fileUrl hold the pending download between requestDownload and
     * onRequestPermissionsResult, so a download can resume once the user grants permission.
     */
    private String fileName = null;
    private String fileUrl = null;

    /**
     * Bound only when portrait_only is true; in the landscape layout these remain null.
     */
    private PagerSlidingTabStripV2 tabStrip;
    private ViewPager viewPager;

    /**
     * Labels of the six side-menu entries, bound only in the landscape layout;
     * highlightPlaceholder recolours them.
     */
    private TextView policyDetailText;
    private TextView premiumDetailText;
    private TextView benefitFundDetailText;
    private TextView nomineeText;
    private TextView claimText;
    private TextView statementNoticeText;

    /**
     * The running Ion download. The dialog's Cancel button cancels it, and the completion callback
     * checks it for cancellation before resetting it to null.
     */
    private Future<File> downloadFuture = null;

    /**
     * The six side-menu placeholders. Their order must match the text views, because
     * highlightPlaceholder pairs the two by array index.
     */
    private RelativeLayout policyDetailLayout;
    private RelativeLayout premiumDetailLayout;
    private RelativeLayout benefitFundDetailLayout;
    private RelativeLayout nomineeLayout;
    private RelativeLayout claimLayout;
    private RelativeLayout statementNoticeLayout;

    /**
     * Must run after setContentView, since every lookup needs the inflated layout. It binds only
     * the views of the current mode, chosen by the same bool resource that onCreate uses for
     * orientation.
     */
    private void initViews( )
    {
        if ( getResources( ).getBoolean( R.bool.portrait_only ) )
        {
            viewPager = ( ViewPager ) findViewById( R.id.planDetailViewPager );
            tabStrip  = ( PagerSlidingTabStripV2 ) findViewById( R.id.tabs );
        }
        else
        {
            policyDetailLayout       = ( RelativeLayout ) findViewById( R.id.policyDetailPlaceholder );
            premiumDetailLayout      = ( RelativeLayout ) findViewById( R.id.premiumDetailPlaceholder );
            benefitFundDetailLayout  = ( RelativeLayout ) findViewById( R.id.benefitFundDetailPlaceholder );
            nomineeLayout            = ( RelativeLayout ) findViewById( R.id.nomineePlacholder );
            claimLayout              = ( RelativeLayout ) findViewById( R.id.claimPlaceholder );
            statementNoticeLayout    = ( RelativeLayout ) findViewById( R.id.statementNoticePlaceholder );

            // Every placeholder routes clicks to onClick, which switches on the view id to pick
            // the fragment.
            policyDetailLayout.setOnClickListener(this);
            premiumDetailLayout.setOnClickListener(this);
            benefitFundDetailLayout.setOnClickListener(this);
            nomineeLayout.setOnClickListener(this);
            claimLayout.setOnClickListener(this);
            statementNoticeLayout.setOnClickListener(this);

            policyDetailText           = ( TextView ) findViewById( R.id.policyDetailTxt );
            premiumDetailText          = ( TextView ) findViewById( R.id.premiumDetailTxt );
            benefitFundDetailText      = ( TextView ) findViewById( R.id.benefitFundDetailTxt );
            nomineeText                = ( TextView ) findViewById( R.id.nomineeTxt );
            claimText                  = ( TextView ) findViewById( R.id.claimTxt );
            statementNoticeText        = ( TextView ) findViewById( R.id.statementNoticeTxt );
        }
    }


    /**
     * The title may be null if the intent had no extras. The back button finishes the activity
     * instead of navigating inside it.
     */
    private void setupToolbar( Toolbar mToolbar )
    {
        TextView titleTv      = ( TextView ) mToolbar.findViewById( R.id.title );
        titleTv.setText(title);
        ImageButton backBtn       = ( ImageButton ) mToolbar.findViewById( R.id.backBtn );

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Gives all six entries the unselected look (dark blue background, white text), then marks the
     * chosen one with a gray background and light red text. An id outside the six placeholders
     * matches no case, so nothing changes. It is reached only from onClick, which fires only for
     * placeholders wired in landscape mode, so the arrays hold bound views there.
     */
    private void highlightPlaceholder( int resourceId )
    {

        RelativeLayout layouts[] = { policyDetailLayout, premiumDetailLayout, benefitFundDetailLayout, nomineeLayout, claimLayout, statementNoticeLayout };
        TextView texts[]         = { policyDetailText, premiumDetailText, benefitFundDetailText, nomineeText, claimText, statementNoticeText};

        switch( resourceId )
        {
            case R.id.policyDetailPlaceholder:
            {
                int i;
                // For example, clicking the policy entry after the premium entry first turns the
                // premium entry back to dark blue and white, then turns only the policy entry gray
                // and light red.
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                policyDetailText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                policyDetailLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }
            case R.id.premiumDetailPlaceholder:
            {
                int i;
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                premiumDetailText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                premiumDetailLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }

            case R.id.benefitFundDetailPlaceholder:
            {
                int i;
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                benefitFundDetailText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                benefitFundDetailLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }
            case R.id.nomineePlacholder:
            {
                int i;
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                nomineeText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                nomineeLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }
            case R.id.claimPlaceholder:
            {
                int i;
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                claimText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                claimLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }
            case R.id.statementNoticePlaceholder:
            {
                int i;
                for( i=0; i<6; i++ )
                {
                    layouts[i].setBackgroundColor( ContextCompat.getColor( this, R.color.dark_blue) );
                }
                for( i=0; i<6; i++ )
                    texts[i].setTextColor( Color.WHITE );

                statementNoticeText.setTextColor( ContextCompat.getColor( this, R.color.light_red) );
                statementNoticeLayout.setBackgroundColor( ContextCompat.getColor( this, R.color.gray_bg) );

                break;
            }
        }

    }

    /**
     * In portrait, builds one header view per tab and hands them to PolicyPagerAdapter. Otherwise
     * it adds PolicyDetailFragment to subContainer as the first content of the side-menu layout.
     */
    public void setupTabs( )
    {
        if( getResources( ).getBoolean( R.bool.portrait_only ) )
        {
            View views[] = new View[6];
            for( int x = 0; x < 6; x++ )
            {
                // The tab header is inflated without a parent. Its position in the views array is
                // the tab index the adapter receives.
                View view = views[ x ] = getLayoutInflater( ).inflate( R.layout.plan_detail_tab_layout, null );

                RoundedImageView icon = ( RoundedImageView ) view.findViewById( R.id.tabIcon );
                TextView titleView    = ( TextView ) view.findViewById( R.id.tabTitle );

                // Index 0 to 5 sets the title and icon for each header, in the same order as the
                // views array passed to the adapter.
                switch( x )
                {
                    case 0:
                    {
                        titleView.setText( "Certificate Details" );
                        icon.setImageResource( R.drawable.icon_policy_detail );
                        break;
                    }

                    case 1:
                    {
                        titleView.setText( "Contribution Details" );
                        icon.setImageResource( R.drawable.contrib_dtail );
                        break;
                    }

                    case 2:
                    {
                        titleView.setText( "Certificate Payment" );
                        icon.setImageResource( R.drawable.cert_benefit );
                        break;
                    }

                    case 3:
                    {
                        titleView.setText( "Nominee / Assignee \n/ Trustee Details"  );
                        icon.setImageResource( R.drawable.nominee );
                        break;
                    }

                    case 4:
                    {
                        titleView.setText( R.string.claim_lbl );
                        icon.setImageResource( R.drawable.claim );
                        break;
                    }

                    case 5:
                    {
                        titleView.setText( "Statement / Contract" );
                        icon.setImageResource( R.drawable.notice );
                        break;
                    }
                }
            }

            // The adapter must be set before setViewPager so the tab strip can read the page count
            // and titles from it.
            PolicyPagerAdapter adapter = new PolicyPagerAdapter( getSupportFragmentManager( ), views );
            viewPager.setAdapter( adapter );

            tabStrip.setViewPager( viewPager );
        }
        else
        {
            // The initial fragment uses add, while the show methods below use replace to swap
            // later content.
            FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
            transaction.add( R.id.subContainer, new PolicyDetailFragment( ) );

            transaction.commit( );
        }
    }

    /**
     * Each show method replaces the content of subContainer with a new fragment instance. The
     * transaction is not added to the back stack, so the back key leaves the activity instead of
     * returning to the previous section.
     */
    public void showBenefitFundFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        transaction.replace( R.id.subContainer, new PolicyBenefitsFragment( ) );

        transaction.commit( );
    }

    public void showClaimFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        transaction.replace( R.id.subContainer, new ClaimListingFragment( ) );

        transaction.commit( );
    }

    public void showPolicyDetailFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        transaction.replace( R.id.subContainer, new PolicyDetailFragment( ) );

        transaction.commit( );
    }

    public void showNomineeFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        transaction.replace( R.id.subContainer, new PolicyNomineeFragment( ) );

        transaction.commit( );
    }

    public void showPremiumDetailFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        transaction.replace( R.id.subContainer, new PremiumDetailFragment( ) );

        transaction.commit( );
    }

    public void showStatementNoticeFragment( )
    {
        FragmentTransaction transaction = getSupportFragmentManager( ).beginTransaction( );
        // The statement entry shows PolicyDetailFragment2, the fragment that onItemSelected
        // forwards list selections to.
        transaction.replace( R.id.subContainer, new PolicyDetailFragment2( ) );

        transaction.commit( );
    }

    /**
     * Clears the stored session and starts LoginActivity in a fresh task, clearing the existing
     * task so back cannot return to this screen.
     */
    public void logout( )
    {
        AppSingleton.getInstance( ).clearSession( );
        Intent intent = new Intent( this, LoginActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );

        startActivity( intent );
        finish( );
    }

    /**
     * Handles only the six placeholder ids. Each case swaps the fragment first and then updates
     * the highlight with the same id.
     */
    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            case R.id.policyDetailPlaceholder:
            {
                showPolicyDetailFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
            case R.id.premiumDetailPlaceholder:
            {
                showPremiumDetailFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
            case R.id.nomineePlacholder:
            {
                showNomineeFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
            case R.id.benefitFundDetailPlaceholder:
            {
                showBenefitFundFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
            case R.id.claimPlaceholder:
            {
                showClaimFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
            case R.id.statementNoticePlaceholder:
            {
                showStatementNoticeFragment( );
                highlightPlaceholder( view.getId( ) );
                break;
            }
        }
    }

    /**
     * Orientation is requested before the layout is inflated and follows the same bool resource
     * that initViews uses to pick its view set.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        if( getResources( ).getBoolean( R.bool.portrait_only) )
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
        else
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_policy_detail );


        Toolbar toolbar = ( Toolbar ) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        // Without extras, title keeps its null default.
        if( getIntent( ).getExtras( ) != null )
            title = getIntent( ).getStringExtra( "title" );

        setupToolbar( toolbar );
        // Runs after setContentView and setupToolbar, because both rely on views of the inflated
        // layout.
        initViews( );

    }

    /**
     * Drops the cached detail for the current policy number from AppSingleton when this screen
     * goes away.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy( );

        AppSingleton.getInstance( ).removePolicyDetail( AppSingleton.getInstance( ).getPolicyNumber( ) );
    }

    /**
     * Checks the session once creation is complete, using the stored login timestamp and refresh
     * token.
     */
    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );
        AppUtils.validateSession( PolicyDetailActivity.this, new DateTime( AppSingleton.getInstance( ).getLoginTimestamp( ) ), AppSingleton.getInstance( ).getRefreshToken( ) );
    }

    /**
     * Request code 4444 is the one that requestDownload and the settings fallback below use for
     * the storage permission.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[ ] permissions, int[ ] grantResults )
    {
        switch( requestCode )
        {
            case 4444:
            {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. A grant resumes the download saved by requestDownload.
                if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
                {
                    downloadFile( fileName, fileUrl, PolicyDetailActivity.this );
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( findViewById( R.id.rootView ), "Permission denied. File cannot be downloaded", Snackbar.LENGTH_LONG );
                    // The snackbar action opens this app's system settings page so the user can
                    // grant the permission there.
                    snackbar.setAction("Req. Permission", new View.OnClickListener( )
                    {
                        @Override
                        public void onClick( View view )
                        {
                            try
                            {
                                Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse( "package:" + getPackageName( ) ) );
                                intent.addCategory( Intent.CATEGORY_DEFAULT );

                                startActivity( intent );
                            }
                            catch( ActivityNotFoundException ex )
                            {
                                // If no activity can show the settings page, the permission is
                                // requested again with the same request code, so the result
                                // returns to the case above.
                                AppUtils.requestStoragePermission( ( Context ) PolicyDetailActivity.this, 4444 );
                            }
                        }
                    } );

                    snackbar.show( );
                }
            }
        }
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
    }

    /**
     * Cancels outstanding API requests before the activity stops.
     */
    @Override
    protected void onStop( )
    {
        ApiRequests.cancelPending( );
        super.onStop( );
    }

    /**
     * Stores the name and link first, because a permission prompt makes the download continue
     * later in onRequestPermissionsResult. When runtime permissions are not needed, or the
     * permission is already held, it downloads at once.
     */
    public void requestDownload( String fileName, String link )
    {
        this.fileName = fileName;
        this.fileUrl  = link;

        if( AppUtils.needsRuntimePermission( ) )
        {
            if( ContextCompat.checkSelfPermission( PolicyDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                ActivityCompat.requestPermissions( PolicyDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444 );
            }
            else
            {
                downloadFile( fileName, link, this );
            }
        }
        else
        {
            downloadFile( fileName, link, this );
        }
    }

    /**
     * Called by CustomListDialog. The selection goes to the first PolicyDetailFragment2 held by
     * the fragment manager; if none is attached, the selection is dropped.
     */
    @Override
    public void onItemSelected( int id, String identifier, String value )
    {
        List< Fragment > fragmentList = getSupportFragmentManager( ).getFragments( );
        if( fragmentList != null )
        {
            // only the statement fragment takes the selection
            for( Fragment fragment : fragmentList )
            {
                if( fragment instanceof PolicyDetailFragment2 )
                {
                    ( ( PolicyDetailFragment2 ) fragment ).applySelection( id, identifier, value );
                    break;
                }
            }
        }
    }

    /**
     * Shows a horizontal progress dialog, streams the link through Ion into the file from
     * AppUtils.getDownloadFile, then offers to open or share the result.
     */
    private void downloadFile( String fileName, String link, final Context context )
    {
        final ProgressDialog progressDialog = new ProgressDialog( context );
        // The dialog cannot be dismissed by back or an outside touch, so the Cancel button is the
        // only way to stop the download early.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        progressDialog.setMessage( "Downloading file..." );
        progressDialog.setButton( DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener( )
        {
            @Override
            public void onClick( DialogInterface dialogInterface, int which )
            {
                // Cancel stops the running download when one exists before closing the dialog.
                if( downloadFuture != null )
                    downloadFuture.cancel( );

                progressDialog.cancel( );
            }
        } );

        progressDialog.show( );

        // links ending in an image extension are stored as images
        String linkFormat = link.toLowerCase( );
        final boolean isImage   = linkFormat.matches( "^(http(s?):)([/|.|\\w|\\s|-])*\\.(?:jpg|gif|png)$" );

        // Ion drives the bar of progressDialog itself; the progress callback only prints the byte
        // counts to standard output.
        downloadFuture = Ion.with( context )
                .load( link )
                .progressDialog( progressDialog )
                .progress( new ProgressCallback( )
                {
                    @Override
                    public void onProgress( long downloaded, long total )
                    {
                        System.out.println( downloaded + " / " + total );
                    }
                } )
                .write( AppUtils.getDownloadFile( fileName, isImage ) )
                .setCallback( new FutureCallback<File>( )
                {
                    @Override
                    public void onCompleted(Exception e, final File file )
                    {
                        // The dialog is dismissed on every completion, whether the download
                        // succeeded, failed or was cancelled.
                        if( progressDialog.isShowing( ) )
                            progressDialog.dismiss( );

                        try
                        {
                            // A content URI through the app's FileProvider authority lets the
                            // viewer or share target read the file, combined with the
                            // read-permission flag added below.
                            final Uri uri = FileProvider.getUriForFile( context, "com.norvefen.app.hlmt360.provider", file );
                            // The action dialog appears only when the download was not cancelled
                            // and a URI was produced.
                            if( !downloadFuture.isCancelled( ) && uri != null )
                            {
                                // The positions of these options are the indices 0, 1 and 2
                                // handled in the switch below.
                                CharSequence options[] = new CharSequence[]{ "Open With", "Share", "Cancel" };

                                AlertDialog.Builder builder = new AlertDialog.Builder( context );
                                builder.setTitle( "Action" );
                                builder.setItems( options, new DialogInterface.OnClickListener( )
                                {
                                    @Override
                                    public void onClick( DialogInterface dialogInterface, int i )
                                    {
                                        switch ( i )
                                        {
                                            case 0:
                                            {
                                                Intent intent = new Intent( Intent.ACTION_VIEW );

                                                // The MIME type is image/* for downloads stored as
                                                // images and application/pdf for all others.
                                                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving
                                                // app read the content URI.
                                                intent.setDataAndType( uri, isImage ? "image/*" : "application/pdf" );
                                                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer activity
                                                // off the back stack once the user leaves it.
                                                intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
                                                intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                                                context.startActivity( intent );
                                                break;
                                            }
                                            case 1:
                                            {
                                                // Sends the file as EXTRA_STREAM through a chooser,
                                                // with the same MIME type rule as the viewer intent.
                                                Intent intent = new Intent( );
                                                intent.setAction( Intent.ACTION_SEND );

                                                intent.putExtra( Intent.EXTRA_STREAM, uri );
                                                intent.setType( isImage ? "image/*" : "application/pdf" );
                                                intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                                                context.startActivity( Intent.createChooser( intent, "Share With" ) );
                                                break;
                                            }

                                            case 2:
                                            {
                                                dialogInterface.dismiss( );
                                            }
                                        }
                                    }
                                } );

                                builder.show( );
                            }

                            // Clearing the future after completion leaves the Cancel button
                            // nothing to cancel.
                            downloadFuture = null;
                        }
                        catch( NullPointerException ex )
                        {
                            // Any NullPointerException raised in the block above ends here with a
                            // toast; the reset of downloadFuture is skipped in that case.
                            Toast.makeText( context, "An error has occured!", Toast.LENGTH_LONG ).show( );
                        }
                    }
                } );
    }


}
