/*
 * A layer-list entry for a cross-section glyph, bound to the attribute set named NAME. The
 * constructor adds the options popup menu and refreshes. toString shows the glyph's name. There is
 * no option dialog, so showOptionDialog only refreshes.
 */
package hec2.fia.xsection.ui.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

public class XSectionMapGlyphSelection
    extends AbstractManagerGlyphSelection
{

    public XSectionMapGlyphSelection(final JLayerSelectionParent parent, 
                                    final JFrame parentFrame, final MapPanel mapPanel, 
                                    final MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, XSectionAttributeSet.NAME);
        addOptionsPopupMenu();
        refresh();
    }

    @Override
    public String toString()
    {
        return (getGlyph().getName());
    }

 
    public boolean isMovableInList()
    {
        return (true);
    }

    public boolean hasOptionDialog()
    {
        return (false);
    }

    @Override
    public final void refresh()
    {
        super.refresh();
    }

    /**
     * Pushes the record to both this selection and the glyph it wraps, so that both hold the same
     * record.
     */
    @Override
    public void setDataRecord(GlyphDataRecord mDataRecord)
    {
        super.setDataRecord(mDataRecord)  ;
        _glyph.setDataRecord(mDataRecord);
    }

    public void showOptionDialog()
    {
        refresh();
    }

    public void closeOptionDialog()
    {
    }
}
