/*
 * Hosts a WebView that renders story HTML passed in through loadHtml, serving as a page of the
 * product detail pager. createView sets up zoom, a wide viewport, cache-first loading and a client
 * that logs load errors, then loads about:blank. loadHtml uses the webView field, which createView
 * assigns, so createView has to run first.
 */
package com.braveza.nuandaoapp.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.util.Logger;

public class DetailProductFragmentWebView extends BaseFragment {

    private WebView webView;

    public final void loadHtml(String content) {
        String mime = "text/html";
        String encoding = "utf-8";
        // loadDataWithBaseURL takes the HTML as a string in UTF-8 and resolves any relative
        // references in it against the given base URL.
        webView.loadDataWithBaseURL("fake://not/needed", content, mime, encoding, null);
    }

    private static final String TAG = "DetailProductFragmentWebView";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private final class ErrorLoggingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load tapped links itself instead of handing them
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the numeric error code is logged, under TAG.
            Logger.debug(TAG, "onReceivedError : " + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(19)
    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_detail_product_webview, null);

        webView = (WebView) view.findViewById(R.id.webview);

        webView.setWebViewClient(new ErrorLoggingWebViewClient());

        webView.setDrawingCacheEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Cached resources are used when present, even if stale; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // A wide viewport with overview mode makes pages start zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.getSettings().setAppCacheEnabled(true);
        // The view stays blank until loadHtml supplies content.
        webView.loadUrl("about:blank");
        return view;
    }
}
