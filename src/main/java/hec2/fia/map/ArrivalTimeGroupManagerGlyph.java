/*
 * Glyph for an ArrivalTimeGroupManager that reuses the grid group drawing and binds itself to the
 * grid group attribute set for this panel.
 */
package hec2.fia.map;

import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.ArrivalTimeGroupManager;

public class ArrivalTimeGroupManagerGlyph extends GridManagerGroupGlyph
{

	GridGroupManagerAttributeSet mGridManagerDas;

	public ArrivalTimeGroupManagerGlyph(MapPanel mapPanel, ArrivalTimeGroupManager manager) {
		super(mapPanel, manager);
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());
		// The key is the manager's runtime class name, so a manager subclass needs its own
		// GridGroupManagerAttributeSet registered under that name.
		mGridManagerDas = (GridGroupManagerAttributeSet)modeDas.getModelAttributeSet(manager.getClass().getName());
		mGridManagerDas.setGlyph(this);
	}

	public ModelDrawingAttributeSet getAttributeSet(){
		return mGridManagerDas;
	}

}
