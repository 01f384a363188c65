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
 * Layer list entry for an elevation grid group glyph, with a color contour scale and an options
 * dialog.
 */
public class ElevationGridGroupManagerGlyhSelection extends AbstractManagerGlyphSelection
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
  public ElevationGridGroupManagerGlyhSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
  {
    // Registered under "ArrivalTimeManager" rather than a NAME constant of its own.
    super(parent, parentFrame, mapPanel, glyph, "ArrivalTimeManager");
    _ccPanel = new ColorContourJPanel();
    if (glyph.getDataRecord() != null)
    {
      _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
    }
    // Unlike the other selections, the constructor does not call refresh, so the scale first
    // paints on a later refresh.
    _extraPanel.add(_ccPanel, BorderLayout.WEST);
    addOptionsPopupMenu();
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
    return true;
  }

  public void refresh() 
  {
    super.refresh();
    if (_ccPanel != null) 
    {
      _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
      _ccPanel.paintScale();
    }
  }
  
  /**
   * Keeps the selection's record and the glyph's record the same after dialog edits.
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
    // The dialog opens only when the glyph has a record that reports getSet().
    if (_glyph.getDataRecord() != null && ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet())
    {
      if (_dialog == null)
      {
        // The glyph itself is cast to ElevationGlyph, with no instanceof check; another glyph type
        // throws ClassCastException.
        _dialog = new ElevationGlyphOptionJDlg(_parentFrame, 
                                             false, 
                                             _mapPanel, 
                                             (ElevationGlyph)_glyph, 
                                             (ElevationGlyphDataRecord)_copyOfData,
                                             this);
      }
      else
      {
        _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
      }
      _dialog.setVisible(true);
    }
    // Runs even when no dialog opened, so the scale matches the glyph's current record.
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
