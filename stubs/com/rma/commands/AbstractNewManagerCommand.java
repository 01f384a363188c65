/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Creates a manager of getManagerClass() in a project: doCommand()
 * makes it with Project.createManager(class, name, description), gives it getFile() (the given
 * file when it ends with "." + getExtension(), else <given folder>/<name>.<extension>), adds it
 * to the project (when _addToProject), saves it and calls displayManager (which shows it in the
 * browser frame, when there is one). The constructor only stores its arguments; the caller runs
 * the command (cmdManager.invokeCommand).
 */
package com.rma.commands;

public class AbstractNewManagerCommand extends com.rma.commands.AbstractCommand implements com.rma.model.Manager {
    public com.rma.model.AbstractManager _manager;
    public java.lang.String _name;
    public java.lang.String _description;
    public com.rma.client.BrowserProject _project;
    public boolean _addToProject = true;
    private com.rma.io.RmaFile _file;
    public AbstractNewManagerCommand() {}
    public AbstractNewManagerCommand(java.lang.Object project, java.lang.String name, java.lang.String description, com.rma.io.RmaFile file) {
        if (project instanceof com.rma.client.BrowserProject) _project = (com.rma.client.BrowserProject) project;
        _name = name;
        _description = description;
        _file = file;
    }
    /** The manager's class name; subclasses override. */
    public java.lang.String getManagerClass() { return null; }
    public java.lang.String getManagerType() { return null; }
    /** The manager file's extension (without the dot); subclasses override. */
    public java.lang.String getExtension() { return null; }
    @SuppressWarnings("unchecked")
    public <R extends hec.lang.NamedType> R getManager() { return (R) _manager; }
    /** The manager's file: the given file, or <given folder (default: the project folder)>/<name>.<extension>. */
    public com.rma.io.RmaFile getFile() {
        java.lang.String ext = getExtension();
        java.lang.String dot = ext == null || ext.isEmpty() ? "" : (ext.startsWith(".") ? ext : "." + ext);
        if (_file != null && (dot.isEmpty() || _file.getName().toLowerCase().endsWith(dot.toLowerCase())) && !_file.isDirectory())
            return _file;
        java.lang.String dir = _file != null ? _file.getPath() : (_project == null ? null : _project.getProjectDirectory());
        if (dir == null) return null;
        return new com.rma.io.RmaFile(rma.util.RMAIO.concatPath(dir, rma.util.RMAIO.userNameToFileName(_name) + dot));
    }
    public boolean doCommand() {
        if (_project == null || getManagerClass() == null) return false;
        _manager = _project.createManager(getManagerClass(), _name, _description);
        if (_manager == null) return false;
        _manager.setFile(getFile());
        if (_addToProject) _project.addManager(_manager);
        _manager.saveData();
        displayManager(_manager);
        return true;
    }
    /** Shows the new manager in the browser frame, when there is one. */
    protected void displayManager(com.rma.model.Manager manager) {
        com.rma.client.BrowserFrame frame = com.rma.client.Browser.getBrowserFrame();
        if (frame != null && !java.awt.GraphicsEnvironment.isHeadless()) frame.displayManager(manager);
    }
    public java.lang.String getName() { return _name; }
    public com.rma.model.Project getProject() { return _project; }
}
