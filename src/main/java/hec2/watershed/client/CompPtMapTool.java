/*
 * Configures a map tool button: one computation point icon for all four states, a tooltip, a
 * border, and its mouse adapter's class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class CompPtMapTool extends ButtonGifStrings
{
    public CompPtMapTool()
    {
        up="Images/Icons/compPoint.gif";
        down="Images/Icons/compPoint.gif";
        over="Images/Icons/compPoint.gif";
        on="Images/Icons/compPoint.gif";
		toolTipText="Computation Point Tool";
		adapter="hec.watershed.client.StudyComputationPointMouseAdapter";
        borderPainted=true;
    }
}
