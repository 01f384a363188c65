/*
 * Gathers every registered plugin that implements InstallablePlugin and shows them in an
 * InstallLocationEditor so their install locations can be entered.
 */
package hec2.rts.action;

import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Action to pop up a dialog where the installation locations can be entered for installable plugins
 */
public class InstallInfoEditorAction extends RtsBrowserAction
{
	private InstallLocationEditor _editor;
	
	public InstallInfoEditorAction()
	{
		super(RtsI18n.getI18n("InstallInfoEditor.Action"), null, "installInfoEditorAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A new editor is built on each invocation, replacing whichever one the field held before.
		_editor = new InstallLocationEditor();
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		List<InstallablePlugin> iPlugins = new ArrayList<InstallablePlugin>();
		// The filter keeps the plugin manager's order and skips plugins that are not installable.
		// If none qualify, the editor is still shown, with an empty list.
		for (int i=0;i<plugins.size();i++)
		{
			if (plugins.get(i) instanceof InstallablePlugin)
			{
				iPlugins.add((InstallablePlugin)plugins.get(i));
			}
		}
		_editor.fillForm(iPlugins);
		_editor.setVisible(true);
	}
}
