/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.gvdl.util;

public class GetInputGvDataLocations {
    public GetInputGvDataLocations() {}
    public static java.util.List getInputGlobalVariableDataLocations(java.lang.Object a0, hec.rss.model.RssAlt a1, java.lang.String a2, hec.rss.model.RssSystem a3) { return null; }
}
