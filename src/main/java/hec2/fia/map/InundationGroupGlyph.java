/*
 * Group glyph for an inundation group manager whose visibility lives in the attribute set of the
 * panel's mode stored under the manager's class name. That set must be a
 * GridGroupManagerAttributeSet, and it is linked back to this glyph.
 */
package hec2.fia.map;

import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.InundationGroupManager;

public class InundationGroupGlyph
    extends GridManagerGroupGlyph
    implements hec.map.ElevationGlyph, java.util.Observer
{
   GridGroupManagerAttributeSet mGridManagerDas;

    public InundationGroupGlyph(MapPanel panel, InundationGroupManager manager)
    {
        super(panel, manager);
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        mGridManagerDas= (GridGroupManagerAttributeSet)modeDas.getModelAttributeSet(manager.getClass().getName() );
        mGridManagerDas.setGlyph(this);
    }

    public ModelDrawingAttributeSet getAttributeSet()
    {
        return mGridManagerDas;
    }
}
