/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair; the
 * stand-in systems hold no global variables, so they have no output locations (an empty list).
 */
package hec.rss.gvdl.util;

public class GetOutputGvDataLocations {
    public GetOutputGvDataLocations() {}
    public static java.util.List getOutputGlobalVariableDataLocations(java.lang.Object a0, hec.rss.model.RssAlt a1, hec.rss.model.RssSystem a2, java.lang.String a3) { return new java.util.ArrayList(); }
}
