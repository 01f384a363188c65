/*
 * Provides the layer-list entry for the computation-point glyph, tied to the attribute set by
 * NAME. It is labelled with the glyph's name, can be moved in the list and has no option dialog,
 * and it passes data records to _glyph as well as to its superclass.
 */
package hec2.fia.computationpoints.ui.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class ComputationPointMapGlyphSelection extends AbstractManagerGlyphSelection {

    public ComputationPointMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph, ComputationPointMapAttributeSet.NAME);
        addOptionsPopupMenu();
        // refresh is final, so this constructor call cannot run a subclass override before the
        // subclass is initialised.
        refresh();
    }

    @Override
    public String toString() {
        return getGlyph().getName();
    }

    public boolean isMovableInList() {
        return true;
    }

    public boolean hasOptionDialog() {
        return false;
    }
    
    @Override
    public final void refresh() {
        super.refresh();
    }
    
    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
        this._glyph.setDataRecord(data);
    }
    
    public void showOptionDialog() {
        refresh();
    }

    public void closeOptionDialog() {
    }

}
