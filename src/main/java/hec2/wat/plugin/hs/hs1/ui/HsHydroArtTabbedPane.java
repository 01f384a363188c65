package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt.HsTypeEnum;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import rma.util.lookup.Lookup;
import rma.util.lookup.ProxyLookup;

public class HsHydroArtTabbedPane extends JTabbedPane implements  PropertyChangeListener {

	private static final long serialVersionUID = 8896521328240019910L;	// this field exists for compatibility with serializable objects

	////////////////////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////////////////////
	//

	private HsHydroArtEvePanel _evePanel;
	private HsHydroArtInfPanel _infPanel;
	private HsHydroArtLocPanel _locPanel;
	private HsHydroArtCorPanel _flowLocCorrPanel;		// panel holding components for dealing with Flow Correlation data
	private HsHydroArtCorPanel _precipWatershedCorrPanel;		// panel holding components for dealing with precipitation Correlation data
	private HsHydroArtFreqPanel _frePanel;
	private HsHydroArtHyePanel _hyePanel;
	private HsHydroArtShpPanel _shpHydrographPanel;		// panel holding components for dealing with Hydrograph Shapes data
	private HsHydroArtShpPanel _shpHyetographPanel;		// panel holding components for dealing with Hyetograph Shapes data
	private boolean _anyInfSites = false;
	private boolean _anyLocSites = false;
	private boolean _anyHyeSites = false;
	private boolean _anyShpSets = false;

	private int _eveIdx = -1;
	private int _infIdx = -1;
	private int _locIdx = -1;
	private int _flowCorIdx = -1;
	private int _precCorIdx = -1;
	private int _freIdx = -1;
	private int _hyeIdx = -1;
	private int _shpIdx = -1;
	private int _shpTIdx = -1;

	Lookup mGlobalLookup;

