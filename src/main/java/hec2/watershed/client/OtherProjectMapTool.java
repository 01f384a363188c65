/*
 * Defines the other-project toolbar button. One icon serves the up, down, over and on states, and
 * the mouse adapter is named by its class name string.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class OtherProjectMapTool extends ButtonGifStrings
{

    /** Creates a new instance of OtherProjectMapTool */
    public OtherProjectMapTool()
    {
        up = "Images/Icons/otherProj.gif";
        down = "Images/Icons/otherProj.gif";
        over = "Images/Icons/otherProj.gif";
        on = "Images/Icons/otherProj.gif";
        toolTipText = "Other Project Tool";
        adapter = "hec.watershed.client.StudyOtherProjectMouseAdapter";
        borderPainted = true;
    }
}
