/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.factories;

public class ProjectNodeFactory {
    public ProjectNodeFactory() {}
    public static void addObjectToNodeMapping(java.lang.Class a0, java.lang.Class a1) {}
    public static void removeObjectToNodeMapping(java.lang.Class a0) {}
    public static javax.swing.tree.MutableTreeNode getProjectNode(java.lang.Object a0, java.lang.Object a1) { return null; }

    public interface ProjectNodeMappingProvider {
        public default java.lang.Class getObjectClass() { return null; }
        public default java.lang.Class getProjectNodeClass() { return null; }
    }
}
