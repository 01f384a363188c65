/*
 * Runs one impact-response compute for a simulation and stores its inputs and results in the
 * simulation's DSS file. compute loads the inundation configuration and builds an
 * ImpactResponseCompute over the manager's flow-stage impacts and the start/end window. It then
 * copies each distinct source time series from the configuration's DSS file into
 * outputDirectory/simulationName.dss, runs the compute, and writes each result group as a record
 * of threshold times and values. Messages go through a shared list of progress listeners and fall
 * back to standard output when the list is empty. The prepare, convergence and post hooks only
 * return true.
 */
package hec2.fia.simulation.computation;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.fia.computations.Computation;
import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactComputeRecord;
import hec2.fia.impactresponse.model.ImpactResponseCompute;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImpactResponseComputeObject implements Computation {
	/**
	 * Set by cancelCompute and reported by isCanceled.
	 */
	private boolean mCanceled;
	/**
	 * Receives every message and progress update; setComputeListeners replaces it and
	 * addComputeListeners extends it without duplicates.
	 */
	List<ComputeProgressListener> mComputeProgressListeners = new ArrayList<ComputeProgressListener>();
	
	private final HecTime mEndTime;
	private final HecTime mStartTime;
	private final ImpactResponseManager mImpactResponse;
	private final RmaFile mOutputDirectory;
	private final String mSimulationName;
        private final String mEventName;
	
	/**
	 * Stores the arguments as given; nothing is loaded or opened until compute runs. eventName
	 * becomes the F part of the source pathnames, and simulationName names the output DSS file and
	 * the F part of the result pathnames.
	 */
	public ImpactResponseComputeObject(ImpactResponseManager ir, String eventName, String simulationName, RmaFile outputDirectory, HecTime startTime, HecTime endTime) {	
		mImpactResponse = ir;
		mStartTime = startTime;
		mEndTime = endTime;
		mOutputDirectory = outputDirectory;
		mSimulationName = simulationName;		
                mEventName = eventName;
	}

	/**
	 * Every path returns true, including the early exits when the configuration fails to load or
	 * is null; failures surface only through addErrorMessage and the log. The copy stage and the
	 * result stage each have their own catch, so an error while copying does not stop the results
	 * from being written.
	 */
	@Override
	public boolean compute() {
		addComputeMessage("Computing Impact Response");
		
        // Start time for the elapsed seconds reported at the end.
        long t0 = System.currentTimeMillis();
		
		InundationConfiguration inundationConfiguration;
		try {
			inundationConfiguration = InundationConfigurationLoader.getDefault().loadInundationConfiguration(mImpactResponse.getInundationConfigurationFile());
		} catch (IOException ex) {
                        addErrorMessage(ex.getMessage());
			return true;
		}

        if (inundationConfiguration == null) {
            addErrorMessage("Undefined Inundation Configuration in Impact Response Compute.");
            return true;
        }

		// The cast assumes the loaded configuration is DSS-based; any other configuration type
		// raises ClassCastException here, outside any try block.
		ImpactResponseCompute irCompute = new ImpactResponseCompute((DssInundationConfiguration)inundationConfiguration, mEventName, mImpactResponse.getFlowStageImpacts(), mStartTime, mEndTime);

        irCompute.addFinishedListener(new ImpactResponseCompute.FinishedListener() {
            public void finished() {
            }
        });

		// Both the copied series and the results go to this path, e.g. directory /runs/out and
		// simulation Base give /runs/out/Base.dss.
		String dssFileName = mOutputDirectory.getAbsolutePath() + "/" + mSimulationName + ".dss";
		
                // Copy the time series data from inundation dss file to simulation dss file
		try {
                    String inDss = ((DssInundationConfiguration)inundationConfiguration).getDssFilePath().getAbsolutePath();
                    // Distinct pathname strings to copy, kept in first-seen order.
                    Vector pathnames = new Vector();                    
                    // One pathname object is reused for every impact, and only its A, B, C, E and
                    // F parts are set on each pass, so its string is taken before the next pass
                    // overwrites them.
                    DSSPathname dssPath = new DSSPathname();

                    for (FlowStageImpacts ir: mImpactResponse.getFlowStageImpacts()) {
                        dssPath.setAPart(ir.getAPart());
                        dssPath.setBPart(ir.getBPart());
                        dssPath.setCPart(ir.getCPart());
                        dssPath.setEPart(((DssInundationConfiguration)inundationConfiguration).getEPart());
                        dssPath.setFPart(mEventName);
                        
                        // A linear scan over the strings collected so far, so impacts sharing the
                        // same A, B and C parts produce one copy; e.g. three impacts at two gauges
                        // yield two pathnames.
                        boolean newone = true;
                        for (int i=0; i<pathnames.size(); i++) {
                            if (((String)pathnames.get(i)).equals(dssPath.toString())) {
                                newone = false;
                                break;
                            }
                        }
                        if (newone)
                            pathnames.add(dssPath.toString());
                    }

                    // Each series is read from the inundation file within the start/end window and
                    // written under the same pathname to the simulation file.
                    for(int i=0; i<pathnames.size(); i++) {
                        HecTimeSeries timeSeries = new HecTimeSeries();
                        timeSeries.setTimeWindow(mStartTime, mEndTime);
                        timeSeries.setDSSFileName(inDss);
                        
                        String thePathnameStr = (String) pathnames.get(i);
                        timeSeries.setPathname(thePathnameStr);
                        
                        TimeSeriesContainer tsc = new TimeSeriesContainer();
                        int result = timeSeries.read(tsc, true);
                        // A negative read result is only logged; nothing is written for that
                        // pathname, no listener hears of it, and the loop moves on.
                        if (result < 0) {
                            String msg = "Impact Response Compute: Error Reading DSS Record " + timeSeries.DSSFileName() + " : " + timeSeries.pathname();
                            Logger.getLogger(ImpactResponseCompute.class.getName()).log(Level.SEVERE, msg);
                        }
                        else {
                            HecTimeSeries outTimeSeries = new HecTimeSeries();
                            outTimeSeries.setTimeWindow(mStartTime, mEndTime);
                            outTimeSeries.setDSSFileName(dssFileName);
                            outTimeSeries.setPathname(thePathnameStr);
                            
                            // The container was filled from the inundation file, so it is pointed
                            // at the output file before the write.
                            tsc.fileName = dssFileName;
                            result = outTimeSeries.write(tsc);
                            outTimeSeries.close();
                            if (result < 0) {
                                String msg = "Impact Response Compute: Error Writing DSS Record " + outTimeSeries.DSSFileName() + " : " + outTimeSeries.pathname();
                                Logger.getLogger(ImpactResponseCompute.class.getName()).log(Level.SEVERE, msg);
                            }
                        }                        
                    }
                }
		catch (Exception ex) {
                    // Any exception ends the copy loop early but is not rethrown, so the result
                    // stage below still runs.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    addErrorMessage(ex.getMessage());
		}
		
		try {			
			// Each key's list of records becomes one output record.
			Map<String, List<ImpactComputeRecord>> results = irCompute.runCompute();

			// An empty map gets only an info log, and the loop below then writes nothing.
			if (results.isEmpty())
				Logger.getLogger(ImpactResponseComputeObject.class.getName()).log(Level.INFO, "No thresholds exceeded for Impact Response " + mImpactResponse.getName());
			
			Set<String> keySet = results.keySet();
			Iterator<String> iterator = keySet.iterator();

                        // One container and one pathname are shared across all keys. A, E and F
                        // stay fixed as the impact response name, IR-DAY and the simulation name,
                        // while B, C, units, times and values are replaced for each key.
                        TimeSeriesContainer outputTsc = new TimeSeriesContainer();
			DSSPathname dssPathName = new DSSPathname();
			dssPathName.setAPart(mImpactResponse.getName());
			dssPathName.setEPart("IR-DAY");
			dssPathName.setFPart(mSimulationName);
			while(iterator.hasNext()) {
                                HecTimeSeries inputTimeSeries = new HecTimeSeries();
				String key = iterator.next();
				List<ImpactComputeRecord> records = results.get(key);
				// Parallel arrays indexed by record position; idx runs from 0 to size-1, so both
				// arrays are filled completely.
				int[] thresholdTime = new int[records.size()];
				double[] threshold = new double[records.size()];
				int idx = 0;
				for(ImpactComputeRecord impactComputeRecord : records) {
                                        // A record that carries its own time series has it written
                                        // to the simulation file before the threshold data, with
                                        // the container's fileName blanked first.
                                        if (impactComputeRecord.getTimeSeriesContainer() != null) {
                                            inputTimeSeries.setDSSFileName(dssFileName);
                                            TimeSeriesContainer tsc = impactComputeRecord.getTimeSeriesContainer();
                                            tsc.fileName = "";      // no filename
                                            inputTimeSeries.write(tsc);
                                            inputTimeSeries.close();
                                        }
                                        // B and C are set from every record in turn, so a key's
                                        // pathname ends up with the rule name and parameter of its
                                        // last record; units also come from the last record.
                                        dssPathName.setBPart(impactComputeRecord.getRuleName());
                                        dssPathName.setCPart(impactComputeRecord.getParameter());
					thresholdTime[idx] = impactComputeRecord.getTime();
					threshold[idx] = impactComputeRecord.getThreshold();
                                        outputTsc.units = impactComputeRecord.getUnits();
					idx++;
				}
				
                                HecTimeSeries outputTimeSeries = new HecTimeSeries();
				outputTimeSeries.setDSSFileName(dssFileName);
				outputTimeSeries.setPathname(dssPathName.toString());
                                // For example, two records at times 100 and 250 with thresholds
                                // 3.5 and 4.0 give times {100, 250}, values {3.5, 4.0} and
                                // numberValues 2.
                                outputTsc.times = thresholdTime;
				outputTsc.values = threshold;
				outputTsc.fileName = dssFileName;
				outputTsc.fullName = dssPathName.toString();                                
                                outputTsc.numberValues = thresholdTime.length;
				int dssResult = outputTimeSeries.write(outputTsc);
				// A failed write is logged without its pathname, and the loop continues with the
				// next key.
				if(dssResult < 0)
					Logger.getLogger(ImpactResponseComputeObject.class.getName()).log(Level.SEVERE, "Dss Write Error: Impact Response Compute");
				outputTimeSeries.close();
			}

		}
		catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    addErrorMessage(ex.getMessage());
		}

		// Progress goes straight to 100 after both stages; no intermediate positions are reported.
		setComputeProgress(100);
		
		long t1 = System.currentTimeMillis();
        // Elapsed milliseconds are divided by 1000.0, e.g. 2350 ms is reported as 2.35 seconds.
        addComputeMessage("Finished computing Impact Response in " + (t1-t0)/1000.0 + " seconds.");
		return true;
	}

	/**
	 * No setup is needed because compute does all the work.
	 */
	@Override
	public boolean prepareCompute() {
		return true;
	}

	@Override
	public boolean convergedMC() {
		return true;
	}

	@Override
	public boolean postCompute() {
		return true;
	}

	/**
	 * Replaces the whole list; a null argument leaves it empty, so messages then fall back to
	 * standard output.
	 */
	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		mComputeProgressListeners.clear();
	
		if(computeProgressListeners == null)
	    	return;
	
		mComputeProgressListeners.addAll(computeProgressListeners);
	}

	/**
	 * Appends only listeners not already present, as judged by contains; a null list is ignored.
	 * Unlike setComputeListeners, existing listeners are kept.
	 */
	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		if(computeProgressListeners == null)
			return;         
		
		int n = computeProgressListeners.size();
		for(int i=0; i<n; i++) {
			ComputeProgressListener cpl = computeProgressListeners.get(i);
	            if(!mComputeProgressListeners.contains(cpl)) {
	            	mComputeProgressListeners.add(cpl);
	            }
        }
	}
	
	/**
	 * Status text goes to each listener's status line; with no listeners it is printed instead.
	 */
	public void setStatusMessage(String msg) {
        int cnt = mComputeProgressListeners.size();
        if (cnt == 0) {
            System.out.println(msg);
            return;
        }
        for (int i = 0; i < cnt; i++) {
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.setStatusMessage(msg);
        }
	}

	/**
	 * Same fan-out as setStatusMessage, calling addErrorMessage on each listener.
	 */
	public void addErrorMessage(String msg) {
		int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for (int i = 0; i < cnt; i++) {
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addErrorMessage(msg);
        }
	}

	/**
	 * Same fan-out, routed to each listener's addWarningMessage.
	 */
	public void addWarningMessage(String msg) {
		int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for (int i = 0; i < cnt; i++) {
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addWarningMessage(msg);
        }
	}

	/**
	 * Same fan-out, routed to each listener's addLogMessage.
	 */
	public void addLogMessage(String msg) {
		int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for (int i = 0; i < cnt; i++) {
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addLogMessage(msg);
        }
	}

	/**
	 * Compute messages map to the listener's addMessage, and are printed when no listener is
	 * registered.
	 */
	public void addComputeMessage(String msg) {
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0){
            System.out.println(msg);
            return;
        }
        for (int i = 0; i < cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addMessage(msg);
        }
	}

	/**
	 * Unlike the message methods, nothing is printed when there are no listeners, and the position
	 * is simply dropped.
	 */
	public void setComputeProgress(int progress) {
		for (int i=0; i<mComputeProgressListeners.size(); i++) {
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setModelPosition(progress);
		}
	}

	/**
	 * Only records the request, which isCanceled then returns.
	 */
	@Override
	public void cancelCompute() {
        mCanceled = true;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}
}
