/*
 * Reads and writes whole text files as UTF-8. Reads from local files or app assets swallow IO
 * failures and return an empty string, so callers cannot tell an empty file from a missing or
 * unreadable one. A write failure, by contrast, throws IllegalStateException wrapping the
 * IOException.
 */
package com.minovex.adsdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files; a file that can't be read reads as "".
 */
public class FileUtils {
    public static void saveLocalFile(File file, String content) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the directory still cannot be made, opening the
        // stream fails and surfaces as the IllegalStateException below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("save " + file + " failed", e);
        }
    }

    public static String readLocalFileContent(File file) {
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readAssetFileContent(Context context, String fileName) {
        // A null or empty name returns "" without touching the asset manager.
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
        // two 8192-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
