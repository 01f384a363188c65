/*
 * Layer-list entry for the agriculture glyph, tied to the attribute set through NAME. A color
 * contour panel is added only when the glyph's data record is an ElevationGlyphDataRecord, and
 * refresh updates and repaints its scale. setDataRecord passes new data to both this selection and
 * the glyph. No option dialog is offered, and the show and close methods do nothing.
 */
package hec2.fia.agriculture.agricultureapi.ui.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

import rma.util.contour.ColorContourJPanel;

public class AgricultureManagerGlyphSelection extends AbstractManagerGlyphSelection {

    ElevationGlyphOptionJDlg _dialog = null;
    ColorContourJPanel _ccPanel = null;

    public AgricultureManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
            MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph, AgricultureDrawingAttributeSet.NAME);
        // Without an elevation record _ccPanel stays null, and refresh does only the superclass
        // work.
        if (glyph.getDataRecord() instanceof ElevationGlyphDataRecord) {
            _ccPanel = new ColorContourJPanel();
            if (glyph.getDataRecord() != null) {
                _ccPanel.setDataRecord((ElevationGlyphDataRecord) glyph.getDataRecord());
            }
            _extraPanel.add(_ccPanel, "West");
        }
        addOptionsPopupMenu();
        refresh();

    }

    @Override
    public String toString() {
        return this.getGlyph().getName();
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
        if (_ccPanel != null) {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord) _glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }

    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
        _glyph.setDataRecord(data);
    }

    public void showOptionDialog() {
    }

    public void closeOptionDialog() {
    }
}
