/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.help;

public class ContextSpecificHelp {
    public ContextSpecificHelp() {}
    public static void setHelp(java.lang.Object a0, java.lang.String a1, java.lang.String a2, boolean a3) {}
    public static void setHelp(hec.gui.SelectorPanelEditor a0, java.lang.String a1, java.lang.String a2, boolean a3, boolean a4) {}
}
