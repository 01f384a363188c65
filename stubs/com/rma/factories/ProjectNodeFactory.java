/*
 * Stand-in for a library that no package registry serves, written from this project's callers:
 * which project-tree node class shows a manager class (addObjectToNodeMapping, and the
 * ProjectNodeMappingProvider services); getProjectNode makes that node (a ManagerNode when none is
 * mapped for the class or its superclasses) for a manager entry.
 */
package com.rma.factories;

public class ProjectNodeFactory {
    private static final java.util.Map<java.lang.Class<?>, java.lang.Class<?>> MAP = new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean providersRead;
    public ProjectNodeFactory() {}
    public static void addObjectToNodeMapping(java.lang.Class objectClass, java.lang.Class nodeClass) { if (objectClass != null && nodeClass != null) MAP.put(objectClass, nodeClass); }
    public static void removeObjectToNodeMapping(java.lang.Class objectClass) { if (objectClass != null) MAP.remove(objectClass); }
    private static synchronized void readProviders() {
        if (providersRead) return;
        providersRead = true;
        for (ProjectNodeMappingProvider p : rma.util.lookup.Lookup.getDefault().lookupAll(ProjectNodeMappingProvider.class)) {
            if (p.getObjectClass() != null && p.getProjectNodeClass() != null) MAP.putIfAbsent(p.getObjectClass(), p.getProjectNodeClass());
        }
    }
    /** The node for a manager entry (manager: a ManagerProxy or a manager), with its entry set. */
    public static javax.swing.tree.MutableTreeNode getProjectNode(java.lang.Object manager, java.lang.Object a1) {
        readProviders();
        com.rma.model.ManagerProxy proxy = manager instanceof com.rma.model.ManagerProxy ? (com.rma.model.ManagerProxy) manager : com.rma.model.ManagerProxy.forManager(manager);
        java.lang.Class<?> nodeClass = null;
        for (java.lang.Class<?> c = proxy.getManagerClass(); c != null && nodeClass == null; c = c.getSuperclass()) nodeClass = MAP.get(c);
        com.rma.ui.ManagerNode node;
        try {
            node = nodeClass != null ? (com.rma.ui.ManagerNode) nodeClass.getConstructor().newInstance() : new com.rma.ui.ManagerNode();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            System.out.println("ProjectNodeFactory: cannot make " + nodeClass + ": " + e);
            node = new com.rma.ui.ManagerNode();
        }
        node.setManagerProxy(proxy);
        return node;
    }

    public interface ProjectNodeMappingProvider {
        public default java.lang.Class getObjectClass() { return null; }
        public default java.lang.Class getProjectNodeClass() { return null; }
    }
}
