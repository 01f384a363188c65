/*
 * Scans DSS time series for threshold crossings and turns each crossing into an
 * ImpactComputeRecord. For each FlowStageImpacts rule, doInBackground reads one record over the
 * start-to-end window and interpolates the time at which the series passes the rule's threshold in
 * the direction its ImpactType accepts. The records are grouped in a map keyed by rule name. When
 * the worker runs through SwingWorker.execute, done then calls each registered FinishedListener.
 */
package hec2.fia.impactresponse.model;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ImpactResponseCompute extends SwingWorker<Map<String, List<ImpactComputeRecord>>, Object> {

    private final List<FlowStageImpacts> mData;
    private final HecTime mEndTime;
    private final HecTime mStartTime;
    private final String mEventName;
    private final DssInundationConfiguration mDssInundationConfiguration;

    public ImpactResponseCompute(DssInundationConfiguration dssIc,
      String eventName, List<FlowStageImpacts> data, HecTime startTime, HecTime endTime) {

        mData = data;
        mStartTime = startTime;
        mEndTime = endTime;
        mDssInundationConfiguration = dssIc;
        mEventName = eventName;
    }
    /**
     * done walks this list on the Swing event thread, so a listener added after that has run is
     * never called.
     */
    final List<FinishedListener> finishedListeners = new ArrayList<>();

    public void addFinishedListener(FinishedListener listener) {
        finishedListeners.add(listener);
    }

    /**
     * Notifies all finished listeners.
     */
    @Override
    protected void done() {
        for (FinishedListener listener : finishedListeners) {
            listener.finished();
        }
    }

    /**
     * Runs the compute on the calling thread.
     *
     * @return the impact records keyed by rule name
     * @throws Exception
     */
    public Map<String, List<ImpactComputeRecord>> runCompute() throws Exception {
        // Calling doInBackground directly skips the SwingWorker lifecycle, so done and the
        // finished listeners do not run, and exceptions reach the caller.
        return doInBackground();
    }

    @Override
    protected Map<String, List<ImpactComputeRecord>> doInBackground() throws Exception {

        ///
        /// Create A DSSPathname
        ///
        DSSPathname dssPath = new DSSPathname();
        // A rule with no crossing gets no key, and rules sharing a name add to one list.
        Map<String, List<ImpactComputeRecord>> results = new HashMap<String, List<ImpactComputeRecord>>();

        // The one DSSPathname is reused, with its A, B, C, E and F parts overwritten for each
        // rule; a read failure for one rule does not stop the others.
        for (FlowStageImpacts ir : mData) {
            ///
            /// Build the pathname for this rule.
            ///
            dssPath.setAPart(ir.getAPart());
            dssPath.setBPart(ir.getBPart());
            dssPath.setCPart(ir.getCPart());
            // Every rule reads the configuration's E part and the same event in the F part.
            dssPath.setEPart(mDssInundationConfiguration.getEPart());
            dssPath.setFPart(mEventName);
            ///
            /// Open a HecTimeSeries!
            ///
            RmaFile dssFilePath = mDssInundationConfiguration.getDssFilePath();

            HecTimeSeries timeSeries = new HecTimeSeries();

            timeSeries.setDSSFileName(dssFilePath.getAbsolutePath());
            timeSeries.setPathname(dssPath.toString());
            timeSeries.setTimeWindow(mStartTime, mEndTime);

            //list of times.
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            int result = timeSeries.read(tsc, true);
            // A negative read status means the record could not be read; the rule is logged and
            // produces no records.
            if (result < 0) {
                /// Produce an Error -Something is wrong with the data
                String msg = "Impact Response Compute: Error Reading DSS Record "
                  + dssFilePath.getAbsolutePath()
                  + " : " + dssPath.toString();
                Logger.getLogger(ImpactResponseCompute.class.getName()).log(Level.SEVERE, msg);
                continue;
            }

            ////
            //// Given The TimeSeries Figure out the Interpolated time
            //// of the threshold value
            ////
            ImpactType type = ir.getType();
            // If RMAConst.isValidValue rejects the parsed threshold, the loop condition fails at
            // once and the rule yields nothing.
            double threshold = RMAIO.parseDouble(ir.getThreshold());

            // Each step pairs sample i with sample i-1, so a series with fewer than two values
            // yields no records.
            for (int i = 1; RMAConst.isValidValue(threshold) && (i < tsc.values.length); i++) {

                int thistime = tsc.times[i];
                int lasttime = tsc.times[i - 1];
                double thisvalue = tsc.values[i];
                double lastvalue = tsc.values[i - 1];

                ///
                ///   The value must be in between the timeSeries Values,
                ///
                if (type.compare(tsc.values[i - 1], tsc.values[i])) {
                    if (type.compare(tsc.values[i - 1], threshold)) {
                        if (type.compare(threshold, tsc.values[i])) {
                            // Equal ends get this far only when they equal the threshold, and such
                            // a flat segment has no single crossing time.
                            if (tsc.values[i] == tsc.values[i - 1]) {
                                continue;
                            }
                            ///
                            /// Interpolate the TimeSeries!
                            ///
                            double linearInterpolate = RmaMath.linearInterpolate(
                              tsc.values[i - 1],
                              tsc.times[i - 1], tsc.values[i], tsc.times[i], threshold);
                            ///
                            /// create an 'Event' out of happening
                            ///
                            if ((int) linearInterpolate > 0) {
                                Logger.getLogger(ImpactResponseCompute.class.getName())
                                  .log(Level.INFO, String.format("IR: %s, %s, %s",
                                      new HecTime((int) linearInterpolate, 11).dateAndTime(4),
                                      ir.getFloodImpact(),
                                      ir.getActionRequired()));
                                ImpactComputeRecord irc = new ImpactComputeRecord();
                                irc.setActionRequired(ir.mActionRequired);
                                irc.setFloodImpact(ir.mFloodImpact);
                                irc.setThreshold(threshold);
                                irc.setRuleName(ir.getName());
                                irc.setParameter(ir.getCPart());
                                irc.setTime((int) linearInterpolate);
                                irc.setUnits(tsc.units);
                                // Every record from one rule holds the same container that was
                                // read for that rule.
                                irc.setTimeSeriesContainer(tsc);
                                // Put it in an Array
                                List<ImpactComputeRecord> get = results.get(ir.getName());
                                if (get == null) {
                                    get = new ArrayList<ImpactComputeRecord>();
                                    results.put(ir.getName(), get);
                                }
                                get.add(irc);
                            }
                        }
                    }
                }
            }
            ////
            //// close this connection to the DSS file
            ////
            timeSeries.close();
        }
        return results;
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Listeners receive no arguments, so the result map has to be taken from the worker itself,
     * for example through get.
     */
    public interface FinishedListener {

        void finished();
    }
}
