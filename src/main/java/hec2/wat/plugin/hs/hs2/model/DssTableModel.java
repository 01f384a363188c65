/*
 * Table model base whose subclasses map each row to a location-and-parameter settings object, from
 * which a DSSRecord for that row is rebuilt.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec2.wat.plugin.hs.model.DSSRecord;

import rma.swing.table.RmaTableModel;

public abstract class DssTableModel extends RmaTableModel
{
	/**
	 * Method to return the source DSSRecord information
	 */
	public DSSRecord getRowDssRecord(int row)
	{
		HistoricalLocationAndParameterSettings<? extends DSSRecord> provider = getProviderForRow(row);
		// The D part is passed as an empty string rather than taken from the input pathname; the
		// other parts come from it.
		return new DSSRecord(provider.getFilename(), 
				provider.getInputPathname().getAPart(),
				provider.getInputPathname().getBPart(),
				provider.getInputPathname().getCPart(),
				"",
				provider.getInputPathname().getEPart(),
				provider.getInputPathname().getFPart());
	}
	public abstract HistoricalLocationAndParameterSettings<? extends DSSRecord> getProviderForRow(int row);
}
