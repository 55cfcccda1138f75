/*
 * Shows a web page inside the pad's menu activities, taking its title and address from the
 * arguments and loading it through WebViewActivity.loadPage. The title bar's left button and the
 * back key both end in goBack, which asks PadBackStackUtil to leave this screen by the customer
 * route or the translator route, depending on which menu activity hosts the fragment. The back key
 * first steps back through the WebView's own history.
 */
package com.prirelor.translator.pad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirelor.translator.activity.WebViewActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

/**
 * Pad twin of WebViewActivity: shows the page of argument "url" under the title of argument
 * "title"; back walks the page history, then the pad back stack.
 */
public class WebViewFragment extends BaseFragment {
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, null);
        // A missing arguments bundle is replaced by an empty one, so the layout's own title stays
        // and loadPage gets a null url.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.getString("title") != null) {
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(args.getString("title"));
        }
        rootView.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebViewActivity.loadPage(webView, args.getString("url"));
        return rootView;
    }

    private void goBack() {
        // Under any other host activity neither branch runs, so the button and a final back press
        // do nothing.
        if (getActivity() instanceof CustomerMenuActivity) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_WEBVIEW);
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_WEBVIEW);
        }
    }

    /** Called by the menu activity for every key; always handled here. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                goBack();
            }
        }
        // True is returned for every key, back or not, so the caller treats each event as used.
        return true;
    }
}
