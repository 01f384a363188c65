/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The mappings of a data exchange set, and their
 * mapping type ("ts-mapping" or "grid-mapping"), from the XML or else from the set's type; read from
 * a mapping-set element. A new mapping is in the set already (add does not add it twice).
 */
package hec.dataexchange.services.data;

public class MappingSet extends hec.dataexchange.services.data.XmlSerializable {
    private final java.util.List<Mapping> _mappings = new java.util.ArrayList<>();
    private java.lang.String _type;
    public MappingSet() {}
    /** The mappings of a set of that type: a grid set's are "grid-mapping", any other's "ts-mapping". */
    MappingSet(java.lang.String setType) {
        _type = (setType != null && setType.startsWith("grid") ? hec.dataexchange.services.io.ExtractGroupType.GRIDDED_DATA
            : hec.dataexchange.services.io.ExtractGroupType.TIMESERIES).getXmlType();
    }
    /** A new mapping, added to this set. */
    public hec.dataexchange.services.data.Mapping newMapping() {
        Mapping m = new Mapping();
        _mappings.add(m);
        return m;
    }
    public int size() { return _mappings.size(); }
    public hec.dataexchange.services.data.Mapping get(int index) { return _mappings.get(index); }
    /** Removes the mapping, the mapping at an index, or those at several indexes. */
    public void remove(java.io.Serializable mapping) {
        if (mapping instanceof int[]) {
            int[] at = ((int[]) mapping).clone();
            java.util.Arrays.sort(at);
            for (int i = at.length - 1; i >= 0; i--) _mappings.remove(at[i]);
        } else if (mapping instanceof Integer) _mappings.remove(((Integer) mapping).intValue());
        else _mappings.remove(mapping);
    }
    /** Adds the mapping, unless newMapping already did. */
    public void add(hec.dataexchange.services.data.Mapping mapping) { if (!_mappings.contains(mapping)) _mappings.add(mapping); }
    public org.jdom.Element getElement() {
        org.jdom.Element e = new org.jdom.Element("mapping-set");
        if (_type != null) e.setAttribute("type", _type);
        for (Mapping m : _mappings) e.addContent(m.getElement());
        return e;
    }
    public java.lang.String getMappingType() { return _type; }
    public void read(org.jdom.Element e) {
        _type = e.getAttributeValue("type", _type);
        for (Object k : e.getChildren("mapping")) {
            newMapping().read((org.jdom.Element) k);
        }
    }
}
