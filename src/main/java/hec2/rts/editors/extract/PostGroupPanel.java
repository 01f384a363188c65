package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.ExtractGroupSource;
import hec.dataexchange.services.io.ExtractGroupType;

import hec2.rts.dataexchange.ExchangeUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.util.lookup.Lookups;

/**
 * A panel containing the UI for editing Extract Post Groups. It adds the F-Part
 * and ensemble controls to the ExtractGroup panel.
 */
public class PostGroupPanel extends ExtractGroupPanel {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private JLabel _ensembleLabel;
    private JPanel _ensemblePanel;
    private RmaJDescriptionField _ensembleField;
    private RmaJComboBox<String> _fCombo;

    public PostGroupPanel() {

        // Relies on buildTypePanel having created _fCombo while the superclass was being built.
        // Otherwise this line would throw.
        buildListeners();
    }

    /**
     * Overrides the superclass implementation by making a few changes to the
     * run as default checkbox and adding controls for an F-Part String and
     * ensemble fields.
     */
    @Override
    JPanel buildTypePanel() {
        String txt = "Select in Run Post List";
        String tooltip = "<html>Selects the Post Group in the Run Post List.<br>The Post Group will run when the Post is<br>triggered in the Modeling Tab for Forecast Runs.";
        _runAsDefaultCheckbox.setText(txt);
        _runAsDefaultCheckbox.setToolTipText(tooltip);

        // F-Part
        _fCombo = new RmaJComboBox<>();
        _fCombo.setToolTipText("Applies to Forecast Keys");
        _fCombo.setFixedSize(false);
        for (String fPartSub : ExchangeUtil.getFPartSubstitutionOptions()) {
            _fCombo.addItem(fPartSub);
        }
        _fCombo.setModifiable(true);

        // Add the F-Part controls to the panel
        JPanel retval = super.buildTypePanel();
        JLabel fLabel = new JLabel("F-Part:");
        fLabel.setToolTipText("Applies to Forecast Keys");
        fLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        retval.add(fLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        retval.add(_fCombo, gbc);

        // add ensemble controls to panel
        _ensembleLabel = new JLabel("Ens. Members:");
        _ensemblePanel = new JPanel();
        _ensemblePanel.add(_ensembleLabel);
        _ensembleField = new RmaJDescriptionField();
        _ensemblePanel.add(_ensembleField);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        retval.add(_ensemblePanel, gbc);

        return retval;
    }

    private void buildListeners() {
        // The editor is enabled unless the first item is selected.
        _fCombo.addActionListener(
                (ActionEvent event)
                -> {
            // Index 0 means no F-part substitution, so free text is allowed only for the other
            // entries.
            _fCombo.setEditable(_fCombo.getSelectedIndex() != 0);
        });
    }

    /**
     * Overrides superclass implementation in order to show the ensemble
     * controls when the data store is file based.
     */
    @Override
    public void setDataExchangeSet(NodeExchangeConfigurationData configData) {
        super.setDataExchangeSet(configData);

        if (configData == null) {
            return;
        }
        DataStoreRef dataStoreRef = configData.getSourceDataStoreRef();
        try {
            DataStore dataStore = configData.getConfiguration().getDataStore(dataStoreRef.getId());
            // Ensemble controls show only for file or grid-file stores. If the store lookup fails,
            // visibility is left as it was.
            _ensemblePanel.setVisible(dataStore instanceof DataStoreFile || dataStore instanceof DataStoreGridFiles);

        } catch (DataExchangeXmlException e) {
            LOGGER.atWarning().withCause(e).log("Unable to get datastore.");
        }

        // populate ensemble field
        String ensemble = configData.getEnsemble();
        // The field's text and enabled state are what save and update read.
        _ensembleField.setText(ensemble);
        // only allow input for existing Editing items.
        // Currently not allowed to change extraction type.

        _ensembleField.setEnabled(configData.hasEnsemble());

        // The list is rebuilt so that earlier free-text entries are dropped before the saved value
        // is put back.
        _fCombo.removeAllItems();
        // add F-Part sub options
        String[] fPartSubstitutionOptions = ExchangeUtil.getFPartSubstitutionOptions();
        for (String fPartSub : fPartSubstitutionOptions) {
            _fCombo.addItem(fPartSub);
        }
        // set f sub and/or expert mode fields
        String strF = configData.getFSub();
        if (strF != null) {
            boolean bFound = false;
            for (int i = 0; i < fPartSubstitutionOptions.length; i++) {
                if (strF.equals(fPartSubstitutionOptions[i])) {
                    _fCombo.setSelectedIndex(i);
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                // A value that matches none of the options is shown as custom text in the editor
                // at index 3. This assumes there are at least four options.
                _fCombo.setSelectedIndex(3);
                JTextField textField = (JTextField) _fCombo.getEditor().getEditorComponent();
                textField.setText(strF);
            }
        }

        addSubstituteButton();
    }

    private void addSubstituteButton() {
        if (_extractGroupSourcePanel instanceof ExtractGroupSourceFilePanel) {
            ((ExtractGroupSourceFilePanel) _extractGroupSourcePanel).addSubstituteFileButton();
        }
    }

    /**
     * Overrides this superclass implementation in order to set this panel's
     * storage panel for the extract type - timeseries or grid - of the data
     * source.
     */
    @Override
    void fillStoragePanel(final NodeExchangeConfigurationData configData, final DataStore dataStore) {
        String lookupPath = "dataexchange/datastore/" + dataStore.getElementName();
        ExtractGroupSource extractGroupSource = Lookups.forPath(lookupPath).lookup(ExtractGroupSource.class);

        String strType = configData.getMappingType();
        // Only the two mapping types are handled. For any other type the storage panel is left
        // unchanged, and a null type throws.
        if (strType.equals("ts-mapping")) {
            _storagePanel.setVisible(true);
            _storagePanel.fillPanel(ExtractGroupType.TIMESERIES, extractGroupSource);
            _storagePanel.fillPanel(dataStore);
        } else if (strType.equals("grid-mapping")) {
            _storagePanel.setVisible(false);
        }

    }

    @Override
    public void saveConfigData() throws DataExchangeXmlException {
        super.saveConfigData();

        if (_configData != null) {
            if (_fCombo.isVisible()) {
                String fString = null;
                int index = _fCombo.getSelectedIndex();
                // Index 0 is saved as null, meaning no F-part substitution.
                if (index != 0) {
                    fString = (String) _fCombo.getSelectedItem();
                }
                _configData.setFSub(fString);
            }
            String strEnsemble = _ensembleField.getText();
            _configData.setEnsemble(strEnsemble);
        }
    }

    /**
     * Overrides the superclass implementation in order to save the storage
     * panel. This is done this way because the set of options in the storage
     * panel changes depending on the source and extract type.
     */
    @Override
    void saveStoragePanel() {

        // A hidden panel, as for grid mappings, leaves the stored map untouched.
        if (_storagePanel.isVisible()) {
            Map<String, String> storageMap = _storagePanel.getStorageMap();
            _configData.setStorageMap(false, storageMap);
        }
    }

    /**
     * Overrides this superclass implementation in order to disable the ensemble
     * field if the data source has no ensemble items.
     */
    @Override
    public void update() {

        if (_ensembleField.isVisible()) {
            // only allow input for existing Editing items.
            // Currently not allowed to change extraction type.
            _ensembleField.setEnabled(_configData.hasEnsemble());
        }

    }
}
