/*
 * Swing action that runs the script file of one ScriptItem through ScriptEngine. It is labelled
 * with the item's text and given a tooltip naming the script file. runScript returns false and
 * warns the user when the file does not exist. It also returns false, without a dialog, when
 * execution throws. Equality and hashCode depend only on the script item, so two actions over
 * equal items compare equal.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec.script.ScriptEngine;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.ScriptItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class JythonScriptAction extends AbstractAction
{
	private ScriptItem _scriptItem;

	/**
	 * Constructor
	 *
	 * @param scriptItem
	 */
	public JythonScriptAction(ScriptItem scriptItem)
	{
		super(scriptItem.toString());
		// The tooltip shows only the file part of the script path, taken from the full filename by
		// RMAIO.getFileFromPath.
		String tooltip = RtsI18n.getI18n("Jython.Action.ToolTip").format(RMAIO.getFileFromPath(scriptItem.getScriptFilename()));
		putValue(SHORT_DESCRIPTION, tooltip);
		_scriptItem = scriptItem;
		// Tags the action so callers can read getValue("Type") as "script".
		putValue("Type", "script");
	}

	/**
	 * Get Script item behind action
	 *
	 * @return
	 */
	public ScriptItem getScriptItem()
	{
		return _scriptItem;
	}

	/**
	 * Get script file name
	 *
	 * @return
	 */
	public String getScriptFileName()
	{
		return _scriptItem.getScriptFilename();
	}

	/**
	 * Execute script
	 *
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae)
	{
		runScript(_scriptItem);
	}

	/**
	 * Run scriptItem. Alert the user if the script file is not found,
	 * otherwise execute the file.
	 *
	 * @param item
	 */
	static public boolean runScript(ScriptItem item)
	{
		// if script file is missing, alert the user
		String filename = item.getScriptFilename();
		// Existence is checked through the application's file manager rather than java.io.File,
		// before the engine is called.
		if ( !FileManagerImpl.getFileManager().fileExists(filename) )
		{
			System.out.println("runScript:script file " + filename + " doesn't exist");
			String msg = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist").format(filename);
			String title = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
			return false; 
		}
		
		// run script
		try
		{
			// The script runs with the browser's current user and the item's display text passed
			// along with the filename.
			ScriptEngine.engine().execute(item.getScriptFilename(), Browser.getBrowser().getUser(), item.toString() );
		}
		catch(Exception e)
		{
			// Failures are only printed to the console; the caller learns of them only through the
			// false return value.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public String toString()
	{
		// NAME was set from scriptItem.toString() in the constructor, so this mirrors the item's
		// text at construction time.
		return (String) getValue(NAME);
	}

	@Override
	public int hashCode()
	{
		// Standard multiply-by-31 hash over the one field; a null item gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_scriptItem == null) ? 0 : _scriptItem.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final JythonScriptAction other = (JythonScriptAction) obj;
		if (_scriptItem == null){
			if (other._scriptItem != null)
				return false;
		}else if (!_scriptItem.equals(other._scriptItem))
			return false;
		return true;
	}

}
