package hec2.fia.editors.reports;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTable;

/**
 * The results of an uncertainty (Monte Carlo) structure compute: each structure's damages
 * averaged over the iterations it was wet (StructureMonteCarloResultsTableModel).
 */
@SuppressWarnings("serial")
public class StructureMonteCarloResultsDialog extends JDialog
{
	/**
	 * The table is bound to this one model for the dialog's lifetime; setStrucutreDamageResults
	 * updates the model rather than replacing the table.
	 */
	private final StructureMonteCarloResultsTableModel mTableModel = new StructureMonteCarloResultsTableModel();

	public StructureMonteCarloResultsDialog()
	{
		// With no owner frame and modal set to false, the dialog does not block other windows.
		this(null, false);
	}

	public StructureMonteCarloResultsDialog(JFrame parent, boolean modal)
	{
		super(parent, "Structure Damage Results", modal);
		RmaJTable table = new RmaJTable(mTableModel);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		// The Close button and the window's close box both dispose the dialog, so it is released
		// rather than hidden.
		close.addActionListener(e -> dispose());
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Shows the results of the structures of those ids the provider gives.
	 */
	public void setStrucutreDamageResults(long[] structureIds, StrucutureMonteCarloResultsProvider provider)
	{
		// The ids and the provider are passed straight to the table model, which decides what each
		// row shows.
		mTableModel.setStrucutreDamageResults(structureIds, provider);
	}
}
