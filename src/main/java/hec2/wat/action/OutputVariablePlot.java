/*
 * Marker interface for output elements that plot an output variable.
 */
package hec2.wat.action;

import hec2.plugin.action.OutputElement;

public interface OutputVariablePlot extends OutputElement
{
	
}
