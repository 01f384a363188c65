/*
 * Adds a color-contour scale panel and an elevation options dialog to the map layer list entry for
 * an inundation glyph. The panel is filled from the glyph's data record, and refresh keeps it
 * matched to that record. The options dialog edits the selection's copy of the data; it is built
 * once and then reused.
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

public class InundationManagerGlyphSelection
    extends AbstractManagerGlyphSelection
{
    /**
     * Created by the first showOptionDialog call that passes its checks, then reused;
     * closeOptionDialog only hides it.
     */
    ElevationGlyphOptionJDlg _dialog = null;
    ColorContourJPanel _ccPanel = null;
    
    public InundationManagerGlyphSelection( JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph )
    {
        super(parent,parentFrame,mapPanel,glyph,"Inundationmanager");
        _ccPanel = new ColorContourJPanel();            
        if(glyph.getDataRecord()!=null)
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
        _extraPanel.add(_ccPanel, BorderLayout.WEST);
        addOptionsPopupMenu();
        // Runs after the panel exists, so the null guard in refresh passes and the scale gets
        // painted.
        refresh();
    }
    
    public String toString() { return getGlyph().getName(); }
    
    public boolean isMovableInList() { return true; }
    
    public boolean hasOptionDialog() { return true; }
    
    public void refresh()
    {
        super.refresh();
        // Guards against refresh running before the constructor has created the panel.
        if( _ccPanel != null )
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
            _ccPanel.paintScale();            
        }
    }
    public void setDataRecord(GlyphDataRecord data)
{
    super.setDataRecord(data);
    // Keeps the glyph's own record matched to the one the superclass stores, so later refresh
    // calls read the new data.
    _glyph.setDataRecord(data);
}
   
    public void showOptionDialog()
    {  
        // The dialog opens only when a record exists and reports getSet() as true; otherwise only
        // refresh runs.
        if(_glyph.getDataRecord()!=null && ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet())
        {
            // An instanceof test is also false for null, so a missing elevation glyph returns here
            // too and skips the refresh below.
            if( !(((InundationGlyph)_glyph).getElevationGlyph() instanceof ElevationGlyph) )
                return;
            if(_dialog == null)
                _dialog = new ElevationGlyphOptionJDlg( _parentFrame, false, _mapPanel,
                    (ElevationGlyph)((InundationGlyph)_glyph).getElevationGlyph(), (ElevationGlyphDataRecord)_copyOfData,this);
            else
                _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
            _dialog.setVisible(true);        
        }
        refresh();
    }
    public void closeOptionDialog()
{
    if(_dialog != null)
        _dialog.setVisible(false);
}
}
