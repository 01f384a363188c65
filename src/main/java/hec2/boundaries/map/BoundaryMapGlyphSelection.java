/*
 * Layer-list entry for a boundary glyph, mapped to BoundaryMapGlyph in that class's static block.
 * It is labelled with the glyph's name, can be reordered in the list and reports no options
 * dialog.
 */
package hec2.boundaries.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import hec2.boundaries.model.BoundaryManager;

import javax.swing.JFrame;

public class BoundaryMapGlyphSelection extends AbstractManagerGlyphSelection {
    
    public BoundaryMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph, BoundaryManager.NAME);
        addOptionsPopupMenu();
        // refresh is final, so this constructor call cannot reach a subclass override.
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
    public final void refresh() {
        super.refresh();
    }

    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
        // Passes the record to the glyph as well, so the list entry and the glyph hold the same
        // data.
        _glyph.setDataRecord(data);
    }

    public void showOptionDialog() {
        refresh();
    }

    public void closeOptionDialog() {
    }
        
}
