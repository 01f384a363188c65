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
 * Layer list entry for a depth-velocity grid manager glyph,
 * showing its color contour scale
 */
public class DepthVelocityGridManagerGlyphSelection extends AbstractManagerGlyphSelection
{
  ElevationGlyphOptionJDlg _dialog = null;

  ColorContourJPanel _ccPanel = null;
  /**
   * constructor
   * @param parent layer selection parent
   * @param parentFrame frame that owns dialogs
   * @param mapPanel mapPanel owner
   * @param glyph glyph to associate with
   */
  public DepthVelocityGridManagerGlyphSelection( JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
  {
    /* Calls the parent classes constructor */
    super( parent, parentFrame, mapPanel, glyph, DepthVelocityGridManagerAttributeSet.NAME);

    /* Creates the new Color Contour JPanel object and associates it to the member variable */
    _ccPanel = new ColorContourJPanel();

    /* Sets the data record of the color contour panel object with the data record in the given glyph */
    if (glyph.getDataRecord() != null)
      _ccPanel.setDataRecord( (ElevationGlyphDataRecord) glyph.getDataRecord());

    /* Adds the new color contour panel object to the panel */
    _extraPanel.add(_ccPanel, BorderLayout.WEST);

    /* Calls the parent classes addOptionsPopupMenu method */
    addOptionsPopupMenu();

    /* Calls the refresh method */
    refresh();
  }

  /**
   * return string selection
   * @return string representation of this selection
   */
  public String toString()
  {
    return getGlyph().getName();
  }

  /** 
   * return true if you want to be able to move glyph selectiosn within list
   * @return true to allow movable
   */
  public boolean isMovableInList()
  {
    return true;
  }

  /** 
   * default is false
   * if yes then call showOptionDialog when opitons invoked
   * @return true if has dialog
   */
  public boolean hasOptionDialog()
  {
    /* this sets the right click menu option to ont of show options
     * otherwise it would be show attributes
     */
    return true;
  }
  
  /**
   * The panel is null while the superclass constructor runs, so a refresh it triggers skips the
   * scale.
   */
  public void refresh() 
  {
    super.refresh();
    if (_ccPanel != null) 
    {
      // The cast assumes the glyph's record is an ElevationGlyphDataRecord; a null record is
      // passed through as is.
      _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
      _ccPanel.paintScale();
    }
  }
  
  public void setDataRecord(GlyphDataRecord data) 
  {
    // Updates both the selection's record and the glyph's, so the map draws with the values chosen
    // in the dialog.
    super.setDataRecord(data);
    _glyph.setDataRecord(data);
  }
  
  /**
   * Called to get the parent frame to show a details info dialog
   */
  public void showOptionDialog()
  {
    // The dialog opens only once the record exists and reports getSet(); otherwise the method only
    // refreshes.
    if (_glyph.getDataRecord() != null && ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet())
    {     
      // The dialog needs an ElevationGlyph, so nothing opens if the wrapped glyph is null or of
      // another kind.
      if (! (((DepthVelocityGridGlyph)_glyph).getElevationGlyph() instanceof ElevationGlyph))
        return;
      // One dialog is kept and reused; later calls only load the current copy of the data into it.
      if (_dialog == null)
      {
        // The dialog is built on _copyOfData rather than the live record, and this selection is
        // passed as its owner.
        _dialog = new ElevationGlyphOptionJDlg(_parentFrame, 
                                             false, 
                                             _mapPanel, 
                                             (ElevationGlyph)((DepthVelocityGridGlyph)_glyph).getElevationGlyph(), 
                                             (ElevationGlyphDataRecord)_copyOfData,
                                             this);          
      }
      else
      {
        _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
      }
      _dialog.setVisible(true);
    }
    // Runs even when no dialog was shown, so the scale stays in step with the glyph.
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
