package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.grid.GridInfo;
import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.GridGlyphDataRecord;
import hec.map.MapPanel;
import hec.model.GridContainerManager;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.plugins.java.impl.grid.model.SingleGrid;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.ImageObserver;

import javax.swing.JButton;

import rma.services.ServiceLookup;
import rma.util.ColorContour;
import rma.util.RMAUtil;

public class GridGlyphOptionJDlg extends ElevationGlyphOptionJDlg implements ImageObserver 
{
	private GridGlyphDataRecord  _oldRecord;
	private GridContainerManager _oldGridData;
	private Object _dataRecord;
	private GridContainerManager _gridData;
	private int _unitSystem;

	
	/**
	 * @param parent
	 * @param modal
	 */
	public GridGlyphOptionJDlg(Frame parent, boolean modal, MapPanel panel, GridContainerManager gridData) 
	{
        super(parent, modal);
        
        init(panel, gridData);
	}
	 
	/**
	 * @param parent
	 * @param modal
	 */
	public GridGlyphOptionJDlg(Frame parent, boolean modal) 
	{
        super(parent, modal);
  
        BrowserFrame frame = Browser.getBrowserFrame();
        MapPanel mapPanel = frame.getMapPanel();
        // The grid data comes from whichever GridGlyph is on the browser's map; with none, init
        // gets null and the dialog stays disabled.
        GridGlyph glyph = (GridGlyph) mapPanel.findGlyphOfClass(GridGlyph.class.getName());
        GridContainerManager gridData = null;
        if(glyph != null)
        {
        	gridData = (GridContainerManager) glyph.getMap();
        }

        init(mapPanel, gridData);
	}

	/**
	 * Sets up for 2 possible modes: GridSet context menu selected or Grid context 
	 * menu selected.  
	 *    - For GridSet - Sets the glyph data for the set of grids, which is set at the 
	 *                    top-level of a GridSet.
	 *    - For Grid - Sets the glyph data for just the selected grid, which could be different
	 *                 if there are more than 1 grids in a set.
	 *                    
	 * @param panel
	 * @param gridData
	 */
	private void init(MapPanel panel,  GridContainerManager gridData)
	{
        setTitle("Grid Display Options");
        _gridData = gridData;

        if(gridData instanceof GridSet)
        {
            //Add the maps Glyph and data record
        	setMapGlyph((ElevationGlyph)panel.findGlyphOfClass(GridSetGlyph.class.getName())); 
        }
        else if(gridData instanceof SingleGrid)
        {
        	setMapGlyph((ElevationGlyph)panel.findGlyphOfClass(GridGlyph.class.getName())); 
        }
        
        setMapPanel(panel);
       	
        //Without grid data the OK and Apply buttons are disabled
        if(gridData != null)
        {
        	//add the dialog's copy of the GlyphDataRecord
        	setGlyphDataRecord(gridData.getDataRecord());
            
        	//set the max/min to the current maxElevation, minElevation
        	_unitSystem = _data.getUnitSystem();  // should match what the grids system is
    		// Units named by the grid info take precedence over the unit system stored in the data
    		// record.
    		GridInfo gridInfo = gridData.getGridInfo();
    		if(gridInfo != null)
    		{
    			String strDataUnit = gridInfo.getDataUnits();
                _unitSystem = Units.getUnitSystemForUnits(strDataUnit);
    		}
        	else
        	{
                String units = _data.getUnits().toLowerCase();
                _unitSystem = Units.getUnitSystemForUnits(units);    			
        	}

            double maxValue = gridData.getMaximumElevation();
            double minValue = gridData.getMinimumElevation();
            
            // The clipping slider is scaled by 100 before the min and max are set.
            setSliderClippingScale(100.0);

            double ticInterval = _data.getTicInterval();
            
            // convert the values in the options to the system the UI wants 
            int dus = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
            // Max, min and tick interval are moved from the grid's unit system into the display
            // system so the dialog shows them in the units the user sees; a non-positive system
            // skips conversion and leaves values as stored.
            if(_unitSystem != dus)
            {
                try 
				{ 
					if(_unitSystem > 0)
					{
			            maxValue    = Units.convertUnits(maxValue, gridData.getDataRecord().getParamId(), _unitSystem, dus);
			            minValue    = Units.convertUnits(minValue, gridData.getDataRecord().getParamId(), _unitSystem, dus);
			            ticInterval = Units.convertUnits(ticInterval, gridData.getDataRecord().getParamId(), _unitSystem, dus);
					}
				} 
                catch (UnitsConversionException e) 
				{ 
                	// On a failed conversion the unconverted values are still shown.
                	e.printStackTrace(); 
				}
            }
            
            // initialize the data record for the units also, using the UI units system
            String unitsStr = Parameter.getUnitsStringForSystem(gridData.getDataRecord().getParamId(), dus);
            // The record's units string is set to the display system, so the record now describes
            // values in display units.
            _data.setUnits(unitsStr);

            _data.getMaxClipping().setValue(maxValue);
            _data.getMinClipping().setValue(minValue);

            _data.setTicInterval(ticInterval);
    		setGlyphDataRecord(_data);
        }
        else
        {
        	// Without grid data OK and Apply are found by their label text and disabled; a
        	// relabelled button would stay enabled.
        	JButton button = (JButton)RMAUtil.findButtonFromText(JButton.class, "OK", getContentPane());
        	if(button != null)
        		button.setEnabled(false);

        	button = (JButton)RMAUtil.findButtonFromText(JButton.class, "Apply", getContentPane());
        	if(button != null)
        		button.setEnabled(false);
        }
               
        jCheckBoxDrawEdges.setVisible(false);
        
        setAdvancedButtonVisible(true);
 
        addListeners();	
	}

