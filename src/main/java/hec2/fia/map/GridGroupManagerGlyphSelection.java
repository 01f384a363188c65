/*
 * Layer-list entry for a grid group glyph that shows the glyph's elevation color contour in a
 * panel beside the entry. The base class is given the map's class name, which is the same key
 * InundationGroupGlyph uses to find its attribute set. Edits to the data record go through
 * setDataRecord to the glyph, and refresh reloads the contour panel from the glyph's current
 * record.
 */
package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import rma.util.contour.ColorContourJPanel;

public class GridGroupManagerGlyphSelection
    extends AbstractManagerGlyphSelection
{
    ElevationGlyphOptionJDlg _dialog = null;
    ColorContourJPanel _ccPanel = null;

    public GridGroupManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, glyph.getMap().getClass().getName());
        _ccPanel = new ColorContourJPanel();
        if (glyph.getDataRecord() != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
        }
        _extraPanel.add(_ccPanel, BorderLayout.WEST);
        addOptionsPopupMenu();
        refresh();
    }

    public String toString()
    {
        return this.getGlyph().getName();
    }

    public boolean isMovableInList()
    {
        return true;
    }

    public boolean hasOptionDialog()
    {
        return false;
    }

    /**
     * If refresh runs while the contour panel is still null, only the base refresh happens.
     */
    public void refresh()
    {
        super.refresh();
        if(_ccPanel != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }

    public void setDataRecord(GlyphDataRecord data)
    {
        super.setDataRecord(data);

        _glyph.setDataRecord(data);
    }

    /**
     * The dialog opens only when the glyph has an elevation record whose set flag is true. It is
     * built once and afterwards only given the current copy of the data. The entry is refreshed
     * whether or not the dialog opened.
     */
    public void showOptionDialog()
    {
        if(_glyph.getDataRecord() != null && ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet())
        {
            if (_dialog == null)
            {
                _dialog = new ElevationGlyphOptionJDlg(_parentFrame, false, _mapPanel, (ElevationGlyph)_glyph, (ElevationGlyphDataRecord)_copyOfData,this);
            }
            else
            {
                _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
            }
    
            _dialog.setVisible(true);
        }
        refresh();
    }
    
    public void closeOptionDialog()
    {
        if (_dialog != null)
        {
            _dialog.setVisible(false);
        }
    }
}
