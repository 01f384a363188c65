/*
 * Defines the levee toolbar button: plain icon for the up and over states, selected icon for down
 * and on, and a mouse adapter named by class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class LeveeMapTool extends ButtonGifStrings
{
    /** Creates a new instance of LeveeMapTool */
    public LeveeMapTool()
    {
        up = "Images/Icons/fdaLevee.gif";
        down = "Images/Icons/fdaLeveeSel.gif";
        over = "Images/Icons/fdaLevee.gif";
        on = "Images/Icons/fdaLeveeSel.gif";
        adapter = "hec.watershed.client.StudyLeveeMouseAdapter";            
        toolTipText = "Levee Tool";
        borderPainted = true;
    }
}
