/*
 * Turns every structure held by a StructureManager into a StructureFeature, feeds it to a pipeline
 * queue and ends the stream with a PoisonFeature. The main method wires a demonstration pipeline:
 * this generator, a split with one output, a batch worker that attaches events from a
 * cross-section event generator, a join and a ReadingWorker sink. The blocks are linked by
 * unbounded LinkedBlockingQueues and each runs on its own thread from a fixed pool. main waits for
 * every block, then prints the elapsed time.
 */
package hec2.fia.simulation.computation.structure;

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
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.heclib.util.HecTime;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionEvent;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.model.CrossSectionsEventGenerator;
import hec2.fia.simulation.model.EventGeneratorOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.openide.util.Exceptions;

public class StructureFeatureGenerator implements Generator
{

    private final StructureManager mStructureManager;
    private final GeometryFactory mGeometryFactory;

    public StructureFeatureGenerator(StructureManager sm)
    {
        mStructureManager = sm;
        // One factory is reused for every point built in generate.
        mGeometryFactory = new GeometryFactory();
    }

    @Override
    public void generate(BlockingQueue<Feature> queue)
    {
        DataStore dataStore = null;
        try
        {
            // One feature is emitted per id, in the order of the manager's id array.
            long[] ids = mStructureManager.getIds();
            for (long id : ids)
            {
                Structure structure = (Structure) mStructureManager.getObject(id);
                StructureFeature sf = new StructureFeature();
                sf.putValue(StructureFeature.STRUCTURE_ID, id);
                sf.putValue(StructureFeature.NAME_ID, structure.getName());
                sf.putValue(StructureFeature.STRUCTURE_OBJECT_ID, structure);
                sf.putValue(StructureFeature.NORTHING_ID, structure.getNorthing());
                sf.putValue(StructureFeature.EASTING_ID, structure.getEasting());
                // JTS coordinates are (x, y), so easting goes first and northing second; swapping
                // them would move every lookup point used by EventBatchWorker.
                Geometry g = mGeometryFactory.createPoint(new Coordinate(structure.getEasting(), structure.getNorthing()));
                sf.putValue(StructureFeature.GEOMETRY_ID, g);
                // add on an unbounded LinkedBlockingQueue never blocks; on a bounded queue it
                // would throw when full instead of waiting as put does.
                queue.add(sf);
            }
        }
        catch (Exception ex)
        {
            // An exception part way through stops the loop and is logged as SEVERE; features
            // already queued stay queued, and the finally block still ends the stream.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        finally
        {
            if (dataStore != null)
            {
                dataStore.dispose();
            }
            // The end marker is added in finally so downstream blocks receive it even when reading
            // fails; without it they would wait on the queue forever.
            queue.add(new PoisonFeature());
        }
    }

    /**
     * Builds and runs a one-branch pipeline over a structure inventory read from a fixed file,
     * timing the whole run.
     */
    public static void main(String[] args) throws IOException
    {

        List<Block> computeBlocks = new ArrayList<>();
        BlockingQueue<Feature> generatorToSplitQueue = new LinkedBlockingQueue<>();
        BlockingQueue<Feature> splitToEventOneQueue = new LinkedBlockingQueue<>();
        BlockingQueue<Feature> splitToEventTwoQueue = new LinkedBlockingQueue<>();
        BlockingQueue<Feature> eventOneToJoinQueue = new LinkedBlockingQueue<>();
        BlockingQueue<Feature> eventTwoToJoinQueue = new LinkedBlockingQueue<>();
        BlockingQueue<Feature> jointToSinkQueue = new LinkedBlockingQueue<>();

        StructureManager sm = new StructureManager();
        sm.setFile(new RmaFile("J:\\temp\\CWMS\\watershed\\R730\\fia\\inventory\\structure inventories\\StraightFromNSI.dbf"));
        // The manager must be loaded before the pipeline starts, because generate reads its ids
        // and objects.
        sm.readData();
        StructureFeatureGenerator geneartor = new StructureFeatureGenerator(sm);
        GeneratorBlock gb = new GeneratorBlock(geneartor);
        gb.setOutput(generatorToSplitQueue);
        computeBlocks.add(gb);


        CrossSectionsInundationConfiguration crossSectionIc = new CrossSectionsInundationConfiguration();
        crossSectionIc.setFile(new RmaFile("J:\\temp\\CWMS\\watershed\\R730\\fia/inundation data/cross sections only configuration/CrossSections.crossSectionIc"));
        crossSectionIc.readData();
        // Arrival, depth and duration are turned on; depth-velocity and the at-ground-elevation
        // variants are turned off.
        EventGeneratorOptions options = new EventGeneratorOptions();
        options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL, true);
        options.putValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, false);
        options.putValue(EventGeneratorOptions.COMPUTE_DEPTH, true);
        options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, false);
        options.putValue(EventGeneratorOptions.COMPUTE_DURATION, true);
        options.putValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, false);
        CrossSectionsEventGenerator generator = (new CrossSectionsEventGenerator(crossSectionIc, new CrossSectionEvent("A0C0D0E0"), new HecTime("06FEB2014", "0000"), new HecTime("09FEB2014", "2400"), null, options));

        new CrossSectionsEventGenerator(crossSectionIc, new CrossSectionEvent("A0C0D0E0"), new HecTime("06FEB2014", "0000"), new HecTime("09FEB2014", "2400"), null, options);


        // The split's output list holds a single queue, so the event branch is its only output.
        SplitBlock splitBlock = new SplitBlock(generatorToSplitQueue, new ArrayList<BlockingQueue<Feature>>(Arrays.asList(splitToEventOneQueue)));
        computeBlocks.add(splitBlock);
        // EventBatchWorker receives features as collections and makes one getEvents call per
        // collection.
        BatchWorkerBlock bwb = new BatchWorkerBlock(new EventBatchWorker(generator), 25000);
        computeBlocks.add(bwb);
        // Input and output can be set after the block is added to the list, because nothing runs
        // until the callables are submitted below.
        bwb.setInput(splitToEventOneQueue);
        bwb.setOutput(eventOneToJoinQueue);

        // The join takes a list of input queues, here only the event branch, and writes to the
        // sink's queue.
        JoinBlock jb = new JoinBlock(new ArrayList<BlockingQueue<Feature>>(Arrays.asList(eventOneToJoinQueue)), jointToSinkQueue);
        computeBlocks.add(jb);

        SinkBlock sb = new SinkBlock(new ReadingWorker());
        sb.setInput(jointToSinkQueue);
        computeBlocks.add(sb);

        long t0 = System.currentTimeMillis();
        // Pool size equals the block count so every block has its own thread; with fewer threads,
        // a block waiting on an empty queue could hold a thread that the block feeding it needs.
        ExecutorService ex = Executors.newFixedThreadPool(computeBlocks.size());
        List<Future> futureList = new ArrayList<>();
        for (Block computeBlock : computeBlocks)
        {
            futureList.add(ex.submit(computeBlock.getCallable()));
        }
        // shutdown refuses new tasks but lets the submitted blocks run to completion.
        ex.shutdown();
        // Futures are awaited in submission order; a failure is printed and the loop moves on, so
        // the timing line still prints.
        for (Future future : futureList)
        {
            try
            {
                future.get();
            }
            catch (InterruptedException ex1)
            {
                Exceptions.printStackTrace(ex1);
            }
            catch (ExecutionException ex1)
            {
                Exceptions.printStackTrace(ex1);
            }
        }

        long t1 = System.currentTimeMillis();
        // Wall time from submission to the last block finishing, converted to seconds: 12500 ms
        // prints 12.5.
        System.out.println("Time to complete = " + ((t1 - t0) / 1000.) + " Seconds.");
    }

    
}
