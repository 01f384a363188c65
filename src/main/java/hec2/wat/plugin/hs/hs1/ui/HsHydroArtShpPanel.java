/*
 * Builds a panel that shows the season shape editors either as one bare season-one panel or as two
 * tabs, one per season, switched through a card layout. The constructor creates both season panels
 * (hydrograph or hyetograph, chosen by the HsTypeEnum), then a summary panel that reads those
 * season panels back through getShapeSeasonPanel, and finally registers the season panels as
 * listeners. After construction, setGlobalLookup picks the one- or two-season form and the tab
 * titles from the FloodSeasons and SeasonNameData found in the given lookup, and keeps them
 * updated. Property changes received by this panel are re-fired to both season panels, and the
 * fill, save and list methods pass each season's data to its own panel.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt.HsTypeEnum;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookup.Result;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;
import rma.util.lookup.ProxyLookup;

/**
 * Main hydroarts panel, depending on the desired season form (one or two) 
 * this panel will display a card layout that it would be the season tabs with
 * two seasons or just the one season panel with one season.
 * It also creates the SeasonPanels for hydrograph or hyetograph
 *
 */
public class HsHydroArtShpPanel extends EnabledJPanel implements PropertyChangeListener{

	private static final long serialVersionUID = -2577474994126012363L;
	
	/**
	 * Moves between the single-season container and the first tab, depending on the form shown.
	 */
	private HsHydroArtShpSeasonPanel _pffSeasonOnePanel;
	/**
	 * Always stays in the second tab's container.
	 */
	private HsHydroArtShpSeasonPanel _pffSeasonTwoPanel;

	/**
	 * Holds two cards, "ONE_SEASON" and "TWO_SEASON"; CardLayout shows the first one added until a
	 * form is chosen.
	 */
	JPanel _hsHydroFlowCardPanel;
	JTabbedPane _hsHydroFlowSeasonTabbedPane;
	JPanel _oneSeasonContainerPanel;
	JPanel _seasonOneTabbedPaneContainer;
	JPanel _seasonTwoTabbedPaneContainer;
	/**
	 * One summary panel, shared by both season panels.
	 */
	private HsHydroArtShpSummaryPanel _shpTPanel;
	private HsTypeEnum _type;
	
	/**
	 * Creates the SeasonPanels for hydrograph or hyetograph depending on the HsTypeEnum
	 * @param type
	 */
	public HsHydroArtShpPanel(HsTypeEnum type) {
		_type = type;
		// This is a global Swing default, so it affects every popup menu created afterwards, not
		// only this panel's; with false, the click that closes a popup also reaches the component
		// under it.
		UIManager.put("PopupMenu.consumeEventOnClose",false);
		buildControls();
		// The season panels exist only after buildControls, so this must come second.
		addListeners();
	}

	public HsHydroArtShpSummaryPanel getShapeSummaryPanel() {
		return _shpTPanel;
	}
	
	/**
	 * Also called by the summary panel's constructor, which runs inside buildControls, so both
	 * season panels must already be assigned by then.
	 */
	public HsHydroArtShpSeasonPanel getShapeSeasonPanel(FloodSeasons season) {
		if (null == season) {
			return null;
		}
		
		switch (season) {
		case One:
			return _pffSeasonOnePanel;
		case Two:
			return _pffSeasonTwoPanel;
		}
		
		return null;
	}
	/**
	 * Registers the SeasonPanels (One and two seasons) as property change listeners of this panel
	 */
	protected void addListeners() {
		// Both panels then receive every event re-fired by propertyChange.
		addPropertyChangeListener(_pffSeasonOnePanel);
		addPropertyChangeListener(_pffSeasonTwoPanel);		
	}

	protected void buildControls() {
		setLayout(new GridBagLayout());

		// card layout panel with one season panel and a season tabbed pane with two seasons
		_hsHydroFlowCardPanel = new JPanel(new CardLayout());
		// A single cell with weight 1 and fill BOTH lets the card panel take the whole area of
		// this panel.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(_hsHydroFlowCardPanel, gbc);

		_oneSeasonContainerPanel = new JPanel(new BorderLayout());
		_seasonOneTabbedPaneContainer = new JPanel(new BorderLayout());
		_seasonTwoTabbedPaneContainer = new JPanel(new BorderLayout());
		_hsHydroFlowSeasonTabbedPane = new JTabbedPane();

		// create the season panels depending on hydrograph/hyetograph
		_pffSeasonOnePanel = HsHydroArtShpSeasonPanel.getInstance(_type, FloodSeasons.One);
		_pffSeasonTwoPanel = HsHydroArtShpSeasonPanel.getInstance(_type, FloodSeasons.Two);

		// These card names must match the ones passed to CardLayout.show in the two show methods.
		_hsHydroFlowCardPanel.add(_oneSeasonContainerPanel, "ONE_SEASON");
		_hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPane, "TWO_SEASON");

