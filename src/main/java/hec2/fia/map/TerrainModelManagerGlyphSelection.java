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
 * Layer-list entry for a terrain model glyph, with a color contour legend panel and an elevation
 * options dialog.
 */
public class TerrainModelManagerGlyphSelection extends AbstractManagerGlyphSelection
{
    public TerrainModelManagerGlyphSelection(JLayerSelectionParent parent,
            JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, "TerrainmodelManager");
        _dialog = null;
        _ccPanel = new ColorContourJPanel();
        // The panel only gets a record when the glyph has one; refresh below passes the record
        // along unchecked.
        if(glyph.getDataRecord() != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)glyph.getDataRecord());
        }
        _extraPanel.add(_ccPanel,BorderLayout.WEST);
        addOptionsPopupMenu();
        refresh();
    }

   /**
    * Return the layer name.
    * @return display name.
    */
   public String toString () {
      return getGlyph() != null ? getGlyph().getName() : "";
   }

   /**
    * Indicates whether the layer can be reordered in the parent
    * set.
    * @return true if the layer can be reordered.
    */
   public boolean isMovableInList() {
      return true;
   }

   /**
    * Indicates whether the layer has an option/properties dialog.
    * @return true if there is an option/properties dialog.
    */
   public boolean hasOptionDialog () {
      return true;
   }


    public void refresh()
    {
        super.refresh();
        // refresh runs from the superclass constructor before _ccPanel is assigned, so the null
        // check is required.
        if(_ccPanel != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }

    /**
     * Keeps the glyph's record in step with the one held by this selection.
     */
    public void setDataRecord(GlyphDataRecord data)
    {
        super.setDataRecord(data);
        _glyph.setDataRecord(data);
    }

   /**
    * Invoked when the use wants to invoke the layer
    * option/properties dialog.
    */
   public void showOptionDialog () {
      // The dialog opens only for a data record that reports itself set and an elevation glyph
      // that really is an ElevationGlyph; refresh still runs either way.
      if (_glyph.getDataRecord() != null &&
         ((ElevationGlyphDataRecord)_glyph.getDataRecord()).getSet()) {
         if (!(((TerrainModelGlyph)_glyph).getElevationGlyph() instanceof ElevationGlyph))
            return;
         // One dialog is reused; later calls only hand it the current working copy of the data.
         if (_dialog == null)
            _dialog = new ElevationGlyphOptionJDlg (_parentFrame, false,
                  _mapPanel, (ElevationGlyph)((TerrainModelGlyph)_glyph).getElevationGlyph(), (ElevationGlyphDataRecord)_copyOfData, this);
         else {
            _dialog.setGlyphDataRecord((ElevationGlyphDataRecord)_copyOfData);
         }
         _dialog.setVisible(true);
      }
      refresh ();
   }

   /**
    * Invoked when the map panel is closing and the
    * option/properties dialog needs to be closed.
    */
   public void closeOptionDialog () {
      if (_dialog != null)
         _dialog.setVisible(false);
   }


   /**
    * Created lazily on the first showOptionDialog call.
    */
   ElevationGlyphOptionJDlg _dialog = null;

   ColorContourJPanel _ccPanel = null;
}
