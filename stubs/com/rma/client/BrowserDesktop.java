/*
 * Stand-in for a library that no package registry serves: the desktop a BrowserFrame creates
 * (createDesktop); it only adds the double-click-creates-a-map switch to Desktop.
 */
package com.rma.client;

public class BrowserDesktop extends Desktop {
    private boolean createMapOnDoubleClick = true;
    public BrowserDesktop() {}
    public void setCreateMapOnDoubleClick(boolean b) { createMapOnDoubleClick = b; }
    public boolean isCreateMapOnDoubleClick() { return createMapOnDoubleClick; }
}
