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
    public FeatureWriter() {}
    public FeatureWriter(org.geotools.data.DataStore a0, boolean a1) {
        store = a0;
        try {
            java.util.List<org.opengis.feature.simple.SimpleFeature> l = a0.readFeatures();
            if (a1) kept.addAll(l); else existing = l.iterator();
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
        currentIsNew = !existing.hasNext();
        if (!currentIsNew) {
            current = existing.next();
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
        while (existing.hasNext()) kept.add(existing.next());
        if (store != null) store.writeFeatures(kept);
        store = null;
    }
    public boolean hasNext() { return existing.hasNext(); }
    public void remove() {
        if (current != null && currentDone) kept.remove(current);
        currentDone = true;
        currentIsNew = true;
    }
}
