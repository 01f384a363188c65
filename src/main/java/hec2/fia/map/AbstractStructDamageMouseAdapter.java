package hec2.fia.map;

import com.rma.client.Browser;

import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import hec2.fia.editors.reports.StructDamageResultsDialog;
import hec2.fia.model.Structure;
import hec2.fia.model.structDamComp.StructDamageDataList;

import rma.util.RMAIO;

public abstract class AbstractStructDamageMouseAdapter extends MapMouseAdapter
{
	StructDamageResultsDialog _structDamageDialog;
	IStructureDamageGlyph _structureDamageGlyph;
	StructDamageDataList _structDl = null;

	public AbstractStructDamageMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel,mapCanvas);
	}

	/**
	 * getStructureDamageGlyph
	 *
	 * @return IStructureDamageGlyph
	 */
	public IStructureDamageGlyph getStructureDamageGlyph() {
		// the layer on this map panel whose structures have damage (the structure inventory's)
		_structureDamageGlyph = (IStructureDamageGlyph) _mapPanel.findGlyphOfClass(IStructureDamageGlyph.class.getName());
		return _structureDamageGlyph;
	}

	/**
	 * showDamageWindow
	 *  Selects the structures inside the region on the damage glyph
	 */
	protected void showDamageWindow(LocalRegion region) {
		try {
			// Selection is skipped while no structure layer is on the map.
			if( (_structureDamageGlyph = getStructureDamageGlyph()) != null) {
				_structureDamageGlyph.objectSelect(region);
				// Selecting on the glyph is the only lasting effect here, since the returned ids
				// are held in a local.
				long[] ids = _structureDamageGlyph.getSelectedStructureIds();
			}
		}
		catch(Exception e) {
			// Any failure during selection reaches the user as an error dialog on the browser
			// frame rather than propagating to the map.
			RMAIO.postError(Browser.getBrowserFrame(), e.getMessage());
		}
	}


	protected void showDamageWindow(LocalPt pt) {
		try {
			if( (_structureDamageGlyph = getStructureDamageGlyph()) != null) {
				Structure struct = (Structure)_structureDamageGlyph.objectSelect(pt);
				// A click that lands on no structure is ignored quietly.
				if(struct == null)
					return;
				long[] ls = {struct.getId()};
			}
		}
		catch(Exception e) {
			RMAIO.postError(Browser.getBrowserFrame(), e.getMessage());
		}
	}
}
