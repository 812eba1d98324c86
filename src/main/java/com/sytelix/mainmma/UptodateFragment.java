/*
 * Shows a remote table-of-contents page in a WebView above a footer of icon buttons for home,
 * logout, disclaimer and contact. onCreateView first sets up the footer, then configures caching
 * and JavaScript. It installs a WebViewClient that keeps navigation inside the view, shows a
 * progress indicator while pages load and hides page header elements by injected script once each
 * page finishes. isOnline checks connectivity: when offline, a no-internet frame is shown and the
 * cache mode is switched to prefer cached pages before loading. Footer buttons swap the content
 * container to other fragments or log out and restart at sign-in.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UptodateFragment extends Fragment  {

    WebView webView;
    /**
     * Assigned in onCreateView before any load.
     */
    String uptodateUrl = "";
    private LinearLayout layoutProgress;
    private ProgressBar progressBar;
    Context mContext;
    TextView mHomeFooterButtonIcon,mLogoutFooterButtonIcon,mDisclaimerFooterButtonIcon,mContactFooterButtonIcon;
    private ImageView imgRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the textbooks layout, so every view id below must exist in that layout.
        final View v = inflater.inflate(R.layout.fragment_textbooks, container, false);
        mContext = getActivity();
        // Must follow the mContext assignment, since inializeFooter uses mContext to load the icon
        // font.
        inializeFooter(v);
        uptodateUrl = "https://proxy.example/contents/table-of-contents";
        imgRefresh = (ImageView) v.findViewById(R.id.img_refresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        webView = (WebView) v.findViewById(R.id.webView);



        // Only shows a banner; the page is still loaded below, from cache when possible.
        if (!isOnline()) {
            FrameLayout no_intrnet = (FrameLayout) v.findViewById(R.id.frame_no_internet);
            no_intrnet.setVisibility(View.VISIBLE);
        }


        // 1024 * 1024 * 10 = 10,485,760 bytes, stored under the app's cache directory set on the
        // next line.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10 ); // 10MB
        webView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess( true );
        webView.getSettings().setAppCacheEnabled( true );
        webView.getSettings().setJavaScriptEnabled( true );
        // LOAD_DEFAULT is the online setting; the offline branch below replaces it with
        // LOAD_CACHE_ELSE_NETWORK.
        webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) v.findViewById(R.id.layoutProgress);
        // Kept hidden until the first onPageFinished, so a half-rendered page is never visible
        // while layoutProgress is shown.
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every navigated URL in this same WebView and returns true, so links never
            // leave the fragment.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            // Runs after every page load, including pages reached by links, so each page is
            // revealed and has its header hidden; the script checks each element before hiding it,
            // so pages without them are left unchanged.
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                // Hide the page header and the fluid row
                view.loadUrl("javascript:(function() { var e = document.getElementById('masthead'); if (e) e.style.display='none';e = document.querySelector('.gutterless.row-fluid'); if (e) e.style.display='none';})()");

                super.onPageFinished(view, url);
            }
            // Mirrors onPageFinished: shows the indeterminate progress for each new load.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }
        });



        if (!isOnline())
        {
            // Uses cached resources even if stale and goes to the network only on a cache miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl( uptodateUrl );
        }
        else if (isOnline())
            webView.loadUrl(uptodateUrl);
        else
        {
            FrameLayout no_intrnet = (FrameLayout) v.findViewById(R.id.frame_no_internet);
            no_intrnet.setVisibility(View.VISIBLE);
        }


        return v;
    }
    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private void inializeFooter(View v){
        mHomeFooterButtonIcon=(TextView)v.findViewById(R.id.home_icon_footer_view);
        mLogoutFooterButtonIcon=(TextView)v.findViewById(R.id.logout_icon_footer_view);
        mDisclaimerFooterButtonIcon=(TextView)v.findViewById(R.id.disclaimer_icon_footer_view);
        mContactFooterButtonIcon=(TextView)v.findViewById(R.id.contact_icon_footer_view);
        // All four footer TextViews render their glyphs from this icon font, so their text must be
        // font codes rather than plain words.
        Typeface iconFont = FontManager.getTypeface(mContext.getApplicationContext(), "fontawesome-webfont.ttf");

        mHomeFooterButtonIcon.setTypeface(iconFont);
        mLogoutFooterButtonIcon.setTypeface(iconFont);
        mDisclaimerFooterButtonIcon.setTypeface(iconFont);
        mContactFooterButtonIcon.setTypeface(iconFont);
        mHomeFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment cFragment=new MainFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft =fragmentManager.beginTransaction();
                // Not added to the back stack, so Back does not return to this page.
                ft.replace(R.id.content_home_acivity,cFragment);
                ft.commit();
            }
        });
        mLogoutFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through a new SplashActivity instance with mContext. It then opens
                // SignInActivity with NEW_TASK and CLEAR_TOP and finishes the hosting activity, so
                // it is not left beneath sign-in.
                SplashActivity splashActivity = new SplashActivity();
                splashActivity.setLogOut(mContext);
                Intent mainIntent = new Intent(mContext, SignInActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                getActivity().finish();
            }
        });
        mDisclaimerFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment cFragment=new DisclaimerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft =fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity,cFragment);
                ft.commit();
            }
        });
        mContactFooterButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFragment cFragment=new ContactFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft =fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity,cFragment);
                ft.commit();
            }
        });
    }
}
