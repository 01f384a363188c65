/*
 * Builds a dialog that creates a new extract group. The user's input from a
 * NewExtractGroupEditorPanel becomes a fresh data-exchange configuration with two exchange sets.
 * Pressing OK builds a NodeExchangeConfigurationData and passes it to the save callback given at
 * construction, then closes the dialog. If building fails, an error message is shown and the
 * dialog stays open. The OK button starts disabled and follows the editor panel's canSave() each
 * time that panel fires a property change.
 */
package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;

public class ExtractGroupDlg extends RmaJDialog {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Package-private so code in the same package can reach the editor the dialog shows.
     */
    final NewExtractGroupEditorPanel _extractGroupEditorPanel;
    /**
     * Receives the finished group data, and only when building it succeeded.
     */
    private final Consumer<NodeExchangeConfigurationData> _saveCallback;
    /**
     * Its selection, true by default, is copied onto both exchange sets as their exchange-data
     * flag.
     */
    private final RmaJCheckBox _runAsDefaultCheckbox;
    private final RmaJButton _saveButton = new RmaJButton("OK");
    private final RmaJButton _closeBtn = new RmaJButton("Cancel");

    public ExtractGroupDlg(Window parent, Consumer<NodeExchangeConfigurationData> saveCallback) {
        super(parent);
        _saveCallback = saveCallback;
        setTitle("New Extract Group");
        // The editor panel must exist before buildComponents adds it and before buildListeners
        // attaches to it, so this order is required.
        _extractGroupEditorPanel = buildExtractGroupEditorPanel();
        _runAsDefaultCheckbox = buildRunAsDefaultCheckbox();
        buildComponents();
        buildListeners();
        pack();
    }

    /**
     * Package-private and non-final, so a same-package subclass can supply its own checkbox.
     * Because it is called from the constructor, an override runs before the subclass's own fields
     * are set.
     */
    RmaJCheckBox buildRunAsDefaultCheckbox() {
        RmaJCheckBox runAsDefaultCheckbox = new RmaJCheckBox("Run by Default");
        runAsDefaultCheckbox.setToolTipText("<html> Runs the Extract Group when a new Forecast is created");
        runAsDefaultCheckbox.setSelected(true);
        return runAsDefaultCheckbox;
    }

    NewExtractGroupEditorPanel buildExtractGroupEditorPanel() {
        return new NewExtractGroupEditorPanel();
    }