	////////////////////////////////////////////////////////////////////////////////
	// Methods - constructors
	////////////////////////////////////////////////////////////////////////////////
	//
	public HsHydroArtTabbedPane() {
		initControls();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods - init
	////////////////////////////////////////////////////////////////////////////////
	//
	private void initControls() {

		// Event Panel (Event Data)
		_evePanel = new HsHydroArtEvePanel();

		// Inflow Panel (Flow Data)
		_infPanel = new HsHydroArtInfPanel();
			// Listen to changes in the number of flow locations
			// so we can either display or hide the Flow Correlation tab
			_infPanel.addPropertyChangeListener(this);

			// Listen to Event changes so we can handle the Event_Expanded <==> Event_Single transition
			_infPanel.addPropertyChangeListener(_evePanel);

		// Inflow Panel (Local Inflow PickList Data)
		_locPanel = new HsHydroArtLocPanel();

		// Correlation Panel
		_flowLocCorrPanel = new HsHydroArtCorPanel(new java.awt.GridBagLayout());
			// Listen to changes in the number of inflow locations
			// so we can if it is necessary to show tabs for inter-location correlations
			_infPanel.addPropertyChangeListener(_flowLocCorrPanel);

		// Precip Correlation Panel
		_precipWatershedCorrPanel = new HsHydroArtCorPanel(new java.awt.GridBagLayout());
			// no listeners needed here, but we may want to insert it as a Tab depending on what frePanel says

		// Frequency Panel
		_frePanel = new HsHydroArtFreqPanel();
			// Tell the FrePanel listener about Event changes so we can handle the Event_Expanded <==> Event_Single transition
			_frePanel.addPropertyChangeListener(_evePanel);

			// pass number of watersheds along to the _correlPanel
			_frePanel.addPropertyChangeListener(_precipWatershedCorrPanel);

			// Listen to changes in the number of watersheds
			// so we can show or hide the precip correlation tab
			_frePanel.addPropertyChangeListener(this);

		// Hyetograph Panel
			_hyePanel = new HsHydroArtHyePanel(new java.awt.GridBagLayout());
			// Listen to changes in the Frequency panel so we can
			// update our gage location lists
			_frePanel.addPropertyChangeListener(_hyePanel);

		// Shapes panel - for both Hydrographs and Hyetographs
		_shpHydrographPanel = new HsHydroArtShpPanel(HsTypeEnum.Hydrograph);
		_shpHyetographPanel = new HsHydroArtShpPanel(HsTypeEnum.Hyetograph);
			// Hyetograph Shape panel listens to changes in:
			_frePanel.addPropertyChangeListener(_shpHyetographPanel);	// watersheds used or number of sets
			// These registrations run in order, and listeners are notified in the order they were
			// added. The hyetograph shape panel is registered on _frePanel before _frePanel itself
			// starts listening to _hyePanel, so on a frequency change the shape panel hears about
			// it first.
			_hyePanel.addPropertyChangeListener(_shpHyetographPanel);	// gages and station types used

			// The frequency panel listens to changes in the _hyePanel also.
			// It is registered after the _shpHyetographPanel, which also listens to the _frePanel.
			_hyePanel.addPropertyChangeListener(_frePanel);

		// Build global lookup with all contained panels
		List<Lookup> mList = new ArrayList<Lookup>();

		// The proxy lookup combines the lookups of both shape panels and the event panel. The same
		// instance is handed to every panel that needs cross-panel access.
		mList.add(_shpHydrographPanel.getLookup());
		mList.add(_shpHyetographPanel.getLookup());
		mList.add(_evePanel.getLookup());
		mGlobalLookup = new ProxyLookup(mList.toArray(new Lookup[0]));

		// send the global Lookup to panels
		_infPanel.setGlobalLookup(mGlobalLookup);
		_locPanel.setGlobalLookup(mGlobalLookup);

		_flowLocCorrPanel.setGlobalLookup(mGlobalLookup);
		_precipWatershedCorrPanel.setGlobalLookup(mGlobalLookup);

		_shpHydrographPanel.setGlobalLookup(mGlobalLookup);
		_shpHyetographPanel.setGlobalLookup(mGlobalLookup);

		_frePanel.setGlobalLookup(mGlobalLookup);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods - action handlers
	////////////////////////////////////////////////////////////////////////////////
	//
	public void display(HsTypeEnum type) {

		// Every tab is cleared and every cached index reset to -1, so a tab that this type does
		// not use reads as absent. The show, save and update methods skip any index below 0.
		this.removeAll();

		_eveIdx = -1;
		_infIdx = -1;
		_locIdx = -1;
		_flowCorIdx = -1;
		_precCorIdx = -1;
		_freIdx = -1;
		_hyeIdx = -1;
		_shpIdx = -1;
		_shpTIdx = -1;

		if (type == HsTypeEnum.Hydrograph) {

			_eveIdx = 0;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.EventPanel").getText(), _evePanel);

			_infIdx = 1;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.InflowPanel").getText(), _infPanel);

			_locIdx = 2;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.LocalPanel").getText(), _locPanel);

			_flowCorIdx = 3;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText(), _flowLocCorrPanel);

			_shpIdx = 4;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText(), _shpHydrographPanel);

			_shpTIdx = 5;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeTPanel").getText(), _shpHydrographPanel.getShapeSummaryPanel());

			// This runs only after all six hydrograph tabs exist, because updateFlowTabEditability
			// may insert or remove the correlation tab and shift the shape tab indices.
			_infPanel.siteComboChangedAction();

			// make sure the location correlation table is active if multiple locations exist
			updateFlowTabEditability();
		} else if (type == HsTypeEnum.Hyetograph) {

			_eveIdx = 0;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.EventPanel").getText(), _evePanel);

			_freIdx = 1;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.FreqCPanel").getText(), _frePanel);

			_hyeIdx = 2;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.HyetoLPanel").getText(), _hyePanel);

			// Set Visibility of precip correlation tab
			_precCorIdx = 3;
			// The tab is always added at index 3 so the shape tabs land at 4 and 5. With fewer
			// than two watersheds only the panel is hidden here; updatePrecipTabEditability then
			// removes the tab and shifts the shape indices down.
			_precipWatershedCorrPanel.setVisible( _frePanel.multipleWatershedsExist() );
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText(), _precipWatershedCorrPanel);

			_shpIdx = 4;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapesPanel").getText(), _shpHyetographPanel);

			_shpTIdx = 5;
			this.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.ShapeTPanel").getText(), _shpHyetographPanel.getShapeSummaryPanel());

			// make sure the precip correlation table is active if multiple watersheds exist
			updatePrecipTabEditability();
		}