		// Tab titles start empty; updateSeasonsNames relies on season one being at index 0 and
		// season two at index 1.
		_hsHydroFlowSeasonTabbedPane.add("", _seasonOneTabbedPaneContainer);
		_hsHydroFlowSeasonTabbedPane.add("", _seasonTwoTabbedPaneContainer);

		// add the second season panel to the tabbed pane
		_seasonTwoTabbedPaneContainer.add(_pffSeasonTwoPanel, BorderLayout.CENTER);
		
		// add the ShapeSummary panel
		_shpTPanel = new HsHydroArtShpSummaryPanel(this);
		_pffSeasonOnePanel.setShapeSummaryPanel(_shpTPanel);
		_pffSeasonTwoPanel.setShapeSummaryPanel(_shpTPanel);
	}

    InstanceContent mIc = new InstanceContent();
    Lookup mLocalLookup = new AbstractLookup(mIc);
    Lookup mProxyLookup;

    public Lookup getLookup() {
    	// Built on first call and then kept; it merges this panel's own lookup with the summary
    	// panel's.
    	if (mProxyLookup == null) 
    		mProxyLookup = new ProxyLookup(new Lookup[]{mLocalLookup, getShapeSummaryPanel().getLookup()});
        return mProxyLookup;
    }
	/**
	 * Until setGlobalLookup replaces it, this lookup holds only this panel.
	 */
	Lookup mGlobalLookup = Lookups.singleton(this);

	public void setGlobalLookup(final Lookup lookup) {
		// Current lookup contents are applied at once, then listeners apply later changes.
		mGlobalLookup = lookup;
		// Pass the lookup to summary panel
		getShapeSummaryPanel().setGlobalLookup(lookup);
    	
		// Handle the HsHydrographAltForm 1 Season or 2 Season Change
		Result<FloodSeasons> lookupResult = mGlobalLookup.lookupResult(FloodSeasons.class);
    	Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();

        // If the lookup holds several FloodSeasons values, the last one iterated decides the form;
        // if it holds none, the form stays as it is.
        for(FloodSeasons allInstance : allInstances) {
        	updateSeasonsComponents(allInstance);
        }
        lookupResult.addLookupListener(new LookupListener() {
			
			@Override
			public void resultChanged(LookupEvent ev) {
				Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();

		        for(FloodSeasons allInstance : allInstances) {
		        	updateSeasonsComponents(allInstance);
		        }
			}
		});

        // Handle the HsHydrographAltForm SeasonNameData
		final Result<SeasonNameData> seasonNames = mGlobalLookup.lookupResult(SeasonNameData.class);
        Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();

        for(SeasonNameData allInstance : allNameInstances) {
        	updateSeasonsNames(allInstance);
        }
        seasonNames.addLookupListener(new LookupListener() {
			
			@Override
			public void resultChanged(LookupEvent ev) {
				Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();

		        for(SeasonNameData allInstance : allNameInstances) {
		        	updateSeasonsNames(allInstance);
		        }
			}
		});
	}	

	private void updateSeasonsNames(SeasonNameData data) {
		// A null name becomes an empty title.
		String seasonName = data.getSeasonName(FloodSeasons.One);
		_hsHydroFlowSeasonTabbedPane.setTitleAt(0,(null != seasonName ? seasonName : ""));
		seasonName = data.getSeasonName(FloodSeasons.Two);
		_hsHydroFlowSeasonTabbedPane.setTitleAt(1,(null != seasonName ? seasonName : ""));
		
		// Later renames arrive through the data object itself, not through the lookup; a property
		// named by FloodSeasons.One's string form sets tab 0, and any other property name sets tab
		// 1.
		data.addPropertyChangeListener(new PropertyChangeListener() {
				
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
	    	Object newValue = evt.getNewValue();
	    	// This is one or two season form, not lookup, new user-specific names
    		if (FloodSeasons.One.toString().equals(evt.getPropertyName())) {
    			_hsHydroFlowSeasonTabbedPane.setTitleAt(0, (null != newValue ? newValue.toString() : ""));
    		} else {
    			_hsHydroFlowSeasonTabbedPane.setTitleAt(1, (null != newValue ? newValue.toString() : ""));
    		}
			}
		});
	}
	
	/**
	 * Any value other than One, including null, selects the two-tab form; for example, Two shows
	 * "TWO_SEASON" and moves season one into the first tab.
	 */
	public void updateSeasonsComponents(FloodSeasons floodSeason) {
		if (FloodSeasons.One.equals(floodSeason)) {
			showOneSeasonForm();
		}
		else {
			showTwoSeasonsForm();
		}
	}
	
	/**
	 * Only shows season one form panel.
	 */
	private void showOneSeasonForm() {
		((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "ONE_SEASON");
		// A Swing component has only one parent, so the season-one panel is taken out of the first
		// tab before it goes into the single-season container.
		_seasonOneTabbedPaneContainer.remove(_pffSeasonOnePanel);
		_oneSeasonContainerPanel.add(_pffSeasonOnePanel, BorderLayout.CENTER);
	}
	
	/**
	 * Shows a tabbed pane with two season panels
	 */
	private void showTwoSeasonsForm() {
		((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "TWO_SEASON");
		// The reverse move: out of the single-season container and back into the first tab.
		_oneSeasonContainerPanel.remove(_pffSeasonOnePanel);
		_seasonOneTabbedPaneContainer.add(_pffSeasonOnePanel,BorderLayout.CENTER);
	}
	
	void setLocList(List<String> locSites) {
		// Only the season-one panel's class is checked before both panels are cast.
		if (!(_pffSeasonOnePanel instanceof HsHydroArtShpHydrographPanel)) {
			throw new UnsupportedOperationException("Attempting to fill non-hydrograph panel with hydrogaph information");
		}
		
		((HsHydroArtShpHydrographPanel)_pffSeasonOnePanel).setLocList(locSites);
		((HsHydroArtShpHydrographPanel)_pffSeasonTwoPanel).setLocList(locSites);				
	}
	
	void fillHydrographPanel(Map<FloodSeasons, HsHydroArtShpColData> shpCol) {
		if (!(_pffSeasonOnePanel instanceof HsHydroArtShpHydrographPanel)) {
			throw new UnsupportedOperationException("Attempting to fill non-hydrograph panel with hydrogaph information");
		}
		
		((HsHydroArtShpHydrographPanel)_pffSeasonOnePanel).fillPanel((null != shpCol.get(FloodSeasons.One) ? shpCol.get(FloodSeasons.One) : new HsHydroArtShpColData()));
		((HsHydroArtShpHydrographPanel)_pffSeasonTwoPanel).fillPanel((null != shpCol.get(FloodSeasons.Two) ? shpCol.get(FloodSeasons.Two) : new HsHydroArtShpColData()));
	}
	
	public void fillHyetographPanel(Map<FloodSeasons, HsHydroArtShpColData> shpCol, Map<String,List<HsHydroArtHyetoData>> siteHYETOs, Map<String,List<HsHydroArtTemperatureData>> siteTemperatures) {
		if (!(_pffSeasonOnePanel instanceof HsHydroArtShpHyetographPanel)) {
			throw new UnsupportedOperationException("Attempting to fill non-hyetograph panel with hyetogaph information");
		}
		
		// Same default as in fillHydrographPanel, applied per season before each call.
		HsHydroArtShpColData season1Shp = (null != shpCol.get(FloodSeasons.One) ? shpCol.get(FloodSeasons.One) : new HsHydroArtShpColData());
		HsHydroArtShpColData season2Shp = (null != shpCol.get(FloodSeasons.Two) ? shpCol.get(FloodSeasons.Two) : new HsHydroArtShpColData());
		((HsHydroArtShpHyetographPanel)_pffSeasonOnePanel).fillPanel(season1Shp, siteHYETOs,siteTemperatures);
		((HsHydroArtShpHyetographPanel)_pffSeasonTwoPanel).fillPanel(season2Shp, siteHYETOs,siteTemperatures);
	}


	void setInfList(List<String> infSites) {
		if (!(_pffSeasonOnePanel instanceof HsHydroArtShpHydrographPanel)) {
			throw new UnsupportedOperationException("Attempting to fill non-hydrograph panel with hydrogaph information");
		}
		
		((HsHydroArtShpHydrographPanel)_pffSeasonOnePanel).setInfList(infSites);
		((HsHydroArtShpHydrographPanel)_pffSeasonTwoPanel).setInfList(infSites);				
	}
	
	/**
	 * The && short-circuits: if season one's save returns false, season two is not saved. Missing
	 * map entries are passed on as null.
	 */
	boolean savePanel(Map<FloodSeasons, HsHydroArtShpColData> shpCol) {
		return _pffSeasonOnePanel.savePanel(shpCol.get(FloodSeasons.One)) &&
		_pffSeasonTwoPanel.savePanel(shpCol.get(FloodSeasons.Two));
	}
	
	void shpComboChangedAction() {
		_pffSeasonOnePanel.shpComboChangedAction();
		_pffSeasonTwoPanel.shpComboChangedAction();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires the event under its own name, so both registered season panels receive it;
		// PropertyChangeSupport skips the event when the old and new values are equal and
		// non-null.
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
