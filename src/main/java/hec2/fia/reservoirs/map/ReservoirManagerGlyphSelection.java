/*
 * Layer-list entry for a reservoir glyph. It is labelled by the glyph's name, can be moved in the
 * list, and has no options dialog, so showing options only refreshes the entry. Data records go to
 * both the superclass and the glyph.
 */
package hec2.fia.reservoirs.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * Layer list entry for a reservoir glyph, tied to the attribute set by NAME.
 */
public class ReservoirManagerGlyphSelection extends AbstractManagerGlyphSelection {

	public ReservoirManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
		super(parent, parentFrame, mapPanel, glyph, ReservoirManagerAttributeSet.NAME);
		addOptionsPopupMenu();
		refresh();
	}

	@Override
	public String toString() {
		return (getGlyph().getName());
	}

	@Override
	public boolean isMovableInList() {
		return (true);
	}

	@Override
	public boolean hasOptionDialog() {
		return (false);
	}

	@Override
	public final void refresh()
	{
		//prevent subclasses from changing the parent pathway
		super.refresh();
	}

	@Override
	public void setDataRecord(GlyphDataRecord data)
	{
		super.setDataRecord(data);
		// The record is also handed to the glyph so it draws from the same data the selection
		// holds.
		_glyph.setDataRecord(data);
	}

	@Override
	public void showOptionDialog() {
		// With no dialog to show, a request for options just refreshes the entry.
		refresh();
	}

	@Override
	public void closeOptionDialog() {
	}

}
