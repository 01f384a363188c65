/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * lookup of the objects of an InstanceContent.
 */
package rma.util.lookup;

public class AbstractLookup extends rma.util.lookup.Lookup {
    private InstanceContent content = new InstanceContent();
    public AbstractLookup() {}
    public AbstractLookup(rma.util.lookup.InstanceContent instanceContent) {
        if (instanceContent != null) content = instanceContent;
        content.lookups.add(this);
    }
    @Override
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (java.lang.Object o : content.items) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }
}
