/*
 * Stand-in for a library that no package registry serves: the project tab of the frame's tabbed
 * pane: a project tree over a content tree (createProjectTree / createContentTree, which
 * subclasses override). The project-event members do nothing.
 */
package com.rma.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProjectTab extends javax.swing.JPanel {
    private final ContentTree contentTree;
    private final ProjectTree projectTree;
    private final Splitter splitter;
    public ProjectTab() {
        super(new BorderLayout());
        JLabel label = new JLabel(" ");
        contentTree = createContentTree(label);
        projectTree = createProjectTree(contentTree);
        JPanel content = new JPanel(new BorderLayout());
        content.add(label, BorderLayout.NORTH);
        content.add(new JScrollPane(contentTree), BorderLayout.CENTER);
        splitter = new Splitter(Splitter.VERTICAL_SPLIT, new JScrollPane(projectTree), content);
        add(splitter, BorderLayout.CENTER);
    }
    protected com.rma.ui.ContentTree createContentTree(javax.swing.JLabel label) { return new ContentTree(label); }
    protected com.rma.ui.ProjectTree createProjectTree(com.rma.ui.ContentTree ct) { return new ProjectTree(ct); }
    public void projectOpened(com.rma.event.ProjectEvent a0) {}
    public void projectClosed(com.rma.event.ProjectEvent a0) {}
    public void childProjectOpened(com.rma.event.ProjectEvent a0) {}
    public void childProjectClosed(com.rma.event.ProjectEvent a0) {}
    public void projectLoaded(com.rma.event.ProjectEvent a0) {}
    public void projectSaved(com.rma.event.ProjectEvent a0) {}
    public com.rma.ui.ProjectTree getProjectTree() { return projectTree; }
    public com.rma.ui.Splitter getSplitter() { return splitter; }
    public com.rma.ui.ContentTree getContentTree() { return contentTree; }
}
