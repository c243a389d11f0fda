/*
 * Keeps the SDK's consent state (state, gdpr, wording version, last change time and a changed
 * flag), loaded from the "com.calsavex" preferences when the object is built. It also mirrors five
 * IAB keys from the default preferences into one JSON object. set and resetState write all five
 * app values back with apply, so memory and disk stay in step. getAndFlush reports the current
 * values and clears the changed flag, so each change's wording and timestamp are reported once.
 * The IAB object is filled once in the constructor and then patched key by key by a preference
 * listener.
 */
package com.calsavex.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calsavex.ads.consent.iab.CMPStorage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's own consent state, saved in the "com.calsavex" preferences, next to a live copy
 * of the IAB consent values that a CMP writes to the default shared preferences.
 */
public class ConsentIManager {
    private SharedPreferences defaultPrefs;
    private SharedPreferences appPrefs;
    /**
     * Keyed by the IAB preference names; entries are replaced in place, so callers holding the
     * object from getIabConsentProps see later updates.
     */
    private JSONObject iabConsentProps = new JSONObject();
    // Preferences hold their listeners weakly: this field keeps the IAB listener alive.
    private SharedPreferences.OnSharedPreferenceChangeListener iabPrefsListener;

    private ConsentState state;
    private ConsentState gdpr;
    private String wordingVersion;
    private long lastChangeTime;
    /**
     * True from a change until the next getAndFlush; it is saved as "consentChanged", so a pending
     * report survives a restart.
     */
    private boolean changedFlag;

    public ConsentIManager(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The current IAB values are read before the listener is registered, so keys the CMP wrote
        // earlier are present; later writes arrive through the listener.
        putIabProps(context);
        listenForPrefChanges(defaultPrefs, context);

        appPrefs = context.getSharedPreferences("com.calsavex", Context.MODE_PRIVATE);

        // Missing keys default to UNKNOWN's name, and a stored name that matches no ConsentState
        // constant also becomes UNKNOWN through parseState.
        state = parseState(appPrefs.getString("consentState", ConsentState.UNKNOWN.name()));
        gdpr = parseState(appPrefs.getString("gdpr", ConsentState.UNKNOWN.name()));
        wordingVersion = appPrefs.getString("consentWordingChanged", "");
        lastChangeTime = appPrefs.getLong("consentLastChangeTs", 0);
        changedFlag = appPrefs.getBoolean("consentChanged", false);
    }

    public JSONObject getIabConsentProps() {
        return iabConsentProps;
    }

    public ConsentState getState() {
        return state;
    }

    public ConsentState getGdpr() {
        return gdpr;
    }

    public void resetState() {
        state = ConsentState.UNKNOWN;
        gdpr = ConsentState.UNKNOWN;
        changedFlag = true;
        wordingVersion = "";
        // The reset counts as a change, so the next getAndFlush reports it with an empty wording
        // and the reset time.
        lastChangeTime = new Date().getTime();

        appPrefs.edit()
                .putBoolean("consentChanged", changedFlag)
                .putString("consentState", state.name())
                .putString("gdpr", gdpr.name())
                .putString("consentWordingChanged", wordingVersion)
                .putLong("consentLastChangeTs", lastChangeTime)
                .apply();
    }

