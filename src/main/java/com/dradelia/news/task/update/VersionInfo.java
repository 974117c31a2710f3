package com.dradelia.news.task.update;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The data of checkAppUpdate: where the new package is, what it brings, its version and the
 * lowest version that may still run.
 */
public class VersionInfo {

    @JsonProperty("url")
    private String url;

    @JsonProperty("desc")
    private String desc;

    @JsonProperty("version")
    private String version;

    @JsonProperty("minVersion")
    private String minVersion;

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }

    public String getMinVersion() {
        return minVersion;
    }
}
