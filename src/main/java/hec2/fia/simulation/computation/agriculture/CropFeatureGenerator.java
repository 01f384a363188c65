/*
 * Turns a classified crop raster into a stream of point features, and from main runs them through
 * a pipeline that attaches flood events, computes crop damage and writes results. generate walks
 * every pixel tile by tile and maps each nonzero pixel value to a Crop through getData. For each
 * match it queues a feature carrying the crop, the cell's world point, the coordinate reference
 * system and the cell area, and it ends the stream with a PoisonFeature. getData caches crops by
 * id in cropIdMap as it finds them. main wires generator, split, event, damage, join and sink
 * blocks with blocking queues and runs each on its own pool thread until all finish.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.io.RmaFile;
import com.rma.pipeline.model.BatchWorkerBlock;
import com.rma.pipeline.model.Block;
import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.Generator;
import com.rma.pipeline.model.GeneratorBlock;
import com.rma.pipeline.model.JoinBlock;
import com.rma.pipeline.model.PoisonFeature;
import com.rma.pipeline.model.SinkBlock;
import com.rma.pipeline.model.SplitBlock;
import com.rma.pipeline.model.WorkerBlock;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.simulation.model.EventGeneratorOptions;
import hec2.fia.simulation.model.GridEventEventGenerator;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.coverage.grid.GridCoordinates2D;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope2D;
import org.geotools.coverage.grid.GridGeometry2D;
import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.TransformException;

public class CropFeatureGenerator implements Generator {

    /**
     * Source of the coverage, the coordinate reference system and the crop list that generate and
     * getData read.
     */
    private AgricultureManager mAm;

    public CropFeatureGenerator(AgricultureManager am) {
        this.mAm = am;
    }

    /**
     * Runs once over the whole coverage and blocks on queue.put while the consumer is behind; a
     * transform failure or an interruption on one cell is logged and the walk goes on to the next
     * cell.
     */
    @Override
    public void generate(BlockingQueue<Feature> queue) {

        // Reused buffer for getPixel; its single slot fits a single-band raster.
        double[] testValue = new double[1];

        GridCoverage2D coverage = mAm.getCoverage();
        GridGeometry2D gridGeometry = coverage.getGridGeometry();
        GridEnvelope2D gridRange2D = gridGeometry.getGridRange2D();
        int width = gridRange2D.getWidth();
        int height = gridRange2D.getHeight();
        int x = (int) gridRange2D.getX();
        int y = (int) gridRange2D.getY();
        // Reused for every cell; its x and y are set to the pixel's image column and row before
        // the range check and gridToWorld.
        GridCoordinates2D testPoint = new GridCoordinates2D();
        GeometryFactory gf = new GeometryFactory();
        CoordinateReferenceSystem coordinateReferenceSystem = mAm.getCoordinateReferenceSystem();
        // Every cell has the same area: the grid's cell width times its cell height, in square
        // metres, given in acres (a 30 m cell is 0.222395 acres).
        double cellAcres = gridGeometry.getEnvelope2D().getWidth() / width
                * gridGeometry.getEnvelope2D().getHeight() / height / 4046.8564224d;

        // Pixels are read tile by tile from the rendered image rather than cell by cell through
        // the coverage.
        RenderedImage renderedImage = coverage.getRenderedImage();

        int minTileX = renderedImage.getMinTileX();
        // Tile indices end one past the last tile: minTileX 0 with 4 tiles gives maxTileX 4, so
        // the loop covers columns 0 to 3.
        int maxTileX = minTileX + renderedImage.getNumXTiles();

        int minTileY = renderedImage.getMinTileY();
        int maxTileY = minTileY + renderedImage.getNumYTiles();

        //For each tile we're going to read each tile in the image, then get the tiles pixel values

        long t0 = System.currentTimeMillis();

        // Counts every pixel visited, including empty and out-of-range ones, and feeds only the
        // timing message.
        int numFeatures = 0;
        for (int row = minTileY; row < maxTileY; row++) {
            for (int column = minTileX; column < maxTileX; column++) {
                
                Raster tile = renderedImage.getTile(column, row);
                int tMinX = tile.getMinX();
                int tMaxX = tMinX + tile.getWidth();
                int tMinY = tile.getMinY();
                int tMaxY = tMinY + tile.getHeight();
                // Within a tile the column loop is outer, so each column is read from top to
                // bottom before moving right.
                for (int tcolumn = tMinX; tcolumn < tMaxX; tcolumn++) {
                    for (int trow = tMinY; trow < tMaxY; trow++) {
                        numFeatures++;
                        testPoint.x = tcolumn;
                        testPoint.y = trow;
                        try {

                            // Reset for each cell so that a failed read below leaves 0 rather than
                            // the previous cell's crop, and the cell is then skipped.
                            testValue[0] = 0;//initialize crop value to 0
                            try {
                                tile.getPixel(tcolumn, trow, testValue); // Get the data for the given cell
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // The exception is only logged; the cell is then handled with
                                // whatever the buffer holds.
                                Logger.getLogger(CropFeatureGenerator.class.getName()).log(Level.INFO, "message", e);
                            }
                            
                            // Skips tile pixels whose image coordinates lie outside the coverage's
                            // grid range, so no feature is made for them.
                            if (gridGeometry.getGridRange2D().contains(testPoint)) {

                                // World position of the cell in the coverage's reference system; a
                                // TransformException here is caught below and the cell is skipped.
                                DirectPosition gridToWorld = gridGeometry.gridToWorld(testPoint);

                                if (testValue[0] != 0) {
                                    // Samples arrive as doubles and the cast truncates, so a
                                    // sample of 5.0 becomes crop id 5.
                                    long id = (long) testValue[0];

                                    // Null when no crop has this id, and such cells yield no
                                    // feature.
                                    Crop crop = getData(id);

                                    if (crop != null) {//we have crop data at this id
                                        CropFeature cf = new CropFeature();
                                        cf.putValue(CropFeature.CROP_ID, crop);
                                        // The point uses the first two ordinates of the world
                                        // position, x then y.
                                        cf.putValue(CropFeature.GEOMETRY_ID, gf.createPoint(new Coordinate(gridToWorld.getOrdinate(0), gridToWorld.getOrdinate(1))));
                                        cf.putValue(CropFeature.CRS_ID, coordinateReferenceSystem);
                                        // Every feature carries the same per-cell area computed
                                        // above.
                                        cf.putValue(CropFeature.AREA_ID, cellAcres);
                                        queue.put(cf);
                                    }

                                }
                            }
                            
                        } catch (TransformException ex) {
                            Logger.getLogger(CropFeatureGenerator.class.getName()).log(Level.INFO, "message", ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(CropFeatureGenerator.class.getName()).log(Level.INFO, "message", ex);
                        }
                    }
                }
            }
        }
        long t1 = System.currentTimeMillis();

        System.out.println("Time to process " + numFeatures + " pixels in ag tiff: " + (t1 - t0) / 1000.0 + " Seconds.");

        // End-of-stream marker for the downstream blocks; it is added after the loops finish, so
        // it follows every crop feature.
        queue.add(new PoisonFeature());
        // Releases the coverage's resources once every pixel has been read.
        coverage.dispose(true);
    }
    /**
     * Crops resolved so far, keyed by id and filled lazily by getData.
     */
    Map<Long, Crop> cropIdMap = new HashMap<>();

    /**
     * Checks the cache first, then scans mAm.getCrops() in order and caches the first crop whose
     * id matches. Ids without a match are not cached, so every cell with such a value rescans the
     * whole list; id 0 returns null at once.
     */
    public Crop getData(Long id) {
        if (id==0) {
            return null;
        }
        Crop c = cropIdMap.get(id);
        
        if (c != null) {
            return c;
        }
        List<Crop> crops = mAm.getCrops();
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

    /**
     * Builds and times one full pipeline: the crop generator feeds a split block, each of
     * numEventBlocks branches runs an EventBatchWorker and then a CropDamageWorker, and a join
     * block merges the branches into a sink that writes results through ReadingWorker.
     */
    public static void main(String[] args) throws ParseException {
        AgricultureManager manager = new AgricultureManager();

        manager.setFile(new RmaFile("J:\\temp\\TestFiaAgSpeed\\inventory\\Agriculture Data\\Crops.tif"));
        manager.readData();

        GridsInundationConfiguration ic = new GridsInundationConfiguration();
        ic.setFile(new RmaFile("J:\\temp\\TestFiaAgSpeed\\inundation data\\grids only configuration\\MOREISBETTER.gridsIc"));
        ic.readData();

        List<GridEvent> events = ic.getEvents();
        EventGeneratorOptions options = new EventGeneratorOptions();

        options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL, Boolean.FALSE);
        options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, Boolean.TRUE);

        options.putValue(EventGeneratorOptions.COMPUTE_DEPTH, Boolean.TRUE);
        options.putValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, Boolean.FALSE);

        options.putValue(EventGeneratorOptions.COMPUTE_DURATION, Boolean.FALSE);
        options.putValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, Boolean.TRUE);

        // Event generator for the first event in the configuration; EventBatchWorker uses it to
        // look up events at the feature points.
        GridEventEventGenerator generator = new GridEventEventGenerator(ic,
                events.get(0), new SimpleDateFormat("ddMMMyyyy HHmm").parse("04MAR2017 1200"), options);

        List<Block> computeBlocks = new ArrayList<>();

        CropFeatureGenerator geneartor = new CropFeatureGenerator(manager);
        GeneratorBlock gb = new GeneratorBlock(geneartor);
        computeBlocks.add(gb);

        LinkedBlockingQueue<Feature> genToSplitLink = new LinkedBlockingQueue<>();
        // Both lists start empty and are filled by the loop below, before any block is submitted.
        List<BlockingQueue<Feature>> splitToEventLinks = new ArrayList<>();
        List<BlockingQueue<Feature>> damageToJoinLinks = new ArrayList<>();

        gb.setOutput(genToSplitLink);

        SplitBlock splitBlock = new SplitBlock(genToSplitLink, splitToEventLinks);
        computeBlocks.add(splitBlock);

        // One branch per event block; branch i gets its split output queue and its join input
        // queue at the same index i.
        int numEventBlocks = 1;

        for (int i = 0; i < numEventBlocks; i++) {
            splitToEventLinks.add(new LinkedBlockingQueue<>());
            damageToJoinLinks.add(new LinkedBlockingQueue<>());

            // Hands features to EventBatchWorker in batches of 25000.
            BatchWorkerBlock bwb = new BatchWorkerBlock(new EventBatchWorker(generator), 25000);
            WorkerBlock damageWorker = new WorkerBlock(new CropDamageWorker(
                    new SimpleDateFormat("ddMMMyyyy HHmm").parse("04MAR2017 1200"),
                    new SimpleDateFormat("ddMMMyyyy HHmm").parse("10MAR2017 1200")));
            damageWorker.setName("Damage Worker #" + i);

            bwb.setInput(splitToEventLinks.get(i));

            BlockingQueue<Feature> eventToDamageLink = new LinkedBlockingQueue<>();
            bwb.setOutput(eventToDamageLink);

            //damage depends on bwb to be in place
            damageWorker.setInput(eventToDamageLink);
            // Branch i's damage output goes to join input i.
            damageWorker.setOutput(damageToJoinLinks.get(i));

            computeBlocks.add(bwb);
            computeBlocks.add(damageWorker);
        }
        BlockingQueue<Feature> joinToSinkLink = new LinkedBlockingDeque<>();
        JoinBlock joinBlock = new JoinBlock(damageToJoinLinks, joinToSinkLink);
        computeBlocks.add(joinBlock);

        SinkBlock sinkBlock = new SinkBlock(new ReadingWorker(
                new RmaFile("j:\\temp\\TestFiaAgSpeed\\testResults")));
        computeBlocks.add(sinkBlock);

        sinkBlock.setInput(joinToSinkLink);

        List<Future> futures = new ArrayList<>();

        long t0 = System.currentTimeMillis();

        // One thread per block, six with a single branch, so every block runs at once; the blocks
        // pass features to each other through the queues and must all be live together.
        ExecutorService ex = Executors.newFixedThreadPool(computeBlocks.size());
        List<Future> futureList = new ArrayList<>();
        for (Block computeBlock : computeBlocks) {
            futureList.add(ex.submit(computeBlock.getCallable()));
        }

        // shutdown only stops new submissions; the loop below waits on each block in turn and logs
        // failures without rethrowing them.
        ex.shutdown();
        for (Future future : futureList) {
            try {
                future.get();
            } catch (InterruptedException ex1) {
                Logger.getLogger(CropFeatureGenerator.class.getName()).log(Level.SEVERE, ex1.getMessage(), ex1);
            } catch (ExecutionException ex1) {
                Logger.getLogger(CropFeatureGenerator.class.getName()).log(Level.SEVERE, ex1.getMessage(), ex1);
            }
        }
        long t1 = System.currentTimeMillis();

        System.out.println("Time to complete = " + (t1 - t0) / 1000.0 + " Seconds.");
    }
}
