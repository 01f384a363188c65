/*
 * An output element that also holds a list of child output elements.
 */
package hec2.plugin.action;

import java.util.List;

public interface OutputElementGroup extends OutputElement
{
	public void addOutputElement(OutputElement action);
	public List<OutputElement> getOutputElements();
}
