package com.master.languagemidu.model;

/**
 * The remote config document, as Gson reads it.
 */
public class ConfigInfo {
    /**
     * Fields missing from the JSON stay null, or 0 for appVersion.
     */
    private String showBanner;
    private String showSplash;
    private int appVersion;

    public String getShowBanner() {
        return showBanner;
    }

    public String getShowSplash() {
        return showSplash;
    }

    public int getAppVersion() {
        return appVersion;
    }
}
