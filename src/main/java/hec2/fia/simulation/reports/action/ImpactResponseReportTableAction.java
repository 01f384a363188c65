/*
 * Implements the "Table" action for an impact response run by opening a non-modal dialog with a
 * table panel. The panel gets a provider that reads results from one DSS file. For each configured
 * flow/stage impact, the provider reads an input series and the first daily impact response record
 * whose pathname matches the run name, impact name and C part. It then groups these into one
 * report result per A-B location, each carrying that location's input series and its impact rows.
 * A small listener sends the dialog's Print and Save buttons to the panel, and it must be given
 * the panel and descriptor before the dialog is shown.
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
 *Action that runs Impact Response report and displays report in a table
 *
 */
@SuppressWarnings("serial")
public class ImpactResponseReportTableAction extends AbstractAction {

    /**
     * The single DSS file that supplies the catalog, the input series and the response records.
     */
    private final RmaFile mIRDssFile;
    private final String mImpactResponseName;
    /**
     * One entry per configured impact; its size is also quoted in the empty-file warning.
     */
    private final List<FlowStageImpacts> mImpactData;
    /**
     * Only its E part is used, when building each input pathname.
     */
    private final DssInundationConfiguration mDssInundationConfiguration;
    /**
     * Used as the F part of each input pathname.
     */
    private final String mEventName;

    /**
     * Only stores references; no DSS access happens until the provider is asked for results. NAME
     * sets the label shown for this action.
     */
    public ImpactResponseReportTableAction(RmaFile impactResponseDssFile, String impactResponseName, DssInundationConfiguration dssIc, List<FlowStageImpacts> impactData, String eventName) {
        mIRDssFile = impactResponseDssFile;
        mImpactResponseName = impactResponseName;
        mImpactData = impactData;
        mDssInundationConfiguration = dssIc;
        mEventName = eventName;
        putValue(NAME, "Table");
    }

    /**
     * Builds a new title, panel and dialog each time the action fires, so every call opens a
     * separate window.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();

        ImpactResponseTableReportPanel impactResponsePanel = new ImpactResponseTableReportPanel();
        String mTitle =  mImpactResponseName;
        if (mIRDssFile.exists()) {
            try
            {
                // Append the three directories above the DSS file to the title
                Path outPath = mIRDssFile.toPath();
                int m = outPath.getNameCount();
                // Example: for /data/study/runs/alt1/event/ir.dss the name count is 6 and
                // subpath(2, 5) gives runs/alt1/event. With fewer than four name elements subpath
                // throws and the catch leaves the title as the bare run name.
                mTitle = mImpactResponseName+ " " + outPath.subpath(m - 4, m - 1).toString();
            }
            catch (Exception ex) {

            }
        }

        OKListener oKListener = new OKListener();
        impactResponsePanel.fillForm(new ImpactResponseReportResultProviderImpl(mIRDssFile, mImpactResponseName));
        // The false argument makes the dialog non-modal, so this method returns right after
        // showing it.
        DialogDescriptor dialogDescriptor = new DialogDescriptor(impactResponsePanel, mTitle, false, oKListener);
        dialogDescriptor.setOptions(new String[] {
            "Print...",
            "Save To File",
            "Close" });
        // Only Close is a closing option, so Print... and Save To File leave the dialog open after
        // the listener handles them.
        dialogDescriptor.setClosingOptions(new Object[] { "Close" });
        Dialog createDialog = dialogDisplayer.createDialog(dialogDescriptor);
        createDialog.setSize(650, 700);
        // Set before setVisible because the listener's actionPerformed dereferences the panel on
        // the first Print or Save press.
        oKListener.setPanel(impactResponsePanel);
        oKListener.setDialogDescriptor(dialogDescriptor);
        createDialog.setVisible(true);
    }

    /**
     * Holds its own copies of the file and run name; the impact list, configuration and event name
     * still come from the enclosing action.
     */
    private class ImpactResponseReportResultProviderImpl implements ImpactResponseReportResultProvider {

        private final RmaFile mIRDssFile;
        private final String mImpactResponseName;

        public ImpactResponseReportResultProviderImpl(RmaFile impactResponseDssFile, String impactResponseName) {
            mIRDssFile = impactResponseDssFile;
            mImpactResponseName = impactResponseName;
        }

