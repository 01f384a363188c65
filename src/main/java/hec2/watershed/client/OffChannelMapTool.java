/*
 * Defines the off-channel storage toolbar button, pairing plain and selected icons and naming its
 * mouse adapter by fully qualified class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class OffChannelMapTool extends ButtonGifStrings
{

    public OffChannelMapTool()
    {
        up = "Images/Icons/offChannel.gif";
        down = "Images/Icons/offChannelSel.gif";
        over = "Images/Icons/offChannel.gif";
        on = "Images/Icons/offChannelSel.gif";
        toolTipText = "Off Channel Storage Tool";
        adapter = "hec.watershed.client.StudyOffChannelMouseAdapter";
        borderPainted = true;
    }
}
