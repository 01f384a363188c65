/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The project factory of the browser applications. Dialog flow:
 * createNewObjectPanel() (subclasses give their NewProjectPanel), validPanel(panel) ->
 * validatePanel(panel) (name given, a location chosen, the project file not there yet; throws
 * IllegalStateException with the message to show), createObject(panel) -> createNewProject(panel):
 * the project file <selected folder>/<name>.<extension> (or the selected file when it already has
 * the extension), createProject(name, description, units, coordinate system, file) ->
 * createProject(name, description, file), then saveProject(). The new project is returned, not
 * yet opened: NewProjectFactory.openNewProject(project) makes it current.
 * _existingProject (save-as) and _startDir seed the panel. A generic (non project) panel is only
 * checked for a name.
 */
package com.rma.client;

public class NewBrowserProjectFactory extends com.rma.factories.NewProjectFactory implements com.rma.factories.NewObjectFactory {
    public com.rma.model.Project _existingProject;
    public java.lang.String _startDir;
    public NewBrowserProjectFactory() {}
    public NewBrowserProjectFactory(com.rma.model.Project a0) { this._existingProject = a0; }

    public void setStartDirectory(java.lang.String a0) { this._startDir = a0; }
    public void setExistingProject(com.rma.model.Project a0) { this._existingProject = a0; }

    public void openProject(com.rma.io.RmaFile a0) { super.openProject(a0); }

    /** The panel's checks; throws IllegalStateException with the message to show. */
    protected void validatePanel(com.rma.ui.NewProjectPanel a0) {
        java.lang.String name = a0.getSelectedName();
        if (name == null || name.trim().isEmpty())
            throw new IllegalStateException("Please enter a name.");
        validateProjectPath(a0);
    }
    /** A location must be chosen and the project file must not exist yet. */
    public void validateProjectPath(com.rma.ui.NewProjectPanel a0) {
        com.rma.io.RmaFile f = getProjectFile(a0.getSelectedFile(), a0.getSelectedName());
        if (f == null) throw new IllegalStateException("Please choose where to create it.");
        if (f.exists()) throw new IllegalStateException(f.getPath() + " already exists.");
    }
    public void validPanel(javax.swing.JComponent a0) throws java.lang.IllegalStateException {
        if (a0 instanceof com.rma.ui.NewProjectPanel) validatePanel((com.rma.ui.NewProjectPanel) a0);
        else if (a0 instanceof com.rma.ui.GenericNewObjectPanel) {
            java.lang.String name = ((com.rma.ui.GenericNewObjectPanel) a0).getSelectedName();
            if (name == null || name.trim().isEmpty()) throw new IllegalStateException("Please enter a name.");
            java.io.File dir = ((com.rma.ui.GenericNewObjectPanel) a0).getSelectedFile();
            com.rma.io.RmaFile f = dir == null ? null : getProjectFile(dir, name);
            if (f != null && f.isFile()) throw new IllegalStateException(f.getPath() + " already exists.");
        }
    }
    public java.lang.Object createObject(javax.swing.JComponent a0) {
        if (a0 instanceof com.rma.ui.NewProjectPanel) return createNewProject((com.rma.ui.NewProjectPanel) a0);
        return null;
    }

    /** Creates and saves the project the panel describes; returns it (not yet current), or null. */
    protected java.lang.Object createNewProject(com.rma.ui.NewProjectPanel a0) {
        com.rma.io.RmaFile f = getProjectFile(a0.getSelectedFile(), a0.getSelectedName());
        if (f == null) return null;
        com.rma.model.Project p = createProject(a0.getSelectedName(), a0.getSelectedDescription(),
                a0.getSelectedUnitSystem(), a0.getCoordinateReferenceSystem(), f);
        if (p == null) return null;
        p.saveProject();
        a0.saveLastDirectory();
        return p;
    }

    /** The project file for a selection: the file itself when it has the extension, else folder/<name>.<extension>. */
    public com.rma.io.RmaFile getProjectFile(java.io.File a0, java.lang.String a1) {
        if (a0 == null) return null;
        java.lang.String ext = "." + getProjectFileExtension();
        if (a0.getName().toLowerCase().endsWith(ext.toLowerCase()) && !a0.isDirectory())
            return a0 instanceof com.rma.io.RmaFile ? (com.rma.io.RmaFile) a0 : new com.rma.io.RmaFile(a0.getPath());
        if (a1 == null || a1.trim().isEmpty()) return null;
        return new com.rma.io.RmaFile(a0.getPath(), rma.util.RMAIO.userNameToFileName(a1) + ext);
    }

    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, com.rma.io.RmaFile a2) { return null; }
    /**
     * Creates the project in the file (a folder gives folder/<name>.<extension>; the folder is
     * made) and sets its unit system and coordinate system.
     */
    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, int a2, hec.map.crs.CoordinateReferenceSystem a3, com.rma.io.RmaFile a4) {
        com.rma.io.RmaFile f = a4 != null && a4.isDirectory() ? getProjectFile(a4, a0) : a4;
        if (f == null) return null;
        java.io.File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        com.rma.model.Project p = createProject(a0, a1, f);
        if (p == null) return null;
        p.setUnitSystem(a2);
        if (a3 != null) p.setCoordinateReferenceSystem(a3);
        return p;
    }
    public javax.swing.JComponent createNewObjectPanel() { return null; }
}
