/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The registered new-object factories; getFactoryFor(name) finds
 * the one whose toString() is that name (the project factory's name is the project label).
 */
package com.rma.factories;

public class NewObjectFactoryList {
    private static final java.util.List<java.lang.Object> factories = new java.util.concurrent.CopyOnWriteArrayList<>();
    public NewObjectFactoryList() {}
    /** Adds the factory, replacing an earlier one of the same class. */
    public static void addNewObjectFactory(java.lang.Object factory) {
        if (factory == null) return;
        for (java.lang.Object f : factories) if (f.getClass() == factory.getClass()) factories.remove(f);
        factories.add(factory);
    }
    public static void removeNewObjectFactory(java.lang.Object factory) { factories.remove(factory); }
    public static java.util.List<java.lang.Object> getFactories() { return new java.util.ArrayList<>(factories); }
    @SuppressWarnings("unchecked")
    public static <R> R getFactoryFor(java.lang.String name) {
        if (name == null) return null;
        for (java.lang.Object f : factories) if (name.equals(String.valueOf(f))) return (R) f;
        return null;
    }
}
