/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class ComputeProgressPanel extends javax.swing.JPanel implements com.rma.model.ComputeProgress {
    public ComputeProgressPanel() {}
    public ComputeProgressPanel(java.awt.Window a0, com.rma.model.Computable a1) {}
}
