/*
 * Routes a URL to the first handler in a set that accepts and successfully handles it, and reports
 * the outcome to a UrlListener. executeUrl first resolves redirects with a background
 * RedirectResolveTask and passes the result to handleUrl, which can also be called directly.
 * Handlers are tried in enum declaration order. One that throws UnhandledUrlException is
 * remembered and the next is tried, and if none succeeds onUrlFailed receives the last failing
 * handler, or NOOP. The shared reported and executed flags limit when onUrlOpened fires.
 */
package com.tornerel.tax.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.Preconditions;
import com.tornerel.tax.util.UnhandledUrlException;

import java.util.EnumSet;

public class UrlRouter {
    /**
     * Ignores both events, for callers that do not track the outcome.
     */
    public static final UrlListener DEFAULT_LISTENER = new UrlListener() {
        @Override
        public void onUrlOpened(@NonNull final String url,
                                @NonNull final UrlHandler urlHandler) {
            // Do nothing for default.
        }

        @Override
        public void onUrlFailed(@Nullable final String url,
                                @NonNull final UrlHandler lastFailedUrlHandler) {
            // Do nothing for default.
        }
    };

    public static final UrlOptions DEFAULT_OPTIONS = new UrlOptions() {
    };
    /**
     * UrlRouter will try to handle the URLs in this set.
     */
    public EnumSet<UrlHandler> handlers;

    /**
     * UrlRouter will notify this listener if it successfully or failed to handle a
     * URL.
     */
    public UrlListener listener;

    @NonNull
    public UrlOptions options;

    public boolean trusted;

    @Nullable
    public String flagSource;

    /**
     * Set once onUrlOpened fires, so a router instance reports at most one success.
     */
    public boolean reported;
    /**
     * True while a redirect task started by executeUrl is pending; during that time handleUrl does
     * not call onUrlOpened.
     */
    public boolean executed;

    public UrlRouter(@NonNull final EnumSet<UrlHandler> handlers,
                     @NonNull final UrlListener listener,
                     @NonNull final UrlOptions options,
                     final boolean trusted,
                     @Nullable final String flagSource) {
        // The set is copied, so later changes to the caller's set do not alter routing.
        this.handlers = EnumSet.copyOf(handlers);
        this.listener = listener;
        this.options = options;
        this.trusted = trusted;
        this.flagSource = flagSource;
        this.reported = false;
        this.executed = false;
    }

    @NonNull
    public static UrlOptions defaultOptions() {
        return DEFAULT_OPTIONS;
    }

    /**
     * Resolves the URL's redirects in the background, then handles the result.
     */
    public void executeUrl(Context context,
                           String url, boolean trusted, final Iterable<String> cl) {
        // context is checked up front because the callback later hands it to handleUrl. An empty
        // or null url fails immediately, without starting a task.
        Preconditions.checkNotNull(context);
        if (TextUtils.isEmpty(url)) {
            notifyFailure(url, null, Strings.decoder.decode(new byte[]{}, new byte[]{77, 89}));
            return;
        }

        RedirectResolveTask.Callback callback = new RedirectResolveTask.Callback() {
            @Override
            public void callback(final String resolvedUrl, final String msg) {
                // Clearing the flag before handleUrl lets this path report onUrlOpened.
                executed = false;
                if (resolvedUrl == null) {
                    notifyFailure(url, null, msg);
                    return;
                }

                // The trusted argument is passed on as handleUrl's followedRedirect value.
                handleUrl(context, resolvedUrl, trusted);
            }
        };

        final RedirectResolveTask redirectResolveTask = new RedirectResolveTask(callback);
        try {
            ReportData.execute(redirectResolveTask, new String[]{url});
        } catch (Exception e) {
            // If starting the task throws, the failure is reported at once and executed stays
            // false.
            executed = false;
            notifyFailure(url, null, Strings.decoder.decode(new byte[]{}, new byte[]{-11, -8}));
            return;
        }
        executed = true;
    }

    public boolean handleUrl(@NonNull final Context context,
                             @Nullable final String url,
                             final boolean followedRedirect) {
        if (TextUtils.isEmpty(url)) {
            notifyFailure(url, null, Strings.decoder.decode(new byte[]{}, new byte[]{-105, 13}));
            return false;
        }

        UrlHandler lastFailedUrlHandler = UrlHandler.NOOP;
        final Uri uri = Uri.parse(url);
        // EnumSet iterates in declaration order, not insertion order, so handler priority is fixed
        // by the UrlHandler enum.
        for (final UrlHandler urlHandler : handlers) {
            if (!urlHandler.shouldTryHandlingUrl(uri)) {
                continue;
            }

            try {
                // A handler refuses by throwing UnhandledUrlException. A normal return counts as
                // success and ends the loop with true.
                urlHandler.handleUrl(this, context, uri, followedRedirect, flagSource);
                if (!reported) {
                    // The listener is skipped while a redirect task is pending and for the
                    // about-scheme and tax-scheme handlers, yet true is still returned for them.
                    if (!(executed
                            || UrlHandler.IGNORE_ABOUT_SCHEME.equals(urlHandler)
                            || UrlHandler.HANDLE_TAX_SCHEME.equals(urlHandler))) {
                        listener.onUrlOpened(uri.toString(), urlHandler);
                        reported = true;
                    }
                }
                return true;
            } catch (UnhandledUrlException e) {
                LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
                lastFailedUrlHandler = urlHandler;
            }
        }

        // Reached when no handler accepted the URI or every accepting handler threw.
        // lastFailedUrlHandler stays NOOP if none even tried.
        notifyFailure(url, lastFailedUrlHandler, Strings.decoder.decode(new byte[]{}, new byte[]{}) + url);

        return false;
    }

    public final void notifyFailure(@Nullable final String url,
                                    @Nullable UrlHandler urlHandler,
                                    @NonNull final String logMessage) {
        Preconditions.checkNotNull(logMessage);

        // Substituting NOOP keeps the listener's non-null handler parameter satisfied.
        if (urlHandler == null) {
            urlHandler = UrlHandler.NOOP;
        }

        listener.onUrlFailed(url, urlHandler);
    }

    public interface UrlListener {

        void onUrlOpened(@NonNull final String url,
                         @NonNull final UrlHandler urlHandler);

        void onUrlFailed(@Nullable final String url,
                         @NonNull final UrlHandler lastFailedUrlHandler);
    }

    public interface UrlOptions {

    }
}
