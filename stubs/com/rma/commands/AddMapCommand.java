/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Each form adds the map file to the
 * project's maps.
 */
package com.rma.commands;

public class AddMapCommand {
    public AddMapCommand() {}
    /** Adds the map file (a File or a path) to the project's maps. */
    public AddMapCommand(com.rma.model.Project project, java.lang.Object mapFile, boolean a2) { project.addMap(new hec.map.MapIdentifier(mapFile instanceof java.io.File ? ((java.io.File) mapFile).getPath() : java.lang.String.valueOf(mapFile))); }
    /** Adds the map file to the project's maps. */
    public AddMapCommand(com.rma.model.Project project, java.io.File mapFile, boolean a2, boolean a3) { project.addMap(new hec.map.MapIdentifier(mapFile.getPath())); }
}
