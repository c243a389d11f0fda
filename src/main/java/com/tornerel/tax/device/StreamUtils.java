/*
 * Reads a whole character stream into one string using the given charset, and returns null if
 * reading fails.
 */
package com.tornerel.tax.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StreamUtils {
    static {
        com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-65, 82});
    }

    public static String readStream(InputStream is, Charset encoding) {
        InputStreamReader isr = null;

        try {
            isr = new InputStreamReader(is, encoding);
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(isr);

            // Lines are appended without their line terminators, so "a\nb" becomes "ab".
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }

            return builder.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the caller's stream, whether or not reading
            // succeeded.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        // Reached only after an exception, because a successful read returns from inside the try.
        return null;
    }
}
