/*
 * Runs a program whose name is decoded at run time, feeds one command line to its standard input
 * and collects its standard output as text. isRootDevice uses this twice. It takes a number out of
 * the first command's output and formats it into a search string. Then it looks for that string in
 * the second command's output and counts lines whose last word, put into a path pattern, names an
 * existing file.
 */
package com.tornerel.tax.root;

import android.text.TextUtils;

import com.tornerel.tax.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ShellExecutor {

    public static String execCommand(String command) {
        Process process = null;
        BufferedOutputStream out = null;
        BufferedInputStream bin = null;
        try {
            // The program is started fresh on each call, and the command goes to its stdin instead
            // of being passed as an argument.
            process = Runtime.getRuntime().exec(Strings.decoder.decode(new byte[]{27, -128}, new byte[]{104, -24}));
            out = new BufferedOutputStream(process.getOutputStream());
            bin = new BufferedInputStream(process.getInputStream());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // stdin is closed before reading so the program sees end of input; without this,
            // reading could block while it waits for more commands.
            out.close();
            String result = readStream(bin);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bin != null) {
                    bin.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an exception, so null means failure, while an empty string means the
        // command ran but printed nothing.
        return null;
    }

    /**
     * Each chunk of up to 512 bytes is decoded on its own with the default charset. A read of 0 or
     * -1 ends the loop, and an exception keeps whatever text was already read.
     */
    public static String readStream(BufferedInputStream bin) {
        int len = 0;
        byte[] buffer = new byte[512];
        StringBuilder builder = new StringBuilder();
        try {
            do {
                len = bin.read(buffer);
                if (len > 0) {
                    builder.append(new String(buffer, 0, len));
                }
            } while (len > 0);
        } catch (Exception e) {
        }
        return builder.toString();
    }

    public static boolean isRootDevice() {
        String result = execCommand(Strings.decoder.decode(new byte[]{}, new byte[]{}));
        if (result != null && !result.isEmpty()) {
            boolean isNum = false;
            int start = result.lastIndexOf(Strings.decoder.decode(new byte[]{}, new byte[]{}));
            int end = result.lastIndexOf(Strings.decoder.decode(new byte[]{}, new byte[]{}));
            // Both positions are the last occurrences. A missing end marker (-1) or one at index 0
            // means the slice runs to the end of the output.
            if (start >= 0) {
                // Text starts four characters after the start marker's index.
                String s = result.substring(start + 4, end > 0 ? end : result.length());
                try {
                    String digits = s.replaceAll("\n", "");
                    if (digits != null && digits.length() != 0) {
                        // A string of digits leaves isNum true, and any non-digit sets it to false
                        // and stops the scan.
                        for (int i = 0; i < digits.length(); i++) {
                            if (!Character.isDigit(digits.charAt(i))) {
                                isNum = false;
                                break;
                            } else {
                                isNum = true;
                            }
                        }
                    } else {
                        isNum = false;
                    }
                    if (isNum) {
                        // Example: digits "10123" give 10123, and 10123 - 10000 = 123 is formatted
                        // into the search string. Too many digits for an int throws and gives
                        // null.
                        int number = Integer.valueOf(digits).intValue();
                        result = String.format(Strings.decoder.decode(new byte[]{}, new byte[]{-25, 30}), number - 10000);
                    } else {
                        result = null;
                    }
                } catch (Exception e) {
                    result = null;
                }
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        String output = execCommand(Strings.decoder.decode(new byte[]{31, 10}, new byte[]{111, 121}));
        int count = 0;
        if (output != null && !output.isEmpty()) {
            String[] lines = output.split("\n");
            if (lines != null && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    // The check is a plain substring match, so any line that contains the
                    // formatted text counts.
                    if (lines[i].contains(result)) {
                        // Keeps the text after the last space. With no space, or only a space at
                        // index 0, the whole line is kept.
                        String res = lines[i].substring(lines[i].lastIndexOf(" ") <= 0 ? 0 : lines[i].lastIndexOf(" ") + 1, lines[i].length());
                        String file = String.format(Strings.decoder.decode(new byte[]{}, new byte[]{6, 42}), res, Locale.getDefault());
                        File f = new File(file);
                        if (f.exists()) {
                            count++;
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        // At least two lines must point to existing files; zero or one gives false.
        return !(count <= 1);
    }
}
