/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The factory of an application's projects (registered in
 * NewObjectFactoryList under the project label, its toString()). Subclasses implement
 * createProject(name, description, projectFile), which only builds the project object (with
 * its default managers when the file does not exist yet).
 * - openProject(file): createProject(null, null, file), loadProjectFileAsCurrent() (the file is
 *   read with the project current, no event fired), then makes it the current project
 *   (Project.setCurrentProject: projectClosed for the previous one, projectOpened/projectLoaded).
 * - openNewProject(project): makes a project returned by createObject current.
 * - createOpenObjectPanel()/openObject(panel): a file chooser on the project file extension.
 */
package com.rma.factories;

public class NewProjectFactory implements com.rma.factories.NewObjectFactory {
    public NewProjectFactory() {}

    public boolean isProjectFactory() { return true; }

    /** Builds the project object for the file; subclasses override. */
    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, com.rma.io.RmaFile a2) { return null; }

    /** Opens an existing project file and makes it current; false when it cannot be read. */
    public boolean openProjectFile(com.rma.io.RmaFile projectFile) {
        if (projectFile == null || !projectFile.isFile()) {
            System.out.println("NewProjectFactory.openProject:no project file " + projectFile);
            return false;
        }
        com.rma.model.Project p = createProject(null, null, projectFile);
        if (p == null) return false;
        if (!p.loadProjectFileAsCurrent()) {
            System.out.println("NewProjectFactory.openProject:failed to read " + projectFile);
            return false;
        }
        com.rma.model.Project.setCurrentProject(p);
        return true;
    }
    public void openProject(com.rma.io.RmaFile projectFile) { openProjectFile(projectFile); }

    /** Makes a project made by createObject the current project (closing the previous one). */
    public static void openNewProject(java.lang.Object project) {
        if (project instanceof com.rma.model.Project) com.rma.model.Project.setCurrentProject(project);
    }

    /** The project file extension without a dot: the browser's, else "prj". */
    public java.lang.Object getProjectFileExtension() {
        com.rma.client.Browser b = com.rma.client.Browser.getBrowser();
        java.lang.String ext = b == null ? null : b.getProjectFileExtension();
        if (ext == null || ext.isEmpty()) ext = "prj";
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }
    public java.lang.Object getProjectFileExtensionDescription() {
        com.rma.client.Browser b = com.rma.client.Browser.getBrowser();
        java.lang.String label = b == null ? null : b.getProjectLabel();
        return (label == null ? "Project" : label) + " (*." + getProjectFileExtension() + ")";
    }

    public javax.swing.JComponent createOpenObjectPanel() {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(
                String.valueOf(getProjectFileExtensionDescription()), String.valueOf(getProjectFileExtension())));
        chooser.setControlButtonsAreShown(false);
        return chooser;
    }
    public void openObject(javax.swing.JComponent component) {
        if (component instanceof javax.swing.JFileChooser) {
            java.io.File f = ((javax.swing.JFileChooser) component).getSelectedFile();
            if (f != null) openProject(new com.rma.io.RmaFile(f.getPath()));
        }
    }

    public java.lang.String toString() {
        com.rma.client.Browser b = com.rma.client.Browser.getBrowser();
        java.lang.String label = b == null ? null : b.getProjectLabel();
        return label != null ? label : getClass().getSimpleName();
    }
}
