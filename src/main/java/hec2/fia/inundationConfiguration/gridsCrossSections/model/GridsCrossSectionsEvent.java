/*
 * Holds one flood event that JAXB reads from and writes to XML: a name, a description and paths to
 * six grids. The lookups take arrays of points in a given coordinate system and sample one grid at
 * each point. Depth, depth-velocity, arrival and agricultural arrival return floats, with the
 * grid's no-data value and any missing grid turned into getUndefinedValue. The two duration
 * lookups convert grid hours into java.time.Duration values. The four float lookups open their
 * grid once and cache it in a transient field, while a duration grid is opened and unloaded within
 * each call that has a path.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.model;

import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapObjectFactory;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;
import hec2.fia.io.SimpleFileOpener;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name ="Event")
@XmlAccessorType(XmlAccessType.NONE)
public class GridsCrossSectionsEvent implements InundationConfigurationEvent {

	@XmlElement(name = "Name")
	String mName;
	
	@XmlElement(name = "Description")
	String mDescription;
	
	/**
	 * Each path passes through RelativeFilePathAdapter when reading and when writing. The element
	 * names are the XML contract, so renaming one leaves that value unread in existing files.
	 */
	@XmlElement(name = "InundationGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mInundationGridPath;
	
	@XmlElement(name = "DepthVelocityGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mDepthVelocityGridPath;
	
	@XmlElement(name = "LifeLoseArrivalGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mLifeLossArrivalGridPath;
	
	@XmlElement(name = "LifeLossDurationGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mLifeLossDurationGridPath;
	
	@XmlElement(name = "AgricultureArrivalGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mAgricultureArrivalGridPath;
	
	@XmlElement(name ="AgriculgureDurationGridPath")
	@XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
	String mAgricultureDurationGridPath;
        
	//<editor-fold defaultstate="collapsed" desc="Set/Get Methods">
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Returns the same value as getName and toString.
	 */
	public String getComputeEventName()
	{
		return getName();
	}
        
	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getInundationGridPath() {
		return mInundationGridPath;
	}

	public void setInundationGridPath(String inundationGridPath) {
		mInundationGridPath = inundationGridPath;
	}

	public String getDepthVelocityGridPath() {
		return mDepthVelocityGridPath;
	}

	public void setDepthVelocityGridPath(String depthVelocityGridPath) {
		mDepthVelocityGridPath = depthVelocityGridPath;
        }

	public String getLifeLossArrivalGridPath() {
		return mLifeLossArrivalGridPath;
	}

	public void setLifeLossArrivalGridPath(String lifeLossArrivalGridPath) {
		mLifeLossArrivalGridPath = lifeLossArrivalGridPath;
	}

	public String getLifeLossDurationGridPath() {
		return mLifeLossDurationGridPath;
	}

	public void setLifeLossDurationGridPath(String lifeLossDurationGridPath) {
		mLifeLossDurationGridPath = lifeLossDurationGridPath;
	}

	public String getAgricultureArrivalGridPath() {
		return mAgricultureArrivalGridPath;
	}

	public void setAgricultureArrivalGridPath(String agricultureArrivalGridPath) {
		mAgricultureArrivalGridPath = agricultureArrivalGridPath;
	}

	public String getAgricultureDurationGridPath() {
		return mAgricultureDurationGridPath;
	}

	public void setAgricultureDurationGridPath(String agricultureDurationGridPath) {
		mAgricultureDurationGridPath = agricultureDurationGridPath;
	}
	//</editor-fold>
	
	@Override
	public String toString()
	{
		return mName;
	}

	private static final float UNDEFINED_FLOAT = 1.401298464324817E-45f;
	
	/**
	 * Float.MIN_VALUE is the smallest positive float, about 1.4E-45, not the most negative one.
	 * Callers must test for equality with this exact value, because a real sample of zero stays
	 * distinct from it.
	 */
	@Override
	public float getUndefinedValue()
	{
		return Float.MIN_VALUE;
	}
        
	/**
	 * Cached depth grid, created lazily by getDepth and then kept for later calls, even if its
	 * load failed or mInundationGridPath changes afterwards.
	 */
	transient ElevationMap inundationMap;
	/**
	 * The result starts as one undefined value per x point, so with no cached grid and no usable
	 * path every point comes back undefined. ypoints must be at least as long as xpoints, since
	 * the transform covers xpoints.length pairs.
	 */
	public float[] getDepth(double[] xpoints, double[] ypoints,
			CoordinateReferenceSystem crs) {
			
		float[] results = new float[xpoints.length];
		java.util.Arrays.fill(results, getUndefinedValue());
		if(inundationMap == null && mInundationGridPath != null && !mInundationGridPath.isEmpty())
		{
			// MapObjectFactory builds the grid from the path. If load throws, the error is logged
			// and the object stays cached, so later calls do not retry.
			inundationMap = (ElevationMap)MapObjectFactory.newMapObject(new hec2.fia.io.SimpleFileOpener(), new Identifier(mInundationGridPath));
			try{
				inundationMap.load();
			}catch(IOException ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
		if(inundationMap != null)
		{
			// The copies keep the in-place transform from changing the caller's arrays; crs is the
			// system of the points and toCrs is the system of the grid.
			double[] xpoints2 = new double[xpoints.length];
			System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
			double[] ypoints2 = new double[ypoints.length];
			System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);
			
			CoordinateReferenceSystem toCrs = inundationMap.getCoordinateReferenceSystem();
			try {
				Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
				// On a CRSException the copies stay in the input system and sampling still goes
				// ahead, with the failure reported only on standard output.
				findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
			} catch (CRSException ex) {
				System.out.println("Exception occured while creating a map transform for the Inundation map.  Continuing without transformed points.");
				System.out.println(ex.getMessage());
			}
			
			
			// getElevation takes y before x, and the array it returns replaces the prefilled one.
			results = inundationMap.getElevation(ypoints2, xpoints2);
			for(int i=0; i < results.length; ++i)
			{
				// No-data cells become the undefined value: with a no-data value of -9999, a
				// sample of -9999 returns Float.MIN_VALUE while 2.5 stays 2.5.
				results[i] = (results[i] != inundationMap.getNoDataValue() ? results[i] : this.getUndefinedValue());
			}
		}
		return results;
	}

	/**
	 * Cached life-loss arrival grid, created on first use and kept in the same way as the depth
	 * grid.
	 */
	transient ElevationMap mArrivalTimeMap;
	/**
	 * Follows the same steps as getDepth on the life-loss arrival grid: every point is undefined
	 * without a grid; otherwise the points are transformed and sampled, and no-data cells are set
	 * to undefined.
	 */
	public float[] getArrivalTime(double[] xpoints, double[] ypoints,
			CoordinateReferenceSystem crs) {
		float[] results = new float[xpoints.length];
		java.util.Arrays.fill(results, getUndefinedValue());
		if(mArrivalTimeMap == null && mLifeLossArrivalGridPath != null && !mLifeLossArrivalGridPath.isEmpty())
		{
			mArrivalTimeMap = (ElevationMap)MapObjectFactory.newMapObject(new hec2.fia.io.SimpleFileOpener(), new Identifier(mLifeLossArrivalGridPath));
			try{
				mArrivalTimeMap.load();
			}catch(IOException ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
		if(mArrivalTimeMap != null)
		{
			double[] xpoints2 = new double[xpoints.length];
			System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
			double[] ypoints2 = new double[ypoints.length];
			System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);
			
			CoordinateReferenceSystem toCrs = mArrivalTimeMap.getCoordinateReferenceSystem();
			
			try {
				Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
				findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
			} catch (CRSException ex) {
				System.out.println("Exception occured while creating a map transform for the arrival time map.  Continuing without transformed points.");
				System.out.println(ex.getMessage());
			}
			
			
			results = mArrivalTimeMap.getElevation(ypoints2, xpoints2);
			for(int i=0; i < results.length; ++i)
			{
				results[i] = (results[i] != mArrivalTimeMap.getNoDataValue() ? results[i] : this.getUndefinedValue());
			}
		}
		return results;
	}
        
	/**
	 * Delegates to getDurationPrivate with the life-loss duration grid path.
	 */
	public java.time.Duration[] getDuration(double[] xpoints, double[] ypoints,
			CoordinateReferenceSystem crs) {
		return getDurationPrivate(xpoints,ypoints,crs, mLifeLossDurationGridPath);
	}
	
	// Grid values are in hours; the grid is loaded per call and unloaded afterwards
	private java.time.Duration[] getDurationPrivate(double[] xpoints, double[] ypoints,
			CoordinateReferenceSystem crs, String gridPath) {
		ElevationMap durationMap=null;
		java.time.Duration[] durations = new java.time.Duration[xpoints.length];
		// Missing cells and a missing grid both give Duration.ZERO rather than the undefined value
		// used by the float lookups, so a real zero duration cannot be told apart from no data.
		java.util.Arrays.fill(durations, java.time.Duration.ZERO);
		if(gridPath != null && !gridPath.isEmpty())
		{
			durationMap = (ElevationMap)MapObjectFactory.newMapObject(new hec2.fia.io.SimpleFileOpener(), new Identifier(gridPath));
			try{
				durationMap.load();
			}catch(IOException ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
		if(durationMap != null)
		{
			// unload in the finally block runs even when transforming or sampling throws.
			try
			{
				double[] xpoints2 = new double[xpoints.length];
				System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
				double[] ypoints2 = new double[ypoints.length];
				System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

				CoordinateReferenceSystem toCrs = durationMap.getCoordinateReferenceSystem();

				try {
					Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
					findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
				} catch (CRSException ex) {
					System.out.println("Exception occured while creating a map transform for the " +gridPath+".  Continuing without transformed points.");
					System.out.println(ex.getMessage());
				}


				float[] results = durationMap.getElevation(ypoints2, xpoints2);
				for(int i=0; i < durations.length; ++i)
				{
					// Hours become milliseconds, so 1.5 h gives 1.5*3600000 = 5,400,000 ms, which
					// is 90 minutes, and the long cast drops any fraction of a millisecond. The
					// loop covers xpoints.length entries of the sampled array.
					durations[i] = (results[i] != durationMap.getNoDataValue() ? Duration.ofMillis((long)(results[i]*60.0*60.0*1000.0)) : Duration.ZERO);
				}
			}finally{
				durationMap.unload();
                        }
		}
		
		return durations;
	}
	
	/**
	 * Cached depth-velocity grid from mDepthVelocityGridPath, created on first use and kept after
	 * that.
	 */
	transient ElevationMap mDepthVelictyMap;
	/**
	 * Follows the same pattern as getDepth, sampling the depth-velocity grid instead.
	 */
	public float[] getDepthVelocity(double[] xpoints, double[] ypoints,
			CoordinateReferenceSystem crs) {
		float[] results = new float[xpoints.length];
		java.util.Arrays.fill(results, getUndefinedValue());
		if(mDepthVelictyMap == null && mDepthVelocityGridPath != null && !mDepthVelocityGridPath.isEmpty())
		{
			mDepthVelictyMap = (ElevationMap)MapObjectFactory.newMapObject(new hec2.fia.io.SimpleFileOpener(), new Identifier(mDepthVelocityGridPath));
			try{
				mDepthVelictyMap.load();
			}catch(IOException ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
		if(mDepthVelictyMap != null)
		{
			
			double[] xpoints2 = new double[xpoints.length];
			System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
			double[] ypoints2 = new double[ypoints.length];
			System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);
			
			CoordinateReferenceSystem toCrs = mDepthVelictyMap.getCoordinateReferenceSystem();
			
			try {
				Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
				findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
			} catch (CRSException ex) {
				System.out.println("Excpetion occured while creating a map transform for the Depth Velocity Map.  Continuing without transformed points.");
				System.out.println(ex.getMessage());
			}
			
			results = mDepthVelictyMap.getElevation(ypoints2, xpoints2);
			for(int i=0; i < results.length; ++i)
			{
				results[i] = (results[i] != mDepthVelictyMap.getNoDataValue() ? results[i] : this.getUndefinedValue());
			}
		}
		return results;
	}

	/**
	 * Cached agricultural arrival grid for getAgArrival; getAgDuration does not use it and opens
	 * its own grid on each call.
	 */
	transient ElevationMap mAgArrivalMap;
	/**
	 * Agricultural durations go through the same per-call conversion from hours to Duration as
	 * life-loss durations.
	 */
	public java.time.Duration[] getAgDuration(
			double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
			return getDurationPrivate(xpoints,ypoints,crs, mAgricultureDurationGridPath);
	
	}

	/**
	 * Follows the same pattern as getDepth on the agricultural arrival grid, returning the
	 * undefined value wherever the grid has no data or is absent.
	 */
	public float[] getAgArrival(
			double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
		float[] results = new float[xpoints.length];
		java.util.Arrays.fill(results, getUndefinedValue());
		if(mAgArrivalMap == null && mAgricultureArrivalGridPath!= null && !mAgricultureArrivalGridPath.isEmpty())
		{
			mAgArrivalMap = (ElevationMap)MapObjectFactory.newMapObject(new hec2.fia.io.SimpleFileOpener(), new Identifier(mAgricultureArrivalGridPath));
			try{
				mAgArrivalMap.load();
			}catch(IOException ex)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
		if(mAgArrivalMap != null)
		{
			double[] xpoints2 = new double[xpoints.length];
			System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
			double[] ypoints2 = new double[ypoints.length];
			System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);
			
			CoordinateReferenceSystem toCrs = mAgArrivalMap.getCoordinateReferenceSystem();
			
			try {
				Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
				findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
			} catch (CRSException ex) {
				System.out.println("Excpetion occured while creating a map transform for the Ag Arrival map.  Continuing without transformed points.");
				System.out.println(ex.getMessage());
			}
			
			results = mAgArrivalMap.getElevation(ypoints2, xpoints2);
			for(int i=0; i < results.length; ++i)
			{
				results[i] = (results[i] != mAgArrivalMap.getNoDataValue() ? results[i] : this.getUndefinedValue());
			}
		}
		return results;
	}
}
