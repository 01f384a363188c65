/*
 * Shows impact response results as tables in a non-modal dialog whose Print..., Save To File and
 * Close buttons go to one shared listener. actionPerformed builds the title and hands the panel a
 * provider, and only then creates and shows the dialog. The provider reads the DSS file's pathname
 * list once. For each flow/stage impact it then reads the input series and the first matching
 * "ir-day" output series, and groups the rows by an A-part/B-part location key. Each group becomes
 * one report result, and all reading happens when the panel asks the provider.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportResult;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseReportResultProvider;
import hec2.fia.simulation.reports.ui.impactresponse.ImpactResponseTableReportPanel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * Display the report of the impact response simulation.
 */
public class ImpactResponseSummaryReportAction extends AbstractAction {
    /**
     * DSS file holding both the input series and the impact response output series; it names the
     * dialog and is the source of every read.
     */
    private final RmaFile mIRDssFile;
    private final String mImpactResponseName;
    /**
     * One entry per impact; each becomes one table row, and the list size is quoted in the warning
     * when the DSS file has no records.
     */
    private final List<FlowStageImpacts> mImpactData;
    private final DssInundationConfiguration mDssInundationConfiguration;
    private final String mEventName;

    /**
     * Holds references only; nothing is read until the action fires.
     */
    public ImpactResponseSummaryReportAction(RmaFile impactResponseDssFile, String impactResponseName,
                DssInundationConfiguration dssIc, List<FlowStageImpacts> impacts, String eventName) {
        mIRDssFile = impactResponseDssFile;
        mImpactResponseName = impactResponseName;
        mImpactData = impacts;
        mDssInundationConfiguration = dssIc;
        mEventName = eventName;
        putValue(AbstractAction.NAME, "Table");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
        ImpactResponseTableReportPanel impactResponsePanel = new ImpactResponseTableReportPanel();

        // Falls back to the bare impact response name whenever the file is missing or its path is
        // too short.
        String mTitle = mImpactResponseName;
        if (mIRDssFile.exists()) {
            try {
                Path outPath = mIRDssFile.toPath();
                int nameCount = outPath.getNameCount();
                // Takes the three directory names just above the file: a/b/c/d/ir.dss has five
                // names, so subpath(1, 4) gives "b/c/d". With fewer than four names subpath throws
                // and the catch keeps the plain name.
                mTitle = mImpactResponseName + " " +outPath.subpath(nameCount - 4, nameCount - 1).toString();
            } catch (Exception ex) {
                //Ignore. Just use the impact response name as title
            }
        }

        OKListener oKListener = new OKListener();
        // The panel pulls its rows through the provider during fillForm, so DSS reading happens
        // before the dialog is built.
        impactResponsePanel.fillForm(new ImpactResponseReportResultProviderImpl(mIRDssFile, mImpactResponseName));
        // false makes the dialog non-modal, so actionPerformed returns right after setVisible.
        DialogDescriptor dialogDescriptor = new DialogDescriptor(impactResponsePanel,
                                                 mTitle,
                                                 false,
                                                 oKListener);
        // The listener compares the event source with these exact strings, so renaming an option
        // here needs the same change in OKListener.
        dialogDescriptor.setOptions(new String[] {"Print...", "Save To File", "Close"});
        // Only Close dismisses the dialog; Print... and Save To File do their work and leave it
        // open.
        dialogDescriptor.setClosingOptions(new Object[] {"Close"});
        Dialog d = dialogDisplayer.createDialog(dialogDescriptor);
        d.setSize(650, 700);
        // Wired after the dialog is created but before it is shown, so the listener has the panel
        // and descriptor before any button can be pressed.
        oKListener.setPanel(impactResponsePanel);
        oKListener.setDialogDescriptor(dialogDescriptor);
        d.setVisible(true);
    }

    /**
     * This class provides access to the information that will be displayed in tables.
     */
    private class ImpactResponseReportResultProviderImpl implements ImpactResponseReportResultProvider {
        /**
         * These hide the outer action's fields of the same name; the impact list, inundation
         * configuration and event name used below still come from the outer action.
         */
        private final RmaFile mIRDssFile;
        private final String mImpactResponseName;

        public ImpactResponseReportResultProviderImpl(RmaFile impactResponseDssFile, String impactResponseName) {
            mIRDssFile = impactResponseDssFile;
            mImpactResponseName = impactResponseName;
        }

