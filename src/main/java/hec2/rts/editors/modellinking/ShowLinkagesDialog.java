/*
 * Shows, in a modal dialog, the linkages of one model alternative as read-only tables. There is
 * one tab per forecast run, plus an optional first tab of default linkages. The constructor builds
 * the layout and listeners; fillForm must then be called to set the alternative and add the tabs,
 * after which setSelectedForecastRun can choose a tab. When a calling AskWhichLinkagesPanel is
 * given, the Select button reports the chosen tab's run name back to it, with null meaning the
 * default tab.
 */
package hec2.rts.editors.modellinking;

import com.rma.model.Project;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog for showing linkages for a model within the forecast
 */
@SuppressWarnings("serial")
public class ShowLinkagesDialog extends RmaJDialog {

    private JLabel _modelAltLabel;
    private ModelLinkingModel _modelLinkingModel;
    /**
     * Model and table of the most recently built tab; each new LinkageTablePanel overwrites both
     * fields.
     */
    private ModelLinkingTable _modelLinkingTable;
    private ButtonCmdPanel _cmdPanel;
    private JTabbedPane _tabbedPane;
    private ModelAlternative _modelAlt;
    private AskWhichLinkagesPanel _panel; 		// the panel that called us; can use it to set the selected forecast run
    /**
     * True once a default tab sits at index 0, which shifts forecast run tabs to start at index 1.
     */
    private boolean _hasDefaultTab;

    public ShowLinkagesDialog(Window parent, AskWhichLinkagesPanel panel) {
        super(parent, true);
        _panel = panel;
        buildControls();
        addListeners();
        pack();
        // The fixed size replaces the packed size.
        setSize(500, 500);
        setLocationRelativeTo(getParent());
        // After centering on the parent, the dialog is moved right by the parent's width so it
        // sits beside the parent.
        Point loc = getLocation();
        loc.x += parent.getWidth();
        setLocation(loc);
    }

    private void buildControls() {
        String title = RtsI18n.getI18n("ShowLinkagesDlg.Title").getText();
        setTitle(title);
        getContentPane().setLayout(new GridBagLayout());

        // The caption label keeps its width; the value label after it ends the first row and takes
        // the spare width.
        JLabel label = RtsI18n.getI18n("ModelLinkingEditor.ModelAltLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _modelAltLabel = new JLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_modelAltLabel, gbc);

        _tabbedPane = new JTabbedPane();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // Only the tab pane has vertical weight, so it takes all extra height.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_tabbedPane, gbc);

        // button 8 (select) is only offered when a calling panel can take the choice
        int buttons = (_panel != null) ? 264 : 256;
        _cmdPanel = new ButtonCmdPanel(buttons);
        // The button is absent when no calling panel was given, so there is nothing to rename.
        JButton okButton = _cmdPanel.getButton(8);
        if (okButton != null) {
            okButton.setText(RtsI18n.getI18n("ShowLinkagesDlg.Button.Select").getText());        // Select instead of OK
        }
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);

    }

    private void addListeners() {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                // The Select button reports the choice before hiding; the other button only hides.
                // Either way the dialog is hidden, not disposed.
                switch (e.getID()) {
                    case 8:
                        selectForecastRun();
                        setVisible(false);
                        break;
                    case 256:
                        setVisible(false);
                        break;
                }
            }
        });
    }

    protected void selectForecastRun() {
        if (_panel == null) {
            return;
        }

        // Tab 0 is treated as the default linkages and reported as null when a default tab exists.
        // Other tabs are titled with their forecast run name.
        int idx = _tabbedPane.getSelectedIndex();
        String forecastRunName = null;
        // With no tab selected the index is -1, which fails this test in both cases and reports
        // null.
        if (idx >= (_hasDefaultTab ? 1 : 0)) {
            forecastRunName = _tabbedPane.getTitleAt(idx);
        }
        _panel.setSelectedForecastRun(forecastRunName);
    }

    public void fillForm(String currentRunName, List<String> forecastRunNames, ModelAlternative modelAlt) {
        // modelAlt must be non-null, and it is stored first because addDefaultLinkages reads it.
        _modelAlt = modelAlt;
        // display the model alternative name
        _modelAltLabel.setText(modelAlt.getProgram().concat("-").concat(modelAlt.getName()));

        // Added first so the default tab, when present, is index 0.
        addDefaultLinkages(currentRunName);

        for (int i = 0; i < forecastRunNames.size(); i++) {
            LinkageTablePanel panel = new LinkageTablePanel();
            String forecastRunName = forecastRunNames.get(i);
            _tabbedPane.addTab(forecastRunName, panel);
            // Passing null linkages makes the panel load the stored linkages for that run and
            // alternative.
            panel.fillPanel(forecastRunName, null);
        }
    }

    private void addDefaultLinkages(String runName) {
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_modelAlt.getProgram());
        // Non-RtsPlugin programs get no default tab, and _hasDefaultTab stays false.
        if (plugin instanceof RtsPlugin) {
            RtsPlugin rtsPlugin = (RtsPlugin) plugin;
            List<DataLocation> locations = rtsPlugin.getDataLocations(_modelAlt, 0);

            LinkageTablePanel panel = new LinkageTablePanel();
            String defaultName = RtsI18n.getI18n("ShowLinkagesDlg.Label.DefaultLinkages").getText();
            _tabbedPane.addTab(defaultName, panel);
            _hasDefaultTab = true;
            // The default tab uses the current run but shows the plugin's own data locations
            // rather than stored linkages.
            panel.fillPanel(runName, locations);
        }
    }

    /**
     * @param forecastRunName
     */
    public void setSelectedForecastRun(String forecastRunName) {
        // A name with no matching tab leaves the selection as it is, and the search skips the default tab.
        if (forecastRunName == null) {
            if (_hasDefaultTab) {
                _tabbedPane.setSelectedIndex(0);
            }
        } else {
            for (int i = (_hasDefaultTab ? 1 : 0); i < _tabbedPane.getComponentCount(); i++) {
                if (forecastRunName.equals(_tabbedPane.getTitleAt(i))) {
                    _tabbedPane.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    class LinkageTablePanel extends JPanel {

        private ForecastRun _forecastRun;

        public LinkageTablePanel() {
            super(new GridBagLayout());
            buildControls();
        }

        public void buildControls() {
            // Cells are never editable, so every tab is read-only.
            ShowLinkagesDialog.this._modelLinkingModel = new ModelLinkingModel() {
                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };

            // These writes go to the dialog's shared fields, and fillPanel reads the model through
            // them, so each panel must be filled before the next one is built, as fillForm and
            // addDefaultLinkages do.
            ShowLinkagesDialog.this._modelLinkingTable = new ModelLinkingTable(null, _modelLinkingModel);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            add(ShowLinkagesDialog.this._modelLinkingTable.getScrollPane(), gbc);
        }

        public void fillPanel(String forecastRunName, List<DataLocation> linkages) {
            // Looks up the forecast run by name in the current project and makes it the model's
            // current run.
            _forecastRun = (ForecastRun) Project.getCurrentProject().getManager(forecastRunName, ForecastRun.class);
            _modelLinkingModel.setCurrentForecastRun(_forecastRun);

            // Load Linkages for this data location
            RtsModelLinkingManager mlm = ModelLinkingPanel.getModelLinkingManager();

            if (linkages == null) {
                // Stored linkages are fetched by the run's name and the dialog's alternative.
                linkages = mlm.getDataLocationsFor(_forecastRun.getName(), _modelAlt);
            }
            // show the linkages in the table
            _modelLinkingModel.setData(linkages);
        }
    }
}
