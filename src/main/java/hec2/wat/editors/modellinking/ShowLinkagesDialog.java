/*
 * Dialog that lists linkages in tabs. The constructor lays out the label, tab pane and buttons;
 * fillForm must then add the tabs before setSelectedSimulation can pick one. Tab titles are
 * simulation names, which is how the Select handler and setSelectedSimulation map tabs back to
 * simulations. _hasDefaultTab tells whether index 0 is the extra default-linkages tab that both
 * must skip.
 */
package hec2.wat.editors.modellinking;

import com.rma.model.Project;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Shows a model alternative's linkages: the plug-in's default linkages in the first tab, then the
 * linkages saved for each simulation listed; Select hands the tab picked back to the asking panel
 * (the first tab as the default linkages).
 */
@SuppressWarnings("serial")
public class ShowLinkagesDialog extends RmaJDialog
{
	private JLabel _modelAltLabel;
	private ButtonCmdPanel _cmdPanel;
	private JTabbedPane _tabbedPane;
	private AskWhichLinkagesPanel _panel;
	/**
	 * Set only by fillForm when it adds the default tab, which shifts every simulation tab up by
	 * one index.
	 */
	private boolean _hasDefaultTab;

	public ShowLinkagesDialog(Window parent, AskWhichLinkagesPanel panel)
	{
		super(parent, WatI18n.getI18n("ShowLinkagesDlg.Title").getText(), true);
		_panel = panel;
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(WatI18n.getI18n("ModelLinkingEditor.ModelAltLabel").createJLabel(), gbc);
		_modelAltLabel = new JLabel();
		// REMAINDER ends the first row, so the tab pane starts on a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_modelAltLabel, gbc);
		_tabbedPane = new JTabbedPane();
		gbc.gridy = 1;
		// The tab pane takes all the extra vertical space; the button row below sets weighty back
		// to 0.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(_tabbedPane, gbc);

		// 264 = Select (8) and Close (256); Select only when a panel takes the choice
		_cmdPanel = new ButtonCmdPanel(_panel != null ? 264 : 256);
		// With no panel only Close is created, so the Select button can be null.
		JButton select = _cmdPanel.getButton(8);
		if (select != null)
		{
			select.setText(WatI18n.getI18n("ShowLinkagesDlg.Button.Select").getText());
		}
		gbc.gridy = 2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Only Select with a panel reports a choice. With a default tab, index 0 gives
				// first = 1 and reports null, while index 2 reports that tab's simulation title.
				if (e.getID() == 8 && _panel != null)
				{
					int idx = _tabbedPane.getSelectedIndex();
					int first = _hasDefaultTab ? 1 : 0;
					_panel.setSelectedSimulation(idx >= first ? _tabbedPane.getTitleAt(idx) : null);
				}
				// Both buttons end by hiding the dialog.
				setVisible(false);
			}
		});
		setSize(500, 500);
		setLocationRelativeTo(parent);
	}

	public void fillForm(String currentSimName, Vector simNames, ModelAlternative modelAlt)
	{
		_modelAltLabel.setText(modelAlt.getProgram() + "-" + modelAlt.getName());
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlt.getProgram());
		// A default tab is added only when the program's plug-in is a WatPlugin, because the input
		// data locations come from that interface.
		if (plugin instanceof WatPlugin)
		{
			_tabbedPane.addTab(WatI18n.getI18n("ShowLinkagesDlg.Label.DefaultLinkages").getText(),
				linkageTable(currentSimName, ((WatPlugin) plugin).getDataLocations(modelAlt, DataLocation.INPUT_LOCATIONS)));
			_hasDefaultTab = true;
		}
		// One tab per name, in the given order, titled with String.valueOf because the raw Vector
		// holds plain objects.
		for (Object simName : simNames)
		{
			// The saved linkages for this simulation and alternative come from the shared model
			// linking manager.
			List<DataLocation> linkages = ModelLinkingEditor.getModelLinkingManager().getDataLocationsFor(String.valueOf(simName), modelAlt);
			_tabbedPane.addTab(String.valueOf(simName), linkageTable(String.valueOf(simName), linkages));
		}
	}

	/** A read-only linkage table of that simulation's linkages. */
	private JPanel linkageTable(String simName, List<DataLocation> linkages)
	{
		ModelLinkingModel model = new ModelLinkingModel()
		{
			// Every cell reports not editable, so the tables only display.
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		// The simulation is found by name in the current project; the default tab uses
		// currentSimName.
		model.setCurrentSim((WatSimulation) Project.getCurrentProject().getManager(simName, WatSimulation.class));
		ModelLinkingTable table = new ModelLinkingTable(null, model);
		model.setData(linkages);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(table.getScrollPane(), gbc);
		return panel;
	}

	/** Shows the tab of that simulation, or the default linkages for none. */
	public void setSelectedSimulation(String simName)
	{
		// Null asks for the default linkages; with no default tab the selection is left unchanged.
		if (simName == null)
		{
			if (_hasDefaultTab)
			{
				_tabbedPane.setSelectedIndex(0);
			}
			return;
		}
		// The search starts after the default tab, so a simulation titled like it is not matched
		// there; a name with no tab leaves the selection unchanged.
		for (int i = _hasDefaultTab ? 1 : 0; i < _tabbedPane.getTabCount(); i++)
		{
			if (simName.equals(_tabbedPane.getTitleAt(i)))
			{
				_tabbedPane.setSelectedIndex(i);
				return;
			}
		}
	}
}
