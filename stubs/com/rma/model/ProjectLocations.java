/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The user's list of project locations, kept in java.util.prefs
 * under the node com/rma/model/ProjectLocations/<application> (the application is the
 * browser's class name, the system property "ProjectLocations.Application", or "default"), as
 * Count, Name<i> and Directory<i>. Also the sub-directory names the application uses under
 * each location (RTS: watershed, forecast, database) and the current base directory.
 */
package com.rma.model;

public class ProjectLocations {
    private static java.lang.String projectSubdirectory;
    private static java.lang.String forecastSubdirectory;
    private static java.lang.String dataSubdirectory;
    private static java.lang.String baseDirectory;
    private static java.util.List<com.rma.model.ProjectLocation> cache;
    public ProjectLocations() {}

    /** The locations, in the order they were stored; reload true re-reads the preferences. */
    public static synchronized java.util.List<com.rma.model.ProjectLocation> getProjectLocations(boolean reload) {
        if (cache == null || reload) cache = read();
        return new java.util.ArrayList<>(cache);
    }
    /** Replaces the stored locations (entries that are not ProjectLocation objects are skipped). */
    public static synchronized void setProjectLocations(java.util.List locations) {
        java.util.List<ProjectLocation> list = new java.util.ArrayList<>();
        if (locations != null) for (java.lang.Object o : locations) if (o instanceof ProjectLocation) list.add((ProjectLocation) o);
        java.util.prefs.Preferences node = node();
        try {
            node.clear();
            node.putInt("Count", list.size());
            for (int i = 0; i < list.size(); i++) {
                ProjectLocation pl = list.get(i);
                node.put("Name" + i, pl.getName() == null ? "" : pl.getName());
                node.put("Directory" + i, pl.getDirectory() == null ? "" : pl.getDirectory());
            }
            node.flush();
        } catch (java.util.prefs.BackingStoreException e) {
            System.out.println("ProjectLocations.setProjectLocations:" + e);
        }
        cache = list;
    }

    private static java.util.List<ProjectLocation> read() {
        java.util.List<ProjectLocation> list = new java.util.ArrayList<>();
        java.util.prefs.Preferences node = node();
        int n = node.getInt("Count", 0);
        for (int i = 0; i < n; i++) {
            java.lang.String dir = node.get("Directory" + i, null);
            if (dir == null || dir.isEmpty()) continue;
            list.add(new ProjectLocation(node.get("Name" + i, dir), dir));
        }
        return list;
    }

    private static java.util.prefs.Preferences node() {
        java.lang.String app = System.getProperty("ProjectLocations.Application");
        if (app == null) {
            java.lang.Object b = com.rma.client.Browser.getBrowser();
            app = b != null ? b.getClass().getName() : "default";
        }
        return java.util.prefs.Preferences.userRoot().node("com/rma/model/ProjectLocations").node(app.replace('/', '_'));
    }

    public static java.lang.String getProjectSubdirectory() { return projectSubdirectory; }
    public static java.lang.String getForecastSubdirectory() { return forecastSubdirectory; }
    public static java.lang.String getDataSubdirectory() { return dataSubdirectory; }
    public static java.lang.String getBaseDirectory() { return baseDirectory; }
    public static void setForecastSubdirectory(java.lang.String subdirectory) { ProjectLocations.forecastSubdirectory = subdirectory; }
    public static void setProjectSubdirectory(java.lang.String subdirectory) { ProjectLocations.projectSubdirectory = subdirectory; }
    public static void setDataSubdirectory(java.lang.String subdirectory) { ProjectLocations.dataSubdirectory = subdirectory; }
    public static void setBaseDirectory(java.lang.String directory) { ProjectLocations.baseDirectory = directory; }
}
