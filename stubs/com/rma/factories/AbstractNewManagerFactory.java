/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The factory of a "new manager" dialog (NewObjectDialog): its panel is
 * a GenericNewObjectPanel; validPanel wants a name; createObject runs the subclass's createCommand
 * (project, name, description, the panel's folder or else the project folder) through the command
 * manager and returns the manager it made.
 */
package com.rma.factories;

public class AbstractNewManagerFactory implements NewObjectFactory {
    public AbstractNewManagerFactory() {}
    public AbstractNewManagerFactory(com.rma.util.I18n a0) {}
    public int getMaximumNameLength() { return 0; }
    /** The command that makes the manager; subclasses override. */
    protected com.rma.commands.AbstractNewManagerCommand createCommand(com.rma.model.Project proj, java.lang.String name,
            java.lang.String desc, com.rma.io.RmaFile file) { return null; }
    @Override
    public void validPanel(javax.swing.JComponent panel) throws java.lang.IllegalStateException {
        if (panel instanceof com.rma.ui.GenericNewObjectPanel && ((com.rma.ui.GenericNewObjectPanel) panel).getSelectedName().trim().isEmpty())
            throw new java.lang.IllegalStateException("Please enter a name.");
    }
    @Override
    public java.lang.Object createObject(javax.swing.JComponent component) {
        com.rma.ui.GenericNewObjectPanel panel = (com.rma.ui.GenericNewObjectPanel) component;
        com.rma.model.Project proj = com.rma.model.Project.getCurrentProject();
        com.rma.io.RmaFile dir = panel.getSelectedFile();
        if (dir == null) dir = new com.rma.io.RmaFile(proj.getProjectDirectory());
        com.rma.commands.AbstractNewManagerCommand cmd = createCommand(proj, panel.getSelectedName().trim(), panel.getSelectedDescription(), dir);
        if (cmd == null) return null;
        com.rma.commands.AbstractCommand.cmdManager.invokeCommand(cmd);
        return cmd.getManager();
    }
}
