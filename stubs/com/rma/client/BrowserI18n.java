/*
 * Stand-in for a library that no package registry serves: the shell's own messages, an I18n on
 * the bundle com.rma.client.Browser (com/rma/client/Browser.properties); a missing key gives the
 * key text.
 */
package com.rma.client;

public class BrowserI18n extends com.rma.util.I18n {
    public static final String BUNDLE_NAME = "com.rma.client.Browser";
    public BrowserI18n() {}
    protected BrowserI18n(String prefix, String bundleName) { super(prefix, bundleName); }
    public void configureAction(javax.swing.AbstractAction action) { super.configureAction(action); }
    public static com.rma.client.BrowserI18n getI18n(java.lang.String prefix) { return new BrowserI18n(prefix, BUNDLE_NAME); }
}
