/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.commands;

public class AddMapCommand {
    public AddMapCommand() {}
    public AddMapCommand(com.rma.model.Project a0, java.lang.Object a1, boolean a2) {}
    /** Adds the map file to the project's maps. */
    public AddMapCommand(com.rma.model.Project a0, java.io.File a1, boolean a2, boolean a3) { a0.addMap(new hec.map.MapIdentifier(a1.getPath())); }
}
