/*
 * Script list window whose title comes from the RTS resource bundle and whose script tree shows
 * the general folder only when the ScriptEditor.HasGeneralNode system property is true.
 */
package hec2.rts.editors;

import com.rma.script.ScriptTreePanel;
import com.rma.script.ScriptsWindow;

import hec2.rts.client.RtsI18n;

public class RtsScriptsWindow extends ScriptsWindow 
{
	//----------------------//
	// RtsScriptsWindow --//
	//----------------------//
	
    public RtsScriptsWindow()
    {
    	String title = RtsI18n.getI18n("ScriptsWindow.Title").getText();
    	setTitle(title);
    }

	protected ScriptTreePanel createScriptTree() 
	{
		return new ScriptTreePanel()
		{
			public boolean shouldUseGeneralScriptFolder() 
			{
				return Boolean.getBoolean("ScriptEditor.HasGeneralNode");
			}
		};
	}
}
