/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class ProjectLocations {
    private static java.lang.String projectSubdirectory;
    private static java.lang.String forecastSubdirectory;
    private static java.lang.String dataSubdirectory;
    private static java.lang.String baseDirectory;
    public ProjectLocations() {}
    public static java.util.List getProjectLocations(boolean a0) { return null; }
    public static void setProjectLocations(java.util.List a0) {}
    public static java.lang.String getProjectSubdirectory() { return projectSubdirectory; }
    public static java.lang.String getForecastSubdirectory() { return forecastSubdirectory; }
    public static java.lang.String getDataSubdirectory() { return dataSubdirectory; }
    public static java.lang.String getBaseDirectory() { return baseDirectory; }
    public static void setForecastSubdirectory(java.lang.String a0) { ProjectLocations.forecastSubdirectory = a0; }
    public static void setProjectSubdirectory(java.lang.String a0) { ProjectLocations.projectSubdirectory = a0; }
    public static void setDataSubdirectory(java.lang.String a0) { ProjectLocations.dataSubdirectory = a0; }
    public static void setBaseDirectory(java.lang.String a0) { ProjectLocations.baseDirectory = a0; }
}
