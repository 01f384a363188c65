/*
 * Swing action with the same dialog and report-building flow as ImpactResponseReportAction; the
 * two differ only inside the result provider. actionPerformed titles a non-modal dialog from the
 * response name and the DSS file's parent folders, then fills an ImpactResponseReportPanel with
 * the provider. This provider closes its catalog handle before checking for an empty file, and it
 * matches IR-DAY records by lowercasing both the search key and each catalog pathname. It reads
 * the record using that lowercased pathname. For each impact it still pairs the input series,
 * built from the impact's A/B/C parts, the configuration's E part and the event name, with the
 * matched record. Read failures are logged and shown with only the exception text.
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
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;

/**
 * Takes the same five inputs as the other report action. The non-static provider reads
 * mImpactData, mDssInundationConfiguration and mEventName from this instance.
 */
public class ImpactResponseReportByRuleAction extends AbstractAction {
	
	private final RmaFile mIRDssFile;
	private final String mImpactResponseName;
	/**
	 * Expected rows; its size is quoted in the empty-file warning.
	 */
	private final List<FlowStageImpacts> mImpactData;
	private final DssInundationConfiguration mDssInundationConfiguration;
	private final String mEventName;

	public ImpactResponseReportByRuleAction(RmaFile impactResponseDssFile,
			String impactResponseName, DssInundationConfiguration dssIc,
			List<FlowStageImpacts> impacts, String eventName) {
		mIRDssFile = impactResponseDssFile;
		mImpactResponseName = impactResponseName;
		mImpactData = impacts;
		mDssInundationConfiguration = dssIc;
		mEventName = eventName;
		putValue(NAME, "Impact Response Report");
	}
        
	@Override
	public void actionPerformed(ActionEvent e) {
		DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
		
		ImpactResponseReportPanel impactResponsePanel = new ImpactResponseReportPanel();
		// The bare response name remains the title when the file is missing or its path has fewer
		// than four elements.
		String mTitle = mImpactResponseName;
        impactResponsePanel.fillForm(new ImpactResponseReportResultProviderImpl(
                mIRDssFile, mImpactResponseName));
		if (mIRDssFile.exists()) 
		{
			try {
				Path outPath = mIRDssFile.toPath();
				// For runs/alt1/event1/ir/out.dss, m is 5 and subpath(1, 4) gives alt1/event1/ir.
				// A path that is too short makes subpath throw, and the empty catch keeps the
				// plain title.
				int m = outPath.getNameCount();
				mTitle = mImpactResponseName 
	        			+ " " 
	        			+ outPath.subpath(m-4, m-1).toString();
			} catch (Exception e1) {}
		}
		// The dialog is non-modal, and no button listener is attached.
		DialogDescriptor dialogDescriptor = new DialogDescriptor
        (impactResponsePanel, mTitle, false, null);  //no action listener          
        Dialog createDialog = dialogDisplayer.createDialog
        (dialogDescriptor);
        createDialog.setSize(650, 700);
        createDialog.setVisible(true);
        WindowUtilities.toFront(createDialog);
	}

