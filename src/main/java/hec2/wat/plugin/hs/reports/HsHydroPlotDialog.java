/*
 * Plots hydrographs from a DSS file for flow data locations, one series per event. fillTsMap gets
 * the alternative's output data locations and starts a SwingWorker. The worker, in the background,
 * finds the DSS records whose pathname carries a numeric collection sequence and the requested
 * F-part, and stores a file-name and pathname stub for each location and event in _tsMap. Its done
 * step then fills the event combo, selects the requested event and location, and shows the dialog.
 * drawG2dPanel reads the actual series only when it is plotted.
 */
package hec2.wat.plugin.hs.reports;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import rma.services.ServiceLookup;

/**
 * Plot hydrographs of compute options.
 * The location of the hydrograph is the data location name.
 */
public class HsHydroPlotDialog extends AbstractTsPlotDialog {
	private static final long serialVersionUID = 2329757269642923276L;

	public HsHydroPlotDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}
	
	@Override
	public void drawG2dPanel(TimeSeriesContainer tsc) {
		// A series stub without a file name or pathname clears the plot.
		if( tsc == null || tsc.fileName == null || tsc.fullName == null) {
			_pPanel.clearPanel();
			return;
		}
		DSSIdentifier dssId = new DSSIdentifier(tsc.fileName, tsc.fullName);
		// Reads the full stored time range of the record first and uses it as the read window; if
		// no range is found, the plot is cleared rather than read.
		HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId,0);
		if(times == null) {
			_pPanel.clearPanel();
			return;
		}
		dssId.setTimeWindow(times[0], times[1]);
		tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(true);
		layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotA.Title").getText());
		
		ViewportLayout vlayout = layout.addViewport();
		G2dLineProperties lph = new G2dLineProperties();
		vlayout.addCurve("Y1", tsc, lph);
		vlayout.setAxisLabel("X1", "");
		// Only the parameter "STAGE" gets the stage axis label; any other parameter is labelled as
		// flow.
		if ("STAGE".equals(tsc.parameter)) {
			vlayout.setAxisLabel("Y1",HydrologicSamplingI18n.getI18n("HSPlotA.Stage.Axis").getText());
		} else {
			vlayout.setAxisLabel("Y1",HydrologicSamplingI18n.getI18n("HSPlotA.Flow.Axis").getText());
		}
		_pPanel.buildComponents(layout);
		_pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotA.Title").getText());
		_pPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
	}
	
	@Override
	public void fillTsMap(HydrologicSamplingAlt hsAlt, String dssFileName, String fPart, int ev, String loc) {
       	//create a progress monitor
       	List<DataLocation> dLocs = HydrologicSamplingCompute.getOutputDataLocations(hsAlt, "");
       	// The progress bar runs from 0 to the number of locations, and a null location list counts
       	// as zero.
       	int nLocs = dLocs == null ? 0 : dLocs.size();
   		ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
					"Building Plot",
					"Initializing...", 0, nLocs);
    	progressMonitor.setMaximum(nLocs);
    	// Instances of javax.swing.SwingWorker are not reusuable,
        // so we create a new instance each time.
        FillPanelTask task = new FillPanelTask(progressMonitor,dLocs,dssFileName,fPart,ev,loc);
        // A SwingWorker instance can run only once, so each fill creates a new task.
        task.execute();
	}
	
	/**
	 * Carries a snapshot of one fill request into the background thread; the results go straight
	 * into the dialog's shared _tsMap.
	 */
	class FillPanelTask extends SwingWorker<Void, Void> {
		ProgressMonitor _progressMonitor;
		List<DataLocation> _dLocs; //List of data locations
		String _dssFileName; //The name of the DSS file
		String _fPart; //The F-part to collect
		int _ev; //The event number to collect
		String _loc;
		
		public FillPanelTask(ProgressMonitor progressMonitor, List<DataLocation> dLocs, String dssFileName, String fPart, int ev, String loc) {
			_progressMonitor = progressMonitor;
			_progressMonitor.setNote("Initializing...");
			_progressMonitor.setProgress(0);
			_dLocs = dLocs;
			_dssFileName = dssFileName;
			_fPart = fPart;
			_ev = ev;
			_loc = loc;
		}
	        /*
	         * Main task. Executed in background thread.
	         */
		@Override
	    public Void doInBackground() {
			// With no locations or no F-part the task loads nothing, and done returns without
			// filling combos or showing the dialog.
			if(_dLocs == null || _fPart == null) {
				return null;
			}
			// Parses the requested F-part as a pathname and strips its collection sequence, so it
			// can be compared with each record's F-part stripped the same way.
			DSSPathname dssPath = new DSSPathname("//////"+_fPart+"/");
			dssPath.setCollectionSequence(null);
			String trimmedFPart = dssPath.getFPart();
			_progressMonitor.setNote("Collecting Compute Data");
			int size = _dLocs.size();
			for (int i = 0; i < size; i++) {
				
				DataLocation dl = _dLocs.get(i);
				_progressMonitor.setProgress(i);
			    // Progress is reported before the cancel check; cancelling keeps the locations
			    // already gathered, and done still runs on them.
			    if (_progressMonitor.isCanceled()) {
			    	break;
			    }

				// Only data locations whose parameter is "Flow", ignoring case, are plotted.
				if (!"Flow".equalsIgnoreCase(dl.getParameter())) {
					continue;
				}
				String locName = dl.getName();
				Map<Integer, TimeSeriesContainer> evMap = new HashMap<>();
				String locPath = dl.getDssPath();
				if(locName == null || locPath == null) {
					continue;
				}
				
				DSSIdentifier dssId = new DSSIdentifier(_dssFileName, locPath);
				Vector<?> pathList = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId);
				for (Object path : pathList) {
					String collectionSeq = DSSPathname.getCollectionSequence((String) path);
					// Records without a collection sequence are not events and are skipped; for
					// each event, only the first matching record is kept.
					if (collectionSeq == null) {
						continue;
					}
					try {
						Integer ev = Integer.valueOf(collectionSeq);
						if (evMap.containsKey(ev)) {
							continue;
						}
						dssPath = new DSSPathname((String) path);
						dssPath.setCollectionSequence(null);
						// The D-part is cleared and the F-part compared without its sequence. The
						// sequence is then restored, so the stored pathname names one event's
						// record with an empty D-part, which drawG2dPanel resolves by reading its
						// full time range.
						dssPath.setDPart("");
						if (!trimmedFPart.equalsIgnoreCase(dssPath.getFPart())) {
							continue;
						}
						dssPath.setCollectionSequence(ev.intValue());
						TimeSeriesContainer tsc = new TimeSeriesContainer();
						tsc.fileName = _dssFileName;
						tsc.fullName = dssPath.getPathname();
						evMap.put(ev, tsc);
					} catch (NumberFormatException e) {
						//This path has a non-numeric collection sequence, so it is not of interest.
						continue;
					}
				}

				// A location is added only when at least one event matched, so locations with no
				// events never reach the combos.
				if(!evMap.isEmpty()) {
					_tsMap.put(locName, evMap);
				}
			}

	        return null;
	    }

	        /*
	         * Executed in event dispatching thread
	         */
	    @Override
		public void done() {
    		_progressMonitor.close();
			if(_dLocs == null || _fPart == null) {
				return;
			}
			// This runs on the event thread, where it updates Swing components and shows the
			// dialog.
			boolean evFilled = fillUpEvCombo();
			// The requested event and location are selected after the event combo has been filled,
			// so both can match items that now exist; the dialog is shown only when event data was
			// found.
			setEvent(_ev);
			setLocation(_loc);
			if (evFilled) {
				setVisible(true);
			}
	    }
	}
}
