/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class DateSliderDialogAction {
    public DateSliderDialogAction() {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
    public void addDateProgressListener(com.rma.animation.event.DateProgressListener a0) {}
    public void removeDateProgressListener(java.lang.Object a0) {}
    public void putValue(java.lang.String a0, java.lang.String a1) {}
}
