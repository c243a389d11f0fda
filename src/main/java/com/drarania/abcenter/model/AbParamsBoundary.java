/*
 * One experiment's targeting rules, checked by AbCenterHelper.inBoundary, which keeps a user only
 * if every restricting field matches. The device, media, campaign, range, user-tag, create-date
 * and first-version fields cannot be checked there, so setting any of them excludes every user.
 */
package com.drarania.abcenter.model;

import java.util.List;

/**
 * Which users an experiment applies to; an empty field does not restrict.
 */
public class AbParamsBoundary {
    /**
     * Compared ignoring case with AbCenterUtil.getCountry.
     */
    private List<String> countries;
    /**
     * Empty or "all" keeps everyone, "yes" keeps only users with a gaid, and any other value keeps
     * only users without one.
     */
    private String hasAdIdentify;
    private List<String> deviceCategory;
    private List<String> mediaSource;
    private List<String> campaignId;
    private List<String> livingDaysRange;
    private List<String> osVersionRange;
    private List<String> deviceRamTypeRange;
    private List<String> deviceResolutionType;
    /**
     * Zero counts as unset; any positive value makes inBoundary leave the user out.
     */
    private long createDt;
    private List<String> userTags;
    private String firstAppVersionNum;
    /**
     * Each entry lists the values allowed for one tag, and the user's value for that tag must be
     * one of them.
     */
    private List<AbFlowDomain> flowDomains;

    public List<String> getCountries() {
        return countries;
    }

    public String getHasAdIdentify() {
        return hasAdIdentify;
    }

    public List<String> getDeviceCategory() {
        return deviceCategory;
    }

    public List<String> getMediaSource() {
        return mediaSource;
    }

    public List<String> getCampaignId() {
        return campaignId;
    }

    public List<String> getLivingDaysRange() {
        return livingDaysRange;
    }

    public List<String> getOsVersionRange() {
        return osVersionRange;
    }

    public List<String> getDeviceRamTypeRange() {
        return deviceRamTypeRange;
    }

    public List<String> getDeviceResolutionType() {
        return deviceResolutionType;
    }

    public long getCreateDt() {
        return createDt;
    }

    public List<String> getUserTags() {
        return userTags;
    }

    public String getFirstAppVersionNum() {
        return firstAppVersionNum;
    }

    public List<AbFlowDomain> getFlowDomains() {
        return flowDomains;
    }

    /**
     * A flow-domain tag and the values it may take.
     */
    public static class AbFlowDomain {
        private String domainTag;
        private List<String> domainTagValue;

        public String getDomainTag() {
            return domainTag;
        }

        public List<String> getDomainTagValue() {
            return domainTagValue;
        }
    }
}
