/*
 * Presents each cell of the manager's crop grid to computations as a numbered point. An index maps
 * to a row and column, the cell's grid position is turned into world coordinates, and the raster
 * value at that point is read as a crop id. Ids of 0, and ids that match no crop in the manager,
 * give null. Scratch objects and a crop cache live in fields, so all calls on one instance share
 * that state.
 */
package hec2.fia.agriculture.agricultureapi.model;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.PointProvider;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.coverage.grid.GridCoordinates2D;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope2D;
import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.TransformException;

public  class  AgricultureManagerPointProvider 
                    implements PointProvider<Long> {
    private AgricultureManager mAgManager = null;        
    
    public AgricultureManagerPointProvider(AgricultureManager am) {
        mAgManager = am;
    }
    
    @Override
    public int getNumberPoints() {
        GridCoverage2D      coverage = mAgManager.getCoverage();
        GridEnvelope2D gridRange2D = coverage.getGridGeometry().getGridRange2D();

        // The point count covers every cell of the grid range; for example, a grid 200 rows high
        // and 300 columns wide gives 60000 points.
        return gridRange2D.height * gridRange2D.width;
    }

    private GridCoordinates2D testPoint = new GridCoordinates2D();
  
    @Override
    public Point2D    getPointAt(int idx, Point2D pt) {
        GridCoverage2D      coverage = mAgManager.getCoverage();
        GridEnvelope2D gridRange2D = coverage.getGridGeometry().getGridRange2D();
        
        // Cells are numbered row by row, so with width 300, index 601 is row 2, column 1.
        int row = idx / gridRange2D.width;
        int column = idx % gridRange2D.width;
        testPoint.x = column;
        testPoint.y = row;
        try {
            DirectPosition   gridToWorld = coverage.getGridGeometry().gridToWorld(testPoint);
            // A caller-supplied point is filled and returned to avoid allocation; otherwise a new
            // point is created.
            if (pt != null) {
                pt.setLocation(gridToWorld.getOrdinate(0), gridToWorld.getOrdinate(1));
                return pt;
            }
            return new Point2D.Double(gridToWorld.getOrdinate(0), gridToWorld.getOrdinate(1));
        } catch (TransformException ex) {
            Logger.getLogger(AgricultureManagerPointProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null is returned only when the grid-to-world transform fails.
        return null;
    }
    
    private Point2D testPoint2D = new Point2D.Double();
    private double[] testValue = new double[1];
    @Override
    public Long    getIdAt(int idx) {
        // Reuses testPoint2D as the target; evaluate then samples the coverage at that world
        // position into the one-element testValue.
        testPoint2D = getPointAt(idx, testPoint2D);
        
        GridCoverage2D coverage = mAgManager.getCoverage();
        testValue[0] = 0;
        coverage.evaluate(testPoint2D, testValue);
        //a cell value of 0 carries no crop
        if (testValue[0] == 0) {
            return null;
        }
        // The sampled double is truncated to a long id, so a value of 12.9 gives 12.
        long id = (long) testValue[0];
        //This double-check makes sure the agkey of the crop is valid
        if (this.getData(id) == null) return null;
        
        return id;
    }
    
    HashMap<Long, Crop> cropIdMap = new HashMap<Long, Crop>();
    private Crop getData(long id) {
        if (id == 0) return null;
        Crop    c = cropIdMap.get(id);
        if (c != null) {
            return c;
        }
        //slow but for the cropIdMap
        List<Crop> crops = mAgManager.getCrops();
        for (int i = 0; i < crops.size(); i++) {
            Crop crop = crops.get(i);
            if (crop.getId() == id) {
                cropIdMap.put(id, crop);
                c = crop;
                break;
            }
        }
        return c;
    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return mAgManager.getCoordinateReferenceSystem();
    }
}
