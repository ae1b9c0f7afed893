/*
 * Holds the fields Gson fills from the update check's data object, exposed only through getters.
 * UpdateTools.parseUpdate uses isUpdated and isPatch to choose between prompting an update and
 * ignoring it.
 */
package com.aldemex.plugin.update.module;

/**
 * The "data" object of the update server's checkUpdate reply (read by Gson, so the field names are
 * the JSON keys). pkgType: "0" 完整包, "1" 补丁包; method, completeTrigger: see UpdateLocalInfo.
 */
public class UpdateServerInfo {
    private String id;
    private String info;
    private String updateHints;
    private String version;
    private String appUrl;
    private String pkgMD5;
    private String pkgType;
    /**
     * A missing key leaves this false, and that alone makes parseUpdate ignore a full package.
     */
    private boolean updated;
    private long pkgFileSize;
    private int method;
    private int strategyTrigger;
    private int completeTrigger;
    private int networkRequire;

    /**
     * The literal comes first, so a missing pkgType (null) reads as a full package instead of
     * throwing.
     */
    public boolean isPatch() {
        return "1".equals(pkgType);
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getUpdateHints() {
        return updateHints;
    }

    public String getVersion() {
        return version;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPkgMD5() {
        return pkgMD5;
    }

    public String getPkgType() {
        return pkgType;
    }

    public boolean isUpdated() {
        return updated;
    }

    public long getPkgFileSize() {
        return pkgFileSize;
    }

    public int getMethod() {
        return method;
    }

    public int getStrategyTrigger() {
        return strategyTrigger;
    }

    public int getCompleteTrigger() {
        return completeTrigger;
    }

    public int getNetworkRequire() {
        return networkRequire;
    }
}
