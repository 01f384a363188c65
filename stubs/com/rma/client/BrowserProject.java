/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The project the browser applications (WAT, RTS, FIA) subclass;
 * the project file, managers, saving and loading live in com.rma.model.Project. Here: the tree
 * containers and map folder (addContainerNodes() is called on the first getContainerList()), the new-object
 * factories (addNewObjectFactories() runs when the project becomes current) and display flags.
 * getNameField/setNameInputVerifier/add/getDescriptor are defaults kept for other callers.
 */
package com.rma.client;

public class BrowserProject extends com.rma.model.Project {
    public static double CURRENT_VERSION;
    public java.lang.Object _gmtOffset;
    public java.beans.PropertyChangeSupport _changeSupport = new java.beans.PropertyChangeSupport(this);
    private java.util.List<java.lang.Object> containers;
    private com.rma.ui.MapContainerNode mapContainer;
    private boolean allowsManagerAtContainerLevel;
    private boolean shouldShowMaps = true;
    private boolean drawMapGrids = true;
    private boolean factoriesAdded;

    public BrowserProject() {}
    public BrowserProject(com.rma.io.RmaFile projectFile) {
        super(null, projectFile);
        setVersion(CURRENT_VERSION);
    }

    protected void closing() { super.closing(); }

    /** Registers the project's new-object factories; subclasses add theirs after calling super. */
    protected void addNewObjectFactories() {}
    protected void projectActivated() {
        super.projectActivated();
        if (factoriesAdded) return;
        factoriesAdded = true;
        try {
            addNewObjectFactories();
        } catch (RuntimeException | LinkageError e) {
            System.out.println("BrowserProject.addNewObjectFactories failed: " + e);
        }
    }

    /** Builds the project tree's containers (setMapContainer/addContainer); subclasses override. */
    protected void addContainerNodes() {}
    /** The project's map folder; it follows this project's map layers. */
    public void setMapContainer(com.rma.ui.MapContainerNode mapContainer) {
        this.mapContainer = mapContainer;
        if (mapContainer != null) mapContainer.setProject(this);
    }
    /** The map folder, once addContainerNodes() has run. */
    public com.rma.ui.MapContainerNode getMapContainer() {
        getContainerList();
        return mapContainer;
    }
    public com.rma.model.MapContainer getMapContainerNode() { return getMapContainer(); }
    public void addContainer(java.lang.Object container) {
        if (containers == null) containers = new java.util.ArrayList<>();
        if (container != null && !containers.contains(container)) containers.add(container);
    }
    /** The containers, built with addContainerNodes() on the first call. */
    public java.util.List getContainerList() {
        if (containers == null) {
            containers = new java.util.ArrayList<>();
            try {
                addContainerNodes();
            } catch (RuntimeException | LinkageError e) {
                System.out.println("BrowserProject.addContainerNodes failed: " + e);
            }
        }
        return new java.util.ArrayList<>(containers);
    }

    /** The container that can hold managers of the class (the first in the container list). */
    public com.rma.model.ManagerContainer getContainerNodeForManager(java.lang.Class managerClass) {
        if (managerClass == null) return null;
        com.rma.model.ManagerProxy probe = new com.rma.model.ManagerProxy();
        probe.setClassName(managerClass.getName());
        for (java.lang.Object c : getContainerList()) {
            if (c instanceof com.rma.ui.AbstractContainerNode && managerClass.getName().equals(((com.rma.ui.AbstractContainerNode) c).getManagerType())) return (com.rma.model.ManagerContainer) c;
        }
        for (java.lang.Object c : getContainerList()) {
            if (c instanceof com.rma.ui.AbstractContainerNode && ((com.rma.ui.AbstractContainerNode) c).canHoldManager(probe)) return (com.rma.model.ManagerContainer) c;
        }
        return null;
    }
    /** The container of that class. */
    @SuppressWarnings("unchecked")
    public <R extends com.rma.ui.AbstractContainerNode> R getContainerNode(java.lang.Class containerClass) {
        for (java.lang.Object c : getContainerList()) if (containerClass != null && containerClass.isInstance(c)) return (R) c;
        return null;
    }
    public void setName(java.lang.Object name) { setName(name == null ? null : name.toString()); }
    public void setDescription(java.lang.Object description) { setDescription(description == null ? null : description.toString()); }
    public void setAllowsManagerAtContainerLevel(boolean allowsManagerAtContainerLevel) { this.allowsManagerAtContainerLevel = allowsManagerAtContainerLevel; }
    public boolean getAllowsManagerAtContainerLevel() { return allowsManagerAtContainerLevel; }
    public void setShouldShowMaps(boolean shouldShowMaps) { this.shouldShowMaps = shouldShowMaps; }
    public boolean getShouldShowMaps() { return shouldShowMaps; }
    public void setDrawMapGrids(boolean drawMapGrids) { this.drawMapGrids = drawMapGrids; }
    public java.lang.Object shouldDrawMapGrids() { return drawMapGrids; }
    /** Fires projectOpened for the project to the static project listeners. */
    public void fireProjectOpened(com.rma.model.Project project) { fireStatic(project, "projectOpened"); }
    public java.lang.String getAbsolutePath() { return getProjectDirectory(); }

    public com.rma.client.NameField getNameField() { return null; }
    public void setNameInputVerifier(com.rma.ui.ExistingNameVerifier a0) {}
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.String a0) { return null; }
}
