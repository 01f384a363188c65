/*
 * Builds one color button and label per compute state, all driven by three parallel arrays.
 * fillPanel loads each color from the preference node, or its default when none is stored. A
 * button opens a color chooser and marks the page modified, and savePanel writes every color back
 * as a string.
 */
package hec2.wat.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import rma.swing.ColorIcon;
import rma.swing.RmaColor;
import rma.swing.RmaInsets;

/**
 * Options page for the compute state colors of simulations (the compute legend's colors): one
 * color button per state, kept in the ComputeColorPrefs preference node.
 */
public class SimulationColorPanel extends PropertiesPage
{
	/**
	 * PREFS, DEFAULTS and LABELS are parallel: index i is one state in all three, so they must
	 * keep the same length and order.
	 */
	private static final String[] PREFS = {ComputeColorPrefs.COMPUTE_ERROR_PREF, ComputeColorPrefs.COMPUTE_COMPLETED_PREF,
		ComputeColorPrefs.NEVER_COMPUTED_PREF, ComputeColorPrefs.OUT_OF_DATE_PREF, ComputeColorPrefs.NOT_COMPUTABLE_PREF};
	private static final String[] DEFAULTS = {ComputeColorPrefs.COMPUTE_ERROR_COLOR, ComputeColorPrefs.COMPUTE_COMPLETED_COLOR,
		ComputeColorPrefs.NEVER_COMPUTED_COLOR, ComputeColorPrefs.OUT_OF_DATE_COLOR, ComputeColorPrefs.NOT_COMPUTABLE_COLOR};
	private static final String[] LABELS = {"ComputeLegendPanel.Label.ComputeError", "ComputeLegendPanel.Label.Computed",
		"ComputeLegendPanel.Label.NeverComputed", "ComputeLegendPanel.Label.OutOfDate", "ComputeLegendPanel.Label.NotComputable"};
	/**
	 * The colors being edited, indexed like PREFS; they are read and written by fillPanel and
	 * savePanel.
	 */
	private ColorIcon[] _icons = new ColorIcon[PREFS.length];

	public SimulationColorPanel(CommandManager cmdManager)
	{
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
	}

	protected void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		for (int i = 0; i < PREFS.length; i++)
		{
			ColorIcon icon = new ColorIcon();
			_icons[i] = icon;
			JButton button = new JButton(icon);
			JLabel label = WatI18n.getI18n(LABELS[i]).createJLabel();
			label.setLabelFor(button);
			// The lambda captures this pass's icon and label, and the label text becomes the
			// chooser's title.
			button.addActionListener(e -> pickColor(icon, label.getText()));
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0;
			// Only the last row takes extra height, which keeps the rows packed at the top.
			gbc.weighty = i == PREFS.length - 1 ? 1 : 0;
			add(button, gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			add(label, gbc);
		}
	}

	private void pickColor(ColorIcon icon, String title)
	{
		Color c = JColorChooser.showDialog(this, title, icon.getColor());
		// showDialog gives null on cancel, leaving the color and the modified flag unchanged.
		if (c != null)
		{
			icon.setColor(c);
			setModified(true);
			repaint();
		}
	}

	@Override
	public String getTabName()
	{
		return WatI18n.getI18n("SimulationColorPanel.TabName").getText();
	}

	@Override
	public void fillPanel(Project project)
	{
		Preferences prefs = ComputeColorPrefs.getPreferenceNode();
		for (int i = 0; i < PREFS.length; i++)
		{
			_icons[i].setColor(RmaColor.parseColorString(prefs.get(PREFS[i], DEFAULTS[i])));
		}
		// Loading is not an edit, so the page starts unmodified.
		setModified(false);
	}

	@Override
	public boolean savePanel(Project project)
	{
		// the compute legends listen to the node and repaint in the new colors
		Preferences prefs = ComputeColorPrefs.getPreferenceNode();
		for (int i = 0; i < PREFS.length; i++)
		{
			// Every color is written back, changed or not.
			prefs.put(PREFS[i], RmaColor.color2String(_icons[i].getColor()));
		}
		setModified(false);
		return true;
	}
}
