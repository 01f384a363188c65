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
    public NewBrowserProjectFactory(com.rma.model.Project existingProject) { this._existingProject = existingProject; }

    public void setStartDirectory(java.lang.String startDirectory) { this._startDir = startDirectory; }
    public void setExistingProject(com.rma.model.Project existingProject) { this._existingProject = existingProject; }

    public void openProject(com.rma.io.RmaFile projectFile) { super.openProject(projectFile); }

    /** The panel's checks; throws IllegalStateException with the message to show. */
    protected void validatePanel(com.rma.ui.NewProjectPanel panel) {
        java.lang.String name = panel.getSelectedName();
        if (name == null || name.trim().isEmpty())
            throw new IllegalStateException("Please enter a name.");
        validateProjectPath(panel);
    }
    /** A location must be chosen and the project file must not exist yet. */
    public void validateProjectPath(com.rma.ui.NewProjectPanel panel) {
        com.rma.io.RmaFile f = getProjectFile(panel.getSelectedFile(), panel.getSelectedName());
        if (f == null) throw new IllegalStateException("Please choose where to create it.");
        if (f.exists()) throw new IllegalStateException(f.getPath() + " already exists.");
    }
    public void validPanel(javax.swing.JComponent panel) throws java.lang.IllegalStateException {
        if (panel instanceof com.rma.ui.NewProjectPanel) validatePanel((com.rma.ui.NewProjectPanel) panel);
        else if (panel instanceof com.rma.ui.GenericNewObjectPanel) {
            java.lang.String name = ((com.rma.ui.GenericNewObjectPanel) panel).getSelectedName();
            if (name == null || name.trim().isEmpty()) throw new IllegalStateException("Please enter a name.");
            java.io.File dir = ((com.rma.ui.GenericNewObjectPanel) panel).getSelectedFile();
            com.rma.io.RmaFile f = dir == null ? null : getProjectFile(dir, name);
            if (f != null && f.isFile()) throw new IllegalStateException(f.getPath() + " already exists.");
        }
    }
    public java.lang.Object createObject(javax.swing.JComponent panel) {
        if (panel instanceof com.rma.ui.NewProjectPanel) return createNewProject((com.rma.ui.NewProjectPanel) panel);
        return null;
    }

    /** Creates and saves the project the panel describes; returns it (not yet current), or null. */
    protected java.lang.Object createNewProject(com.rma.ui.NewProjectPanel panel) {
        com.rma.io.RmaFile f = getProjectFile(panel.getSelectedFile(), panel.getSelectedName());
        if (f == null) return null;
        com.rma.model.Project p = createProject(panel.getSelectedName(), panel.getSelectedDescription(),
                panel.getSelectedUnitSystem(), panel.getCoordinateReferenceSystem(), f);
        if (p == null) return null;
        p.saveProject();
        panel.saveLastDirectory();
        return p;
    }

    /** The project file for a selection: the file itself when it has the extension, else folder/<name>.<extension>. */
    public com.rma.io.RmaFile getProjectFile(java.io.File selection, java.lang.String name) {
        if (selection == null) return null;
        java.lang.String ext = "." + getProjectFileExtension();
        if (selection.getName().toLowerCase().endsWith(ext.toLowerCase()) && !selection.isDirectory())
            return selection instanceof com.rma.io.RmaFile ? (com.rma.io.RmaFile) selection : new com.rma.io.RmaFile(selection.getPath());
        if (name == null || name.trim().isEmpty()) return null;
        return new com.rma.io.RmaFile(selection.getPath(), rma.util.RMAIO.userNameToFileName(name) + ext);
    }

    public com.rma.model.Project createProject(java.lang.String a0, java.lang.String a1, com.rma.io.RmaFile a2) { return null; }
    /**
     * Creates the project in the file (a folder gives folder/<name>.<extension>; the folder is
     * made) and sets its unit system and coordinate system.
     */
    public com.rma.model.Project createProject(java.lang.String name, java.lang.String description, int unitSystem, hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem, com.rma.io.RmaFile file) {
        com.rma.io.RmaFile f = file != null && file.isDirectory() ? getProjectFile(file, name) : file;
        if (f == null) return null;
        java.io.File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        com.rma.model.Project p = createProject(name, description, f);
        if (p == null) return null;
        p.setUnitSystem(unitSystem);
        if (coordinateReferenceSystem != null) p.setCoordinateReferenceSystem(coordinateReferenceSystem);
        return p;
    }
    public javax.swing.JComponent createNewObjectPanel() { return null; }
}
