/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.factories;

public class DataExchangeFactoryUtil<T, U> {
    public DataExchangeFactoryUtil() {}
    public DataExchangeFactoryUtil(java.lang.Class a0, java.lang.Class a1) {}
    public T newInstanceByPath(java.lang.String a0) { return null; }
    public T buildInstance(org.jdom.Element a0) { return null; }
    public <R extends java.util.Collection> R getFactories() { return null; }
    public T buildInstanceByPath(java.lang.String a0, org.jdom.Element a1) { return null; }
}
