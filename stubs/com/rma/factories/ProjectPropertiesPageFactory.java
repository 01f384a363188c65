/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The factories of the project properties dialog's pages, in the
 * order the program's frame registers them.
 */
package com.rma.factories;

public class ProjectPropertiesPageFactory {
    private static final java.util.List<com.rma.factories.PropertyPageFactory> FACTORIES = new java.util.concurrent.CopyOnWriteArrayList<>();
    public ProjectPropertiesPageFactory() {}
    public static void addPropertyPageFactory(com.rma.factories.PropertyPageFactory factory) { FACTORIES.add(factory); }
    public static java.util.List<com.rma.factories.PropertyPageFactory> getPropertyPageFactories() { return FACTORIES; }
}
