/*
 * Binds the WebView with id webView into WebViewActivity's webView field, and reset nulls that
 * field; if the id is missing, findRequiredView fails during inject.
 */
package com.garlero.baby.activity;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class WebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.WebViewActivity target, Object source) {
        target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    }

    public static void reset(com.garlero.baby.activity.WebViewActivity target) {
        target.webView = null;
    }
}
