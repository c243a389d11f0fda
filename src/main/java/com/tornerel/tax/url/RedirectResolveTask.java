/*
 * Follows HTTP redirects for one URL on a background thread and reports the final address through
 * a Callback on the main thread. doInBackground opens one connection per hop with automatic
 * redirects off and reads the target with resolveRedirect. It stops when the current URL is not
 * one the in-app browser handler would take, when a response is not a redirect, or after ten hops.
 * onPostExecute hands the result to the callback, and null results or cancellation go through
 * onCancelled, which reports a null URL with a message.
 */
package com.tornerel.tax.url;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tornerel.tax.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

@VisibleForTesting
public class RedirectResolveTask extends AsyncTask<String, Void, String> {
    /**
     * Receives the resolved URL, or null together with a failure message.
     */
    public interface Callback {
        void callback(final String resolvedUrl, final String msg);
    }
    public final Callback callback;

    public RedirectResolveTask(RedirectResolveTask.Callback callback) {
        this.callback = callback;
    }

    /**
     * Makes a single request per call, with redirects off so the 3xx response itself is inspected.
     * The connection is disconnected in finally even when resolveRedirect throws.
     */
    public final String followRedirects(@NonNull final String url)
            throws IOException, URISyntaxException {
        // A URL that cannot be parsed throws MalformedURLException, an IOException, which
        // doInBackground turns into a null result.
        final URL urlObject = new URL(url);
        HttpURLConnection httpUrlConnection = null;

        try {
            httpUrlConnection = (HttpURLConnection) urlObject.openConnection();
            httpUrlConnection.setInstanceFollowRedirects(false);

            return resolveRedirect(url, httpUrlConnection);
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    @Override
    public String doInBackground(final String... params) {
        if (params == null || params.length == 0) {
            return null;
        }

        String originalUrl = params[0];
        // originalUrl trails currentUrl by one step, so the last URL actually requested is
        // returned once a request yields no redirect. Example: A redirects to B, and B answers 200
        // while still passing the handler check. After the first hop originalUrl is A and
        // currentUrl is B. After the second hop originalUrl is B and currentUrl is null, so B is
        // returned.
        String currentUrl = originalUrl;
        int counter = 0;
        try {
            // The cap of ten bounds redirect loops. After the tenth request the URL of that
            // request is returned, not the target it pointed to.
            while (null != currentUrl && counter < 10) {
                if (!UrlHandler.OPEN_IN_APP_BROWSER.shouldTryHandlingUrl(
                        Uri.parse(currentUrl))) {
                    return currentUrl;
                } else {
                    final String nextUrl = followRedirects(currentUrl);
                    counter = counter + 1;
                    originalUrl = currentUrl;
                    currentUrl = nextUrl;
                }
            }
            return originalUrl;
        } catch (IOException e) {
            return null;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        // Both real cancellation and a null result end here, so the callback gets a null URL plus
        // a message in either case.
        callback.callback(null, Strings.decoder.decode(new byte[]{}, new byte[]{-11, 90}));
    }

    @Override
    public void onPostExecute(final String resolvedUrl) {
        super.onPostExecute(resolvedUrl);

        if (isCancelled() || null == resolvedUrl) {
            onCancelled();
        } else {
            callback.callback(resolvedUrl, null);
        }
    }

    @VisibleForTesting
    public static String resolveRedirect(@NonNull final String originalUrl,
                                         @NonNull final HttpURLConnection httpUrlConnection)
            throws IOException, URISyntaxException {
        final URI originalUri = new URI(originalUrl);
        final int responseCode = httpUrlConnection.getResponseCode();
        final String location = httpUrlConnection.getHeaderField(Strings.decoder.decode(new byte[]{}, new byte[]{26, 39}));
        String resolvedUrl = null;
        // Only codes 300 to 399 with the header present count as a redirect. Anything else,
        // including a 3xx without the header, returns null and ends the chain.
        if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST && location != null) {
            try {
                // Resolving against the request URI lets a relative target such as a bare path
                // keep the original scheme and host.
                resolvedUrl = originalUri.resolve(location).toString();
            } catch (IllegalArgumentException e) {
                // Malformed targets are rethrown as URISyntaxException so callers deal with a
                // single checked type.
                throw new URISyntaxException(location, Strings.decoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        return resolvedUrl;
    }
}
