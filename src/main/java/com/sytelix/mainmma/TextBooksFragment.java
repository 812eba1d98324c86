/*
 * Displays the web page named by the "url" argument in a WebView, showing a progress layout while
 * pages load. LocationFragment and RegisterFragment supply that URL in their constructors, so the
 * argument must be set before the view is created. The WebView stays hidden until the first page
 * finishes, and every link opens inside it rather than in a browser. When no network is connected,
 * a notice frame appears and cached copies are preferred over the network.
 */
package com.sytelix.mainmma;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class TextBooksFragment extends Fragment {

    Context mContext;
    WebView webView;
    String url = "";
    private ProgressBar progressBar;
    private LinearLayout layoutProgress;

    public TextBooksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_textbooks, container, false);
        mContext = getActivity();
        // getArguments returns null when no arguments were set, so the subclass constructors that
        // set "url" are what make this call work.
        url = getArguments().getString("url");

        // the page has no footer of its own
        v.findViewById(R.id.ll_footer).setVisibility(View.GONE);

        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) v.findViewById(R.id.layoutProgress);

        // The WebView stays hidden until onPageFinished, and the progress layout covers the wait.
        webView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);
        // LOAD_DEFAULT follows normal HTTP caching rules; the offline branch below replaces it.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this fragment
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page shows the WebView and hides the progress layout.
                // onPageStarted shows the progress again for the next link, so the two callbacks
                // toggle the same views.
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set on every page start, including links followed inside the WebView, so the
                // spinner returns for each navigation.
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }
        });

        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even if expired, so a page opened before
        // can still display offline.
        if (!isOnline()) {
            FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.frame_no_internet);
            frameLayout.setVisibility(View.VISIBLE);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The load starts after the cache mode is chosen, so the offline setting applies to this
        // first request.
        webView.loadUrl(url);

        return v;
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * means there is no active network.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
