package com.drarania.abcenter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The parsed A/B config. AbCenterHelper uses its experiments, read from the JSON field "params",
 * and its flow-domain tags, read from "flow_domain_params", while the version code and layers are
 * only carried along.
 */
public class AbFullConfig {
    private long versionCode;
    private List<String> layers;
    @SerializedName("params")
    private List<AbExperiment> experimentList;
    /**
     * The flow-domain tags a user is put in, each with its values; the first value is the default.
     */
    @SerializedName("flow_domain_params")
    private List<AbParamsBoundary.AbFlowDomain> flowDomainParams;

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public List<String> getLayers() {
        return layers;
    }

    public void setLayers(List<String> layers) {
        this.layers = layers;
    }

    public List<AbExperiment> getExperimentList() {
        return experimentList;
    }

    /**
     * Named after the JSON field "params"; it sets the list that getExperimentList returns.
     */
    public void setParams(List<AbExperiment> experimentList) {
        this.experimentList = experimentList;
    }

    public List<AbParamsBoundary.AbFlowDomain> getFlowDomainParams() {
        return flowDomainParams;
    }
}
