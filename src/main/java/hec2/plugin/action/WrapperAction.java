/*
 * Swing action that forwards value lookups, value changes, enabled state, triggering and toString
 * to one wrapped action. A menu can hold this object while all state stays in the wrapped action.
 */
package hec2.plugin.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class WrapperAction extends AbstractAction
{
	private Action _action;

	public WrapperAction(Action action)
	{
		_action = action;
	}

	@Override
	public Object getValue(String key)
	{
		return _action.getValue(key);
	}

	@Override
	public void putValue(String key, Object value)
	{
		// Values go only to the wrapped action. Listeners registered on the wrapper get no change
		// events from these calls, because AbstractAction's own storage is skipped.
		_action.putValue(key, value);
	}

	public void actionPerformed(ActionEvent e)
	{
		_action.actionPerformed(e);
	}

	@Override
	public boolean isEnabled()
	{
		return _action.isEnabled();
	}

	@Override
	public void setEnabled(boolean newValue)
	{
		_action.setEnabled(newValue);
	}

	@Override
	public String toString()
	{
		return _action.toString();
	}

}
