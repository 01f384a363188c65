/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: it makes new, empty mapping sets.
 */
package hec.dataexchange.services.factories;

public class MappingSetFactory {
    public MappingSetFactory() {}
    public hec.dataexchange.services.data.MappingSet newInstance() { return new hec.dataexchange.services.data.MappingSet(); }
}
