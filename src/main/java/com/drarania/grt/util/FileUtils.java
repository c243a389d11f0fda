/*
 * Reads a whole file or asset into a UTF-8 string and writes a string to a file as UTF-8 bytes;
 * the readers turn an IOException into null, while the writer throws it.
 */
package com.drarania.grt.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** Returns null when the file can't be read. */
    public static String readLocalFileContent(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            // Callers must check for null: a missing file and a read error both return null after
            // the stack trace is printed.
            e.printStackTrace();
            return null;
        }
    }

    /** Returns null when the asset can't be read. */
    public static String readAssetFileContent(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveFile(File file, String content) throws IOException {
        // FileOutputStream truncates an existing file, so the content replaces it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The bytes are collected first and decoded once, so a multi-byte character split across
        // two reads still decodes whole.
        return out.toString("UTF-8");
    }
}
