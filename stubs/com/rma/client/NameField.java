/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class NameField {
    public NameField() {}
    public void addFocusListener(java.awt.event.FocusListener a0) {}
    public void setForeground(java.awt.Color a0) {}
    public void setToolTipText(java.lang.String a0) {}
}
