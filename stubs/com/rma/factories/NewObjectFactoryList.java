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
    public static void addNewObjectFactory(java.lang.Object a0) {
        if (a0 == null) return;
        for (java.lang.Object f : factories) if (f.getClass() == a0.getClass()) factories.remove(f);
        factories.add(a0);
    }
    public static void removeNewObjectFactory(java.lang.Object a0) { factories.remove(a0); }
    public static java.util.List<java.lang.Object> getFactories() { return new java.util.ArrayList<>(factories); }
    @SuppressWarnings("unchecked")
    public static <R> R getFactoryFor(java.lang.String a0) {
        if (a0 == null) return null;
        for (java.lang.Object f : factories) if (a0.equals(String.valueOf(f))) return (R) f;
        return null;
    }
}