        @Override
        public List<ImpactResponseReportResult> getImpactResponseResults() throws IOException {
            List<ImpactResponseReportResult> results = new ArrayList<>();
            Vector<String> pathNameList = new Vector<>();
            HecDSSUtilities dssUtilities = new HecDSSUtilities();
            dssUtilities.setDSSFileName(mIRDssFile.getAbsolutePath());
            // Kept in memory and scanned again for every impact to find its output record.
            String[] IRResultsPathNameList = dssUtilities.getPathnameList(false);
            // Null and empty both count as no results: the user is warned and the empty list
            // returned before any series is read.
            if (IRResultsPathNameList == null || IRResultsPathNameList.length == 0) {
                String errtitle = String.format("No results available for Impact Response \"%s\"",
                        mImpactResponseName);
                String errmess = String.format("Was expecting to find %d impact response results," +
                        " but DSS file is missing or empty:\n%s.", mImpactData.size(), mIRDssFile.getAbsolutePath());
                Logger.getLogger(ImpactResponseReportByRuleAction.class.getName()).log(Level.WARNING,
                        errtitle + ":\n" + errmess);
                JOptionPane.showMessageDialog(null, errmess, errtitle, JOptionPane.WARNING_MESSAGE);
                return results;
            } else {
                // The list is already in memory, so this handle is closed before the per-impact
                // reads open their own.
                dssUtilities.close();
            }
            Map<String, List<ImpactResponseReportResult.ImpactResponseResult>> locationResults =
                     new HashMap<>();
            Map<String, TimeSeriesContainer> locationInputTimeSeries =
                    new HashMap<>();
            // Joins A and B parts with a dash, e.g. A "RIVER" and B "GAGE1" give "RIVER-GAGE1";
            // impacts that differ only in C part share a key.
            MessageFormat locationKeyFormat = new MessageFormat("{0}-{1}");
            try {
                for (int impactIndex = 0; impactIndex < mImpactData.size(); impactIndex++) {
                    FlowStageImpacts flowStageImpact = mImpactData.get(impactIndex);
                    // Each impact opens its own reader on the same file, closed at the end of the
                    // iteration.
                    HecTimeSeries inputDssFile = new HecTimeSeries();
                    inputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
                    DSSPathname dssPathName = new DSSPathname();
                    // Input series path: A, B and C from the impact, E from the inundation
                    // configuration, F the event name; D is left unset and all times are
                    // retrieved.
                    dssPathName.setAPart(flowStageImpact.getAPart());
                    dssPathName.setBPart(flowStageImpact.getBPart());
                    dssPathName.setCPart(flowStageImpact.getCPart());
                    dssPathName.setEPart(mDssInundationConfiguration.getEPart());
                    dssPathName.setFPart(mEventName);
                    inputDssFile.setPathname(dssPathName.toString());
                    inputDssFile.setRetrieveAllTimes(true);
                    TimeSeriesContainer tsc = new TimeSeriesContainer();
                    int status = inputDssFile.read(tsc, false);
                    // A negative status aborts the whole report; this IOException is caught below
                    // and rewrapped with the same message.
                    if (status < 0) {
                        throw new IOException(
                                MessageFormat.format(
                                        "Unable able to read the following DSS information:\n{0}\n{1}",
                                        mIRDssFile.getAbsolutePath(), dssPathName.toString()));
                    }

                    // Stays empty if no output pathname matches, so the row still appears with an
                    // empty series.
                    TimeSeriesContainer outputTimeSeriesContainer =
                            new TimeSeriesContainer();

                    HecTimeSeries outputDssFile = new HecTimeSeries();
                    pathNameList.clear();
                    // The output record has the impact response name as A part, the impact name as
                    // B part and the impact's C part. Both sides are lowercased, so matching
                    // ignores case: "Plan1", "Road Closure" and "FLOW" give "/plan1/road
                    // closure/flow/".
                    String ABCParts = "/" + mImpactResponseName.toUpperCase() + "/" + flowStageImpact.getName().toUpperCase()
                            + "/" + flowStageImpact.getCPart().toUpperCase() + "/";
                    ABCParts = ABCParts.toLowerCase();
                    for (String pathName : IRResultsPathNameList) {
                        pathName = pathName.toLowerCase();
                        // The fragment and an E part of "ir-day" must both appear; the break means
                        // only the first matching pathname is read.
                        if (pathName.contains(ABCParts) && pathName.contains("/ir-day/")) {
                            outputDssFile.setPathname(pathName);
                            outputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
                            outputDssFile.setRetrieveAllTimes(true);
                            outputDssFile.read(outputTimeSeriesContainer, false);
                            break;
                        }
                    }

                    // Flood impact text fills the impact slot and the action-required value, as a
                    // string, the response slot; a null action becomes an empty string.
                    ImpactResponseResultImpl impl = new ImpactResponseResultImpl(
                        flowStageImpact.getName(),
                        outputTimeSeriesContainer,
                        flowStageImpact.getFloodImpact(),
                        flowStageImpact.getActionRequired() != null ?
                            flowStageImpact.getActionRequired().toString() : "",
                        flowStageImpact.getThreshold());
                    String locationKey = locationKeyFormat.format(new String[] {
                        flowStageImpact.getAPart(),
                        flowStageImpact.getBPart() });
                    // A later impact with the same key replaces the stored input series, so each
                    // location keeps the input read for its last impact.
                    locationInputTimeSeries.put(locationKey, tsc);
                    // Creates the location's list on first use, then appends rows in impact order.
                    List<ImpactResponseReportResult.ImpactResponseResult> locationList = locationResults.get(locationKey);
                    if (locationList == null) {
                        locationList = new ArrayList<>();
                        locationResults.put(
                                locationKey,
                                locationList);
                    }
                    locationList.add(impl);
                    inputDssFile.close();
                    outputDssFile.close();
                }
            } catch (Exception ex) {
                // Every failure, including the status check above, leaves as an IOException
                // carrying the cause's message.
                throw new IOException(ex.getMessage(), ex);
            } finally {
                // Runs after a failure too, but then the exception propagates and this list is not
                // returned. Each map entry becomes one location result paired with the input
                // series stored under the same key.
                Set<Map.Entry<String, List<ImpactResponseReportResult.ImpactResponseResult>>> entrySet = locationResults.entrySet();
                for (Map.Entry<String, List<ImpactResponseReportResult.ImpactResponseResult>> entrySet1 : entrySet) {
                    String locationName = entrySet1.getKey();
                    List<ImpactResponseReportResult.ImpactResponseResult> locations = entrySet1.getValue();
                    ImpactResponseReportResultImpl impactResponseReportResultImpl
                            = new ImpactResponseReportResultImpl(locationName, locationInputTimeSeries.get(locationName), locations);
                    results.add(impactResponseReportResultImpl);
                }
            }
            return results;
        }
    }

