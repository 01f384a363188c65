/*
 * Wraps a StratificationSettingsPanel with OK and Cancel buttons for use inside a dialog. The
 * listener hears the settings panel's STRATIFICATIONSETTINGSCHANGED property, and fillPanel loads
 * a provider's settings into the panel.
 */
package hec2.wat.plugin.hs.ui;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettingsPanel;
import hec2.wat.plugin.stratification.StratificationSettingsProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJDialog;

/**
 * The stratified sampling settings dialog's content: the settings panel with OK (applies the
 * settings to their provider, which the listener hears of) and Cancel.
 */
public class HsStratificationSettingsPanel extends JPanel
{
	private final StratificationSettingsPanel _settingsPanel = new StratificationSettingsPanel();

	public HsStratificationSettingsPanel()
	{
		// Without a dialog or listener the buttons close nothing, but OK still applies the
		// settings.
		this(null, null);
	}

	public HsStratificationSettingsPanel(RmaJDialog dialog, PropertyChangeListener listener)
	{
		super(new BorderLayout());
		add(_settingsPanel, BorderLayout.CENTER);
		// Registered only for the settings-changed property, not for every property change of the
		// panel.
		if (listener != null)
		{
			_settingsPanel.addPropertyChangeListener(StratificationSettingsPanel.STRATIFICATIONSETTINGSCHANGED, listener);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.OK").getText());
		JButton cancel = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.Cancel").getText());
		// The settings are applied before the dialog is disposed; Cancel below disposes it without
		// applying anything.
		ok.addActionListener(e -> {
			_settingsPanel.apply();
			if (dialog != null)
			{
				dialog.dispose();
			}
		});
		cancel.addActionListener(e -> {
			if (dialog != null)
			{
				dialog.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}

	public void fillPanel(StratificationSettingsProvider settingsProvider)
	{
		_settingsPanel.fillPanel(settingsProvider);
	}
}
