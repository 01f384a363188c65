package hec2.rts.ui;

import com.rma.map.RmaPointerMouseAdapter;
import com.rma.model.Project;
import com.rma.ui.RmaMapPanel;

import hec.map.ButtonGifStrings;
import hec.map.MapObjectInterface;
import hec.map.MapObjectInterface2;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.rts.client.RTS;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.Forecast;

import java.awt.EventQueue;
import java.util.List;

/**
 * RtsMapPanel
 * 
 * This class is a childframe of RtsMapSchematic.
 */

@SuppressWarnings("serial")
public class RtsMapPanel
	extends RmaMapPanel
{
	public RtsMapPanel()
	{
		super();
		
		// select the first tool button once the panel has been set up
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				getMapToolPanel().selectButton(0);
			}
		});
		
		// Grid drawing is taken from the project that is current when the panel is built, so a
		// current project must exist.
		viewport().setDrawGrids(Project.getCurrentProject().shouldDrawMapGrids());
	}


	public void removeManagerMap(MapObjectInterface p)
	{
		super.removeManagerMap(p);
		// Repaints right away so the removed map's drawing disappears.
		paintMap();
	}
	
	public List managerGlyphList()
	{
		
		if( _userInterface instanceof RtsMapSchematic )
		{
			RtsMapSchematic mapSchematic = (RtsMapSchematic)_userInterface;
			if( mapSchematic.getMapType() == RtsTabType.FORECAST )
			{
				// Only the forecast map consults the forecast tab.
				ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
				Forecast forecast = ftab.getForecast();
				if( forecast == null )
				{
					// if the open desktop app is forecast, and in the process of
					// closing, we are going to get this call.
					_managerGlyphList.clear();
				}
			}
		}
		return super.managerGlyphList();
	}
	
	public MapToolPanel createDefaultMapTools()
	{
		MapToolPanel tools = super.createDefaultMapTools();
		// Only the first tool button is checked, and its adapter is matched by the substring
		// "PointerMouse".
		ButtonGifStrings bgs = tools.getButtonGifStrings(0);
		// use the RmaPointerMouseAdapter for the pointer tool
		// and remove the pan tool button.
		if( bgs != null && bgs.adapter.indexOf("PointerMouse") > -1)
		{
			bgs.adapter = RmaPointerMouseAdapter.class.getName();				
		}
		tools.removeToolButton(MousePanAdapter.buildDefaultButtonGifStrings());	
		return tools;
	}
	
	public boolean[] getValueSet()
	{
		// Returns null when the panel is not hosted in an RtsMapSchematic.
		if( _userInterface instanceof RtsMapSchematic )
		{
			RtsMapSchematic rtsMapSchematic = (RtsMapSchematic)_userInterface;
			return rtsMapSchematic.getValueSet();
		}
		return null;
	}
	
	protected void addMaptools(MapObjectInterface2 map)
	{
		// stream alignment tools are only added on the watershed map.
		if( map instanceof StreamAlignmentIfc &&
				_userInterface instanceof RtsMapSchematic )
		{
			RtsMapSchematic rtsMapSchematic = (RtsMapSchematic)_userInterface;
			if( rtsMapSchematic.getMapType() != RtsTabType.WATERSHED )
			{
				return;
			}
		}
		// Maps that are not stream alignment maps always get their tools.
		_currentToolsPanel.addMapTools(map.getMapTools());
	} 

}
