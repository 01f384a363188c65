/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * lookup of the objects of an InstanceContent.
 */
package rma.util.lookup;

public class AbstractLookup extends rma.util.lookup.Lookup {
    private InstanceContent content = new InstanceContent();
    public AbstractLookup() {}
    public AbstractLookup(rma.util.lookup.InstanceContent a0) {
        if (a0 != null) content = a0;
        content.lookups.add(this);
    }
    @Override
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> a0) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (java.lang.Object o : content.items) if (a0.isInstance(o)) out.add(a0.cast(o));
        return out;
    }
}
