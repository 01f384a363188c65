/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.editors;

public class ComputeSelectorDialog {
    public java.awt.event.ActionListener _selectAllAction;
    public com.rma.editors.simulationTree _simulationTree;
    public com.rma.client.ObjectChooser _root;
    public com.rma.ui.ProjectTree _treeModel;
    public ComputeSelectorDialog() {}
    public ComputeSelectorDialog(java.awt.Window a0, java.lang.Object a1) {}
    protected void computesCompleted() {}
    public void computeSimulationsAction() {}
    protected void buildControls(java.lang.String a0) {}
    public com.rma.client.ObjectChooser getContentPane() { return null; }
    protected void addListeners() {}
    public void selectAllTreeNodes() {}
    public void deselectAllTreeNodes() {}
    public java.util.List getCheckedSims() { return null; }
    public void setVisible(boolean a0) {}
    public void closeWindow() {}
    public com.rma.swing.tree.DefaultCheckBoxNode createTreeItem(com.rma.model.Computable a0) { return null; }
    public void expandAll() {}
    public void pack() {}
    public void setGlassPane(hec.util.AnimatedWaitGlassPane a0) {}
    protected void computeStarting(com.rma.model.Computable a0) {}
    public java.lang.String getComputeCount() { return null; }
    public java.util.concurrent.ExecutorService computeSimulations() { return null; }
    public boolean shouldSelectOutOfDate() { return false; }
    public void selectSimulation(java.lang.String a0) {}
    protected java.lang.Thread getFutureThreadWaiterThread(java.util.concurrent.ExecutorService a0, java.util.concurrent.ExecutorCompletionService<com.rma.editors.ComputeSelectorDialog.ComputeResults> a1) { return null; }

    public static class ComputeResults {
        public ComputeResults() {}
    }
}
