/*
 * Turns the polygons read by ShapeImport into one impact-area boundary. validate scans the
 * clockwise regions of every ImportPolygon and keeps the region whose bounding rectangle encloses
 * the others. For example, bounds 0..10 then 2..5 keep the first, but a third region at 20..30
 * overlaps neither way and fails validation. The error text tells whether the clash came from two
 * polygons or from one polygon with separate regions. getRegion returns the cached region and runs
 * validate lazily when nothing is cached.
 */
package hec2.fia.impactarea.iaimport.ui;

import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aishape.ShapeImport;
import hec.map.importer.ImportPolygon;
import hec.model.StreamElement;

import java.util.List;

public class ImpactAreaShapeImport extends ShapeImport {

  private static final String MULTIPLE_POLYGONS_DEFINED =
    "Multiple polygons have identical text in the attribute you chose to use for \"Name\".\n" +
    "These cannot be imported as impact areas. Use the Impact Area tool to draw in the \n" +
    "impact areas that cannot be imported.";

  private static final String MULTIPLE_POLYGONS_PER_ATTRIBUTE =
    "Multiple regions are defined for the given polygon.\n" +
    "These cannot be imported as impact areas. Use the Impact Area tool to draw in the \n" +
    "impact areas that cannot be imported.";

  /**
   * Result of the last successful validate; null before validation, after a failure, or when no
   * clockwise region was found.
   */
  WorldRegion largestClockwiseRegion = null;

  /**
   * Held only for callers through the setter and getter; validation does not read it.
   */
  StreamElement _stream;

  public ImpactAreaShapeImport(String name) {
    super(name);
  }

  @Override
  public boolean validate() {
    List shapes = getShapes();

    // Reset first so a region from an earlier validation is never returned after the shapes
    // change.
    largestClockwiseRegion = null;

    WorldRect largestBounds = null;
    ImportPolygon largestShapePolygon = null;

    for (int ii = 0; ii < shapes.size(); ii++) {

      ImportPolygon poly = (ImportPolygon) shapes.get(ii);
      List<WorldRegion> regions = poly.getRegions();
      for (int jj = 0; jj < regions.size(); jj++) {
        WorldRegion region = regions.get(jj);
        //go with the clockwise region so that we don't fill the empty space when the
        // polygons from the impact area have conflicting directions for the edges.
        // And these polygons should be surrounding an empty space.
        if (region.isClockwise()) {
          WorldRect regionBounds = region.getWorldRectBounds();
          if (largestClockwiseRegion == null) {
            largestClockwiseRegion = region;
            largestBounds = regionBounds;
            largestShapePolygon = poly;
          } else if (regionBounds.contains(largestBounds)) {
            largestShapePolygon = poly;
            largestClockwiseRegion = region;
            largestBounds = regionBounds;
          } else if (!largestBounds.contains(regionBounds)) {
            //neither region's bounds contain the other and thats not ok!
            if (poly != largestShapePolygon) {
              //the regions come from two different polygons
              addError(MULTIPLE_POLYGONS_DEFINED);
            } else {
              // one polygon with multiple separate regions
              addError(MULTIPLE_POLYGONS_PER_ATTRIBUTE);
            }
            // Cleared so getRegion re-runs validation instead of returning a partial result.
            largestClockwiseRegion = null;
            return false;
          }
        }
      }
    }

    // Also true when no clockwise region exists; getRegion then still returns null.
    return true;
  }
  @Override
  public int getShapeGraphicType()
  {
    return 0;
  }

  public void removeExistsError()
  {
    // Uses the same literal text as addExistsError so the two calls pair up.
    super.removeError("Impact area already exists.");
  }

  @Override
  public void addExistsError()
  {
    super.addError("Impact area already exists.");
  }

  public WorldRegion getRegion(){
    // Lazy validation; a null result means validation failed or found no clockwise region.
    if(largestClockwiseRegion == null){
      if(!this.validate()){
        return null;
      }
    }
    return largestClockwiseRegion;
  }

  public void setStreamElement(StreamElement elem){
    this._stream = elem;
  }

  public StreamElement getStreamElement(){
    return _stream;
  }
}
