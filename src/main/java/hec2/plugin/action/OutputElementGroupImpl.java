/*
 * Groups output elements under one label and plugin name. Each setter for simulation name,
 * directory, graphic element, event flag, alternative name and model alternative stores the value,
 * then pushes it to every child added so far. Children added later keep their own values until
 * that setter is called again. The label doubles as the command, the type is GROUP, and
 * isToggleAction is always false, whatever is passed to setIsToggleAction.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class OutputElementGroupImpl extends AbstractAction implements OutputElementGroup, OutputElement, Serializable
{
	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 2247596980993708691L;

	private String _text;

	private String _plugin;

	/**
	 * Keeps insertion order and allows duplicates. getOutputElements returns this list itself, so
	 * changes made through it alter the group directly and bypass the null check in
	 * addOutputElement.
	 */
	private List<  OutputElement  > _outputElements = new ArrayList<  OutputElement  >();

	private ModelAlternative _modelAlt;

	private String _altName;

	private boolean _isEventOutput;

	private GraphicElement _graphicElement;

	private String _simulationName;

	private String _simulationDirectory;

	/**
	 * Constructor
	 * @param label
	 * @param pluginName
	 */
	public OutputElementGroupImpl(String label, String pluginName)
	{
		// The label is not passed to AbstractAction, so NAME stays unset unless a caller puts one;
		// getLabel reads this field instead.
		_text = label;
		_plugin = pluginName;
	}

	public void addOutputElement(OutputElement report)
	{
		if(report == null)
			return;
		_outputElements.add(report);

	}

	public List<  OutputElement  > getOutputElements()
	{
		return _outputElements;
	}

	public String getPluginName()
	{
		return _plugin;
	}

	public String getCommand()
	{
		return getLabel();
	}

	public String getLabel()
	{
		return _text;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlternative)
	{
		_modelAlt = modelAlternative;
		// Every child gets the same alternative instance. For AbstractOutputElement children, this
		// also appends the alternative's name to their NAME.
		for (int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setModelAlternative(modelAlternative);

	}
	/**
	 * @return the type
	 */
	public PluginActionType getType()
	{
		return PluginActionType.GROUP;
	}

	public void actionPerformed(ActionEvent e)
	{
		System.out.println("actionPerformed TODO implement me");
	}

	public void setSimulationDirectory(String directory)
	{
		_simulationDirectory = directory;
		for(int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setSimulationDirectory(directory);
	}

	public String getSimulationDirectory()
	{
		return _simulationDirectory;
	}

	public void setSimulationName(String simName)
	{
		_simulationName = simName;
		for (int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setSimulationName(simName);
	}

	public String getSimulationName()
	{
		return _simulationName;
	}

	public GraphicElement getGraphicElement()
	{
		return _graphicElement;
	}

	public void setGraphicElement(GraphicElement element)
	{
		_graphicElement = element;
		for (int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setGraphicElement(element);
	}

	public boolean isEventOutput()
	{
		return _isEventOutput;
	}

	public void setEventOutput(boolean isEventOutput)
	{
		_isEventOutput = isEventOutput;
		for (int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setEventOutput(isEventOutput);
	}

	public void setAlternativeName(String name)
	{
		_altName = name;
		for (int i=0; i <  _outputElements.size(); i++)
			_outputElements.get(i).setAlternativeName(name);
	}

	public String getAlternativeName()
	{
		return _altName;
	}

	public void setIsToggleAction(boolean toggle)
	{}

	@Override
	public boolean isToggleAction()
	{
		return false;
	}

	/**
	 * The clone gets its own list of clones of the children, so changing the copy or its children
	 * leaves the original's children as they are; the alternative is shared with the original.
	 */
	@Override
	public OutputElementGroupImpl clone()
	{
		try
		{
			// super.clone copies fields shallowly, so the list is replaced here and filled with
			// the children's clones. The graphic element also stays shared with the original. If
			// cloning fails, the trace is printed and null is returned.
			OutputElementGroupImpl newGroup = (OutputElementGroupImpl) super.clone();
			newGroup._outputElements = new ArrayList<  OutputElement  >();
			for (int i=0; i <  _outputElements.size(); i++)
				newGroup._outputElements.add(_outputElements.get(i).clone());
			return newGroup;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
