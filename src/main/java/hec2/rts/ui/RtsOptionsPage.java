/*
 * Builds and runs the application options tab. The constructor lays out a reopen-forecast check
 * box, a hidden VT server status check box, a titled panel with two forecast directory radio
 * buttons, and an advanced-options check box with a description label. fillPanel copies the static
 * RtsOptions values into these controls, and savePanel writes them back. Saving also passes the
 * advanced flag to RtsBrowserAction and asks the user to restart when that flag changes. The tab
 * name depends on whether the browser's app type contains "CWMS".
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.client.CaviI18n;
import hec2.rts.client.CaviMessages;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsMessages;
import hec2.rts.client.RtsOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

/**
 * Properties page for the application options.
 */
public class RtsOptionsPage extends PropertiesPage
{
    private JCheckBox _reopenForecast;
    private JCheckBox _includeVTServerStatus;

    /**
     * Groups the two forecast location radio buttons so that only one is selected. The buttons are
     * added to the group in fillPanel, not in buildControls.
     */
    ButtonGroup _forecastLocationGroup = new ButtonGroup();
    private RmaJRadioButton _cavi2xForecastLocation;
    private RmaJRadioButton _watershedForecastLocation;
    private JPanel _forecastLocationPanel;

    private JCheckBox _advancedChk;
    private RmaJPanel _advancedPanel;
	private RmaJLabel _advancedOptionsLabel;


    // ************************************************************
    // Construction
    // ************************************************************

	/**
	 * Creates a Watershed options page.
	 * @param cmdManager A command manager for the properties page.
	 */
    public RtsOptionsPage(CommandManager cmdManager)
	{
		// The page's own GridBagLayout places each control on its own row, because every
		// constraint set below uses RELATIVE positions with a REMAINDER width.
		super(new GridBagLayout());
        setCommandManager(cmdManager);
        buildControls();
    }

	/**
	 * Builds the user interface controls.
	 */
	protected void buildControls()
	{
		_reopenForecast = RtsI18n.getI18n(RtsMessages.OPTIONS_PAGE_REOPEN_FORECAST_CHECK)
				.createJCheckBox();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_reopenForecast, gbc);

