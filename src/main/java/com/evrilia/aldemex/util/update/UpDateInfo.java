package com.evrilia.aldemex.util.update;

/**
 * A new app version: its name, where the package is, and whether the update is forced
 * ("1"), offered ("0") or not needed ("2").
 */
public class UpDateInfo {

    private String versionName;
    private String forced;
    private String filePath;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getForced() {
        return forced;
    }

    public void setForced(String forced) {
        this.forced = forced;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
