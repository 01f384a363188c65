package hec2.fia.simulation.reports.ui.impactresponse;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import rma.swing.RmaJTable;

/**
 * The impact response summary: one table row per threshold crossing of each location's impacts
 * (date, value, impact and response), as ImpactResponseTableModel lays them out.
 */
@SuppressWarnings("serial")
public class ImpactResponseTableReportPanel extends javax.swing.JPanel
{
	private final RmaJTable mTable = new RmaJTable();

	public ImpactResponseTableReportPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(mTable), BorderLayout.CENTER);
	}

	/**
	 * Reads the results from the provider and shows them.
	 */
	public void fillForm(ImpactResponseReportResultProvider provider)
	{
		// A fresh model on every call, so no row from earlier results survives.
		mTable.setModel(new ImpactResponseTableModel(provider));
	}

	public void printReport()
	{
		mTable.printData();
	}

	public void saveToFile()
	{
		mTable.exportData();
	}
}
