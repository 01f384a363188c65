/*
 * Layer-list entry for a grids/cross-sections glyph, built through the mapping that the glyph
 * class registers with LayerSelectionFactory. It labels itself with the glyph's name and offers no
 * options dialog, so showing options only refreshes it. Any data record goes to the base class and
 * also to the glyph.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class GridsCrossSectionsGlyphSelection extends AbstractManagerGlyphSelection {
	public GridsCrossSectionsGlyphSelection(JLayerSelectionParent parent,
			JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
		super(parent, parentFrame, mapPanel, glyph, "GridsCrossSections");
		addOptionsPopupMenu();
		refresh();
	}

	public String toString() {
		return getGlyph().getName();
	}

	public boolean isMovableInList() {
		return true;
	}

	// No option dialog
	public boolean hasOptionDialog() {
		return false;
	}
	
	/**
	 * Being final, this method cannot be overridden, so the constructor's call never reaches a
	 * subclass before that subclass is initialized.
	 */
	public final void refresh() {
		super.refresh();
	}

	public void setDataRecord(GlyphDataRecord data) {
		super.setDataRecord(data);
		_glyph.setDataRecord(data);
	}
	
	public void showOptionDialog() {
		refresh();
	}

	public void closeOptionDialog() {
	}
}
