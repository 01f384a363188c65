/*
 * Edits an existing extract group held in a NodeExchangeConfigurationData. setDataExchangeSet
 * shows a group's type, run-by-default flag, storage rules, time window and a source panel that is
 * looked up by the data store's element name. Before switching to another group it writes the
 * current group's edits back through saveConfigData, and a null group hides the panel. Changes in
 * the source panel mark this panel modified and ask an enclosing ExtractListingPanel to refresh
 * its table header.
 */
package hec2.rts.editors.extract;

import com.google.common.flogger.FluentLogger;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.ExtractGroupType;
import hec.dataexchange.ui.ExtractGroupSourcePanel;
import hec.dataexchange.ui.StoragePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.util.lookup.Lookups;

/**
 * Defines a panel for editing an existing extract group definition.
 *
 */
public class ExtractGroupPanel extends RmaJPanel
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	final StoragePanel _storagePanel = new StoragePanel();
	final RmaJCheckBox _runAsDefaultCheckbox = new RmaJCheckBox();
	/**
	 * The group being edited. It is null until the first non-null setDataExchangeSet.
	 */
	NodeExchangeConfigurationData   _configData;
	private final RmaJTextField _typeField = new RmaJTextField();
	private final ExtractTimeWindowPanel _timeWindowPanel = new ExtractTimeWindowPanel();
	/**
	 * Kept as a field because each evaluation of a method reference makes a new listener object.
	 * Only this stored instance can later be removed from the old source panel.
	 */
	private final PropertyChangeListener _propertyChangeListener = this::updateTableHeader;
	private final RmaJPanel _centerPanel = new RmaJPanel();
	/**
	 * Replaced on each group switch, and null until the first data store is shown.
	 */
	ExtractGroupSourcePanel _extractGroupSourcePanel;


	/**
	 * Constructor.
	 */
	public ExtractGroupPanel()
	{
		buildComponents();
	}

	private void updateTableHeader(PropertyChangeEvent propertyChangeEvent) {
		setModified(true);
		Container parent = getParent();
		// The header refresh happens only when this panel sits directly inside an
		// ExtractListingPanel. Any other parent only gets the modified flag.
		if (parent instanceof ExtractListingPanel) {
			ExtractListingPanel listingPanel = (ExtractListingPanel) parent;
			listingPanel.updateTableHeader();
		}
	}

	private void buildComponents() {
		setLayout(new BorderLayout());
		add(buildTypePanel(), BorderLayout.NORTH);
		add(_storagePanel, BorderLayout.EAST);
		add(_centerPanel, BorderLayout.CENTER);
		_centerPanel.setLayout(new BorderLayout());
		_centerPanel.add(_timeWindowPanel, BorderLayout.SOUTH);
	}

	JPanel buildTypePanel() {
		JPanel panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		JLabel typeLabel = new JLabel("Type:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		panel.add(typeLabel, gbc);

		_typeField.setEditable(false);
		_typeField.setText("");
		_typeField.setColumns(8);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		panel.add(_typeField, gbc);


		String txt = "Run by Default";
		String tooltip = "Runs the Extract Group when a new Forecast is created";
		_runAsDefaultCheckbox.setText(txt);
		_runAsDefaultCheckbox.setToolTipText(tooltip);
		_runAsDefaultCheckbox.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		panel.add(_runAsDefaultCheckbox, gbc);
		return panel;

	}

	/**
	 * Maps ts-mapping and grid-mapping to their display names and clears the field for any other
	 * value. strType must not be null, since equals is called on it.
	 */
	public void setType(String strType)
	{
		if (strType.equals("ts-mapping"))
		{
			_typeField.setText(ExtractGroupType.TIMESERIES.toString());
		}
		else if (strType.equals("grid-mapping"))
		{
			_typeField.setText(ExtractGroupType.GRIDDED_DATA.toString());
		}
		else
		{
			_typeField.setText("");
		}
	}

	/**
	 * Returns null when there is no source ref or the lookup fails. A lookup failure is logged,
	 * not thrown. _configData must already be set.
	 */
	public DataStore getDataStore()
	{
		DataStore dataStore = null; 
		DataStoreRef dataStoreRef = _configData.getSourceDataStoreRef();
		if (dataStoreRef != null)
		{
			try
			{
				dataStore = _configData.getConfiguration().getDataStore(dataStoreRef.getId());
			}
			catch (DataExchangeXmlException e)
			{
				LOGGER.atWarning().withCause(e).log("Unable to get datastore.");
			}
		}
		return dataStore;
	}
	
	public String getMappingType()
	{
		// Falls back to ts-mapping while no group is loaded.
		if (_configData != null)
		{
			return _configData.getMappingType();
		}
		return "ts-mapping";
	}
	
	public void setDataExchangeSet(NodeExchangeConfigurationData configData) 
	{
		// Switching to a different group first saves the current one. On the first call
		// _configData is null and saveConfigData does nothing. A failed save, such as times out of
		// order, is only logged and the switch goes ahead.
		if (_configData != configData)
		{
			// save changes to existing _configData
			try
			{
				saveConfigData();
			}
			catch (DataExchangeXmlException e)
			{
				LOGGER.atWarning().withCause(e).log("Unable to save configuration for existing data store: " + _configData);
			}
		}
		if(configData == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		_configData = configData;
        try
        {
    		DataStore dataStore = getDataStoreFromConfig(configData);
    		if (dataStore != null)
    		{
				String strType = configData.getMappingType();
				if (strType.equals("ts-mapping"))
				{
					_typeField.setText(ExtractGroupType.TIMESERIES.toString());
				}
				else if (strType.equals("grid-mapping"))
				{
					_typeField.setText(ExtractGroupType.GRIDDED_DATA.toString());
				}
				fillStoragePanel(configData, dataStore);
				_runAsDefaultCheckbox.setSelected(configData.isRunAsDefault());
				_timeWindowPanel.setTimeWindow(configData.getConfiguration().getTimeWindow());
				// The old source panel is detached and removed before a new one is built, so a
				// failed lookup below leaves no source panel in the center.
				if (_extractGroupSourcePanel != null) {
					_extractGroupSourcePanel.removePropertyChangeListener(_propertyChangeListener);
					_centerPanel.remove(_extractGroupSourcePanel);
				}
				// The builder is found under a path ending in the store's element name. For
				// example, element name x gives dataexchange/datastore/x.
				ExtractGroupSourcePanel.ExtractGroupSourcePanelBuilder builder =
						Lookups.forPath("dataexchange/datastore/" + dataStore.getElementName())
							.lookup(ExtractGroupSourcePanel.ExtractGroupSourcePanelBuilder.class);
				// A missing builder, or a builder that returns null, is turned into an exception
				// that the catch below logs before hiding this panel.
				if (builder == null) {
					throw new DataExchangeXmlException("Failed to find Extract Group Source Panel for " +
														dataStore.getElementName());
				}
				_extractGroupSourcePanel = builder.build();
				if (_extractGroupSourcePanel == null) {
					throw new DataExchangeXmlException("Failed to build Extract Group Source Panel for " +
														dataStore.getElementName());
				}
				_extractGroupSourcePanel.addPropertyChangeListener(_propertyChangeListener);
				_extractGroupSourcePanel.fillPanel(dataStore);
				_extractGroupSourcePanel.setBorder(new TitledBorder("Data Store"));
				_centerPanel.add(_extractGroupSourcePanel, BorderLayout.CENTER);
				SwingUtilities.windowForComponent(this).revalidate();

    		}
    		else
    		{
    			setVisible( false );
    		}
        }
        catch (DataExchangeXmlException e)
        {
        	LOGGER.atWarning().withCause(e).log("Error in XML data exchange.");
        	setVisible(false);
        }
	}
	
	/**
	 * Only time-series groups show storage rules: the panel is filled with the time-series type, a
	 * DssExtractGroupSource and then the store. Gridded groups hide it. Any other type leaves its
	 * visibility as it was.
	 */
	void fillStoragePanel(NodeExchangeConfigurationData configData, DataStore dataStore)
	{
		String strType = configData.getMappingType();
		if (strType.equals("ts-mapping"))
		{
			_storagePanel.setVisible(true);
			_storagePanel.fillPanel(ExtractGroupType.TIMESERIES, new DssExtractGroupSource());
			_storagePanel.fillPanel(dataStore);
		}
		else if (strType.equals("grid-mapping"))
		{
			_storagePanel.setVisible(false);
		}

		
	}

    /**
     * Unlike getDataStore, lookup errors propagate to the caller here. A null result means the
     * group has no source ref.
     */
    private DataStore getDataStoreFromConfig(NodeExchangeConfigurationData configData)
        throws DataExchangeXmlException
    {
        DataStoreRef dataStoreRef = configData.getSourceDataStoreRef();
        DataStore dataStore = null;
        if (dataStoreRef != null)
        {
            dataStore = configData.getConfiguration().getDataStore(dataStoreRef.getId());
        }
        return dataStore;
    }

	public void update()
	{
	}
	
	public Map<String, Object> getUserData()
	{
		Map<String, Object> map = new HashMap<String, Object>();

		return map;
	}

    /**
     * Returns an empty string until a source panel has been built.
     */
    public String getSourceName(boolean parsed) {
        if(_extractGroupSourcePanel != null) {
            return _extractGroupSourcePanel.getSourceName(parsed);
        }
        return "";
    }


	/**
	 * The time order is validated before anything is written. An out-of-order window therefore
	 * throws and leaves the time window, storage map and run-by-default flag of _configData
	 * unchanged.
	 */
	public void saveConfigData() throws DataExchangeXmlException {
        if (_configData != null) {
			TimeWindow timeWindow = _configData.getConfiguration().getTimeWindow();
			// A configuration without a time window gets a new one, which is attached to it by
			// setTimeWindow below.
			if (timeWindow == null) {
				timeWindow = _configData.getConfiguration().newTimeWindow();
			}
			String startTime = _timeWindowPanel.getStartTime();
			String endTime = _timeWindowPanel.getEndTime();
			String compareChronologicalOrderMessage =
					hec2.rts.dataexchange.ExtractTimeProvider.getCompareChronologicalOrderMessage(startTime,
							endTime);
			if (compareChronologicalOrderMessage != null) {
				throw new DataExchangeXmlException(compareChronologicalOrderMessage);
			}
			timeWindow.setStart(startTime);
			timeWindow.setEnd(endTime);
			_configData.getConfiguration().setTimeWindow(timeWindow);

            // save changes to all the stuff
            saveStoragePanel();
            _configData.setRunAsDefault(_runAsDefaultCheckbox.isSelected());

            DataStore dataStoreFromConfig = getDataStoreFromConfig(_configData);

            // A missing store is only logged. The source panel update below is then skipped.
            if (dataStoreFromConfig == null) {
				LOGGER.atWarning().log("Failed to retrieve DataStore from config data");
            }

            try {
                // A failed update of the source panel is logged and not passed on, so callers only
                // see the time-order error.
                if(_extractGroupSourcePanel != null && dataStoreFromConfig != null) {
                    _extractGroupSourcePanel.updateDataStore(dataStoreFromConfig);
                }
            } catch (DataExchangeException e) {
				LOGGER.atWarning().withCause(e).log("Unable to update group configuration");
            }
        }
	}

	/**
	 * Visibility stands for time-series mode, as set by fillStoragePanel. Gridded groups therefore
	 * keep their stored storage map untouched.
	 */
	void saveStoragePanel() {
		if (_storagePanel.isVisible()) {
			Map<String, String> storageMap = _storagePanel.getStorageMap();
			_configData.setStorageMap(true, storageMap);
		}
	}

}
