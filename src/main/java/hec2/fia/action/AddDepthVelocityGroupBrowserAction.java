/*
 * Grid-group import action whose factory produces new depth-velocity groups; the no-argument
 * constructor takes its label and icon from a localized resource for adding such a group.
 */
package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.factories.NewDepthVelocityGroupFactory;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

public class AddDepthVelocityGroupBrowserAction extends ImportGridGroupBrowserAction
{
	public AddDepthVelocityGroupBrowserAction()
	{
		super("", null, null, "AddDepthVelocityGroupBrowserAction");
		
		I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthVelocityGroup");
		String name = i18n.getText();
		Icon icon = i18n.getIcon();
		
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		// Both constructors install the same factory, so either form creates depth-velocity
		// groups.
		setFactory(new NewDepthVelocityGroupFactory());
	}
	
	public AddDepthVelocityGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName)
	{
		super(name, icon, methodContainer, methodName);
		setFactory(new NewDepthVelocityGroupFactory());
	}
}
