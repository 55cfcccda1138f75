/*
 * Shows one web page in a WebView under a title bar whose left button toggles the hosting
 * activity's menu. newInstance stores the URL in the fragment arguments, and onCreateView reads it
 * back, may add a job key to it, picks the title from it and loads it. Links tapped later are
 * reloaded inside the same WebView. onKeyDown is not a Fragment callback, so it acts only when the
 * host passes key events to it: it steps back through page history and exits on a second back
 * press within two seconds.
 */
package com.prirelor.translator.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.ui.view.MyProgressWebView;

import org.kymjs.kjframe.utils.StringUtils;

public class WebviewFragment extends BaseFragment {
    private String url;
    private WebView webView;
    /**
     * Time in ms of the back press that showed the exit hint; it starts at 0, so the first press
     * with no page history always just shows the hint.
     */
    private long lastBackPressTime;

    public static final WebviewFragment newInstance(String url) {
        WebviewFragment f = new WebviewFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        if (StringUtils.isEmpty(url)) {
            url = "";
        } else {
            // A new-project URL gets the key from TWStringUtils.getNewJobKeyStr added after a "?",
            // so ".../new-project" becomes ".../new-project?" followed by that key.
            if (url.contains("new-project")){
                url +="?"+ TWStringUtils.getNewJobKeyStr();
            }
        }
        Logger.e(url);
        View rootView = inflater.inflate(R.layout.fragment_webview, null);

        // The title is chosen by substring: a URL containing "help" gets the Help title, otherwise
        // one containing "about" gets the About title, and any other URL keeps the layout's own
        // title text.
        if (url.contains("help")){
            if (rootView.findViewById(R.id.tv_title)!=null){
                ((TextView)rootView.findViewById(R.id.tv_title)).setText(getString(R.string.Help));
            }
        } else if (url.contains("about")){
            if (rootView.findViewById(R.id.tv_title)!=null){
                ((TextView)rootView.findViewById(R.id.tv_title)).setText(getString(R.string.About_Prirelor));
            }
        }


        rootView.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).toggle();
            }
        });
        webView = (MyProgressWebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Zoom works by gesture only, with no on-screen controls; the wide viewport and overview
        // mode scale the page to fit the screen width.
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setBuiltInZoomControls(false);

        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tapped in the page reloads here with the current time in ms added
                // after "?", or after "&" when the link already has a query, so each load asks
                // for a new URL.
                String sep = url.contains("?") ? "&" : "?";
                view.loadUrl(url + sep+System.currentTimeMillis());
                Logger.e("shouldOverrideUrlLoading-----url: " + url + sep+System.currentTimeMillis());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //加载需要显示的网页
        webView.loadUrl(url);

        return rootView;
    }

    /**
     * Always returns true, so the back key counts as handled whichever branch runs. With no page
     * history, a press at t=0 shows the hint and records the time; a second press at 1500 ms is
     * within 2000 ms and calls ExitApp, while one at 2500 ms shows the hint again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){//表示按返回键时的操作
            if (webView!=null&&webView.canGoBack()) {
                webView.goBack();   //后退
            } else {
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.exitAppText));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ExitApp();
                }

            }

        }
        return true;    //已处理
    }
}
