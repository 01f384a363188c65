/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class DataTypeFactory {
    public DataTypeFactory() {}
    private static final hec.gfx2d.Factory FACTORY = new hec.gfx2d.Factory();
    /** The one factory of line properties for data types. */
    public static hec.gfx2d.Factory getFactory() { return FACTORY; }
}
