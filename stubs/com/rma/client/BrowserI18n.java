/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class BrowserI18n extends com.rma.util.I18n {
    public BrowserI18n() {}
    public void configureAction(javax.swing.AbstractAction a0) {}
    public static com.rma.client.BrowserI18n getI18n(java.lang.String a0) { return null; }
}
