/*
 * Implements the "By Location" action by opening a non-modal dialog with an impact response report
 * panel. The panel gets a provider that reads the run's DSS file. For each configured impact, the
 * provider reads the input series named from the impact's A/B/C parts, the configuration's E part
 * and the event name. It then reads the first daily response record whose pathname contains the
 * run name, impact name and C part. Rows are grouped by an A-B location key into report results
 * that carry the location's input series; unlike the table action, rows carry no name and the
 * dialog has no button listener.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportPanel;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportResult;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportResultProvider;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * Action that runs Impact Response report and displays report
 *
 */
@SuppressWarnings("serial")
public class ImpactResponseResportByLocationAction extends AbstractAction {

	/**
	 * The single DSS file used for the catalog, the input series and the response records.
	 */
	private final RmaFile mIRDssFile;
	private final String mImpactResponseName;
	private final List<FlowStageImpacts> mImpactData;
	/**
	 * Only its E part is used, when building each input pathname.
	 */
	private final DssInundationConfiguration mDssInundationConfiguration;
	private final String mEventName;

	/**
	 * Keeps references only; nothing is read until the panel asks the provider for results.
	 */
	public ImpactResponseResportByLocationAction(RmaFile impactResponseDssFile, String impactResponseName,
			DssInundationConfiguration dssIc, List<FlowStageImpacts> impactData, String eventName) {
		mIRDssFile = impactResponseDssFile;
		mImpactResponseName = impactResponseName;
		mImpactData = impactData;
		mDssInundationConfiguration = dssIc;
		mEventName = eventName;
		putValue(NAME, "By Location");
	}

