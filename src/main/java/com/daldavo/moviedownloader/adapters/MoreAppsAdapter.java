/*
 * Plain value holder for one app entry's name, package and logo string, set once in the
 * constructor and read through getters; it does no view adapting.
 */
package com.daldavo.moviedownloader.adapters;

public class MoreAppsAdapter {
    private String appLogo;
    private String appName;
    private String appPackage;
    /**
     * The argument order (name, package, logo) differs from the field order.
     */
    public MoreAppsAdapter(String appName, String appPackage, String appLogo) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appLogo = appLogo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
