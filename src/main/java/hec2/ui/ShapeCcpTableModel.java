/*
 * Imports shapes through the inherited importShapes(double) with 0.0. On success it calls paintMap
 * on every map schematic the browser frame lists and returns true; on failure it returns false
 * without repainting.
 */
package hec2.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.watershed.importer.ccp.AbstractShapeCcpTableModel;

import java.util.List;

import rma.swing.RmaJTable;

public class ShapeCcpTableModel
	extends AbstractShapeCcpTableModel
{

	public ShapeCcpTableModel(RmaJTable table)
	{
		super(table);
	}

	public boolean importShapes()
	{
		if(importShapes(0.0))
		{
        	List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
        	for(int i = 0; i < maps.size(); ++i)
        	{
        		MapSchematic sch = maps.get(i);
        		sch.paintMap();
        	}
        	return true;
		}
		return false;
	}
}
