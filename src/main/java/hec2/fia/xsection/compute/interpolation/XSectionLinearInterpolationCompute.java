package hec2.fia.xsection.compute.interpolation;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.clientapp.model.StreamAlignment;

import hec2.fia.xsection.compute.CrossSectionPolygon;
import hec2.fia.xsection.compute.InterpolationMethod;

import java.util.Arrays;
import java.util.List;

import rma.lang.RmaMath;

/**
 * Provide precomputed polygon regions and then interpolate against those regions. The algorithm used in this approach 
 * computes the overlap of the XY coordinate with each polygon region. When a region is found that contains the test 
 * XY coordinate, the distance to the upstream region and downstream region is computed; then linear interpolation is
 * used to return the interpolation value.
 */
public class XSectionLinearInterpolationCompute implements InterpolationMethod {
  StreamAlignment stream = null;
  // spatial index of the precomputed cross section regions
  public STRtree mPolygonIndex;
  // the list of precomputed cross section regions
  List<CrossSectionPolygon> mXsectionPolygons;

  /**
   * Constructor.
   * 
   * @param xsectionPolygons 
   */
  public XSectionLinearInterpolationCompute(List<CrossSectionPolygon> xsectionPolygons) {
    mXsectionPolygons = xsectionPolygons;
    
    // add the cross section regions to the spatial tree index
    mPolygonIndex = new STRtree();
    for( int i=0; i<xsectionPolygons.size(); i++ ){
      CrossSectionPolygon poly = xsectionPolygons.get(i);
      // The tree is keyed on each region's bounding envelope, so queries return candidates that
      // must still be tested against the real shape.
      mPolygonIndex.insert(poly.getXSectionRegion().getGeometry().getEnvelopeInternal(), poly);
    }
  }

  /**
   * Compute a value between the xvalues and yvalues that represent a point
   * being evaluated. If the point is within a cross section region a linear
   * interpolation between the upstream and downstream polygons is applied. The
   * linear dimension created between the upstream and downstream polygon boundaries 
   * is referred to as a "t" value. When a point is found within a region, the 
   * output value for that point location is the "t" value. The output array has the
   * length of the shorter input array. Values outside of every cross section
   * region are returned as -1.
   * 
   * @param xvalues
   * @param yvalues
   * @return an array of double values which specify the "t" values.
   */
  @Override
  public double[] interpolate(double[] xvalues, double[] yvalues) {
    // Extra entries in the longer array are ignored.
    int size = Math.min(xvalues.length, yvalues.length);
    double[] interpValues = new double[size];
    // -1 marks a point outside every region; any point that lands in a region is given a value
    // from 0 to 1.
    Arrays.fill(interpValues, -1);

    // used for constructing an envelope of each test xy value
    Envelope env = new Envelope();
    GeometryFactory gf = new GeometryFactory();
    Coordinate coord = new Coordinate();

    for (int i = 0; i < size; i++) {
      // initializes the envelope to a point
      env.init(xvalues[i], xvalues[i], yvalues[i], yvalues[i]);
      // query the tree to find all cross section regions that might intersect the point.
      List query = mPolygonIndex.query(env);
      // create an actual search point.
      coord.x = xvalues[i]; coord.y = yvalues[i];
      // Point-in-region tests need a geometry, not just the coordinate, so a point is built for
      // each input pair.
      Geometry point = gf.createPoint(coord);
      
      // iterate over each candidate cross section region
      for( int z=0; z<query.size(); z++ ){
        // Several regions can share an envelope area; only the first one that truly contains the
        // point is used, so overlapping regions resolve by query order.
        CrossSectionPolygon poly = (CrossSectionPolygon) query.get(z);
        // break at the first polygon that we find the point to be in.
        if( poly.getXSectionRegion().intersects(point) ){
          double upstreamDist = poly.getUpstreamGeometry().distance(point);
          double downstreamDist = poly.getDownstreamGeometry().distance(point);
          // compute the coefficient value from the known length and measured length
          interpValues[i] = RmaMath.linearInterpolate(0, 0, upstreamDist + downstreamDist, 1.0, downstreamDist );
          break;
        }
      }
    }

    return interpValues;
  }

}
