/*
 * Edits the settings for a new extract group: a name, a group type, a source taken from the
 * registered ExtractGroupSource services, storage options and a time window. The type and source
 * combo boxes limit each other. Choosing a type refills the sources with those that support it.
 * Choosing a source refills the types only when the current type is unsupported, and _ignoreUpdate
 * stops the two listeners from setting each other off without end. A source change also swaps in a
 * source-specific panel, looked up by path, which later builds the DataStore.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.exception.DataExchangeException;
import hec.dataexchange.services.io.ExtractGroupSource;
import hec.dataexchange.services.io.ExtractGroupType;
import hec.dataexchange.ui.ExtractGroupSourcePanel;
import hec.dataexchange.ui.StoragePanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class NewExtractGroupEditorPanel extends RmaJPanel {

    final ExtractTimeWindowPanel _extractTimeWindowPanel = new ExtractTimeWindowPanel();
    private final RmaJTextField _nameTextField = new RmaJTextField();
    private final RmaJComboBox<ExtractGroupType> _extractGroupTypeComboBox = new RmaJComboBox<>();
    private final RmaJComboBox<ExtractGroupSource> _extractGroupSourceComboBox = new RmaJComboBox<>();
    private final StoragePanel _storagePanel = new StoragePanel();
    private final RmaJCheckBox _runByDefaultCheckBox = new RmaJCheckBox("Run by Default");
    private final RmaJPanel _northPanel = new RmaJPanel(new GridBagLayout());

    /**
     * Panel for the selected source's data store, which createDataStore calls on. It is rebuilt on
     * each source change and stays null until a source has been selected.
     */
    private ExtractGroupSourcePanel _extractGroupSourcePanel = null;
    /**
     * Set while one combo box is refilled by code, so that the other combo's listener does not
     * refill in return.
     */
    private boolean _ignoreUpdate = false;

    /**
     * Order matters. The type list is filled first while no source exists, so every
     * ExtractGroupType is listed. Sources are then filtered by the selected type. Listeners are
     * attached only after that, so the initial fill triggers no handlers, and the source and
     * storage panels are then built from the resulting selection.
     */
    public NewExtractGroupEditorPanel() {
        initComponents();
        updateExtractGroupTypes();
        updateExtractSources();
        initListeners();
        updateExtractGroupSourcePanel();
        updateStoragePanel();
    }

    private void initListeners() {
        _extractGroupTypeComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // A new type can change which sources apply, so the source list is rebuilt unless
                // the type list itself is being rebuilt for a source selection. The storage panel
                // shows only for time series.
                if (!_ignoreUpdate) {
                    addMissingSources();
                }
                _storagePanel.setVisible(_extractGroupTypeComboBox.getSelectedItem() == ExtractGroupType.TIMESERIES);
            }
        });

        // Refilling the types can fire the type listener, and the flag keeps that listener from
        // refilling the sources again. The source panel, storage panel and window size are
        // refreshed on every source change, including changes caused by refilling the source list.
        _extractGroupSourceComboBox.addActionListener((ActionEvent e) -> {
            if (!_ignoreUpdate) {
                _ignoreUpdate = true;
                updateExtractGroupTypes();
                _ignoreUpdate = false;
            }
            updateExtractGroupSourcePanel();
            updateStoragePanel();
            SwingUtilities.windowForComponent(this).pack();
        });

        // Every edit of the name fires "docupdated". Since both values are null, the event is
        // always delivered and never dropped as an unchanged value.
        _nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange("docupdated", null, null);

            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange("docupdated", null, null);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange("docupdated", null, null);
            }
        });
    }

    /**
     * The flag matters when no source supports the new type. The source combo is then left empty,
     * and with a null source the source listener would refill every type and replace the user's
     * choice.
     */
    private void addMissingSources() {
        _ignoreUpdate = true;
        updateExtractSources();
        _ignoreUpdate = false;
    }

    private void updateStoragePanel() {
        Object source = _extractGroupSourceComboBox.getSelectedItem();
        if (source instanceof ExtractGroupSource) {
            _storagePanel.fillPanel((ExtractGroupType) _extractGroupTypeComboBox.getSelectedItem(), (ExtractGroupSource) source);
        }
    }

    /**
     * The previous panel is removed first, so at most one source panel sits in CENTER. If nothing
     * is selected, the old panel is removed and no new one is added.
     */
    private void updateExtractGroupSourcePanel() {
        if (_extractGroupSourcePanel != null) {
            remove(_extractGroupSourcePanel);
        }
        Object selectedItem = _extractGroupSourceComboBox.getSelectedItem();
        if (selectedItem instanceof ExtractGroupSource) {
            _extractGroupSourcePanel = Lookups.forPath("dataexchange/datastore/"
                    + ((ExtractGroupSource) selectedItem).getLookup()).
                    lookup(ExtractGroupSourcePanel.ExtractGroupSourcePanelBuilder.class).build();
            add(_extractGroupSourcePanel, BorderLayout.CENTER);
            _extractGroupSourcePanel.setBorder(new TitledBorder("Data Store"));
        }
    }

    /**
     * Can be overridden and runs from the constructor before any listener exists, so an override
     * may add rows to the north panel.
     */
    void initComponents() {
        initNorth();
        setLayout(new BorderLayout());
        add(_northPanel, BorderLayout.NORTH);
        add(initSouth(), BorderLayout.SOUTH);
    }

    void updateExtractGroupTypes() {
        Object source = _extractGroupSourceComboBox.getSelectedItem();
        Object type = _extractGroupTypeComboBox.getSelectedItem();
        // only rebuild the type list when the current type is not supported by the selected source
        if (source == null || type == null || !((ExtractGroupSource) source).supportsExtractType((ExtractGroupType) type)) {
            _extractGroupTypeComboBox.removeAllItems();
            Arrays.stream(ExtractGroupType.values()).
                    filter(e -> _extractGroupSourceComboBox.getSelectedItem() == null || ((ExtractGroupSource) _extractGroupSourceComboBox.getSelectedItem()).supportsExtractType(e)).
                    forEach(_extractGroupTypeComboBox::addItem);
        }
    }

    /**
     * Refills from every ExtractGroupSource in the default lookup, keeping the ones includeSource
     * accepts for the selected type. Subclasses narrow this list by overriding includeSource.
     */
    void updateExtractSources() {
        _extractGroupSourceComboBox.removeAllItems();
        Lookup.getDefault().lookupAll(ExtractGroupSource.class).stream().
                filter(this::includeSource).
                forEach(_extractGroupSourceComboBox::addItem);
    }

    /**
     * <code>true</code> if the ExtractGroupSource is to be included in the
     * combo box
     */
    boolean includeSource(ExtractGroupSource source) {
        return source.supportsExtractType((ExtractGroupType) _extractGroupTypeComboBox.getSelectedItem());
    }

    /**
     * Builds a two-column grid with labels in column 0 at zero weight and fields in column 1
     * taking all spare width. Rows 0 to 2 hold name, type and source.
     */
    private void initNorth() {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        _northPanel.add(new RmaJLabel("Name:"), gbc);

        gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _northPanel.add(_nameTextField, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        _northPanel.add(new RmaJLabel("Type: "), gbc);

        gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _northPanel.add(_extractGroupTypeComboBox, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        _northPanel.add(new RmaJLabel("Source: "), gbc);

        gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _northPanel.add(_extractGroupSourceComboBox, gbc);

    }

    /**
     * The storage panel at the top is shown only while the type is TIMESERIES, as set by the type
     * listener.
     */
    private RmaJPanel initSouth() {
        RmaJPanel rmaJPanel = new RmaJPanel(new BorderLayout(5, 5));
        rmaJPanel.add(_storagePanel, BorderLayout.NORTH);
        rmaJPanel.add(_runByDefaultCheckBox, BorderLayout.CENTER);
        rmaJPanel.add(_extractTimeWindowPanel, BorderLayout.SOUTH);
        _extractTimeWindowPanel.setTimeWindow(true);
        return rmaJPanel;
    }

    public String getGroupName() {
        return _nameTextField.getText();
    }

    /**
     * Returns null here. A subclass that offers an F-part choice returns its selection instead.
     */
    String getFPartString() {
        return null;
    }

    /**
     * Returns null when no source panel exists. Otherwise the source panel builds the store for
     * the selected type, and its DataExchangeException propagates.
     */
    DataStore createDataStore(final DataExchangeConfiguration configuration) throws DataExchangeException {
        DataStore retval = null;
        if (_extractGroupSourcePanel != null) {
            retval = _extractGroupSourcePanel.createDataStore(configuration, (ExtractGroupType) _extractGroupTypeComboBox.getSelectedItem());
        }
        return retval;
    }

    String getStartTime() {
        return _extractTimeWindowPanel.getStartTime();
    }

    String getEndTime() {
        return _extractTimeWindowPanel.getEndTime();
    }

    String getTypeName() {
        return ((ExtractGroupType) _extractGroupTypeComboBox.getSelectedItem()).getXmlType();
    }

    Map<String, String> getStorageMap() {
        return _storagePanel.getStorageMap();

    }

    /**
     * Only a non-empty name is required, so a name made only of spaces passes.
     */
    boolean canSave() {
        return !_nameTextField.getText().isEmpty();
    }

}
