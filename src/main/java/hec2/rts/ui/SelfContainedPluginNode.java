/*
 * A project-pane node for an RTS plugin that routes action commands. "newobject" calls
 * newModelAltAction, inherited from the parent node, and "deleteManager" calls deleteModelAlts,
 * which shows a chooser of the plugin's model alternatives. supportsAction reports true only for
 * "newobject". Any other command is ignored by actionPerformed.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.ObjectChooser;
import com.rma.ui.ProjectPaneActionNode;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.rts.plugin.RtsPlugin;

import java.awt.event.ActionEvent;
import java.util.List;

public class SelfContainedPluginNode extends PluginNode implements ProjectPaneActionNode
{

	public SelfContainedPluginNode(RtsPlugin plugin)
	{
		super(plugin);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		String cmd = e.getActionCommand();
		// String literal first, so a null action command simply matches nothing.
		if ("newobject".equals(cmd))
		{
			newModelAltAction();
		}
		else if ("deleteManager".equals(cmd))
		{
			deleteModelAlts();
		}
	}
	
	private void deleteModelAlts()
	{
		RtsPlugin plugin = getPlugin();
	    List<ModelAlternative> modelAlts = plugin.getModelAlternatives(null);
	    ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(),
	        true,
	        modelAlts, 2);
	    
	    chooser.setVisible(true);
	    // Cancelling, or getting a null selection back, ends the action with nothing changed.
	    if (chooser.isCanceled())
	    {
	    	return;
	    }
	    Object[] objs2Delete = chooser.getSelectedObjects();
	    if (objs2Delete == null)
	    {
	    	return;
	    }
	    
	    SelfContainedPlugin scPlugin = (SelfContainedPlugin) getPlugin();
	    for (int i=0; i<objs2Delete.length; ++i)
	    {
	    	// Only entries that are ModelAlternative instances are singled out by this check.
	    	if (objs2Delete[i] instanceof ModelAlternative)
	    	{
	    	}
	    }
	}

	public boolean supportsAction(String actionCmd)
	{
		if("newobject".equals(actionCmd))return true;
		// "deleteManager" returns false, the same as any unrecognized command, so only "newobject"
		// is reported as supported.
		if("deleteManager".equals(actionCmd))return false;
		return false;
	}
}
