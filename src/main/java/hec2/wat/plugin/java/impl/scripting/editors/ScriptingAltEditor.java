package hec2.wat.plugin.java.impl.scripting.editors;

import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;

import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginMessages;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;

/**
 * Editor of scripted-model alternatives: the alternatives to pick from, and the scripting panel
 * (script file, time step, data locations, output variables) of the one picked.
 */
public class ScriptingAltEditor extends SelectorPanelEditor
{
	private final ScriptingPanel _scriptingPanel = new ScriptingPanel();

	public ScriptingAltEditor(Object parent, boolean modal)
	{
		super(parent, modal);
		setTitle(ScriptingPluginI18n.getI18n(ScriptingPluginMessages.PLUGIN_EDITOR_TITLE).getText());
		addPanel(_scriptingPanel);
		pack();
		// Placed after pack() so the final size is used to center on the parent.
		setLocationRelativeTo(getParent());
	}

	public void fillForm(ScriptingPluginAlt alt)
	{
		// The cast selects the superclass's NamedType overload.
		super.fillForm((NamedType) alt);
	}
}
