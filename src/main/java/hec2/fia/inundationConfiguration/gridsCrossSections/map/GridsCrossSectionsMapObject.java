/*
 * Pairs an inundation configuration with one event and marks itself as a background map through
 * its identifier. It exposes optional depth-grid and depth-velocity map objects for the glyph to
 * draw, and it takes its extent from the depth grid. load only sets a flag, so repeated calls do
 * nothing until unload clears it.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.map;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridsCrossSectionsMapObject extends MapObject {

	GridsCrossSectionsInundationConfiguration mInundationConfiguration;
	GridsCrossSectionsEvent mGridEvent;
	public GridsCrossSectionsMapObject(GridsCrossSectionsInundationConfiguration ic, GridsCrossSectionsEvent e)
	{
		mInundationConfiguration = ic;
		mGridEvent = e;
		MapIdentifier mapId = new MapIdentifier();
		mapId.setIsBackground(true);
		setMapIdentifier(mapId);
	}
	
	public GridsCrossSectionsInundationConfiguration getInundationConfiguration()
	{
		return mInundationConfiguration;
	}

	//<editor-fold defaultstate="collapsed" desc="Name Functions">
	public String getName()
	{ // Fixed name shared by every instance
		return "Inundation Grids/Cross Sections Event";
	}
	//</editor-fold>
		
	MapObject mDepthGridMapObject = null;
	MapObject mDepthVelocityMapObject = null;
	private boolean mLoaded = false;
	
	@Override
	public void load() throws IOException
	{
		// Both draw and getExtent call load every time, and this guard makes those repeated calls
		// cheap.
		if(mLoaded)
		{
			return;
		}
		
		mLoaded = true;
	}
	
	public void unload()
	{
		mLoaded = false;
	}

	public MapObject getDepthVelocityMapObject()
	{
		return mDepthVelocityMapObject;
	}
	
	public MapObject getDepthGridMapObject()
	{
		return mDepthGridMapObject;
	}
		
	public WorldRect getExtent()
	{
		// Returns null both when loading fails and when there is no depth grid map object, so
		// callers must cope with a missing extent.
		try{
			load();
		}catch(IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return null;
		}
		MapObject mo = getDepthGridMapObject();
		return mo != null ? mo.getExtent() : null;
	}
	
	public void setExtent(WorldRect rc)
	{
		
	}
}
