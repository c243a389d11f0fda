/*
 * Drives the in-app browser's WebView. Page start and finish pick toolbar arrow icons, a lost
 * renderer is reported and absorbed, and link clicks go through a UrlRouter over a fixed handler
 * set. Routing calls handleUrl directly rather than executeUrl, so no redirects are resolved here.
 * When a handler accepts a link, the listener either loads it in this WebView for the in-app
 * browser handler or finishes the activity, and the WebView's own load is cancelled.
 */
package com.tornerel.tax.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarania.WebViewRenderException;
import com.tornerel.tax.util.ToolbarIcon;
import com.tornerel.tax.url.UrlHandler;
import com.tornerel.tax.url.UrlRouter;
import com.tornerel.tax.utils.webview.TaxBrowserActivity;

import java.util.EnumSet;

public class TaxWebViewClient extends WebViewClient {
    /**
     * Handlers are tried in UrlHandler declaration order, not the order listed here.
     */
    public static final EnumSet<UrlHandler> EXTERNAL_HANDLERS =
            EnumSet.of(UrlHandler.HANDLE_PHONE_SCHEME,
                    UrlHandler.OPEN_APP_MARKET,
                    UrlHandler.OPEN_IN_APP_BROWSER,
                    UrlHandler.HANDLE_SHARE_TWEET,
                    UrlHandler.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                    UrlHandler.FOLLOW_DEEP_LINK);

    public TaxBrowserActivity activity;

    public TaxWebViewClient(TaxBrowserActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Back history decides between the enabled and disabled left-arrow variants.
        if (view.canGoBack()){
            ToolbarIcon.LEFT_ARROW.createDrawable(activity);
        }else {
            ToolbarIcon.UNLEFT_ARROW.createDrawable(activity);
        }
        // The icon is not applied to any button.
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ToolbarIcon.UNRIGHT_ARROW.createDrawable(activity);
        // The icon is not applied to any button.
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        WebViewRenderException.notify(this);

        // Returning true tells the WebView the app dealt with the renderer loss, so the app
        // process keeps running. This WebView cannot be used afterwards.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false for an empty URL lets the WebView load it itself.
        if (TextUtils.isEmpty(url)){
            return false;
        }
        UrlRouter.UrlOptions option = UrlRouter.defaultOptions();
        EnumSet<UrlHandler> handlers = EnumSet.copyOf(EXTERNAL_HANDLERS);
        UrlRouter.UrlListener listener = new UrlRouter.UrlListener() {
            @Override
            public void onUrlOpened(@NonNull String url, @NonNull UrlHandler urlHandler) {
                if (urlHandler.equals(UrlHandler.OPEN_IN_APP_BROWSER)){
                    activity.webView.loadUrl(url);
                }else {
                    activity.finish();
                }
            }

            @Override
            public void onUrlFailed(@Nullable String url, @NonNull UrlHandler lastFailedUrlHandler) {

            }
        };
        // A new router per link gives each its own reported flag, so every link can report one
        // success. It is marked trusted and has no flag source.
        UrlRouter router = new UrlRouter(handlers, listener, option, true, null);
        // True only when a handler accepted the link, which stops the WebView from loading it.
        // Otherwise the WebView navigates normally.
        return router.handleUrl(activity.getApplicationContext(), url, true);
    }
}
