package com.tornerel.tax.root;

import android.os.Build;

import com.tornerel.tax.Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Detector to determine if a device is rooted.
 */
public class RootDetector {

    /**
     * Runs a command, ignoring exceptions.
     *
     * @param command command and arguments
     * @return standard output of program, or null if it could not be started
     */
    public synchronized static ArrayList<String> runCommand(
            final String[] command) {
        final ArrayList<String> output = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (final Exception e) {
            return null;
        }
        // getOutputStream is really stdin
        new BufferedWriter(
                new OutputStreamWriter(process.getOutputStream()));
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
        } catch (final Exception e) {
        } finally {
            process.destroy();
        }
        return output;
    }

    /**
     * Is the device probably rooted?
     *
     * @return boolean, prob. there is some root software going on
     */
    public static boolean isDeviceRooted() {
        return hasBuildTagMarker() || hasMarkerFile() || hasFileInPaths() ||
                canRunCommand() || canRunEmptyCommand() || writtenFileReadsBack() ||
                isShellCommandSuccessful();
    }

    /**
     * Check whether the build tags contain a marker.
     *
     * @return boolean, probably rooted
     */
    private static boolean hasBuildTagMarker() {
        final String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains(
                Strings.decoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Check whether a file exists.
     *
     * @return boolean, probably rooted
     */
    private static boolean hasMarkerFile() {
        try {
            return new File(
                    Strings.decoder.decode(new byte[]{}, new byte[]{24, -55}))
                    .exists();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Check for a file name in several directories. If found, probably rooted.
     *
     * @return boolean, probably rooted
     */
    private static boolean hasFileInPaths() {
        final String[] paths = {
                Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{}),
                Strings.decoder.decode(new byte[]{}, new byte[]{})};
        try {
            for (final String path : paths) {
                if (new File(path + Strings.decoder.decode(
                        new byte[]{-83, -103}, new byte[]{-34, -20})).exists()) {
                    return true;
                }
            }
            return false;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Check whether a command can be started. If it can, probably rooted.
     *
     * @return boolean, probably rooted
     */
    private static synchronized boolean canRunCommand() {
        return runCommand(new String[]{
                Strings.decoder.decode(new byte[]{}, new byte[]{-36, 19}),
                Strings.decoder.decode(new byte[]{}, new byte[]{})
        }) != null;
    }

    /**
     * Check whether an empty command line can be started.
     *
     * @return boolean, probably rooted
     */
    private static synchronized boolean canRunEmptyCommand() {
        try {
            return runCommand(new String[]{}) != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Write a string to one file and compare it with the content read from
     * another file.
     *
     * @return boolean, probably rooted
     */
    private static synchronized boolean writtenFileReadsBack() {
        try {
            final String content = Strings.decoder.decode(new byte[]{}, new byte[]{121, -52});
            final String target = Strings.decoder.decode(new byte[]{}, new byte[]{});
            try {
                final FileOutputStream out = new FileOutputStream(target);
                out.write(content.getBytes());
                out.close();
            } catch (final Exception e) {
            }
            final File file = new File(Strings.decoder.decode(new byte[]{}, new byte[]{47, 116}));
            String readBack = null;
            try {
                final FileInputStream in = new FileInputStream(file);
                final byte[] buffer = new byte[1024];
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int read;
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                readBack = new String(bytes.toByteArray());
            } catch (final Exception e) {
            }
            return content.equals(readBack);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Start a program, write a command to its stdin and check its exit code.
     *
     * @return true if the program exits with 0
     */
    public static synchronized boolean isShellCommandSuccessful() {
        Process process = null;
        DataOutputStream out = null;
        try {
            process = Runtime.getRuntime().exec(
                    Strings.decoder.decode(new byte[]{67, -122}, new byte[]{48, -13}));
            out = new DataOutputStream(process.getOutputStream());
            out.writeBytes(Strings.decoder.decode(new byte[]{}, new byte[]{}));
            out.flush();
            return process.waitFor() == 0;
        } catch (final Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (final Exception e) {
            }
        }
    }
}
