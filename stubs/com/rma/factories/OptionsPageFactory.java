/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. It keeps the factories added, for
 * the options dialog of the BrowserFrame stand-in.
 */
package com.rma.factories;

public class OptionsPageFactory {
    public OptionsPageFactory() {}
    private static final java.util.List<java.lang.Object> FACTORIES = new java.util.ArrayList<>();
    /** The factories of the options dialog's pages (BrowserFrame.optionsAction), in the order added. */
    public static void addPropertyPageFactory(java.lang.Object factory) { FACTORIES.add(factory); }
    public static java.util.List<java.lang.Object> getPropertyPageFactories() { return FACTORIES; }
}
