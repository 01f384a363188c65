/*
 * Builds a dialog that plots flow against exceedance probability for one chosen location at a
 * time. It compares a curve drawn from each site's defined distribution with peak flows gathered
 * from compute result XML files. fillPanel starts a SwingWorker that builds the plot on the event
 * thread and computes the defined curves into _defMap. The worker then reads every file into
 * per-location weighted samples for _cmpMap and fills the location combo with the union of both
 * maps' keys. Each combo selection then copies that location's curves into the two plotted data
 * objects, which buildPanel must create first.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.gfx2d.AxisLabel;
import hec.gfx2d.G2dDataWrapper;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.ui.G2dPanelFix;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.WeightedSample;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.stats.ClipDist;
import rma.stats.EmpiricalClipDist;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;

public class HsHydroArtPlotDDialog extends AbstractHsPlotDialog
{
	private static final long serialVersionUID = 5336795246274492670L;

	private RmaJComboBox<String> _locCombo;
	private G2dPanel _pPanel;
	/**
	 * Defined curves keyed by site name, filled by getPeakFreqDist; an entry may hold zero pairs
	 * when the distribution parameters are unusable.
	 */
	private Map<String,PairedValues> _defMap = new HashMap<String,PairedValues>();
	/**
	 * Computed curves keyed by location name, built only for locations that also appear in
	 * _distTypeMap.
	 */
	private Map<String,PairedValues> _cmpMap = new HashMap<String,PairedValues>();
	/**
	 * The two plotted series, created in buildPanel; a location change swaps their data instead of
	 * rebuilding the plot layout.
	 */
	private SimplePairedValuesData _definedData;
	private SimplePairedValuesData _cmputedData;
	/**
	 * Distribution type per site, recorded only when a defined curve is stored; its keys decide
	 * which computed samples become curves.
	 */
	private Map<String,DistributionData.DistribType> _distTypeMap = new HashMap<String,DistributionData.DistribType>();

	
	public HsHydroArtPlotDDialog(Frame owner,String title, boolean modal)
	{
		super( owner, title,modal);
	}

	
	/**
	 * Reads _locCombo, so buildControls must have created it first; the deselection half of a
	 * selection change is skipped so each change redraws once.
	 */
	@Override
	protected void addListeners()
	{
		// Location combo box
		_locCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Take no action on de-selection
				if( e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				
				locComboChangedAction();
			}
		});
		
	}
	
	/**
	 * A null location keeps the current selection. Re-selecting the item already selected fires no
	 * item event, so the refresh is called directly in that case.
	 */
	public void setLocation(String loc)
	{
		if (loc == null)
		{
			return;
		}
		
		String selectedLoc = (String) _locCombo.getSelectedItem();
		if (selectedLoc != null && selectedLoc.equals(loc))
		{
			locComboChangedAction();
		}
		else
		{
			_locCombo.setSelectedItem(loc);
		}
		
	}
	
	
	/**
	 * Relies on buildPanel having created both data objects. A null selection clears both curves,
	 * and a panel without viewports is left untouched.
	 */
	private void locComboChangedAction()
	{
		if (_locCombo.getSelectedItem() == null)
		{
			_definedData.resetData();
			_cmputedData.resetData();
			return;
		}

		Viewport[] vps = _pPanel.getViewports();
		if (vps == null || vps.length <= 0)
		{
			return;
		}
			
		Viewport vp = vps[0];
		AxisLabel al = vp.getAxisLabel("x1");
		// Axis labels are set again on every refresh, so the first viewport always shows the
		// exceedance-probability and flow texts.
		al.setText( HydrologicSamplingI18n.getI18n("HSPlotD.EProb").getText());
		
		al = vp.getAxisLabel("y1");
		al.setText( HydrologicSamplingI18n.getI18n("HSPlotD.Flow").getText());


		PairedValues def_pv = _defMap.get(_locCombo.getSelectedItem());
		// A curve needs at least two pairs to draw; an empty curve from unusable parameters, or a
		// single peak, clears the series instead.
		if (def_pv != null && def_pv.getPairCount() > 1)
		{
			_definedData.setData(def_pv);
		}
		else
		{
			_definedData.resetData();
		}
		
		PairedValues cmp_pv = _cmpMap.get(_locCombo.getSelectedItem());
		if (cmp_pv != null && cmp_pv.getPairCount() > 1)
		{
			_cmputedData.setData(cmp_pv);
		}
		else
		{
			_cmputedData.resetData();
		}
	
	}
	
	@Override
	protected void buildControls()
	{
		// The base class lays out the shared rows. The years row is hidden, and the location row
		// goes at grid row 5 with the plot filling row 6 across both columns.
		super.buildControls();
		
		_yearsLbl.setVisible(false);
		_yearsFld.setVisible(false);
		
		// ----------------------------  Build Components ---------------------------------//

		GridBagConstraints gbc = new GridBagConstraints();
		

		JLabel label = HydrologicSamplingI18n.getI18n("HSPlotD.Loc").createJLabel();
		gbc.gridx = 0; gbc.gridy=5; gbc.weightx=0.0; gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets  = RmaInsets.INSETS5505;
		this.add(label, gbc);
		
		_locCombo = new RmaJComboBox<String>();
		_locCombo.setEditable(false);
		label.setLabelFor(_locCombo);
		gbc.gridx = 1; gbc.weightx=1.0;  gbc.weighty = 0.0; gbc.gridwidth = 1; gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets  = RmaInsets.INSETS5505;
		this.add(_locCombo, gbc);

		_pPanel = new G2dPanel();
		_pPanel.setIgnorePopupPlotEvents(true);
		
		// gridy becomes 6, the row under the location combo; weighty 1.0 lets the plot take all
		// spare height.
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.gridwidth = 2;gbc.gridheight = 1;
		gbc.ipadx = 100; gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		this.add( _pPanel, gbc );
	}
	
	// throw all files into a SwingWorker
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files, String loc)
	{
		int nFiles = files == null ? 0 : files.length;
		
		ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(), "Building Plot","Initializing...", 0, nFiles);
		progressMonitor.setMaximum(nFiles);
		
		FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files, loc);
		task.execute();
		
	}	
	
	/**
	 * No location is preferred, so the first entry in the combo stays selected.
	 */
	@Override
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files)
	{
		fillPanel(hsAlt, files, null);
		
	}	
	
	/**
	 * Builds a fresh layout with new data objects on each call. A true argument leaves out the red
	 * symbol series for computed peaks and hides the life-cycle and event count fields.
	 */
	private void buildPanel(boolean hasComputeData)
	{
		_definedData = new SimplePairedValuesData( false);
		_definedData.setName( HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());
		_definedData.xunits = "x1units";


		_cmputedData = new SimplePairedValuesData( false);
		_cmputedData.setName( HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());
		

		
		
		PlotLayout layout = new PlotLayout();
		
		layout.setHasLegend( true );
		layout.setHasToolbar( true );
		layout.setTitle( HydrologicSamplingI18n.getI18n("HSPlotD.Title").getText());

		ViewportLayout vlayout = layout.addViewport();
		// Defined and Computed are on Y1, but Computed shows as symbols 
		G2dDataWrapper noData = new G2dDataWrapper ( _definedData);
		G2dLineProperties lpr = new G2dLineProperties();
		vlayout.addCurve("Y1", _definedData, lpr);
		// The defined data is placed a second time, wrapped, against X2 and Y1; X2 is also given a
		// probability scale below.
		vlayout.addCurve ("X2", "Y1", noData, new G2dLineProperties());
		if (hasComputeData)
		{
			_lifeCyLbl.setVisible(false); _lifeCyFld.setVisible(false);
			_evsLbl.setVisible(false); _evsFld.setVisible(false);
		}
		else
		{
			G2dLineProperties lp = new G2dLineProperties();
			lp.setLineColor(Color.red);
			lp.setDrawLine(false);
			lp.setDrawPoints(true);
			lp.setSymbolFillColor(Color.RED);
			lp.setSymbolLineColor(Color.RED);
			vlayout.addCurve("Y1", _cmputedData, lp);
		}
		vlayout.setAxisLabel( "X1", HydrologicSamplingI18n.getI18n("HSPlotD.Prob").getText());
		vlayout.setAxisLabel( "Y1", HydrologicSamplingI18n.getI18n("HSPlotD.Flow").getText());
		
		vlayout.setAxisType( "X1", "Probability" );
		vlayout.setAxisType( "X2", "Probability" );
		// Flows are drawn on a log scale, so plotted values must be positive, which is why
		// getGenData floors peaks at 1e-8.
		vlayout.setAxisType( "Y1", "Log" );

		
		_pPanel.buildComponents( layout );
		
		G2dPanelFix.fixPlotPanel(_pPanel);
		
		_pPanel.getLegendPanel().refreshLegendItems();
		_pPanel.setTitle( HydrologicSamplingI18n.getI18n("HSPlotD.Title").getText());
		
		_pPanel.setDisplayUnitsSystem( this.getDisplayUnitsSystem());
	}
	
	/**
	 * Only the first duration's distribution is plotted. Nothing is stored when the input, its
	 * site name or its distribution type is null, or when no ClipDist exists.
	 */
	private void getPeakFreqDist(HsHydroArtFlowData inf)
	{
		if (inf==null){
			return;
		}
		String locName = null;
		if ( inf.getSiteName() == null)
		{
			return;
		}
		else
		{
			locName = inf.getSiteName();
		}
		// If distributionType == null, skip the entire thing.
		if (inf.getDistributionType() == null){
			return;
		}
								
		// Get plotting values for the distribution
		
		DistributionData distData = inf.getDistributionData(inf.getDurations().first());
		ClipDist d = inf.getClipDist(inf.getDurations().first());
		
		// 80 points is the default for any type. A parameter check below can drop it to 0, and an
		// empirical distribution instead takes three points per value.
		int num_PTS = 80;
		if( inf.getDistributionType() == DistributionData.DistribType.LogPearsonTypeIII){
			double mean = distData.getLP3Mean();
			double stdv = distData.getLP3Stdv();
			double skew = distData.getLP3Skew();
			// NEGATIVE_INFINITY marks an unset parameter here, and a non-positive standard
			// deviation cannot define the curve; either gives zero points.
			if (mean ==Double.NEGATIVE_INFINITY || stdv == Double.NEGATIVE_INFINITY || stdv <= 0.0 || skew == Double.NEGATIVE_INFINITY){  
				num_PTS = 0;
			}
		}
		else if( inf.getDistributionType() == DistributionData.DistribType.LogNormal){
			double mean = distData.getLNoMean();
			double stdv = distData.getLNoStdv();
			if (mean ==Double.NEGATIVE_INFINITY || stdv == Double.NEGATIVE_INFINITY || stdv <= 0.0){
				num_PTS = 0;  
			}
		}
		else if( inf.getDistributionType() == DistributionData.DistribType.Empirical){
			double excProbArr[] = distData.getExcdArrEmpir();
			int size = excProbArr.length;
			if (size < 2){
				num_PTS = 0;
			}
			else if (d instanceof EmpiricalClipDist){
				// three points for each value of the distribution (see getFlowAndPlottingPositions)
				num_PTS = 3 * ((EmpiricalClipDist) d).getValues().length;
			}
		}
		else if( inf.getDistributionType() == DistributionData.DistribType.GEV){
			double loctn = distData.getGEVLoctn();
			double scale = distData.getGEVScale();
			double shape = distData.getGEVShape();
			if (loctn == Double.NEGATIVE_INFINITY || scale == Double.NEGATIVE_INFINITY || scale <= 0.0 || shape == Double.NEGATIVE_INFINITY){
				num_PTS = 0;
			}
		}
		
		// Points sit at p = k/(n+1), which keeps p strictly inside 0 and 1 where invCDF is
		// unbounded; with 80 points, p runs from 1/81 ≈ 0.0123 to 80/81 ≈ 0.9877.
		double startP, dP;
		if (num_PTS <= 0){
			startP = 0.0;
			dP = 0.0;
		}
		else {
			startP = 1.0 / (double) (num_PTS+1);
			dP = 1.0 / (double) (num_PTS+1);
		}

		// With zero points the arrays are empty, yet an entry is still stored;
		// locComboChangedAction treats it as no data.
		if (d != null) {
			
			double flowArr[] = new double [num_PTS];
			double probArr[] = new double [num_PTS];
			getFlowAndPlottingPositions(d, num_PTS, startP, dP, flowArr,
					probArr);

			_distTypeMap.put(locName, inf.getDistributionType());
			PairedDataContainer def_pdc = new PairedDataContainer();
			def_pdc.xOrdinates = probArr;
			def_pdc.yOrdinates = new double[1][];
			def_pdc.yOrdinates[0] = flowArr;
			def_pdc.numberOrdinates = probArr.length;
			def_pdc.numberCurves = 1;
			PairedValues def_pv = new PairedValues();
			def_pv.setData(def_pdc);
			def_pv.setUnitSystem(this.getDisplayUnitsSystem());
			def_pv.setParamXId(Parameter.PARAMID_PERCENT);
			def_pv.setParamYId(Parameter.PARAMID_FLOW);
			_defMap.put(locName, def_pv);
		}
	}

	/**
	 * Fills flowArr and probArr, each sized by the caller to num_PTS, with flow and exceedance
	 * probability. For a fitted distribution, i = 0 with 80 points gives p = 1/81, flow
	 * invCDF(0.0123), and exceedance 0.9877.
	 */
	private void getFlowAndPlottingPositions(ClipDist d, int num_PTS,
			double startP, double dP, double[] flowArr, double[] probArr) {
		if (d instanceof EmpiricalClipDist) {
			// make uneven points for empirical dists
			EmpiricalClipDist eDist = (EmpiricalClipDist) d;
			double array[] = eDist.getValues();
			// The caller sized the arrays to its point count, 3 times the empirical value count,
			// or 0 when the distribution has too few values to plot; each value takes three slots.
			// Points just below, at and just above each empirical value draw the steps of the
			// empirical CDF. The offset is fixed in flow units.
			double eps = 0.01;
			for (int i = 0; i < num_PTS / 3; i++) {
				double val = array[i] - eps;
				flowArr[3 * i] = val;
				double cdf = d.getCDF(val);
				// The clamp keeps probabilities off 0 and 1, which a probability axis cannot
				// place; a CDF of 1.0 plots at 0.0001.
				probArr[3 * i] = Math.min(Math.max(1.0 - cdf, 0.0001), 0.9999);

				val = array[i];
				flowArr[3 * i + 1] = val;
				cdf = d.getCDF(val);
				probArr[3 * i + 1] = Math.min(Math.max(1.0 - cdf, 0.0001),
						0.9999);

				val = array[i] + eps;
				flowArr[3 * i + 2] = val;
				cdf = d.getCDF(val);
				probArr[3 * i + 2] = Math.min(Math.max(1.0 - cdf, 0.0001),
						0.9999);
			}
		} else {
			for (int i = 0; i < num_PTS; i++) {
				final double p = startP + i * dP;
				double val = d.invCDF(p);
				flowArr[i] = val;
				probArr[i] = 1.0 - p;
			}
		}
	}

	/**
	 * Reads one compute XML file and adds each location's peak to its weighted sample in peaksMap.
	 * The single-element arrays carry counts back to the caller across files. Unreadable files and
	 * files that are not this compute type add nothing.
	 */
	private void getGenData(RmaFile f, Map<String,WeightedSample> peaksMap, int [] totalLifeCycles, int [] totalEvs){
		Document doc = XMLUtilities.loadDocument( f );
		if( doc == null)
		{
			return;
		}
		

		HydrologicSamplingCompute report = new HydrologicSamplingCompute();
		if (report.readXML(doc))
		{
			if (!(report.getHsMethodCompute() instanceof HsHydroArtCompute)){
				return;
			}
			HsHydroArtCompute hydroArtReport = (HsHydroArtCompute) report.getHsMethodCompute();
			List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();
			// One life cycle is counted per file read as this compute type, before its water years
			// are examined.
			totalLifeCycles[0]++;
			for (HsHydroArtWaterYearCompute wyReport : waterYears){
				if (wyReport == null){
					continue;
				}
				if (wyReport instanceof HsHydroArtWaterYearCompute){
					List<HsHydroArtEventCompute> events = wyReport.getEvents();
					if (events == null){
						continue;
					}
					for (HsHydroArtEventCompute evReport : events){
						if (evReport == null){
							continue;
						}
						List<HsHydroArtLocationCompute> locs = evReport.getLocs();
						if (locs == null){
							continue;
						}
						// An event counts once when its location list exists, however many
						// locations it holds.
						totalEvs[0]++;
						for (HsHydroArtLocationCompute locReport : locs){
							if (locReport == null){
								continue;
							}
							String lName = locReport.getLocName();
							if (lName == null){
								continue;
							}
							WeightedSample dList;
							if (peaksMap.containsKey(lName)){
								dList = peaksMap.get(lName);
							}
							else{
								
								// Each new location starts a sample using Hazen plotting
								// positions.
								dList = new WeightedSample(WeightedSample.PlottingPosition.HAZEN);
								peaksMap.put(lName, dList);
							}
							// The peak is floored at 1e-8 so it stays positive on the log axis;
							// its weight is the water year's stratification weight after
							// correction.
							dList.add(Math.max(locReport.getMaxMagnitude(), 1e-8), correctStratificationWeight(wyReport.getStratificationWeight()));
						}
					}
				}
			}
		}
	}
	/**
	 * Returns 1 for a null, invalid, zero, negative or above-1 weight and keeps any other value:
	 * 1.5 becomes 1, while 0.25 is kept.
	 */
	private Double correctStratificationWeight(Double value) {
		Double retval = value;
		if (retval == null || !RMAConst.isValidValue(retval) || retval <= 0 || retval > 1) {
			retval = 1d;
		}
		return retval;
	}

	/**
	 * Runs the file reading in the background, and hands every change to components to the event
	 * thread with invokeAndWait.
	 */
	class FillPanelTask extends SwingWorker<Void, Void>
	{
		ProgressMonitor _progressMonitor;
		HydrologicSamplingAlt _hsAlt;
		RmaFile[] _files;
		String _loc;
		
		public FillPanelTask(ProgressMonitor progressMonitor,HydrologicSamplingAlt hsAlt, RmaFile[] files, String loc)
		{
			_progressMonitor=progressMonitor;
			_progressMonitor.setNote("Initializing...");
			_progressMonitor.setProgress(0);
			_hsAlt=hsAlt;
			_files=files;
			_loc=loc;
		}

		/**
		 * An early return below still leaves the built, empty plot, but skips filling the combo
		 * and showing the dialog.
		 */
		@Override
		public Void doInBackground() throws Exception
	    {
			// With no result files there is nothing to compare against, so the panel is built for
			// the defined curve only. The dialog's components are built and changed on the event
			// thread; only the compute files are read here.
			SwingUtilities.invokeAndWait(() -> {
			buildPanel (_files==null);

			_altFld.setText( _hsAlt.getName());
			});
			
			// Only Hydrograph or Both alternatives carry the method this plot reads.
			if (!(_hsAlt.getType()==HydrologicSamplingAlt.HsTypeEnum.Hydrograph || _hsAlt.getType()==HydrologicSamplingAlt.HsTypeEnum.Both) )
			{
				return null;
			}
			
			
			// Only the first flood season's method is plotted.
			HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
			if (hsHydro.getMethod( HsHydrographAlt.FloodSeasons.One)==null)
			{
				System.out.println("Failed to find Method for "+this);
				return null;
			}
			if (!(hsHydro.getMethod( HsHydrographAlt.FloodSeasons.One) instanceof HsHydroArt))
			{
				return null;
			}
			
			HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One);
			
			List<HsHydroArtFlowData> locList = hsArt.getSitePFFs();
			if (locList == null || locList.isEmpty()){
				return null;
			}

			for (HsHydroArtFlowData inf : locList)
			{
				getPeakFreqDist (inf);
			}
			
	                if (_files != null){
				Map<String, WeightedSample> peaksMap = new HashMap<String,WeightedSample>();
				int [] totalLifeCycles = new int [] {0};
				int [] totalEvs = new int [] {0};

				int nFiles = _files == null ? 0 : _files.length;
				
				_progressMonitor.setNote("Collecting Compute Data");

				for (int i=0; i<nFiles; i++)
				{
					// Progress is set before file i is read, so it shows files finished.
					// Cancelling stops reading, but the peaks gathered so far are still plotted.
					_progressMonitor.setProgress(i);
	                if (_progressMonitor.isCanceled()) 
	                {
	                    break;
	                }

					RmaFile f = _files[i];
					getGenData (f, peaksMap, totalLifeCycles, totalEvs);
				}
				// Computed curves are built only for sites with a recorded distribution type;
				// peaks for other locations are dropped.
				for (String locKey : _distTypeMap.keySet()){
					WeightedSample dList = peaksMap.get(locKey);
					if (dList == null){
						continue;
					}
					
					// Plotting positions and values come from the same weighted sample, so each
					// position pairs with the value at the same index.
					double pArray[] = dList.getPlottingPositions();
					double fArray[] = dList.getValueArray();
					
					PairedDataContainer cmp_pdc = new PairedDataContainer();
					cmp_pdc.xOrdinates = pArray;
					cmp_pdc.yOrdinates = new double [1][];
					cmp_pdc.yOrdinates[0] = fArray; 
					cmp_pdc.numberOrdinates = pArray.length;
					cmp_pdc.numberCurves = 1;
					PairedValues cmp_pv = new PairedValues();
					cmp_pv.setData( cmp_pdc );
					cmp_pv.setUnitSystem( getDisplayUnitsSystem() );
					cmp_pv.setParamXId(Parameter.PARAMID_PERCENT);
					cmp_pv.setParamYId(Parameter.PARAMID_FLOW);
					_cmpMap.put(locKey, cmp_pv);
				}
				SwingUtilities.invokeAndWait(() -> {
				_lifeCyFld.setValue(totalLifeCycles[0]);
				_evsFld.setValue(totalEvs[0]);
				});
			}


			// Locations from either map are offered, so a location with only one of the two curves
			// can still be chosen.
			Set<String> locSet = new HashSet<String> ();
			locSet.addAll(_defMap.keySet());
			locSet.addAll(_cmpMap.keySet());
			List<String> locList1 = new ArrayList<String>();
			locList1.addAll(locSet);
			RmaListModel<String> locModel = new RmaListModel<String>(true, locList1);
			SwingUtilities.invokeAndWait(() -> {
			_locCombo.setModel( locModel );
			
			// Select first location in list
			int index;
			// An empty list disables the combo and selects index -1, which makes the refresh clear
			// both curves.
			if( _locCombo.getItemCount() == 0)
			{
				index = -1;
				_locCombo.setEnabled (false);
			}
			else
			{
				index = 0;
				_locCombo.setEnabled (true);
			}

			if( _locCombo.getSelectedIndex() == index )
			{
				// When combo box has selected index set, action event is not fired
				locComboChangedAction();
			}
			else
			{
				_locCombo.setSelectedIndex( index);
			}

			// The preferred location, if any, replaces the default first selection, and the dialog
			// is shown only after the data is in place.
			setLocation (_loc);
			
			setVisible(true);
			});

			return null;
			
	    }		
		
		/**
		 * Writes Hazen positions p = 1 - (i + 0.5)/n into pArray and the values into fArray, then
		 * sorts fArray ascending. For n = 4 the positions are 0.875, 0.625, 0.375 and 0.125, so
		 * the smallest value pairs with the largest exceedance. Both arrays must hold at least
		 * dList.size() entries.
		 */
		private void getUnweightedPlottingPositions(List<Double> dList,
				double[] pArray, double[] fArray) {
			for (int i = 0; i < dList.size(); i++) {
				pArray[i] = 1.0 - (0.5 + i) / dList.size();
				fArray[i] = dList.get(i);
			}
			Arrays.sort(fArray);
		}
		
	    /**
	     * SwingWorker calls done after doInBackground ends, whether it returns, is cancelled or
	     * throws, so the progress monitor always closes.
	     */
	    @Override
	    public void done() {
	        _progressMonitor.close();	
	    }
	    
	}	

}
