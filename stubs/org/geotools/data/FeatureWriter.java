/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.geotools.data;

/**
 * Walks a store's features (none when appending), then hands out new empty ones; write() keeps
 * the current one, remove() drops it, and close() writes the kept features to the store.
 */
public class FeatureWriter<T, U extends org.opengis.feature.Feature> implements java.lang.AutoCloseable {
    private org.geotools.data.DataStore store;
    private final java.util.List<org.opengis.feature.simple.SimpleFeature> kept = new java.util.ArrayList<>();
    private java.util.Iterator<org.opengis.feature.simple.SimpleFeature> existing = java.util.Collections.emptyIterator();
    private org.opengis.feature.simple.SimpleFeature current;
    private boolean currentIsNew;
    private boolean currentDone;
    private int added;
    private org.opengis.filter.Filter filter;
    private org.opengis.feature.simple.SimpleFeature taken;
    /** Moves to the next feature the filter takes, keeping the ones it passes over. */
    private boolean advance() {
        while (taken == null && existing.hasNext()) {
            org.opengis.feature.simple.SimpleFeature f = existing.next();
            if (filter == null || filter.evaluate(f)) taken = f; else kept.add(f);
        }
        return taken != null;
    }
    public FeatureWriter() {}
    public FeatureWriter(org.geotools.data.DataStore dataStore, boolean append) { this(dataStore, append, null); }
    /** Over the features the filter takes (filterObject: a Filter, or null for all); the others are kept as they are. */
    public FeatureWriter(org.geotools.data.DataStore dataStore, boolean append, java.lang.Object filterObject) {
        store = dataStore;
        filter = filterObject instanceof org.opengis.filter.Filter ? (org.opengis.filter.Filter) filterObject : null;
        try {
            java.util.List<org.opengis.feature.simple.SimpleFeature> l = dataStore.readFeatures();
            if (append) kept.addAll(l); else existing = l.iterator();
        } catch (java.io.IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }
    private void finishCurrent() {
        if (current != null && !currentDone && !currentIsNew) kept.add(current);
        current = null;
    }
    public U next() {
        finishCurrent();
        currentDone = false;
        currentIsNew = !advance();
        if (!currentIsNew) {
            current = taken;
            taken = null;
        } else {
            try {
                org.opengis.feature.simple.SimpleFeatureType t = store.getSchema();
                current = new org.opengis.feature.simple.SimpleFeature(t, new java.lang.Object[t.getAttributeCount()], t.getTypeName() + ".new" + (++added));
            } catch (java.io.IOException ex) {
                throw new java.io.UncheckedIOException(ex);
            }
        }
        return (U) current;
    }
    public void write() {
        if (current != null && !currentDone) {
            kept.add(current);
            currentDone = true;
        }
    }
    public void close() throws java.io.IOException {
        finishCurrent();
        if (taken != null) kept.add(taken);
        while (existing.hasNext()) kept.add(existing.next());
        if (store != null) store.writeFeatures(kept);
        store = null;
    }
    public boolean hasNext() { return advance(); }
    public void remove() {
        if (current != null && currentDone) kept.remove(current);
        currentDone = true;
        currentIsNew = true;
    }
}
