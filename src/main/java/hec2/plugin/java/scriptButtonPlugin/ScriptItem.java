/*
 * Wraps a script file path as a value: toString gives the file name without its extension, and
 * equals compares paths with RMAIO.pathsEqual, so list operations such as removeAll match the same
 * script by path.
 */
package hec2.plugin.java.scriptButtonPlugin;

import rma.util.RMAIO;

public class ScriptItem
{
	private String _scriptFilename;
	public ScriptItem(String scriptFilename)
	{
		_scriptFilename = scriptFilename;
	}
	public String getScript()
	{
		return _scriptFilename;
	}
	@Override
	public String toString()
	{
		return RMAIO.getFileNameNoExtension(_scriptFilename);
	}
	public String getScriptFilename()
	{
		return _scriptFilename;
	}
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof ScriptItem)
		{
			ScriptItem that = (ScriptItem)obj;
			return RMAIO.pathsEqual(_scriptFilename,that._scriptFilename);
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		return _scriptFilename.hashCode();
	}
}
