/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Each form adds the map file to the
 * project's maps.
 */
package com.rma.commands;

public class AddMapCommand {
    public AddMapCommand() {}
    /** Adds the map file (a File or a path) to the project's maps. */
    public AddMapCommand(com.rma.model.Project a0, java.lang.Object a1, boolean a2) { a0.addMap(new hec.map.MapIdentifier(a1 instanceof java.io.File ? ((java.io.File) a1).getPath() : java.lang.String.valueOf(a1))); }
    /** Adds the map file to the project's maps. */
    public AddMapCommand(com.rma.model.Project a0, java.io.File a1, boolean a2, boolean a3) { a0.addMap(new hec.map.MapIdentifier(a1.getPath())); }
}
