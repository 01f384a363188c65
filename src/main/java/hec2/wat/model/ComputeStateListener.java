/*
 * Receives a simulation and its status text when its compute state changes.
 */
package hec2.wat.model;

import hec.event.ModifiableListener;

public interface ComputeStateListener extends ModifiableListener
{
	public void computeStateChanged(WatSimulation sim, String status);
}
