package hec2.rts.action;

import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.rts.client.RTS;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeListener;

import rma.swing.action.ActionButton;

/**
 * An abstract action class that follows the adding/removing of a module tab
 * in the layout of the RTS.
 */
public abstract class AbstractModuleAction extends BrowserAction
{
	/**
	 * @param i18n
	 *            The i18n entry for this action.
	 * @param methodContainer
	 *            The object implementing the method to execute when this action
	 *            is performed.
	 * @param methodName
	 *            The method to be executed when the action is performed.
	 */
	public AbstractModuleAction(I18n i18n, Object methodContainer, String methodName)
	{
		// The listener is added later on the event queue so the RTS frame exists by the time the
		// tabbed pane is looked up.
		super(i18n, methodContainer, methodName);
		// EventQueue.invokeLater to ensure RTS frame is created
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				addTabbedPaneListener(); // add custom container listener
			}
		});
	}

	protected abstract Class getModuleClass();

	private void addTabbedPaneListener()
	{
		RTS.getRtsFrame().getTabbedPane().addContainerListener(new ContainerListener()
		{
			public void componentAdded(ContainerEvent e)
			{
				componentAddedRemoved(true, e.getChild());
			}

			public void componentRemoved(ContainerEvent e)
			{
				componentAddedRemoved(false, e.getChild());
			}
		});

	}

	/**
	 * Adding a matching module tab shows or enables this action, and removing it hides or disables
	 * it.
	 */
	private void componentAddedRemoved(boolean actionEnabled, Component tab)
	{
		if(tab == null)
			return;

		// This matches when the tab's class is the module class or a subclass of it.
		if(getModuleClass().isAssignableFrom(tab.getClass()))
		{
			PropertyChangeListener[] listeners = getPropertyChangeListeners();
			if(listeners != null)
			{
				for(int i = 0; i < listeners.length; i++)
				{
					// When a button is bound to this action, only the first such button's
					// visibility changes and the action's enabled state stays as it is.
					if(listeners[i] instanceof ActionButton)
					{
						((ActionButton) listeners[i]).setVisible(actionEnabled);
						return;
					}
				}
			}
			setEnabled(actionEnabled);
		}
	}

}
