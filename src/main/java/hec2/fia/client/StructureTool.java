package hec2.fia.client;

import hec.map.ButtonGifStrings;

/**
 * hec2.fia.client.StructureTool Implements a fully specified ButtonGifStrings that defines the
 * button, icon, status, and button description when a buttonbar is created.
 * 
 * 
 */
public class StructureTool extends ButtonGifStrings {

    /**
     * Default constructor <br>
     * <br>
     * Defines:
     * <pre>
     * this.up = "Images/Icons/struct.gif";
     * this.down = "Images/Icons/struct.gif";
     * this.on = "Images/Icons/struct.gif";
     * this.over = "Images/Icons/struct.gif";
     * this.adapter = "hec2.fia.client.StructureMouseAdapter";
     * this.toolTipText = "Structure Tool";
     * this.borderPainted = true;
     * </pre>
     * 
     */
    public StructureTool() {
        // The same icon is used for every button state. The adapter is named by class name, so
        // renaming or moving StructureMouseAdapter also requires changing this string.
        up = "Images/Icons/struct.gif";
        down = "Images/Icons/struct.gif";
        over = "Images/Icons/struct.gif";
        on = "Images/Icons/struct.gif";
        adapter = "hec2.fia.client.StructureMouseAdapter";
        toolTipText = "Structure Tool";
        borderPainted = true;
    }
}