    private void buildListeners() {
        // Builds the group, hands it to the callback and disposes the dialog. A
        // DataExchangeException skips the callback and the dispose, logs at fine level and shows
        // the exception message.
        _saveButton.addActionListener((e) -> {
            try {
                NodeExchangeConfigurationData exchangeConfigurationData = getNodeExchangeConfigurationData();
                _saveCallback.accept(exchangeConfigurationData);
                dispose();
            } catch (DataExchangeException ex) {
                LOGGER.atFine().withCause(ex).log("Unable to create new group.");
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Unable to create new group",
                        JOptionPane.ERROR_MESSAGE);
            }

        });
        _closeBtn.addActionListener((e) -> dispose());
        // Any property change from the editor re-checks canSave(), which is the only code here
        // that enables OK after buildBtnPanel disables it.
        _extractGroupEditorPanel.addPropertyChangeListener((evt) -> {
            _saveButton.setEnabled(_extractGroupEditorPanel.canSave());
        });
    }

    private void buildComponents() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_extractGroupEditorPanel, BorderLayout.NORTH);
        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new GridBagLayout());
        JPanel btnPanel = buildBtnPanel();
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }

    private JPanel buildBtnPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        panel.setLayout(gridBagLayout);
        // The empty panel in column 0 takes all extra width (weightx 1), which pushes OK and
        // Cancel to the right edge.
        JPanel dummyPanel = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        panel.add(dummyPanel, gbc);
        _saveButton.setEnabled(false);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(_saveButton, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(_closeBtn, gbc);
        return panel;
    }

    /**
     * Each call looks up a new configuration by factory path rather than editing an existing one.
     * The start and end times are checked for chronological order before anything else is built.
     * Two exchange sets share the user's source store as their A side: the first pairs it with the
     * base model-plugin store, and the second with the base forecast DSS file store.
     */
    private NodeExchangeConfigurationData getNodeExchangeConfigurationData()
            throws DataExchangeException {
        DataExchangeFactoryUtil<DataExchangeConfiguration,
                DataExchangeConfigurationFactory> factoryUtil = new DataExchangeFactoryUtil<>(
                DataExchangeConfiguration.class,
                DataExchangeConfigurationFactory.class);
        String lookupPath = "dataexchange/configuration/dataexchange-configuration";
        DataExchangeConfiguration configuration = factoryUtil.newInstanceByPath(lookupPath);
        TimeWindow timeWindow = configuration.newTimeWindow();

        timeWindow.setStart(_extractGroupEditorPanel.getStartTime());
        timeWindow.setEnd(_extractGroupEditorPanel.getEndTime());

        String compareChronologicalOrderMessage =
                ExtractTimeProvider.getCompareChronologicalOrderMessage(timeWindow.getStart(),
                        timeWindow.getEnd());
        // A non-null message means the start and end times are out of order. The thrown
        // exception's text is what the OK handler shows to the user.
        if (compareChronologicalOrderMessage != null) {
            throw new DataExchangeXmlException(compareChronologicalOrderMessage);
        }

        String name = _extractGroupEditorPanel.getGroupName();
        String type = _extractGroupEditorPanel.getTypeName();
        // Runs before the editor creates its store and before the base store ids below are looked
        // up in this configuration.
        DxForecastUtil.initializeBaseConfiguration(configuration);
        DataStore theStore = _extractGroupEditorPanel.createDataStore(configuration);
        Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();

        DataStore modelPluginStore = configuration.getDataStore(
                DxForecastUtil.getBaseDataModelPluginDataStoreId());
        DataExchangeSet newSet1 = configuration.newDataExchangeSet(null, name, type);
        newSet1.setDataStoreRefA(dataStoreMap, theStore.getDataStoreRef());
        newSet1.setDataStoreRefB(dataStoreMap, modelPluginStore.getDataStoreRef());

        // The second set's name has a 1 added, so a group named Inflow yields sets Inflow and
        // Inflow1.
        DataExchangeSet newSet2 = configuration.newDataExchangeSet(null, name + "1", type);
        DataStore forecastStore = configuration.getDataStore(
                DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
        newSet2.setDataStoreRefA(dataStoreMap, theStore.getDataStoreRef());
        newSet2.setDataStoreRefB(dataStoreMap, forecastStore.getDataStoreRef());

        initStorageOptions(newSet1, newSet2);
        newSet1.setExchangeData(_runAsDefaultCheckbox.isSelected());
        newSet2.setExchangeData(_runAsDefaultCheckbox.isSelected());
        NodeExchangeConfigurationData retval = new NodeExchangeConfigurationData(configuration, newSet1, newSet2, true);
        retval.setFSub(_extractGroupEditorPanel.getFPartString());
        return retval;
    }

    /**
     * Copies each storage rule from the editor to the B-side store ref of both sets. For example,
     * a map with two entries sets two rules on each set. An empty map leaves both sets unchanged.
     */
    void initStorageOptions(DataExchangeSet newSet1, DataExchangeSet newSet2) {
        Map<String, String> storageMap = _extractGroupEditorPanel.getStorageMap();
        for (Map.Entry<String, String> entry : storageMap.entrySet()) {
            newSet1.getDataStoreRefB().setStoreRule(entry.getKey(), entry.getValue());
            newSet2.getDataStoreRefB().setStoreRule(entry.getKey(), entry.getValue());
        }
    }
}
