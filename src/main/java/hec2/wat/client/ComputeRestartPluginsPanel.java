/*
 * Builds a titled panel of checkboxes, one for each restartable plugin named in the simulation's
 * program order list, and reports the checked state of each. fillPanel stores the simulation and
 * builds the checkboxes, so getPluginsToRestart returns an empty map until it has run. Each
 * checkbox starts from the simulation's saved restart flag for that plugin, defaulting to checked.
 * The panel hides itself when no plugin qualifies.
 */
package hec2.wat.client;

import hec2.model.ProgramOrderItem;
import hec2.plugin.RestartableComputePlugin;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

public class ComputeRestartPluginsPanel extends JPanel
{
	private FrmSimulation _sim;
	/**
	 * Keyed by plugin name; it lasts across fillPanel calls, so a second fill skips plugins that
	 * already have a box and neither re-adds nor resets them.
	 */
	private Map<String, RmaJCheckBox> _cbMap = new HashMap<String, RmaJCheckBox>();

	public ComputeRestartPluginsPanel() 
	{
		super(new GridBagLayout());
	}

	public void fillPanel(FrmSimulation frmSim)
	{
		_sim = frmSim;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// Plugin panel
		String title = "Restart Plugins";
		setBorder(BorderFactory.createTitledBorder(title));
		setToolTipText("Restart the selected plugins at the end of each lifecycle");

		Map<String, Boolean> pluginsToRestart = _sim.getPluginsToRestart();
		List<ProgramOrderItem> poList = _sim.getAllProgramOrderItemList();
		for(int i=0; i<poList.size(); i++)
		{
			ProgramOrderItem po = poList.get(i);
			if( po != null )
			{
				SimpleWatPlugin plugin = WatPluginManager.getPlugin(po.getName());
				// The map check keeps a plugin listed more than once in the program order to a
				// single checkbox.
				if( plugin instanceof RestartableComputePlugin && _cbMap.get(plugin.getName()) == null)
				{
					RmaJCheckBox checkBox = new RmaJCheckBox(plugin.getName());
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.weightx = 0;
					gbc.weighty = 0;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
					add(checkBox, gbc);

					Boolean selected = pluginsToRestart.get(plugin.getName());
					// A plugin with no saved entry defaults to being restarted.
					if(selected == null)
						selected = Boolean.TRUE;
					checkBox.setSelected(selected);

					_cbMap.put(plugin.getName(), checkBox);
				}
			}
		}
		if( _cbMap.size() == 0)
			setVisible( false );
	}

	protected void addListeners()
	{
	}

	public Map<String, Boolean> getPluginsToRestart()
	{
		// A fresh map is built on each call, so later changes to it do not touch the checkboxes.
		Map<String, Boolean> pluginnames = new HashMap<String, Boolean>();
		Set<Map.Entry<String, RmaJCheckBox>> eset  = _cbMap.entrySet();
		Iterator<Map.Entry<String, RmaJCheckBox>> iter = eset.iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, RmaJCheckBox> next = iter.next();
			boolean selected = next.getValue().isSelected();
			pluginnames.put(next.getKey(), selected);
		}
		return pluginnames;
	}
}