		// Both inflow and local lists, and both shape panels, are refreshed whichever type is
		// shown, so the hidden type's panels stay in step with their combo contents.
		_infPanel.siteComboListChangedAction();
		_locPanel.siteComboListChangedAction();
		
		_shpHydrographPanel.shpComboChangedAction();
		_shpHyetographPanel.shpComboChangedAction();

		showEvePanel();
	}

	public void showEvePanel() {
		if (_eveIdx >= 0) {
			this.setSelectedIndex(_eveIdx);
		}
	}

	public void showInfPanel() {
		if (_infIdx >= 0) {
			this.setSelectedIndex(_infIdx);
		}
	}

	public void showLocPanel() {
		if (_locIdx >= 0) {
			this.setSelectedIndex(_locIdx);
		}
	}

	public void showCorPanel() {
		if (_flowCorIdx >= 0) {
			this.setSelectedIndex(_flowCorIdx);
		}
	}

	public void showPrecipCorPanel() {
		if (_precCorIdx >= 0) {
			this.setSelectedIndex(_precCorIdx);
		}
	}

	public void showFrePanel() {
		if (_freIdx >= 0) {
			this.setSelectedIndex(_freIdx);
		}
	}

	public void showHyePanel() {
		if (_hyeIdx >= 0) {
			this.setSelectedIndex(_hyeIdx);
		}
	}

	public void showShpPanel() {
		if (_shpIdx >= 0) {
			this.setSelectedIndex(_shpIdx);
		}
	}

	public void showShpTPanel() {
		if (_shpTIdx >= 0) {
			this.setSelectedIndex(_shpTIdx);
		}
	}

	/**
	 * This field is not read anywhere in this class.
	 */
	HsTypeEnum _hsType = HsTypeEnum.Hydrograph;		// always build a Hydrograph Type

	////////////////////////////////////////////////////////////////////////////////
	// Methods - load data
	////////////////////////////////////////////////////////////////////////////////
	//
	public void fillPanel(HsHydrographAlt hAlt, HydrologicSamplingAlt rootAlternative) {

		// Each season resolves to an HsHydroArt; a season whose method is some other HsHydroMethod
		// gets a fresh empty HsHydroArt, so none of the later gets see a null.
		HsHydrographAlt.FloodSeasons[] values = HsHydrographAlt.FloodSeasons.values();

		Map<FloodSeasons, HsHydroArt> seasonData = new HashMap<FloodSeasons, HsHydroArt>();
		Map<FloodSeasons, List<HsHydroArtFlowData>> pffList = new HashMap<FloodSeasons, List<HsHydroArtFlowData>>();
		Map<FloodSeasons, List<HsHydroArtLFlowData>> locList = new HashMap<FloodSeasons, List<HsHydroArtLFlowData>>();
		Map<FloodSeasons, HsHydroArtCorData> flowCor = new HashMap<FloodSeasons, HsHydroArtCorData>();
		Map<FloodSeasons, HsHydroArtCorData> precCor = new HashMap<FloodSeasons, HsHydroArtCorData>();
		Map<FloodSeasons, Map<String, HsHydroArtFreqData>> freqCurve = new HashMap<FloodSeasons, Map<String, HsHydroArtFreqData>>();
		Map<FloodSeasons, HsHydroArtShpColData> precipShapeData = new HashMap<FloodSeasons, HsHydroArtShpColData>();
		Map<FloodSeasons, HsHydroArtShpColData> flowShapeData = new HashMap<FloodSeasons, HsHydroArtShpColData>();


		for (FloodSeasons value : values) {
			HsHydroMethod hsHydroMethod;
			HsHydroArt hsHydroArt;

			hsHydroMethod = hAlt.getMethod(value);
			if (hsHydroMethod instanceof HsHydroArt) {
				hsHydroArt = (HsHydroArt) hsHydroMethod;
			} else {
				hsHydroArt = new HsHydroArt();
			}
			seasonData.put(value, hsHydroArt);
			pffList.put(value, hsHydroArt.getSitePFFs());
			locList.put(value, hsHydroArt.getSiteLOCs());

			flowCor.put(value, hsHydroArt.getFlowCorData());
			precCor.put(value, hsHydroArt.getPrecipCorData());

			freqCurve.put(value, hsHydroArt.getFreqCurveMap());
			precipShapeData.put(value, hsHydroArt.getPrecipShpCol());

			flowShapeData.put(value, hsHydroArt.getFlowShpCol());
		}

		_evePanel.fillPanel(hAlt, rootAlternative);

		_infPanel.fillPanel(hAlt);

		_locPanel.fillPanel(hAlt);

		_flowLocCorrPanel.fillPanel(hAlt, true);

		// Season One is assumed to exist among the FloodSeasons values. Gage and temperature data
		// for the hyetograph panels are always taken from it.
		HsHydroArt hydroArt = seasonData.get(FloodSeasons.One);
		HsHydroArt hydroArt2 = seasonData.get(FloodSeasons.Two);

		// copy the gages and temperature data of the 1st season over to the 2nd season (if it exists)
		if ( hydroArt2 != null ) {
			// Season Two takes the same gage and temperature maps as season One, so both seasons
			// read the same station data when the panels load.
			hydroArt2.setSiteHYETOsMap(hydroArt.getSiteHYETOs());
			hydroArt2.setSiteTemperature(hydroArt.getSiteTemperatures());
		}
		
		// THEN load panels

		_precipWatershedCorrPanel.fillPanel(hAlt, false);		// fill with the correlData from the hAlt

		_frePanel.fillPanel(hAlt);

		// fill with the gage and temperature data of the 1st season
		_hyePanel.fillPanel(hydroArt.getSiteHYETOs(), hydroArt.getSiteTemperatures());

		_shpHydrographPanel.fillHydrographPanel(flowShapeData);
		
		// Flow tab state is recomputed after the hydrograph shape panel is filled. It may add or
		// remove the correlation tab and so change the shape tab indices.
		updateFlowTabEditability();

		_shpHyetographPanel.fillHyetographPanel(precipShapeData, hydroArt.getSiteHYETOs(), hydroArt.getSiteTemperatures());

		updatePrecipTabEditability();
	}

	/**
	 * The method returns false for a null alternative. Each tab's save is skipped once an earlier
	 * one fails, because && stops evaluating on the first false. Every season's method on hAlt is
	 * replaced with a new HsHydroArt before any panel saves, so a failed save still leaves hAlt
	 * holding the new, partly filled objects.
	 */
	public boolean savePanel(HsHydrographAlt hAlt) {
		boolean isOK = true;

		if (hAlt == null) {
			return false;
		}

		FloodSeasons[] values = HsHydrographAlt.FloodSeasons.values();

		Map<FloodSeasons, HsHydroArt> seasonData = new HashMap<FloodSeasons, HsHydroArt>();
		Map<FloodSeasons, List<HsHydroArtFlowData>> pffList = new HashMap<FloodSeasons, List<HsHydroArtFlowData>>();
		Map<FloodSeasons, List<HsHydroArtLFlowData>> locList = new HashMap<FloodSeasons, List<HsHydroArtLFlowData>>();
		Map<FloodSeasons, HsHydroArtCorData> flowCor = new HashMap<FloodSeasons, HsHydroArtCorData>();
		Map<FloodSeasons, HsHydroArtCorData> precipCor = new HashMap<FloodSeasons, HsHydroArtCorData>();
		Map<FloodSeasons, Map<String, HsHydroArtFreqData>> freqCurve = new HashMap<FloodSeasons, Map<String, HsHydroArtFreqData>>();
		Map<FloodSeasons, HsHydroArtShpColData> flowShapeData = new HashMap<FloodSeasons, HsHydroArtShpColData>();
		Map<FloodSeasons, HsHydroArtShpColData> precipShapeData = new HashMap<FloodSeasons, HsHydroArtShpColData>();

		//
		// create blank HsHydroArt objects for all FloodSeasons
		// we will then fill them all at once starting with the Evepanel
		//
		for (FloodSeasons value : values) {
			// Each collection is created empty and registered on the season object, and the maps
			// below hold those same instances. Panels that fill the map entries therefore fill the
			// season data directly.
			HsHydroArt hydroArt = new HsHydroArt();

			seasonData.put(value, hydroArt);
			hydroArt.setSiteTemperature(new LinkedHashMap<String, List<HsHydroArtTemperatureData>>());
			hydroArt.setSitePFFs(new ArrayList<HsHydroArtFlowData>());
			hydroArt.setSiteLOCs(new ArrayList<HsHydroArtLFlowData>());
			hydroArt.setFlowShpCol(new HsHydroArtShpColData());
			hydroArt.setFlowCorData(new HsHydroArtCorData());
			hydroArt.setFreqCurveMap(new LinkedHashMap<String, HsHydroArtFreqData>());
			hydroArt.setSiteHYETOsMap(new LinkedHashMap<String, List<HsHydroArtHyetoData>>());
			hydroArt.setPrecipShpCol(new HsHydroArtShpColData());
			hydroArt.setPrecipCorData(new HsHydroArtCorData());

			hAlt.setMethod(value, hydroArt);

			pffList.put(value, hydroArt.getSitePFFs());
			locList.put(value, hydroArt.getSiteLOCs());
			flowCor.put(value, hydroArt.getFlowCorData());
			precipCor.put(value, hydroArt.getPrecipCorData());
			freqCurve.put(value, hydroArt.getFreqCurveMap());
			
			precipShapeData.put(value, hydroArt.getPrecipShpCol());
			flowShapeData.put(value, hydroArt.getFlowShpCol());
		}

		//
		// Save the Event Panel
		// Event panel operates on the entire Alternative and all Flood Seasons
		//

		if (_eveIdx >= 0) {
			isOK = isOK && _evePanel.savePanel(hAlt);
		}

		//
		// This represents the Flow/Inflow Tab
		// or the list of site flows panels
		//
		if (_infIdx >= 0) {
			isOK = isOK && _infPanel.savePanel(pffList);
		}

		//
		// This represents the LocalFlow Tab
		// or the list of site local flows panels
		//
		if (_locIdx >= 0) {
			isOK = isOK && _locPanel.savePanel(locList);
		}

		//
		// This represents the Correlation Tab(s)
		// for the flow.
		//
		if (_flowCorIdx >= 0) {
			isOK = isOK && _flowLocCorrPanel.savePanel(flowCor);
		}

		//
		// This represents the Correlation Tab(s)
		// for the Precipitation Watersheds.
		//
		if (_precCorIdx >= 0) {
			isOK = isOK && _precipWatershedCorrPanel.savePanel(precipCor);
		}

		//
		// This represents the Frequency Tab
		//
		if (_freIdx >= 0) {
			isOK = isOK && _frePanel.savePanel(freqCurve);
		}

		//
		// This represents the Hyetograph Tab
		//
		if (_hyeIdx >= 0) {

			// One gage map and one temperature map are filled once and then set on every season,
			// so all seasons share the same instances.
			Map<String, List<HsHydroArtHyetoData>> hyeList = new HashMap<String, List<HsHydroArtHyetoData>>();
			Map<String, List<HsHydroArtTemperatureData>> tempList = new HashMap<String, List<HsHydroArtTemperatureData>>();

			isOK = isOK && _hyePanel.savePanel(hyeList, tempList);

			for (FloodSeasons value : values) {
				final HsHydroArt hydroArt = seasonData.get(value);

				hydroArt.setSiteHYETOsMap(hyeList);
				hydroArt.setSiteTemperature(tempList);
			}
		}

		//
		// This represents the Shapes Tab(s)
		// for the Flow and Precipitation
		//
		if (_shpIdx >= 0) {
			// The shape panel is chosen by the alternative's stored type, not by which tabs are
			// shown.
			if ( HsTypeEnum.Hydrograph.equals( hAlt.getType() ) ) {
				isOK = isOK && _shpHydrographPanel.savePanel(flowShapeData);
			}
			else {
				isOK = isOK && _shpHyetographPanel.savePanel(precipShapeData);
			}
		}

		return isOK;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Methods - manage data
	////////////////////////////////////////////////////////////////////////////////
	//
	public void updateInfSites(List<String> infSites) {

		// send the list of inflow location to the local flow and correlation panels
		_locPanel.setLinkList(infSites);
		_flowLocCorrPanel.setSiteList(infSites);

		if (_infIdx >= 0) {
			_shpHydrographPanel.setInfList(infSites);
			_anyInfSites = (infSites.size() > 0);
		}
		else {
			_shpHydrographPanel.setInfList( new ArrayList<String>() ); //empty
			_anyInfSites = false;
		}

		if (_locIdx >= 0) {
			setEnabledAt(_locIdx, _anyInfSites);
		}

		if (_flowCorIdx >= 0) {
			setEnabledAt(_flowCorIdx, _anyInfSites);
		}

		if (_shpIdx >= 0) {
			// A shape tab is enabled if any inflow, local or hyetograph site exists. _anyHyeSites
			// is never set in this class, so it stays false.
			setEnabledAt(_shpIdx, (_anyInfSites || _anyLocSites || _anyHyeSites));
		}

		if (_shpTIdx >= 0) {
			setEnabledAt(_shpTIdx, (_anyInfSites || _anyLocSites || _anyHyeSites));
		}
	}

	public void updateLocSites(List<String> locSites) {

		if (_locIdx >= 0) {
			_shpHydrographPanel.setLocList(locSites);
			_anyLocSites = (!locSites.isEmpty());
		}
		else {
			_shpHydrographPanel.setLocList( new ArrayList<String>() );		// empty list
			_anyLocSites = false;
		}

		if (_shpIdx >= 0) {
			setEnabledAt(_shpIdx, (_anyInfSites || _anyLocSites || _anyHyeSites));
		}
	}


	/**
	 * This enables the shape summary tab only when at least one shape set exists, then selects the
	 * shapes tab.
	 */
	public void updateShpSets(List<String> shpSets) {
		_anyShpSets = (shpSets.size() > 0);

		if (_shpTIdx >= 0) {
			setEnabledAt(_shpTIdx, _anyShpSets);
		}

		// Show the Shape Tab Panel.
		showShpPanel();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Getters/Setters
	////////////////////////////////////////////////////////////////////////////////
	//
	public List<String> getInfList() {
		return _infPanel.getInfList();
	}

	public List<String> getLocList() {
		return _locPanel.getLocList();
	}

	public void removeInf(String flowName) {
		_infPanel.removeInf(flowName);
	}

	public void removeLoc(String flowName) {
		_locPanel.removeLoc(flowName);
	}

	public HsHydroArtFlowData getInf(String flowName, HsHydrographAlt.FloodSeasons season) {
		return (HsHydroArtFlowData) _infPanel.getInf(flowName, season);
	}

	public HsHydroArtLFlowData getLoc(String flowName, HsHydrographAlt.FloodSeasons season) {
		return _locPanel.getLoc(flowName, season);
	}

	public HsHydroArtInfPanel getArtInfPanel() {
		return _infPanel;
	}
	public HsHydroArtLocPanel getArtLocPanel() {
		return _locPanel;
	}
	public HsHydroArtCorPanel getArtCorPanel() {
		return _flowLocCorrPanel;
	}
	public HsHydroArtFreqPanel getArtFrePanel() {
		return _frePanel;
	}
	public HsHydroArtHyePanel getArtHyePanel() {
		return _hyePanel;
	}

	public HsHydroArtShpPanel getArtShpPanel() {
		return _shpHydrographPanel;
	}


	@Override
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		// "watershed" events come from _frePanel and "location" events from _infPanel. Both panels
		// notify this pane, and the two names are handled independently.
		if (evt != null && "watershed".equals(evt.getPropertyName())) {
			// the Frequency panel changed the number of watersheds that exist..
			updatePrecipTabEditability();
		}

		if (evt != null && "location".equals(evt.getPropertyName())) {
			// the Inflow panel changed the number of locations that exist..
			updateFlowTabEditability();
		}
	}

	/**
	 * This does nothing unless the Frequency tab is present, which means the Hyetograph layout.
	 * Tab 2 (hyetograph) and the shape tabs are enabled only when watersheds exist.
	 */
	private void updatePrecipTabEditability() {
		if (_freIdx < 0) {
			return;
		}

		// Set the Enabled/Editable status of the Hyetograph Tab
		// if ANY Watersheds defined
		setEnabledAt(_hyeIdx, _frePanel.doWatershedsExist() );

		// Determine if the correlation tab should be visible
		// if > 1 Watersheds defined
		if (_frePanel.multipleWatershedsExist()) {
			// show the tab if it is not there
			if ( _precCorIdx < 0) {
				// The precipitation correlation tab always sits at index 3, after Event, Frequency
				// and Hyetograph. Inserting it shifts the two shape tabs from 3 and 4 up to 4 and
				// 5, so their cached indices are rewritten here to keep the show and enable calls
				// pointing at the right tabs.
				_precCorIdx = 3;	// index where precip correlation tab should be
				this.insertTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText(), null, _precipWatershedCorrPanel, null, _precCorIdx);
				_shpIdx = 4;
				_shpTIdx = 5;
			}
		} else {
			// remove the tab if it exists
			if (_precCorIdx > 0) {
				// Removing the correlation tab moves the shape tabs down one slot, from 4 and 5 to
				// 3 and 4. The cached indices must follow, or setEnabledAt would hit the wrong tab
				// or go out of range.
				this.removeTabAt(_precCorIdx);
				_precCorIdx = -1;
				_shpIdx = 3;
				_shpTIdx = 4;
			}
		}

		// enable the shape tabs if any watersheds exist
		setEnabledAt(_shpIdx, _frePanel.doWatershedsExist() );
		setEnabledAt(_shpTIdx, _frePanel.doWatershedsExist());
	}

	/**
	 * This does nothing unless the Inflow tab is present, which means the Hydrograph layout. The
	 * local tab and the shape tabs are enabled only when locations exist.
	 */
	private void updateFlowTabEditability() {
		if (_infIdx < 0) {
			return;
		}

		// Set the Enabled/Editable status of the Flow Local Tab
		// if ANY Locations defined
		setEnabledAt(_locIdx, _infPanel.doLocationsExist() );

		// Determine if the correlation tab should be visible
		// if > 1 Locations defined
		if (_infPanel.multipleLocationsExist()) {
			// show the tab if it is not there
			if ( _flowCorIdx < 0) {
				// The flow correlation tab always sits at index 3, after Event, Inflow and Local.
				// Inserting it pushes the shape tabs from 3 and 4 to 4 and 5.
				_flowCorIdx = 3;	// index where flow correlation tab should be
				this.insertTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.CorrelPanel").getText(), null, _flowLocCorrPanel, null, _flowCorIdx);
				_shpIdx = 4;
				_shpTIdx = 5;
			}
		} else {
			// remove the tab if it exists
			if (_flowCorIdx > 0) {
				// Removing the tab drops the shape tabs from 4 and 5 to 3 and 4; the cached
				// indices are updated to match.
				this.removeTabAt(_flowCorIdx);
				_flowCorIdx = -1;
				_shpIdx = 3;
				_shpTIdx = 4;
			}
		}

		// make sure the hydrograph shapes tabs are active if locations exist
		setEnabledAt(_shpIdx, _infPanel.doLocationsExist() );
		setEnabledAt(_shpTIdx, _infPanel.doLocationsExist());
	}
}
