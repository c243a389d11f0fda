/*
 * Gathers device and app facts for a caller, such as supported ABIs, install time, network
 * operator, SIM count, Bluetooth name and signing-certificate digests. It also answers environment
 * checks, either by handing off to detector classes or by reading system settings, properties and
 * app flags. Several results are memoized in static fields, where null means the value has not
 * been computed yet, so later calls return the stored value even if the device changes. These
 * fields are written without locking, except for the combined check, which locks on
 * EnvironmentCheck's class. getSignatureHash fills signatureCache by calling getSignatureDigest
 * once for each signature.
 */
package com.tornerel.tax.device;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.tornerel.tax.root.EmulatorDetector;
import com.tornerel.tax.root.EnvironmentCheck;
import com.tornerel.tax.core.device.root.HookDetector;
import com.tornerel.tax.root.RootDetector;
import com.tornerel.tax.root.RootFlags;
import com.tornerel.tax.util.ConfigStore;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class DeviceInfo {
    /**
     * Zero means the time is not loaded yet or the lookup failed; only a positive value is cached,
     * so a failed lookup is retried on the next call.
     */
    public static long firstInstallTime;
    public static String cachedInfo;
    public static String supportedAbis;
    public static String networkOperatorInfo;
    /**
     * This class only ever assigns false here, and isAppOpsAllowed treats a stored true as
     * granted.
     */
    public static Boolean appOpsAllowed;
    public static Boolean emulator;
    public static Boolean hooked;
    public static Boolean sensorsPresent;
    public static final String tag = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
    /**
     * These digest fields hold algorithm names that are passed to MessageDigest.getInstance and
     * also serve as signatureCache keys.
     */
    public static final String firstDigest = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
    public static final String signatureDigest = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
    public static final String lastDigest = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
    /**
     * Maps an algorithm name to one digest per signing certificate, in the order the package
     * manager reports them. An entry is stored even when the list is empty, so a failed lookup is
     * not retried.
     */
    public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();

    public static String getSupportedAbis() {
        // Builds the list once and keeps the trailing comma, so ["arm64-v8a","armeabi-v7a"] gives
        // "arm64-v8a,armeabi-v7a,"; an empty ABI array caches "".
        if (supportedAbis == null) {
            String[] abis = Build.SUPPORTED_ABIS;
            StringBuilder sb = new StringBuilder();

            for (int index = 0; index < abis.length; ++index) {
                String abi = abis[index];
                sb.append(abi);
                sb.append(',');
            }

            supportedAbis = sb.toString();
        }

        return supportedAbis;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo;
        // A null context, a missing package manager, missing package info or any exception all
        // give 0, which callers must read as unknown.
        if (context == null) {
            return 0L;
        } else {
            try {
                if (firstInstallTime > 0L) {
                    return firstInstallTime;
                }

                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return 0L;
                }

                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
                if (packageInfo == null) {
                    return 0L;
                }

                firstInstallTime = packageInfo.firstInstallTime;
                return firstInstallTime;
            } catch (Exception ignored) {
                return 0L;
            }
        }
    }

    public static boolean hasVirtualInterface() {
        // Collects the names of interfaces that are up. If enumeration throws, the names gathered
        // so far are still checked, and an empty list gives false.
        ArrayList<String> names = new ArrayList<>();

        try {
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while (iterator.hasNext()) {
                NetworkInterface networkInterface = iterator.next();
                if (networkInterface.isUp()) {
                    names.add(networkInterface.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True when either of the two decoded names exactly matches the name of an up interface.
        return names.contains(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) || names.contains(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
    }

    public static boolean isHooked() {
        // Asks HookDetector once and caches the answer for the life of the process.
        if (hooked == null) {
            hooked = HookDetector.hasRootMarkers();
        }

        return hooked.booleanValue();
    }

    public static String getNetworkOperatorInfo(Context context) {
        // Joins the operator code and operator name with no separator and caches the result even
        // if both are empty, so later operator changes are not seen.
        if (networkOperatorInfo == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-120, 43}));
            networkOperatorInfo = telephonyManager.getNetworkOperator() + telephonyManager.getNetworkOperatorName();
        }

        return networkOperatorInfo;
    }

    public static int getActiveSimCount(Context context) {
        // Returns -2 when the permission is denied, so callers can tell "not allowed to ask" apart
        // from a real count of 0.
        if (ContextCompat.checkSelfPermission(context, com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-112, -86})) == PackageManager.PERMISSION_GRANTED) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            return subscriptionManager.getActiveSubscriptionInfoCount();
        } else {
            return -2;
        }
    }

    public static boolean hasSensors(Context context) {
        // Queries only sensor type 5; the cached answer is true when that list is non-empty.
        if (sensorsPresent == null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-42, 87}));
            List<Sensor> sensors = sensorManager.getSensorList(5);
            sensorsPresent = sensors != null && sensors.size() > 0;
        }

        return sensorsPresent.booleanValue();
    }

    public static boolean isDebugEnvironment(Context context) {
        // The checks run left to right and stop at the first true one: a secure setting above 0,
        // the value-2 bit in the application flags, the two RootFlags checks, or an attached
        // debugger. Nothing here is cached, so each call reads all of these afresh.
        return Settings.Secure.getInt(context.getContentResolver(), com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-67, 40}), 0) > 0 || (context.getApplicationInfo().flags & 2) != 0 || RootFlags.isPrefixValueSet() || Debug.isDebuggerConnected() || RootFlags.hasMatchingEntries();
    }

    public static boolean isEmulator(Context context) {
        if (emulator == null) {
            emulator = EmulatorDetector.isEmulator(context);
        }

        return emulator.booleanValue();
    }

    // Falls back to the stored flag when the app-op check does not grant access
    @RequiresApi(api = 19)
    public static boolean isAppOpsAllowed(Context context) {
        // Returns true when the app-op check passes or a true value is already stored; otherwise
        // it stores false. A passing check is not written to the field.
        if (!hasAppOpsPermission(context) && (appOpsAllowed == null || !appOpsAllowed.booleanValue())) {
            appOpsAllowed = false;
            return false;
        } else {
            return true;
        }
    }

    public static boolean isCompromised(Context context) {
        // Locking on EnvironmentCheck's class stops two threads from running the checks at the
        // same time or racing on its shared cachedResult. The checks short-circuit, so checkSystem
        // runs only when the first two are false, and the combined answer is cached.
        synchronized (EnvironmentCheck.class) {
            if (EnvironmentCheck.cachedResult == null) {
                EnvironmentCheck.cachedResult = EnvironmentCheck.checkApps(context) || EnvironmentCheck.checkEnvironment(context) || EnvironmentCheck.checkSystem();
            }

            return EnvironmentCheck.cachedResult;
        }
    }

    @RequiresApi(api = 19)
    public static boolean hasAppOpsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
        boolean granted = false;

        try {
            // Any exception or error from the op check counts as not granted.
            int mode = appOpsManager.checkOp(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]), android.os.Process.myUid(), context.getPackageName());
            granted = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception | Error ignored) {
            granted = false;
        }

        return granted;
    }

    public static boolean isProxyEnabled(Context context) {
        // Reads two system properties; when the port property is missing, a decoded default is
        // used before parsing.
        String host = System.getProperty(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
        String portValue = System.getProperty(com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
        if (portValue == null) {
            portValue = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        }

        int port = Integer.parseInt(portValue);
        // The proxy counts as enabled only when the host is non-empty and the parsed port is not
        // -1.
        return !TextUtils.isEmpty(host) && port != -1;
    }

    // Signature digests are cached per algorithm
    public static String getSignatureHash(Context context) {
        // The algorithm is always signatureDigest, so the three-way branch below chooses by
        // comparing it with each decoded name.
        String digestAlgorithm = signatureDigest;
        ArrayList<String> hashes = null;
        if (digestAlgorithm != null) {
            String packageName = context.getPackageName();
            if (packageName != null) {
                // A cached list, even an empty one, is returned without asking the package manager
                // again.
                if (signatureCache.get(digestAlgorithm) != null) {
                    hashes = signatureCache.get(digestAlgorithm);
                } else {
                    hashes = new ArrayList<>();

                    Signature[] signatures = null;
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                        signatures = packageInfo.signatures;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // If the package lookup failed, signatures is null and reading its length
                        // throws. The catch leaves the list empty, and that empty list is then
                        // cached.
                        int count = signatures.length;

                        for (int index = 0; index < count; ++index) {
                            Signature signature = signatures[index];
                            String fallback = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{75, 68});
                            String digest;
                            if (firstDigest.equals(digestAlgorithm)) {
                                digest = getSignatureDigest(signature, firstDigest);
                            } else if (signatureDigest.equals(digestAlgorithm)) {
                                digest = getSignatureDigest(signature, signatureDigest);
                            } else if (lastDigest.equals(digestAlgorithm)) {
                                digest = getSignatureDigest(signature, lastDigest);
                            } else {
                                // When the algorithm matches none of the three names, the decoded
                                // fallback string is recorded for that signature.
                                digest = fallback;
                            }

                            hashes.add(digest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    signatureCache.put(digestAlgorithm, hashes);
                }
            }
        }

        // Only the first signature's digest is returned; an empty list gives "".
        return hashes != null && hashes.size() != 0 ? hashes.get(0) : "";
    }

    public static boolean isTampered() {
        // Hands the check straight to RootDetector, with no caching.
        return RootDetector.isDeviceRooted();
    }

    public static String getBluetoothName(Context context) {
        // Without the permission a decoded placeholder is returned. With it, the result is null
        // when the device has no Bluetooth adapter.
        if (ContextCompat.checkSelfPermission(context, com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0])) == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return localBluetoothAdapter != null ? localBluetoothAdapter.getName() : null;
        } else {
            return com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]);
        }
    }

    public static JSONArray getConfiguredList(Context context) {
        // Returns null when the stored value is missing or empty; otherwise it returns a JSONArray
        // of the parts. String.split treats the decoded separator as a regular expression and
        // drops trailing empty parts.
        String value = ConfigStore.getInstance().getString(context, com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[0]));
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(value)) {
            String[] arr = value.split(com.tornerel.tax.Strings.decoder.decode(new byte[]{-121}, new byte[0]));
            if (arr != null) {
                for (int i = 0; i < arr.length; ++i) {
                    jsonArray.put(arr[i]);
                }
            }

            return jsonArray;
        } else {
            return null;
        }
    }

    public static String getSignatureDigest(Signature signature, String digestAlgorithm) {
        byte[] cert = signature.toByteArray();
        // The decoded default is returned unchanged if the digest cannot be computed.
        String result = com.tornerel.tax.Strings.decoder.decode(new byte[0], new byte[]{-65, 103});

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
            if (messageDigest != null) {
                byte[] publicKey = messageDigest.digest(cert);
                StringBuilder sb = new StringBuilder();

                for (int index = 0; index < publicKey.length; ++index) {
                    byte b = publicKey[index];
                    // OR-ing with 256 forces three hex digits, so the substring keeps two with any
                    // leading zero. Byte -1 gives 0x1FF, then "1ff", then "FF"; byte 10 gives
                    // 0x10A, then "10a", then "0A".
                    String appendString = Integer.toHexString(b & 255 | 256).substring(1, 3);
                    sb.append(appendString.toUpperCase());
                    // A separator follows every byte and the last character is cut off afterwards.
                    // If the digest is empty, the cut throws, and the catch leaves the default
                    // result.
                    sb.append(com.tornerel.tax.Strings.decoder.decode(new byte[]{-75}, new byte[]{-113, -55}));
                }

                result = sb.substring(0, sb.length() - 1).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra data. Only NameNotFoundException is caught, so any other
            // failure reaches the caller.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
