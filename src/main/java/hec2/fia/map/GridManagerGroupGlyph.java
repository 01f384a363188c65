/*
 * Draws a group of elevation grids as one layer by keeping one ElevationManagerGlyph per elevation
 * map manager of a GridGroupManager. Drawing, data record changes and fillMap fan out to the child
 * glyphs, while elevation values, range and no-data value come from the group manager itself. The
 * glyph observes the group manager and rebuilds its children when a grid map is added or deleted.
 * init must create the child list before setMap or draw run, since both use the list without a
 * null check.
 */
package hec2.fia.map;

import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class GridManagerGroupGlyph 
	extends hec.map.MapGlyph 
	implements hec.map.ElevationGlyph, java.util.Observer
{
	List<ElevationManagerGlyph> mGlyphs;
	
	public GridManagerGroupGlyph(MapPanel panel, MapObjectInterface map)
	{
		super(panel, map);
	}
		
	GridGroupManager getGridManagerGroup()
	{
		return (GridGroupManager)super.getMap();
	}
	
	@Override
	public double getMaximumElevation() 
	{
		return getGridManagerGroup().getMaximumElevation();
	}
	
	@Override
	public double getMinimumElevation() 
	{
		return getGridManagerGroup().getMinimumElevation();
	}
	
	@Override
	public float getElevationAt(int ix, int iy) 
	{
		// The pixel is turned into a world point with the scale the panel uses for this glyph, and
		// the group manager answers for that point.
		WorldPt wpt = new WorldPt(_mapPanel.scale(this).lp2wp(new LocalPt(ix, iy)));
		return getGridManagerGroup().getElevation(wpt);
	}
	
	@Override
	public double getNoDataValue() 
	{
		return getGridManagerGroup().getNoDataValue();
	}
	
	@Override
	public void drawElevationStats(Graphics g, LocalRegion region) 
	{

	}	
	@Override
	public void draw(Graphics graphics, MapScale scl) 
	{
		for (int i = 0; i < mGlyphs.size(); i++)
		{
			ElevationManagerGlyph glyph = mGlyphs.get(i);
			glyph.draw(graphics, scl);
		}
	}
	
	@Override
	protected void init() 
	{
		if (mGlyphs == null)
		{
			mGlyphs = new ArrayList<>();
		}
		for (int i = 0; mGlyphs != null && i < mGlyphs.size(); i++)
		{
			ElevationManagerGlyph glyph = mGlyphs.get(i);
			glyph.init();
		}	
	}
	
	@Override
	public boolean isShown() 
	{
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
		{
			return super.isShown();
		}
		return aset.isShown();
	}

	// builds one child glyph per elevation map manager of the group
	@Override
	public void setMap(MapObjectInterface map) 
	{
		super.setMap(map);
		mGlyphs.clear();
		
		GridGroupManager img = (GridGroupManager)map;

		List<ElevationMapManager> managerList = img.getElevationMapManagerList();
		for (int i = 0; i < managerList.size(); i++) 
		{
			ElevationMapManager im = managerList.get(i);
			ElevationManagerGlyph ig = (ElevationManagerGlyph)MapGlyphFactory.newMapGlyph(_mapPanel, im);			
			mGlyphs.add(ig);
		}
		// Observable ignores an observer it already holds, so calling setMap again with the same
		// group does not register this glyph twice.
		img.addObserver(this);
	}
	
	@Override
	public void setDataRecord(GlyphDataRecord rec) 
	{
		super.setDataRecord(rec);
		// The same record object goes to every child, and each child marks its own manager
		// modified.
		for (int i = 0; mGlyphs != null && i < mGlyphs.size(); i++)
		{
			mGlyphs.get(i).setDataRecord(rec);
		}
	}
	
	@Override
	public void fillMap(boolean load) 
	{
		super.fillMap(load);
		for (int i = 0; mGlyphs != null && i < mGlyphs.size(); i++)
		{
			mGlyphs.get(i).fillMap(load);
		}
	}

	@Override
	public void update(Observable obs, Object arg) 
	{
		// A notification is ignored if it comes from any other observable, has no argument, or has
		// an argument other than the two map-change strings.
		if ((arg == null) || (obs == null))
			return;
		if (getMap() != obs) 
			return;

		if("AddGridMap".equals(arg) || "DeleteMap".equals(arg))
		{
			GridGroupManager mgrGroup = (GridGroupManager)getMap();
			List<ElevationMapManager> managerList = mgrGroup.getElevationMapManagerList();
			mGlyphs.clear();
			for (int i = 0; i < managerList.size(); i++)
			{
				ElevationMapManager im = managerList.get(i);
				ElevationManagerGlyph ig = (ElevationManagerGlyph)MapGlyphFactory.newMapGlyph(_mapPanel, im);			
				mGlyphs.add(ig);
			}
			return;
		}
	}
}
