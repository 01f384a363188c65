/*
 * Defines the impact area toolbar button, with a separate selected icon for the down and on states
 * and a mouse adapter given by class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class ImpactAreaMapTool extends ButtonGifStrings
{
	public ImpactAreaMapTool()
	{
        up = "Images/Icons/impact.gif";
        down = "Images/Icons/impactSel.gif";
        over = "Images/Icons/impact.gif";
        on = "Images/Icons/impactSel.gif";
        toolTipText = "Impact Area Tool";
        adapter = "hec.watershed.client.StudyImpactAreaMouseAdapter";
        borderPainted = true;
	}
}