    /**
     * One table row: an impact's name, its output series, impact text, response text and
     * threshold, fixed at construction.
     */
    private class ImpactResponseResultImpl implements ImpactResponseReportResult.ImpactResponseResult {
        private TimeSeriesContainer mImpactResponseTimeSeriesContainer;
        private String mResponse;
        private String mImpact;
        private String mThreshold;
        private final String mName;

        /**
         * Impact comes before response; both are strings, so callers must keep this order.
         */
        public ImpactResponseResultImpl(
                String name,
                TimeSeriesContainer impactResponseTsc,
                String impact,
                String response,
                String Threshold) {
            mImpactResponseTimeSeriesContainer = impactResponseTsc;
            mName = name;
            mImpact = impact;
            mResponse = response;
            mThreshold = Threshold;
        }

        @Override
        public String getName() {
            return mName;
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
   
    /**
     * One location group: its A-B key as name, the input series shown for the location, and its
     * rows.
     */
    private class ImpactResponseReportResultImpl implements ImpactResponseReportResult {
        String mName = "";
        List<ImpactResponseReportResult.ImpactResponseResult> impactResults = new ArrayList<>();
        private TimeSeriesContainer mInputTimeSeries;

        ImpactResponseReportResultImpl(String name,
                TimeSeriesContainer inputTimeSeries,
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
         * Any component that renders this object through toString shows the location key.
         */
        @Override
        public String toString() {
            return getName();
        }

        @Override
        public List<ImpactResponseResult> getResults() {
            return impactResults;
        }
    }

    /**
     * Dispatches on the option string delivered as the event source; the panel and descriptor must
     * be set before the first event.
     */
    private class OKListener implements ActionListener {
        DialogDescriptor mDd;
        ImpactResponseTableReportPanel panel;

        public OKListener() {
        }

        public void setPanel(ImpactResponseTableReportPanel panel) {
            this.panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if("Close".equals(e.getSource())) {
               // A null closing-options array lets every option close the dialog, so the Close
               // press goes through.
               mDd.setClosingOptions(null);
            }
            else if("Print...".equals(e.getSource())) {
               // Delegates to the panel; the dialog stays open.
               panel.printReport();
            }
            else if ("Save To File".equals(e.getSource())) {
               panel.saveToFile();
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
   }
}
