/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The project framework's texts: key prefixes in the resource bundle
 * com.rma.model.Project (Project.ProjectExtension, NewProject.NoCrsSelected,
 * Manager.OnNewFileExistsMessage(.Title), StreamAlignment.Information); a missing key gives the
 * prefix itself (see com.rma.util.I18n).
 */
package com.rma.model;

public class ProjectI18n extends com.rma.util.I18n {
    public static final java.lang.String BUNDLE_NAME = "com.rma.model.Project";
    public ProjectI18n() {}
    protected ProjectI18n(java.lang.String prefix, java.lang.String bundleName) { super(prefix, bundleName); }
    public static com.rma.util.I18n getI18n(java.lang.String key) { return new ProjectI18n(key, BUNDLE_NAME); }
}