		// VT server status option (hidden)
		_includeVTServerStatus = CaviI18n.getI18n(CaviMessages.CAVI_OPTIONS_PAGE_INCLUDE_VT_SERVER_STATUS_CHECK)
				.createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_includeVTServerStatus, gbc);
		// Stays hidden, but fillPanel and savePanel still load and store its value, so the VT
		// server status setting is kept unchanged.
		_includeVTServerStatus.setVisible(false);

		// Panel holding the forecast directory structure radio buttons
		_forecastLocationPanel = new JPanel(new GridBagLayout());
		// These settings reuse the constraints object from the VT check box, so every field is set
		// again rather than relying on fresh defaults.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_forecastLocationPanel.setBorder(BorderFactory.createTitledBorder("Forecast Directory Structure"));
		add(_forecastLocationPanel, gbc);

		// Radio button to use the CAVI 2.X Directory Structure for forecasts
		_cavi2xForecastLocation = (RmaJRadioButton)RtsI18n.getI18n("OptionsPage.RadioButton.Cavi2xForecastLocation")
				.createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_cavi2xForecastLocation.setToolTipText(RtsI18n.getI18n
				("OptionsPage.RadioButton.Cavi2xForecastLocation").getToolTipText());
		_forecastLocationPanel.add(_cavi2xForecastLocation, gbc);

		// Radio button to use the Watershed Directory Structure for forecasts
		_watershedForecastLocation = (RmaJRadioButton)RtsI18n
				.getI18n("OptionsPage.RadioButton.WatershedDirectoryForecastLocation").createJRadioButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_watershedForecastLocation.setToolTipText(RtsI18n.getI18n
				("OptionsPage.RadioButton.WatershedDirectoryForecastLocation").getToolTipText());
		_forecastLocationPanel.add(_watershedForecastLocation, gbc);

        // Advanced Panel
		_advancedPanel = new RmaJPanel();

		// Advanced Check Box
		_advancedChk = (RtsI18n.getI18n("OptionsPage.CheckBox.AdvancedOptions")).createJCheckBox();
		// Weights are not reset here, so this check box keeps the zero weights left from the
		// radio-button constraints.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_advancedPanel.add(_advancedChk, gbc);

		// Advanced Options Label
		_advancedOptionsLabel = (RmaJLabel)RtsI18n.getI18n
				("OptionsPage.AdvancedOptionsDesc").createJLabel();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_advancedPanel.add(_advancedOptionsLabel, gbc);

		// Add Advanced panel to main page
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// This is the only component on the page with a nonzero weight, so all extra space goes to
		// this cell. The controls above therefore stay packed at the top-left instead of being
		// centered.
		gbc.weightx = 0.01;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_advancedPanel, gbc);
		_advancedOptionsLabel.setVisible(true);

		// Runs after buildControls has created _advancedChk, which addToolTips needs to be
		// non-null.
		addToolTips();
	}

	private void addToolTips()
	{
		_advancedChk.setToolTipText(
					RtsI18n.getI18n("OptionsPage.AdvancedOptionsTooltip")
							.getText());
	}

	// ************************************************************
	// UI update
	// ************************************************************

	/**
	 * Fills the panel controls from the salient property object.
	 * @param project The current project.
	 */
    public void fillPanel(Project project)
	{
		boolean b;

		// The selected states come only from the static RtsOptions getters. The project argument
		// is not read.
		b = RtsOptions.shouldReopenForecast();
		_reopenForecast.setSelected(b);
		b = RtsOptions.shouldCheckVTServerStatus();
		_includeVTServerStatus.setSelected(b);

		// The buttons join the group here. A later setSelected then clears the other button. For
		// example, when the watershed option is true, the CAVI 2.x button ends up unselected.
		_forecastLocationGroup.add(_cavi2xForecastLocation);
		_forecastLocationGroup.add(_watershedForecastLocation);
		b = RtsOptions.useForecastLocationInWatershed();
		if ( b )
			_watershedForecastLocation.setSelected(true);
		else
			_cavi2xForecastLocation.setSelected(true);

		// Display Advanced Check Box Status
		b = RtsOptions.isAdvanced();
		_advancedChk.setSelected(b);
	}

	/**
	 * Saves the panel controls to the salient property object.
	 * @param project The current project.
	 * @return Always true.
	 */
    public boolean savePanel(Project project)
	{
		boolean b;

		b = _reopenForecast.isSelected();
		RtsOptions.setReopenForecast(b);
		b = _includeVTServerStatus.isSelected();
		RtsOptions.setCheckVTServerStatus(b);

		// Only the watershed button is read. An unselected watershed button is stored as false,
		// which fillPanel shows as the CAVI 2.x button.
		b = _watershedForecastLocation.isSelected();
		RtsOptions.setUseForecastLocationInWatershed(b);

		// The old value is read before setAdvanced overwrites it; otherwise the comparison below
		// could never detect a change.
		boolean oldB = RtsOptions.isAdvanced();
		b = _advancedChk.isSelected();
		RtsOptions.setAdvanced(b);
		RtsBrowserAction.setIsAdvanced(b);
		// The restart message appears only when the advanced flag actually changes. Saving with
		// the same value shows nothing.
		if ( oldB != b )
		{
			// Display a message to the user to restart the app
			String msg = RtsI18n.getI18n("OptionsPage.Msg.AdvancedChangeRestart").getText();
			String title = RtsI18n.getI18n("OptionsPage.Msg.AdvancedChangeRestart.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
		// Any choice the user makes is accepted, so saving never vetoes closing the page.
		return true;
	}

	/**
	 * Returns the name of the page for the tab.
	 * @return The name of the page for the tab.
	 */
    public String getTabName()
	{
		String appType = Browser.getBrowser().getAppType();
		// A "CWMS" app type uses the Cavi tab name. Every other app type uses the Rts name.
		if (appType.contains("CWMS"))
		{
			return CaviI18n.getI18n("Cavi.OptionsPage.Name").getText();
		}
		else
		{
			return RtsI18n.getI18n("OptionsPage.Name").getText();
		}
	}

}
