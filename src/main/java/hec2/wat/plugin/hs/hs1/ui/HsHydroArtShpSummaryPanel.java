package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.EnabledJPanel;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookup.Result;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;

/**
 * Main hydroarts summary panel, depending on the desired season form (one or two) 
 * this panel will display a card layout that it would be the season tabs with
 * two seasons or just the one season panel with one season.
 *
 */
public class HsHydroArtShpSummaryPanel extends EnabledJPanel {

	private static final long serialVersionUID = -2577474994126012363L;
	
	private HsHydroArtShpSummarySeasonPanel _pffSeasonOnePanel;
	private HsHydroArtShpSummarySeasonPanel _pffSeasonTwoPanel;

	JPanel _hsHydroFlowCardPanel;
	JTabbedPane _hsShpSummaryTabbedPane;
	JPanel _oneSeasonContainerPanel;
	JPanel _seasonOneTabbedPaneContainer;
	JPanel _seasonTwoTabbedPaneContainer;
	HsHydroArtShpPanel _shapePanel;
	
	/**
	 * Creates the summary season panels for the season panels of the given shape panel
	 * @param shapePanel
	 */
	public HsHydroArtShpSummaryPanel(HsHydroArtShpPanel shapePanel) {
		// The shape panel must already have its season panels, because buildControls reads them.
		_shapePanel = shapePanel;
		buildControls();
	}

	
	protected void buildControls() {
		setLayout(new GridBagLayout());
		// card layout panel with one season panel and a season tabbed pane with two seasons
		_hsHydroFlowCardPanel = new JPanel(new CardLayout());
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
		_hsShpSummaryTabbedPane = new JTabbedPane();
		
		// create the summary panels for the shape panel's season panels
		_pffSeasonOnePanel = new HsHydroArtShpSummarySeasonPanel(_shapePanel.getShapeSeasonPanel(FloodSeasons.One));
		_pffSeasonTwoPanel = new HsHydroArtShpSummarySeasonPanel(_shapePanel.getShapeSeasonPanel(FloodSeasons.Two));
		
		_hsHydroFlowCardPanel.add(_oneSeasonContainerPanel, "ONE_SEASON");
		_hsHydroFlowCardPanel.add(_hsShpSummaryTabbedPane, "TWO_SEASON");

		// Tab 0 holds season one and tab 1 holds season two, matching the indices used in
		// updateSeasonsNames.
		_hsShpSummaryTabbedPane.add("", _seasonOneTabbedPaneContainer);
		_hsShpSummaryTabbedPane.add("", _seasonTwoTabbedPaneContainer);

		// add the second season panel to the tabbed pane
		_seasonTwoTabbedPaneContainer.add(_pffSeasonTwoPanel, BorderLayout.CENTER);
	}

    InstanceContent mIc = new InstanceContent();
    Lookup mLocalLookup = new AbstractLookup(mIc);

    public Lookup getLookup() {
        // Nothing adds content to this lookup here, so it stays empty unless content is put into
        // mIc elsewhere.
        return mLocalLookup;
    }
	Lookup mGlobalLookup = Lookups.singleton(this);

	public void setGlobalLookup(final Lookup lookup) {
		mGlobalLookup = lookup;
    	
		// Handle the HsHydrographAltForm 1 Season or 2 Season Change
		Result<FloodSeasons> lookupResult = mGlobalLookup.lookupResult(FloodSeasons.class);
    	Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();

        // The current form is applied now, and later changes arrive through the listener. When
        // several instances are present, the last one wins.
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

        // A listener is attached to each SeasonNameData, and the same instance seen again gets
        // another listener.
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

	public void fillPanel() {
		_pffSeasonOnePanel.fillPanel();
		_pffSeasonTwoPanel.fillPanel();
	}	
	
	private void updateSeasonsNames(SeasonNameData data) {
		String seasonName = data.getSeasonName(FloodSeasons.One);
		_hsShpSummaryTabbedPane.setTitleAt(0,(null != seasonName ? seasonName : ""));
		seasonName = data.getSeasonName(FloodSeasons.Two);
		_hsShpSummaryTabbedPane.setTitleAt(1,(null != seasonName ? seasonName : ""));
		
		data.addPropertyChangeListener(new PropertyChangeListener() {
				
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
	    	Object newValue = evt.getNewValue();
	    	// This is one or two season form, not lookup, new user-specific names
    		if (FloodSeasons.One.toString().equals(evt.getPropertyName())) {
    			_hsShpSummaryTabbedPane.setTitleAt(0, (null != newValue ? newValue.toString() : ""));
    		} else {
    			_hsShpSummaryTabbedPane.setTitleAt(1, (null != newValue ? newValue.toString() : ""));
    		}
			}
		});
	}	

	public void updateSeasonsComponents(FloodSeasons floodSeason) {
		// Null or any non-One value shows the two-season tabbed pane.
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
		// The season one panel is moved between containers, since a component can have only one
		// parent.
		_seasonOneTabbedPaneContainer.remove(_pffSeasonOnePanel);
		_oneSeasonContainerPanel.add(_pffSeasonOnePanel, BorderLayout.CENTER);
	}
	
	/**
	 * Shows a tabbed pane with two season panels
	 */
	private void showTwoSeasonsForm() {
		((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "TWO_SEASON");
		_oneSeasonContainerPanel.remove(_pffSeasonOnePanel);
		_seasonOneTabbedPaneContainer.add(_pffSeasonOnePanel,BorderLayout.CENTER);
	}

	HsHydroArtShpSummarySeasonPanel getSeasonPanel(FloodSeasons season) {
		// A null season throws a NullPointerException here, unlike
		// HsHydroArtShpPanel.getShapeSeasonPanel, which returns null.
		switch (season) {
		case One:
			return _pffSeasonOnePanel;

		case Two:
			return _pffSeasonTwoPanel;
		}
		
		return null;
	}	
}
