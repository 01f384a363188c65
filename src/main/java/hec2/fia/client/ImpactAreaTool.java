/*
 * Defines the impact area toolbar button: the same icon for every button state, a tooltip, and
 * ImpactAreaMouseAdapter, named by its class name, as the mouse adapter.
 */
package hec2.fia.client;

import hec.map.ButtonGifStrings;

public class ImpactAreaTool extends ButtonGifStrings
{
    public ImpactAreaTool()
    {
        up="Images/fia/impact.gif";
        down="Images/fia/impact.gif";
        over="Images/fia/impact.gif";
        on="Images/fia/impact.gif";
        toolTipText="Emergency Planning Zone Tool";
        adapter="hec2.fia.client.ImpactAreaMouseAdapter";
        borderPainted=true;
    }
}
