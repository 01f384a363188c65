/*
 * Builds a dialog that plots, as step curves, the fraction of years that have 0, 1, 2 … events.
 * fillPanel hands the work to a SwingWorker, which builds the plot, takes the expected curve from
 * the alternative's hydrograph settings through getDefPV and, when compute report files are given,
 * tallies event counts per water year from each file through getGenData. The tallies are turned
 * into fractions of all years, and both curves get one trailing zero point before they are set
 * into the two plot series and the dialog is shown. The worker closes the progress monitor when it
 * finishes.
 */
package hec2.wat.plugin.hs.hs1.reports;

import cern.jet.random.Poisson;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.swing.RmaInsets;

public class HsHydroArtPlotBDialog  extends AbstractHsPlotDialog
{

	private static final long serialVersionUID = 4691982711671443310L;
	/**
	 * Created once in buildControls; buildPanel fills it with a new layout on every fill.
	 */
	private G2dPanel _pPanel;
	/**
	 * Both series are recreated in buildPanel and only receive data at the end of doInBackground.
	 */
	private SimplePairedValuesData _definedData;
	private SimplePairedValuesData _cmputedData;

	/**
	 *  Constructor
	 */
	public HsHydroArtPlotBDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	@Override
	protected void addListeners()
	{

	}

	@Override
	protected void buildControls()
	{
		super.buildControls();

		_evsLbl.setVisible(false);
		_evsFld.setVisible(false);

		// The plot takes row 5 across both columns and fills all spare space, so it grows with the
		// dialog.
		GridBagConstraints gbc = new GridBagConstraints();
		_pPanel = new G2dPanel();
		_pPanel.setIgnorePopupPlotEvents(true);

		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.gridheight =1;

		gbc.ipadx = 100;
		gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_pPanel, gbc);
	}

	@Override
	public void fillPanel (HydrologicSamplingAlt hsAlt, RmaFile[] files) {
		// A null file array gives the monitor a range of 0 and tells the worker to plot only the
		// defined curve.
		int nFiles = files == null ? 0 : files.length;

		ProgressMonitor progressMonitor = new ProgressMonitor (Browser.getBrowserFrame(), "Building Plot", "Initializing...", 0, nFiles);
		progressMonitor.setMaximum (nFiles);

		FillPanelTask task = new FillPanelTask (progressMonitor, hsAlt, files);
		task.execute ();
	}
	/**
	 *  Code to build the Plot Panel
	 *  @param hasComputeData if true, only the user-defined curve is plotted
	 *  and the compute fields are hidden; otherwise the computed curve is added too
	 */
	private void buildPanel(boolean hasComputeData){

		// Recreating both series on each call drops any data from an earlier fill.
		_definedData = new SimplePairedValuesData(false);
		_definedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());
		_cmputedData = new SimplePairedValuesData(false);
		_cmputedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());

		PlotLayout  layout = new PlotLayout();
		layout.setHasLegend(true);
		layout.setHasToolbar(true);
		layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotB.Title").getText());

		ViewportLayout  vlayout = layout.addViewport();

		G2dLineProperties lpr = new G2dLineProperties();

		lpr.setLineStepStyle(1);
		lpr.setPeriodStepStyle(1);
		vlayout.addCurve("Y1", _definedData, lpr);

		// When true (no files in doInBackground), only the defined curve is drawn and the
		// life-cycle and year fields are hidden; otherwise a red computed curve is added on the
		// same Y1 axis.
		if (hasComputeData){
			_lifeCyLbl.setVisible(false);
			_lifeCyFld.setVisible(false);
			_yearsLbl.setVisible(false);
			_yearsFld.setVisible(false);

		} else {
			G2dLineProperties lp = new G2dLineProperties();
			lp.setLineColor(Color.RED);
			lp.setLineStepStyle(1);
			lp.setPeriodStepStyle(1);
			vlayout.addCurve("Y1", _cmputedData, lp);
		}

		
		vlayout.setAxisLabel("X1", HydrologicSamplingI18n.getI18n("HSPlotB.NumEv").getText());
		vlayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPlotB.PercS").getText());

		_pPanel.buildComponents(layout);
		_pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotB.Title").getText());
		_pPanel.setDisplayUnitsSystem(getDisplayUnitsSystem());

		// set integer Xaxis in plot
		_pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
		// With automatic tics off, a fixed interval of 1 gives one major tic per whole event count
		// on the x axis.
		_pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.0);

	}

	/**
	 * Builds the expected events-per-year curve. For any modality other than Partial it is the
	 * points (0,0), (1,1), (2,0), meaning every year has exactly one event. For Partial it is the
	 * Poisson pdf from 0 to floor(rate + 3·sqrt(rate)); for example, a rate of 4 gives 4 + 6 = 10,
	 * so there are 11 points, 0..10.
	 */
	public PairedValues getDefPV(HsHydrographAlt hsHydro) {
		// get the rate modality from the hydrograph
		HsHydrographAlt.RateType rateMod = hsHydro.getRateModality();
		double rate = 1.0;
		double [] nEv = {0.0, 1.0, 2.0};
		double [] dSs = {0.0, 1.0, 0.0};


		if  (rateMod == HsHydrographAlt.RateType.Partial) {
			rate = hsHydro.getPartialRate();

			// Poisson probabilities out to rate + 3 sigma
			int range = (int) (rate + 3.0*Math.sqrt(rate));
			nEv = new double[range+1];
			dSs = new double[range+1];
			Poisson poiVar = new Poisson(rate, null);

			for (int i =0; i < range+1; i++) {
				nEv[i] = (double) i;
				dSs[i] = poiVar.pdf(i);

			}
		}
		hec.io.PairedDataContainer def_pdc = new hec.io.PairedDataContainer();
		def_pdc.xOrdinates = nEv;
		def_pdc.yOrdinates = new double[1][];
		def_pdc.yOrdinates[0] = dSs;
		def_pdc.numberOrdinates = nEv.length;
		def_pdc.numberCurves = 1;

		// Appends a point one unit past the last x with y 0, so the step curve ends at zero; the
		// non-Partial curve then has 4 points, x 0..3.
		int len = def_pdc.numberOrdinates;
		double[] tmp = def_pdc.xOrdinates;
		def_pdc.xOrdinates = new double[len+1];
		System.arraycopy(tmp, 0, def_pdc.xOrdinates, 0, len);
		tmp = def_pdc.yOrdinates[0];
		def_pdc.yOrdinates[0] = new double[len+1];
		System.arraycopy(tmp, 0, def_pdc.yOrdinates[0], 0, len);
		def_pdc.xOrdinates[len] = def_pdc.xOrdinates[len-1]+1.0;
		def_pdc.yOrdinates[0][len] = 0.0;
		def_pdc.numberOrdinates = len + 1;
		//TODO add labels
		PairedValues def_pv = new PairedValues();
		def_pv.setData(def_pdc);
		def_pv.setUnitSystem(getDisplayUnitsSystem());
		def_pv.setParamXId(-1);
		def_pv.setParamYId(-1);
		return def_pv; 
	}

	/**  
	 * reads a compute report and tallies the number of events per water year
	 */
	public void getGenData (RmaFile f, double[] dSTmp, int[] totalLifeCycles, int[] totalYears) {
		// A file that is null, does not load, does not parse or is not a hydro-art report is
		// skipped and counts neither a life cycle nor any year.
		if (f == null) return;
		Document doc = XMLUtilities.loadDocument(f);
		if (doc == null) return;
	
		HydrologicSamplingCompute report = new HydrologicSamplingCompute(); 
		if (!report.readXML (doc)) return;

		HsMethodCompute methodReport = report.getHsMethodCompute();
		if (!(methodReport instanceof HsHydroArtCompute)) return;
		HsHydroArtCompute hydroArtReport = (HsHydroArtCompute)methodReport;


        // Extract the waterYearlist
    	List<HsHydroArtWaterYearCompute> waterYears= hydroArtReport.getWaterYears();
		if (waterYears == null) return;

		// Each accepted file counts as one life cycle. Each water year with an event list adds one
		// to the bin indexed by its event count, so a year with 2 events increments dSTmp[2]. The
		// one-element int arrays carry the running totals across calls.
		totalLifeCycles[0]++;
		for (HsHydroArtWaterYearCompute wyReport:waterYears) {
			if (wyReport == null) continue;
	        List<HsHydroArtEventCompute> events = wyReport.getEvents();
			if (events == null) continue;
			int n = events.size();
			dSTmp[n]++;
			totalYears[0]++;
		}

	}

	/**
	 * SwingWorker for fillPanel(), just to keep everything off the EDT
	 */
	class FillPanelTask extends SwingWorker<Void, Void> {
		ProgressMonitor _progressMonitor;
		HydrologicSamplingAlt _hsAlt;
		RmaFile[] _files;


		public FillPanelTask (ProgressMonitor progressMonitor, HydrologicSamplingAlt hsAlt, RmaFile[] files) 
		{
			_progressMonitor = progressMonitor;
			_progressMonitor.setNote ("Initializing...");
			_progressMonitor.setProgress (0);

			_hsAlt = hsAlt;
			_files = files;
		}

		//this won't be called on the EDT
		@Override
		public Void doInBackground () {
			// Passing _files == null means the compute fields are hidden and no computed curve is
			// added when no files were given.
			buildPanel(_files == null);
			_altFld.setText(_hsAlt.getName());
			
			PairedValues cmp_pv = new PairedValues();
			// extract the Hydorgraph
			if (_hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Hydrograph &&
				_hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Both)
				return null;
			// Alternatives that are neither Hydrograph nor Both return before this, and the dialog
			// is then never made visible.
			HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
	
			// Get deterministic PairedValues for plot B
			PairedValues def_pv = getDefPV(hsHydro);
			if (def_pv == null)  return null;
	
			// build computePV
			if (_files != null) {
				double[] nEv = def_pv.getXArray();
				
				// Bins run from 0 to twice the defined curve's point count; with the 4-point
				// non-Partial curve that allows counts 0..8.
				int range = 2*nEv.length;
				double[] nETmp = new double[range+1];
				double[] dSTmp = new double[range+1];
				for (int i =0; i < range+1; i++) {
					nETmp[i] = (double)i;
					dSTmp[i] = 0;
				}
				int[] totalLifeCycles = {0};
				int[] totalYears = {0};
	
				int nFiles = _files == null? 0: _files.length;
	
				_progressMonitor.setNote ("Collecting Compute Data");
				for (int i = 0; i < nFiles; i++) {
					// Progress advances once per file, and cancelling stops reading, but whatever
					// was tallied so far is still plotted.
					_progressMonitor.setProgress (i);
					if (_progressMonitor.isCanceled())
						break;
	
					RmaFile f = _files[i];
					getGenData (f, dSTmp, totalLifeCycles, totalYears);
				} //for files
	
				// delete trailing dSTmp that are zero
				int n = range+1;
				// Trailing empty bins are dropped, but never below nEv.length-1 entries, so the
				// computed curve reaches as far as the defined one. With nEv of length 4 and
				// counts only in bin 1, n stops at 3, and the appended point then makes x run
				// 0..3.
				while ((dSTmp[n-1] == 0.0) && (n > (nEv.length-1))) {
					n--;
				}
	
				double[] nE = new double[n];
				double[] dS = new double[n];
				for (int i =0; i < n; i++) {
					nE[i] = nETmp[i];
					// Counts become fractions of all tallied years; with no years every value is 0
					// instead of a division by zero.
					dS[i] = totalYears[0]==0? 0.0:dSTmp[i] / totalYears[0];
				}
	
				hec.io.PairedDataContainer cmp_pdc = new hec.io.PairedDataContainer();
				cmp_pdc.xOrdinates = nE;
				cmp_pdc.yOrdinates = new double[1][];
				cmp_pdc.yOrdinates[0] = dS;
				cmp_pdc.numberOrdinates = nE.length;
				cmp_pdc.numberCurves = 1;
	
				// Same trailing zero point as in getDefPV, so both curves close the same way.
				int len = cmp_pdc.numberOrdinates;
				double[] tmp = cmp_pdc.xOrdinates;
				cmp_pdc.xOrdinates = new double[len+1];
				System.arraycopy(tmp, 0, cmp_pdc.xOrdinates, 0, len);
				tmp = cmp_pdc.yOrdinates[0];
				cmp_pdc.yOrdinates[0] = new double[len+1];
				System.arraycopy(tmp, 0, cmp_pdc.yOrdinates[0], 0, len);
				cmp_pdc.xOrdinates[len] = cmp_pdc.xOrdinates[len-1]+1.0;
				cmp_pdc.yOrdinates[0][len] = 0.0;
				cmp_pdc.numberOrdinates = len + 1;
	
				//TODO add labels
				cmp_pv.setData(cmp_pdc);
				cmp_pv.setUnitSystem(getDisplayUnitsSystem());
				cmp_pv.setParamXId(-1);
				cmp_pv.setParamYId(-1);
				// The totals are filled in only on the compute path, matching the fields that
				// buildPanel leaves visible.
				_lifeCyFld.setValue(totalLifeCycles[0]);		
				_yearsFld.setValue(totalYears[0]);				
			}
	
			_definedData.setData(def_pv);
			// With no files, cmp_pv is still the empty PairedValues created above.
			_cmputedData.setData(cmp_pv);
	
			setVisible(true);
			return null;
		}

		//this will be called on the EDT
		@Override
		public void done () {
			_progressMonitor.close ();
		}
	};

}
