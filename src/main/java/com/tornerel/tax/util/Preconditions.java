/*
 * Null checks that either throw NullPointerException or log and return false, with the message
 * built by String.format from a caller-supplied pattern and arguments.
 */
package com.tornerel.tax.util;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;

import java.util.IllegalFormatException;

public final class Preconditions {

    public static void checkNotNull(Object obj) {
        check(obj, true, Strings.decoder.decode(new byte[] {}, new byte[] {19,80}), "");
    }

    public static void checkNotNull(Object obj, String fmt) {
        check(obj, true, fmt, "");
    }

    /**
     * Formatting happens only when obj is null: String.valueOf turns a null fmt into a non-null
     * string, and a pattern that fails to format is logged and kept unformatted. Returns true for
     * non-null obj, otherwise throws or logs and returns false.
     */
    public static boolean check(Object obj, boolean throwsException, String fmt, Object... args) {
        if (obj == null) {
            fmt = String.valueOf(fmt);

            try {
                fmt = String.format(fmt, args);
            } catch (IllegalFormatException e) {
                LogUtil.d(Strings.decoder.decode(new byte[] {}, new byte[] {75,112}), Strings.decoder.decode(new byte[] {}, new byte[] {11,71}) + e.getMessage());
            }

            if (throwsException) {
                throw new NullPointerException(fmt);
            }

            LogUtil.d(Strings.decoder.decode(new byte[] {}, new byte[] {-121,-34}), fmt);
            return false;
        }

        return true;
    }

    public static final class Checks {

        /**
         * Logs and returns false for null instead of throwing.
         */
        public static boolean isNotNull(Object obj) {
            return check(obj, false, Strings.decoder.decode(new byte[] {}, new byte[] {-113,-101}), "");
        }
    }
}