        /**
         * Its two fields shadow the outer file and name with the same values. The impact list,
         * configuration and event name come from the enclosing action.
         */
        private class ImpactResponseReportResultProviderImpl implements
        ImpactResponseReportResultProvider {

    	private final RmaFile mIRDssFile;
		private final String mImpactResponseName;

        public ImpactResponseReportResultProviderImpl(RmaFile impactResponseDssFile,String impactResponseName) {
            mIRDssFile = impactResponseDssFile;
            mImpactResponseName = impactResponseName;
        }

        @Override 
        public List<ImpactResponseReportResult> getImpactResponseResults() throws IOException {
            String[] IRResultsPathNameList = null;
            List<ImpactResponseReportResult> results = new ArrayList<ImpactResponseReportResult>();
        	Vector<String> pathNameList = new Vector<String>();
            HecDSSUtilities dssUtilities = new HecDSSUtilities();
            dssUtilities.setDSSFileName(mIRDssFile.getAbsolutePath());
            // Catalog listed once and searched again for every impact below.
            IRResultsPathNameList = dssUtilities.getPathnameList ( false );
            // The catalog handle is closed right after listing, before the empty check, so the
            // early return leaves nothing open from it.
            dssUtilities.close();
            // With no catalog entries, the user is warned with the expected count and an empty
            // list is returned.
            if (IRResultsPathNameList == null || IRResultsPathNameList.length == 0) {
            	String errtitle = String.format("No results available for Impact Response \"%s\"", mImpactResponseName);
            	String errmess = String.format("Was expecting to find %d impact response results, but DSS file is missing or empty:\n%s.", mImpactData.size(), mIRDssFile.getAbsolutePath());
        		Logger.getLogger(ImpactResponseReportByRuleAction.class.getName()).log(Level.WARNING, errtitle + ":\n" + errmess);
        		JOptionPane.showMessageDialog(null, errmess, errtitle, JOptionPane.WARNING_MESSAGE);
            	return results;
            }
            try {
            	// Rows keep the order of mImpactData until a failure ends the loop.
            	for (int z = 0; z < mImpactData.size(); z++) {
            		FlowStageImpacts flowStageImpact = mImpactData.get(z);
            		HecTimeSeries inputDssFile = new HecTimeSeries();
            		inputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
            		// The input pathname takes its A, B and C parts from the impact, E from the
            		// configuration and F from the event name, with no D part set; all times are
            		// retrieved.
            		DSSPathname dssPathName = new DSSPathname();
            		dssPathName.setAPart(flowStageImpact.getAPart());
            		dssPathName.setBPart(flowStageImpact.getBPart());
            		dssPathName.setCPart(flowStageImpact.getCPart());
            		dssPathName.setEPart(mDssInundationConfiguration.getEPart());
            		dssPathName.setFPart(mEventName);
            		inputDssFile.setPathname(dssPathName.toString());
            		inputDssFile.setRetrieveAllTimes(true);
            		TimeSeriesContainer tsc = new TimeSeriesContainer();
            		int status = inputDssFile.read(tsc, false);
            		// A negative status aborts the loop through the catch below, so later impacts
            		// get no row.
            		if (status < 0) throw new IOException(MessageFormat.format(
            				"Unable able to read the following DSS information:\n{0}\n{1}",
            				mIRDssFile.getAbsolutePath(), 
            				dssPathName.toString()));  		
            		//Extract the impact response time series
            		TimeSeriesContainer outputTimeSeriesContainer = new TimeSeriesContainer();
            		HecTimeSeries outputDssFile = new HecTimeSeries();
	            	pathNameList.clear();
	    			// The key is built in uppercase and then lowercased, so the net key is a
	    			// lowercase /response/impact/cpart/ string compared against lowercased catalog
	    			// entries.
	    			String ABCParts = "/" + mImpactResponseName.toUpperCase() + "/" + flowStageImpact.getName().toUpperCase() + "/" + flowStageImpact.getCPart().toUpperCase() + "/";
	    			ABCParts = ABCParts.toLowerCase();
	            	for (String pathVal : IRResultsPathNameList) {
	            		String pathToLower = pathVal.toLowerCase();
	            		// Only the first entry containing both the key and an IR-DAY part is read.
	            		// When nothing matches, the row keeps an empty container.
	            		if (pathToLower.contains(ABCParts) && pathToLower.contains("/ir-day/")) {
	            			// The lowercased copy, not the catalog's own spelling, is set as the
	            			// pathname for this read.
	            			outputDssFile.setPathname(pathToLower);
	            			outputDssFile.setDSSFileName(mIRDssFile.getAbsolutePath());
	            			outputDssFile.setRetrieveAllTimes(true);
	        				outputDssFile.read(outputTimeSeriesContainer, false);
	        				break;
	            		}
	            	}
            		ImpactResponseReportResultImpl impactResponseReportResultImpl = 
                		new ImpactResponseReportResultImpl(flowStageImpact.getName(), 
                				outputTimeSeriesContainer, 
                				tsc,
                				flowStageImpact.getFloodImpact(),
                				flowStageImpact.getActionRequired() != null ? flowStageImpact.getActionRequired().toString() : "",
                				flowStageImpact.getThreshold());
                		results.add(impactResponseReportResultImpl);
            		inputDssFile.close();
            		outputDssFile.close();
            	}
                } catch (Exception e) {
                	String errtitle = String.format("Incomplete results for Impact Response \"%s\"", mImpactResponseName);
                	Logger.getLogger(ImpactResponseReportByRuleAction.class.getName()).log(Level.WARNING, errtitle, e);
                	JOptionPane.showMessageDialog(null, String.valueOf(e.getMessage()), errtitle, JOptionPane.WARNING_MESSAGE);
                }
                // Returns the rows finished before any failure.
                return results;
        }
    }
    
    /**
     * One row per impact: the input series plus a single nested result for the IR-DAY data.
     */
    private class ImpactResponseReportResultImpl implements
        ImpactResponseReportResult {
        	String mName = "";
        	List<ImpactResponseResult> impactResults = new 
            ArrayList<ImpactResponseResult>();
        	private TimeSeriesContainer mInputTimeSeries = null;

        ImpactResponseReportResultImpl(String name, TimeSeriesContainer impactResponseTsc, 
    			TimeSeriesContainer inputTimeSeries, 
    			String impact, 
    			String response,
    			String Threshold) {
    		mName = name;
    		mInputTimeSeries = inputTimeSeries;
            ImpactResponseResultImpl impl = new ImpactResponseResultImpl(
                    impactResponseTsc, 
                    impact, 
                    response,
                    Threshold);
            impactResults.add(impl);
    		}

    	@Override
        public TimeSeriesContainer getTimeSeriesContainer() {
            // Returns the input series, not the impact response series; that one lives in the
            // nested result.
            return mInputTimeSeries;
        }
    	
    	@Override
        public String getName() {
            return mName;
        }
        @Override
        public String toString() {
            // Returns the impact name for default string rendering.
            return getName();
        }
		@Override
		public List<ImpactResponseResult> getResults() {
			return impactResults;
		}
    	}

	/**
	 * Holds the IR-DAY series with the impact, response and threshold strings, and reports an
	 * empty name.
	 */
	private class ImpactResponseResultImpl implements 
    ImpactResponseReportResult.ImpactResponseResult {

        private TimeSeriesContainer mImpactResponseTimeSeriesContainer;
        private String mResponse;
		private String mImpact;
		private String mThreshold;

        public ImpactResponseResultImpl(TimeSeriesContainer impactResponseTsc, 
                String impact, 
                String response,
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

}