        /**
         * Reads every input series and response record for the run and groups them by location. An
         * unavailable or empty catalog gives a warning and an empty list. Any read failure is
         * wrapped in an IOException and no partial list is returned.
         */
        @Override
        public List<ImpactResponseReportResult> getImpactResponseResults() throws IOException {
            List<ImpactResponseReportResult> results = new ArrayList<ImpactResponseReportResult>();
            Vector<String> pathNameList = new Vector<String>();
            HecDSSUtilities dssUtilities = new HecDSSUtilities();
            dssUtilities.setDSSFileName(mIRDssFile.getAbsolutePath());
            // Catalog of every pathname in the file, scanned once per impact to find its daily
            // response record.
            String[] IRResultsPathNameList = dssUtilities.getPathnameList(false);
            if (IRResultsPathNameList == null || IRResultsPathNameList.length == 0) {
                String errtitle = String.format("No results available for Impact Response \"%s\"", mImpactResponseName);
                String errmess = String.format("Was expecting to find %d impact response results, but DSS file is missing or empty:\n%s."
                        , mImpactData.size(), mIRDssFile.getAbsolutePath());
                Logger.getLogger(ImpactResponseReportAction.class.getName()).log(Level.WARNING, errtitle + ":\n" + errmess);
                // The empty-file case is reported to the user here and returned as an empty list
                // rather than thrown.
                JOptionPane.showMessageDialog(null, errmess, errtitle, JOptionPane.WARNING_MESSAGE);
                return results;
            }
            dssUtilities.close();
            Map<String, List<ImpactResponseReportResult.ImpactResponseResult>> locationResults = new HashMap<String, List<ImpactResponseReportResult.ImpactResponseResult>>();
            Map<String, TimeSeriesContainer> locationInputTimeSeries = new HashMap<String, TimeSeriesContainer>();
            // Key example: A part RIVER and B part GAGE1 give RIVER-GAGE1; impacts sharing both
            // parts fall into one location group.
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
                    // The pathname takes A, B and C from the impact, E from the configuration and
                    // F from the event name; D is never set, and retrieve-all-times reads the
                    // whole stored period.
                    inputDssFile.setPathname(dssPathName.toString());
                    inputDssFile.setRetrieveAllTimes(true);
                    TimeSeriesContainer tsc = new TimeSeriesContainer();
                    int status = inputDssFile.read(tsc, false);
                    // A negative status means the input record could not be read; the throw ends
                    // the loop and is rewrapped by the catch below.
                    if (status < 0) {
                        throw new IOException(MessageFormat.format("Unable able to read the following DSS information:\n{0}\n{1}", mIRDssFile.getAbsolutePath(), dssPathName.toString()));
                    }
                    TimeSeriesContainer outputTimeSeriesContainer = new TimeSeriesContainer();
                    HecTimeSeries outputDssFile = new HecTimeSeries();
                    pathNameList.clear();
                    // The first part is the run name and the second the impact's name, not the
                    // impact's A and B parts. Example: run Levee, impact Road A, C part Flow give
                    // /levee/road a/flow/. Both this key and each catalog entry are lowercased, so
                    // the match ignores case.
                    String ABCParts = "/" + mImpactResponseName.toUpperCase() + "/" + flowStageImpact.getName().toUpperCase() + "/" + flowStageImpact.getCPart().toUpperCase() + "/";
                    ABCParts = ABCParts.toLowerCase();
                    // Read the first daily impact response record matching this impact's A/B/C parts
                    for ( String s: IRResultsPathNameList)
                    {
                        s = s.toLowerCase();
                        if (s.contains(ABCParts) && s.contains("/ir-day/")) {
                            outputDssFile.setPathname(s);
                            outputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
                            outputDssFile.setRetrieveAllTimes(true);
                            // The record is read through the lowercased pathname. If no entry
                            // matches, outputTimeSeriesContainer stays a fresh empty container and
                            // the row is still added.
                            outputDssFile.read(outputTimeSeriesContainer, false);
                            break;
                        }
                    }
                    // The response text is the action-required value's toString, or an empty
                    // string when it is null; impact and threshold pass through unchanged.
                    ImpactResponseResultImpl impl = new ImpactResponseResultImpl(flowStageImpact.getName(), outputTimeSeriesContainer,
                                                                flowStageImpact.getFloodImpact(), flowStageImpact.getActionRequired()!= null? flowStageImpact.getActionRequired().toString():"", flowStageImpact.getThreshold());
                    String locationKey = locationKeyFormat.format(new String[]{flowStageImpact.getAPart(), flowStageImpact.getBPart()});
                    // One input series per location: a later impact with the same A-B key
                    // overwrites the series stored by an earlier one.
                    locationInputTimeSeries.put(locationKey, tsc);
                    List<ImpactResponseReportResult.ImpactResponseResult> locationList = locationResults.get(locationKey);
                    if (locationList == null) {
                        locationList = new ArrayList<ImpactResponseReportResult.ImpactResponseResult>();
                        locationResults.put(locationKey, locationList);
                    }
                    locationList.add(impl);
                    inputDssFile.close();
                    outputDssFile.close();
                }

            } catch (Exception ex) {
                // Every failure, including the IOException thrown above, reaches the caller as an
                // IOException with the original as its cause.
                throw new IOException(ex.getMessage(), ex);
            } finally {
                // Runs on failure too, but the results it adds are returned only on success.
                // Groups come out in HashMap order, not in the order of the impact list.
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
     * One location entry: its A-B key as name, the last input series stored for that key, and the
     * impact rows grouped under it.
     */
    private class ImpactResponseReportResultImpl implements ImpactResponseReportResult {

        String mName = "";

        List<ImpactResponseReportResult.ImpactResponseResult> impactResults = new ArrayList<ImpactResponseReportResult.ImpactResponseResult>();
        private TimeSeriesContainer mInputTimeSeries;

        ImpactResponseReportResultImpl(String name, TimeSeriesContainer inputTimeSeries, List<ImpactResponseReportResult.ImpactResponseResult> results) {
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
         * Returns the location key, so anything that renders this object as text shows that key.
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

    
    /**
     * One impact row: the impact's name, its daily response series (empty if no record matched),
     * and the impact, response and threshold texts.
     */
    private class ImpactResponseResultImpl implements ImpactResponseReportResult.ImpactResponseResult {

        private TimeSeriesContainer mImpactResponseTimeSeriesContainer;
        private String mResponse;
        private String mImpact;
        private String mThreshold;

        private final String mName;

        public ImpactResponseResultImpl(String name, TimeSeriesContainer impactResponseTsc, String impact, String response, String Threshold) {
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
     * Dispatches on the option string that the dialog reports as the event source; the panel and
     * descriptor are injected after construction.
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

            if ("Close".equals(e.getSource())) {
                mDd.setClosingOptions(null);
            } else if ("Print...".equals(e.getSource())) {
                panel.printReport();
            } else if ("Save To File".equals(e.getSource())) {
                panel.saveToFile();
            }
        }
        
        private void setDialogDescriptor(DialogDescriptor dd)
        {
            mDd = dd;
        }
    }
}
