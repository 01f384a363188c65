/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.factories;

public class SaveManagerAsFactory {
    public SaveManagerAsFactory() {}
    public static void addMapping(java.lang.Class a0, java.lang.String a1) {}
    public static void saveManagerAs(com.rma.model.Manager a0, java.lang.Object a1, java.lang.Object a2, com.rma.io.RmaFile a3) {}
}
