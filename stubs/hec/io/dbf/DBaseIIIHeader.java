/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. DBF (dBase III) field mappings and headers, for real.
 */
package hec.io.dbf;

public class DBaseIIIHeader extends hec.io.dbf.AbstractDBFHeader {
    public DBaseIIIHeader() {}
}
