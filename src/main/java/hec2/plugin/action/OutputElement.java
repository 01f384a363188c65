/*
 * Contract for output actions. Besides the plugin identity, each one carries the simulation name
 * and directory, graphic element, alternative name, and event and toggle flags that a caller sets.
 * Each is serializable and cloneable, and clone returns an OutputElement.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;

import java.io.Serializable;

import javax.swing.Action;

public interface OutputElement extends IPluginAction, Action, Serializable, Cloneable
{
	public void setSimulationDirectory(String directory);
	public String getSimulationDirectory();
	public void setSimulationName(String simName);
	public String getSimulationName();
	public GraphicElement getGraphicElement();
	public void setGraphicElement(GraphicElement element);
	public boolean isEventOutput();
	public void setEventOutput(boolean isEventOutput);
	public void setAlternativeName(String name);
	public String getAlternativeName();
	public OutputElement clone();
	public void setIsToggleAction(boolean toggle);
	public boolean isToggleAction();
}
