/*
 * Configures a map tool button: one channel modification icon for all four states, a tooltip, a
 * border, and its mouse adapter's class name.
 */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class ChannelModMapTool extends ButtonGifStrings
{
	public ChannelModMapTool()
	{
		up="Images/Icons/channelMod.gif";
		down="Images/Icons/channelMod.gif";
		over="Images/Icons/channelMod.gif";
		on="Images/Icons/channelMod.gif";
		adapter="hec.watershed.client.StudyChannelModMouseAdapter";
		toolTipText="Channel Modification Tool";
		borderPainted=true;
	}
}
