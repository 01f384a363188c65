package hec2.wat.ui;

import hec2.wat.model.WatSimulationContainer;

public interface ISimulationContainerPanel {

	/**
	 * One width per column of the panel's table.
	 */
	public void setColumnWidths(int[] widths);

	/**
	 * Return the panel's data as a WatSimulationContainer
	 */
	public WatSimulationContainer getSimulationContainer();

}
