/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class BrowserFrame extends com.rma.client.Browser implements com.rma.message.MessageTaker {
    public com.rma.ui.ManagerNode _topMenus;
    public com.rma.client.BrowserFrame _scriptEditor;
    public com.rma.client.BrowserFrame _scriptWindow;
    public static java.lang.Object _unitSystem;
    public java.lang.Object _dssVueAction;
    private java.lang.String text;
    public BrowserFrame() {}
    public void newProjectAction(java.lang.String a0) {}
    public boolean addMaps(com.rma.map.SelectedMapsList a0) { return false; }
    protected void buildApplicationToolbar() {}
    protected javax.swing.JMenu buildResultsMenu() { return null; }
    protected javax.swing.JMenu buildProjectMenu() { return null; }
    public boolean resetMaps(com.rma.model.Project a0, com.rma.client.MapSchematic a1) { return false; }
    public void setProject(com.rma.model.Project a0) {}
    public boolean restoreLayoutAction(java.lang.String a0) { return false; }
    public boolean closeProjectAction(com.rma.model.Project a0) { return false; }
    protected void buildTabbedPane() {}
    public void closeAllWindows() {}
    protected boolean askSaveProjectAndManagers(com.rma.model.Project a0) { return false; }
    public boolean saveProjectAction() { return false; }
    public void saveState(org.jdom.Element a0) {}
    public void loadState(org.jdom.Document a0) {}
    public void updateActiveNodes(java.lang.Object a0) {}
    protected void addDefaultManagers(com.rma.client.MapSchematic a0) {}
    protected void addOptionsPageFactories() {}
    public void computeManagerAction() {}
    protected com.rma.client.BrowserDesktop createDesktop() { return null; }
    public javax.swing.JMenu getRestoreLayoutMenu() { return null; }
    public hec.map.appInterface.MapApplicationModule getCurrentModule() { return null; }
    protected com.rma.editors.RenameDlg buildRenameManagerDialog(com.rma.model.Manager a0, java.lang.String a1) { return null; }
    protected com.rma.editors.SaveAsDialog createSaveAsDialog(java.awt.Frame a0, com.rma.model.Manager a1, java.lang.String a2) { return null; }
    public void exitBrowserAction() {}
    protected void buildDefaultControls() {}
    public void addSystemMenuAction(javax.swing.Action a0) {}
    protected void buildApplicationActions() {}
    public com.rma.client.Desktop getDesktop() { return null; }
    public void dssvueAction(java.lang.String a0) {}
    public void dssvueAction() {}
    public com.rma.model.Project getCurrentProject() { return null; }
    public java.util.List getMapSchematicsContainingGlyphType(java.lang.String a0) { return null; }
    protected javax.swing.JMenu getSystemSubmenu(java.lang.String a0) { return null; }
    public <R extends hec.map.MapPanel> R getMapPanel() { return null; }
    public void setWaitCursor() {}
    public void setDefaultCursor() {}
    public com.rma.client.MapSchematic displayManager(java.lang.Object a0) { return null; }
    public void setDefaultTitle(java.lang.String a0) {}
    public void englishUnitSystemAction() {}
    public void siUnitSystemAction() {}
    public com.rma.client.BrowserAction createOpenProjectAction() { return null; }
    public com.rma.client.BrowserPreferences getPreferences() { return null; }
    public javax.swing.JMenuItem findMenuForAction(com.rma.client.BrowserAction a0) { return null; }
    public javax.swing.JMenu getEditMenu() { return null; }
    public void removeToolBarGroup(java.lang.Object a0) {}
    public javax.swing.JMenu getToolsMenu() { return null; }
    public com.rma.ui.ContentTree getContentTree() { return null; }
    public com.rma.ui.ProjectTree getProjectTree() { return null; }
    public javax.swing.JTabbedPane getTabbedPane() { return null; }
    public int getDisplayUnitSystem() { return 0; }
    public java.util.List getMapSchematicList() { return null; }
    public <R> R getActiveTab() { return null; }
    public javax.swing.JMenu getTopMenu(java.lang.String a0) { return null; }
    public com.rma.client.MapSchematic getActiveMapWindow() { return null; }
    public <R extends com.rma.ui.ProjectTab> R getProjectTab() { return null; }
    public com.rma.client.MapSchematic createMapSchematic(java.lang.String a0) { return null; }
    public static void setTabPlacement(javax.swing.JTabbedPane a0, java.lang.String a1, int a2) {}
    public void addMessage(java.lang.String a0, java.lang.String a1) {}
    public javax.swing.Action getAction(java.lang.String a0) { return null; }
    public boolean setActiveTab(java.lang.Object a0) { return false; }
    public void addMessage(java.lang.String a0) {}
    public void removeWindowListener(java.awt.event.WindowAdapter a0) {}
    public java.util.Map<java.lang.String, java.util.List<javax.swing.JMenuItem>> getProjectTabMenus() { return null; }
    public boolean lockProject() { return false; }
    public com.rma.map.SelectedMapsList selectMaps() { return null; }
    public boolean isLoadingState() { return false; }
    public com.rma.ui.BrowserToolBar getToolBar() { return null; }
    public void addToolBarGroup(java.lang.Object a0) {}
    public com.rma.client.MapSchematic createMapSchematic(java.lang.String a0, boolean a1) { return null; }
    public void projectOpen(java.lang.String a0) {}
    public java.awt.Window getTopWindow() { return null; }
    public com.rma.editors.ComputeProgressDialog computeRunAction(java.lang.Object a0) { return null; }
    public java.util.List getMapGlyphsForManager(java.lang.Object a0) { return null; }
    public javax.swing.JMenu getImportMenu() { return null; }
    public javax.swing.JMenu getExportMenu() { return null; }
    protected javax.swing.JMenu buildEditMenu() { return null; }
    public java.lang.Object getActiveFrame() { return null; }
    protected void expandTrees() {}
    protected void saveManagerAs(com.rma.editors.SaveAsDialog a0) {}
    public javax.swing.tree.DefaultMutableTreeNode getSelectedTreeNode() { return null; }
    public javax.swing.JMenu getResultsMenu() { return null; }
    public void displayManager(com.rma.model.StreamAlignmentContainer a0, com.rma.client.MapSchematic a1) {}
    protected void loadingStateComplete() {}
    public void openFile(com.rma.io.RmaFile a0, boolean a1) {}
    public javax.swing.JMenu getHelpMenu() { return null; }
    public com.rma.model.Manager createNewManager(com.rma.factories.NewObjectFactory a0) { return null; }
    public void setText(java.lang.String a0) { this.text = a0; }
    public java.lang.String getText() { return text; }
    public javax.swing.JMenu createTopMenu(com.rma.util.I18n a0) { return null; }
    public void saveProjectAs(com.rma.model.Project a0, com.rma.model.Project a1) {}
    public void exitBrowserAction(int a0) {}
    public void updateResultsMenu() {}
    public void histogramViewerAction() {}
    public com.rma.model.AbstractManager getActiveSimulation() { return null; }
    protected javax.swing.JMenu getCompPtLayerMenu() { return null; }
    public void resetComputationPointLayers(javax.swing.JMenu a0) {}
    public com.rma.ui.ProjectTree getSchematicTree() { return null; }
    public javax.swing.JMenu getViewTabsMenu() { return null; }
    public java.util.List getMapWindowList() { return null; }
    public void closeProjectAction() {}
    public void saveManagerAs(com.rma.model.Manager a0, java.lang.String a1) {}
    public void renameManager(java.lang.Object a0, java.lang.String a1) {}
    public boolean deleteManager(com.rma.model.AbstractManager a0, java.lang.String a1) { return false; }
    public void optionsAction(java.lang.Class a0) {}
    public javax.swing.JFileChooser getFileChooser(java.lang.String a0) { return null; }
    public hec.map.streamAlignment.StreamAlignmentIfc selectManager(java.lang.Class a0, java.lang.String a1) { return null; }
    public void addMapWindowActivatedListener(java.lang.Object a0) {}
    public java.util.List getMapSchematicsContainingManager(java.lang.Object a0) { return null; }
    public void setProgressVisible(boolean a0) {}
    public void run(javax.swing.Action a0) {}
    public void setProgress(int a0) {}
    public com.rma.client.MessagesView getMessagesView() { return null; }
    public void removeManagerFromAllMaps(java.lang.Object a0) {}
    public com.rma.map.SelectedMapsList selectMaps(java.lang.String a0) { return null; }
    public void exportStreamAlignmentAction() {}
    public java.lang.Object getClipboardToolBarGroup() { return null; }
    public void removeMaps(hec.map.MapIdentifier[] a0, com.rma.model.Project a1) {}
    public void getMapsTab() {}
    public java.util.List getMapFileFilters() { return null; }
    public java.lang.Object getAnalysisTab() { return null; }
    public void removeMapWindowActivatedListener(com.rma.map.event.MapWindowActivatedListener a0) {}
    public boolean useStrictComputableClassTest() { return false; }
    public void aboutAction() {}
    public void openFile(com.rma.io.RmaFile a0) {}
    public com.rma.editors.ProjectEditor findOpenFileEditor(com.rma.io.RmaFile a0) { return null; }
    public boolean canLockProject() { return false; }
}
