package com.prirelor.translator.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Shows one web page (extra "url": a link, or the html of a message) under the title of extra
 * "title"; back walks the page history, then closes the screen.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void setRootView() {
        setContentView(R.layout.fragment_webview);
    }

    @Override
    protected void initWidget() {
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        loadPage(webView, getIntent().getStringExtra("url"));
    }

    /** Links are loaded; any other text is shown as html. */
    public static void loadPage(WebView webView, String url) {
        // Settings are applied before the empty check, so the view is set up even when nothing is
        // loaded; other screens call this static method for their own WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With a plain WebViewClient, clicked links open inside this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Only these two prefixes count as links; any other text, a bare host name included, is
        // shown as html.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else {
            // The null base URL leaves relative links in the html with nothing to resolve against.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before initWidget has run.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
