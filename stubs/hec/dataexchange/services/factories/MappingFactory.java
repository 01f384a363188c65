/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: it makes new, empty mappings, or mappings read
 * from their XML element.
 */
package hec.dataexchange.services.factories;

public class MappingFactory {
    public MappingFactory() {}
    public hec.dataexchange.services.data.Mapping newInstance() { return new hec.dataexchange.services.data.Mapping(); }
    public hec.dataexchange.services.data.Mapping buildInstance(org.jdom.Element element) {
        hec.dataexchange.services.data.Mapping m = new hec.dataexchange.services.data.Mapping();
        m.read(element);
        return m;
    }
}
