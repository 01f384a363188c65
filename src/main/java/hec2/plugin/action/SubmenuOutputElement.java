package hec2.plugin.action;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Used as a placeholder for a submenu, keeping the
 * output elements that belong to it.
 */
public class SubmenuOutputElement extends AbstractOutputElement implements Serializable
{
	private static final long serialVersionUID = 2304300627375739757L;

	/**
	 * Children are kept only for building the submenu; clone shares this list.
	 */
	private List<  OutputElement  > _reportsList = new ArrayList<  OutputElement  >();

	public SubmenuOutputElement(String menuName)
	{
		// Empty plugin name and command, so submenus with the same name compare equal.
		super(menuName, "", "");
	}

	public void addOutputElement(OutputElement oe)
	{
		if(oe == null)
			return;
		_reportsList.add(oe);

	}

	public List<  OutputElement  > getOutputElements()
	{
		return _reportsList;
	}

	public void actionPerformed(ActionEvent e)
	{
	}

}
