/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a project-tree node whose content
 * nodes (getContentNodes) the project tab's content tree shows when it is selected; the defaults
 * are no icon and no content nodes.
 */
package com.rma.ui;

public interface HasContentNode {
    public default javax.swing.Icon getIcon() { return null; }
    public default java.util.List getContentNodes() { return null; }
}
