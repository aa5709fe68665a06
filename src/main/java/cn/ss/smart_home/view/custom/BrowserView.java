/*
 * WebView built from layout XML that applies its settings once, in the two-argument constructor.
 * No other constructor exists, so it can't be created from code with only a Context.
 */
package cn.ss.smart_home.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 首页浏览器：JavaScript, DOM storage and file access on, pages kept inside the view.
 */
public class BrowserView extends WebView {

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // LOAD_NO_CACHE fetches every page from the network, so changed pages show without
        // clearing a cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
