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

/**
 * Glyph selection for agriculture grids.
 * Just shows the color contour scale.
 */
public class AgricultureManagerGlyphSelection extends AbstractManagerGlyphSelection
{
    ElevationGlyphOptionJDlg _dialog = null;
    ColorContourJPanel _ccPanel = null;

    /**
     * Creates the GlyphSelection object.
     * @param parent A JLayerSelectionParent component to receive the
     * coordinates.  May be null.
     * @param parentFrame The parent frame (non-null) used with option dialogs.
     * @param glyph The glyph for which selection occurs and options get set
     */
    public AgricultureManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame,
					 MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, "AgriltureGridManager");
        
        // The color contour panel exists only for elevation records, which is why refresh checks
        // _ccPanel for null.
        if(glyph.getDataRecord() instanceof ElevationGlyphDataRecord)
        {            
            _ccPanel = new ColorContourJPanel();
            if(glyph.getDataRecord() != null)
                _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
            _extraPanel.add(_ccPanel, BorderLayout.WEST);
        }

        addOptionsPopupMenu();
        refresh();
    }


    /**
     * Gets the descriptive string.
     * @return The descriptive string.  Never null.
     */
    public String toString() {
	
	// Returns an empty string when there is no glyph, so the result is never null.
	return (getGlyph() != null ? getGlyph().getName() : "");
    }

    /**
     * Tells the calling entity whether this entry can be moved within a list
     * @return true if move can be called.  False otherwise.
     */
    public boolean isMovableInList()
    {
        return true;
    }

    /**
     * Used to determine if the button will be enabled to show options dialog
     * @return true when the glyph has an elevation data record.
     */
    public boolean hasOptionDialog()
    {
        return _glyph.getDataRecord() != null && _glyph.getDataRecord() instanceof ElevationGlyphDataRecord;
    }

    /**
     * Refresh is called by constructor.  Just loads the color contour info.
     */
    public final void refresh() {
        super.refresh();
        if(_ccPanel != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }

    /**
     * Sets the data record on the glyph.
     * @param data The new GlyphDataRecord used for the glyph.  May be null
     */
    public void setDataRecord(GlyphDataRecord data)
    {
        super.setDataRecord(data);
        _glyph.setDataRecord(data);
    }


    /**
     * Shows the ElevationGlyphOptionJDlg dialog for the elevation glyph.
     */
    public void showOptionDialog() {
        // The dialog opens only when the record has been set; either way the method ends with a
        // refresh.
        if(_glyph.getDataRecord() != null && ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet()) {

	    // The dialog needs a real ElevationGlyph, so any other inner glyph returns early and skips
	    // the refresh as well.
	    if(!(((ElevationManagerGlyph)_glyph).getElevationGlyph() instanceof ElevationGlyph))
		return;
    
	    // One dialog is reused, and later openings only reload the working copy of the data into
	    // it.
	    if(_dialog == null)
		_dialog = new ElevationGlyphOptionJDlg(_parentFrame, false, 
						   _mapPanel, (ElevationGlyph)((ElevationManagerGlyph)_glyph).getElevationGlyph(),
						   (ElevationGlyphDataRecord)_copyOfData,
						   this);
	    else
		_dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
	    
	    _dialog.setVisible(true);
        }
        refresh();
    }
    
    /**
     * Closes the ElevationGlyphOptionsJDlg
     */
    public void closeOptionDialog()
    {
        if(_dialog != null)
            _dialog.setVisible(false);
    }
}
