/*
 * Layer-list entry for a grid event glyph. It is built with the glyph and
 * GridEventAttributeSet.NAME, adds the options popup menu and refreshes, and shows the glyph's
 * name. It offers no option dialog, so showing one only refreshes.
 */
package hec2.fia.inundationConfiguration.grids.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/** Add options and not components**/
public class GridEventGlyphSelection extends AbstractManagerGlyphSelection {

    public GridEventGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph, GridEventAttributeSet.NAME);
        addOptionsPopupMenu();
        refresh();
    }

    @Override
    public String toString()
    {
        return getGlyph().getName();
    }

    @Override
    public boolean isMovableInList()
    {
        return true;
    }

    @Override
    public boolean hasOptionDialog()
    {
        return false;
    }

    @Override
    public final void refresh()
    {
        super.refresh();
    }

    @Override
    public void setDataRecord(GlyphDataRecord data)
    {
        super.setDataRecord(data);
        // The record is stored on the selection and also handed to the glyph.
        _glyph.setDataRecord(data);
    }

    @Override
    public void showOptionDialog()
    {
        refresh();
    }

    @Override
    public void closeOptionDialog()
    {
    }
}
