package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.util.Collection;

import javax.swing.Icon;

public interface SimulationComputeEngine 
{
	/**
	 * @return a settings panel that can be added to the SimulationComputeEngineOptionsDialog
	 */
	public Component getSettingsPanel();
	
	/**
	 * @return the name of the compute engine
	 */
	public String getTitle();
	
	/**
	 * @return An icon to be displayed in JTabbedPane entry 
	 */
	public Icon getIcon();
	
	/**
	 * @return a tooltip that will be displayed in JTabbedPane entry 
	 */
	public String getTip();
	
	/**
	 * This method should increment the computation percent complete by nreal after each realization complete.
	 * @return true if successful, false (or throw exception)
	 */
	public boolean computeRealizations(WatSimulation sim, Collection<WatSimOptions> realizationsToCompute);
	
	
	/**
	 * Implement a method to cancel the computes. 
	 */
	public void cancelCompute();
	
	/**
	 * True if there are compute options for this compute engine
	 */
	public boolean hasComputeOptions();
	
	/**
	 * If there are compute options for this compute engine, return the panel, 
	 * otherwise return null
	 */
	public Component getComputeOptionsPanel();
}
