/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * objects of an AbstractLookup; adding or removing one tells that lookup's results.
 */
package rma.util.lookup;

public class InstanceContent {
    final java.util.List<java.lang.Object> items = new java.util.concurrent.CopyOnWriteArrayList<>();
    final java.util.List<AbstractLookup> lookups = new java.util.concurrent.CopyOnWriteArrayList<>();
    public InstanceContent() {}
    public void remove(java.lang.Object instance) { if (items.remove(instance)) changed(); }
    public void add(java.lang.Object instance) { if (instance != null) { items.add(instance); changed(); } }
    private void changed() { for (AbstractLookup l : lookups) l.fireChanged(); }
}
