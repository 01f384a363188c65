/*
 * Stand-in for the HEC-ResSim host program's lookup of a system's global-variable output
 * locations: a plain stand-in that lets the project's code run. The stand-in systems hold no
 * global variables, so they have no output locations (an empty list).
 */
package hec.rss.gvdl.util;

public class GetOutputGvDataLocations {
    public GetOutputGvDataLocations() {}
    public static java.util.List getOutputGlobalVariableDataLocations(java.lang.Object a0, hec.rss.model.RssAlt a1, hec.rss.model.RssSystem a2, java.lang.String a3) { return new java.util.ArrayList(); }
}
