/*
 * Runs the agriculture damage compute as a pipeline of blocks linked by blocking queues. Crop
 * features are generated, split across event branches, batched through the event worker, passed to
 * the crop damage worker, joined, and consumed by a sink worker given the results directory. Each
 * block runs on its own pool thread, and compute waits on all of them before reporting success or
 * failure to the registered progress listeners. prepareCompute and postCompute do nothing and
 * report true.
 */
package hec2.fia.simulation.computation.agriculture;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.pipeline.model.BatchWorkerBlock;
import com.rma.pipeline.model.Block;
import com.rma.pipeline.model.Feature;
import com.rma.pipeline.model.GeneratorBlock;
import com.rma.pipeline.model.JoinBlock;
import com.rma.pipeline.model.SinkBlock;
import com.rma.pipeline.model.SplitBlock;
import com.rma.pipeline.model.WorkerBlock;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.computations.Computation;
import hec2.fia.computations.events.EventGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgricultureCompute implements Computation {
    /**
     * Time window bounds, handed to each CropDamageWorker.
     */
    private final Date mTwStartDate;
    private final Date mTwEndDate;
    private final EventGenerator mEventGenerator;
    private final RmaFile mResultsDirectory;
    private final AgricultureManager mAgricultureManager;

    public AgricultureCompute(RmaFile resultsDirectory,
                              AgricultureManager manager, EventGenerator eventGenerator,
                              Date twStartDate, Date twEndDate) {
        mTwStartDate = twStartDate;
        mTwEndDate = twEndDate;
        mEventGenerator = eventGenerator;
        mResultsDirectory = resultsDirectory;
        mAgricultureManager = manager;
    }

    @Override
    public boolean compute() {
        addComputeMessage("Starting Agriculture Compute");

        // Blocks are gathered here so the executor below can start each one.
        List<com.rma.pipeline.model.Block> computeBlocks = new ArrayList<>();

        // Features come from the manager through the generator block, the head of the pipeline.
        CropFeatureGenerator geneartor = new CropFeatureGenerator(mAgricultureManager);
        GeneratorBlock gb = new GeneratorBlock(geneartor);
        computeBlocks.add(gb);

        LinkedBlockingQueue<Feature> genToSplitLink = new LinkedBlockingQueue<>();
        List<BlockingQueue<Feature>> splitToEventLinks = new ArrayList<>();
        List<BlockingQueue<Feature>> damageToJoinLinks = new ArrayList<>();
        gb.setOutput(genToSplitLink);

        // The split and join blocks receive the queue lists before the loop fills them, one queue
        // per branch.
        SplitBlock splitBlock = new SplitBlock(genToSplitLink, splitToEventLinks);
        computeBlocks.add(splitBlock);

        // With one branch, the pool below gets six threads: generator, split, batch worker, damage
        // worker, join and sink.
        int numEventBlocks = 1;

        for (int i = 0; i < numEventBlocks; i++) {
            splitToEventLinks.add(new LinkedBlockingQueue<Feature>());
            damageToJoinLinks.add(new LinkedBlockingQueue<Feature>());

            // Wraps the event worker with the batch size 25000.
            BatchWorkerBlock bwb = new BatchWorkerBlock(new EventBatchWorker(mEventGenerator), 25000);

            WorkerBlock damageWorker = new WorkerBlock(new CropDamageWorker(mTwStartDate, mTwEndDate));

            // The branch index names the worker, e.g. "Damage Worker #0" for the single branch.
            damageWorker.setName("Damage Worker #" + i);

            bwb.setInput(splitToEventLinks.get(i));

            BlockingQueue<Feature> eventToDamageLink = new LinkedBlockingQueue<>();
            bwb.setOutput(eventToDamageLink);
            damageWorker.setInput(eventToDamageLink);
            damageWorker.setOutput(damageToJoinLinks.get(i));

            computeBlocks.add(bwb);
            computeBlocks.add(damageWorker);
        }

        // Features from every branch meet in one queue, which the sink reads.
        BlockingQueue<Feature> joinToSinkLink = new LinkedBlockingDeque<>();

        JoinBlock joinBlock = new JoinBlock(damageToJoinLinks, joinToSinkLink);
        computeBlocks.add(joinBlock);

        SinkBlock sinkBlock = new SinkBlock(new ReadingWorker(mResultsDirectory));
        computeBlocks.add(sinkBlock);
        sinkBlock.setInput(joinToSinkLink);

        // Timing starts after the pipeline is built, so it covers only the threaded run.
        long t0 = System.currentTimeMillis();

        // One thread per block lets every block run at once, so downstream blocks consume queues
        // while upstream ones still fill them.
        ExecutorService ex = Executors.newFixedThreadPool(computeBlocks.size());

        List<Future> futureList = new ArrayList();

        for (Block computeBlock : computeBlocks) {
            futureList.add(ex.submit(computeBlock.getCallable()));
        }

        // Shutdown refuses new tasks but lets the submitted blocks finish, so the pool's threads
        // end once the pipeline does.
        ex.shutdown();

        // Failures are logged, and compute returns false after a block throws or the wait
        // is interrupted.
        boolean failed = false;
        // Waits on blocks in the order they were added; the loop keeps going after a failure, so
        // every block is awaited before the result is decided.
        for (Future future : futureList) {
            try {
                future.get();
            } catch (InterruptedException ex1) {
                failed = true;
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex1.getMessage(), ex1);
            } catch (ExecutionException ex1) {
                failed = true;
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex1.getMessage(), ex1);
            }
        }
        if (failed) {
            addErrorMessage("Agriculture Compute failed");
            return false;
        }

        long t1 = System.currentTimeMillis();
        addComputeMessage("Finished Agriculture Compute");
        // Milliseconds are divided by 1000.0 to give seconds, e.g. 12345 ms prints 12.345 Seconds.
        addComputeMessage("Time to complete = " + (t1 - t0) / 1000.0 + " Seconds.");
        System.out.println("Time to complete = " + (t1 - t0) / 1000.0 + " Seconds.");

        return true;
    }

    @Override
    public boolean prepareCompute() {
        return true;
    }

    @Override
    public boolean postCompute() {
        return true;
    }

    /**
     * Listeners that receive this compute's messages and progress.
     */
    List<ComputeProgressListener> mListeners = new ArrayList<>();

    /**
     * Appends without removing duplicates, so a listener added twice gets each message twice.
     */
    public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
        mListeners.addAll(computeProgressListeners);
    }

    @Override
    public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
        // Replaces the current listeners instead of appending.
        mListeners.clear();
        mListeners.addAll(computeProgressListeners);
    }

    public void addComputeMessage(String message) {
        for (ComputeProgressListener computeProgressListener : mListeners) {
            computeProgressListener.addMessage(message);
        }
    }

    public void addErrorMessage(String message) {
        for (ComputeProgressListener computeProgressListener : mListeners) {
            computeProgressListener.addErrorMessage(message);
        }
    }

    public void setComputeProgress(int progress) {
        for (ComputeProgressListener computeProgressListener : mListeners) {
            computeProgressListener.setComputePosition(progress);
        }
    }

    boolean _canceled = false;

    @Override
    public void cancelCompute() {

    }

    @Override
    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Reports convergence unconditionally.
     */
    @Override
    public boolean convergedMC() {
        return true;
    }
}
