/*
 * Reads an entire InputStream as text in the given charset into one String, returning null on any
 * failure.
 */
package com.tornerel.tax.util;

import com.tornerel.tax.Strings;
import com.tornerel.tax.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamUtils {
    public static final String TAG = Strings.decoder.decode(new byte[] {}, new byte[] {-107,-30});
    public static String readString(InputStream inputStream, Charset charset) {
        Reader input = null;
        String result;
        try {
            input = new InputStreamReader(inputStream, charset);
            StringBuilder data = new StringBuilder();
            BufferedReader reader = new BufferedReader(input);
            // readLine strips line terminators and they are not re-added, so "a\nb" comes back as
            // "ab".
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                data.append(line);
            }
            result = data.toString();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the wrapped InputStream; a close failure is printed
            // and the built result is still returned.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
