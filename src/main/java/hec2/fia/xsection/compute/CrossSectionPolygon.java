/*
 * Describes the region between two cross-section arcs of one stream, together with their stations,
 * ids, attribute values and time-series records. The region polygon is built lazily from the two
 * arcs on the first request and then cached; setting either arc clears the cache so the next
 * request rebuilds it.
 */
package hec2.fia.xsection.compute;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;

import hec2.fia.xsection.model.TimeSeriesRecord;

public class CrossSectionPolygon
{

    /**
     * Shared by every instance to wrap each joined polygon as a PreparedGeometry.
     */
    static PreparedGeometryFactory pgf = new PreparedGeometryFactory();
    private Object upstreamGeometryId;
    private Object downstreamGeometryId;
    private PreparedGeometry xsectionRegion;
    private Geometry upstreamArc;
    private Geometry downstreamArc;
    public double upstreamStation;
    public double downstreamStation;
    public String streamName;
    public TimeSeriesRecord upstreamTimeSeriesRecord;
    public TimeSeriesRecord downstreamTimeSeriesRecord;
    public Object upstreamFieldValue;
    public Object downstreamFieldValue;

    /**
     * Clearing the cached region forces getXSectionRegion to rebuild it from the new arc.
     */
    public void setUpstreamSection(Geometry geometry)
    {
        this.upstreamArc = geometry;
        xsectionRegion = null;
    }

    public void setDownstreamSection(Geometry geometry)
    {
        this.downstreamArc = geometry;
        xsectionRegion = null;
    }

    public void setStreamName(String name)
    {
        this.streamName = name;
    }

    public String getStreamName()
    {
        return streamName;
    }

    /**
     * Both arcs must be set before the first call; the prepared result is reused until an arc
     * setter runs.
     */
    public PreparedGeometry getXSectionRegion()
    {
        if(xsectionRegion == null)
        {
            Geometry joined = joinCrossSections(upstreamArc, downstreamArc);
            this.xsectionRegion = pgf.create(joined);
        }
        return xsectionRegion;
    }

    // builds a closed ring from the upstream arc followed by the reversed downstream arc
    private Geometry joinCrossSections(Geometry upstreamArc, Geometry downStreamArc)
    {
        Coordinate[] upstreamCoords = upstreamArc.getCoordinates();
        Coordinate[] downstreamCoords = downStreamArc.getCoordinates();
        // One extra slot closes the ring. Example: upstream A, B and downstream C, D give A, B, D,
        // C, A, walking across one arc and back along the other.
        Coordinate[] merged = new Coordinate[upstreamCoords.length + downstreamCoords.length + 1];
        System.arraycopy(upstreamCoords, 0, merged, 0, upstreamCoords.length);
        // Set before the loop, which only fills the slots between the upstream coordinates and
        // this last one.
        merged[merged.length - 1] = merged[0];
        int idx = upstreamCoords.length;
        for(int i = downstreamCoords.length - 1; i >= 0; i--)
        {
            merged[idx] = downstreamCoords[i];
            idx++;
        }
        GeometryFactory gf = new GeometryFactory();
        // JTS requires the ring to be closed with at least four points, so two single-point arcs
        // would give three points and fail.
        Geometry polygon = gf.createPolygon(gf.createLinearRing(merged), new LinearRing[]
                {
                });
        return polygon;
    }

    public Geometry getUpstreamGeometry()
    {
        return upstreamArc;
    }

    public Geometry getDownstreamGeometry()
    {
        return downstreamArc;
    }

    public Object getUpstreamGeometryId()
    {
        return upstreamGeometryId;
    }

    public void setUpstreamGeometryId(Object upstreamArcId)
    {
        this.upstreamGeometryId = upstreamArcId;
    }

    public Object getDownstreamGeometryId()
    {
        return downstreamGeometryId;
    }

    public void setDownstreamGeometryId(Object downstreamArcId)
    {
        this.downstreamGeometryId = downstreamArcId;
    }
}