	/**
	 * Each call builds a new panel and dialog, so repeated use opens separate windows.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();

		ImpactResponseReportPanel impactResponsePanel = new ImpactResponseReportPanel();
		String mTitle = mImpactResponseName;
		if (mIRDssFile.exists()) {
			try {
				// Append the three directories above the DSS file to the title
				Path outPath = mIRDssFile.toPath();
				int m = outPath.getNameCount();
				// Example: for /data/study/runs/alt1/event/ir.dss the name count is 6 and
				// subpath(2, 5) yields runs/alt1/event. Shorter paths make subpath throw, and the
				// bare run name is kept.
				mTitle = mImpactResponseName + " " + outPath.subpath(m - 4, m - 1).toString();
			} catch (Exception ex) {

			}
		}
		impactResponsePanel.fillForm(new ImpactResponseReportResultProviderImpl(mIRDssFile, mImpactResponseName));
		// Non-modal and with a null listener, so button presses get no handling here and this
		// method returns once the dialog is visible.
		DialogDescriptor dialogDescriptor = new DialogDescriptor(impactResponsePanel, mTitle, false, null);
		Dialog createDialog = dialogDisplayer.createDialog(dialogDescriptor);
		createDialog.setSize(650, 700);
		createDialog.setVisible(true);
	}

	private class ImpactResponseReportResultProviderImpl implements ImpactResponseReportResultProvider {

		private final RmaFile mIRDssFile;
		private final String mImpactResponseName;

		public ImpactResponseReportResultProviderImpl(RmaFile impactResponseDssFile, String impactResponseName) {
			mIRDssFile = impactResponseDssFile;
			mImpactResponseName = impactResponseName;
		}

		/**
		 * Empty catalog gives a warning and an empty list. Any read failure surfaces as an
		 * IOException. Otherwise the method returns one result per A-B location, in HashMap order.
		 */
		@Override
		public List<ImpactResponseReportResult> getImpactResponseResults() throws IOException {
			List<ImpactResponseReportResult> results = new ArrayList<>();
			Vector<String> pathNameList = new Vector<>();
			HecDSSUtilities dssUtilities = new HecDSSUtilities();
			dssUtilities.setDSSFileName(mIRDssFile.getAbsolutePath());
			String[] IRResultsPathNameList = dssUtilities.getPathnameList(false);
			// A null or empty catalog covers both a missing file and one with no records; the
			// count in the message is the number of configured impacts.
			if (IRResultsPathNameList == null || IRResultsPathNameList.length == 0) {
				String errtitle = String.format("No results available for Impact Response \"%s\"", mImpactResponseName);
				String errmess = String.format(
						"Was expecting to find %d impact response results, but DSS file is missing or empty:\n%s.",
						mImpactData.size(), mIRDssFile.getAbsolutePath());
				Logger.getLogger(ImpactResponseReportByRuleAction.class.getName()).log(Level.WARNING,
						errtitle + ":\n" + errmess);
				JOptionPane.showMessageDialog(null, errmess, errtitle, JOptionPane.WARNING_MESSAGE);
				return results;
			}
			dssUtilities.close();

			Map<String, List<ImpactResponseReportResult.ImpactResponseResult>> locationResults = new HashMap<>();
			Map<String, TimeSeriesContainer> locationInputTimeSeries = new HashMap<>();
			// Example key: A part RIVER and B part GAGE1 format to RIVER-GAGE1.
			MessageFormat locationKeyFormat = new MessageFormat("{0}-{1}");

			try {
				for (int z = 0; z < mImpactData.size(); z++) {
					FlowStageImpacts flowStageImpact = mImpactData.get(z);

					HecTimeSeries inputDssFile = new HecTimeSeries();
					inputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
					DSSPathname dssPathName = new DSSPathname();
					dssPathName.setAPart(flowStageImpact.getAPart());
					dssPathName.setBPart(flowStageImpact.getBPart());
					dssPathName.setCPart(flowStageImpact.getCPart());
					dssPathName.setEPart(mDssInundationConfiguration.getEPart());
					dssPathName.setFPart(mEventName);
					inputDssFile.setPathname(dssPathName.toString());
					inputDssFile.setRetrieveAllTimes(true);
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					// A status below zero means the input record could not be read; the throw ends
					// the loop and is rewrapped below.
					int status = inputDssFile.read(tsc, false);
					if (status < 0) {
						throw new IOException(
								MessageFormat.format("Unable able to read the following DSS information:\n{0}\n{1}",
										mIRDssFile.getAbsolutePath(), dssPathName.toString()));
					}
					TimeSeriesContainer outputTimeSeriesContainer = new TimeSeriesContainer();
					HecTimeSeries outputDssFile = new HecTimeSeries();
					pathNameList.clear();
					// Example: run Levee, impact Road A, C part Flow give /levee/road a/flow/. The
					// first part is the run name and the second the impact name, and lowercasing
					// both sides makes the match case-insensitive.
					String ABCParts = "/" + mImpactResponseName.toUpperCase() + "/"
							+ flowStageImpact.getName().toUpperCase() + "/" + flowStageImpact.getCPart().toUpperCase()
							+ "/";
					ABCParts = ABCParts.toLowerCase();
					// Read the first daily impact response record matching this impact's A/B/C parts
					for (String s : IRResultsPathNameList) {
						s = s.toLowerCase();
						if (s.contains(ABCParts) && s.contains("/ir-day/")) {
							outputDssFile.setPathname(s);
							outputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
							outputDssFile.setRetrieveAllTimes(true);
							// If nothing matches, the container stays empty and the row is still
							// added with it.
							outputDssFile.read(outputTimeSeriesContainer, false);
							break;
						}
					}
					// No name is passed, so getName on these rows returns an empty string; a null
					// action-required becomes an empty response.
					ImpactResponseResultImpl impl = new ImpactResponseResultImpl(outputTimeSeriesContainer,
							flowStageImpact.getFloodImpact(),
							flowStageImpact.getActionRequired() != null ? flowStageImpact.getActionRequired().toString()
									: "",
							flowStageImpact.getThreshold());
					String locationKey = locationKeyFormat
							.format(new String[] { flowStageImpact.getAPart(), flowStageImpact.getBPart() });
					// Only the last input series read for a location is kept when several impacts
					// share its key.
					locationInputTimeSeries.put(locationKey, tsc);
					List<ImpactResponseReportResult.ImpactResponseResult> locationList = locationResults
							.get(locationKey);
					if (locationList == null) {
						locationList = new ArrayList<>();
						locationResults.put(locationKey, locationList);
					}
					locationList.add(impl);
					inputDssFile.close();
					outputDssFile.close();
				}

			} catch (Exception ex) {
				// Wraps any failure so the caller sees a single exception type, with the original
				// as the cause.
				throw new IOException(ex.getMessage(), ex);
			} finally {
				// Runs on failure as well, but then the list it builds is never returned because
				// the exception propagates.
				Set<Map.Entry<String, List<ImpactResponseReportResult.ImpactResponseResult>>> entrySet = locationResults
						.entrySet();
				for (Map.Entry<String, List<ImpactResponseReportResult.ImpactResponseResult>> entrySet1 : entrySet) {
					String locationName = entrySet1.getKey();
					List<ImpactResponseReportResult.ImpactResponseResult> locations = entrySet1.getValue();
					ImpactResponseReportResultImpl impactResponseReportResultImpl = new ImpactResponseReportResultImpl(
							locationName, locationInputTimeSeries.get(locationName), locations);
					results.add(impactResponseReportResultImpl);
				}

			}
			return results;
		}

	}

	/**
	 * Impact row without a name: the daily response series plus the impact, response and threshold
	 * texts.
	 */
	private class ImpactResponseResultImpl implements ImpactResponseReportResult.ImpactResponseResult {

		private TimeSeriesContainer mImpactResponseTimeSeriesContainer;
		private String mResponse;
		private String mImpact;
		private String mThreshold;

		public ImpactResponseResultImpl(TimeSeriesContainer impactResponseTsc, String impact, String response,
				String Threshold) {
			mImpactResponseTimeSeriesContainer = impactResponseTsc;
			mImpact = impact;
			mResponse = response;
			mThreshold = Threshold;
		}

		@Override
		public String getName() {
			return "";
		}

		@Override
		public TimeSeriesContainer getImpactTimeSeries() {
			return mImpactResponseTimeSeriesContainer;
		}

		@Override
		public String getImpact() {
			return mImpact;
		}

		@Override
		public String getResponse() {
			return mResponse;
		}

		@Override
		public String getThreshold() {
			return mThreshold;
		}
	}

	private class ImpactResponseReportResultImpl implements ImpactResponseReportResult {

		String mName = "";

		List<ImpactResponseReportResult.ImpactResponseResult> impactResults = new ArrayList<>();
		private TimeSeriesContainer mInputTimeSeries;

		/**
		 * Builds a location holding exactly one impact row made from the given response series and
		 * texts.
		 */
		ImpactResponseReportResultImpl(String name, TimeSeriesContainer impactResponseTsc,
				TimeSeriesContainer inputTimeSeries, String impact, String response, String threshold) {
			mName = name;
			ImpactResponseResultImpl impl = new ImpactResponseResultImpl(impactResponseTsc, impact, response,
					threshold);
			impactResults.add(impl);
			mInputTimeSeries = inputTimeSeries;
		}

		/**
		 * Uses the caller's list directly as the row list, replacing the empty default.
		 */
		ImpactResponseReportResultImpl(String name, TimeSeriesContainer inputTimeSeries,
				List<ImpactResponseReportResult.ImpactResponseResult> results) {
			mName = name;
			impactResults = results;
			mInputTimeSeries = inputTimeSeries;
		}

		@Override
		public TimeSeriesContainer getTimeSeriesContainer() {
			return mInputTimeSeries;
		}

		@Override
		public String getName() {
			return mName;
		}

		/**
		 * Returns the location key, so anything rendering this object as text shows that key.
		 */
		@Override
		public String toString() {
			return getName();
		}

		@Override
		public List<ImpactResponseReportResult.ImpactResponseResult> getResults() {
			return impactResults;
		}
	}
}
