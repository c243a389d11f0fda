/*
 * Obtains an advertising identifier by loading a class named at runtime, creating an instance with
 * its no-argument constructor, and reflectively calling one of its methods with the context. Any
 * failure while loading, creating or invoking is logged and leaves the identifier null.
 * fetchAdInfo returns an AdInfo only when a non-empty string came back, and null otherwise.
 */
package com.tornerel.tax.info.reflect;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.util.info.AdInfo;
import com.tornerel.tax.util.info.BaseInfoFetcher;

import java.lang.reflect.Method;

public class ReflectionStringFetcher extends BaseInfoFetcher {
    public ReflectionStringFetcher(Context context) {
        super(context);
    }

    @Override
    public AdInfo fetchAdInfo() {
        LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{}));
        String advertisingId = null;
        Class<?> clazz = null;
        Object object = null;
        // The class and its method are looked up by name at runtime and called reflectively.
        try {
            clazz = Class.forName(Strings.decoder.decode(new byte[]{}, new byte[]{}));
            // newInstance needs an accessible no-argument constructor. Any exception here is
            // caught below and leaves object null, so the invocation step is skipped entirely.
            object = clazz.newInstance();
        } catch (Exception e) {
            LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                    Strings.decoder.decode(new byte[]{}, new byte[]{}));
            e.printStackTrace();
        }

        if (clazz != null && object != null) {
            try {
                // The lookup only finds a public method taking exactly one Context. If there is
                // none, NoSuchMethodException is caught by the outer handler, which logs it and
                // keeps the identifier null.
                Method method = clazz.getMethod(Strings.decoder.decode(new byte[]{}, new byte[]{40, -108}), new Class[]{Context.class});

                if (method != null) {
                    try {
                        // A non-String return makes the cast throw ClassCastException. An
                        // exception thrown by the target arrives as InvocationTargetException.
                        // Both land in the inner catch and yield a null identifier.
                        advertisingId = (String) method.invoke(object, context);
                    } catch (Exception e1) {
                        advertisingId = null;
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                advertisingId = null;
                e2.printStackTrace();
                LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                        Strings.decoder.decode(new byte[]{}, new byte[]{}) + e2);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so an empty string from the target is
        // handled as a failure and null is returned.
        if (!TextUtils.isEmpty(advertisingId)) {
            LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                    Strings.decoder.decode(new byte[]{}, new byte[]{}) + advertisingId);
            return new AdInfo(advertisingId, false);
        } else {
            LogUtil.d(Strings.decoder.decode(new byte[]{}, new byte[]{}),
                    Strings.decoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
    }
}
