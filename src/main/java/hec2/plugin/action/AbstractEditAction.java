/*
 * Base class for Swing edit actions. It adds a simulation name and a model alternative to the
 * plugin name, command and label from PluginAction. The menu text is either the label or the
 * alternative's name. setShowAltName writes whichever applies into NAME, and toString makes the
 * same choice, so set the alternative before calling setShowAltName(true). equals and hashCode
 * both use command, plugin name and NAME, so actions of different EditAction classes can be equal.
 */
package hec2.plugin.action;

import hec2.plugin.model.ModelAlternative;

import javax.swing.Action;
import javax.swing.Icon;

public abstract class AbstractEditAction extends PluginAction implements EditAction
{
	static final long serialVersionUID = -5065071742364398323L;

	private String _simulationName;
	protected boolean _needsModelAlt = true;
	/**
	 * Transient, so a deserialized action has no alternative, and toString falls back to the NAME
	 * value.
	 */
	protected transient ModelAlternative _modelAlt;
	protected boolean _showAltName;
	protected boolean _isDefaultAction = true;

	public AbstractEditAction(String name, String pluginName, String command)
	{
		super(name, pluginName, command);
	}

	public AbstractEditAction(String name, String pluginName, String command, Icon icon)
	{
		super(name, pluginName, command);
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Sets whether this action needs a model alternative.
	 * Only send in false if it doesn't make sense for that kind of action.
	 *
	 * @param needsModelAlt
	 */
	public void setNeedsModelAlt(boolean needsModelAlt)
	{
		_needsModelAlt = needsModelAlt;
	}

	public void setSimulationName(String simName)
	{
		_simulationName = simName;
	}

	public String getSimulationName()
	{
		return _simulationName;
	}

	public void setModelAlternative(ModelAlternative modelAlternative)
	{
		_modelAlt = modelAlternative;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	@Override
	public String toString()
	{
		if(_showAltName && _modelAlt != null)
			return _modelAlt.getName();
		return (String) getValue(Action.NAME);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The instanceof test also rejects null; after that, command, plugin name and NAME are
		// compared on the argument's side.
		if(!(obj instanceof EditAction))
			return false;
		EditAction that = (EditAction) obj;
		if(that==this)
			return true;
		return that.getCommand().equals(getCommand())
			&& that.getPluginName().equals(getPluginName())
			&& that.getValue(NAME).equals(getValue(NAME));
	}

	@Override
	public int hashCode()
	{
		// Joins the same three values that equals compares, so equal actions hash alike.
		// setShowAltName changes NAME and therefore the hash.
		String s = getCommand().concat(getPluginName()).concat((String)getValue(NAME));
		return s.hashCode();
	}

	public void setShowAltName(boolean showAltName)
	{
		_showAltName = showAltName;
		// Only the alternative set at this moment is used; a later setModelAlternative does not
		// rewrite NAME.
		if(_showAltName && _modelAlt != null)
			putValue(Action.NAME, _modelAlt.getName());
		else putValue(Action.NAME, getLabel());
	}
	/**
	 * @return the type
	 */
	@Override
	public PluginActionType getType()
	{
		return PluginActionType.EDIT;
	}

	/**
	 * @return the _isDefaultAction
	 */
	public boolean isDefaultAction()
	{
		return _isDefaultAction;
	}

	/**
	 * @param isDefault the isDefaultAction to set
	 */
	public void setDefaultAction(boolean isDefault)
	{
		_isDefaultAction = isDefault;
	}

}
