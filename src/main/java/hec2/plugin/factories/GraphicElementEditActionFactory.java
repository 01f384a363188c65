package hec2.plugin.factories;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes a graphic element's edit action from the action class the program registers (a
 * GraphicElementAction with a GraphicElement constructor); with none registered an element has
 * no edit action.
 */
public class GraphicElementEditActionFactory
{
	/**
	 * Shared by all callers; null means no edit action is registered.
	 */
	private static String _actionClassName;

	public GraphicElementEditActionFactory()
	{
	}

	public static GraphicElementAction createEditAction(GraphicElement ge)
	{
		if (_actionClassName == null)
		{
			return null;
		}
		try
		{
			// A new action is made on each call through a public constructor taking a
			// GraphicElement. A class of any other type fails the cast.
			return (GraphicElementAction) Class.forName(_actionClassName).getConstructor(GraphicElement.class).newInstance(ge);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			// Every failure is logged and becomes null, the same answer as having no class
			// registered.
			Logger.getLogger(GraphicElementEditActionFactory.class.getName()).log(Level.WARNING, "Cannot make the edit action " + _actionClassName, e);
			return null;
		}
	}

	public static void setGraphicElementActionClass(String className)
	{
		_actionClassName = className;
	}
}
