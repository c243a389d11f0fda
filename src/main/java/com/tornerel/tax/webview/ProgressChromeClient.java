/*
 * Mirrors a WebView's loading progress onto its browser activity. The title shows a fixed string
 * while loading and switches to the page URL once progress reaches 100.
 */
package com.tornerel.tax.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tornerel.tax.Strings;
import com.tornerel.tax.utils.webview.TaxBrowserActivity;

public class ProgressChromeClient extends WebChromeClient{

    public final TaxBrowserActivity activity;

    public ProgressChromeClient(TaxBrowserActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setTitle(Strings.decoder.decode(new byte[]{}, new byte[]{13, 116}));
        // WebView progress runs 0 to 100 while Activity progress uses 0 to 10000, so 50 becomes
        // 5000.
        activity.setProgress(newProgress * 100);
        if (newProgress == 100 ){
            activity.setTitle(view.getUrl());
        }
    }
}
