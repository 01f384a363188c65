/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class DefaultTransaction extends org.geotools.data.Transaction {
    public DefaultTransaction() {}
    public DefaultTransaction(java.lang.String a0) {}
    /**
     * A no-op here, unlike GeoTools, which applies pending changes.
     */
    public void commit() {}
    public void rollback() {}
    public void close() {}
}
