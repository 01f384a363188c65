/*
 * Holds the drawing attributes for the grids/cross-sections map layer under the key NAME. Its two
 * flags, DEPTH_GRID and DEPTH_VELOCITY, start out on, and the glyph checks them by these same
 * strings before drawing each grid. It also keeps the glyph that registers itself here.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class GridsCrossSectionsAttributeSet extends ModelDrawingAttributeSet {
	public static final String NAME = "GridsCrossSections";
	private static RmaLayerIcon _icon;
	private GridsCrossSectionsMapGlyph _glyph;
	public static final String DEPTH_GRID = "Depth";
	public static final String DEPTH_VELOCITY = "Depth Velocity";

	public GridsCrossSectionsAttributeSet() {
		super();
		setName(NAME);
		_attributes.put(DEPTH_GRID, true);
		_attributes.put(DEPTH_VELOCITY, true);
	}

	public String getDrawPropDialogClassname() {
		return null;
	}
	
	public Icon getIcon(String attrName) {
		if ((attrName == null) || attrName.length() < 1) {
			return super.getIcon(attrName);
		}
		// Individual attributes have no icon
		return null;
	}
	
	public void setGlyph(GridsCrossSectionsMapGlyph glyph){
		_glyph = glyph;
	}
}
