/*
 * Builds, on whatever thread runs it, a transparent ARGB image the size of the map's view
 * rectangle, and records the world rectangle that lr2wr gives for that view. setMapScale must be
 * called before run, and getImage and getImageWorldExtents return null until run has finished.
 */
package hec2.fia.map;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldRect;

import hec2.fia.model.StructureManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class InventoryPaintingRunnable implements Runnable
{
	Image mInventoryImage = null;
	MapScale mMapScale = null;
	StructureManager mStructureManager = null;
	WorldRect mImageWorldExtents;
    boolean mStopped = false;

	public InventoryPaintingRunnable()
	{
	}

	public void run()
	{
		// init what we will paint into
		LocalRect rect = mMapScale.getViewRect();
		// The image is sized in pixels from the view rectangle, so a zero-width or zero-height
		// view makes the BufferedImage constructor throw.
		mInventoryImage = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = mInventoryImage.getGraphics();

		// compute world extents of the image
		mImageWorldExtents = mMapScale.lr2wr(rect);

		g.dispose();
		if(Thread.interrupted())
            return;
	}

    public void setStop(boolean b) { mStopped = b; }
    
	public Image getImage()
	{
		return mInventoryImage;
	}

	public void setMapScale(MapScale scl)
	{
		mMapScale = scl;
	}

	public void setStructureManager(StructureManager structureManager)
	{
		mStructureManager = structureManager;
	}

	public WorldRect getImageWorldExtents()
	{
		return mImageWorldExtents;
	}
}
