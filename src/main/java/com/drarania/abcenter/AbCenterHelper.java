/*
 * Works out a user's A/B assignment in two steps run in order. calculateFlowDomain fixes the
 * user's flow-domain tag values from the config and the stored ones. calculateAbResult uses that
 * map to filter experiments by boundary and pick one weighted group per key. User data comes from
 * AbUserTagData, which the AbUserTagManager set up in the constructor produces. Neither method
 * writes the flow domains back to the manager.
 */
package com.drarania.abcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.bridge.AbUserTagManager;
import com.drarania.abcenter.model.AbExperiment;
import com.drarania.abcenter.model.AbFinalData;
import com.drarania.abcenter.model.AbFullConfig;
import com.drarania.abcenter.model.AbParamsBoundary;
import com.drarania.abcenter.util.AbCenterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a user in flow domains and picks, for each experiment key, the value of the group the
 * user falls in.
 */
public class AbCenterHelper {
    private static final String TAG = "AbCenterHelper";

    public enum From {
        AD_SDK
    }

    private final Context mContext;
    private final From mFrom;
    private boolean mShowLog;

    public AbCenterHelper(Context context, From from) {
        mContext = context.getApplicationContext();
        mFrom = from;
        // Ensures a stored user id exists before any AbUserTagData is generated; the manager
        // ignores repeated calls.
        AbUserTagManager.get().init(mContext);
    }

    public AbCenterHelper setShowLog(boolean showLog) {
        mShowLog = showLog;
        return this;
    }

    /**
     * For each flow-domain tag of the config: the value the user had before when the config still
     * offers it, else the tag's first (default) value.
     */
    public Map<String, String> calculateFlowDomain(AbFullConfig config, AbUserTagData userTagData) {
        Map<String, String> result = new HashMap<>();
        if (config == null || config.getFlowDomainParams() == null) {
            return result;
        }
        // userTagData must not be null here, while a null origin map just means no earlier values.
        Map<String, String> origin = userTagData.getOriginFlowDomainData();
        for (AbParamsBoundary.AbFlowDomain param : config.getFlowDomainParams()) {
            if (param == null || TextUtils.isEmpty(param.getDomainTag()) || param.getDomainTagValue() == null
                    || param.getDomainTagValue().isEmpty()) {
                continue;
            }
            String before = origin == null ? null : origin.get(param.getDomainTag());
            // Keeps a tag stable across config updates. With values ["a","b"], an earlier "b"
            // stays "b", while an earlier "c" or none gives the default "a".
            result.put(param.getDomainTag(),
                    param.getDomainTagValue().contains(before) ? before : param.getDomainTagValue().get(0));
        }
        return result;
    }

    /**
     * Experiments are taken in order; the first one on a key whose boundary holds the user decides
     * that key. The user's group is fixed by a hash of the user id and the key.
     */
    public AbFinalData calculateAbResult(AbFullConfig config, AbUserTagData userTagData,
            Map<String, String> flowDomainData) {
        AbFinalData result = new AbFinalData();
        if (config == null || config.getExperimentList() == null) {
            return result;
        }
        for (AbExperiment experiment : config.getExperimentList()) {
            // The containsKey test lets the first experiment that assigns a key win. An experiment
            // whose groups give no pick leaves the key unset, so a later experiment on that key
            // can still decide it.
            if (experiment == null || TextUtils.isEmpty(experiment.getKey())
                    || result.getData().containsKey(experiment.getKey())
                    || !inBoundary(experiment.getBoundary(), userTagData, flowDomainData)) {
                continue;
            }
            AbExperiment.AbGroup group = pickGroup(experiment, userTagData.getUserId());
            if (group != null) {
                result.put(experiment.getKey(), group.getValue(), group.getTag());
            }
        }
        if (mShowLog) {
            Log.i(TAG, mFrom + " abResult: " + result.toJson());
        }
        return result;
    }

    private AbExperiment.AbGroup pickGroup(AbExperiment experiment, String userId) {
        List<AbExperiment.AbGroup> groups = experiment.getGroups();
        if (groups == null) {
            return null;
        }
        int total = 0;
        for (AbExperiment.AbGroup group : groups) {
            total += Math.max(0, group.getWeight());
        }
        if (total <= 0) {
            return null;
        }
        // floorMod keeps the bucket in 0..total-1 even for a negative hash, and the same id and
        // key always land in the same bucket while weights stay the same. Example: weights 30 and
        // 70 with bucket 45 give 45-30=15, then 15-70=-55, so the second group is picked.
        int bucket = Math.floorMod((userId + experiment.getKey()).hashCode(), total);
        for (AbExperiment.AbGroup group : groups) {
            bucket -= Math.max(0, group.getWeight());
            if (bucket < 0) {
                return group;
            }
        }
        return null;
    }

    /**
     * Countries, advertising-id presence and flow domains are checked; a boundary that restricts
     * anything else this part has no data for leaves the user out.
     */
    private boolean inBoundary(AbParamsBoundary boundary, AbUserTagData userTagData,
            Map<String, String> flowDomainData) {
        if (boundary == null) {
            return true;
        }
        if (isSet(boundary.getCountries())
                && !containsIgnoreCase(boundary.getCountries(), AbCenterUtil.getCountry(mContext))) {
            return false;
        }
        String hasAdIdentify = boundary.getHasAdIdentify();
        // Empty or "all" does not restrict; "yes" keeps only users with a gaid, and any other
        // value keeps only users without one. For "yes" with an empty gaid both sides are true, so
        // the user is left out; for "no" with a gaid both are false, and the user is again left
        // out.
        if (!TextUtils.isEmpty(hasAdIdentify) && !"all".equalsIgnoreCase(hasAdIdentify)
                && "yes".equalsIgnoreCase(hasAdIdentify) == TextUtils.isEmpty(userTagData.getGaid())) {
            return false;
        }
        // None of these fields can be checked here, so setting any of them, or a positive
        // createDt, excludes every user.
        if (isSet(boundary.getDeviceCategory()) || isSet(boundary.getMediaSource())
                || isSet(boundary.getCampaignId()) || isSet(boundary.getLivingDaysRange())
                || isSet(boundary.getOsVersionRange()) || isSet(boundary.getDeviceRamTypeRange())
                || isSet(boundary.getDeviceResolutionType()) || boundary.getCreateDt() > 0
                || isSet(boundary.getUserTags()) || !TextUtils.isEmpty(boundary.getFirstAppVersionNum())) {
            return false;
        }
        if (boundary.getFlowDomains() != null) {
            for (AbParamsBoundary.AbFlowDomain domain : boundary.getFlowDomains()) {
                if (domain == null || !isSet(domain.getDomainTagValue())) {
                    continue;
                }
                // A tag missing from flowDomainData gives null, which matches no listed value, so
                // the user is left out.
                String value = flowDomainData == null ? null : flowDomainData.get(domain.getDomainTag());
                if (!domain.getDomainTagValue().contains(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isSet(List<?> list) {
        return list != null && !list.isEmpty();
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            // Null items are skipped, and a null country matches nothing, so a set country list
            // excludes a user whose country is unknown.
            if (item != null && item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
