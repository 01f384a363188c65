/*
 * Button description for the terrain elevation tool: all four button states show one image, and
 * the adapter class is named by string.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

public class TerrainModelMouseTool extends ButtonGifStrings
{

    /**
     * Creates a new instance of TerrainModelMouseTool
     */
    public TerrainModelMouseTool()
    {
        up = "Images/fia/TerrainElevation.gif";
        down = "Images/fia/TerrainElevation.gif";
        over = "Images/fia/TerrainElevation.gif";
        on = "Images/fia/TerrainElevation.gif";
        toolTipText = "Terrain Elevation Tool";
        // This string must match the package and name of TerrainModelMouseAdapter, so moving or
        // renaming that class means updating it here.
        adapter = "hec2.fia.map.TerrainModelMouseAdapter";
        borderPainted = true;
    }
}
