/*
 * Routes a URL through a set of UrlBehavior strategies and reports one outcome to a Listener.
 * handleUrl parses the URL, tries each behavior that accepts the Uri in EnumSet order, and stops
 * at the first whose handleUrl does not throw. A throwing behavior is remembered and the next one
 * is tried. If none succeed, or the URL is empty, notifyFailure reports failure, substituting NOOP
 * when no behavior is given.
 */
package com.tornerel.tax.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;

import java.util.EnumSet;
import java.util.Iterator;

public class UrlHandler {
    /**
     * Shared listener that ignores both callbacks, for callers that need no outcome.
     */
    public static final Listener NO_OP_LISTENER = new Listener() {
        @Override
        public void onSuccess(String url, UrlBehavior behavior) {
        }

        @Override
        public void onFailure(String url, UrlBehavior behavior) {
        }
    };
    public static final EnumSet<UrlBehavior> DEFAULT_BEHAVIORS;
    public EnumSet<UrlBehavior> behaviors;
    public Listener listener;
    /**
     * Set after the first success is reported, so later successful handleUrl calls on this
     * instance skip onSuccess; failures are not gated by it.
     */
    public boolean reported;

    public UrlHandler(EnumSet<UrlBehavior> behaviors, Listener listener) {
        // Copying keeps later changes to the caller's set out of this handler.
        this.behaviors = EnumSet.copyOf(behaviors);
        this.listener = listener;
        this.reported = false;
    }

    public static Listener getNoOpListener() {
        return NO_OP_LISTENER;
    }

    public boolean handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Strings.decoder.decode(new byte[] {}, new byte[] {});
            this.notifyFailure(url, null, null);
            return false;
        } else {
            UrlBehavior currentBehavior = UrlBehavior.NOOP;
            Uri uri = Uri.parse(url);
            Iterator<UrlBehavior> iterator = this.behaviors.iterator();

            while(iterator.hasNext()) {
                UrlBehavior behavior = iterator.next();
                if (behavior.shouldTryHandlingUrl(uri)) {
                    try {
                        behavior.handleUrl(this, context, uri);
                        if (!this.reported) {
                            this.listener.onSuccess(uri.toString(), behavior);
                            this.reported = true;
                        }

                        return true;
                    } catch (Exception e) {
                        LogUtil.iv(Strings.decoder.decode(new byte[] {}, new byte[] {}), Strings.decoder.decode(new byte[] {}, new byte[] {}) + e);
                        // Only the last behavior that threw is kept and passed to onFailure; if no
                        // behavior accepted the Uri, NOOP stays and is reported.
                        currentBehavior = behavior;
                    }
                }
            }

            Strings.decoder.decode(new byte[] {}, new byte[] {-109,41});
            this.notifyFailure(url, currentBehavior, null);
            return false;
        }
    }

    public final void notifyFailure(String url, UrlBehavior urlBehavior, Throwable e) {
        if (urlBehavior == null) {
            urlBehavior = UrlBehavior.NOOP;
        }

        this.listener.onFailure(url, urlBehavior);
    }

    static {
        // EnumSet iterates in UrlBehavior declaration order, so that enum's order, not this
        // argument list, decides which behavior handleUrl tries first.
        DEFAULT_BEHAVIORS = EnumSet.of(UrlBehavior.HANDLE_PHONE_SCHEME, UrlBehavior.OPEN_APP_MARKET, UrlBehavior.OPEN_NATIVE_BROWSER, UrlBehavior.FOLLOW_DEEP_LINK_WITH_FALLBACK, UrlBehavior.FOLLOW_DEEP_LINK);
    }

    public interface Listener {
        void onSuccess(String url, UrlBehavior behavior);

        void onFailure(String url, UrlBehavior behavior);
    }
}
