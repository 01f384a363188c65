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
 * Layer list entry for a duration grid manager glyph, showing its color
 * contour scale
 */
public class DurationGridManagerGlyphSelection extends AbstractManagerGlyphSelection
{
  ElevationGlyphOptionJDlg _dialog = null;

  ColorContourJPanel _ccPanel = null;

  /**
   * constructor
   * 
   * @param parent layer selection parent
   * @param parentFrame frame that owns dialogs
   * @param mapPanel mapPanel owner
   * @param glyph glyph to associate with
   */
  public DurationGridManagerGlyphSelection( JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
  {
    /* Calls the parent classes constructor */
    super( parent, parentFrame, mapPanel, glyph, DurationGridManagerAttributeSet.NAME);

    /* Creates the new Color Contour JPanel object and associates it to the member variable */
    _ccPanel = new ColorContourJPanel();

    /* Sets the data record of the color contour panel object with the data record in the given glyph */
    if (glyph.getDataRecord() != null) 
    {
      _ccPanel.setDataRecord( (ElevationGlyphDataRecord) glyph.getDataRecord());
    }

    /* Adds the new color contour panel object to the panel */
    _extraPanel.add( _ccPanel, BorderLayout.WEST);

    /* Calls the parent classes addOptionsPopupMenu method */
    addOptionsPopupMenu();

    /* Calls the refresh method */
    refresh();
  }

  /**
   * return string selection
   * 
   * @return string representation of this selection
   */
  public String toString()
  {
    return getGlyph().getName();
  }

  /**
   * return true if you want to be able to move glyph selectiosn within list
   * 
   * @return true to allow movable
   */
  public boolean isMovableInList()
  {
    return true;
  }

  /**
   * default is false if yes then call showOptionDialog when opitons invoked
   * 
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
   * _ccPanel is still null if the superclass constructor calls refresh, so the check prevents a
   * null dereference.
   */
  public void refresh() 
  {
    super.refresh();
    if (_ccPanel != null) 
    {
      _ccPanel.setDataRecord((ElevationGlyphDataRecord) _glyph.getDataRecord());
      _ccPanel.paintScale();
    }
  }

  /**
   * Allows the glyph's dataRecord to be set
   * when the values are changed on the color contour dialog.
   */
  public void setDataRecord(GlyphDataRecord data)
  {
    super.setDataRecord(data);
    _glyph.setDataRecord(data);
  }

  /**
   * Called to get the parent frame to show a details info dialog
   */
  public void showOptionDialog()
  {
    // No dialog until the glyph has a record that reports getSet(); the method still refreshes
    // afterwards.
    if (_glyph.getDataRecord() != null && ((ElevationGlyphDataRecord) _glyph.getDataRecord()).getSet())
    {
      // A non-ElevationGlyph or null inner glyph would fail the cast below, so return early.
      if (!(((DurationGridGlyph) _glyph).getElevationGlyph() instanceof ElevationGlyph))
        return;
      // The dialog is created once and reused; later calls only reload _copyOfData into it.
      if (_dialog == null)
      {
        _dialog = new ElevationGlyphOptionJDlg( _parentFrame, false, _mapPanel,
            (ElevationGlyph) ((DurationGridGlyph) _glyph).getElevationGlyph(),
            (ElevationGlyphDataRecord) _copyOfData, this);
      } 
      else
      {
        _dialog.setGlyphDataRecord((ElevationGlyphDataRecord) _copyOfData);
      }
      _dialog.setVisible(true);
    }
    refresh();
  }

  public void closeOptionDialog()
  {
    if (_dialog != null)
    {
      _dialog.setVisible( false);
    }
  }
}
