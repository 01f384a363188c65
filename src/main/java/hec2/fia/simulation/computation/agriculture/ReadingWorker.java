/*
 * Writes damaged crop features to an agriculture shapefile output service, one record per feature.
 * startup creates the service for the results directory and must run before processFeature, and
 * shutdown tears it down.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.io.RmaFile;
import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Worker;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.computations.agriculture.AgricultureShapefileOutputService;

import java.awt.geom.Point2D;
import java.io.IOException;

public class ReadingWorker implements Worker {

    /**
     * Null until startup runs.
     */
    AgricultureShapefileOutputService outputService;
    private final RmaFile mResultsDirectory;

    public ReadingWorker(RmaFile resultsDirectory) {
        this.mResultsDirectory = resultsDirectory;
    }

    @Override
    public void startup() {
        outputService = new AgricultureShapefileOutputService();
        outputService.setOutputDirectory(mResultsDirectory);
        outputService.setupCompute();
    }

    @Override
    public void shutdown() {
        outputService.tearDownCompute();
    }
    int counter = 0;

    @Override
    public void processFeature(Feature f) throws IOException {

        // Features with no damage value are dropped without writing a record.
        Double damage = (Double) f.getValue(CropFeature.DAMAGE_ID);
        if (damage==null) {
            return;
        }

        Crop crop = (Crop) f.getValue(CropFeature.CROP_ID);
        Geometry geometry = (Geometry) f.getValue(CropFeature.GEOMETRY_ID);
        //write record 
        AgricultureComputeOutputRecord record = new AgricultureComputeOutputRecord();
        record.setCropName(crop.getName());
        record.setDamage(damage);

        // The location is the geometry's centroid, which for the point features built by
        // CropFeatureGenerator is the point itself.
        Point centroid = geometry.getCentroid();
        Coordinate coordinate = centroid.getCoordinate();
        Point2D pt = new Point2D.Double(coordinate.x, coordinate.y);

        record.setLocation(pt);

        // Duration, arrival and acreage are copied as stored, so a missing value is passed on as
        // null.
        record.setDuration((Double) f.getValue(CropFeature.DURATION_ID));
        record.setCropArrival((String) f.getValue(CropFeature.ARRIVAL_ID));
        record.setAcreage((Double) f.getValue(CropFeature.AREA_ID));

        outputService.writeRecord(record);
    }

}
