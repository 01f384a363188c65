/*
 * Contract for a layer whose structures can be picked. Structures are selected by a region or a
 * single point, the selected structure ids can be read, one can be added by id or all cleared, and
 * the panel and map behind the layer can be reached.
 */
package hec2.fia.map;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

/**
 * A map glyph that supports a structure damage function
 */
public interface IStructureDamageGlyph 
{
	public void objectSelect(LocalRegion localRegion);
	public boolean isShown();

	public long[] getSelectedStructureIds();

	public NamedType objectSelect(LocalPt pt);

	public void clearSelection();

    public void addSelectedStructure(long structID);

	public MapPanel getMapPanel();

	public MapObjectInterface getMap();

}
