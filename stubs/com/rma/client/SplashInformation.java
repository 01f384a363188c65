/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class SplashInformation {
    public java.lang.Object appName;
    public java.lang.Object appDescription;
    public java.lang.Object minTime;
    public java.lang.Object waitTime;
    public java.lang.Object image;
    public java.lang.Object clientAppClass;
    public java.lang.Object companyName;
    public java.lang.Object companyName2;
    public java.lang.Object companyName3;
    public java.lang.Object addressLine1;
    public java.lang.Object addressLine2;
    public java.lang.Object addressLine3;
    public java.lang.Object hasAboutPanel;
    public java.lang.Object hasBugsPanel;
    public java.lang.Object reportBugsFile;
    public java.lang.Object hasSupportPanel;
    public java.lang.Object supportFile;
    public int width;
    public int height;
    public java.lang.Object url;
    public java.lang.Object urlName;
    public java.lang.Object usersManual;
    public java.lang.Object whatisUrl;
    public java.lang.Object appIcon;
    public java.lang.Object parent;
    public SplashInformation() {}
}