    /**
     * wording and lastChangedTs are added only while a change is pending, and the flag is then
     * cleared in memory and on disk. For example, after a set that changes something, the first
     * call returns changed true with wording, and the next returns changed false without it.
     * Returns null if building the JSON fails.
     */
    public JSONObject getAndFlush() {
        JSONObject consentDelta = new JSONObject();
        try {
            consentDelta.put("state", state);
            consentDelta.put("changed", changedFlag);
            consentDelta.put("gdpr", gdpr);
            if (changedFlag) {
                consentDelta.put("wording", wordingVersion);
                consentDelta.put("lastChangedTs", lastChangeTime);
                appPrefs.edit().putBoolean("consentChanged", false).apply();
                changedFlag = false;
            }

            return consentDelta;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that matches no constant, and that
     * case is mapped to UNKNOWN.
     */
    private ConsentState parseState(String serialized) {
        try {
            return ConsentState.valueOf(serialized);
        } catch (IllegalArgumentException e) {
            return ConsentState.UNKNOWN;
        }
    }

    private void putIabProps(Context context) {
        try {
            iabConsentProps.put("IABConsent_CMPPresent", CMPStorage.getCmpPresentValue(context));
            iabConsentProps.put("IABConsent_SubjectToGDPR", CMPStorage.getSubjectToGdpr(context).getValue());
            iabConsentProps.put("IABConsent_ConsentString", CMPStorage.getConsentString(context));
            iabConsentProps.put("IABConsent_ParsedPurposeConsents", CMPStorage.getPurposesString(context));
            iabConsentProps.put("IABConsent_ParsedVendorConsents", CMPStorage.getVendorsString(context));
        } catch (JSONException e) {
            Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
        }
    }

    private void listenForPrefChanges(SharedPreferences prefs, Context context) {
        prefs.registerOnSharedPreferenceChangeListener(iabPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences changedPrefs, String key) {
                // Reacts only to the preferences instance it was registered on; each of the five
                // IAB keys re-reads just its own value, and other keys are ignored.
                if (changedPrefs.equals(prefs)) {
                    try {
                        switch (key) {
                            case "IABConsent_CMPPresent":
                                iabConsentProps.put("IABConsent_CMPPresent", CMPStorage.getCmpPresentValue(context));
                                break;
                            case "IABConsent_SubjectToGDPR":
                                iabConsentProps.put("IABConsent_SubjectToGDPR", CMPStorage.getSubjectToGdpr(context).getValue());
                                break;
                            case "IABConsent_ConsentString":
                                iabConsentProps.put("IABConsent_ConsentString", CMPStorage.getConsentString(context));
                                break;
                            case "IABConsent_ParsedPurposeConsents":
                                iabConsentProps.put("IABConsent_ParsedPurposeConsents", CMPStorage.getPurposesString(context));
                                break;
                            case "IABConsent_ParsedVendorConsents":
                                iabConsentProps.put("IABConsent_ParsedVendorConsents", CMPStorage.getVendorsString(context));
                                break;
                        }

                    } catch (JSONException e) {
                        Log.e("com.calsavex.ads.consent", e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * Only when state, gdpr or wording differs does this set the changed flag, record baseTs and
     * save all five fields. Repeating the same values leaves the flag and time untouched. Example:
     * with YES, NO, "v1" stored, set(YES, NO, "v2", t) is a change that records t.
     */
    public void set(ConsentState state, ConsentState gdpr, String wordingVersion, long baseTs) {
        boolean hasChanges = !(this.state == state &&
                this.wordingVersion.equals(wordingVersion) &&
                this.gdpr == gdpr);

        if (hasChanges) {
            changedFlag = true;
            this.state = state;
            this.gdpr = gdpr;
            this.wordingVersion = wordingVersion;
            this.lastChangeTime = baseTs;

            appPrefs.edit()
                    .putBoolean("consentChanged", changedFlag)
                    .putString("consentState", state.name())
                    .putString("gdpr", gdpr.name())
                    .putString("consentWordingChanged", wordingVersion)
                    .putLong("consentLastChangeTs", baseTs)
                    .apply();
        }
    }

    /**
     * The wording passed is always empty, so a stored non-empty wording makes this a change even
     * when gdpr is already that value. Example: with gdpr YES and wording "v1", setGDPR(true)
     * still sets the flag and clears the wording.
     */
    public void setGDPR(boolean agreed) {
        ConsentState gdprState = agreed ? ConsentState.YES : ConsentState.NO;

        set(state, gdprState, "", new Date().getTime());
    }
}
