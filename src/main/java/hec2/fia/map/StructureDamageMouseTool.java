/*
 * Toolbar button description for the structure damage tool; it names StructDamageMouseAdapter by a
 * class-name string in adapter and uses one icon for every button state.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

public class StructureDamageMouseTool extends ButtonGifStrings {
    public StructureDamageMouseTool() {
        up = "Images/fia/structureDamage.gif";
        down = "Images/fia/structureDamage.gif";
        over = "Images/fia/structureDamage.gif";
        on = "Images/fia/structureDamage.gif";
        toolTipText = "Structure Damage Tool";
        adapter = "hec2.fia.map.StructDamageMouseAdapter";
        borderPainted = true;
    }
}
