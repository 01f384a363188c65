/*
 * Defines the diversion map toolbar button. All four button states share one icon, and clicks go
 * to a mouse adapter named by its fully qualified class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class DiversionMapTool extends ButtonGifStrings
{

    /** Creates a new instance of DiversionMapTool */
    public DiversionMapTool()
    {
        up = "Images/Icons/rss/diversion.gif";
        down = "Images/Icons/rss/diversion.gif";
        over = "Images/Icons/rss/diversion.gif";
        on = "Images/Icons/rss/diversion.gif";
        adapter = "hec.watershed.client.StudyDiversionMouseAdapter";
        toolTipText = "Diversion Tool";
        borderPainted = true;
    }
}
