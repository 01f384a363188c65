/*
 * Stand-in for a library that no package registry serves: the kinds of framework toolbar groups
 * a frame can ask for (getToolbarsToAdd): the standard project buttons and the map buttons.
 */
package com.rma.ui;

public class ToolbarTypes {
    public static com.rma.ui.ToolbarTypes STANDARD = new ToolbarTypes("STANDARD");
    public static com.rma.ui.ToolbarTypes MAPS = new ToolbarTypes("MAPS");
    private String name;
    public ToolbarTypes() {}
    private ToolbarTypes(String name) { this.name = name; }
    @Override
    public String toString() { return name; }
}
