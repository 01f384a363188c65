/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.ui;

public class Splitter {
    public Splitter() {}
    public int getDividerLocation() { return 0; }
    public int getHeight() { return 0; }
    public int getDividerSize() { return 0; }
    public void setDividerLocation(float a0) {}
}
