/*
 * Contract for tracking a TimeWindowInfo per program order item and model alternative. Callers use
 * it to set sources, modifiers and the simulation window, and it persists under an element named
 * ELEMENT_NAME.
 */
package hec2.plugin.timewindow;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import org.jdom.Element;

public interface TimeWindowManager {
	
	public static final String ELEMENT_NAME = "TimeWindowManager";
	
	
	public TimeWindowInfo getTimeWindowInfo(ProgramOrderItem poi, ModelAlternative alt);

	public RunTimeWindow getModifiedWindow(ProgramOrderItem poi, ModelAlternative alt);

	public void loadDocument(Element timeWindowManagerElem);
	
	public void saveData(Element parent);
	
	public void setSimWindow(RunTimeWindow userWindow);

	public void updateComputedWindow(ProgramOrderItem poi, ModelAlternative alt);

	/**
	 * TimeWindowInfo calls this with its source item and alternative to detect a changed input
	 * window.
	 */
	public RunTimeWindow getComputedWindow(ProgramOrderItem key, ModelAlternative alt);
	
	void setModifier(ProgramOrderItem poi, ModelAlternative alt, TimeWindowModifier modifier);

	void setTimeSource(ProgramOrderItem poi, ModelAlternative alt, ProgramOrderItem sourcePOI, ModelAlternative sourceAlt);
}
