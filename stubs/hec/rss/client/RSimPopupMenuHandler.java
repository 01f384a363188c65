/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.client;

public class RSimPopupMenuHandler {
    public RSimPopupMenuHandler() {}
    public static void plotElement(hec.rss.model.Element a0, java.lang.String a1, java.util.Vector a2, hec.heclib.util.HecTime a3, hec.heclib.util.HecTime a4, hec.heclib.util.HecTime a5, java.lang.Object a6, java.lang.Object a7, java.util.Vector a8) {}
}
