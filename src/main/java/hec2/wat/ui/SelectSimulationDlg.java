package hec2.wat.ui;

import com.rma.model.Project;
import com.rma.ui.ProjectTree;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

/**
 * Picks one of the study's simulations; OK selects its node in the project tree (the active
 * simulation) and shows it in the map window, which makes it the simulation the frame's Results
 * menu is built for.
 */
@SuppressWarnings("serial")
public class SelectSimulationDlg extends RmaJDialog
{
	private WatFrame _frame;
	private RmaJComboBox _simCombo;
	private ButtonCmdPanel _cmdPanel;

	public SelectSimulationDlg(WatFrame frame)
	{
		super(frame, WatI18n.getI18n("SelectSimulationDlg.Title").getText(), true);
		_frame = frame;
		// Controls first: fillForm fills the combo box built there.
		buildControls();
		fillForm();
		// Packed after filling, so the combo box is wide enough for the longest name.
		pack();
		setLocationRelativeTo(frame);
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel label = WatI18n.getI18n("SelectSimulationDlg.Label.Simulation").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_simCombo = new RmaJComboBox();
		label.setLabelFor(_simCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_simCombo, gbc);

		// 12 = OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Only the button with this id selects; every button hides the dialog.
				if (e.getID() == 8)
				{
					selectSimulation();
				}
				// Hidden, not disposed; fillForm is public and clears the list before refilling
				// it.
				setVisible(false);
			}
		});
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	/** Lists the study's simulations, the frame's active one selected. */
	public void fillForm()
	{
		// Cleared first so a second fill does not list each simulation twice.
		_simCombo.removeAllItems();
		Project prj = Project.getCurrentProject();
		// With no project the list stays empty and OK selects nothing.
		if (prj == null)
		{
			return;
		}
		List<?> sims = prj.getManagerListForType(WatSimulation.class);
		for (Object sim : sims)
		{
			_simCombo.addItem(sim);
		}
		WatSimulation active = _frame.getActiveSimulation();
		if (active != null)
		{
			_simCombo.setSelectedItem(active);
		}
	}

	private void selectSimulation()
	{
		Object sim = _simCombo.getSelectedItem();
		// Nothing selected, as with an empty list: tree, map and menus are left as they are.
		if (sim instanceof WatSimulation)
		{
			ProjectTree tree = _frame.getProjectTree();
			MutableTreeNode node = tree.getNodeForManager((WatSimulation) sim);
			// A node of another type is not selected in the tree, but the simulation is still
			// shown.
			if (node instanceof DefaultMutableTreeNode)
			{
				TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
				// the folders holding its node are opened first: a node under a closed folder is not selected
				tree.expandPath(path.getParentPath());
				tree.setSelectionPath(path);
			}
			// Shown before the menus are rebuilt, since showing it makes it the simulation the
			// Results menu is built for.
			_frame.displayManager(sim);
			_frame.updateMenus();
		}
	}
}
