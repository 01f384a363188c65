/*
 * Layer-list entry for the high-ground glyph, built on the manager glyph selection base under the
 * HighGround attribute set name. It adds an options popup and refreshes when created. It reports
 * no option dialog, and showOptionDialog only refreshes.
 */
package hec2.fia.watershedconfiguration.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class HighGroundMapGlyphSelection extends AbstractManagerGlyphSelection {

    public HighGroundMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph, HighGroundMapAttributeSet.NAME);
        addOptionsPopupMenu();
        refresh();
    }

    @Override
    public String toString() {
        MapGlyph g = getGlyph();
        // Shows the glyph's name in the list, or an empty string when no glyph is attached.
        return g != null ? g.getName() : "";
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
        // Passes the data record to both the base class and the glyph so the two stay in step.
        _glyph.setDataRecord(data);
    }

    public void showOptionDialog() {
        refresh();
    }

    public void closeOptionDialog() {
    }

}
