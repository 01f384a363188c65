/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class MappingSet extends hec.dataexchange.services.data.XmlSerializable {
    public MappingSet() {}
    public hec.dataexchange.services.data.Mapping newMapping() { return null; }
    public int size() { return 0; }
    public hec.dataexchange.services.data.Mapping get(int a0) { return null; }
    public void remove(java.io.Serializable a0) {}
    public void add(hec.dataexchange.services.data.Mapping a0) {}
    public org.jdom.Element getElement() { return null; }
    public java.lang.String getMappingType() { return null; }
}