	/**
	 * When Apply is pressed update the grid with data
	 */
	@Override
	protected void jButtonApply_actionPerformed(ActionEvent event)
	{
		// The base apply runs only with a record, but the lines below still use _data and
		// _gridData.
		if(_data != null)
		{
    		super.jButtonApply_actionPerformed(event);
		}
		
		// should this make a diff data record for each grid?
		_gridData.setDataRecord((GridGlyphDataRecord) _data.clone()); 
		if(_gridData instanceof GridSet)
		{
			GridSet gridSet = (GridSet) _gridData;
			// Marks the min and max as user-set.
			gridSet.setMinMaxOverridden(true);
			
			ColorContour colorContour = _data.getColorContour(); 
			// get the colorContour units, based on paramid,unitsystem, and current units from record
			int unitSystem = gridSet.getDataRecord().getUnitSystem();
            String units = gridSet.getDataRecord().getUnits().toLowerCase();
            int unitSystemForUnits = Units.getUnitSystemForUnits(units);
            // If the lower-cased units give no system (0), the lookup is retried with the units as
            // stored.
            if(unitSystemForUnits == 0)
            {
                units = gridSet.getDataRecord().getUnits();
                unitSystemForUnits = Units.getUnitSystemForUnits(units);       			
            }
			double maxValue = colorContour.getMaxValue();
			double minValue = colorContour.getMinValue();
			double ticValue = _data.getTicInterval();
			          
			// convert the color contour from the UI system to the units system of the record
			int dus = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
            // The contour limits are converted from the display system back into the record's
            // units, so a record in one system keeps stored values in that system.
            if(unitSystem != dus)
            {
                try 
				{ 
					if(unitSystemForUnits > 0)
					{
			            maxValue = Units.convertUnits(maxValue, getParamId(), dus, unitSystemForUnits);
			            minValue = Units.convertUnits(minValue, getParamId(), dus, unitSystemForUnits);
			            colorContour.setMaxValue(maxValue);
			            colorContour.setMinValue(minValue);
					}
				} 
                catch (UnitsConversionException e) 
				{ 
                	e.printStackTrace(); 
				}
            }                 
            
            // convert the tick interval from the UI system back to the grid system
            // tick interval is in grids system, but need to be in the UI System to 
            // compute the number of major and minor tics from the min/max values. 
            if(_unitSystem != dus)
            {
                try
				{
					ticValue = Units.convertUnits(ticValue, getParamId(), dus, _unitSystem);
	                
	                //update the grid with the tic interval
	                gridSet.getDataRecord().setTicInterval(ticValue);			
				}
                catch (UnitsConversionException | IllegalArgumentException e)
				{
                	System.out.println("jButtonApply_actionPerformed:error converting units " + e);
				}
            }
                           
			// Elevation limits are stored in the grid's own units, taken from the grid info when
			// present.
			double maxElevationValue = colorContour.getMaxValue();
			GridInfo gridInfo = gridSet.getGridInfo();
			int gridUS = _data.getUnitSystem();
    		if(gridInfo != null)
    		{
    			String strDataUnit = gridInfo.getDataUnits();
                gridUS = Units.getUnitSystemForUnits(strDataUnit);
    		}  
    		
			ParamDouble maxValParam = new ParamDouble(colorContour.getMaxValue(), 
					_data.getParamId(), _data.getUnitSystem(), 2);    
			double val = maxValParam.convertToUnitSystem(gridUS);
			gridSet.setMaximumElevation(val);
			
			ParamDouble minValParam = new ParamDouble(colorContour.getMinValue(), 
					_data.getParamId(), _data.getUnitSystem(), 2);
			val = minValParam.convertToUnitSystem(gridUS);
			ParamDouble ticParam = new ParamDouble(_data.getTicInterval(), 
					_data.getParamId(), _data.getUnitSystem());
			gridSet.setMinimumElevation(val);
			
			// The record's unit system is reset last, after all conversions that read it.
			gridSet.getDataRecord().setUnitSystem(_data.getUnitSystem());
		}
		// Marked modified for every grid type, not only grid sets.
		_gridData.setModified(true);
	}

	/**
	 * Keeps the dialog from showing when there is no data record
	 */
	@Override
	public void setVisible(boolean b)
	{
		// Showing is refused while there is no data record; hiding always goes through.
		if(b && (_data == null))
		{
			return;
		}
		super.setVisible(b);
	}

	protected int getParamId() 
	{
		return _data.getParamId();
	}
	
}
