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
 * Glyph selection for Arrival Time Grids.
 * Just shows the color contour scale.
 */
public class ArrivalTimeGridManagerGlyphSelection extends AbstractManagerGlyphSelection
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
    public ArrivalTimeGridManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame,
					 MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, "ArrivalTimeManager");

         // Unlike the agriculture selection, this always builds the contour panel and casts the
         // record, so a record that is not an elevation record throws ClassCastException here.
         _ccPanel = new ColorContourJPanel();
	 if(glyph.getDataRecord() != null)
	     _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
         _extraPanel.add(_ccPanel, BorderLayout.WEST);

         addOptionsPopupMenu();
         refresh();
    }


    /**
     * Gets the descriptive string.
     * @return The glyph's name.
     */
    public String toString() {
	
	// This throws a NullPointerException when there is no glyph.
	return getGlyph().getName();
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
     * @return Always true.
     */
    public boolean hasOptionDialog()
    {
        return true;
    }

    /**
     * Refresh is called by constructor.  Just loads the color contour info.
     */
    public void refresh() {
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

	    // A non-elevation inner glyph returns early and skips the refresh.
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
