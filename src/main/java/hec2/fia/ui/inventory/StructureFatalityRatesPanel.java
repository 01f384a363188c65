package hec2.fia.ui.inventory;

import hec.lang.NamedType;

import hec2.fia.model.IStructure;
import hec2.fia.model.lifesim.FatalityRates;
import hec2.fia.model.lifesim.Function;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaInsets;

/**
 * Structure editor tab showing the life-loss fatality rates that apply to the structure's
 * occupants: the chance, compromised and safe zone functions (proportional life loss by relative
 * frequency of exceedance). They are shared by every structure, so nothing is saved into the
 * structure.
 */
public class StructureFatalityRatesPanel extends AbstractStructurePanel
{
	private final static String TAB_NAME = "Fatality Rates";

	private static final String[] ZONES = {"Chance Zone", "Compromised Zone", "Safe Zone"};
	private static final String[] COLUMNS = {"Relative Frequency of Exceedance", "Proportional Life Loss"};

	/**
	 * One model per zone, in the order of ZONES and of the functions in fillPanel.
	 */
	DefaultTableModel[] _zoneModels = new DefaultTableModel[ZONES.length];

	public StructureFatalityRatesPanel()
	{
		buildControls();
	}

	public String getTabname()
	{
		return TAB_NAME;
	}

	public void fillPanel(NamedType dobj)
	{
		// Anything but a structure leaves the tables as they are.
		if (!(dobj instanceof IStructure))
		{
			return;
		}
		// One shared set of rates, so every structure shows the same rows.
		FatalityRates fr = FatalityRates.getInstance();
		Function[] functions = {fr.getChanceZoneFunction(), fr.getCompromisedZoneFunction(), fr.getSafeZoneFunction()};
		for (int i = 0; i < functions.length; ++i)
		{
			// Cleared first, so a zone with no function shows an empty table.
			_zoneModels[i].setRowCount(0);
			double[][] function = functions[i] == null ? null : functions[i].getFunction();
			if (function == null)
			{
				continue;
			}
			// Row 0 of the function holds the exceedance frequencies, row 1 the life loss.
			for (int j = 0; j < function[0].length; ++j)
			{
				_zoneModels[i].addRow(new Object[] {function[0][j], function[1][j]});
			}
		}
	}

	public boolean savePanel(NamedType dobj)
	{
		// The rates are not held by the structure.
		return true;
	}

	private void buildControls()
	{
		setLayout(new GridBagLayout());
		for (int i = 0; i < ZONES.length; ++i)
		{
			_zoneModels[i] = new DefaultTableModel(COLUMNS, 0)
			{
				@Override
				public boolean isCellEditable(int row, int column)
				{
					// Read only, since savePanel writes nothing back.
					return false;
				}
			};
			JTable table = new JTable(_zoneModels[i]);
			table.setPreferredScrollableViewportSize(new java.awt.Dimension(150, 120));
			JScrollPane scroll = new JScrollPane(table);
			scroll.setBorder(new TitledBorder(ZONES[i]));
			// Zones side by side, one grid column each, sharing the width equally.
			add(scroll, new GridBagConstraints(i, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		}
	}
}
