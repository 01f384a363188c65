/*
 * Takes the simulation and agriculture record iterators from the two readers and has the boundary
 * provider aggregate them into a map of output records, then passes that map to the callback.
 * Create it on the event thread and start it with execute(). Like any SwingWorker, each instance
 * runs only once.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.simulation.computation.output.AgricultureOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.BoundaryProvider;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingWorker;

import rma.util.RMAIO;

/**
 * Aggregates simulation and agriculture output off the event thread, then hands the result to the
 * callback on the event thread. A failure is shown and the callback gets an empty result.
 */
public class BoundaryFilter extends SwingWorker<Boolean,Object> {

  public interface Callback
  {
    void finished(Map<String, OutputRecord> results);
  }

  private final AgricultureOutputReader mAgReader;
  private final SimulationOutputReader mReader;
  private final BoundaryProvider mProvider;
  private final Callback mCallBack;

  /**
   * Written on the worker thread in doInBackground and read on the event thread in done; the call
   * to get() in done orders the write before that read.
   */
  Map<String, OutputRecord> mResults;
  public BoundaryFilter(BoundaryProvider provider,
      SimulationOutputReader reader,
      AgricultureOutputReader agReader,
      Callback callback)
  {
    mProvider = provider;
    mCallBack = callback;
    mReader = reader;
    mAgReader = agReader;
  }

  @Override
  protected Boolean doInBackground() throws Exception
  {
      // Both iterators are obtained here, on the worker thread, and handed straight to the
      // provider.
      Iterator<SimulationOutputRecord> iterator = mReader.getIterator();
      Iterator<AgricultureComputeOutputRecord> agIterator = mAgReader.getIterator();
      mResults = mProvider.aggregateRecords(iterator, agIterator);
      return true;
  }

  @Override
  protected void done()
  {
    // get() rethrows any exception from doInBackground wrapped in an ExecutionException, so the
    // error message shows the cause when there is one.
    try
    {
      get();
    }
    catch (Exception ex)
    {
      mResults = Collections.emptyMap();
      RMAIO.postError(null, "Error aggregating the simulation output:\n" + (ex.getCause() != null ? ex.getCause() : ex));
    }
    // A null callback is allowed; the results are then kept only in mResults.
    if (mCallBack != null)
    {
      mCallBack.finished(mResults);
    }
  }


}
