/*
 * Layer-list entry for a critical infrastructure glyph, created through the mapping registered in
 * the glyph's static block. It uses the attribute set's name as its key, shows the glyph's name,
 * can be reordered, and has no options dialog.
 */
package hec2.fia.criticalinfrastructure.ui.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class CriticalInfrastructureMapGlyphSelection extends AbstractManagerGlyphSelection {

    public CriticalInfrastructureMapGlyphSelection(
            JLayerSelectionParent parent,
            JFrame parentFrame,
            MapPanel mapPanel,
            MapGlyph glyph) {
        // The attribute set name ties this entry to the drawing attributes registered under the
        // same key.
        super(parent, parentFrame, mapPanel, glyph, CriticalInfrastructureMapAttributeSet.NAME);
        addOptionsPopupMenu();
        refresh();
    }

    @Override
    public String toString() {
        return getGlyph().getName();
    }

    @Override
    public boolean isMovableInList() {
        return true;
    }

    @Override
    public boolean hasOptionDialog() {
        return false;
    }

    @Override
    final public void refresh() {
        super.refresh();
    }

    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
        // The record is passed to the glyph as well, so the list entry and the drawn layer hold
        // the same data.
        this._glyph.setDataRecord(data);
    }

    @Override
    public void showOptionDialog() {
        // With no option dialog, a request to show one only refreshes the entry.
        refresh();
    }
    

    @Override
    public void closeOptionDialog() {
    }
    
    
}
