/*
 * Opens a fresh install location editor listing every registered WAT plugin that is an
 * InstallablePlugin.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;

import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class InstallInfoEditorAction extends BrowserAction {

	private InstallLocationEditor _editor;
	
	public InstallInfoEditorAction() 
	{
		super(WatI18n.getI18n("InstallInfoEditor.Action"), null, "installInfoEditorAction");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// A new editor is built on each click and kept in _editor, replacing the previous
		// reference.
		_editor = new InstallLocationEditor();
		
		List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
		List<InstallablePlugin> iPlugins = new ArrayList<InstallablePlugin>();
		// Plugins that do not implement InstallablePlugin are skipped, and the rest keep the
		// registry's order.
		for (int i=0; i<plugins.size(); i++)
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
