/*
 * Holds one inundation event's grid file paths as XML-bound fields and samples those grids at
 * points the caller supplies. Each sampling method builds an ElevationMap from its path on first
 * use and keeps it in a transient field. It then loads the grid, reprojects copies of the points
 * from the caller's CRS into the grid's CRS, reads values with y before x, swaps the grid's
 * no-data value for a fallback, and unloads the grid in a finally block. Every call loads and
 * unloads the same cached map object, so overlapping calls on one instance share that state.
 */
package hec2.fia.inundationConfiguration.grids.model;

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

import rma.util.RMAConst;

/**
 * Because the accessor type is NONE, only the fields carrying XmlElement take part in XML binding;
 * the cached maps are never written or read.
 */
@XmlRootElement(name = "Event")
@XmlAccessorType(XmlAccessType.NONE)
public class GridEvent implements InundationConfigurationEvent {

    @XmlElement(name = "Name")
    String mName;
    @XmlElement(name = "Description")
    String mDescription;
    /**
     * Each grid path passes through RelativeFilePathAdapter when marshalled and unmarshalled. A
     * null or empty path means the matching sampler never builds a map and returns only its
     * fallback values.
     */
    @XmlElement(name = "InundationGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mInundationGridPath;
    @XmlElement(name = "DepthVelocityGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mDepthVelocityGridPath;
    /**
     * JAXB matches element names exactly, so changing this name changes which XML element is read
     * from existing files.
     */
    @XmlElement(name = "LifeLoseArrivalGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mLifeLossArrivalGridPath;
    @XmlElement(name = "LifeLossDurationGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mLifeLossDurationGridPath;
    @XmlElement(name = "AgricultureArrivalGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mAgricultureArrivalGridPath;
    /**
     * Matched exactly on read like the other element names; editing the string stops existing
     * files from filling this field.
     */
    @XmlElement(name = "AgriculgureDurationGridPath")
    @XmlJavaTypeAdapter(value = RelativeFilePathAdapter.class)
    String mAgricultureDurationGridPath;
    /**
     * Holds the same value as Float.MAX_VALUE, which getUndefinedValue returns and which the float
     * samplers use as their fallback.
     */
    private final static float UNDEF_VALUE = 3.4028235e+38f;

    //------Transient --------
    transient ElevationMap inundationMap;
    transient ElevationMap mArrivalTimeMap;
    transient ElevationMap mDurationMap;
    transient ElevationMap mDepthVelocityMap;
    transient ElevationMap mAgDurationMap;
    transient ElevationMap mAgArrivalMap;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * The compute name is the display name, so a null name yields a null compute name.
     */
    @Override
    public String getComputeEventName() {
        return getName();
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getInundationGridPath() {
        return mInundationGridPath;

    }

    public void setInundationGridPath(String inundationGridPath) {
        this.mInundationGridPath = inundationGridPath;
    }

    public String getDepthVelocityGridPath() {
        return mDepthVelocityGridPath;
    }

    public void setDepthVelocityGridPath(String depthVelocityGridPath) {
        this.mDepthVelocityGridPath = depthVelocityGridPath;
    }

    public String getLifeLossArrivalGridPath() {
        return mLifeLossArrivalGridPath;
    }

    public void setLifeLossArrivalGridPath(String lifeLossArrivalGridPath) {
        this.mLifeLossArrivalGridPath = lifeLossArrivalGridPath;
    }

    public String getLifeLossDurationGridPath() {
        return mLifeLossDurationGridPath;
    }

    public void setLifeLossDurationGridPath(String lifeLossDurationGridPath) {
        this.mLifeLossDurationGridPath = lifeLossDurationGridPath;
    }

    public String getAgricultureArrivalGridPath() {
        return mAgricultureArrivalGridPath;
    }

    public void setAgricultureArrivalGridPath(String agricultureArrivalGridPath) {
        this.mAgricultureArrivalGridPath = agricultureArrivalGridPath;
    }

    public String getAgricultureDurationGridPath() {
        return mAgricultureDurationGridPath;
    }

    public void setAgricultureDurationGridPath(String agricultureDurationGridPath) {
        this.mAgricultureDurationGridPath = agricultureDurationGridPath;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Marks points with no reading. Samplers return this in place of each grid's own no-data
     * value, so callers compare against one constant.
     */
    @Override
    public float getUndefinedValue() {
        return Float.MAX_VALUE;
    }

    /**
     * Samples water depth. The result array has one entry per point, and the caller's x and y
     * arrays are expected to have equal length, since the y copy and the transform use the x
     * length.
     */
    public float[] getDepth(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        float[] results = new float[xpoints.length];
        // The fallback fill is what the caller gets when no depth grid is configured, because the
        // map block below is skipped.
        Arrays.fill(results, Float.MAX_VALUE);
        // The map is created only when none is cached and the path is non-empty; after that the
        // cached object is reused on every call.
        if (inundationMap == null && mInundationGridPath != null && !mInundationGridPath.isEmpty()) {
            inundationMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mInundationGridPath));
        }
        try {
            if (inundationMap != null) {
                try {
                    // A failed load is only logged, and sampling still goes on against the map
                    // object; the finally block still unloads it.
                    inundationMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                // The transform below writes in place, so working on copies leaves the caller's
                // coordinate arrays unchanged.
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = inundationMap.getCoordinateReferenceSystem();

                try {
                    // Converts the caller's coordinates into the grid's reference system. If no
                    // transform can be found, the message is printed and the copies stay in the
                    // caller's system, which is only right when both systems already agree.
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform for the Inundation Map.\n"
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                // The grid takes y before x. Its returned array replaces the prefilled one, so its
                // values and length become the result.
                results = inundationMap.getElevation(ypoints2, xpoints2);
                // Read once before the loop. Each float is widened to double for an exact equality
                // test against this value, so only exact matches become the undefined value.
                double inundationMapNoDataValue = inundationMap.getNoDataValue();
                for (int i = 0; i < results.length; i++) {
                    results[i] = results[i] != inundationMapNoDataValue ? results[i] : getUndefinedValue();
                }
            }
        } finally {
            // Unloading in finally releases the grid data even when sampling throws. The map
            // object itself stays cached for the next call.
            if (inundationMap != null) {
                inundationMap.unload();
            }
        }
        return results;
    }

    /**
     * Samples the life-loss arrival grid through the same create, load, reproject, read and unload
     * sequence as getDepth, with Float.MAX_VALUE as the fallback.
     */
    public float[] getArrivalTime(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        float[] results = new float[xpoints.length];
        Arrays.fill(results, Float.MAX_VALUE);
        if (mArrivalTimeMap == null && mLifeLossArrivalGridPath != null && !mLifeLossArrivalGridPath.isEmpty()) {
            mArrivalTimeMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mLifeLossArrivalGridPath));
        }
        try {
            if (mArrivalTimeMap != null) {
                try {
                    mArrivalTimeMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = mArrivalTimeMap.getCoordinateReferenceSystem();

                try {
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform for the Arrival Time Map.\n."
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                results = mArrivalTimeMap.getElevation(ypoints2, xpoints2);
                for (int i = 0; i < results.length; i++) {
                    // The no-data value is fetched on every pass here, unlike getDepth; the result
                    // is the same as long as the map's value does not change during the loop.
                    results[i] = results[i] != mArrivalTimeMap.getNoDataValue() ? results[i] : getUndefinedValue();
                }
            }
        } finally {
            if (mArrivalTimeMap != null) {
                mArrivalTimeMap.unload();
            }
        }
        return results;
    }

    /**
     * Samples the life-loss duration grid and turns each reading, taken as hours, into a Duration.
     * Points with no reading get Duration.ZERO rather than the undefined marker.
     */
    public Duration[] getDuration(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        Duration[] durations = new Duration[xpoints.length];
        // When no duration grid is configured, every point comes back as Duration.ZERO.
        Arrays.fill(durations, Duration.ZERO);

        if (mDurationMap == null && mLifeLossDurationGridPath != null && !mLifeLossDurationGridPath.isEmpty()) {
            mDurationMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mLifeLossDurationGridPath));
        }
        try {
            if (mDurationMap != null) {
                try {
                    mDurationMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = mDurationMap.getCoordinateReferenceSystem();

                try {
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform for the Duration Map.\n."
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                float[] results = mDurationMap.getElevation(ypoints2, xpoints2);
                for (int i = 0; i < results.length; i++) {
                    // The reading is multiplied by 3600 in float arithmetic and truncated toward
                    // zero. For example, 1.5 becomes 5400 seconds and 0.0001 becomes 0.36, which
                    // truncates to 0 seconds.
                    durations[i] = results[i] != mDurationMap.getNoDataValue()
                            ? Duration.ofSeconds((long) (results[i] * 60.0f * 60.0f)) : Duration.ZERO;
                }
            }
        } finally {
            if (mDurationMap != null) {
                mDurationMap.unload();
            }
        }
        return durations;
    }

    /**
     * Samples the depth-velocity grid through the same sequence as getDepth, with the same
     * Float.MAX_VALUE fallback for unconfigured grids and no-data cells.
     */
    public float[] getDepthVelocity(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        float[] results = new float[xpoints.length];
        Arrays.fill(results, Float.MAX_VALUE);
        if (mDepthVelocityMap == null && mDepthVelocityGridPath != null && !mDepthVelocityGridPath.isEmpty()) {
            mDepthVelocityMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mDepthVelocityGridPath));
        }
        try {
            if (mDepthVelocityMap != null) {
                try {
                    mDepthVelocityMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = mDepthVelocityMap.getCoordinateReferenceSystem();

                try {
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform  for the Depth Velocity Map.\n."
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                results = mDepthVelocityMap.getElevation(ypoints2, xpoints2);
                for (int i = 0; i < results.length; i++) {
                    results[i] = results[i] != mDepthVelocityMap.getNoDataValue() ? results[i] : getUndefinedValue();
                }
            }
        } finally {
            if (mDepthVelocityMap != null) {
                mDepthVelocityMap.unload();
            }
        }
        return results;
    }

    /**
     * Samples the agriculture duration grid and converts hours to a Duration as getDuration does.
     * It also rejects readings that RMAConst.isValidValue does not accept.
     */
    public Duration[] getAgDuration(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        Duration[] results = new Duration[xpoints.length];
        // Only a placeholder; the grid read below replaces this array.
        float[] elevations = new float[xpoints.length];
        Arrays.fill(results, Duration.ZERO);

        if (mAgDurationMap == null && mAgricultureDurationGridPath != null && !mAgricultureDurationGridPath.isEmpty()) {
            mAgDurationMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mAgricultureDurationGridPath));
        }
        try {
            if (mAgDurationMap != null) {
                try {
                    mAgDurationMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = mAgDurationMap.getCoordinateReferenceSystem();

                try {
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform for the Ag Duration Map.\n."
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                elevations = mAgDurationMap.getElevation(ypoints2, xpoints2);
                for (int i = 0; i < results.length; i++) {
                    // A reading becomes a Duration only if RMAConst.isValidValue accepts it and it
                    // differs from the grid's no-data value; otherwise it becomes Duration.ZERO.
                    // The multiplication here is in double, so 2.25 becomes 8100 seconds before
                    // truncation to long.
                    results[i] = RMAConst.isValidValue(elevations[i]) && elevations[i] != mAgDurationMap.getNoDataValue()
                            ? Duration.ofSeconds((long) (elevations[i] * 60.0 * 60.0)) : Duration.ZERO;
                }
            }
        } finally {
            if (mAgDurationMap != null) {
                mAgDurationMap.unload();
            }
        }
        return results;
    }

    /**
     * Samples the agriculture arrival grid through the same sequence as getDepth. Unconfigured
     * grids and no-data cells yield Float.MAX_VALUE.
     */
    public float[] getAgArrival(double[] xpoints, double[] ypoints, CoordinateReferenceSystem crs) {
        float[] results = new float[xpoints.length];
        Arrays.fill(results, Float.MAX_VALUE);

        if (mAgArrivalMap == null && mAgricultureArrivalGridPath != null && !mAgricultureArrivalGridPath.isEmpty()) {
            mAgArrivalMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(mAgricultureArrivalGridPath));
        }
        try {
            if (mAgArrivalMap != null) {
                try {
                    mAgArrivalMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);

                CoordinateReferenceSystem toCrs = mAgArrivalMap.getCoordinateReferenceSystem();

                try {
                    Transform findTransform = CRS.getDefault().findTransform(crs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);
                } catch (CRSException ex) {
                    System.out.println("Excpetion occured while creating a map transform for the Ag Arrival Map.\n"
                            + "  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                results = mAgArrivalMap.getElevation(ypoints2, xpoints2);
                for (int i = 0; i < results.length; i++) {
                    // As in getArrivalTime, each cell is compared exactly against the grid's
                    // no-data value, and a match is replaced with getUndefinedValue.
                    results[i] = results[i] != mAgArrivalMap.getNoDataValue() ? results[i] : getUndefinedValue();
                }
            }
        } finally {
            if (mAgArrivalMap != null) {
                mAgArrivalMap.unload();
            }
        }
        return results;
    }
}
