/*
 * Shows grid glyphs as an entry in the map's layer selector, with a legend of the colour contour
 * and labels for its maximum and minimum. The constructor finds the mode drawing attribute set by
 * the map panel's string. If none exists, it disables the layer toggle and never registers for
 * attribute changes. For a GridSetGlyph, showOptionDialog attaches an observer to the grid set's
 * data record, which redraws the legend while the dialog is open; closeOptionDialog detaches it.
 * LegendPanel converts the contour's ends from the record's unit system to the display unit system
 * and labels each with its units string.
 */
package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.JLayerSelectorTreePanel;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.services.units.UnitsComponent;
import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.contour.ColorContourJPanel;

public class GridGlyphSelection extends ManagerGlyphSelection 
{
	/**
	 * Created on the first getLegendPanel call and reused afterwards.
	 */
	LegendPanel _legendPanel;

	/**
	 * Non-null only from showOptionDialog on a GridSetGlyph until closeOptionDialog, which uses it
	 * to know whether to deregister.
	 */
	private Observer _observer;
	/**
	 * Constructor.
	 * @param  parent Parent that created this object.
 	 * @param  parentFrame Parent frame (for dialogs and windows).
	 * @param  glyph Glyph that is part of this selection.
	 */
	public GridGlyphSelection(
		JLayerSelectionParent parent, 
		JFrame parentFrame, 
		MapPanel mapPanel,
		MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph, GridDrawingAttributeSet.NAME);
	
		// The lookup key is the map panel's toString value.
		ModeDrawingAttributeSet modeDas = 
			ModeDrawingAttributeSet.getModeAttributeSet(mapPanel.toString());

		// Returning early leaves this selection without attribute change notifications, and the
		// layer cannot be toggled.
		if (modeDas == null)
		{
			System.out.println("GridGlyphSelection: Failed to find the module drawing attribute set");
			_layerShown.setEnabled(false);
			return;
		}

