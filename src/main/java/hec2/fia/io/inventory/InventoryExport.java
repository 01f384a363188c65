/*
 * Runs one export of a structure inventory.
 */
package hec2.fia.io.inventory;

import java.io.IOException;

public interface InventoryExport
{
	/**
	 * Returns false when the export was abandoned, for example cancelled by the user.
	 */
	public boolean runExport() throws IOException;
}
