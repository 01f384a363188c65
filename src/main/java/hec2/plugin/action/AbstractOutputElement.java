/*
 * Base class for output-menu actions. Callers assign a simulation name, directory, graphic
 * element, event flag and model alternative on top of the plugin identity. Assigning an
 * alternative appends " - " and its name to NAME and puts the name in SHORT_DESCRIPTION.
 * Reassigning first trims the old suffix, so NAME stays as label plus at most one suffix, provided
 * nothing else edits NAME in between. clone copies the alternative and the element, and equals and
 * hashCode use command, plugin name and NAME.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

/**
 * Partial implementation of OutputElement
 */
public abstract class AbstractOutputElement extends PluginAction implements OutputElement
{
	/** Default serial version UID */
	private static final long serialVersionUID = 8623662956536961729L;

	protected ModelAlternative _modelAlt;

	private String _simulationName;

	private String _simulationDirectory;

	private GraphicElement _element;

	private boolean _isEventOutput;

	private String _altName;

	public boolean _isToggleAction;

	/**
	 * Constructor
	 *
	 * @param label
	 * @param pluginName
	 * @param actionCmd
	 */
	public AbstractOutputElement(String label, String pluginName, String actionCmd)
	{
		super(label, pluginName, actionCmd);
	}

	public void setSimulationDirectory (String directory)
	{
		_simulationDirectory = directory;
	}

	public String getSimulationDirectory()
	{
		return _simulationDirectory;
	}

	public void actionPerformed(ActionEvent e)
	{
		System.out.println("actionPerformed TODO implement me");

	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative malt)
	{
		if(_modelAlt != null)
		{
			String name = (String) getValue(Action.NAME);
			String remove = " - " + _modelAlt.getName();
			// Example: NAME "Flow - Alt1" with old alternative "Alt1" gives remove " - Alt1",
			// which has length 7. The substring keeps the first 4 characters, "Flow". This only
			// works while NAME still ends with that suffix.
			name = name.substring(0, name.length()-remove.length());
			putValue(Action.NAME, name);
		}
		_modelAlt = malt;
		// Passing null leaves NAME as the trimmed label and leaves the old SHORT_DESCRIPTION in
		// place.
		if(_modelAlt != null)
		{
			putValue(Action.SHORT_DESCRIPTION, _modelAlt.getName());
			putValue(Action.NAME, getValue(Action.NAME) + " - " + _modelAlt.getName());
		}
	}

	public void setSimulationName(String simName)
	{
		_simulationName = simName;
	}

	public String getSimulationName()
	{
		return _simulationName;
	}

	public GraphicElement getGraphicElement()
	{
		return _element;
	}

	public void setGraphicElement(GraphicElement element)
	{
		_element = element;
	}

	@Override
	public AbstractOutputElement clone()
	{
		AbstractOutputElement theClone = null;
		try
		{
			theClone = (AbstractOutputElement) super.clone();
			// Object.clone copies fields shallowly, so the alternative and the element are
			// replaced with their own clones. If cloning throws, a warning is logged and null is
			// returned.
			if(_modelAlt != null)
				theClone._modelAlt = _modelAlt.clone();
			if(_element != null)
				theClone._element = (GraphicElement) _element.clone();
		}
		catch(CloneNotSupportedException e)
		{
			Logger.getLogger(AbstractOutputElement.class.getName())
				.log(Level.WARNING, "Caught CloneNotSupportedException", e);
		}

		return theClone;
	}

	public boolean isEventOutput()
	{
		return _isEventOutput;
	}

	public void setEventOutput(boolean isEventOutput)
	{
		_isEventOutput = isEventOutput;
	}

	public void setAlternativeName(String name)
	{
		_altName = name;
	}

	public String getAlternativeName()
	{
		return _altName;
	}

	@Override
	public String toString()
	{
		return (String) getValue(Action.NAME);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof OutputElement))
			return false;
		OutputElement that = (OutputElement) obj;
		if(that==this)
			return true;
		return that.getCommand().equals(getCommand())
			&& that.getPluginName().equals(getPluginName())
			&& that.getValue(NAME).equals(getValue(NAME));
	}

	@Override
	public int hashCode()
	{
		// The hash is built from the same three values that equals compares; since the hash
		// follows NAME, setting an alternative changes it.
		String s = getCommand().concat(getPluginName()).concat((String)getValue(NAME));
		return s.hashCode();
	}

	public void setIsToggleAction(boolean toggle)
	{
		_isToggleAction = toggle;
	}
	public boolean isToggleAction()
	{
		return _isToggleAction;
	}

	/**
	 * @return the type
	 */
	public PluginActionType getType()
	{
		return PluginActionType.OUTPUT;
	}

}