		// Registers this selection to hear changes to the grid drawing attributes.
		_modelDas = modeDas.getModelAttributeSet(GridDrawingAttributeSet.NAME);
		_modelDas.addAttributeChangedListener(this);
	}
	
	public boolean hasLegend() 
	{
		return true;
    }	
	
	  /**
	   * Shows the options dialog and provides a way to manupulate the draw props of the GlyphSelection class
	   */
	  @Override
	  public void showOptionDialog()
	  {
	    super.showOptionDialog();

	    _modelDas.getDrawPropDlg();
	    // Only grid set glyphs get a data record observer; other glyphs just get the base dialog.
	    if(_glyph instanceof GridSetGlyph)
	    {
	      GridSetGlyph glyph = (GridSetGlyph)_glyph;
	      final GridSet grid = ( GridSet )glyph.getMap();
	      _observer = new Observer()
	      {
	        public void update( Observable observe, Object obj )
	        {
	          JLayerSelectorTreePanel.JLayerSelectionNode myNode = _parent.getSelectionNodeFor(GridGlyphSelection.this);
	          
	          // The legend is taken to be the first child node, so the legend is refreshed only
	          // when this selection's node exists and has children.
	          if( myNode != null && myNode.getChildCount() > 0 )
	          {
	            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)myNode.getChildAt( 0 );
	            // Defers the legend and tree update to the Swing event thread, since the record
	            // may notify from elsewhere.
	            EventQueue.invokeLater(new Runnable()
	            {
	              public void run()
	              {
	                _legendPanel.setDataRecord(grid.getDataRecord());
	                _parent.nodeChanged(node);
	              }
	            });
	          }
	        }
	      };
	      // The observer stays attached until closeOptionDialog removes it.
	      grid.getDataRecord().addObserver(_observer);
	    }
	  }
	  
	  @Override
	  public void closeOptionDialog()
	  {
	    super.closeOptionDialog();
	    if(_observer != null)
	    {
	      // This cast holds because _observer is only set when _glyph is a GridSetGlyph.
	      GridSetGlyph glyph = (GridSetGlyph)_glyph;
	      final GridSet grid = ( GridSet )glyph.getMap();
	      grid.getDataRecord().deleteObserver( _observer );
	      _observer = null;
	    }
	  }

	public JPanel getLegendPanel()
	{
		if(_legendPanel == null)
		{
			_legendPanel = new LegendPanel();
		}
		// Reloads the record on every call, which also recomputes the max/min labels for the
		// current display units.
		_legendPanel.setDataRecord(((GridSet)_glyph.getMap()).getDataRecord());
		return _legendPanel;
	}

	public String getDisplayUnitsString(int unitSystem)
	{
		return "";
	}

	public void setDisplayUnitsSystem(int unitSystem)
	{
		// Before the legend exists there is nothing to update.
		if(_legendPanel != null)
		{
			_legendPanel.setDisplayUnitsSystem(unitSystem);
			_legendPanel.repaint();
		}
	}

	public void setDisplayScaleFactor(int paramId, double scale)
	{
	}
	
	  public class LegendPanel extends JPanel implements UnitsComponent
	  {
	    
	    ColorContourJPanel _legend = new ColorContourJPanel();
	    JLabel _maxLabel;
	    JLabel _minLabel;
	    ElevationGlyphDataRecord _data;
	    
	    public LegendPanel()
	    {
	      super();
	      _legend.setBorder(null);
	      // Ticks are off; the two labels mark the ends of the colour bar instead.
	      _legend.setDrawTics(false);
	      this.setLayout(new GridBagLayout());
	      
	      // The colour bar fills column 0 across two rows; the max label sits top-right and the
	      // min label bottom-right.
	      GridBagConstraints gbc = new GridBagConstraints();
	      gbc.gridx = 0;
	      gbc.gridy = 0;
	      gbc.gridheight = 2;
	      gbc.anchor = GridBagConstraints.WEST;
	      gbc.fill = GridBagConstraints.VERTICAL;
	      gbc.insets = RmaInsets.insets(5, 0, 5, 0);
	      this.add(_legend, gbc);

	      _maxLabel = new JLabel();
	      gbc = new GridBagConstraints();
	      gbc.gridx = 1;
	      gbc.gridy = 0;
	      gbc.anchor = GridBagConstraints.NORTHWEST;
	      gbc.fill = GridBagConstraints.NONE;
	      gbc.insets = RmaInsets.insets(0, 0, 0, 0);
	      this.add(_maxLabel, gbc);

	      _minLabel = new JLabel();
	      gbc = new GridBagConstraints();
	      gbc.gridx = 1;
	      gbc.gridy = 1;
	      gbc.anchor = GridBagConstraints.SOUTHWEST;
	      gbc.fill = GridBagConstraints.NONE;
	      gbc.insets = RmaInsets.insets(0, 0, 0, 0);
	      this.add(_minLabel, gbc);
	    }
	    
	    @Override
	    public boolean isOpaque()
	    {
	      return false;
	    }
	    
	    public void setDataRecord(ElevationGlyphDataRecord data)
	    {
	      _data = data;
	      _legend.setDataRecord(data);

	      // Labels follow the browser frame's current display unit system.
	      int displayUnitsSys = Browser.getBrowserFrame().getDisplayUnitSystem();
	      setDisplayUnitsSystem(displayUnitsSys);
	    }

	    public String getDisplayUnitsString(int system) 
	    {
	      return "";
	    }

	    public void setDisplayUnitsSystem(int unitSystem) 
	    { 
	      // Without a record there are no values to label.
	      if(_data == null)
	        return;
	      
        String unitsStr = Parameter.getUnitsStringForSystem(_data.getParamId(), unitSystem);
        
        try 
        {
          // Values are converted from the record's unit system into the requested system before
          // being shown.
          double value = Units.convertUnits(_data.getColorContour().getMaxValue(), 
              _data.getParamId(),
              _data.getUnitSystem(), unitSystem);
          
          _maxLabel.setText("" + RMAIO.setPrecision2(value , 2) + " " + unitsStr);
          _maxLabel.repaint();
          
          value = Units.convertUnits(_data.getColorContour().getMinValue(), 
              _data.getParamId(),
              _data.getUnitSystem(), unitSystem);
          
          _minLabel.setText("" + RMAIO.setPrecision2(value , 2) + " " + unitsStr);
          _minLabel.repaint();
        } 
        catch (UnitsConversionException e) 
        {
          // If the min conversion fails after the max succeeded, the max label shows the new value
          // and the min label keeps its old text.
          e.printStackTrace();
        }
	    }

	    public void setDisplayScaleFactor(int parameterid, double scalefactor)
	    {
	    }
	  }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The selector entry is labelled with the glyph's name.
        return getGlyph().getName();
    }
}
