package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;

/**
 * Shows either one season form alone or two season forms in tabs. A CardLayout switches between
 * the two views, and the season-one form is moved between them.
 */
public class HsHydroArtShpTPanel extends EnabledJPanel {
    // Fields
    private static final long serialVersionUID = -2577474994126012363L;
    private HsHydroArtShpPanel _pffSeasonOnePanel;
    private HsHydroArtShpPanel _pffSeasonTwoPanel;
    JPanel _hsHydroFlowCardPanel;
    JTabbedPane _hsHydroFlowSeasonTabbedPane;
    JPanel _oneSeasonContainerPanel;
    JPanel _seasonOneTabbedPaneContainer;
    JPanel _seasonTwoTabbedPaneContainer;

    //Constructor
    public HsHydroArtShpTPanel() {
        // Global UIManager default: the click that closes a popup menu is passed on
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        buildControls();
        addListeners();
    }

    protected void addListeners() {
    }

    // Constructing the UI
    protected void buildControls() {

        // Making the overall card panel and constraints ----------------------
        setLayout(new GridBagLayout());
        // The card panel with one season form and tabbed pane with two season forms
        _hsHydroFlowCardPanel = new JPanel(new CardLayout());

        // One constraints object is enough because the card panel is the only child. It fills the
        // whole panel with weight 1 in both directions.
        GridBagConstraints gbc = new GridBagConstraints();

        // All components will have their x, and y weights set to 1,
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);

        // The card layout panel that contains one season Form or tabbed pane with two season Forms will be added to our HsHydroArtShpTPanel
        add(_hsHydroFlowCardPanel, gbc);

        // One season ---------------------------
        // Creating the containers that will hold the HsHydroArtShpPanel forms
        _oneSeasonContainerPanel = new JPanel(new BorderLayout());  // The _pffSeasonOnePanel will be added at the "Center" when needed
        // Creating the containers for 2 seasons
        _seasonOneTabbedPaneContainer = new JPanel(new BorderLayout());
        _seasonTwoTabbedPaneContainer = new JPanel(new BorderLayout());

        // TABBED PANE ---------------
        _hsHydroFlowSeasonTabbedPane = new JTabbedPane();

        // We add the panels to the CardLayout
        _hsHydroFlowCardPanel.add(_oneSeasonContainerPanel, "ONE_SEASON");
        // These card names must match the strings passed to CardLayout.show in showOneSeasonForm
        // and showTwoSeasonsForm. A mismatch makes show do nothing.
        _hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPane, "TWO_SEASON");

        // Add the season containers to our tabbedPane
        _hsHydroFlowSeasonTabbedPane.add("", _seasonOneTabbedPaneContainer);
        // Tabs start with empty titles, and updateSeasonsNames sets them later.
        _hsHydroFlowSeasonTabbedPane.add("", _seasonTwoTabbedPaneContainer);

        // Create the season forms (hydrograph type: setLocList and setInfList need it) and add the
        // season two form to its container panel
        _pffSeasonOnePanel = new HsHydroArtShpPanel(HydrologicSamplingAlt.HsTypeEnum.Hydrograph);
        _pffSeasonTwoPanel = new HsHydroArtShpPanel(HydrologicSamplingAlt.HsTypeEnum.Hydrograph);
        _seasonTwoTabbedPaneContainer.add(_pffSeasonTwoPanel, BorderLayout.CENTER);
    }

    public void fillPanel() {
    }

    // Updating UI
    private void updateSeasonsNames(final SeasonNameData data) {
        String seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.One);
        // Tab indices 0 and 1 follow the order in which the containers were added to the tabbed
        // pane. A null season name shows as an empty title.
        _hsHydroFlowSeasonTabbedPane.setTitleAt(0, (seasonName != null) ? seasonName : "");
        seasonName = data.getSeasonName(HsHydrographAlt.FloodSeasons.Two);
        _hsHydroFlowSeasonTabbedPane.setTitleAt(1, (seasonName != null) ? seasonName : "");
        // A new listener is added on every call. An event named after season One retitles tab 0,
        // and an event with any other property name retitles tab 1.
        data.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object newValue = evt.getNewValue();
                if (HsHydrographAlt.FloodSeasons.One.toString().equals(evt.getPropertyName())) {
                    _hsHydroFlowSeasonTabbedPane.setTitleAt(0, (newValue != null) ? newValue.toString() : "");
                } else {
                    _hsHydroFlowSeasonTabbedPane.setTitleAt(1, (newValue != null) ? newValue.toString() : "");
                }
            }
        });
    }


    public void updateSeasonsComponents(HsHydrographAlt.FloodSeasons floodSeason) {
        // Only FloodSeasons.One picks the single-form view. Any other value, null included, shows
        // the two-tab view.
        if (HsHydrographAlt.FloodSeasons.One.equals(floodSeason)) {
            showOneSeasonForm();
        } else {
            showTwoSeasonsForm();
        }
    }

    /**
     * Transfers the pff One season form to the one season container.
     */
    private void showOneSeasonForm() {
        ((CardLayout) _hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "ONE_SEASON");
        // A Swing component has only one parent, so the form is taken out of the tab container
        // before it is placed in the single-season container. This lets the same season-one form,
        // and what was entered in it, move between the two views.
        _seasonOneTabbedPaneContainer.remove(_pffSeasonOnePanel);
        _oneSeasonContainerPanel.add(_pffSeasonOnePanel, "Center");
    }

    /**
     * Transfers the pff One season form back to the tabbed pane.
     */
    private void showTwoSeasonsForm() {
        ((CardLayout) _hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "TWO_SEASON");

        // Remove the pff form from one season panel and add back to tab pane.
        _oneSeasonContainerPanel.remove(_pffSeasonOnePanel);
        // Moves the season-one form back into the first tab. Without this, the first tab would
        // stay empty after the one-season view had been shown.
        _seasonOneTabbedPaneContainer.add(_pffSeasonOnePanel, "Center");
    }

    // Update Component Functionality

    void setLocList(List<String> locSites) {
        // Both season forms get the same site list, so they offer the same choices.
        _pffSeasonOnePanel.setLocList(locSites);
        _pffSeasonTwoPanel.setLocList(locSites);
    }

    void setHyeList(List<String> hyeSites) {
        _pffSeasonOnePanel.setLocList(hyeSites);
        _pffSeasonTwoPanel.setLocList(hyeSites);
    }

    void fillPanel(HsHydroArtShpColData shpCol, HydrologicSamplingAlt.HsTypeEnum type, boolean includeTemperature) {
    }

    void setInfList(List<String> infSites) {
        _pffSeasonOnePanel.setInfList(infSites);
        _pffSeasonTwoPanel.setInfList(infSites);
    }

    boolean savePanel(HsHydroArtShpColData shpCol) {
        return false;
    }

    void setType(HydrologicSamplingAlt.HsTypeEnum type) {
    }

    /**
     * The change is passed to both season forms, whichever view is showing.
     */
    void shpComboChangedAction() {
        _pffSeasonOnePanel.shpComboChangedAction();
        _pffSeasonTwoPanel.shpComboChangedAction();
    }
}
