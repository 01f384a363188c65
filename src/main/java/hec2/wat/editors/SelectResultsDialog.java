/*
 * Lets the user pick an FRA simulation's realization, lifecycle and event from the run folders on
 * disk, then makes that pick the simulation's current results. The three combos cascade. The
 * realization combo is filled from the simulation directory, and choosing a realization fills the
 * lifecycle combo from that folder. Choosing a lifecycle then fills the event combo from its
 * folder. OK builds a SimulationEvent from the three picks and refreshes the frame's menus; Cancel
 * only hides the dialog.
 */
package hec2.wat.editors;

import hec2.wat.WAT;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.SimulationEvent;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

/**
 * Picks which computed realization, lifecycle and event of an FRA simulation its results come
 * from: the choices are the run folders the compute made under the simulation directory
 * (Realization n/Life Cycle n/event n); OK makes the pick the simulation's current results.
 */
@SuppressWarnings("serial")
public class SelectResultsDialog extends RmaJDialog
{
	private FrmSimulation _sim;
	private RmaJComboBox _realizationCombo;
	private RmaJComboBox _lifecycleCombo;
	private RmaJComboBox _eventCombo;
	private ButtonCmdPanel _cmdPanel;

	public SelectResultsDialog(Window parent, FrmSimulation sim)
	{
		super(parent, WatI18n.getI18n("SelectFrmResultsAction").getText() + " - " + sim.getName(), true);
		_sim = sim;
		// Controls must exist before listeners are added, and listeners before the first fill, so
		// that filling the realization combo can cascade through the listeners.
		buildControls();
		addListeners();
		fillCombo(_realizationCombo, new File(_sim.getSimulationDirectory()), "FRM.RealizationTxt");
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_realizationCombo = addRow(0, "FRM.RealizationLabel");
		_lifecycleCombo = addRow(1, "FRM.LifeCycleLabel");
		_eventCombo = addRow(2, "FRM.EventLabel");

		// 12 = OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	private RmaJComboBox addRow(int row, String i18nKey)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label = new JLabel(WatI18n.getI18n(i18nKey).getText());
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		RmaJComboBox combo = new RmaJComboBox();
		label.setLabelFor(combo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(combo, gbc);
		return combo;
	}

	private void addListeners()
	{
		_realizationCombo.addActionListener(e -> fillCombo(_lifecycleCombo, selectedFolder(_realizationCombo), "FRM.LifeCycleTxt"));
		_lifecycleCombo.addActionListener(e -> fillCombo(_eventCombo, selectedFolder(_lifecycleCombo), "FRM.EventTxt"));
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// 8 is the command id taken as OK; any other button hides the dialog without
				// changing results.
				if (e.getID() == 8)
				{
					selectResults();
				}
				setVisible(false);
			}
		});
	}

	/** The folder picked in the combo (its items are the run folders). */
	private static File selectedFolder(RmaJComboBox combo)
	{
		Object item = combo.getSelectedItem();
		// An empty combo gives null, which fillCombo turns into an empty list.
		return item instanceof RunFolder ? ((RunFolder) item)._dir : null;
	}

	/** Lists the sub-folders of dir named as the text of i18nKey and a number, in number order. */
	private static void fillCombo(RmaJComboBox combo, File dir, String i18nKey)
	{
		combo.removeAllItems();
		// Matching is case-insensitive on the text plus one space. For example, if the text reads
		// "Realization", a folder "realization 12" matches with number 12, while "Realization 1a"
		// or a plain file is skipped.
		String prefix = WatI18n.getI18n(i18nKey).getText().toLowerCase() + " ";
		File[] kids = dir == null ? null : dir.listFiles(f -> f.isDirectory() && f.getName().toLowerCase().startsWith(prefix)
			&& f.getName().substring(prefix.length()).matches("\\d+"));
		// listFiles gives null for a missing or unreadable directory, and dir is null when the
		// parent combo is empty. In either case the combo stays empty.
		if (kids == null)
		{
			return;
		}
		RunFolder[] folders = new RunFolder[kids.length];
		for (int i = 0; i < kids.length; i++)
		{
			folders[i] = new RunFolder(kids[i], Integer.parseInt(kids[i].getName().substring(prefix.length())));
		}
		// Sorted by number, not by name, so folder 10 comes after folder 9 rather than after 1.
		Arrays.sort(folders, (a, b) -> Integer.compare(a._number, b._number));
		for (RunFolder folder : folders)
		{
			combo.addItem(folder);
		}
	}

	private void selectResults()
	{
		RunFolder realization = (RunFolder) _realizationCombo.getSelectedItem();
		RunFolder lifecycle = (RunFolder) _lifecycleCombo.getSelectedItem();
		RunFolder event = (RunFolder) _eventCombo.getSelectedItem();
		// An empty combo means no complete pick, so the current results stay unchanged.
		if (realization == null || lifecycle == null || event == null)
		{
			return;
		}
		// The event folder's path goes first and the lifecycle folder's path last. The labels use
		// fixed English words with the folder numbers.
		_sim.setCurrentResults(new SimulationEvent(_sim, event._dir.getPath(), "Realization " + realization._number,
			"Lifecycle " + lifecycle._number, "Event " + event._number, lifecycle._dir.getPath()));
		WAT.getWatFrame().updateMenus();
	}

	/** A run folder of a realization, lifecycle or event, and its number. */
	private static class RunFolder
	{
		private final File _dir;
		private final int _number;

		RunFolder(File dir, int number)
		{
			_dir = dir;
			_number = number;
		}

		public String toString()
		{
			// Shown in the combo by its folder name as on disk.
			return _dir.getName();
		}
	}
}
