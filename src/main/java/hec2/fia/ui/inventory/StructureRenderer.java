/*
 * Declares what a structure renderer must do: draw one structure by id into a Graphics area, open
 * and close a view over a structure list, load and write its settings in a JDOM document, and turn
 * drawing on or off.
 */
package hec2.fia.ui.inventory;

import hec2.fia.model.IStructureDataList;

import java.awt.Graphics;

import org.jdom.Document;

public interface StructureRenderer {

	public abstract void drawStructure(Graphics g, int structureId,
			int width, int height, boolean screenCoordinates);
	
	public abstract void createStructureManagerView(IStructureDataList structureManager);
	
	public abstract void closeStructureManagerView();
	
	public abstract void load(Document doc);
	
	public abstract void write(Document doc);

	public abstract void setStructureManager(IStructureDataList structureManager);
	
	public abstract void setDrawStructures(boolean draw);

	public abstract boolean getDrawStructures();

}
