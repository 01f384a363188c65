/*
 * Defines the reservoir toolbar button, with plain icons for the up and over states, selected
 * icons for down and on, and a mouse adapter named by class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class ReservoirMapTool extends ButtonGifStrings
{

    /** Creates a new instance of ReservoirMapTool */
    public ReservoirMapTool()
    {
        up = "Images/Icons/rss/reservoir.gif";
        down = "Images/Icons/rss/reservoirSel.gif";
        over = "Images/Icons/rss/reservoir.gif";
        on = "Images/Icons/rss/reservoirSel.gif";
        adapter = "hec.watershed.client.StudyResMouseAdapter";
        toolTipText = "Reservoir Tool";
        borderPainted = true;
    }

}
