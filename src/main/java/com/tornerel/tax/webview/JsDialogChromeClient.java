/*
 * Answers every JavaScript alert, beforeunload, confirm and prompt dialog in a WebView without
 * showing any UI. Each handler logs the message and confirms at once. Returning true tells the
 * WebView the dialog was handled, so page scripts continue as if the user accepted.
 */
package com.tornerel.tax.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;

public class JsDialogChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), message);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), message);
        // Confirming lets the navigation away from the page proceed.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{-19, 91}), message);
        // Confirming makes confirm() in the page evaluate to true.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), message);
        // The prompt resolves to the page's own default value, so script receives exactly what it
        // suggested.
        result.confirm(defaultValue);
        return true;
    }
}
