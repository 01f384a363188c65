/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.factories;

public class SaveProjectAsFactory {
    public SaveProjectAsFactory() {}
    public static void setSaveAsProjectCmdClass(java.lang.Class a0) {}
    public static com.rma.model.SaveAsProjectCmd getCommand(com.rma.model.Project a0, com.rma.model.Project a1) { return null; }
}
