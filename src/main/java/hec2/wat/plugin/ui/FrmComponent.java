/*
 * Contract for a Swing panel hosted by a simulation editor, supplying its component, GridBag fill
 * and weights, and a save hook.
 */
package hec2.wat.plugin.ui;

import hec2.wat.editors.simulation.SimulationEditor;
import hec2.wat.model.WatSimulationContainer;

import javax.swing.JComponent;

public interface FrmComponent 
{
	public JComponent getComponent();
	
	public void setSimulationEditor(SimulationEditor simEditor);
	
	public int getGridBagFill();
	public int getGridBagWeightX();
	public int getGridBagWeightY();
	
	public boolean panelSaving(WatSimulationContainer simContainer);
}
