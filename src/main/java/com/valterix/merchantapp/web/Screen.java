/*
 * Builds a fragment whose arguments carry a URL and a type code. onCreateView loads the URL into a
 * fresh WebView, and the type code alone decides the screen name, which also serves as the toolbar
 * title. Fragment arguments survive re-creation, so the page and title come back after a
 * configuration change.
 */
package com.valterix.merchantapp.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valterix.merchantapp.base.BaseFragment;

/**
 * Shows one web page, such as the terms and conditions or the privacy policy, inside the app.
 */
public class Screen extends BaseFragment {

    private static final String URL_KEY = "url";
    private static final String TYPE_KEY = "type";

    private static final int TYPE_TERMS = 1;
    private static final int TYPE_PRIVACY = 2;

    /**
     * @param type 1 for the terms and conditions, 2 for the privacy policy; it gives the title
     */
    public static Screen newInstance(String url, int type) {
        Screen screen = new Screen();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putInt(TYPE_KEY, type);
        screen.setArguments(args);
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        // Without arguments or a URL, the WebView stays blank instead of loading anything.
        if (args != null && args.getString(URL_KEY) != null) {
            webView.loadUrl(args.getString(URL_KEY));
        }
        return webView;
    }

    @Override
    public String getScreenName() {
        // A missing bundle maps to 0, and so does a bundle without the key, since getInt defaults
        // to 0; both fall through to a null name.
        int type = getArguments() == null ? 0 : getArguments().getInt(TYPE_KEY);
        if (type == TYPE_TERMS) {
            return "Terms and Conditions";
        } else if (type == TYPE_PRIVACY) {
            return "Privacy Policy";
        }
        return null;
    }

    /** The toolbar title: the same as the screen name. */
    @Override
    public String getToolbarTitle() {
        return getScreenName();
    }
}
