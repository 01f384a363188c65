/*
 * Toolbar button description that uses one image for every button state and names
 * ArrivalTimeGridMouseAdapter as its adapter by class name.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

public class ArrivalTimeGridMouseTool extends ButtonGifStrings {
    

    public ArrivalTimeGridMouseTool() {
        up = "Images/fia/ETA.gif";
        down = "Images/fia/ETA.gif";
        over = "Images/fia/ETA.gif";
        on = "Images/fia/ETA.gif";
        toolTipText = "Arrive Time Tool";
        adapter = "hec2.fia.map.ArrivalTimeGridMouseAdapter";
        borderPainted = true;
    }
}
