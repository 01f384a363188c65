/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Saves a project
 * as another: the original project's folder is copied into the new one's (files and folders the
 * exclude filter accepts, at their place in the new folder, are left out), copyFinished is told
 * how many files were copied, and openProject opens the new project: the original's project
 * file under the new name, renamed and saved.
 */
package com.rma.commands;

public class SaveAsProjectCommand implements com.rma.model.SaveAsProjectCmd {
    public com.rma.model.Project _origProject;
    public com.rma.model.Project _saveAsProject;
    /** The original project's file. */
    public com.rma.io.RmaFile _origFile;
    public SaveAsProjectCommand() {}
    public boolean saveProjectAs(com.rma.model.Project origProject, com.rma.model.Project saveAsProject) {
        _origProject = origProject;
        _saveAsProject = saveAsProject;
        _origFile = origProject.getProjectFile();
        return doCommand();
    }
    protected java.io.FilenameFilter getExcludeFilter() { return null; }
    public boolean doCommand() {
        java.io.File from = new java.io.File(_origProject.getProjectDirectory());
        java.io.File to = new java.io.File(_saveAsProject.getProjectDirectory());
        int[] copied = {0};
        try {
            copy(from, to, to, copied);
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(com.rma.client.Browser.getBrowserFrame(), "Save As: cannot copy " + from + " to " + to + ": " + e.getMessage());
            return false;
        }
        copyFinished(copied[0]);
        return true;
    }
    private void copy(java.io.File dir, java.io.File dest, java.io.File newRoot, int[] copied) throws java.io.IOException {
        java.io.File[] files = dir.listFiles();
        if (files == null) return;
        java.io.FilenameFilter exclude = getExcludeFilter();
        dest.mkdirs();
        for (java.io.File f : files) {
            java.io.File target = new java.io.File(dest, f.getName());
            if (f.equals(newRoot) || exclude != null && exclude.accept(dest, f.getName())) continue;
            if (f.isDirectory()) {
                copy(f, target, newRoot, copied);
            } else {
                java.nio.file.Files.copy(f.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                copied[0]++;
            }
        }
    }
    public void copyFinished(int a0) {}
    /** The original's project file copied to the new one's, opened, given the new name and description, and saved. */
    public void openProject() {
        java.io.File file = new java.io.File(_saveAsProject.getProjectFile().getAbsolutePath());
        try {
            java.nio.file.Files.copy(new java.io.File(_origFile.getAbsolutePath()).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(com.rma.client.Browser.getBrowserFrame(), "Save As: cannot write " + file + ": " + e.getMessage());
            return;
        }
        com.rma.client.Browser.getBrowserFrame().projectOpen(file.getPath());
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        if (file.equals(new java.io.File(p.getProjectFile().getAbsolutePath()))) {
            p.setName(_saveAsProject.getName());
            p.setDescription(_saveAsProject.getDescription());
            p.saveProject();
        }
    }
}
